/*
 * Shows a search field, a result list, a not-found panel and an auto-detect entry, and delegates
 * all logic to a presenter: AddressPresenter when started through startAddress, otherwise
 * LocationSelectPresenter. Every edit of the field sends the full text to presenter.search; the
 * presenter answers through update, setAutoSelect and setResult. setResult returns the chosen
 * model under LOCATION_RESULT and finishes the screen. onActivityResult and onDestroy are
 * forwarded to the presenter.
 */
package pro.i_it.trim.ui.autocomplete.location.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.ui.autocomplete.location.adapter.LocationAdapter;
import pro.i_it.trim.ui.autocomplete.location.interfaces.ILocationSelectPresenter;
import pro.i_it.trim.ui.autocomplete.location.interfaces.ILocationSelectView;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.base.activity.BaseActivity;

public class LocationSelectActivity extends BaseActivity implements ILocationSelectView,TextWatcher
{
    private static final String LOCATION = "location";
    private static final String TAG = LocationSelectActivity.class.getSimpleName();
    private static final String ADDRESS = "address";
    @Bind(R.id.view_auto_complete_location_recycle)
    protected RecyclerView recycler;
    @Bind(R.id.view_auto_complete_location_edit_text)
    protected EditText editText;
    @Bind(R.id.view_auto_complete_location_auto_detect_text)
    protected TextView autoDetect;
    @Bind(R.id.view_auto_complete_location_not_fount_layout)
    protected LinearLayout notFoundLayout;

    private LocationAdapter adapter;

    private ILocationSelectPresenter presenter;

    private static final String LOCATION_TYPE = "type";
    /**
     * Result extra key, equal to LocationModel's simple class name; callers read the chosen
     * location with this key.
     */
    public static final String LOCATION_RESULT = LocationModel.class.getSimpleName();

    public LocationSelectActivity()
    {
        super();
    }

    /**
     * Starts without a request code, so the result set in setResult is not delivered to the
     * caller.
     */
    public static void startLocation(Context context)
    {
        context.startActivity(new Intent(context,LocationSelectActivity.class));
    }

    public static void startLocation(Activity context,int requestResult)
    {
        context.startActivityForResult(new Intent(context,LocationSelectActivity.class),requestResult);
    }

    /**
     * Adds type ADDRESS, the only extra that initPresenter checks.
     */
    public static void startAddress(Activity context, int requestResult)
    {
        Intent intent = new Intent(context,LocationSelectActivity.class);
        intent.putExtra(LOCATION_TYPE,ADDRESS);
        context.startActivityForResult(intent,requestResult);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_auto_complete_location);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; initPresenter runs last because init calls back into the bound views.
        ButterKnife.bind(this);
        initView();
        initPresenter();
    }

    private void initPresenter()
    {
        // getString returns null when the type extra is missing, and ADDRESS.equals(null) is
        // false, so that case falls through to LocationSelectPresenter.
        if (getIntent().getExtras() != null && ADDRESS.equals(getIntent().getExtras().getString(LOCATION_TYPE)))
        {
            presenter = new AddressPresenter();
        }else {
            presenter = new LocationSelectPresenter();
        }
        presenter.init(this);
    }

    private void initView()
    {
        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(mLayoutManager);
        editText.addTextChangedListener(this);

        adapter = new LocationAdapter();
        // The clicked position is not used; only the model is passed on.
        adapter.setClickListener((locationModel, position) -> {
            presenter.onItemClick(locationModel);
        });

        recycler.setAdapter(adapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @OnClick(R.id.view_auto_complete_location_auto_detect_click)
    void autoDetectOnClick()
    {
        presenter.autoDetectOnClick();
    }

    @OnClick(R.id.view_auto_complete_location_back)
    void back()
    {
        presenter.back();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Fires on every edit, deletions included, so each keystroke starts a new search with the
        // whole current text, an empty string as well.
        presenter.search(s.toString());
    }

    @Override
    public void update(List<LocationModel> list)
    {
        adapter.update(list);
        // A null or empty list shows the not-found panel; a list of size 3 hides it.
        notFoundLayout.setVisibility(list != null && list.size() > 0 ?View.GONE : View.VISIBLE);
    }

    @Override
    public void setResult(LocationModel locationModel) {

        Intent intent = new Intent();
        intent.putExtra(LOCATION_RESULT, locationModel);
        // This is Activity's two-argument setResult, not the one-argument override it sits in.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setAutoSelect(String string)
    {
        autoDetect.setText(string);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the presenter handle the CONFIRM result from the pin-map screen.
        presenter.onActivityResult(requestCode,resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        presenter.onDestroy();
    }
}
