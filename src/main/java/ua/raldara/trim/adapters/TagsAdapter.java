/*
 * Shows tag strings as rows in a ListScroll, each row inflated from tag_item with a delete icon.
 * The adapter keeps its own list: the constructor copies into it, updateDataSet replaces its
 * contents, addTag appends to it, and both of those methods notify the view. Unless
 * setIsStatic(true) is called before the rows are built, each delete icon is registered through
 * controlClick, and onClickView removes the tapped tag by its position.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.listscroll.ListScrollAdapter;

public class TagsAdapter extends ListScrollAdapter<String>{

    private boolean isStatic;

    private Context context;

    /**
     * Copy of the list passed in, so the caller's later edits are not seen. getListTags returns
     * this live list, and changes made through it do not notify the view.
     */
    private List<String> listTags = new ArrayList<>();

    public TagsAdapter (Context context, ListScroll l, List<String> list){
        super(l);
        this.context = context;
        if (list!= null)listTags.addAll(list);
    }

    public TagsAdapter (Context context, ListScroll l){
        this(context,l,null);
    }

    public List<String> getListTags(){
        return listTags;
    }

    @Override
    public void updateDataSet(List<String> items) {
        // A null argument keeps the current tags but still triggers a refresh.
        if (items!= null){
            listTags.clear();
            listTags.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addTag(String tag){
        listTags.add(tag);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listTags.size();
    }

    @Override
    public View getView(int position) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated with no parent on every call, and no view is reused.
        View v = li.inflate(R.layout.tag_item, null);
        TextView textView = (TextView) v.findViewById(R.id.phones_item_masked_edit_text);
        textView.setText(listTags.get(position));
        ImageView img = (ImageView) v.findViewById(R.id.phones_item_delete);

        if (isStatic)  {
            img.setVisibility(View.GONE);
        }else {
            controlClick(img);
        }
        return v;
    }

    public void setIsStatic(boolean isStatic){
        this.isStatic = isStatic;
    }

    @Override
    public void onClickView(View view, View viewElrment, int position) {
        if (viewElrment != null)switch (viewElrment.getId()){
            case R.id.phones_item_delete: {
                // Removing a tag shifts the ones after it down. For example, deleting position 1
                // from [a, b, c] leaves [a, c].
                listTags.remove(position);
                notifyDataSetChanged();
                break;
            }
        }
    }

}
