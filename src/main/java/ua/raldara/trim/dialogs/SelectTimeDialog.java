/*
 * Shows one or two time pickers over a list of "HH:MM" strings and reports the choice through a
 * NetworkCallBack. The list comes from the TIME_LIST argument. If that is absent, it is built in
 * half-hour steps from hour minTime up to 23:30. Arguments are read in onCreateView, in
 * initPickerViews and in setInitialTime, so they must be attached before setInitialTime. done()
 * sends "position,begin,end".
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
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.view.picker.LoopListener;
import ua.raldara.view.picker.LoopView;

public class SelectTimeDialog extends BaseDialog {

    /**
     * These are the argument keys. MODE holds SINGLE_MODE or DOUBLE_MODE.
     */
    public final static String MODE = "mode";
    public final static String TIME_LIST = "timeList";
    public final static int SINGLE_MODE = 1;
    public final static int DOUBLE_MODE = 2;

    /**
     * When this argument is true, setNotLoop is applied to the begin picker.
     */
    public final static String BEGIN_PICKER_NOT_LOOP = "beginPickerNotLoop";

    @Bind(R.id.begin_picker)
    LoopView beginPicker;
    @Bind(R.id.end_picker)
    LoopView endPicker;
    @Bind(R.id.img_back)
    ImageView img_back;

    private NetworkCallBack networkCallBack;
    /**
     * A caller-supplied value, echoed as the first field of the result.
     */
    private int position;

    private List<String> timeList;   // all time list

    private int minTime = 0;    //  hours 
    /**
     * When non-zero, the first generated hour gets only its ":30" entry. It is reset to 0 after
     * that hour.
     */
    private int currentMin = 0; // minutes

    /**
     * These defaults choose the starting positions. setInitialTime replaces them and must run
     * before onCreateView for the new values to take effect.
     */
    private String initialTimeBegin = "09:00";
    private String initialTimeEnd = "18:00";
    private int beginPos;
    private int endPos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View parent = inflater.inflate(R.layout.select_time, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            timeList = bundle.getStringArrayList(TIME_LIST);
            if (timeList != null) {
                // indexOf gives -1 when a supplied list lacks the begin time. For a supplied list,
                // endPos stays 0.
                beginPos = timeList.indexOf(initialTimeBegin);
            }
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this, parent);

        initPickerViews();

        return parent;
    }

    private void initPickerViews() {
        if (timeList == null) {
            // Fallback positions used if an initial time is not found among the generated entries.
            beginPos = 16;
            endPos = 16;
            timeList = new ArrayList<>();
            int j = 0;
            // With minTime 0 and currentMin 0, this yields 48 entries from 00:00 to 23:30, so
            // 09:00 lands at index 18 and 18:00 at index 36.
            for (int i = minTime; i < 24; i++) {
                String t = "";
                // Single-digit hours are padded with a leading zero.
                if (i > 9) t += i;
                else t += "0" + i;
                if (currentMin == 0) {
                    String tm = t + ":00";
                    if (initialTimeBegin.equals(tm)) beginPos = j;
                    if (initialTimeEnd.equals(tm)) endPos = j;
                    timeList.add(tm);
                    j++;
                }
                String tm = t + ":30";
                if (initialTimeBegin.equals(tm)) beginPos = j;
                if (initialTimeEnd.equals(tm)) endPos = j;
                timeList.add(tm);
                j++;
                // Resetting here gives every later hour both its ":00" and ":30" entries.
                currentMin = 0;
            }
        }

        // Arguments must be present here, since getArguments() is dereferenced directly.
        if (getArguments().getBoolean(BEGIN_PICKER_NOT_LOOP, false)) {
            beginPicker.setNotLoop();
        }
        beginPicker.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // The stored positions are not used by done(), which reads the pickers' selected
                // items instead.
                beginPos = item;
            }
        });
        beginPicker.setArrayList((ArrayList) timeList);
        beginPicker.setInitPosition(beginPos);

        // SINGLE_MODE hides the end picker. Any other value, including a missing MODE that Bundle
        // reads as 0, shows it.
        if (getArguments().getInt(MODE) == SINGLE_MODE) {
            endPicker.setVisibility(View.GONE);
        } else {
            endPicker.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    endPos = item;
                }
            });
            endPicker.setArrayList((ArrayList) timeList);
            endPicker.setInitPosition(endPos);
            endPicker.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.img_back)
    public void back() {
        networkCallBack.execute(null);
        dismiss();
    }

    @OnClick(R.id.img_done)
    public void done() {
        // Position 2 with 09:00 and 18:00 selected gives "2,09:00,18:00".
        String res = position + "," + timeList.get(beginPicker.getSelectedItem()) + "," + timeList.get(endPicker.getSelectedItem());
        networkCallBack.execute(res);
        dismiss();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Expects "begin - end". For example, "10:00 - 19:30" gives 10:00 and 19:30 after trimming.
     * The end part is used only in DOUBLE_MODE. A null or empty string restores 09:00 and 18:00.
     */
    public void setInitialTime(String time) {
        if (time != null && time.length() > 0) {
            String[] tt = time.split("-");
            initialTimeBegin = tt[0].trim();

            if (getArguments().getInt(MODE) == DOUBLE_MODE) {
                initialTimeEnd = tt[1].trim();
            }
        } else {
            initialTimeBegin = "09:00";
            initialTimeEnd = "18:00";

        }
    }

    public void setNetworkCallBack(NetworkCallBack networkCallBack) {
        this.networkCallBack = networkCallBack;
    }
}
