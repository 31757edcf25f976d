/*
 * Serializable schedule for one user id with two DaySchedule lists, listSchedule and evenSchedule,
 * both null until set. cloneItem builds a separate Schedule whose lists hold copies made by each
 * DaySchedule's own cloneItem.
 */
package ua.raldara.trim.network.response.graph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Schedule implements Serializable {

    private int userId;

    public int getUserId() {

        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private List<DaySchedule> listSchedule;

    private List<DaySchedule> evenSchedule;

    public List<DaySchedule> getListSchedule() {
        return listSchedule;
    }

    public void setListSchedule(List<DaySchedule> listSchedule) {
        this.listSchedule = listSchedule;
    }

    public List<DaySchedule> getEvenSchedule() {
        return evenSchedule;
    }

    public void setEvenSchedule(List<DaySchedule> evenSchedule) {
        this.evenSchedule = evenSchedule;
    }

    /**
     * A null source list comes back as an empty list, so the copy never holds null lists, and
     * entries keep their order. Example: a null evenSchedule and a two-day listSchedule give an
     * empty even list and two copied days.
     */
    public Schedule cloneItem() {
        Schedule schedule = new Schedule();
        schedule.setUserId(userId);
        List<DaySchedule> mListSchedule = new ArrayList<>();
        List<DaySchedule> mEvenSchedule = new ArrayList<>();
        schedule.setEvenSchedule(mEvenSchedule);
        schedule.setListSchedule(mListSchedule);
        if (evenSchedule != null) {
            for (DaySchedule daySchedule : evenSchedule) {
                mEvenSchedule.add(daySchedule.cloneItem());
            }
        }
        if (listSchedule != null) {
            for (DaySchedule daySchedule : listSchedule) {
                mListSchedule.add(daySchedule.cloneItem());
            }
        }
        return schedule;
    }

}
