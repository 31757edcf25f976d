/*
 * Lets the user pick one string from a list passed in the arguments, with the last entry reserved
 * for adding a new category. onCreate reads the list and the starting selection and takes the
 * target fragment as the DialogFragmentOkListener. onViewCreated builds the adapter and preselects
 * the starting entry. Tapping another entry moves the adapter's selected position, and the OK
 * button reports the selected string to the listener and dismisses.
 */
package ua.raldara.trim.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.trim.adapters.DialogListAdapter;
import ua.raldara.trim.fragments.FactoryFragment;

public class DialogListFragment extends BaseDialog {

    public static final String SELECT_ITEM = "select_item";
    public static final String DIALOG_LIST = "dialog_list";

    private ListView listView;
    DialogFragmentOkListener dialogFragmentOkListener;
    private int selectItem;
    private ArrayList list;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // the last item opens the screen for adding a new category
            if(position == list.size() - 1) {
                dismiss();
                OneFragmentActivity.start(getContext(), FactoryFragment.ID.ADD_CATEGORY);
            } else {
                // Any other tap only moves the highlighted position and reports nothing until OK.
                // notifyDataSetInvalidated redraws the rows so the mark follows.
                DialogListAdapter adapter = (DialogListAdapter) listView.getAdapter();
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
            }
        }
    };
    View.OnClickListener onCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the string at the adapter's selected position, which starts at SELECT_ITEM, so
            // pressing OK without a tap returns the preselected entry.
            String category = (String) listView.getAdapter().getItem(((DialogListAdapter) listView.getAdapter()).getSelectedPosition());
            dialogFragmentOkListener.onSelectItem(category);
            dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            list = bundle.getStringArrayList(DIALOG_LIST);
            // SELECT_ITEM defaults to 0, the first entry, when it is absent.
            selectItem = bundle.getInt(SELECT_ITEM);
        }

        // A target that does not implement the interface is rejected here, when the dialog is
        // created, rather than when OK is pressed; a null target passes the cast.
        try {
            dialogFragmentOkListener = (DialogFragmentOkListener) getTargetFragment();
        } catch (ClassCastException cce) {
            throw new ClassCastException("Calling Fragment must implement DialogFragmentOkListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.dialog_list, container);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_rect_fon_white_r5);

        return parent;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.listView);
        view.findViewById(R.id.btnOk).setOnClickListener(onCloseClickListener);

        // setAdapter runs before the item click listener is attached. Its performItemClick
        // therefore only checks the row in single-choice mode and does not open the add-category
        // screen, even when SELECT_ITEM is the last index.
        setAdapter();

        listView.setOnItemClickListener(onItemClickListener);
    }

    public void setAdapter() {
        DialogListAdapter adapter = new DialogListAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        adapter.setSelectedPosition(selectItem);
        adapter.notifyDataSetInvalidated();
        // getView is called with no convertView and no parent just to supply a row view for the
        // simulated click.
        listView.performItemClick(listView.getAdapter().getView(selectItem, null, null), selectItem, listView.getAdapter().getItemId(selectItem));
    }
}
