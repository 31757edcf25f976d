/*
 * Declares a view contract that takes a pager adapter and exposes its child fragment manager.
 */
package pro.i_it.trim.ui.tub.interfaces;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import pro.i_it.trim.ui.interfaces.IBaseView;

public interface ITupView extends IBaseView {
    void setAdapter(PagerAdapter adapter);

    FragmentManager getChildFragmentManager();
}
