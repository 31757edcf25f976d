/*
 * Binds a ClientMainFragment to its layout: bind finds the listview and loading_spinner views by
 * id and casts them into the listView and progressBar fields, failing with an exception that names
 * the field if either is missing or of another type, and unbind sets both fields back to null.
 */
package ua.raldara.trim.fragments.client;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class ClientMainFragment$$ViewBinder<T extends ua.raldara.trim.fragments.client.ClientMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listview, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.loading_spinner, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.loading_spinner, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.progressBar = null;
  }
}
