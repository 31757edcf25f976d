/*
 * Shows a scrollable list of reviews, each with its rating, title, message, visit date, an avatar,
 * a highlight for the best review and at most one reply. A user who may comment can open a reply
 * editor on one row at a time, send the reply to the server and pin a review. Binding a row near
 * the end of the list asks a listener for the next page. The setters supply the state that binding
 * reads: the list, the role, whether commenting is allowed and the callbacks. onCreateViewHolder
 * fills in the context and padding that onBindViewHolder and the send callback use later.
 */
package pro.i_it.trim.ui.feedback.show;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.review.CommentModel;
import pro.i_it.trim.remote.retrofit.model.review.CommentToReviewRequestModel;
import pro.i_it.trim.remote.retrofit.model.review.ReviewModel;
import pro.i_it.trim.ui.custom.StarsView;
import pro.i_it.trim.ui.feedback.show.interfaces.IShowFeedbackView;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;

import ua.raldara.trim.tools.image.ImageUtils;

public class ShowFeedbackAdapter extends RecyclerView.Adapter<ShowFeedbackAdapter.Holder> {

    /**
     * Both review dates and reply dates use this pattern: two-digit day, two-digit month,
     * four-digit year, separated by dots.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

    private ArrayList<ReviewModel> data = new ArrayList<>();
    private IPagerListener pagerListener;
    /**
     * Index of the single row whose reply editor is open; -1 means no row has it open.
     */
    private int selectPosition = -1;
    private Context context;
    /**
     * Screen density, set on each onCreateViewHolder call and used to turn 5dp into pixels.
     */
    private float dpi;
    /**
     * With a density of 2.0 this is (int)(5 * 2.0) = 10 pixels.
     */
    private int padding;
    private boolean isCanComment;
    /**
     * A value of 2 shows the client's photo; any other value shows the doer's photo.
     */
    private int role;
    private IOnItemClickListener<ReviewModel> pinOnClickListener;
    private IShowFeedbackView mainView;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_review_full, parent, false);
        dpi = context.getResources().getDisplayMetrics().density;
        padding = (int) (5 * dpi);
        return new Holder(view);
    }

    public void setPinOnClickListener(IOnItemClickListener<ReviewModel> pinOnClickListener) {
        this.pinOnClickListener = pinOnClickListener;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // position indexes data directly, so data must not change between a notify call and the
        // binding that follows it.
        ReviewModel commentData = data.get(position);
        holder.starsView.setStars((float) commentData.getRating());
        holder.message.setText(commentData.getMessage());
        holder.title.setText(commentData.getTitle());
        holder.date.setText(SIMPLE_DATE_FORMAT.format(commentData.getVisitedAt()));
        // The avatar is set in every branch, so a recycled holder never keeps the previous row's
        // picture.
        if (role == 2) {
            if (commentData.getClientPhotoURL() != null) {
                holder.avatar.setImageURI(ImageUtils.buildAbsolutePhotoUrl((commentData.getClientPhotoURL())));
            } else {
                holder.avatar.setImageURI("");
            }
        } else {
            if (commentData.getDoerPhotoURL() != null) {
                holder.avatar.setImageURI(ImageUtils.buildAbsolutePhotoUrl((commentData.getDoerPhotoURL())));
            } else {
                holder.avatar.setImageURI("");
            }
        }
        // Best reviews get the yellow border with padding on the left, right and bottom only.
        // Other reviews get a null background and zero padding, which undoes the settings of a
        // recycled holder.
        holder.messageBorder.setBackground(commentData.isBest() ? holder.itemView.getContext().getResources().getDrawable(R.drawable.border_yellow) : null);
        int newPadding = commentData.isBest() ? padding : 0;
        holder.messageBorder.setPadding(newPadding, 0, newPadding, newPadding);


        // The selected row shows the editor in the accent colour, and a click on the give controls
        // sends the reply. Other rows are grey, hide the editor, and a click opens the editor on
        // that row.
        if (selectPosition == position) {
            holder.giveImg.setColorFilter(ContextCompat.getColor(context, R.color._accent));
            holder.giveText.setTextColor(ContextCompat.getColor(context, R.color._accent));
            holder.comment.setVisibility(View.VISIBLE);
            // The lambdas capture position at bind time. This holds because each change to the
            // selection or to the data calls notifyDataSetChanged, which rebinds every row.
            holder.giveImg.setOnClickListener(v -> onClickSendComment(holder, position));
            holder.giveText.setOnClickListener(v -> onClickSendComment(holder, position));
        } else {
            holder.giveImg.setColorFilter(ContextCompat.getColor(context, R.color.color_777777));
            holder.giveText.setTextColor(ContextCompat.getColor(context, R.color.color_777777));
            holder.comment.setVisibility(View.GONE);
            holder.giveImg.setOnClickListener(v -> onClickOpenEdit(position));
            holder.giveText.setOnClickListener(v -> onClickOpenEdit(position));
            // moreComment is hidden only in this branch. The selected branch leaves its visibility
            // as it was.
            holder.moreComment.setVisibility(View.GONE);
        }
        // Only the first reply is shown. Once a review has a reply, the give controls are hidden,
        // so this cell offers no second reply.
        if (commentData.getComments() != null && commentData.getComments().size() > 0) {
            CommentModel comment = commentData.getComments().get(0);
            holder.giveImg.setVisibility(View.GONE);
            holder.giveText.setVisibility(View.GONE);
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.reviewComment.setText(comment.getText());
            holder.dateComment.setText(SIMPLE_DATE_FORMAT.format(comment.getCreatedAt()));
        } else {
            holder.linearLayout.setVisibility(View.GONE);
            holder.giveImg.setVisibility(View.VISIBLE);
            holder.giveText.setVisibility(View.VISIBLE);

        }
        // When commenting is not allowed, this overrides both branches above and hides the editor
        // and give controls even on the selected row.
        if (!isCanComment) {
            holder.comment.setVisibility(View.GONE);
            holder.giveImg.setVisibility(View.GONE);
            holder.giveText.setVisibility(View.GONE);
        }
        // The pin shows only when commenting is allowed and the review is not already the best.
        holder.pin.setVisibility(!isCanComment || commentData.isBest() ? View.GONE : View.VISIBLE);
        // Request the next page once the bound item is within the last ten
        if (pagerListener != null && data.size() - 10 < position) {
            // With 25 items, 25 - 10 = 15, so binding any of positions 16 to 24 calls onNext. It
            // fires again each time such a row is rebound.
            pagerListener.onNext();
        }
        // The review is read from data when the click happens, not when the row is bound.
        holder.pin.setOnClickListener(v -> {
            if (pinOnClickListener != null) {
                pinOnClickListener.onClick(data.get(position), position);
            }
        });
    }

    private void onClickSendComment(Holder holder, int position) {
        // Posts the editor's text for this review's id. The result comes back on the main thread,
        // where the callback gets either the returned model or the error.
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                .sendCommentToReview(new CommentToReviewRequestModel(holder.comment.getText().toString()),
                        data.get(position).getId()).observeOn(AndroidSchedulers.mainThread()).subscribe((reviewModel, throwable) -> {
            mainView.showError(throwable);
            if (reviewModel != null) {
                mainView.showInfoDialogWithDoneAction(context.getString(R.string.succesfull_feedback_dialog_message), () -> {
                });
                // On success the editor closes and the review's reply list is replaced by the
                // returned model alone. A full refresh then redraws the row with the reply section
                // visible.
                selectPosition = -1;
                data.get(position).getComments().clear();
                data.get(position).getComments().add(reviewModel);
                notifyDataSetChanged();
            }
        });
    }

    private void onClickOpenEdit(int position) {
        // Moving the selection closes any editor open on another row, because only one index is
        // kept. The full refresh redraws both rows.
        selectPosition = position;
        notifyDataSetChanged();
    }

    public void setPagerListener(IPagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void update(List<ReviewModel> services) {
        // Replaces the whole list; a null argument leaves it empty. selectPosition is not reset
        // here.
        data.clear();
        if (services != null) {
            data.addAll(services);
        }
        notifyDataSetChanged();
    }

    public void setMainView(IShowFeedbackView mainView) {
        this.mainView = mainView;
    }

    public void setIsCanComment(boolean isCanComment) {
        this.isCanComment = isCanComment;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public class Holder extends RecyclerView.ViewHolder {
        @Bind(R.id.cell_review_full_message_border)
        protected LinearLayout messageBorder;
        @Bind(R.id.cell_review_full_comment_edit)
        protected EditText comment;
        @Bind(R.id.cell_review_full_message)
        protected TextView message;
        @Bind(R.id.cell_review_full_avatar)
        protected SimpleDraweeView avatar;
        @Bind(R.id.cell_review_full_title)
        protected TextView title;
        @Bind(R.id.cell_review_full_star)
        protected StarsView starsView;
        @Bind(R.id.cell_review_full_date)
        protected TextView date;
        @Bind(R.id.cell_review_full_give_comment_img)
        protected ImageView giveImg;
        @Bind(R.id.cell_review_full_give_comment_text)
        protected TextView giveText;
        @Bind(R.id.cell_review_pin)
        protected ImageView pin;
        @Bind(R.id.cell_review_full_comment_show_date)
        protected TextView dateComment;
        @Bind(R.id.cell_review_full_comment_show_comment)
        protected TextView reviewComment;
        @Bind(R.id.cell_review_full_comment_show_more)
        protected TextView moreComment;
        @Bind(R.id.cell_review_full_comment_show_layout)
        protected LinearLayout linearLayout;


        public Holder(View itemView) {
            super(itemView);
            // Fills the fields through the generated ViewBinder. This must run before initStarV2,
            // because starsView is null until then.
            ButterKnife.bind(this, itemView);
            starsView.initStarV2();
        }
    }
}
