/*
 * Shows the terms and conditions as a web page. onCreateView binds the layout, swaps the header
 * icon to a back arrow when the screen is opened from settings, and loads the rules page into the
 * WebView. Tapping the back area hands off to the activity's back handling.
 */
package ua.raldara.trim.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import mobi.lorviro.R;

import ua.raldara.trim.fragments.BaseFragment;

public class TermsAndConditionsFragment extends BaseFragment {
    public static final String KEY_IS_OPEN_FROM_SETTING = "isOpenFromSettings";
    /**
     * Path suffix appended to the server's HTML endpoint to select the rules page.
     */
    private final String TERMS_AND_CONDITIONS_DATA_DESC = "rules";

    @Bind(R.id.web_view)
    protected WebView webView;

    @Bind(R.id.img_back)
    protected ImageView burger;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentLayout = inflater.inflate(R.layout.terms_and_conditions_layout, container, false);

        ButterKnife.bind(this, parentLayout);

       // Arguments must be set here. Without the flag the default is false, and the layout's own
       // icon stays.
       boolean isOpenedFromSettingsScreen = getArguments().getBoolean(KEY_IS_OPEN_FROM_SETTING, false);
        if (isOpenedFromSettingsScreen){
            burger.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_back));
        }
        webView.loadUrl("https://live.service.example/api/v3/html/" + TERMS_AND_CONDITIONS_DATA_DESC);

        return parentLayout;
    }

    @OnClick(R.id.client_profilel_back)
    protected void handleBackClick() {
        getActivity().onBackPressed();
    }
}
