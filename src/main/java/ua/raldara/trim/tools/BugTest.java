package ua.raldara.trim.tools;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.trim.network.response.user.Service;

/**
 * Class for tracking services that come without an id
 */
public class BugTest {
    public static final String USER_ID = "user id";
    public static final String SERVICE_TITLE = "service title";
    public static final String SERVICE_PRICE = "service price";
    public static final String TO_SERVER = "to server";
    public static final String FROM_SERVER = "from server";

    /**
     * Logs a custom Answers event for every service of the DoerInfo with id == 0
     * @param source direction of the DoerInfo transfer, used as the event name
     * @param doerInfo DoerInfo object to check
     */
    public static void catchDoerInfoWithZeroServiceId(String source, DoerInfo doerInfo) {
        // A null services list logs nothing. Each service with id 0 logs its own event, so one
        // DoerInfo can produce several events under the same name.
        if (doerInfo.getServices() != null) {
            for (Service service : doerInfo.getServices()) {
                if (service.getId() == 0) {
                    CustomEvent testEvent = new CustomEvent(source);
                    // The user id goes in as text because the attribute is built with
                    // String.valueOf.
                    testEvent.putCustomAttribute(USER_ID, String.valueOf(doerInfo.getUserId()));
                    testEvent.putCustomAttribute(SERVICE_TITLE, service.getTitle());
                    testEvent.putCustomAttribute(SERVICE_PRICE, service.getPrice());
                    Answers.getInstance().logCustom(testEvent);
                }
            }
        }
    }
}
