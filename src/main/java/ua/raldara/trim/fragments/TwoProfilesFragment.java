/*
 * Shows a screen with two actions: move to the other role's profile setup, or log out to register
 * with another email. onCreateView binds the views, init reads the arguments and fetches the key
 * store manager, and initUi labels the role button. become() reads the role through
 * keyStoreManager, so it depends on init having run first.
 */
package ua.raldara.trim.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.tools.PreferenceUser;

public class TwoProfilesFragment extends BaseFragment {

    private static final String FRAGMENT_BUNDLE = "bundle";
    public static final String CREATING_SECOND_PROFILE_FLAG = "creating_second_profile";

    private long userId;
    public static final int KEY_REQUEST_CODE = 1;


    @Bind(R.id.tv_become)
    TextView becomeButtonText;

    private IKeyStoreManager keyStoreManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.two_profile, container, false);
        ButterKnife.bind(this, parentLayout);
        init();
        initUi();
        return parentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @OnClick(R.id.tv_become)
    public void become() {
        // A master is sent to client registration and any other role to master profile editing.
        // The current activity is then finished, so it is not left behind the new screen.
        if(keyStoreManager.getRole() == Roles.MASTER){
            ClientRegistrationActivity.start(getContext());
        }else {
            MasterEditProfileActivity.start(getContext());
        }
        getActivity().finish();
    }

    @OnClick(R.id.tv_reg_another_email)
    public void tv_reg_another_email(){
        ModuleManager.getDefaultModuleManager().getLocalManagers().getLogoutUtils().logout(getChildFragmentManager());
    }

    private void init() {
        if(getArguments() != null){
            // userId stays 0 when there are no arguments or when the key is missing.
            userId = getArguments().getLong("KEY_CLIENT_ID", 0);
        }
        keyStoreManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
    }

    private void initUi() {
        // The label is chosen from the doer flag kept in stored preferences.
        if (PreferenceUser.isDoer(getActivity())) {
            becomeButtonText.setText(getResources().getString(R.string.become_client_1));
        } else {
            becomeButtonText.setText(getResources().getString(R.string.become_doer_2));
        }
    }

}
