/*
 * Shows the FAQ page in a WebView from the fragment's layout. The remote page loads only when a
 * connection check passes at view creation; otherwise the base fragment's showError reports a
 * no-internet error and the WebView stays empty.
 */
package pro.i_it.trim.ui.faq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.ConnectionUtils;
import pro.i_it.trim.remote.retrofit.NoInternetException;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.interfaces.IShowDrawer;

/**
 * The FAQ page of FaqActivity as a drawer fragment; its back control reopens the drawer.
 */
public class FaqFragment extends BaseFragment {

    private static final String FAQ_URL = "https://live.service.example/api/v3/html/faq";

    public static FaqFragment newInstance() {
        return new FaqFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.faq_layout, container, false);
        view.findViewById(R.id.l_back).setOnClickListener(v -> handleBackClick());

        WebView webView = (WebView) view.findViewById(R.id.web_view);
        // The check runs once, while the view is created, so coming online later does not load the
        // page until the view is created again.
        if (!ConnectionUtils.isOnline(getContext())) {
            showError(new NoInternetException());
        } else {
            webView.loadUrl(FAQ_URL);
        }
        return view;
    }

    /**
     * Does nothing when the host does not implement IShowDrawer, and also when the fragment is
     * detached, since instanceof is false for a null activity.
     */
    protected void handleBackClick() {
        if (getActivity() instanceof IShowDrawer) {
            ((IShowDrawer) getActivity()).setShowDrawer();
        }
    }
}
