/*
 * Lets the user pick one of three sort orders and returns it to the caller. start launches it for
 * result with no extras. onCreate builds the options, binds views and hands them to a
 * SortedTypeAdapter. onDone returns the adapter's selection under SORTED_TYPE with RESULT_OK, and
 * back finishes without result data.
 */
package pro.i_it.trim.ui.search.master.select.sort_type;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.local.interfaces.IGetContext;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.search.master.select.sort_type.model.SortedTypeModel;

public class SortedTypeActivity extends BaseActivity implements IGetContext{

    public static final String SORTED_TYPE = "sortedType";

    @Bind(R.id.view_distance_select_recycle)
    protected RecyclerView recyclerView;

    private SortedTypeAdapter sortedTypeAdapter;

    public static void start(Activity fragment, int id) {
        Intent intent = new Intent(fragment, SortedTypeActivity.class);
        fragment.startActivityForResult(intent, id);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_sort_type);

        // These keys must match the cases in SortedTypeModel.getLocalizeText, otherwise the raw
        // key string is what gets shown.
        ArrayList<SortedTypeModel> sortedTypeModels = new ArrayList<>();
        sortedTypeModels.add(new SortedTypeModel("topnear"));
        sortedTypeModels.add(new SortedTypeModel("distance"));
        sortedTypeModels.add(new SortedTypeModel("rating"));

        // Binding follows setContentView because the lookup needs the inflated layout, and it
        // precedes the adapter setup that uses recyclerView.
        ButterKnife.bind(this);
        sortedTypeAdapter = new SortedTypeAdapter(this)
                .update(sortedTypeModels);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sortedTypeAdapter);
    }

    @OnClick(R.id.view_distance_select_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.view_distance_select_done)
    public void onDone() {
        Intent intent = new Intent();
        intent.putExtra(SORTED_TYPE, sortedTypeAdapter.getSelected());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
