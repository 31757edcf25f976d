/*
 * Pages a ViewPager through gallery items, showing one full-screen zoomable image per page.
 * instantiateItem inflates the page layout, loads the item's image path with Glide using a
 * placeholder, and adds the page to the container. It returns the view itself as the page key,
 * which isViewFromObject compares by identity and destroyItem removes. Taps on the image are
 * forwarded to the host activity, which must implement IFullScreenGalleryActivityView or the cast
 * fails when the image is tapped.
 */
package ua.raldara.trim.adapters.gallery;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.trim.fullscreengallery.IFullScreenGalleryActivityView;
import ua.raldara.view.TouchImageView;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity activity;
    private List<UserGalleryListItem> userGalleryListItems = new ArrayList<>();
    private LayoutInflater inflater;

    public FullScreenImageAdapter(Activity activity,
                                  List<UserGalleryListItem> userGalleryListItems) {
        this.activity = activity;
        this.userGalleryListItems = userGalleryListItems;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the caller must notify the
     * pager.
     */
    public void setUserGalleryListItems(List<UserGalleryListItem> userGalleryListItems) {
        this.userGalleryListItems = userGalleryListItems;
    }

    @Override
    public int getCount() {
        return this.userGalleryListItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the inflated view, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.img_gallery);

        UserGalleryListItem item = userGalleryListItems.get(position);
        // Glide.with(activity) ties the image request to the activity's lifecycle.
        Glide.with(activity)
                .load(item.getImagePath())
                .placeholder(R.drawable.ic_photos)
                .into(imgDisplay);

        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IFullScreenGalleryActivityView)activity).onTouch();
            }
        });

        container.addView(viewLayout);

        return viewLayout;
    }

    public UserGalleryListItem getUserGalleryListItem(int position) {
        return userGalleryListItems.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of layout_fullscreen_image to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

}
