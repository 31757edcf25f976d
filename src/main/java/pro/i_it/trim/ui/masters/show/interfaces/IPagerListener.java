/*
 * Contract with one method, onNext, that returns a boolean to its caller.
 */
package pro.i_it.trim.ui.masters.show.interfaces;

public interface IPagerListener {
    boolean onNext();
}
