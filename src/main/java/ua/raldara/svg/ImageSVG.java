/*
 * An ImageView that can capture its rendered content into a bitmap and replace one exact color
 * with another on a background task. The constructors store the context, and the attribute
 * constructor reads a resource id from styled attributes. setSVG switches the view to software
 * rendering when that id is nonzero. getBitmap, changeColor and changeColorS each capture the
 * drawing cache into the shared bitmap field the first time. ChangeAsync then edits that field's
 * pixels and sets the result as the image. Because the bitmap is kept, repeated recolors build on
 * each other.
 */
package ua.raldara.svg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.lorviro.R;

public class ImageSVG extends ImageView{

    /**
     * Used to read styled attributes and to resolve color resource ids.
     */
    private Context context;
    private int svgID;
    /**
     * Captured on first use and reused by every later recolor, so the changes add up on the same
     * pixels.
     */
    private Bitmap bitmap;

    /**
     * The latest recolor task; each new request cancels it before starting another.
     */
    private ChangeAsync changeAsync;
    public ImageSVG(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * dimen sets both the width and the height, so the view is square.
     */
    public ImageSVG(Context context, int dimen, int srcSVG) {
        super(context);
        this.context = context;
        this.setLayoutParams(new ViewGroup.LayoutParams(dimen,dimen));
        setSVG(srcSVG);
    }

    public ImageSVG(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }

    public ImageSVG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttributes(attrs);
    }

    public void setSVG(int srcSVG) {
        if(srcSVG != 0){
            setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);

        }
    }

    private void setAttributes(AttributeSet _attrs) {
        TypedArray a = context.obtainStyledAttributes(_attrs,
                R.styleable.ImageSVG);
        // Reads the first attribute of the ImageSVG styleable as a resource id, with 0 as the
        // default when it is absent; setSVG ignores 0.
        svgID = a.getResourceId(0, 0);
        a.recycle();
        setSVG(svgID);
    }

    /**
     * Set only by changeColorS, to the same bitmap it stores in bitmap.
     */
    private Bitmap forEdit;

    /**
     * Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at the
     * origin and builds the bitmap from the drawing cache; it returns null if no cache could be
     * built.
     */
    public Bitmap getBitmap(){
        if(bitmap == null){
            setDrawingCacheEnabled(true);
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            buildDrawingCache(true);
            Bitmap _bitmap = getDrawingCache();
            if(_bitmap != null){
                bitmap = Bitmap.createBitmap(_bitmap);
            }
            setDrawingCacheEnabled(false); // clear drawing cache
        }
        return bitmap;
    }
    /**
     * Takes raw ARGB color ints, not resource ids, and returns without recoloring if no snapshot
     * could be captured.
     */
    public void changeColorS(int currentColor, int newColor){
        if(bitmap == null){
            setDrawingCacheEnabled(true);
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            buildDrawingCache(true);
            Bitmap _bitmap = getDrawingCache();
            if(_bitmap != null){
                forEdit = Bitmap.createBitmap(_bitmap);
                bitmap=forEdit;
            }
            setDrawingCacheEnabled(false); // clear drawing cache
            if(bitmap == null){
                return;
            }
        }
        // Cancelling stops the older task's result from reaching onPostExecute; its loop does not
        // check isCancelled, so it still runs to the end.
        if(changeAsync != null){
            changeAsync.cancel(true);
        }
        changeAsync = new ChangeAsync();
        changeAsync
                .execute(currentColor,
                        newColor);
    }

    /**
     * Takes color resource ids and resolves them through ContextCompat before starting the task.
     */
    public void changeColor(int currentColor, int newColor){
        if(bitmap == null){
            setDrawingCacheEnabled(true);
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            buildDrawingCache(true);
            Bitmap _bitmap = getDrawingCache();
            if(_bitmap != null){
                bitmap = Bitmap.createBitmap(_bitmap);
            }else {
                // The fallback draws the view into an ARGB_8888 bitmap at the layout params' size;
                // createBitmap rejects sizes of zero or less, so MATCH_PARENT (-1) or WRAP_CONTENT
                // (-2) here would throw.
                Bitmap _btm = Bitmap.createBitmap(getLayoutParams().width, getLayoutParams().height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(_btm);
                layout(0,0,getLayoutParams().width,getLayoutParams().height);
                draw(canvas);
                bitmap = _btm;
            }
            setDrawingCacheEnabled(false); // clear drawing cache
        }
        if(changeAsync != null){
            changeAsync.cancel(true);
        }
        changeAsync = new ChangeAsync();
        changeAsync
                .execute(ContextCompat.getColor(context, currentColor),
                        ContextCompat.getColor(context, newColor));
    }


    // Replaces every pixel of the first color with the second one in the background
    class ChangeAsync extends AsyncTask<Integer,Void,Bitmap>{
        @Override
        protected Bitmap doInBackground(Integer... param) {
            // The first parameter is the target color and the second its replacement, compared as
            // exact ARGB ints with alpha, so 0xFFFF0000 does not match 0xFEFF0000.
            int cColor = param[0];
            int nColor = param[1];
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel, so 100x100 gives 10,000 entries; with the stride equal to the
            // width, the rows follow each other in the array.
            int[] pixels = new int[width*height];
            bitmap.getPixels(pixels,0,width,0,0,width,height);
            for (int i = 0; i < pixels.length; i++) {
                if(pixels[i] == cColor){
                    pixels[i] = nColor;
                }
            }
            // Writes into the shared bitmap itself and returns it, so later recolors start from
            // these edited pixels.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the main thread, so it can update the view here.
            setImageBitmap(bitmap);
        }
    }

}
