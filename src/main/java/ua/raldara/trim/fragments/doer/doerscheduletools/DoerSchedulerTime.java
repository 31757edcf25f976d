/*
 * Merges a day's schedule slots with booked entries into one GraphList sorted by start time.
 * getSchedulerTime gets the day's slots from ShedulerTime and turns manual entries and client
 * orders into GraphItems. It then drops the slots that a booking replaces, adds the bookings, and
 * sorts the result. No state is kept, and each call builds new lists.
 */
package ua.raldara.trim.fragments.doer.doerscheduletools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ua.raldara.trim.network.listresponse.OrderObject;
import ua.raldara.trim.network.response.graph.GraphItem;
import ua.raldara.trim.network.response.graph.GraphList;
import ua.raldara.trim.network.response.orders.AddOrderResponse;
import ua.raldara.trim.network.response.user.OrderInfo;
import ua.raldara.trim.tools.ShedulerTime;

public class DoerSchedulerTime {

    /**
     * get scheduler time for current date
     * @param time current date
     * @return grafics with time
     */
    public static GraphList getSchedulerTime (String time, OrderObject  response){
        // Before lookup, "=" becomes "-" and all spaces are removed.
        List<GraphItem> schedulerTime = new ShedulerTime()
                .getShedulerOnDay(time
                        .replace("=", "-")
                        .replace(" ", "")
                        .trim());
        // The slot list must not be empty, or get(-1) throws. Its last slot is treated as the
        // day's closing time.
        GraphItem graphItemFinishTime = schedulerTime.get(schedulerTime.size()-1);
        List<GraphItem> allBusyTime = new ArrayList<>();
        GraphList graphList = new GraphList();

        if (response.getAddOrderList()!=null && response.getAddOrderList().size()>0) {
            List <AddOrderResponse> manualRequst = response.getAddOrderList();
            for (int i =0; i < manualRequst.size(); i++) {
                    GraphItem gi = new GraphItem();
                    // Manual entry ids must be numeric, or parseInt throws NumberFormatException.
                    gi.setId(Integer.parseInt(manualRequst.get(i).getId()));
                    gi.setClientName(manualRequst.get(i).getName());
                    // A start time needs two-digit hours and minutes at fixed places, so "09:30"
                    // gives 9 and 30, but "9:30" fails.
                    gi.setHoursBegin(Integer.parseInt(manualRequst.get(i).getTimeFrom().substring(0,2)));
                    gi.setMinutesBegin(Integer.parseInt(manualRequst.get(i).getTimeFrom().substring(3,5)));
                    // An end time is split at its first colon, so "9:30" works. Everything after
                    // that colon must be a plain number.
                    gi.setHoursEnd(Integer.parseInt(manualRequst.get(i).getTimeTo().substring(0, (manualRequst.get(i).getTimeTo().indexOf(":")))));
                    gi.setMinutesEnd(Integer.parseInt(manualRequst.get(i).getTimeTo().substring((manualRequst.get(i).getTimeTo().indexOf(":"))+1)));
                    gi.setAddOrderResponse(manualRequst.get(i));
                    allBusyTime.add(gi);
            }
        }

        if (response.getOrderInfoList()!=null && response.getOrderInfoList().size()>0){
            List <OrderInfo> request = response.getOrderInfoList();
            for (int i =0; i < request.size(); i++) {
                GraphItem gi = new GraphItem();
                // An order without client info keeps a null name, so DoerSchedulerGrafics draws it
                // like a free slot.
                if (request.get(i).getUser().getClientInfo()!=null) {
                    gi.setClientName(request.get(i).getUser().getClientInfo().getName());
                }
                gi.setServices(request.get(i).getServices());
                gi.setHoursBegin(Integer.parseInt(request.get(i).getTimeFrom().substring(0,2)));
                gi.setMinutesBegin(Integer.parseInt(request.get(i).getTimeFrom().substring(3,5)));
                gi.setHoursEnd(Integer.parseInt(request.get(i).getTimeTo().substring(0, (request.get(i).getTimeTo().indexOf(":")))));
                gi.setMinutesEnd(Integer.parseInt(request.get(i).getTimeTo().substring((request.get(i).getTimeTo().indexOf(":"))+1)));
                gi.setIsArrivalNeed(request.get(i).getIsArrivalNeed());
                gi.setOrderInfo(request.get(i));
                allBusyTime.add(gi);
            }
        }

        for (int i=0; i<allBusyTime.size(); i++) {
            // If the last slot is 20:00 and a booking ends at 20:00, that closing slot is removed.
            // Removing it again for a second such booking has no effect.
            if ( graphItemFinishTime!=null && allBusyTime.get(i).getHoursEnd()==graphItemFinishTime.getHoursBegin() && allBusyTime.get(i).getMinutesEnd()==graphItemFinishTime.getMinutesBegin()){
                schedulerTime.remove(graphItemFinishTime);
            }
        }


        for (int i=0; i<allBusyTime.size(); i++) {
            for (int j=0; j<schedulerTime.size(); j++) {
                // A slot is replaced when a booking starts at the same hour and minute.
                if (allBusyTime.get(i).getHoursBegin() == schedulerTime.get(j).getHoursBegin() &&
                        allBusyTime.get(i).getMinutesBegin() == schedulerTime.get(j).getMinutesBegin()) {
                    schedulerTime.remove(schedulerTime.get(j));
                }
            }
        }

        schedulerTime.addAll(allBusyTime);

        Collections.sort(schedulerTime, new Comparator<GraphItem>() {
            @Override
            public int compare(GraphItem graphItemOne , GraphItem graphItemTwo) {
                // Items are ordered by minutes since midnight, so 09:30 becomes 570. The sort is
                // stable, so bookings with equal starts keep their order: manual entries come
                // before orders.
                return Integer.valueOf(graphItemOne.getHoursBegin() * 60 + graphItemOne.getMinutesBegin()).compareTo(
                        graphItemTwo.getHoursBegin() * 60 + graphItemTwo.getMinutesBegin());
            }
        });

        graphList.setData(schedulerTime);
        return graphList;
    }



}
