/*
 * Backs a ListView of favorite users, showing each one's circular photo and upper-case name, with
 * a letter header over the first user of each initial. updateLetterIndexis builds the map from
 * user id to initial. It runs in the constructor and again before every notifyDataSetChanged, so
 * getView reads headers that match the current list. getView reuses recycled views through a
 * holder kept in each view's tag. Null users and users without client info get a blank row with
 * the placeholder image.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import mobi.lorviro.R;

import ua.raldara.trim.network.response.reference.UserList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.storage.dao.CategoryDao;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.text.StringTools;

/**
 * Converts the list of users to list of views.
 * The first user for each initial letter is stored in letterIndexes;
 * its item shows the letter and has top margin.
 */
public class DoerFavoritesAdapter extends BaseAdapter {
    private UserList userList;
    private CategoryDao categoryDao;
    /**
     * Glide's shared bitmap pool, which the circle-crop transformation uses for its bitmaps.
     */
    BitmapPool pool;
    private Context context;
    /**
     * Maps a user id to the lower-case initial that user introduces. Only users in this map get a
     * header.
     */
    private Map<Integer, String> letterIndexes = new HashMap<>();

    public DoerFavoritesAdapter(Context context, UserList userList) {
        this.context = context;
        this.userList = userList;
        categoryDao = new CategoryDao();
        pool = Glide.get(context).getBitmapPool();
        updateLetterIndexis();

    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public User getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Inflates and looks up the child views only when there is no recycled view; later binds
        // read them from the tag.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.doer_favorite_list_item, parent, false);
            ListItemViewHolder viewHolder = new ListItemViewHolder();
            viewHolder.letter = (TextView) v.findViewById(R.id.letter);
            viewHolder.topMargin = v.findViewById(R.id.top_margin);
            viewHolder.imageView = (ImageView) v.findViewById(R.id.image);
            viewHolder.name = (TextView) v.findViewById(R.id.name);
            v.setTag(viewHolder);
        }

        ListItemViewHolder viewHolder = (ListItemViewHolder) v.getTag();
        User user = userList.get(position);
        if (user == null || user.getClientInfo() == null) {
            // empty row no margin
            viewHolder.topMargin.setVisibility(View.GONE);
            viewHolder.letter.setText("");
            viewHolder.name.setText("");
            // Clears any pending Glide load on this recycled image, so a late result cannot
            // replace the placeholder.
            Glide.clear(viewHolder.imageView);
            viewHolder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mister_doer));
            return v;
        }
        // Only users with a non-empty name enter the map, so charAt(0) has a character to read
        // here.
        if(letterIndexes.containsKey(user.getId())) {
            viewHolder.topMargin.setVisibility(View.VISIBLE);
            viewHolder.letter.setText(String.valueOf(user.getClientInfo().getName().charAt(0)).toUpperCase());
        } else {
            viewHolder.topMargin.setVisibility(View.GONE);
            viewHolder.letter.setText("");
        }

        // The error drawable shows if the photo fails to load. DiskCacheStrategy.ALL caches both
        // the source image and the transformed result.
        Glide.with(context)
                .load(ImageUtils.buildAbsolutePhotoUrl(user.getClientInfo().getPhoto()))
                .error(ContextCompat.getDrawable(context, R.drawable.mister_doer))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new CropCircleTransformation(pool))
                .into(viewHolder.imageView);

        viewHolder.name.setText(user.getClientInfo().getName().toUpperCase());
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // The map is rebuilt before super notifies observers, so views redrawn as a result see the
        // new headers.
        updateLetterIndexis();
        super.notifyDataSetChanged();
    }

    /**
     * Walks the list in order and records a user when its lower-cased initial differs from the
     * last recorded one and has not been recorded yet. For example, for Anna, alex, Boris, Bella,
     * Ann, it records Anna for "a" and Boris for "b". Ann is skipped because "a" is already a
     * value. Users with null or empty names are skipped.
     */
    private void updateLetterIndexis() {
        letterIndexes.clear();
        String temp = "";
        for(User user : userList) {
            if(user == null || user.getClientInfo() == null) {
                // empty row no margin
                continue;
            }
            String name = user.getClientInfo().getName();
            if (StringTools.isNotEmptyString(name)) {
                String first = String.valueOf(name.toLowerCase().charAt(0));
                if(!temp.equals(first) && !letterIndexes.containsValue(first)) {
                    temp = first;
                    letterIndexes.put(user.getId(), temp);
                }
            }
        }
    }

    /**
     * Cached in each row view's tag, so getView skips repeated findViewById calls.
     */
    private class ListItemViewHolder {
        public TextView letter;
        public View topMargin;
        public ImageView imageView;
        public TextView name;
    }

}
