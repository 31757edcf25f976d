/*
 * Collects a vacation start and end date from two SelectDateDialog pickers and hands them back
 * through a callback. Each picker reports "day,month,label" to cbDateFrom or cbDateTo, which
 * rebuild the matching Calendar and show the formatted date in its field. On done, both fields
 * must pass the empty check and the start must be strictly earlier than the end. This dialog then
 * closes, and a confirmation dialog calls cbVacation with a two-element Date array once its button
 * is tapped. setData must run before done or back, since both call cbVacation.
 */
package pro.i_it.trim.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.functions.Action;

import java.util.Calendar;
import java.util.Date;

import mobi.lorviro.R;

import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.trim.tools.text.HandlerErrors;

public class HollyDayDialog extends Dialog {

    @Bind(R.id.field_date_from)
    EditText fieldDateFrom;
    @Bind(R.id.field_date_to)
    EditText fieldDateTo;
    @Bind(R.id.date_arrow_down_from)
    ImageView date_arrow_down_from;
    @Bind(R.id.date_arrow_down_to)
    ImageView date_arrow_down_to;
    @Bind(R.id.img_back)
    ImageView imgBack;

    /**
     * Both selected calendars start as the creation time from onCreate and are replaced by the
     * picker callbacks; createDoerVacation compares them.
     */
    private Calendar calendarSelectedDateFrom;
    private Calendar calendarSelectedDateTo;
    private Calendar calendarCurrentdDate;

    /**
     * Receives Date[]{from, to} after confirmation, or informAboutError("") on back; set through
     * setData.
     */
    NetworkCallBack cbVacation;

    HandlerErrors handlerErrors;

    public HollyDayDialog(@NonNull Context context) {
        super(context);
    }

    public HollyDayDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected HollyDayDialog(@NonNull Context context, boolean cancelable,
            @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.vacation_dialog);
        // Binding runs after setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);

        calendarCurrentdDate = Calendar.getInstance();
        calendarSelectedDateFrom = Calendar.getInstance();
        calendarSelectedDateTo = Calendar.getInstance();

        handlerErrors = new HandlerErrors(getContext());
        // Both date fields are registered for the EMPTY check, so handlerErrors.isValid in
        // createDoerVacation fails until both have text.
        handlerErrors.add(fieldDateFrom, HandlerErrors.TYPE_ERROR.EMPTY);
        handlerErrors.add(fieldDateTo, HandlerErrors.TYPE_ERROR.EMPTY);
    }

    @OnClick(R.id.field_date_from)
    protected void btnDateFrom() {
        // The picker receives the current start calendar, so it opens on the previously chosen
        // start date.
        SelectDateDialog selectDateDialog = new SelectDateDialog(getContext());
        selectDateDialog.setCalendarSelectedDate(calendarSelectedDateFrom);
        selectDateDialog.setNetworkCallBack(cbDateFrom);
        selectDateDialog.show();
    }

    /**
     * Parses the picker's "day,month,label" string; month is the 0-based Calendar index, so
     * "5,2,March" gives day 5 and month 2. A null from the picker's back button is ignored. Hours
     * and minutes are 0, so the range starts at the beginning of the chosen day.
     */
    NetworkCallBack cbDateFrom = new NetworkCallBack() {
        @Override
        public void execute(Object data) {
            if (data != null) {
                String[] res = ((String) data).split(",");
                int selectedDay = Integer.parseInt(res[0]);
                int selectedMonth = Integer.parseInt(res[1]);
                //период времени
                int edOfTime_minutes = 0;
                int edOfTime_hours = 0;

                // current UTC offset in hours (not used further)
                int timeOffsetHours = (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance()
                        .get(Calendar.DST_OFFSET)) / (60000 * 60);

                // Today's year and month are passed with the picked month and day, so the helper
                // can place a picked month relative to now.
                calendarSelectedDateFrom = FormateDate.getCalendarForSelectedValues(
                        calendarCurrentdDate.get(Calendar.YEAR),
                        calendarCurrentdDate.get(Calendar.MONTH),
                        selectedMonth,
                        selectedDay,
                        edOfTime_hours,
                        edOfTime_minutes);
                fieldDateFrom.setText(FormateDate.getFormatDMMMYYYY().format(calendarSelectedDateFrom.getTime()));
                // The old error is cleared first, and then the empty check runs again on the field
                // that now has text.
                handlerErrors.resetError(fieldDateFrom);
                handlerErrors.isEmpty(fieldDateFrom);
            }
        }

        @Override
        public void informAboutError(String error) {
        }
    };

    @OnClick(R.id.field_date_to)
    protected void btnDateTo() {
        SelectDateDialog selectDateDialog = new SelectDateDialog(getContext());
        // The end picker also opens on the start calendar, so it starts at the start date.
        selectDateDialog.setCalendarSelectedDate(calendarSelectedDateFrom);
        selectDateDialog.setNetworkCallBack(cbDateTo);
        selectDateDialog.show();
    }

    /**
     * Same parsing as cbDateFrom, but with time 23:59 so the whole end day is inside the range;
     * for example, a start and end both on day 5 give 00:00 < 23:59 and pass the order check.
     */
    NetworkCallBack cbDateTo = new NetworkCallBack() {
        @Override
        public void execute(Object data) {
            if (data != null) {
                String[] res = ((String) data).split(",");
                int selectedDay = Integer.parseInt(res[0]);
                int selectedMonth = Integer.parseInt(res[1]);
                //период времени
                int edOfTime_minutes = 59;
                int edOfTime_hours = 23;
                calendarSelectedDateTo = FormateDate.getCalendarForSelectedValues(
                        calendarCurrentdDate.get(Calendar.YEAR),
                        calendarCurrentdDate.get(Calendar.MONTH),
                        selectedMonth,
                        selectedDay,
                        edOfTime_hours,
                        edOfTime_minutes);

                fieldDateTo.setText(FormateDate.getFormatDMMMYYYY().format(calendarSelectedDateTo.getTime()));
                handlerErrors.resetError(fieldDateTo);
                handlerErrors.isEmpty(fieldDateTo);
            }
        }

        @Override
        public void informAboutError(String error) {

        }
    };

    @OnClick(R.id.img_done)
    public void done() {
        createDoerVacation();
    }

    /**
     * Does nothing while a field is empty. If the start is not strictly before the end, the end
     * field is flagged through chekingFieldVacation and the dialog stays open.
     */
    private void createDoerVacation() {
        if (handlerErrors.isValid()) {
            if (calendarSelectedDateFrom.getTime()
                    .getTime() < calendarSelectedDateTo.getTime()
                    .getTime()) {
                // The dates are copied into the array now, because the lambda runs later, after
                // the user confirms.
                Date[] array = {calendarSelectedDateFrom.getTime(), calendarSelectedDateTo.getTime()};
                // This dialog closes before the confirmation appears, so cbVacation is reached
                // only through the confirmation button.
                dismiss();
                showConfirmationDialog(getContext().getString(R.string.before_vacation_schedule_check_alert),
                        () -> cbVacation.execute(array));
            } else {
                handlerErrors.chekingFieldVacation(fieldDateTo);

            }
        }
    }

    /**
     * Shows text in a title-less, transparent info_dialog. Its done image dismisses that dialog
     * and then runs onDoneAction. Action.run may throw a checked exception, so any failure is
     * printed and not propagated.
     */
    public void showConfirmationDialog(String text, Action onDoneAction) {
        Dialog dialog = new Dialog(getContext());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        ImageView doneButton = (ImageView) dialog.findViewById(R.id.img_done);

        content.setText(text);

        doneButton.setOnClickListener(view -> {
            dialog.dismiss();
            try {
                onDoneAction.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        dialog.show();
    }

    /**
     * The back image and the system back key both land here, so either one reports an empty error
     * to cbVacation and closes the dialog.
     */
    @Override
    @OnClick(R.id.img_back)
    public void onBackPressed() {
        cbVacation.informAboutError("");
        dismiss();
    }

    /**
     * Must be called before the user can press done or back.
     */
    public void setData(NetworkCallBack networkCallBack) {
        this.cbVacation = networkCallBack;
    }
}
