/*
 * Reacts to an instance ID token refresh by running push registration again, ignoring the result
 * code and message that the registration reports back.
 */
package ua.raldara.trim.service.pushnotification;

import com.google.android.gms.iid.InstanceIDListenerService;

import ua.raldara.trim.pushnotification.PushRegistration;

public class GCMIdInstanceListener extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        PushRegistration pushRegistration = new PushRegistration(this);
        pushRegistration.register(new PushRegistration.OnPushListener() {
            @Override
            public void onPushResult(int code, String msg) {

            }
        });
    }

}
