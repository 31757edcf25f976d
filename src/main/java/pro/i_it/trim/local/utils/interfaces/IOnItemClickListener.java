/*
 * Click callback receiving the clicked item's model together with an int value.
 */
package pro.i_it.trim.local.utils.interfaces;

public interface IOnItemClickListener<Model> {

    void onClick(Model model, int number);
}
