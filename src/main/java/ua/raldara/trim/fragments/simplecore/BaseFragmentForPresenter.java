/*
 * Template base for fragments driven by a presenter. Subclasses supply the layout id and the
 * presenter hooks. onCreateView inflates and binds the views before bindPresenter runs, so the
 * presenter sees ready fields. onDestroyView unbinds the presenter before the base class tears the
 * view down.
 */
package ua.raldara.trim.fragments.simplecore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import ua.raldara.trim.fragments.BaseFragment;

public abstract class BaseFragmentForPresenter extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        int layoutId = getLayoutResourceId();
        parentLayout = inflater.inflate(layoutId, container, false);
        ButterKnife.bind(this, parentLayout);
        bindPresenter();
        return parentLayout;
    }

    @Override
    public void onDestroyView() {
        // The presenter is released first, while the views still exist, so it does not act on a
        // destroyed view.
        unbindPresenter();
        super.onDestroyView();
    }

    protected abstract int getLayoutResourceId();
    protected abstract void bindPresenter();
    protected abstract void unbindPresenter();
}
