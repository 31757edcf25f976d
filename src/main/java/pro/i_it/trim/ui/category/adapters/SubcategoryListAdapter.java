/*
 * Feeds a ListScroll with removable subcategory rows, each showing a title and a delete icon. The
 * adapter owns one mutable list, which updateDataSet refills and getSubCategories exposes
 * directly. A click on the delete icon removes that entry, publishes the same list on
 * changeObservable so listeners see the new contents, and then refreshes the rows.
 */
package pro.i_it.trim.ui.category.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.category.SubCategory;

import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.listscroll.ListScrollAdapter;

public class SubcategoryListAdapter extends ListScrollAdapter<SubCategory> {

    private Context context;

    private List<SubCategory> subCategories;

    /**
     * A PublishSubject replays nothing, so only subscribers present at the time of a deletion
     * receive it.
     */
    private Subject<List<SubCategory>> changeObservable;

    public SubcategoryListAdapter(Context context, ListScroll listScroll) {
        super(listScroll);
        subCategories = new ArrayList<>();
        this.context = context;
        changeObservable = PublishSubject.create();
    }

    public Observable<List<SubCategory>> getChangeObservable() {
        return changeObservable;
    }

    /**
     * Returns the live list rather than a copy, so edits made through it change what the adapter
     * shows.
     */
    public List<SubCategory> getSubCategories() {
        return subCategories;
    }

    @Override
    public void updateDataSet(List<SubCategory> items) {
        // Null items leave the list empty. Any exception thrown by the refresh below is discarded.
        subCategories.clear();
        if (items != null) {
            subCategories.addAll(items);
        }
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return subCategories.size();
    }

    @Override
    public View getView(int position) {
        View v;
        // A new row is inflated on every call, and no view is reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.service_item, null);
        TextView textView = (TextView) v.findViewById(R.id.phones_item_masked_edit_text);
        ImageView img = (ImageView) v.findViewById(R.id.phones_item_delete);
        textView.setText(subCategories.get(position).getTitle());
        // The delete icon is registered with the base class, and its clicks are handled by id in
        // onClickView.
        controlClick(img);
        return v;
    }

    @Override
    public void onClickView(View view, View viewElrment, int position) {
        // Only a click on a child element is acted on, and of those only the delete icon. A null
        // element does nothing.
        if (viewElrment != null) {
            switch (viewElrment.getId()) {
                case R.id.phones_item_delete: {
                    subCategories.remove(position);
                    // Emits before the refresh, passing the adapter's own list instance rather
                    // than a copy.
                    changeObservable.onNext(subCategories);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
