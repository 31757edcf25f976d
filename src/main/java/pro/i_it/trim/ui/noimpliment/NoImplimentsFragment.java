package pro.i_it.trim.ui.noimpliment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.interfaces.IShowDrawer;

/**
 * Placeholder page for a section that is not available yet.
 */
public class NoImplimentsFragment extends BaseFragment {

    public NoImplimentsFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_no_impliments, container, false);
        view.findViewById(R.id.view_no_impliments_drawer).setOnClickListener(v -> onDrawerButtonClick());
        return view;
    }

    public void onDrawerButtonClick() {
        // Same as NotRegistration: a host with a drawer opens it, any other host goes back.
        if (getActivity() instanceof IShowDrawer) {
            ((IShowDrawer) getActivity()).setShowDrawer();
        } else {
            getActivity().onBackPressed();
        }
    }
}
