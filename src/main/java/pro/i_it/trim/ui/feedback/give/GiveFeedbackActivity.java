/*
 * Collects a review of a user: three star ratings, a title, a message and a visit date. The
 * activity is started for a result with the reviewed user's id, a starting rating and a name.
 * Picking a date goes through a separate calendar screen whose result sets date. done validates
 * the form and, if it passes, opens a confirmation dialog. On agreement sendFeedback posts the
 * review and, on success, shows a dialog whose action sets RESULT_OK and finishes.
 */
package pro.i_it.trim.ui.feedback.give;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.functions.Action;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.retrofit.model.review.GiveReviewRequestModel;
import pro.i_it.trim.remote.retrofit.model.review.ReviewModel;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.category.select.model.CategorySelectInitModel;
import pro.i_it.trim.ui.custom.StarsView;
import pro.i_it.trim.ui.date.select.CalendarDaySelectActivity;
import pro.i_it.trim.ui.dialog.profile.feedback.FeedbackConfirmationDialog;
import pro.i_it.trim.ui.dialog.profile.feedback.FeedbackConfirmationListener;
import pro.i_it.trim.ui.feedback.give.interfaces.IGiveFeedbackView;

import ua.raldara.trim.dialogs.DialogInfo;

public class GiveFeedbackActivity extends BaseActivity implements IGiveFeedbackView {

    /**
     * Request code that marks a result from the calendar screen in onActivityResult.
     */
    private static final int CALENDAR = 1;
    /**
     * The extra keys must match those read in onCreate. The caller receives RESULT_OK under its
     * own request code after a successful submit.
     */
    public static void start(Activity context, int reqeust, long userId, float defaultRating, String userName){
        Intent intent = new Intent(context, GiveFeedbackActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("rating", defaultRating);
        intent.putExtra("userName", userName);
        context.startActivityForResult(intent, reqeust);
    }

    /**
     * Formats the chosen visit date as day.month.year for display only; the request gets the raw
     * millisecond value.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

    @Bind(R.id.view_review_master_calendar)
    protected ImageView calendarImage;
    @Bind(R.id.view_review_master_title)
    protected TextView title;
    @Bind(R.id.view_review_master_name)
    protected TextView masterName;
    @Bind(R.id.view_review_master_message)
    protected TextView message;
    @Bind(R.id.view_review_master_visit_date)
    protected TextView visitDate;

    @Bind({R.id.view_review_master_rating_1, R.id.view_review_master_rating_2, R.id.view_review_master_rating_3})
    protected StarsView[] starsViews;

    private CategorySelectInitModel calendarSelected;

    /**
     * Visit date in epoch milliseconds; 0 means none chosen, and done refuses to continue while it
     * is 0.
     */
    private long date;
    private long userID;
    private FeedbackConfirmationDialog feedbackConfirmationDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_review_master);
        ButterKnife.bind(this);

        // Missing extras fall back to a rating of 0, a user id of 0 and a null name.
        float rating = getIntent().getFloatExtra("rating", 0);
        String userName = getIntent().getStringExtra("userName");
        masterName.setText(userName);

        userID = getIntent().getLongExtra("userId", 0);

        // All three rating views start from the same passed-in rating. Each listener updates only
        // its own view, so the ratings diverge as the user taps.
        for(StarsView view : starsViews){
            view.initStarV2();
            view.updateStarSize(25);
            view.setStars(rating);

            view.setOnStarClickListener(new StarsView.OnStarClickListener() {
                @Override
                public void onStarClick(float star) {
                    view.setStars(star);
                }
            });
        }

        calendarImage.setClickable(true);
        // Opens the calendar with the current date so the earlier choice can be shown; the result
        // returns under CALENDAR.
        calendarImage.setOnClickListener((listener) -> CalendarDaySelectActivity.start(this, date, CALENDAR, 2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data resets date to 0 and clears the label. For example, data carrying
        // a value for 5 March 2024 sets date and shows "05.03.2024".
        if (requestCode == CALENDAR && RESULT_OK == resultCode) {
            String dataStr = "";
            if (data == null) {
                date = 0;
            } else {
                date = data.getLongExtra("data", 0);
                dataStr = SIMPLE_DATE_FORMAT.format(date);
            }
            visitDate.setText(dataStr);
        }
    }

    @OnClick(R.id.view_review_master_done)
    public void done(){
        // Checks run in order and stop at the first failure, all on trimmed text with inclusive
        // bounds: title 3 to 50 characters, message 20 to 200. A title of "  ab " trims to length
        // 2 and is rejected.
        if (date == 0){
            showInfoBadDialog(getString(R.string.specify_date_of_visit));
        } else if(title.getText().toString().trim().length() < 3){
            showInfoBadDialog(getString(R.string.revie_title_min_lenght));
        } else if(title.getText().toString().trim().length() > 50){
            showInfoBadDialog(getString(R.string.review_title_max_lenght));
        } else if(message.getText().toString().trim().length() < 20){
            showInfoBadDialog(getString(R.string.revie_message_min_lenght));
        } else if(message.getText().toString().trim().length() > 200){
            showInfoBadDialog(getString(R.string.review_message_max_lenght));
        } else {
            showFeedbackConfirmationDialog();
        }
    }

    /**
     * Method for showing FeedbackConfirmationDialog before the feedback is sent
     */
    private void showFeedbackConfirmationDialog(){
        // A new dialog is built on each call, and the field is replaced, so the listener works on
        // the most recent one.
        feedbackConfirmationDialog = new FeedbackConfirmationDialog();
        feedbackConfirmationDialog.setConfirmationListener(new FeedbackConfirmationListener() {
            @Override
            public void onConfirmationAgree() {
                sendFeedback();
                feedbackConfirmationDialog.onStop();
            }

            @Override
            public void onConfirmationDismiss() {
                feedbackConfirmationDialog.onStop();
            }
        });
        feedbackConfirmationDialog.show(getSupportFragmentManager(), " ");
    }

    /**
     * Method for logic of sending feedback to the server
     */
    private void sendFeedback(){
        GiveReviewRequestModel reviewRequestModel = new GiveReviewRequestModel();

        // The untrimmed text is sent, while the length checks in done were made on trimmed text.
        reviewRequestModel.setMessage(message.getText().toString());
        reviewRequestModel.setTitle(title.getText().toString());
        reviewRequestModel.setVisitedAt(new Date(date));
        reviewRequestModel.setQualityRating(starsViews[0].getStar());
        reviewRequestModel.setPriceRating(starsViews[1].getStar());
        reviewRequestModel.setHospitalityRating(starsViews[2].getStar());

        // With a Single, the callback gets either a model or a throwable. A non-null model leads
        // to the success dialog, whose action sets RESULT_OK and finishes the screen.
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().giveFeedback(reviewRequestModel, userID).subscribe((reviewModel, throwable) -> {
            showError(throwable);
            if(reviewModel != null) {
                showInfoDialogWithDoneAction(getString(R.string.succesfull_feedback_dialog_message), () -> {
                    setResult(RESULT_OK);
                    finish();
                });
            }
        });
    }

    /**
     * Overridden only to hang the back-button binding on it; the behavior stays the default one.
     */
    @Override
    @OnClick(R.id.view_review_master_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The message and back flag are passed to the dialog as arguments; the action runs when its
     * done button is clicked.
     */
    @Override
    public void showInfoDialogWithDoneAction(String message, Action action){
        Bundle bundle = new Bundle();
        DialogInfo dlg = new DialogInfo();

        bundle.putString("infomessage", message);
        bundle.putBoolean("isback", true);

        dlg.setArguments(bundle);

        dlg.setOnDoneClickListener(action);

        dlg.show(getSupportFragmentManager(), "InfoDialog");
    }
}
