/*
 * Row of five star images showing a rating in full, half and empty stars, with swappable drawables
 * for each of those three states. setStars stores the raw rating and redraws it after rounding;
 * changing a drawable redraws from the stored rating. Clicking a star reports its 1-based number
 * to the listener but does not change the display.
 */
package pro.i_it.trim.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.MathUtils;

public class StarsView extends LinearLayout {

    private OnStarClickListener starClickListener;

    /**
     * Unrounded value from the last setStars call; update() rounds it again whenever a drawable
     * changes.
     */
    private float rating;

    /**
     * Index 0 is the empty drawable, 1 the half and 2 the full one.
     */
    private int[] starResource;

    @Bind({R.id.custom_view_star_1, R.id.custom_view_star_2, R.id.custom_view_star_3, R.id.custom_view_star_4, R.id.custom_view_star_5}) protected ImageView[] stars;

    public StarsView(Context context) {
        super(context);

        init();
    }

    public StarsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public StarsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        starResource = new int[3];
        starResource[0] = R.drawable.star_reviews_empty_01;
        starResource[1] = R.drawable.star_reviews_half_2_01;
        starResource[2] = R.drawable.star_reviews_01;

        inflate(getContext(), R.layout.custom_view_star, this);
        // Fills stars through the generated binder, so it must come after inflate.
        ButterKnife.bind(this);

        for (int i = 0; i < stars.length; i++) {
            stars[i].setClickable(true);

            // The lambda needs an effectively final copy of the loop index; it reports a 1-based
            // star number as a float.
            final int finalI = i;
            stars[i].setOnClickListener(v -> {
                if (starClickListener != null) {
                    starClickListener.onStarClick(finalI + 1);
                }
            });
        }

        // The view starts out showing five full stars.
        setStars(5f);
    }

    public void setStars(float stars) {
        float rating = MathUtils.roundToHalf(stars);
        // counter is the fractional part of the rounded rating; a rounded 2.5 gives two full
        // stars, a half star at index 2 and empty stars after it.
        double counter = rating - Math.floor(rating);
        int numberOfFullStars = (int) Math.floor(rating);


        this.rating = stars;
        int i;
        for (i = 0; i < numberOfFullStars; i++) {
            this.stars[i].setImageResource(starResource[2]);
        }
        // Skipped when every star is already full.
        if (i < this.stars.length) {
            if (Double.compare(counter, 0.0) > 0) {
                this.stars[i].setImageResource(starResource[1]);

            } else {
                this.stars[i].setImageResource(starResource[0]);

            }
            for (int j = i + 1; j < this.stars.length; j++) {
                this.stars[j].setImageResource(starResource[0]);

            }

        }
    }

    public void setStarsFull(int resourceID) {
        starResource[2] = resourceID;
        // Redraws from the stored rating so the new drawable shows immediately.
        update();
        invalidate();
    }

    public void setStarsHalf(int resourceID) {
        starResource[1] = resourceID;
        update();
        invalidate();
    }

    public void setStarsEmpty(int resourceID) {
        starResource[0] = resourceID;
        update();
        invalidate();
    }


    /**
     * Each setter redraws, so this redraws three times.
     */
    public void initStarV2() {
        setStarsFull(R.drawable.star_full_01);
        setStarsHalf(R.drawable.star_half_01);
        setStarsEmpty(R.drawable.star_empty_01);
    }


    public void updateStarSize(int dp) {
        int px = dpToPx(dp);
        for (int i = 0; i < stars.length; i++) {
            this.stars[i].getLayoutParams().height = px;
            this.stars[i].getLayoutParams().width = px;
            // requestLayout is needed for the new size to take effect.
            this.stars[i].requestLayout();
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates: 24 dp at density 2.75 gives 66 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Uses the stored rating rounded to the nearest half, as setStars does. Star i+1 is full at rating >= i+1 and half at >= i+0.5, so
     * 2.7 gives two full stars and a half.
     */
    private void update() {
        float rating = MathUtils.roundToHalf(this.rating);
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(rating >= (i + 1f) ? starResource[2] : (rating >= (i + 0.5f)) ? starResource[1] : starResource[0]);
        }
    }

    public void setOnStarClickListener(OnStarClickListener starClickListener) {
        this.starClickListener = starClickListener;
    }

    public interface OnStarClickListener {
        void onStarClick(float star);
    }

    public float getStar() {
        return rating;
    }
}
