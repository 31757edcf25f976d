/*
 * Full-screen activity that shows the terms-of-use page in a web view. onCreate sets the layout,
 * binds views, then loads the page only if a network connection is reported; otherwise it shows a
 * no-internet error. The back button simply acts like the system back press.
 */
package pro.i_it.trim.ui.terms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.ConnectionUtils;
import pro.i_it.trim.remote.retrofit.NoInternetException;
import pro.i_it.trim.ui.base.activity.BaseActivity;

import ua.raldara.trim.network.api.UserApi;

public class TermsOfUseActivity extends BaseActivity {
    /**
     * Used only to fill the logged URL template below, not the address that is actually loaded.
     */
    private final String TERMS_AND_CONDITIONS_DATA_DESC = "rules";

    @Bind(R.id.web_view)
    WebView webView;

    /**
     * Static entry point that lets any context open this screen with a plain explicit intent.
     */
    public static final void start(Context context) {
        context.startActivity(new Intent(context, TermsOfUseActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_and_conditions_layout);
        // Binding must follow setContentView, because webView is looked up in that layout and is
        // null until then.
        ButterKnife.bind(this);

        String url = "https://live.service.example/api/v3/html/rules";

        loadContentWithChecking(webView, url);

        // Logs the address built from the API template with "rules"; the page shown comes from the
        // literal url above.
        Logger.d(String.format(UserApi.HTML_INFORMATION_DATA_URL, TERMS_AND_CONDITIONS_DATA_DESC));
    }

    @OnClick(R.id.client_profilel_back)
    protected void handleBackClick() {
        onBackPressed();
    }

    private void loadContentWithChecking(WebView webView, String url) {
        // With no connection the web view is left empty and the base activity's error display gets
        // a NoInternetException.
        if (!ConnectionUtils.isOnline(getContext())) {
            showError(new NoInternetException());
        } else {
            webView.loadUrl(url);
        }
    }
}
