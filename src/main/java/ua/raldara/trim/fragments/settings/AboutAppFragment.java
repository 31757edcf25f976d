/*
 * Shows the about screen. onCreateView inflates about_app_layout, has ButterKnife fill
 * textContentView from it, and loads a fixed remote HTML page into that WebView. The back control
 * hands off to the hosting activity's back handling, and the inflated root is kept in the
 * inherited parentLayout field as well as returned.
 */
package ua.raldara.trim.fragments.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import mobi.lorviro.R;

import ua.raldara.trim.fragments.BaseFragment;

public class AboutAppFragment extends BaseFragment {

    @Bind(R.id.text_content)
    WebView textContentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentLayout = inflater.inflate(R.layout.about_app_layout, container, false);
        // Binding has to come before loadUrl, because textContentView stays null until this call.
        ButterKnife.bind(this, parentLayout);

        String url = "https://app.example/api/v3/html/about";
        textContentView.loadUrl(url);
        return parentLayout;
    }

    @OnClick({R.id.client_profilel_back})
    protected void handleBackClick(){
        getActivity().onBackPressed();
    }

    /**
     * Builds a version suffix with a leading space: versionName 2.3 gives " 2.3", and a null or
     * empty name gives " 1.0". If the package lookup fails, the result is the empty string.
     */
    private String getAppVersionData(){
        String txt = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            if(version != null && version.length()>0){
                txt += " "+version;
            } else {
                txt += " 1.0";
            }

        } catch (PackageManager.NameNotFoundException e) {}

        return txt;
    }
}
