/*
 * Base adapter that supplies a ListScroll with item views and a count. notifyDataSetChanged has
 * the ListScroll call formView, and controlClick sends a view's clicks to the ListScroll's shared
 * onClickElement listener.
 */
package ua.raldara.view.listscroll;

import android.view.View;

import java.util.List;

public abstract class ListScrollAdapter<T> {
	protected ListScroll listScroll = null;

	public ListScrollAdapter(ListScroll listScroll) {
		this.listScroll = listScroll;
	}

	public abstract View getView(int position);

	public abstract int getCount();
	
	public abstract void onClickView(View v, View root, int position);

	public abstract void updateDataSet(List<T> dataSet);
	
	public void notifyDataSetChanged(){
		if(listScroll != null)
			listScroll.formView();
	}
	
	public void controlClick(View view) {
		// This needs a non-null listScroll, whereas notifyDataSetChanged skips its call when
		// listScroll is null.
		view.setOnClickListener(listScroll.onClickElement);
	}
}
