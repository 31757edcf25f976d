/*
 * Fragment that shows a user's images in a two-column grid and leaves the logic to a
 * GridGalleryPresenter. onCreateView binds the views, builds the adapter, sends item clicks to
 * gridOnClick and then calls presenter.inti with this fragment. onResume calls presenter.onResume,
 * and button clicks and activity results are passed on as well. The presenter then calls back into
 * the view methods here to fill the grid, switch the empty layout, show or hide edit, set the back
 * icon and open the upload-limit dialog.
 */
package pro.i_it.trim.ui.gallery.grid_gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.dialog.GalleryLimitDialog;
import pro.i_it.trim.ui.gallery.grid_gallery.interfaces.IGridGalleryPresenter;
import pro.i_it.trim.ui.gallery.grid_gallery.interfaces.IGridGalleryView;
import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;

/**
 * Fragment to show images
 */

public class GridGalleryFragment
        extends BaseFragment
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

    /** layout to show if no media*/
    @Bind(R.id.view_grid_empty_layout)
    protected LinearLayout emptyLayout;

    /**
     * onCreateView override method
     * show {@param R.layout.view_grid_images}
     *
     * @param inflater - object layout
     * @param container - container
     * @param savedInstanceState - state of fragment
     * */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view. The bind
        // must use this view because the bound fields live inside it.
        View view = inflater.inflate(R.layout.view_grid_images, container, false);
        ButterKnife.bind(this, view);

        adapter = new GridImageAdapter();
        // Each item click goes straight to the presenter with the GridImageModel and its position.
        adapter.setOnItemClickListener(presenter::gridOnClick);

        // Two columns, vertical scroll, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // inti runs last, so if it calls back into showUserImageGallery, the adapter and
        // emptyLayout already exist.
        presenter.inti(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /**
     * return doer ID
     *
     * @return - doer ID or 0
     * */
    @Override
    public Integer getDoerId() {
        // Bundle.getInt returns 0 when "userId" is absent, which is the 0 case in the comment
        // above.
        return getArguments().getInt("userId");
    }

    /**
     * show list with images
     *
     * @param wrapper - list of images
     * */
    @Override
    public void showUserImageGallery(ArrayList<GridImageModel> wrapper) {
        adapter.update(wrapper);
        // The placeholder tracks the list size: 0 items makes it VISIBLE, and 3 items makes it
        // GONE so it takes no space.
        emptyLayout.setVisibility(wrapper.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * show back/burger icon
     * */
    @Override
    public void setBackIcon(int res){
        // Shows whichever drawable resource the presenter passes, such as a back or burger icon.
        back.setImageResource(res);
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
        // The base fragment handles the result first, then the presenter gets the same request
        // code, result code and data.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setVisibleEdit(boolean isVisible) {
        // INVISIBLE keeps the button's slot in the layout so the header does not shift, and
        // clickability follows visibility.
        edit.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        edit.setClickable(isVisible);
    }

    @Override
    public void showLimitDialog(int maxFileToUpload) {
        GalleryLimitDialog limitDialog = new GalleryLimitDialog();
        Bundle bundle = new Bundle();
        // The string resource is used as a format filled with maxFileToUpload (10 gives the
        // message with 10), and the dialog reads it under "infomessage".
        bundle.putString("infomessage", String.format(getContext().getString(R.string.limit_folder), maxFileToUpload));
        limitDialog.setArguments(bundle);
        limitDialog.setCancelable(true);
        // The child fragment manager ties the dialog to this fragment's lifecycle rather than the
        // host activity's.
        limitDialog.show(getChildFragmentManager(), "ErrorDialog");
    }
}
