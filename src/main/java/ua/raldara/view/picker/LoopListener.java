/*
 * Callback interface whose one method receives the index of the selected item.
 */
package ua.raldara.view.picker;

// 自定义回调接口
public interface LoopListener {
	public void onItemSelect(int item);
}
