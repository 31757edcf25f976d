/*
 * Shows a four-page tutorial in a ViewPager with one indicator dot per page. onCreateView fills
 * arrayIMG with the dots, highlights the first one and attaches the adapter and page listener. On
 * each page change the listener recolors the old and new dots through the shared oldImg field and
 * switches the label to "move on" on the last page. skipTutorial sets the first-run flag and opens
 * the TUTORIAL_END screen.
 */
package ua.raldara.trim.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import mobi.lorviro.R;

import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.view.circle.CircleIIMG;

public class TutorialFragment extends BaseFragment {

	/**
	 * PAGER_COUNT sizes both arrayIMG and the adapter, but onCreateView fills exactly four slots.
	 * Changing it therefore needs matching indicator fields.
	 */
	public static int PAGER_COUNT = 4;
	/**
	 * Argument key under which each page fragment receives its position.
	 */
	public static String NUMBER = "number";
	@Bind(R.id.indicator_0) CircleIIMG indicator_0;
	@Bind(R.id.indicator_1) CircleIIMG indicator_1;
	@Bind(R.id.indicator_2) CircleIIMG indicator_2;
	@Bind(R.id.indicator_3) CircleIIMG indicator_3;
	@Bind(R.id.txt_skip) TextView skipText;
	@Bind(R.id.pager) ViewPager pager;
	/**
	 * Holds the dot that is currently highlighted, so the next page change can reset it.
	 */
	private CircleIIMG oldImg;
	private CircleIIMG[] arrayIMG = new CircleIIMG[PAGER_COUNT];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.tutorial, container, false);
		ButterKnife.bind(this, view);
		arrayIMG[0] = indicator_0;
		arrayIMG[1] = indicator_1;
		arrayIMG[2] = indicator_2;
		arrayIMG[3] = indicator_3;
		// The first dot is highlighted by hand because the listener only reports later page
		// changes.
		oldImg = indicator_0;
		oldImg.setColor(ContextCompat.getColor(getActivity(), R.color._accent));
		PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);
		// With four pages, a limit of 3 keeps every page alive from any position, so pages are not
		// recreated while swiping.
		pager.setOffscreenPageLimit(3);
		return view;
	}

	@OnClick(R.id.txt_skip)
	public void skipTutorial() {
		PreferenceUser.setFirstRunFlag(getContext(), true);
		OneFragmentActivity.start(getContext(), FactoryFragment.ID.TUTORIAL_END);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		// Moving from page 0 to page 3 resets dot 0 to _black_25, colors dot 3 with _accent, and
		// sets the label to move_on because 3 equals arrayIMG.length - 1.
		public void onPageSelected(int position) {
			oldImg.setColor(ContextCompat.getColor(getActivity(), R.color._black_25));
			oldImg = arrayIMG[position];
			oldImg.setColor(ContextCompat.getColor(getActivity(), R.color._accent));
			if (position == arrayIMG.length - 1) {
				skipText.setText(getString(R.string.move_on));
			} else {
				skipText.setText(getString(R.string.skip));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

		@Override
		public void onPageScrollStateChanged(int state) { }
	};

	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position){
			Bundle bundle = new Bundle();
			bundle.putInt(NUMBER, position);
			Fragment fragment = new TutorialItemFragment();
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return PAGER_COUNT;
		}
	}
}
