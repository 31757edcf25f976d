/*
 * Lets the user enter a service's title, price, comment and length, then hands an edited copy back
 * to the caller. setService and setCurrenceText store their values in the arguments before
 * showing. onCreateView builds the duration labels, reads those arguments and, when a service is
 * present, calls formView to fill the controls and create the validators and spinner adapter. done
 * checks the form, turns the chosen label into minutes, writes the form into a parcel copy of the
 * service and passes it, with the original from the arguments, to the CallBack of the host
 * activity and of the target fragment.
 */
package ua.raldara.trim.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.trim.adapters.SpinnerAdapter;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.network.response.user.MemberLimit;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.trim.tools.text.HandlerErrors;
import ua.raldara.view.text.StrictableEditText;

/**
 * Dialog for creating or editing a service. It builds the duration choices, fills the form from
 * the stored Service and returns the edited copy to the host activity (or target fragment) through
 * CallBack.
 */
public class DoerAddServiceDialog extends BaseDialog {

    @Bind (R.id.l_header) LinearLayout l_header;
    @Bind (R.id.l_scroll) LinearLayout l_scroll;
    @Bind (R.id.seekBar) SeekBar seekBar;
    @Bind (R.id.amount) TextView amount;
    @Bind (R.id.name) StrictableEditText name;
    @Bind (R.id.cost) EditText cost;
    @Bind (R.id.spinner_len) Spinner spinner_len;
    @Bind (R.id.tv_error_spinner_len) TextView tv_error_spinner_len;
    @Bind (R.id.l_group) LinearLayout l_group;
    @Bind (R.id.img_back) ImageView img_back;
    @Bind (R.id.tv_date) TextView tv_date;
    @Bind (R.id.comment) TextView comment;
    @Bind(R.id.txt_currency) TextView currency;
    @Bind(R.id.dateData) LinearLayout dateDate;

    /**
     * Holds the chosen spinner position; position 0 is the blank entry, meaning no length has been
     * picked.
     */
    private SpinnerAdapter mSpinnerAdapter;

    /**
     * The service being edited; done replaces it with a copy, so the instance kept in the
     * arguments keeps its old values.
     */
    private Service service;

    private HandlerErrors handlerErrors;
    private List<String> durationList;
    /**
     * START_MINUTE, INTERVAL and MAXHOURS shape the duration list: the first label is 0:15, labels
     * step by 5 minutes, and the last is 3:00.
     */
    public static final int START_MINUTE = 15; //min
    public static final int INTERVAL = 5;  //interval min
    public static final int MAXHOURS = 3; // max hours

    /**
     * Kept in step with the amount label and the seek bar; the plus and minus buttons keep it
     * between 0 and maxAmountGroup.
     */
    private int amountGroup = 0;
    private int maxAmountGroup = 10;
    private static final String SERVICE = "Service";
    private static final String CURRENCE_TEXT = "currenceText";
    public static String WORK_CATEGORY = "work_category";
    private String currenceText;


    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View parent = inflater.inflate(R.layout.doer_add_service, container, false);
        // The title bar is removed and the window made transparent so only the layout's own
        // background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));
        ButterKnife.bind(this, parent);

        // Index 0 is a blank placeholder; hour 0 adds 0:15 to 0:55 (9 labels), hours 1 and 2 add
        // 12 labels each, and 3:00 follows, giving 35 entries with indices 0 to 34.
        durationList = new ArrayList<>();
        durationList.add("     ");
        String hoursString = getResources().getString(R.string.hours);
        int minuts;
        for (int hours = 0; hours < MAXHOURS; hours++) {
            minuts = hours == 0 ? START_MINUTE : 0;
            // Minutes stop at 55; the next top of the hour comes from the following hour, so 0:55
            // is followed by 1:00.
            for (; minuts <= 60 - INTERVAL; minuts = minuts + INTERVAL) {
                // Minutes below 10 get a leading zero so every label has the form H:MM, for
                // example "1:05", which done reads at fixed offsets.
                durationList.add(hours + ":" + (minuts < 10 ? "0" : "") + minuts + " " + hoursString);
            }
        }
        // Added after the loops because they stop at hour 2.
        durationList.add(MAXHOURS + ":00 " + hoursString);


        // The field is read from the arguments only if it is still null, for example after the
        // fragment is recreated; setService also sets the field directly.
        if (service == null) {
            service = getArguments().getParcelable(SERVICE);
        }

        if (currenceText == null) {
            currenceText = getArguments().getString(CURRENCE_TEXT);
        }

        // formView needs a service; done relies on the adapter and validators that formView
        // creates.
        if (service != null) {
            formView();
        }

        currency.setText(currenceText);

        return parent;
    }


    /**
     * The adapter shares durationList; the listener stores each selection in the adapter and hides
     * the length error once a real length (position above 0) is chosen.
     */
    private void setSpinnerAdapter() {
        mSpinnerAdapter = new SpinnerAdapter(this, durationList);

        spinner_len.setAdapter(mSpinnerAdapter);
        spinner_len.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSpinnerAdapter.setSelectedPosition(position);
                mSpinnerAdapter.notifyDataSetChanged();
                if (position > 0) {
                    tv_error_spinner_len.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @OnClick(R.id.client_profilel_back)
    public void back() {
        // Cancel is reported only to the host activity, not to the target fragment.
        if (getActivity() instanceof DoerAddServiceDialog.CallBack) {
            ((CallBack) getActivity()).cancel();
        }
        dismiss();

    }

    @OnClick(R.id.arrow_down)
    public void arrowOnClick(){
        // Opens the spinner's drop-down, just as tapping the spinner itself would.
        spinner_len.performClick();
    }

    @OnClick(R.id.l_done)
    public void done() {

        // The length error stays visible until the listener sees a position above 0.
        if (mSpinnerAdapter.getSelectedPosition() == 0) {
            tv_error_spinner_len.setVisibility(View.VISIBLE);
        }

        // The dialog closes only when the validators pass and a length is chosen; otherwise it
        // stays open.
        if (handlerErrors.isValid() && mSpinnerAdapter.getSelectedPosition() > 0) {
            String time = mSpinnerAdapter.getItem(mSpinnerAdapter.getSelectedPosition());
            // The label is parsed by position: "1:05 …" gives hour "1" and minutes "05", so len is
            // 65; this relies on the hour having one digit, which MAXHOURS of 3 ensures.
            int iHours = Integer.parseInt(time.substring(0, 1));
            int iMinutes = Integer.parseInt(time.substring(2, 4));
            int len = iHours * 60 + iMinutes;
            // A separate copy keeps the service in the arguments unchanged, so onResult gets both
            // the edited values and the original.
            service = copyOf(service);
            service.setLen(len);
            // The member limit is replaced with one built from amountGroup only while its controls are shown.
            if (l_group.getVisibility() == View.VISIBLE) {
                MemberLimit memberLimit = new MemberLimit();
                memberLimit.setMax(amountGroup);
                service.setMemberLimit(memberLimit);
            }
            // The text fields are trimmed before being stored in the service.
            service.setPrice(cost.getText().toString().trim());
            service.setTitle(name.getText().toString().trim());
            service.setComment(comment.getText().toString().trim());

            // The activity and the target fragment are checked separately, so both can receive the
            // result.
            if (getActivity() instanceof DoerAddServiceDialog.CallBack) {
                ((CallBack) getActivity()).onResult(service, (Service) getArguments().getParcelable(SERVICE));
            }
            // A target fragment that is a CallBack (the older editor's) gets it too.
            if (getTargetFragment() instanceof DoerAddServiceDialog.CallBack) {
                ((CallBack) getTargetFragment()).onResult(service, (Service) getArguments().getParcelable(SERVICE));
            }
            dismiss();
        }
    }


    /**
     * Writes the service into a Parcel, rewinds it and reads it back, producing a separate
     * instance; the parcel is recycled in finally even if reading throws.
     */
    private static Service copyOf(Service source) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(Service.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    @OnClick (R.id.l_minus)
    public void minusAmount(){
        // Stops at 0; setting the progress also fires seekBarChange, which writes the same value
        // back.
        if (amountGroup > 0){
            amountGroup--;
            amount.setText("" + amountGroup);
            seekBar.setProgress(amountGroup);
        }
    }

    @OnClick (R.id.l_plus)
    public void plusAmount(){
        // Stops at maxAmountGroup, which is 10.
        if (amountGroup < maxAmountGroup){
            amountGroup++;
            amount.setText("" + amountGroup);
            seekBar.setProgress(amountGroup);
        }
    }

    @OnClick(R.id.tv_date)
    public void getDate(){
        // The picker opens on today's date and reports the chosen date through cbdate.
        SelectDateDialog selectDateDialog = new SelectDateDialog();
        selectDateDialog.setCalendarSelectedDate(Calendar.getInstance());
        selectDateDialog.setNetworkCallBack(cbdate);
        selectDateDialog.show(getChildFragmentManager(), "data");
    }

    String txtdate;
    /**
     * Expects a comma-separated string whose second part is the month and third the day, and
     * always uses the current year Y. For month 3, day 14, txtdate becomes "Y-03-14" and the label
     * "14.03.Y"; the month is zero-padded but the day is not.
     */
    NetworkCallBack cbdate = new NetworkCallBack(){
        @Override
        public void execute(Object obj) {
            if(obj!= null){
                String[] res= ((String)obj).split(",");
                String dataYear = FormateDate.getFormatYearYYYY().format(new Date());

                if(res[1].length()<2){
                    txtdate= dataYear+"-0"+res[1]+"-"+res[2];
                    tv_date.setText(String.valueOf(new StringBuilder(). append(res[2]). append(".0"). append(res[1]). append("."). append(dataYear)));
                }else {
                    txtdate= dataYear+"-"+res[1]+"-"+res[2];
                    tv_date.setText(String.valueOf(new StringBuilder(). append(res[2]). append("."). append(res[1]). append("."). append(dataYear)));
                }
            }
        }

        @Override
        public void informAboutError(String error) {
            // Assumes the target fragment is a BaseFragment, which shows the error.
            if(error!= null) {
                ((BaseFragment) getTargetFragment()).showDialogError(error);
            }
        }
    };

    /**
     * Reacts to both user and programmatic changes, keeping amountGroup and its label in step with
     * the seek bar.
     */
    SeekBar.OnSeekBarChangeListener seekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            amountGroup = progress;
            amount.setText("" + amountGroup);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private void formView() {
        handlerErrors = new HandlerErrors(getContext());
        handlerErrors.add(name, HandlerErrors.TYPE_ERROR.EMPTY);
        handlerErrors.add(cost, HandlerErrors.TYPE_ERROR.EMPTY);

        // Tapping the header or the scroll area hides the soft keyboard.
        View.OnClickListener onClickAndHideKeyboardListener = view -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        };

        // The name is limited to 40 characters and 2 lines, with this error text shown when the
        // limit is hit.
        name.setMaxCharactersAmount(40);
        name.setMaxLinesAmount(2);
        name.setRestrictionErrorText(getString(R.string.doer_service_name_length_error_txt));

        l_header.setOnClickListener(onClickAndHideKeyboardListener);
        l_scroll.setOnClickListener(onClickAndHideKeyboardListener);


        // The group and date sections start hidden here.
        l_group.setVisibility(View.GONE);
        dateDate.setVisibility(View.GONE);
        setSpinnerAdapter();
        if (service != null) {
            // Maps minutes to a list index: len 15 gives (15-15+5)/5 = 1 ("0:15"), len 60 gives 10
            // ("1:00") and len 180 gives 34 ("3:00"). Values above 180 are clamped to 34, and len
            // 0 gives -2, which becomes 1. Integer division makes len 10 give 0, the blank entry.
            int pos = (service.getLen() - START_MINUTE + INTERVAL) / INTERVAL;
            if (pos >= durationList.size()) {
                pos = durationList.size() - 1;
            }
            if (pos < 0) {
                pos = 1;
            }
            spinner_len.setSelection(pos);

        }
        // The listener is attached before the progress is set, so the label updates too.
        amount.setText("" + amountGroup);
        seekBar.setOnSeekBarChangeListener(seekBarChange);
        seekBar.setProgress(amountGroup);
        name.setText(service.getTitle());
        cost.setText(String.valueOf(service.getPrice()));
        img_back.setColorFilter(ContextCompat.getColor(getContext(), R.color.black_35));
        tv_error_spinner_len.setVisibility(View.INVISIBLE);
        comment.setText(service.getComment());
    }

    /**
     * Set service in DoerAddServiceDialog
     while dialog is closed
     */
    public void setService(Service serv) {

        // The existing bundle is reused so the currency text already stored there is kept.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        service = serv;

        // A null service becomes an empty one with length 0, member limit 0 and empty price and
        // title; formView then preselects 0:15, since length 0 maps to position 1.
        if (service == null) {
            service = new Service();
            service.setLen(0);
            MemberLimit memberLimit = new MemberLimit();
            memberLimit.setMax(0);
            service.setMemberLimit(memberLimit);
            service.setPrice("");
            service.setTitle("");
        }

        bundle.putParcelable(SERVICE, service);
        setArguments(bundle);
    }

    /**
     * Set currency text shown next to the cost
     */
    public void setCurrenceText(String currenceText){

        // The existing bundle is reused so a service already stored there is kept; the field is
        // also set so onCreateView need not read it back.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString(CURRENCE_TEXT, currenceText);
        setArguments(bundle);

        this.currenceText = currenceText;

    }

    /**
     * Implemented by the host activity or the target fragment. onResult gets the edited service
     * and the one stored in the arguments.
     */
    public interface CallBack {
        /**
         * Called from back before the dialog closes.
         */
        void cancel();
        void onResult(Service service, Service editService);
    }
}
