/*
 * Offers a start picker and an end picker over half-hour "HH:MM" lists and reports
 * "position,start,end" only when the start is strictly before the end. Both lists are built once
 * from minTimeN, maxTimeN and deltaT, with the end list one step later than the start list. The
 * two listeners nudge each other so the start index never stays above the end index.
 * setInitialTime must be called before the view is created, because list building compares each
 * entry with both initial times.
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

public class SelectTimeLoopDialog extends BaseDialog {

    public final static String MODE = "mode";
    public final static String TIME_LIST = "timeList";
    public final static int SINGLE_MODE = 1;
    public final static int DOUBLE_MODE = 2;

    @Bind(R.id.begin_picker)
    LoopView beginPicker;
    @Bind(R.id.end_picker)
    LoopView endPicker;
    @Bind(R.id.img_back)
    ImageView img_back;

    private NetworkCallBack networkCallBack;
    private int position;

    private List<String> timeListBegin;   // all time list
    private List<String> timeListEnd;   // all time list
    private String initialTimeBegin;
    private String initialTimeEnd;
    private int beginPos;
    private int endPos;
    /**
     * The bounds and step are in minutes from midnight. maxTimeN is 23*60+30 = 1410.
     */
    private int minTimeN = 0;
    private int maxTimeN = (60 * 23) + 30;
    private int deltaT = 30;

    private int minTime = 0;    //  hours
    private int currentMin = 0; // minutes

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View parent = inflater.inflate(R.layout.select_time, container, false);

        getArguments();

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this, parent);

        initPickerViews();

        return parent;
    }

    private void initPickerViews() {
        if (timeListBegin == null) {
            timeListBegin = new ArrayList<>();
            int j = 0;
            // The start list runs from 0 up to, but not including, 1410 in steps of 30. That gives
            // 47 entries, from 00:00 to 23:00.
            for (int i = minTimeN; i < maxTimeN; i = i + deltaT) {
                int h = i / 60;
                int m = i % 60;
                String st = lider2(h) + ":" + lider2(m);
                // A matching entry sets beginPos. When nothing matches, beginPos keeps its prior
                // value, which is 0 at first.
                if (initialTimeBegin.equals(st)) beginPos = j;
                j++;
                timeListBegin.add(st);
            }
        }

        if (timeListEnd == null) {

            timeListEnd = new ArrayList<>();

            int j = 0;
            // The end list runs from 30 to 1410 inclusive, giving 47 entries from 00:30 to 23:30.
            // Entry k of the end list is therefore 30 minutes after entry k of the start list.
            for (int i = minTimeN + deltaT; i <= maxTimeN; i = i + deltaT) {
                int h = i / 60;
                int m = i % 60;
                String st = lider2(h) + ":" + lider2(m);
                if (initialTimeEnd.equals(st)) endPos = j;
                j++;
                timeListEnd.add(st);
            }
        }

        beginPicker.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                beginPos = item;
                // When the start moves past the end index, the end picker jumps to the same index,
                // which is the step just after the start.
                if (item > endPicker.getSelectedItem()) {
                    endPicker.setPosition(beginPos);
                }
            }
        });
        beginPicker.setArrayList((ArrayList) timeListBegin);
        beginPicker.setInitPosition(beginPos);

        endPicker.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                endPos = item;
                // When the end drops below the start index, the start picker jumps to the same
                // index, which is the step just before the end.
                if (item < beginPicker.getSelectedItem()) {
                    beginPicker.setPosition(endPos);
                }
            }
        });
        endPicker.setArrayList((ArrayList) timeListEnd);
        endPicker.setInitPosition(endPos);
    }

    /**
     * Pads to two digits. For example, 5 gives "05" and 30 stays "30".
     */
    private String lider2(int i) {
        String string = String.valueOf(i);
        if (string.length() == 1)
            string = "0" + string;
        return string;
    }

    @OnClick(R.id.img_back)
    public void back() {
        networkCallBack.execute(null);
        dismiss();
    }

    @OnClick(R.id.img_done)
    public void done() {
        // An invalid choice leaves the dialog open and sends nothing.
        if (isValid()) {
            String res = position + "," + timeListBegin.get(beginPicker.getSelectedItem()) + "," + timeListEnd.get(endPicker.getSelectedItem());
            networkCallBack.execute(res);
            dismiss();
        }
    }

    /**
     * Converts both "HH:MM" values to minutes and compares them. For example, 09:30 and 10:00 give
     * 570 and 600, which passes, while equal times fail.
     */
    private boolean isValid() {
        boolean result = false;
        String timeStart = timeListBegin.get(beginPicker.getSelectedItem());
        String timeEnd = timeListEnd.get(endPicker.getSelectedItem());

        String hoursStart = timeStart.substring(0, timeStart.indexOf(":"));
        String minStart = timeStart.substring(timeStart.indexOf(":") + 1);
        String hoursEnd = timeEnd.substring(0, timeEnd.indexOf(":"));
        String minEnd = timeEnd.substring(timeEnd.indexOf(":") + 1);

        int hoursStartInt = Integer.valueOf(hoursStart);
        int hoursEndInt = Integer.valueOf(hoursEnd);
        int minutStartInt = Integer.valueOf(minStart);
        int minutEndInt = Integer.valueOf(minEnd);

        int startTime = hoursStartInt * 60 + minutStartInt;
        int endTime = hoursEndInt * 60 + minutEndInt;

        if (startTime < endTime) {
            result = true;
        }

        return result;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The string is split on "-" and both parts are trimmed, so a non-empty string must contain a
     * "-". A null or empty string falls back to 09:00 and 18:00.
     */
    public void setInitialTime(String time) {
        if (time != null && time.length() > 0) {
            String[] tt = time.split("-");
            initialTimeBegin = tt[0].trim();

            initialTimeEnd = tt[1].trim();
        } else {
            initialTimeBegin = "09:00";
            initialTimeEnd = "18:00";
        }
    }

    public void setNetworkCallBack(NetworkCallBack networkCallBack) {
        this.networkCallBack = networkCallBack;
    }
}
