/*
 * Presents sub-categories in a plain Dialog for multi-selection and hands the chosen ids to a
 * DoneListener. Callers construct it, then chain update to supply the rows and preselected ids,
 * and setOnItemClickListener to receive the result. The done image reports the adapter's selection
 * and closes the dialog. The cancel image, and any other path that calls cancel, only closes it.
 */
package pro.i_it.trim.ui.dialog.sub_category;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Set;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.category.SubCategory;

public class SubCategoryDialog extends Dialog {
    @Bind(R.id.dialog_subcategory_select_recycle)
    protected RecyclerView recyclerView;

    private SubCategoryAdapter subCategoryAdapter;

    private DoneListener onItemClickListener;

    public SubCategoryDialog(@NonNull Context context) {
        super(context);
        init();
    }

    protected SubCategoryDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    protected SubCategoryDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Every constructor runs this method. setContentView must come first so that
     * ButterKnife.bind(this) can find the RecyclerView and the click targets in the dialog's
     * content.
     */
    private void init() {
        setContentView(R.layout.dialog_subcategory_select);
        ButterKnife.bind(this);
        subCategoryAdapter = new SubCategoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(subCategoryAdapter);
    }

    public SubCategoryDialog update(ArrayList<SubCategory> subCategories, Set<Long> selected) {
        subCategoryAdapter.update(subCategories, selected);
        return this;
    }

    public SubCategoryDialog setOnItemClickListener(DoneListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @OnClick(R.id.img_done)
    public void done() {
        if (onItemClickListener != null) {
            // The listener receives the adapter's own set, not a copy. The dialog is dismissed
            // whether or not a listener was set.
            onItemClickListener.done(subCategoryAdapter.getSelectedItem());
        }
        dismiss();
    }

    /**
     * This overrides Dialog.cancel without calling super, so the OnCancelListener given to the
     * third constructor is not run from here. A back press on a cancelable dialog also reaches
     * this method.
     */
    @Override
    @OnClick(R.id.img_cancel)
    public void cancel() {
        dismiss();
    }

    public interface DoneListener {
        void done(Set<Long> selected);
    }

}
