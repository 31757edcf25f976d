/*
 * Callback contract for passing a Schedule on to be saved.
 */
package ua.raldara.trim.fragments;

import ua.raldara.trim.network.response.graph.Schedule;

public interface ScheduleSaveListener {
    void saveUserSchedule(Schedule schedule);
}
