/*
 * Shows the master search filter screen: price range, rating range, date, distance, sort order and
 * service categories. Each user change goes to a presenter, and the presenter redraws the screen
 * through the IMasterSearchFilterView callbacks. The screen is opened for a result with a
 * SearchRequestModel extra. When the presenter calls setOnResult, the updated model is returned
 * under the same key and the screen closes. Views are bound in onCreate, then in onStart the
 * presenter is attached before the two seek-bar listeners are installed.
 */
package pro.i_it.trim.ui.search.master.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvenex.dualseekbarlibrary.DualSeekBar;
import com.norvenex.dualseekbarlibrary.listener.DualProgressChangedListener;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.search.SearchRequestModel;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.custom.StarsView;
import pro.i_it.trim.ui.search.master.filter.interfaces.IMasterSearchFilterPresenter;
import pro.i_it.trim.ui.search.master.filter.interfaces.IMasterSearchFilterView;
import pro.i_it.trim.ui.search.master.select.sort_type.model.SortedTypeModel;

public class MasterSearchFilterActivity extends BaseActivity implements IMasterSearchFilterView {

	@Bind(R.id.view_master_search_money_range_bar)
	protected DualSeekBar moneyRangeSeekbar;

	@Bind(R.id.view_master_search_money_min)
	protected TextView minMoney;
	@Bind(R.id.view_master_search_money_max)
	protected TextView maxMoney;

	@Bind(R.id.view_master_search_filter_date_text)
	protected TextView dataTextView;

	@Bind(R.id.view_master_search_star_range_dual_seek_bar)
	protected DualSeekBar ratingSeekBar;

	@Bind(R.id.view_master_search_star_start)
	protected StarsView  starStar;
	@Bind(R.id.view_master_search_star_end)
	protected StarsView  endStar;

	@Bind(R.id.view_master_search_filter_service_left)
	protected TextView serviceLeft;

	@Bind(R.id.view_master_search_filter_service_right)
	protected TextView serviceRight;

	@Bind(R.id.view_master_search_filter_location_text)
	protected TextView locationText;

	@Bind(R.id.view_master_search_filter_sort_text)
	protected TextView  sortedTypeText;

	@Bind(R.id.view_master_search_money_done)
	protected Button  done;

	@Bind(R.id.view_distance_clear)
	protected TextView  clear;

	@Bind(R.id.view_master_search_money_max_currency)
	protected TextView maxCurrency;

	@Bind(R.id.view_master_search_money_min_currency)
	protected TextView minCurrency;


	/**
	 * Created in onCreate and used from onStart on; null before onCreate.
	 */
	private IMasterSearchFilterPresenter presenter;

	/**
	 * The same key is used for the model in the launching intent and in the result intent, so the
	 * caller reads the result back with it.
	 */
	public static final String SEARCH_PARAMS = "searchParams";


	/**
	 * id is the request code, so the caller's onActivityResult receives the filter result under
	 * that same code.
	 */
	public static void start(Activity context, int id, SearchRequestModel searchRequestModel) {
		Intent intent = new Intent(context, MasterSearchFilterActivity.class);
		intent.putExtra(SEARCH_PARAMS, searchRequestModel);
		context.startActivityForResult(intent, id);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_master_search_filter);

		presenter = new MasterSearchFilterPresenter();
		// Must follow setContentView, because binding looks up required views in the inflated
		// layout and would throw if it was not set.
		ButterKnife.bind(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returning from another screen, and always before the
		// seek-bar listeners below are attached.
		presenter.init(this);
		initRating();
		initMoney();
	}

	private void initRating() {
		// The left thumb feeds the minimum rating and the right thumb the maximum; progress is
		// passed unconverted, so the presenter owns any scaling to stars.
		ratingSeekBar.setProgressChangedListener(new DualProgressChangedListener() {
			@Override
			public void onLeftThumbProgressChanged(double progress) {
				presenter.setMinRating(progress);
			}

			@Override
			public void onRightThumbProgressChanged(double progress) {
				presenter.setMaxRating(progress);
			}
		});
	}

	@Override
	public void setMoneySeekbarPercentage(double leftThumbPercentage, double rightThumbPercentage) {
		// Takes the positions of both thumbs as percentages of the bar, letting the presenter
		// place them without knowing the bar's pixel size.
		moneyRangeSeekbar.setPercentage(leftThumbPercentage, rightThumbPercentage);
	}

	@Override
	public void setRatingSeekbarPercentage(double leftThumbPercentage, double rightThumbPercentage) {
		ratingSeekBar.setPercentage(leftThumbPercentage, rightThumbPercentage);
	}

	/**
	 * Both values are drawn as plain digits with no grouping, for example 1500 becomes "1500"; the
	 * currency symbol lives in separate labels.
	 */
	@Override
	public void drawMoneyValues(long minMoney, long maxMoney) {
		drawMinMoneyValue(minMoney);
		drawMaxMoneyValue(maxMoney);
	}

	@Override
	public void drawMinMoneyValue(long minMoneyValue) {
		minMoney.setText(Long.toString(minMoneyValue));
	}

	@Override
	public void drawMaxMoneyValue(long maxMoneyValue) {
		maxMoney.setText(Long.toString(maxMoneyValue));
	}

	@Override
	public void drawMinRating(float rating) {
		starStar.setStars(rating);
	}

	@Override
	public void drawMaxRating(float rating) {
		endStar.setStars(rating);
	}

	@Override
	public void setRating(float ratingMin, float ratingMax) {
		drawMinRating(ratingMin);
		drawMaxRating(ratingMax);
	}

	private void initMoney() {
		// As with rating, left thumb is the lower price and right thumb the upper price, each
		// reported on every move.
		moneyRangeSeekbar.setProgressChangedListener(new DualProgressChangedListener() {
			@Override
			public void onLeftThumbProgressChanged(double progress) {
				presenter.setMinPrice(progress);
			}



			@Override
			public void onRightThumbProgressChanged(double progress) {
				presenter.setMaxPrice(progress);
			}
		});
	}

	@OnClick(R.id.view_distance_select_back)
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@OnClick(R.id.view_master_search_filter_date_layout)
	public void calendarOnClick() {
		presenter.calendarOnClick();
	}

	@OnClick(R.id.view_master_search_filter_location_layout)
	public void distanceOnClick() {
		presenter.distanceOnClick();
	}

	@OnClick(R.id.view_master_search_filter_sort_layout)
	public  void sortTypeOnClick() {
		presenter.sortTypeOnClick();
	}

	@OnClick(R.id.view_master_search_filter_service_layout)
	public void categoryOnClick() {
		presenter.categoryOnClick();
	}

	@Override
	public void setData(String data) {
		dataTextView.setText(data);
	}

	@Override
	public void setOnResult(SearchRequestModel searchRequestModel) {
		// A fresh intent carries only the model under SEARCH_PARAMS; RESULT_OK plus finish returns
		// it to the activity that called start.
		Intent intent = new Intent();
		intent.putExtra(SEARCH_PARAMS, searchRequestModel);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void updateCategory(ArrayList<Long> subcategory) {
		serviceLeft.setText(R.string.selected);
		// An empty list shows the "all" string; otherwise the count is shown, for example three
		// subcategories display "3".
		serviceRight.setText(subcategory.size() == 0 ? getString(R.string.all) : Integer.toString(subcategory.size()));
	}

	@OnClick(R.id.view_master_search_money_done)
	public void done() {
		presenter.done();
	}

	@OnClick(R.id.view_distance_clear)
	public void clear() {
		presenter.clear();
	}

	@Override
	public void updateDistance(long distance) {
		// Zero or any negative distance means no limit; a positive value is shown with the km
		// string appended, so 5 becomes "5" followed by that string.
		if(distance <= 0) {
			locationText.setText(getString(R.string.any_distance));
		}
		else {
			locationText.setText(distance + getString(R.string.km));
		}
	}

	@Override
	public void updateSortedType(SortedTypeModel sortedTypeModel) {
		sortedTypeText.setText(sortedTypeModel.getLocalizeText(this));
	}

	@Override
	public void updatePreSearch(Integer count) {
		// The done button's label shows how many results the current filters would give, formatted
		// into the search_count string.
		done.setText(String.format(getString(R.string.search_count), count));
	}

	@Override
	public void clearPrice() {
		moneyRangeSeekbar.clear();
	}

	@Override
	public void clearRating() {
		ratingSeekBar.clear();
	}

	@Override
	public void setCurrency(String currencyText) {
		// Writes the currency only when both labels are bound, so a call that comes before binding
		// or after unbinding is silently ignored.
		if(minCurrency != null && maxCurrency != null) {
			minCurrency.setText(currencyText);
			maxCurrency.setText(currencyText);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from screens this activity opened are forwarded after the base handling, so the
		// presenter can apply the chosen values.
		presenter.onActivityResult(requestCode, resultCode, data);
	}
}
