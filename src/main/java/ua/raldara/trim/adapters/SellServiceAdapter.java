/*
 * Builds the doer's list of services inside the parent layout of a DoerTabService and lets a
 * client pick services to order. initAdapter clears the layout and adds a header and rows for
 * single services, then for group services, then a footer when either section had rows;
 * mServiceMap links each row view to its Service. Tapping a row toggles it in mSelectedServiceList
 * and restyles it. While the selection is non-empty, an indefinite Snackbar offers to order;
 * tapping it passes the selected services and the doer data on to the date and time step. Rows can
 * only be tapped when the tab's work flag is 0.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.lorviro.R;

import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.fragments.doer.DoerTabService;
import ua.raldara.trim.network.response.user.Service;

public class SellServiceAdapter {

    private DoerTabService mDoerTabService;

    /**
     * Maps each row view to the Service it shows; used to find the service behind a tapped row and
     * to redraw all rows in clearSelectedServices.
     */
    private Map<View, Service> mServiceMap = new HashMap<>();
    /**
     * Services the client has picked, in tap order; drawServiceItem adds and removes entries.
     */
    private List<Service> mSelectedServiceList = new ArrayList<>();

    private LayoutInflater mInflater;

    private Snackbar mSnackbar;

    public SellServiceAdapter(DoerTabService doerTabService) {
        this.mDoerTabService = doerTabService;
        // Without an attached activity no inflater is created, and initAdapter then does nothing.
        if(this.mDoerTabService.getActivity() != null) {
            mInflater = (LayoutInflater) this.mDoerTabService.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public void initAdapter() {

        if(mInflater != null) {

            ((ViewGroup)mDoerTabService.getParentLayout()).removeAllViews();
            // Old row views are dropped together with the map, so the map holds only the rows now
            // on screen.
            mServiceMap.clear();

            List<Service> list;
            boolean isAdd = false;

            list = mDoerTabService.getSingleService();
            if(list != null && list.size() > 0) {
                View view = mInflater.inflate(R.layout.single_service_header, null);
                ((LinearLayout)mDoerTabService.getParentLayout()).addView(view);

                initServices(list, mInflater);
                isAdd = true;
            }

            list = mDoerTabService.getGroupService();
            if(list != null && list.size() > 0) {
                View view = mInflater.inflate(R.layout.group_service_title, null);
                ((LinearLayout)mDoerTabService.getParentLayout()).addView(view);

                initServices(list, mInflater);
                isAdd = true;
            }

            // The footer is added only when at least one section had rows.
            if(isAdd) {
                View view = mInflater.inflate(R.layout.services_footer, null);
                ((LinearLayout)mDoerTabService.getParentLayout()).addView(view);
            }
        }
    }

    public void initServices(List<Service> serviceList, LayoutInflater mInflater) {

        // Each call starts a fresh, empty selection, so rebuilding the list drops any services
        // picked before.
        mSelectedServiceList = new ArrayList<>();

        LinearLayout parent = ((LinearLayout)mDoerTabService.getParentLayout());

        for (Service s :
                serviceList) {
            View view = mInflater.inflate(R.layout.doer_service_item, null);

            ImageSVG imgDone = (ImageSVG) view.findViewById(R.id.img_done);

            imgDone.changeColor(R.color._accent, R.color._white);

            TextView tv_service = (TextView) view.findViewById(R.id.tv_service);
            tv_service.setText(s.getTitle());

            TextView tv_len = (TextView) view.findViewById(R.id.tv_len);
            // The length is divided by 60.0 and shown with the hours label; for example, 90 gives
            // "1.5" followed by the label.
            tv_len.setText(String.valueOf(s.getLen()/60.0) + " " + mDoerTabService.getString(R.string.hours));

            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_price.setText(s.getPrice() + " " + mDoerTabService.getString(R.string.currency));

            parent.addView(view);

            // With work flag 0 the rows react to taps; otherwise the done marker is hidden and no
            // tap listener is set.
            if (mDoerTabService.getWorkFlag() == 0) {
                view.setOnClickListener(onClickListener);
            } else {
                LinearLayout lDone = (LinearLayout) view.findViewById(R.id.l_done);
                lDone.setVisibility(View.INVISIBLE);
            }

            mServiceMap.put(view, s);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Toggles the row first, so the size check below sees the updated selection.
            drawServiceItem(v);

            if (mSelectedServiceList.size() > 0) {
                // A new Snackbar is built only when none is showing, so further taps keep the one
                // already open.
                if (mSnackbar == null || !mSnackbar.isShown()) {
                    mSnackbar = Snackbar.make(mDoerTabService.getParentLayout(), "", Snackbar.LENGTH_INDEFINITE);
                    Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) mSnackbar.getView();

                    snackbarLayout.setBackgroundColor(ContextCompat.getColor(mDoerTabService.getActivity(), R.color._client_primary));

                    TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
                    textView.setTextColor(ContextCompat.getColor(mDoerTabService.getActivity(), R.color._white));
                    textView.setText(mDoerTabService.getResources().getString(R.string.add_order));

                    // The whole Snackbar area starts the order, not an action button.
                    snackbarLayout.setOnClickListener(snackOnClickListener);

                    mSnackbar.show();
                }
            } else {
                // Deselecting the last service hides the order prompt.
                mSnackbar.dismiss();
            }

        }
    };

    View.OnClickListener snackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The selection is copied, so later taps do not change what was handed on; the cast to
            // Serializable relies on ArrayList being Serializable.
            List<Service> list = new ArrayList<Service>();
            list.addAll(mSelectedServiceList);
            bundle.putSerializable("services", (Serializable) list);
            bundle.putSerializable("doer_id", mDoerTabService.getDoerId());
            bundle.putSerializable(DoerClientProfileFragment.USER_DATA, mDoerTabService.getDoer());

            bundle.putSerializable("category",  mDoerTabService.getWorkCategory());

            // Outside MainActivity, OneFragmentActivity opens the order step.
            if (mDoerTabService.getActivity() instanceof MainActivity) {
                ((MainActivity)mDoerTabService.getActivity()).handleFragmentSwitching(FactoryFragment.ID.CLIENT_DATE_TIME, bundle);
            } else {
                OneFragmentActivity.start(mDoerTabService.getActivity(), FactoryFragment.ID.CLIENT_DATE_TIME, bundle);
            }

            mSnackbar.dismiss();
        }
    };

    private void drawServiceItem(View view) {

        // The state of the tapped row's service decides the drawing: a selected service is drawn
        // plain and removed, an unselected one is tinted with the tab's background colour and
        // added.
        Service s = mServiceMap.get(view);

        int colorAccent = mDoerTabService.getBackground();
        int colorWhite = ContextCompat.getColor(mDoerTabService.getActivity(), R.color._white);
        int colorWhite50 = ContextCompat.getColor(mDoerTabService.getActivity(), R.color._white_50);
        int colorBlack25 = ContextCompat.getColor(mDoerTabService.getActivity(), R.color._black_25);
        int colorBlack75 = ContextCompat.getColor(mDoerTabService.getActivity(), R.color._black_75);

        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.l_service_item);

        LinearLayout lDone = (LinearLayout) view.findViewById(R.id.l_done);
        ImageSVG imgDone = (ImageSVG) view.findViewById(R.id.img_done);

        TextView tv_service = (TextView) view.findViewById(R.id.tv_service);
        TextView tv_len = (TextView) view.findViewById(R.id.tv_len);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);

        if (mSelectedServiceList.contains(s)) {

            lDone.setBackground(ContextCompat.getDrawable(mDoerTabService.getActivity(), R.drawable.circle_button_item_details_orders));
            imgDone.changeColorS(colorAccent, colorWhite);

            tv_service.setTextColor(colorBlack75);
            tv_len.setTextColor(colorBlack25);
            tv_price.setTextColor(colorBlack75);

            Drawable d = ContextCompat.getDrawable(mDoerTabService.getActivity(), R.drawable.shape_rect_fon_white_r5);
            // Multiplying by white keeps the drawable's own colours, which restores the plain
            // card.
            d.setColorFilter(new PorterDuffColorFilter(colorWhite, PorterDuff.Mode.MULTIPLY));
            root.setBackground(d);

            mSelectedServiceList.remove(s);
        } else {

            Drawable d = ContextCompat.getDrawable(mDoerTabService.getActivity(), R.drawable.shape_rect_fon_white_r5);
            // Multiplying with the tab's background colour tints the shape to mark the row as
            // picked.
            d.setColorFilter(new PorterDuffColorFilter(colorAccent, PorterDuff.Mode.MULTIPLY));
            root.setBackground(d);

            lDone.setBackground(ContextCompat.getDrawable(mDoerTabService.getActivity(), R.drawable.circle_button_item_white));
            imgDone.changeColorS(colorWhite, colorAccent);

            tv_service.setTextColor(colorWhite);
            tv_len.setTextColor(colorWhite50);
            tv_price.setTextColor(colorWhite);

            mSelectedServiceList.add(s);
        }
    }

    public void clearSelectedServices() {

        // Every service is first marked as selected so that drawServiceItem, which toggles, draws
        // each row in the plain state and removes it again; the selection ends up empty.
        mSelectedServiceList.clear();

        for (View v :
                mServiceMap.keySet()) {

            mSelectedServiceList.add(mServiceMap.get(v));
            drawServiceItem(v);
        }

        // The prompt is dismissed only if it exists and is showing.
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
        }
    }
}
