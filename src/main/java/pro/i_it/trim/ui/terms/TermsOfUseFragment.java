/*
 * Fragment version of the terms-of-use screen, showing the same rules page in a web view that can
 * be reloaded by swiping down. onCreateView inflates and binds the layout, and onViewCreated wires
 * the refresh gesture and starts the first load. Each load checks connectivity, shows a
 * no-internet message when offline, and otherwise points the web view at the rules URL. Back taps
 * ask the hosting activity to show its drawer, if it supports that.
 */
package pro.i_it.trim.ui.terms;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.ConnectionUtils;
import pro.i_it.trim.remote.retrofit.NoInternetException;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.interfaces.IShowDrawer;

import ua.raldara.trim.network.api.UserApi;

public class TermsOfUseFragment extends BaseFragment {
    private final String TERMS_AND_CONDITIONS_DATA_DESC = "rules";

    @Bind(R.id.web_view)
    WebView webView;
    @Bind(R.id.terms_and_conditions_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;


    public static TermsOfUseFragment newInstance() {
        return new TermsOfUseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terms_and_conditions_layout, container, false);
        // Binds against the inflated view, not the activity, so the fields point into this
        // fragment's own layout.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A pull reloads the page, then the spinner is stopped after a fixed 500 ms, whether or
        // not the page has finished loading.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadTermsAndConditions();
            swipeRefreshLayout.postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 500);
        });

        // The first load happens here, after the listener is set, so the page appears without any
        // user gesture.
        loadTermsAndConditions();
    }

    private void loadTermsAndConditions() {
        // Offline, the user sees the string resource message and nothing is loaded; the inner
        // check is reached only when this one passed.
        if (!ConnectionUtils.isOnline(getContext())) {
            showError(getString(R.string.no_internet_connection));
        } else {
            String url = "https://live.service.example/api/v3/html/rules";

            loadContentWithChecking(webView, url);

            Logger.d(String.format(UserApi.HTML_INFORMATION_DATA_URL, TERMS_AND_CONDITIONS_DATA_DESC));
        }
    }

    @OnClick(R.id.client_profilel_back)
    protected void handleBackClick() {
        // Only an activity implementing IShowDrawer reacts; under any other host the back tap does
        // nothing.
        if (getActivity() instanceof IShowDrawer) {
            ((IShowDrawer) getActivity()).setShowDrawer();
        }
    }

    private void loadContentWithChecking(WebView webView, String url) {
        if (!ConnectionUtils.isOnline(getContext())) {
            // Reached only if connectivity is lost between the outer check and this one, and then
            // the error is shown as an exception.
            showError(new NoInternetException());
        } else {
            webView.loadUrl(url);
        }
    }

}
