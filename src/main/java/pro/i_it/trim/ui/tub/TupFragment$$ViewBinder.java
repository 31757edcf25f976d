/*
 * Connects TupFragment to its pager layout: it stores the ViewPager, four tab icons and four tab
 * containers in the fragment's fields. Page selection on the pager is forwarded to onPageChange
 * with the new position. The arrays are built in order tab 1 to tab 4, so array index i matches
 * pager page i, which the fragment relies on when it tints icons and switches pages. unbind
 * releases all three fields.
 */
package pro.i_it.trim.ui.tub;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class TupFragment$$ViewBinder<T extends TupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_main_pager, "field 'pager' and method 'onPageChange'");
    target.pager = finder.castView(view, R.id.view_main_pager, "field 'pager'");
    ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageChange(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    // Order matters: index 0 is tab 1, and so on up to index 3, matching the four adapter pages.
    target.tubImageViews = finder.arrayOf(
        finder.<ImageView>findRequiredView(source, R.id.view_main_pager_tup_1, "field 'tubImageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.view_main_pager_tup_2, "field 'tubImageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.view_main_pager_tup_3, "field 'tubImageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.view_main_pager_tup_4, "field 'tubImageViews'")
    );
    target.tubLayoutViews = finder.arrayOf(
        finder.<LinearLayout>findRequiredView(source, R.id.view_main_pager_tup_1_layout, "field 'tubLayoutViews'"), 
        finder.<LinearLayout>findRequiredView(source, R.id.view_main_pager_tup_2_layout, "field 'tubLayoutViews'"), 
        finder.<LinearLayout>findRequiredView(source, R.id.view_main_pager_tup_3_layout, "field 'tubLayoutViews'"), 
        finder.<LinearLayout>findRequiredView(source, R.id.view_main_pager_tup_4_layout, "field 'tubLayoutViews'")
    );
  }

  /**
   * The page-change listener set on the pager is not removed; only the fragment's references are
   * dropped.
   */
  @Override public void unbind(T target) {
    target.pager = null;
    target.tubImageViews = null;
    target.tubLayoutViews = null;
  }
}
