/*
 * Declares an empty presenter class with no fields or methods.
 */
package pro.i_it.trim.ui.date.select;

public class CalendarDaySelectPresenter {

}
