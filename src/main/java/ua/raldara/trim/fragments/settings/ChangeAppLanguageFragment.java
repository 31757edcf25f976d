/*
 * Shows the language settings screen, whose only action here is going back: onCreateView inflates
 * change_language_layout, binds backButton, recolors it and keeps the root in parentLayout, and a
 * click on client_profilel_back asks the activity to go back.
 */
package ua.raldara.trim.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.fragments.BaseFragment;

public class ChangeAppLanguageFragment extends BaseFragment {

    @Bind(R.id.img_back)
    ImageSVG backButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentLayout = inflater.inflate(R.layout.change_language_layout, container, false);
        ButterKnife.bind(this,parentLayout);
        // Must follow bind, since backButton is unset before it.
        backButton.changeColor(R.color._accent, R.color._white);
        return parentLayout;
    }

    @OnClick({R.id.client_profilel_back})
    protected void handleBackClick(){
        getActivity().onBackPressed();
    }
}
