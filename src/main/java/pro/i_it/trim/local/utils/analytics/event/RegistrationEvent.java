/*
 * Describes a registration analytics event with a fixed name and a payload holding the user id.
 * Each getPayload call builds a fresh Bundle, so one event's payloads never share state.
 */
package pro.i_it.trim.local.utils.analytics.event;

import android.os.Bundle;

import pro.i_it.trim.local.utils.analytics.interfaces.IAnalyticsEvent;

public class RegistrationEvent implements IAnalyticsEvent<Bundle> {

    private static final String PARAM_USER_ID = "user_id";

    private long id;


    public RegistrationEvent(long id) {
        this.id = id;
    }

    @Override
    public String getTag() {
        return "android_registration_event";
    }

    @Override
    public Bundle getPayload() {

        Bundle bundle =  new Bundle();
        bundle.putLong(PARAM_USER_ID, id);

        return bundle;
    }


}
