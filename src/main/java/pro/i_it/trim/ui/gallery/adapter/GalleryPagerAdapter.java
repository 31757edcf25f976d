/*
 * Shows a list of image models as ViewPager pages, one full-size photo per page. update replaces
 * the list and tells the pager to refresh. instantiateItem inflates a page, binds a Holder to it,
 * and loads the photo from an absolute URL built from the model's url. The inflated layout itself
 * is the page key: isViewFromObject compares it by identity, and destroyItem removes that same
 * view from the container.
 */
package pro.i_it.trim.ui.gallery.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.ui.gallery.model.ImageModel;

import ua.raldara.trim.tools.image.ImageUtils;

public class GalleryPagerAdapter extends PagerAdapter {

    /**
     * Only update changes the contents, by clearing and refilling this list, so the pager never
     * keeps a reference to the caller's list.
     */
    private ArrayList<ImageModel> imageViews;

    public GalleryPagerAdapter() {
        imageViews = new ArrayList<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.cell_master_gallery_photo_full, container, false);
        Holder holder = new Holder(layout);
        layout.setTag(holder);
        // A null url leaves the page without an image instead of building a URL from null.
        if (imageViews.get(position).getUrl() != null) {
            holder.imageView.setImageURI(ImageUtils.buildAbsolutePhotoUrl(imageViews.get(position).getUrl()));
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position is zero-based, so the first of three pages is titled "0/3" and the last "2/3".
        return position + "/" + imageViews.size();
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    public class Holder {

        @Bind(R.id.master_gallery_photo)
        SimpleDraweeView imageView;

        public Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void update(ArrayList<ImageModel> items) {
        imageViews.clear();
        // A null argument leaves the pager empty instead of throwing.
        if (items != null) {
            imageViews.addAll(items);
        }
        notifyDataSetChanged();
    }
}
