/*
 * Callback for a tap on a list row, passing the tapped view and its adapter position.
 */
package ua.raldara.trim.adapters;

import android.view.View;

public interface RecycleViewAdapterOnItemClickListener {
  void onItemClick(View view, int position);
}
