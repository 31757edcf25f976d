/*
 * Shows the client's category list with a search row on top. onCreateView loads categories from
 * the local database when none are held, adds the search header and fills the list through
 * CategoryListAdapter. A tap opens OneFragmentActivity, either with the global doer search or with
 * the doers of the tapped category. It then requests client data through UserDataManager and
 * passes the list and spinner to showPageContent.
 */
package ua.raldara.trim.fragments.client;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.trim.adapters.CategoryListAdapter;
import ua.raldara.trim.fragments.BaseAnimationFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.storage.userlayer.UserDataManager;
import ua.raldara.trim.tools.PreferenceUser;

public class ClientMainFragment extends BaseAnimationFragment {

    @Bind(R.id.listview) ListView listView;
    @Bind(R.id.loading_spinner) ProgressBar progressBar;

    private List<WorkCategory> categories;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        super.onCreateView(inflater, container, savedInstanceState );
        parentLayout = inflater.inflate(R.layout.list_without_divider, container, false);
        ButterKnife.bind(this, parentLayout);
        listView.setVisibility( View.GONE );

        // The field outlives view recreation, so the database is read again only while the list is
        // null or empty.
        if ( categories == null || categories.size() == 0 ) {
            categories = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao().getAll();
        }

        /*
         * Поиск мастера
         * */
        View header = inflater.inflate( R.layout.search_header, null );
        header.findViewById( R.id.subheader ).setVisibility( View.GONE );
        ( (TextView)header.findViewById( R.id.search ) ).setText( getString( R.string.search_master ) );
        // The header is added before setAdapter, as older Android versions require, and it takes
        // position 0.
        listView.addHeaderView( header );

        CategoryListAdapter categoryListAdapter = new CategoryListAdapter( getActivity(), categories );
        listView.setAdapter( categoryListAdapter );
        listView.setOnItemClickListener( ( parent, view, position, id ) -> {
            if ( position == 0 ) {
                Bundle bundle = new Bundle();
                bundle.putString( "url", UserApi.GLOBAL_DOER_SEARCH_URL );
                OneFragmentActivity.start( getContext(), FactoryFragment.ID.SEARCH, bundle );
            } else if ( position != ( categories.size() + 1 ) ) {
                Bundle bundle = new Bundle();
                // Once a header exists, getAdapter returns a wrapper whose getItem already skips
                // it, so position 1 yields the first category.
                bundle.putSerializable( "category", (WorkCategory) listView.getAdapter().getItem( position ) );
                PreferenceUser.setSelectYearMonthClient( getActivity(), -1 );
                OneFragmentActivity.start( getContext(), FactoryFragment.ID.CLIENT_DOERS_LIST, bundle );
            }
        } );

        getCurrentUserData();
        showPageContent(listView, progressBar);
        return parentLayout;
    }

    private void getCurrentUserData() {
        UserDataManager.readClient(this, null);
    }
}
