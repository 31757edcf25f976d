/*
 * Hosts a single fragment chosen by a FactoryFragment.ID carried in the launching Intent. The
 * static helpers put the id, an optional argument Bundle and optional Serializable data into the
 * Intent under fixed keys. onCreate reads them back and asks FactoryFragment for the fragment,
 * then sets its arguments. A fragment implementing IOneFragment also receives this activity as its
 * IOneFragmentView and the data. The fragment is then placed in the frame. Activity results are
 * passed to the fragment before the base class sees them.
 */
package pro.i_it.trim.ui.onefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.io.Serializable;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.onefragment.interfaces.IOneFragment;
import pro.i_it.trim.ui.onefragment.interfaces.IOneFragmentView;

import ua.raldara.trim.fragments.FactoryFragment;

public class OneFragmentActivity extends BaseActivity implements IOneFragmentView {
    /**
     * These keys are shared by every start helper and by onCreate; renaming one side alone makes
     * onCreate read null.
     */
    private static final String FRAGMENT_BUNDLE = "bundle";
    private static final String FRAGMENT_ID = "fragmentId";
    private static final String FRAGMENT_DATA = "data_fragment";

    /**
     * No bundle is put here, so onCreate reads null and the fragment gets null arguments.
     */
    public static void start(final Context context, final FactoryFragment.ID mFragmentID) {
        final Intent intent = new Intent(context, OneFragmentActivity.class);
        intent.putExtra(FRAGMENT_ID, mFragmentID);
        context.startActivity(intent);
    }

    /**
     * Builds the Intent without starting it, for callers that launch it themselves.
     */
    public static Intent getIntent(final Context context, final FactoryFragment.ID mFragmentID, final Bundle mBundle) {
        final Intent intent = new Intent(context, OneFragmentActivity.class);
        intent.putExtra(FRAGMENT_ID, mFragmentID);
        intent.putExtra(FRAGMENT_BUNDLE, mBundle);
        return intent;
    }

    public static void start(final Context context, final FactoryFragment.ID mFragmentID, final Bundle mBundle) {
        final Intent intent = new Intent(context, OneFragmentActivity.class);
        intent.putExtra(FRAGMENT_ID, mFragmentID);
        intent.putExtra(FRAGMENT_BUNDLE, mBundle);
        context.startActivity(intent);
    }

    /**
     * The request code comes back to the calling activity's onActivityResult when this activity
     * finishes with a result.
     */
    public static void startActivityForResult(final Activity context, final FactoryFragment.ID mFragmentID, final Bundle mBundle, final int requestCode) {
        final Intent intent = new Intent(context, OneFragmentActivity.class);
        intent.putExtra(FRAGMENT_ID, mFragmentID);
        intent.putExtra(FRAGMENT_BUNDLE, mBundle);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(final Activity context, final FactoryFragment.ID mFragmentID, final int requestCode) {
        final Intent intent = new Intent(context, OneFragmentActivity.class);
        intent.putExtra(FRAGMENT_ID, mFragmentID);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Only this overload stores data under FRAGMENT_DATA; with every other helper, putData
     * receives null.
     */
    public static <DataFragment extends Serializable> void startActivityForResult(final Activity context, final FactoryFragment.ID mFragmentID, final int requestCode, final DataFragment dataFragment) {
        final Intent intent = new Intent(context, OneFragmentActivity.class);
        intent.putExtra(FRAGMENT_ID, mFragmentID);
        intent.putExtra(FRAGMENT_DATA, dataFragment);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(final Context context, final FactoryFragment.ID mFragmentID, final Bundle mBundle, final FactoryFragment.ANIM anim) {
        final Intent intent = new Intent(context, OneFragmentActivity.class);
        intent.putExtra(FRAGMENT_ID, mFragmentID);
        intent.putExtra(FRAGMENT_BUNDLE, mBundle);
        context.startActivity(intent);
        // anim is not applied
    }

    public static void start(final Context context, final FactoryFragment.ID mFragmentID, final FactoryFragment.ANIM anim) {
        final Intent intent = new Intent(context, OneFragmentActivity.class);
        intent.putExtra(FRAGMENT_ID, mFragmentID);
        context.startActivity(intent);
        // anim is not applied
    }

    /**
     * Kept so onActivityResult can forward results to the hosted fragment.
     */
    private Fragment fragment;
    /**
     * Set only when the fragment implements IOneFragment; otherwise it stays null.
     */
    private IOneFragment oneFragment;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_one_fragment);

        // The ID was stored as a Serializable extra, so it is read back the same way and cast; a
        // missing extra yields null.
        final FactoryFragment.ID id = (FactoryFragment.ID) getIntent().getSerializableExtra(FRAGMENT_ID);
        // A Bundle is Parcelable, so the Bundle stored with putExtra can be read back with
        // getParcelableExtra.
        final Bundle bundle = getIntent().getParcelableExtra(FRAGMENT_BUNDLE);

        fragment = FactoryFragment.getFragment(getSupportFragmentManager(), id);
        // Arguments are set before the transaction commits, because a fragment that is already
        // active rejects setArguments.
        fragment.setArguments(bundle);
        if (fragment instanceof IOneFragment) {
            oneFragment = (IOneFragment) fragment;
            // init runs before putData, so an implementation already has its IOneFragmentView when
            // the data arrives.
            oneFragment.init(this);
            // oneFragment is a raw type, so the data is passed without a type check; its runtime
            // type must match what the fragment expects.
            oneFragment.putData(getIntent().getSerializableExtra(FRAGMENT_DATA));
        }
        // replace removes any fragment already in the frame before adding this one.
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.view_one_fragment_frame, fragment)
                                   .commit();

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The fragment sees the result first, including results for requests started directly
        // through this activity.
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


}
