/*
 * Display calls the presenter makes: a list of day label and hours pairs, the vacation range
 * (null, null when there is none), and the switch and section flags.
 */
package pro.i_it.trim.ui.masters.show.profile.view.work_time.interfaces;

import java.util.List;

import pro.i_it.trim.local.utils.model.PareModel;
import pro.i_it.trim.ui.interfaces.IBaseView;

public interface IWorkTimeView extends IBaseView {
    void setDays(List<PareModel<String, String>> listWorkingDays);

    void setFromTo(String dateFrom, String dateTo);

    void setEnableSwitch(boolean enable);

    void setVacationVisible(boolean enable);

    void setHolidayVisible(boolean visible);

    void setHoliday(boolean isHoliday);
}
