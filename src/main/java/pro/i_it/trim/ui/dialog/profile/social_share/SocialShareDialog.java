/*
 * Shows a list of share options in a borderless dialog and passes a tapped option to a
 * caller-supplied listener. The adapter is created together with the dialog object, so putShare
 * and putInClickListener can be called before the view exists. onCreateView then attaches that
 * same adapter, which already holds the data and listener. onCreateView also copies several
 * fragment arguments into fields.
 */
package pro.i_it.trim.ui.dialog.profile.social_share;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;

import ua.raldara.trim.dialogs.BaseDialog;
import ua.raldara.trim.fragments.FactoryFragment;

public class SocialShareDialog extends BaseDialog {

    public static final String FRAGMENT_ID = "mFragmentID";
    public static final String FRAGMENT_DATA = "fragmentData";
    private Serializable fragmentData;
    public static final String SERVICE_REQUEST = "mServiceRequest";

    public static final String ISBACK = "isback";

    public static final String INFOMESSAGE = "infomessage";

    @Bind(R.id.dialog_social_share_recycle)
    RecyclerView recyclerView;

    private View parent;

    private Bundle mBundle;
    private boolean isBack;

    private FactoryFragment.ID mFragmentID;

    /**
     * The adapter is created at construction rather than in onCreateView, so data and a listener
     * handed over early are kept.
     */
    private SocialAdapter adapter = new SocialAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parent = inflater.inflate(R.layout.dialog_social_share, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this, parent);
        mBundle = getArguments();
        // Without arguments these fields keep their defaults: isBack is false, and mFragmentID and
        // fragmentData are null.
        if (mBundle != null) {
            String message = mBundle.getString(INFOMESSAGE);
            isBack = mBundle.getBoolean(ISBACK, false);
            // The value stored under FRAGMENT_ID must be a FactoryFragment.ID, otherwise this cast
            // throws ClassCastException.
            mFragmentID = (FactoryFragment.ID) mBundle.getSerializable(FRAGMENT_ID);
            fragmentData = (Serializable) mBundle.getSerializable(FRAGMENT_DATA);
        }
        // A default LinearLayoutManager lays the rows out in one vertical column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return parent;
    }

    /**
     * Replaces the shown options; a null list clears them, as SocialAdapter.update does.
     */
    public void putShare(List<SocialModel> socialModels) {
        adapter.update(socialModels);
    }

    public void putInClickListener(IOnItemClickListener<SocialModel> onItemClickListener) {
        adapter.putInClickListener(onItemClickListener);
    }
}
