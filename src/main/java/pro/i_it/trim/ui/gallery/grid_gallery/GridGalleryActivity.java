package pro.i_it.trim.ui.gallery.grid_gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.dialog.GalleryLimitDialog;
import pro.i_it.trim.ui.gallery.grid_gallery.interfaces.IGridGalleryPresenter;
import pro.i_it.trim.ui.gallery.grid_gallery.interfaces.IGridGalleryView;
import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;

/**
 * Activity to show images
 */

public class GridGalleryActivity
        extends BaseActivity
        implements IGridGalleryView {

    /** presenter for work with logic
     * */
    private IGridGalleryPresenter presenter = new GridGalleryPresenter();

    /** recyclerView to show list*/
    @Bind(R.id.view_grid_image_recycle)
    protected RecyclerView recyclerView;

    /** adapter to show data*/
    private GridImageAdapter adapter;

    /** back button*/
    @Bind(R.id.view_client_full_profile_info_back)
    protected ImageView back;

    /** add new images into gallery*/
    @Bind(R.id.view_client_full_profile_info_edit)
    protected ImageView edit;

    /**
     * start this activity
     *
     * @param context - context to start
     * @param userId - user whom the gallery belongs to
     * */
    public static void start(Context context, int userId){
        // The "userId" key must match the one getDoerId reads back.
        Intent intent = new Intent(context, GridGalleryActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * onCreate override method
     * show {@param R.layout.view_grid_images}
     *
     * @param savedInstanceState - state of activity
     * */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as GridGalleryFragment. Its empty-state view is not bound here.
        setContentView(R.layout.view_grid_images);

        ButterKnife.bind(this);

        back.setImageResource(R.drawable.ic_back);

        adapter = new GridImageAdapter();
        // Item clicks go straight to the presenter with the clicked model and its adapter
        // position.
        adapter.setOnItemClickListener(presenter::gridOnClick);

        // Two columns, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Called last so the adapter and bound views exist before the presenter can push data or
        // state into this view.
        presenter.inti(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is notified after the base class has resumed.
        presenter.onResume();
    }

    /**
     * return doer ID
     *
     * @return - doer ID or 0
     * */
    @Override
    public Integer getDoerId() {
        // Returns 0 when the activity was started without a "userId" extra.
        return getIntent().getIntExtra("userId", 0);
    }

    /**
     * show list with images
     *
     * @param wrapper - list of images
     * */
    @Override
    public void showUserImageGallery(ArrayList<GridImageModel> wrapper) {
        // There is no empty-state handling here, unlike GridGalleryFragment.
        adapter.update(wrapper);
    }

    /**
     * show back/burger icon
     * */
    @Override
    public void setBackIcon(int res){
        // do nothing
    }

    @Override
    public void setVisibleEdit(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the header layout the same whether or not editing is
        // allowed.
        edit.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        edit.setClickable(isVisible);
    }

    @Override
    public void showLimitDialog(int maxFileToUpload) {
        GalleryLimitDialog limitDialog = new GalleryLimitDialog();
        Bundle bundle = new Bundle();
        // The format string takes the limit as its one argument, so a limit of 10 puts 10 into the
        // message.
        bundle.putString("infomessage", String.format(getContext().getString(R.string.limit_folder), maxFileToUpload));
        limitDialog.setArguments(bundle);
        limitDialog.setCancelable(true);
        // Shown through the activity's own fragment manager.
        limitDialog.show(getSupportFragmentManager(), "ErrorDialog");
    }

    /**
     * click to back button
     * */
    @OnClick(R.id.view_client_full_profile_info_back)
    public void backOnClick(){
        presenter.backOnClick();
    }

    /**
     * click to add image button
     * */
    @OnClick(R.id.view_client_full_profile_info_edit)
    public void onClickAddPhoto(){
        presenter.onClickAddPhoto();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on after super, whatever its request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
