/*
 * Dialog for choosing a vacation start and end date. Tapping either field opens a SelectDateDialog
 * whose callback parses a "day,month" string, builds a Calendar with the current year and month,
 * shows the formatted date and rechecks that field. Done requires both fields filled and start
 * strictly before end, then passes {start, end} to cbVacation and closes. Back passes null.
 * cbVacation must be set through setData before either button is pressed, since both call it
 * without a null check.
 */
package ua.raldara.trim.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Date;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.trim.tools.text.HandlerErrors;

public class DialogVacation extends BaseDialog {

    /**
     * Created in onCreateView with both date fields registered for the EMPTY check; done relies on
     * it to reject blank fields.
     */
    HandlerErrors handlerErrors;

    // callback
    NetworkCallBack cbVacation;

    /**
     * Captured once when the view is created; its year and month are passed to FormateDate for
     * both picks.
     */
    private Calendar calendarCurrentdDate;
    /**
     * Both bounds start as the current moment; the picker callbacks replace them.
     */
    private Calendar calendarSelectedDateFrom;
    private Calendar calendarSelectedDateTo;

    // UI
    @Bind(R.id.field_date_from)
    EditText fieldDateFrom;
    @Bind(R.id.field_date_to)
    EditText fieldDateTo;

    @Bind(R.id.date_arrow_down_from)
    ImageSVG date_arrow_down_from;
    @Bind(R.id.date_arrow_down_to)
    ImageSVG date_arrow_down_to;

    @Bind(R.id.img_back)
    ImageSVG imgBack;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base result is ignored; this dialog always returns its own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.vacation_dialog, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ButterKnife.bind(this, view);

        calendarCurrentdDate = Calendar.getInstance();
        this.calendarSelectedDateFrom = Calendar.getInstance();
        this.calendarSelectedDateTo = Calendar.getInstance();

        handlerErrors = new HandlerErrors(getContext());
        handlerErrors.add(fieldDateFrom, HandlerErrors.TYPE_ERROR.EMPTY);
        handlerErrors.add(fieldDateTo, HandlerErrors.TYPE_ERROR.EMPTY);

        date_arrow_down_from.changeColor(R.color._accent,R.color.vaction_text);
        date_arrow_down_to.changeColor(R.color._accent,R.color.vaction_text);
        imgBack.changeColor(R.color._accent,R.color.black_35);

        return view;
    }

    // start date picked; result arrives as "day,month"

    NetworkCallBack cbDateFrom = new NetworkCallBack() {

        @Override
        public void informAboutError(String error) {
        }

        @Override
        public void execute(Object result) {
            if (result != null) {
                // For "15,7" this gives day 15 and month 7. A string without a comma or with
                // non-digits throws here, since split and parseInt are not guarded.
                String[] res = ((String) result).split(",");
                int selectedDay = Integer.parseInt(res[0]);
                int selectedMonth = Integer.parseInt(res[1]);
                int myTimeZone = (Calendar.getInstance().get(Calendar.ZONE_OFFSET)
                        + Calendar.getInstance().get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);

                // The start date is built with 0 and 0 as the last two values, while the end date
                // uses 23 and 59, so the two picks are not built the same way.
                calendarSelectedDateFrom = FormateDate.getCalendarForSelectedValues(calendarCurrentdDate.get(Calendar.YEAR), calendarCurrentdDate.get(Calendar.MONTH), selectedMonth, selectedDay, 0, 0);
                fieldDateFrom.setText(FormateDate.getFormatDMMMYYYY().format(calendarSelectedDateFrom.getTime()));
                // Clearing the old error and rechecking emptiness removes an error shown by an
                // earlier done attempt now that the field has text.
                handlerErrors.resetError(fieldDateFrom);
                handlerErrors.isEmpty(fieldDateFrom);

            }
        }
    };

    @OnClick(R.id.field_date_from)
    protected void btnDateFrom() {

        SelectDateDialog dialog;
        dialog = new SelectDateDialog();
        // Hands the picker the current start Calendar so it can open on the value already chosen.
        dialog.setCalendarSelectedDate(calendarSelectedDateFrom);
        dialog.setNetworkCallBack(cbDateFrom);
        // Uses the child fragment manager, so the picker is managed under this dialog rather than
        // its host.
        dialog.show(getChildFragmentManager(), "data");

    }

    // end date picked; result arrives as "day,month"

    NetworkCallBack cbDateTo = new NetworkCallBack() {

        @Override
        public void informAboutError(String error) {
        }

        @Override
        public void execute(Object result) {
            if (result != null) {
                String[] res = ((String) result).split(",");
                int selectedDay = Integer.parseInt(res[0]);
                int selectedMonth = Integer.parseInt(res[1]);

                // End uses 23 and 59 as the last two values; compare with 0 and 0 for the start
                // date.
                calendarSelectedDateTo = FormateDate.getCalendarForSelectedValues(calendarCurrentdDate.get(Calendar.YEAR), calendarCurrentdDate.get(Calendar.MONTH), selectedMonth, selectedDay, 23, 59);
                fieldDateTo.setText(FormateDate.getFormatDMMMYYYY().format(calendarSelectedDateTo.getTime()));
                handlerErrors.resetError(fieldDateTo);
                handlerErrors.isEmpty(fieldDateTo);

            }
        }
    };

    @OnClick(R.id.field_date_to)
    protected void btnDateTo() {

        SelectDateDialog dialog;
        dialog = new SelectDateDialog();
        dialog.setCalendarSelectedDate(calendarSelectedDateTo);
        dialog.setNetworkCallBack(cbDateTo);
        dialog.show(getChildFragmentManager(), "data");

    }

    @OnClick(R.id.img_done)
    public void done() {

        // Nothing happens unless both fields pass the emptiness check.
        if (handlerErrors.isValid()) {
            // Compares epoch milliseconds; an end equal to or earlier than the start flags the end
            // field and keeps the dialog open.
            if (this.calendarSelectedDateFrom.getTime().getTime() >= this.calendarSelectedDateTo.getTime().getTime()) {
                handlerErrors.chekingFieldVacation(fieldDateTo);
            } else {
                // Order matters to the receiver: index 0 is the start date, index 1 the end date.
                Date[] array = new Date[2];

                java.util.Date dateStart = calendarSelectedDateFrom.getTime();
                java.util.Date dateEnd = calendarSelectedDateTo.getTime();
                array[0] = dateStart;
                array[1] = dateEnd;
                cbVacation.execute(array);

                // Dismisses only after the range has been handed to cbVacation.
                dismiss();
            }
        }
    }

    @OnClick(R.id.img_back)
    protected void onBackPressed() {
        // A null result tells the callback the user backed out without choosing a range.
        cbVacation.execute(null);
        dismiss();

    }

    public void setData(NetworkCallBack cbVacation) {
        this.cbVacation = cbVacation;
    }

}
