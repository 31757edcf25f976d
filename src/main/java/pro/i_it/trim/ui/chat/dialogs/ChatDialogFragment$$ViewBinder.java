package pro.i_it.trim.ui.chat.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ChatDialogFragment$$ViewBinder<T extends ChatDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.view_chat_dialogs_recycle, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.view_chat_dialogs_recycle, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.messages_empty_state, "field 'emptyState'");
    target.emptyState = (ViewGroup) finder.castView(view, R.id.messages_empty_state, "field 'emptyState'");
    view = (View) finder.findRequiredView(source, R.id.view_chat_dialogs_drawer, "method 'drawer'");
    // DebouncingOnClickListener drops rapid repeat taps, so drawer() runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.drawer();
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.emptyState = null;
  }
}
