/*
 * Final tutorial screen where the user picks a role. Creating the view recolors both role icons,
 * calls MainActivity.clearApp and sets the first-run flag. Tapping either row stores the doer flag
 * (true or false) and then opens the registration screen.
 */
package ua.raldara.trim.fragments.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import mobi.lorviro.R;

import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.tools.PreferenceUser;

public class TutorialItemEndFragment extends BaseFragment {

	@Bind(R.id.img_client) ImageSVG img_client;
	@Bind(R.id.img_doer) ImageSVG img_doer;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		parentLayout = inflater.inflate(R.layout.tutorial_item_end,	container, false);
		ButterKnife.bind(this, parentLayout);

		// перекрашиваем значки
		img_client.changeColor(R.color._accent, R.color._white);
		img_doer.changeColor(R.color._accent, R.color._white);
		// This runs on every view creation, before any role is chosen.
		MainActivity.clearApp(getActivity());
		PreferenceUser.setFirstRunFlag(getActivity(), true);
		return parentLayout;
	}

	@OnClick(R.id.r_doer)
	public void doer() {
		PreferenceUser.setIsDoer(getActivity(), true);
		startRegistration();
	}

	@OnClick(R.id.r_client)
	public void client() {
		PreferenceUser.setIsDoer(getActivity(), false);
		startRegistration();
	}

	/**
	 * Sets the first-run flag again before opening the REGISTRATION screen, so both role handlers
	 * leave the same flag state.
	 */
	private void startRegistration() {
		PreferenceUser.setFirstRunFlag(getContext(), true);
		OneFragmentActivity.start(getContext(), FactoryFragment.ID.REGISTRATION);
	}
}
