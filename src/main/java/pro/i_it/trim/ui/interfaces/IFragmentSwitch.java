/*
 * Declares a class with no fields or methods.
 */
package pro.i_it.trim.ui.interfaces;

public class IFragmentSwitch {
}
