/*
 * View contract for the date picker, adding getSelectDate to IBaseView's members.
 */
package pro.i_it.trim.ui.date.select.interfaces;

import java.util.Date;

import pro.i_it.trim.ui.interfaces.IBaseView;

public interface ICalendarDaySelectView extends IBaseView {

    Date getSelectDate();
}
