/*
 * Holds one drawer entry: a label and an icon resolved from resources when it is built, an integer
 * id, selected and notification flags, and the colours for its selected and unselected states. The
 * colours are optional, and when they are not given the getters fall back to two fixed defaults.
 */
package pro.i_it.trim.ui.main.drawer.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

public class DrawerItemModel {

    @ColorInt
    private static final int SELECT_COLOR = Color.parseColor("#57D2C5");
    private static final int NO_SELECT_COLOR = Color.parseColor("#BFBFBF");

    private String category;
    private Drawable drawable;
    private boolean isSelect;
    private int id;
    private boolean isNotify;
    /**
     * Nullable on purpose: null means the item uses the class default colour.
     */
    private Integer selectColor;
    private Integer noSelectColor;

    public DrawerItemModel(@NonNull Context context,
                           @StringRes int categoryResId,
                           @DrawableRes int categoryDrawId,
                           int id) {
        // The label and icon are loaded here once, and the Context is not stored in the model.
        this.category = context.getString(categoryResId);
        this.drawable = context.getResources().getDrawable(categoryDrawId);
        this.isSelect = false;
        this.id = id;
        this.isNotify = false;
    }

    /**
     * selectColor and noSelectColor are colour resource ids, not colour values, because they are
     * resolved through getColor before being stored.
     */
    public DrawerItemModel(@NonNull Context context,
                           @StringRes int categoryResId,
                           @DrawableRes int categoryDrawId,
                           int id,
                           int selectColor,
                           int noSelectColor) {
        this.category = context.getString(categoryResId);
        this.drawable = context.getResources().getDrawable(categoryDrawId);
        // Both constructors start the item unselected and without a notification.
        this.isSelect = false;
        this.isNotify = false;
        this.id = id;
        this.selectColor = context.getResources().getColor(selectColor);
        this.noSelectColor = context.getResources().getColor(noSelectColor);
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @ColorInt
    public int getSelectColor() {
        // Example: an item built with the four-argument constructor has a null selectColor, so
        // this returns SELECT_COLOR, while one built with the six-argument constructor returns its
        // resolved colour.
        return selectColor != null ? selectColor : SELECT_COLOR;
    }

    @ColorInt
    public int getNotSelectColor() {
        return noSelectColor != null ? noSelectColor : NO_SELECT_COLOR;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
