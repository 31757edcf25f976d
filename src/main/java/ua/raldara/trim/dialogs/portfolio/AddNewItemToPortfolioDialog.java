package ua.raldara.trim.dialogs.portfolio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.lorviro.R;

/**
 * Bottom sheet offering a new album, a camera photo or a gallery photo. Inside an album (argument
 * "folder" = 1) the new-album row is hidden.
 */
public class AddNewItemToPortfolioDialog extends BottomSheetDialogFragment {

    public static final String FOLDER = "folder";

    private AddNewPortfolioItemListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.dialog_add_new_item_to_portfolio, container, false);

        View newFolder = parent.findViewById(R.id.dialog_add_portfolio_folder);
        if (getArguments() != null && getArguments().getInt(FOLDER) == 1) {
            newFolder.setVisibility(View.GONE);
        }
        // Without a listener (e.g. after recreation) a tapped row only dismisses.
        newFolder.setOnClickListener(v -> {
            if (listener != null) listener.onAddNewFolder();
            dismiss();
        });
        parent.findViewById(R.id.dialog_add_portfolio_camera).setOnClickListener(v -> {
            if (listener != null) listener.onAddPhotoFromCamera();
            dismiss();
        });
        parent.findViewById(R.id.dialog_add_portfolio_gallery).setOnClickListener(v -> {
            if (listener != null) listener.onAddPhotoFromGallery();
            dismiss();
        });
        return parent;
    }

    public void setListener(AddNewPortfolioItemListener listener) {
        this.listener = listener;
    }
}
