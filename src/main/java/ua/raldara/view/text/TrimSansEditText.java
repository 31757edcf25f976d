/*
 * AppCompatEditText that draws its text in the font loaded from the asset fonts/TrimSans.otf, with
 * subpixel and anti-alias paint flags added. The Typeface is created on first use and kept in a
 * static list shared by every instance, so later views reuse it. Setup is skipped in the layout
 * editor preview.
 */
package ua.raldara.view.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import java.util.ArrayList;

public class TrimSansEditText extends AppCompatEditText {

    private static final ArrayList<Typeface> mTypefaces = new ArrayList<>(1);
    private String fontPath = "fonts/TrimSans.otf";

    public TrimSansEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())initViewTypeFace(context, attrs);
    }

    public TrimSansEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode())initViewTypeFace(context, attrs);
    }

    public TrimSansEditText(Context context) {
        // Passes null attrs to the two-argument constructor, so the font is still applied, since
        // initViewTypeFace does not read attrs.
        this(context, null);
    }

    private void initViewTypeFace(Context context, AttributeSet attrs){
        Typeface typefaceFound = null;
        // Only the first cached entry is read, and a font is loaded and added only when nothing is
        // cached there.
        if(mTypefaces.size() > 0)
            typefaceFound = mTypefaces.get(0);
        if(typefaceFound == null){
            typefaceFound = Typeface.createFromAsset(context.getAssets(), fontPath);
            mTypefaces.add(typefaceFound);
        }

        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        setTypeface(typefaceFound);
    }
}
