/*
 * Draws one day's schedule into a vertical LinearLayout, building every view in code. The
 * constructor stores the activity and click listener and reads all pixel sizes once through
 * setDimen, so setDateOnGrafics can then be called any number of times; each call empties the
 * target layout and rebuilds it. Items are walked in list order. Each drawn item gets a divider
 * above it, and a named client item is wrapped in a clickable container tagged with its GraphItem.
 * An item that starts before the latest client item has ended is drawn only as blank space inside
 * that container.
 */
package ua.raldara.trim.fragments.doer.doerscheduletools;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.network.response.graph.GraphItem;
import ua.raldara.trim.network.response.graph.GraphList;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.tools.text.StringTools;

public class DoerSchedulerGrafics {

    /**
     * Serves as the context for every created view and as the source of dimensions and colours.
     */
    Activity activity;
    /**
     * Attached to every client container; the clicked view's tag is the GraphItem it shows.
     */
    View.OnClickListener clickClient;
    private int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    private int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Pixel sizes that stay zero until setDimen runs from the constructor.
     */
    private int marginBlockTop;
    private int heigthBlock;
    private int paddingBlockLeft;
    private int paddingBlockRight;
    private int paddingBlockTop;
    private int paddingBlockButtom;

    private int heigthDivider;

    /**
     * Left indent for the client name, applied both by setText and by the name's RelativeLayout
     * params.
     */
    private int skipName;

    public DoerSchedulerGrafics(Activity activity, View.OnClickListener clickClient){
        this.activity = activity;
        this.clickClient = clickClient;
        setDimen();
    }

    /**
     * data.getData() must be non-null. An empty list still yields a single divider, because the
     * closing divider is added after the loop.
     */
    public void setDateOnGrafics(LinearLayout scrollLayout, GraphList data) {


        List<GraphItem> graphItems = data.getData();

        scrollLayout.removeAllViews();
        int itemCount = graphItems.size();
        ViewGroup clientBlock = scrollLayout;
        // Times are encoded as hours * 100 + minutes, so 09:05 becomes 905. Order is kept as long
        // as minutes stay below 100. Only client items move this mark, so free slots never hide
        // later items.
        int oldTime = 0;
        for (int i = 0; i < itemCount; i++) {
            GraphItem gi = graphItems.get(i);
            int currentTime = (gi.getHoursBegin() * 100) + gi.getMinutesBegin();
            // With a client item from 09:00 to 10:00, oldTime is 1000. A 09:30 item (930) then
            // falls to the else branch, while a 10:00 item (1000) is drawn as usual.
            if (currentTime >= oldTime) {
                scrollLayout.addView(setLine());
                if (gi.getClientName()!=null && gi.getClientName().length()>0) {
                    oldTime = (gi.getHoursEnd() * 100 + gi.getMinutesEnd());
                    // A later overlapping item adds its spacer to this container, so it must be
                    // kept until the next client item replaces it.
                    clientBlock = setBigDelta(gi);
                    clientBlock.addView(setDelta(gi));
                    scrollLayout.addView(clientBlock);
                } else {
                    scrollLayout.addView(setDelta(gi));
                }
            } else {
                // The overlapping item's own text is never drawn. Its spacer has top margin
                // marginBlockTop and bottom margin heigthBlock, which makes the block taller.
                clientBlock.addView(setLineMargin(marginBlockTop, heigthBlock));
            }
        }
        scrollLayout.addView(setLine());
    }


    @SuppressWarnings("deprecation")
    private void setDimen() {
        // The cast drops any fractional pixel.
        heigthDivider = (int) activity.getResources().getDimension(R.dimen._pad_1);
        marginBlockTop = (int) activity.getResources().getDimension(R.dimen._pad_4);
        heigthBlock = (int) activity.getResources().getDimension(R.dimen._pad_40);

        paddingBlockLeft = (int) activity.getResources().getDimension(R.dimen._pad_16);
        paddingBlockRight = (int) activity.getResources().getDimension(R.dimen._pad_0);
        paddingBlockTop = (int) activity.getResources().getDimension(R.dimen._pad_10);
        paddingBlockButtom = (int) activity.getResources().getDimension(R.dimen._pad_10);

        skipName = (int) activity.getResources().getDimension(R.dimen._pad_20);
    }

    private View setLine(){
        LinearLayout l = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new
                LinearLayout.LayoutParams(MATCH_PARENT, heigthDivider);
        // The side margins reuse the block's left padding, so dividers line up with the indented
        // text.
        lp.setMargins(paddingBlockLeft, 0, paddingBlockLeft, 0);
        l.setLayoutParams(lp);
            l.setBackgroundColor(ContextCompat.getColor(activity, R.color._divider));
        return l;
    }

    /**
     * Same size as a divider but with no background, so it only takes up space set by its margins.
     */
    private View setLineMargin(int marginTop, int marginBottom){
        LinearLayout l = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new
                LinearLayout.LayoutParams(MATCH_PARENT, heigthDivider);
        lp.setMargins(paddingBlockLeft, marginTop, paddingBlockLeft,
                       marginBottom);
        l.setLayoutParams(lp);
        return l;
    }

    /**
     * Builds the content of one item: a time line, an optional car icon, and, for named clients
     * only, the name and the service titles.
     */
    private RelativeLayout setDelta(GraphItem gi){
        int colorName = ContextCompat.getColor(activity, R.color._primary_50);
        TextView rvTime;
        TextView rvName;

        int imageCarHaight = (int) activity.getResources().getDimension(R.dimen._pad_42);
        int imageCarWidth = (int) activity.getResources().getDimension(R.dimen._pad_84);

        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams paramsName = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        RelativeLayout.LayoutParams paramsCar = new RelativeLayout.LayoutParams(imageCarWidth, imageCarHaight);

        relativeLayout.setPadding(paddingBlockLeft, paddingBlockTop, paddingBlockRight, paddingBlockButtom);


        int colorTime;
        if (StringTools.isNotEmptyString(gi.getClientName())) {
            colorTime = ContextCompat.getColor(activity, R.color._primary);
    } else {
        colorTime = ContextCompat.getColor(activity, R.color._black_35);
    }

         rvTime = setText(0, colorTime);
        rvTime.setId(R.id.sheduler_time);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Single-digit values get a leading zero, so hour 9 and minute 5 become "09" and "05".
        // Longer values are left as they are.
        String HB = ""+gi.getHoursBegin();
        if (HB.length()==1) {
            HB = "0"+HB;
        }
        String MB = ""+gi.getMinutesBegin();
        if (MB.length()==1) {
            MB = "0"+MB;
        }

        String HE = "" + gi.getHoursEnd();
        if (HE.length()==1) {
            HE = "0"+HE;
        }
        String ME = ""+gi.getMinutesEnd();
        if (ME.length()==1) {
            ME = "0"+ME;
        }

        // A client item shows its range, such as "09:00 - 10:30"; a free slot shows only its
        // start, such as "09:00".
        if (gi.getClientName()!=null && gi.getClientName().length()>0) {
        rvTime.setText(HB+":"+MB+" - "+HE+":"+ME);
        } else {
            rvTime.setText(HB+":"+MB);
        }
        relativeLayout.addView(rvTime);

        if (gi.getIsArrivalNeed()) {
            ImageSVG imageCarIsDeparture = new ImageSVG(activity);
            imageCarIsDeparture.setId(R.id.departure);
            imageCarIsDeparture.setSVG(R.raw.car);
            // The icon is pinned to the right edge of the block.
            paramsCar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageCarIsDeparture.setLayoutParams(paramsCar);
            relativeLayout.addView(imageCarIsDeparture);
        }

        rvName = null;
        if (StringTools.isNotEmptyString(gi.getClientName())) {
            rvName = setText(skipName, colorName);
            rvName.setId(R.id.sheduler_name);
            rvName.setEllipsize(TextUtils.TruncateAt.END);
            rvName.setSingleLine(true);
            rvName.setText(gi.getClientName());
            // The name sits under the time line, indented by skipName.
            paramsName.addRule(RelativeLayout.BELOW, rvTime.getId());
            paramsName.setMargins(skipName, 0, 0, 0);
            rvName.setLayoutParams(paramsName);
            relativeLayout.addView(rvName);
        }


        if ( gi.getServices() != null && gi.getServices().size()>0) {
            // Service titles are shown only under a name, so an item with services but no client
            // name lists none.
            if (rvName!=null) {
            LinearLayout linearLayoutService = new LinearLayout(activity);
                linearLayoutService.setId(R.id.sheduler_service);
                RelativeLayout.LayoutParams paramsLinerService = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                paramsLinerService.addRule(RelativeLayout.BELOW, rvName.getId());
                linearLayoutService.setLayoutParams(paramsLinerService);
                linearLayoutService.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < gi.getServices().size(); i++) {
                    TextView rvService = setText(0, colorName);
                    rvService.setEllipsize(TextUtils.TruncateAt.END);
                    // Each title is cut to two lines and ends with an ellipsis.
                    rvService.setMaxLines(2);
                    rvService.setGravity(66);
                    rvService.setText(((Service) gi.getServices().get(i)).getTitle());
                    linearLayoutService.addView(rvService);
                }
                relativeLayout.addView(linearLayoutService);
            }
        }
        return relativeLayout;
    }

    @SuppressWarnings("deprecation")
    private TextView setText(int marg, int color){
        TextView rv = new TextView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // A zero or negative margin leaves the default params with no margin.
        if (marg>0) {
            lp.setMargins(marg, 0, 0, 0);
        }
        rv.setLayoutParams(lp);
        rv.setTextColor(color);
        // The int overload of setTextSize takes the value in scaled pixels.
        rv.setTextSize(16);
        return rv;
    }

    private ViewGroup setBigDelta(GraphItem gi){
        LinearLayout l = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new
                LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // The top and bottom margins set the block apart from the dividers around it.
        lp.setMargins(0, marginBlockTop, 0, marginBlockTop);
        l.setLayoutParams(lp);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setBackgroundResource(R.drawable.shape_rect_r4);
        // The click listener reads this tag to learn which GraphItem was tapped.
        l.setTag(gi);
        l.setOnClickListener(clickClient);
        return l;
    }
}
