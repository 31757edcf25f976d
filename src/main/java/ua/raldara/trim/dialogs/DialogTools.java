/*
 * Static helpers for showing dialogs. showDialog keeps at most one of its message alerts on screen
 * through a shared static reference. The two list helpers fill an argument bundle, attach the
 * caller as target fragment and show a list dialog fragment.
 */
package ua.raldara.trim.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import mobi.lorviro.R;

public class DialogTools {

    /**
     * Shared by every showDialog call, so a new message first dismisses the one still tracked
     * here. It keeps a reference to the last alert, and so its Context, after that alert is
     * closed.
     */
    private static AlertDialog previousDialog = null;

    public static void showDialog(Context context, String title, String msg) {
        if (previousDialog != null) {
            previousDialog.dismiss();
            previousDialog = null;
        }

        QustomDialogBuilder mesDialog = new QustomDialogBuilder(context);
        // The same colour string from resources is used for both the title and the divider.
        mesDialog.setTitleColor(context.getString(R.string.alert_dialog_color));
        mesDialog.setDividerColor(context.getString(R.string.alert_dialog_color));
        mesDialog.setTitle(title);
        mesDialog.setMessage(msg);
        mesDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        previousDialog = mesDialog.create();
        previousDialog.show();
    }


    /**
     * A null list is replaced by an empty one. Either way the list gets an extra empty string
     * appended in place, so a caller's list grows by one entry per call.
     */
    public static void showListDialog(Fragment targetFragment, FragmentManager manager, ArrayList<String> list, int selectItem) {

        if (list == null)
            list = new ArrayList<>();
        list.add("");
        DialogListFragment myDialogFragment = new DialogListFragment();
        myDialogFragment.setTargetFragment(targetFragment, 0);
        Bundle bundle = new Bundle();
        // Uses literal keys rather than shared constants, so the receiving fragment must read
        // exactly "dialog_list" and "select_item".
        bundle.putStringArrayList("dialog_list", list);
        bundle.putInt("select_item", selectItem);
        myDialogFragment.setArguments(bundle);
        myDialogFragment.show(manager, "DialogList");
    }

    /**
     * Shows the no-confirm list dialog. Because it is made non-cancelable, tapping a row (which
     * dismisses it) is the way the dialog closes.
     */
    public static void showDialogListWithoutConfirmation(Fragment targetFragment, FragmentManager manager, ArrayList<String> list, String title, int selectedPosition) {
        if (list == null)
            list = new ArrayList<>();
        // newInstance stores only the list and title; the position is added by the bundle built
        // below.
        DialogListNoApplyFragment dialogListFragment = DialogListNoApplyFragment.newInstance(list, title);
        dialogListFragment.setTargetFragment(targetFragment, 0);
        dialogListFragment.setCancelable(false);
        dialogListFragment.show(manager, "");

        // Replaces the arguments set by newInstance with a bundle that also holds the selected
        // position; the list and title are written again so they are not lost.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(DialogListNoApplyFragment.DIALOG_LIST, list);
        bundle.putString(DialogListNoApplyFragment.DIALOG_TITLE,title);
        bundle.putInt(DialogListNoApplyFragment.DIALOG_POSITION, selectedPosition);
        dialogListFragment.setArguments(bundle);
    }

}
