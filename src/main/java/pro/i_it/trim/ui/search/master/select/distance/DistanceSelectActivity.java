/*
 * Shows a list of distance options, lets the user pick one and returns the choice to the caller.
 * start packs the option list and the current selection into the intent and launches for result.
 * onCreate reads them back, binds views and feeds a DistanceAdapter. onDone returns the adapter's
 * selection with RESULT_OK, while back finishes without setting a result.
 */
package pro.i_it.trim.ui.search.master.select.distance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.activity.BaseActivity;

public class DistanceSelectActivity extends BaseActivity {

    /**
     * Built once in the static block from 1, 2, 5, 10 and 25 and wrapped as unmodifiable, so
     * callers can read it but any add or remove throws.
     */
    public static final List<Long> DEFAULT_DISTANCE;

    /**
     * This key carries the option list into the activity and also carries the selected value back
     * in the result intent.
     */
    public static final String DISTANCES = "distances";
    public static final String DISTANCES_SELECT = "distancesSelect";

    static {
        List<Long> distances = new ArrayList<>();
        distances.add(1l);
        distances.add(2l);
        distances.add(5l);
        distances.add(10l);
        distances.add(25l);
        DEFAULT_DISTANCE = Collections.unmodifiableList(distances);
    }

    @Bind(R.id.view_distance_select_recycle)
    protected RecyclerView recyclerView;

    private DistanceAdapter distanceAdapter;
    private List<Long> distance;
    private long distanceSelect;

    public static void start(Activity fragment, int id, List<Long> distance, long distanceSelect) {
        Intent intent = new Intent(fragment, DistanceSelectActivity.class);
        // The cast throws ClassCastException if the given List implementation is not Serializable.
        intent.putExtra(DISTANCES, (Serializable) distance);
        intent.putExtra(DISTANCES_SELECT, distanceSelect);
        fragment.startActivityForResult(intent, id);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_distance_select);

        distance = (List<Long>) getIntent().getSerializableExtra(DISTANCES);
        // Falls back to 0 when the caller supplied no selection extra.
        distanceSelect = getIntent().getLongExtra(DISTANCES_SELECT, 0);
        // Throws NullPointerException if the activity was launched without the DISTANCES extra, so
        // it must be started through start.
        Logger.d("Distance " + this.distance.size());
        // Must follow setContentView so the views exist, and precede any use of recyclerView.
        ButterKnife.bind(this);

        distanceAdapter = new DistanceAdapter(this).
                update(this.distance).
                setSelect(distanceSelect);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(distanceAdapter);
    }

    @OnClick(R.id.view_distance_select_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.view_distance_select_done)
    public void onDone() {
        Intent intent = new Intent();
        intent.putExtra(DISTANCES, distanceAdapter.getDistanceSelected());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
