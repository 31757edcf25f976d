/*
 * Binds favourite users to list rows showing a header letter, the display name in upper case and a
 * circular photo. The display name comes from the user's doer info when present, otherwise from
 * the user itself. A header letter appears only when it differs from the previous row's, so
 * grouping follows the order of userList. In addition, a map from user id to the first user of
 * each lowercase initial is rebuilt at construction and on every notifyDataSetChanged, and
 * categories are indexed by id.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;

import ua.raldara.trim.network.response.reference.UserList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.text.StringTools;

public class ClientFavoritesAdapter extends BaseAdapter {

    private Context context;
    private UserList userList;

    /**
     * Maps a user id to a lowercase initial, one entry per distinct initial, for the first user
     * that has it.
     */
    private Map<Integer, String> letterIndexes = new HashMap<>();
    /**
     * Categories keyed by their id, filled once in the constructor; a null list leaves the map
     * empty.
     */
    private Map<Integer, WorkCategory> categoryImages = new HashMap<>();
    /**
     * Glide's shared bitmap pool, reused by each CropCircleTransformation.
     */
    private BitmapPool pool;

    //
    // ----------   Constructor   ----------
    //

    public ClientFavoritesAdapter(Context context, UserList userList, List<WorkCategory> categories) {
        this.context = context;
        this.userList = userList;
        this.pool = Glide.get(context).getBitmapPool();
        if (categories != null) {
            for (WorkCategory c : categories) {
                categoryImages.put(c.getId(), c);
            }
        }
        updateLetterIndexis();
    }

    //
    // ----------   Abstract overrided   ----------
    //

    @Override
    public int getCount() {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public User getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ListItemViewHolder viewHolder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.client_favorites_item, parent, false);
            viewHolder = new ListItemViewHolder();
            viewHolder.letter = (TextView) v.findViewById(R.id.letter);
            viewHolder.name = (TextView) v.findViewById(R.id.name);
            viewHolder.imageView = (SimpleDraweeView) v.findViewById(R.id.image);
            viewHolder.topMargin = v.findViewById(R.id.top_margin);
            v.setTag(viewHolder);
        }

        // A fresh row got its holder just above; a recycled row carries it in its tag.
        viewHolder = (ListItemViewHolder) v.getTag();

        User user = userList.get(position);
        String letterCurrent = firstLetter(user);
        // a recycled row may still have the margin hidden
        if (viewHolder.topMargin != null) viewHolder.topMargin.setVisibility(View.VISIBLE);
        // Compares with the previous row only: for "anna" followed by "Alex" both initials are A,
        // so the second row gets an empty letter and loses its top margin.
        if (position > 0) {
            String letterOld = firstLetter(userList.get((position - 1)));
            if (letterCurrent.equals(letterOld)) {
                letterCurrent = "";
                v.findViewById(R.id.top_margin).setVisibility(View.GONE);
            }
        }
        viewHolder.letter.setText(letterCurrent);
        viewHolder.name.setText(displayName(user).toUpperCase());
        if (user.getDoerInfo() != null) {
            String imageUrl = ImageUtils.buildAbsolutePhotoUrl(user.getDoerInfo().getPhoto());
            if (imageUrl != null && imageUrl.length() > 0) {
                // Glide loads the absolute photo URL, caching all variants on disk, cropping to a
                // circle and showing the no-photo drawable until the image arrives.
                Glide.with(context).load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_without_photo_1))
                        .bitmapTransform(new CropCircleTransformation(pool))
                        .into(viewHolder.imageView);

                // Used as both the intrinsic width and height of the oval drawn behind the photo.
                int ovalRadius = 34;
                ShapeDrawable oval = new ShapeDrawable(new OvalShape());
                oval.setIntrinsicHeight(ovalRadius);
                oval.setIntrinsicWidth(ovalRadius);
                viewHolder.imageView.setBackground(oval);
            } else {
                // A null or empty built URL clears the image.
                viewHolder.imageView.setImageURI("");
            }
        }
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // The index is rebuilt before the refresh so it matches the current userList.
        updateLetterIndexis();
        super.notifyDataSetChanged();
    }

    //
    // ----------   Private methods   ----------
    //

    private String displayName(User user) {
        String name = user.getDoerInfo() != null ? user.getDoerInfo().getName() : user.getName();
        // Never returns null, so firstLetter and the upper-casing in getView can rely on a string.
        return name == null ? "" : name;
    }

    private String firstLetter(User user) {
        String name = displayName(user);
        return name.isEmpty() ? "" : String.valueOf(name.charAt(0)).toUpperCase();
    }

    private void updateLetterIndexis() {
        letterIndexes.clear();
        String index = "";
        String name;
        for (User user : userList) {
            if (user.getDoerInfo() != null)
                name = user.getDoerInfo().getName();
            else name = user.getName();

            if (StringTools.isNotEmptyString(name)) {
                // Lowercased here, while firstLetter uppercases, so this map's letters differ in
                // case from the row headers.
                String letter = String.valueOf(name.toLowerCase().charAt(0));
                // index tracks the last added letter and containsValue rejects any letter already
                // stored, so a letter that reappears later in the list is not added again.
                if (!index.equals(letter) && !letterIndexes.containsValue(letter)) {
                    index = letter;
                    letterIndexes.put(user.getId(), index);
                }
            }
        }
    }

    //
    // ----------   Service classes   ----------
    //

    private class ListItemViewHolder {

        public TextView letter;
        public TextView name;
        public SimpleDraweeView imageView;
        public View topMargin;

    }
}
