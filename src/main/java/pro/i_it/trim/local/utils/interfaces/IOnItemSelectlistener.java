/*
 * Callback pair reporting that an item model was selected or removed.
 */
package pro.i_it.trim.local.utils.interfaces;

public interface IOnItemSelectlistener<Model> {

    void onItemRemove(Model model);

    void onItemSelect(Model model);
}
