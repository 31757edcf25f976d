/*
 * Declares an empty presenter interface with no methods to implement.
 */
package pro.i_it.trim.ui.date.select.interfaces;

public interface ICalendarDaySelectPresenter {

}
