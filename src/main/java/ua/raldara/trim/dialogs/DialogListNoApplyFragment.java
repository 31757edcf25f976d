/*
 * Shows a list of strings in a dialog where tapping a row immediately reports that row's string to
 * the target fragment and closes the dialog, with no separate confirm step. The arguments bundle
 * carries the list, an optional title and a preselected position. onCreateView reads these and
 * builds a SimpleDialogListAdapter with that position. The click listener then moves the
 * selection, calls the listener and dismisses.
 */
package ua.raldara.trim.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import mobi.lorviro.R;

import ua.raldara.trim.adapters.SimpleDialogListAdapter;
import ua.raldara.view.text.TrimSansTextView;

public class DialogListNoApplyFragment extends BaseDialog {
    // the fragment initialization parameters
    public static final String DIALOG_LIST = "dialog_list";
    public static final String DIALOG_TITLE = "dialog_title";
    /**
     * Not written by newInstance, so unless a caller adds it, getInt falls back to 0 and the first
     * row is passed as the selected position.
     */
    public static final String DIALOG_POSITION = "actual_list_position";

    /**
     * Stays null when no target fragment was set, because casting null does not throw; the click
     * handler checks for that.
     */
    DialogFragmentOkListener dialogFragmentOkListener;
    private ArrayList list;
    private String title;
    private int selectedPosition;

    private ListView listView;
    private TrimSansTextView titleView;

    public static DialogListNoApplyFragment newInstance(ArrayList list, String title) {
        DialogListNoApplyFragment fragment = new DialogListNoApplyFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(DIALOG_LIST, list);
        args.putString(DIALOG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only a non-null target of the wrong type reaches the catch, which rethrows with a
            // clearer message.
            dialogFragmentOkListener = (DialogFragmentOkListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement DialogFragmentOkListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View getView = inflater.inflate(R.layout.dialog_list_item_selection, container);

        listView = (ListView) getView.findViewById(R.id.list);
        titleView = (TrimSansTextView) getView.findViewById(R.id.title);
        listView.setOnItemClickListener(onItemClickListener);

        // Without arguments, list stays null, title stays null (so the title view is hidden) and
        // selectedPosition stays 0.
        if (getArguments() != null) {
            list = getArguments().getStringArrayList(DIALOG_LIST);
            title = getArguments().getString(DIALOG_TITLE);
            selectedPosition = getArguments().getInt(DIALOG_POSITION);
        }

        // A missing title removes the title view from the layout instead of showing an empty
        // header.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else titleView.setText(title);
        // Must run after the arguments are read and listView is found, since setAdapter uses both.
        setAdapter();

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_rect_fon_white_r5);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return getView;
    }

    /**
     * Builds a fresh adapter over the current list and marks selectedPosition. The invalidate call
     * makes the rows redraw with that selection.
     */
    public void setAdapter() {

        SimpleDialogListAdapter adapter = new SimpleDialogListAdapter(getActivity(), list);
        listView.setAdapter(adapter);

        adapter.setSelectedPosition(selectedPosition);
        adapter.notifyDataSetInvalidated();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Reads the adapter back from the list view; it is the one installed by setAdapter.
            SimpleDialogListAdapter adapter = (SimpleDialogListAdapter) listView.getAdapter();
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetInvalidated();
            // The listener is optional; without a target fragment the tap still updates the
            // selection and closes the dialog.
            if (dialogFragmentOkListener != null)
                dialogFragmentOkListener.onSelectItem(adapter.getItem(position));
            dismiss();
        }
    };

}
