package ua.raldara.trim.tools;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Shrinks a single-line TextView's text size until its text, or its hint when the text is empty,
 * fits the view's inner width.
 */
public class ResizeText implements ViewTreeObserver.OnGlobalLayoutListener {
    Activity context;
    TextView textView;

    public ResizeText(Activity context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onGlobalLayout() {

        //removing layout listener to avoid multiple calls
        removeOnGlobalLayoutListener(textView.getViewTreeObserver(), this);

        if (textView.getText()!=null && textView.getText().length() > 0) {

            // setTextSize updates the paint at once, so each check measures the new size without
            // waiting for layout. The size drops 1px per step.
            while (isMarqueed(textView)) {
                float size = textView.getTextSize() - 1;
                // setTextSize with COMPLEX_UNIT_SP expects sp, so the pixel size is converted
                // first. Example: 42px at scaledDensity 3 gives 14sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(size));
            }
        } else {
            if (textView.getHint()!=null&&textView.getHint().length() > 0) {
                while (isMarqueedHint(textView)) {
                    float size = textView.getTextSize() - 1;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(size));
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {

        // The listener removal method was renamed in API 16; older devices need the deprecated
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            observer.removeOnGlobalLayoutListener(listener);
        else
            observer.removeGlobalOnLayoutListener(listener);
    }

    public float pixelsToSp(float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * return whether the text of the text view is marqueed or not
     * @param textView view to check
     * @return true if the text does not fit into the view width
     */
    public boolean isMarqueed(TextView textView) {
        boolean isMarqueed = false;
        // A view not yet measured has width 0 and is reported as fitting, so no shrinking happens.
        if (textView.getWidth()>0) {
            int availableSpace = (int) (textView.getWidth() -
                    textView.getPaddingLeft() -
                    textView.getPaddingRight() -
                    textView.getPaint().measureText(textView.getText()!=null? textView.getText().toString():""));
            // The cast truncates toward zero: an overflow below 1px, such as -0.6, becomes 0 and
            // counts as fitting.
            isMarqueed = (availableSpace >= 0) ? false : true;
        }
        return isMarqueed;
    }

    /**
     * return whether the hint of the text view is marqueed or not
     * @param textView view to check
     * @return true if the hint does not fit into the view width
     */
    public boolean isMarqueedHint(TextView textView) {
        boolean isMarqueed = false;
        if (textView.getWidth()>0) {
            int availableSpace = (int) (textView.getWidth() -
                    textView.getPaddingLeft() -
                    textView.getPaddingRight() -
                    textView.getPaint().measureText(textView.getHint()!=null? textView.getHint().toString():""));
            isMarqueed = (availableSpace >= 0) ? false : true;
        }
        return isMarqueed;
    }


}
