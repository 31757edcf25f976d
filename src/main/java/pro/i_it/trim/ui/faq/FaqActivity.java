/*
 * Shows an in-app help page in a web view with a back control. onCreate inflates the layout, binds
 * views, then loads a fixed page only when the device is online; otherwise it reports a
 * no-connection error and leaves the view empty.
 */
package pro.i_it.trim.ui.faq;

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

public class FaqActivity extends BaseActivity {

    /**
     * Plain launch with no extras and no result expected.
     */
    public static final void start(Context context){
        context.startActivity(new Intent(context, FaqActivity.class));
    }

    @Bind(R.id.web_view)
    WebView webView;

    private final String TERMS_AND_CONDITIONS_DATA_DESC = "rules";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_layout);

        // Must run before loadContentWithChecking, because binding is what assigns webView.
        ButterKnife.bind(this);

        String url = "https://live.service.example/api/v3/html/faq";

        loadContentWithChecking(webView, url);

        // Only logs the formatted information URL; this URL is never loaded.
        Logger.d(String.format(UserApi.HTML_INFORMATION_DATA_URL, TERMS_AND_CONDITIONS_DATA_DESC));
    }

    @OnClick(R.id.l_back)
    protected void handleBackClick(){
        onBackPressed();
    }

    private void loadContentWithChecking(final WebView webView, final String url){
        // When offline, the early return skips loadUrl, and nothing retries later.
        if(!ConnectionUtils.isOnline(getContext())){
            showError(new NoInternetException());
            return;
        }

        webView.loadUrl(url);
    }
}
