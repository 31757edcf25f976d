/*
 * Parcelable settings handed to the category picker: a select flag, a select-all-button flag, a
 * limit and the preselected category ids. writeToParcel and the Parcel constructor must read and
 * write the same fields in the same order, and CREATOR lets Android rebuild the object from a
 * Parcel, for example across an Intent or Bundle.
 */
package pro.i_it.trim.ui.category.select.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategorySelectInitModel implements Parcelable {

    private boolean categorySelect;

    private boolean selectAllButton;

    private int limit;

    private ArrayList<Long> selectedCategory;

    public boolean isCategorySelect() {
        return categorySelect;
    }

    public void setCategorySelect(boolean categorySelect) {
        this.categorySelect = categorySelect;
    }

    public boolean isSelectAllButton() {
        return selectAllButton;
    }

    public void setSelectAllButton(boolean selectAllButton) {
        this.selectAllButton = selectAllButton;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public ArrayList<Long> getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(ArrayList<Long> selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as one byte, 1 for true and 0 for false, because this write order
        // is what the Parcel constructor reads back.
        dest.writeByte(this.categorySelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectAllButton ? (byte) 1 : (byte) 0);
        dest.writeInt(this.limit);
        dest.writeList(this.selectedCategory);
    }

    public CategorySelectInitModel() {
    }

    /**
     * Reads fields in exactly the write order: byte, byte, int, list. A mismatch would shift every
     * later value.
     */
    protected CategorySelectInitModel(Parcel in) {
        this.categorySelect = in.readByte() != 0;
        this.selectAllButton = in.readByte() != 0;
        this.limit = in.readInt();
        // A fresh list is created because readList only fills an existing list, so
        // selectedCategory comes back empty, not null, even if a null list was written.
        this.selectedCategory = new ArrayList<>();
        // The Long class loader is passed so the boxed ids can be unmarshalled.
        in.readList(this.selectedCategory, Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<CategorySelectInitModel> CREATOR = new Parcelable.Creator<CategorySelectInitModel>() {
        @Override
        public CategorySelectInitModel createFromParcel(Parcel source) {
            return new CategorySelectInitModel(source);
        }

        @Override
        public CategorySelectInitModel[] newArray(int size) {
            return new CategorySelectInitModel[size];
        }
    };
}
