package ua.raldara.trim.network.cookie;

import android.content.Context;

import java.util.Map;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;

/**
 * Session cookie for the Volley requests, kept in the key store the same way the Retrofit
 * ApiInterceptor keeps it, so both clients share one session. Called on Volley worker threads.
 */
public class CookieManager {

    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";

    /**
     * Adds the stored session cookie to the request headers when there is one.
     */
    public static void checkAndAddSessionCookie(Context context, Map<String, String> requestHeaders) {
        String cookie = getKeyStore().getCookie();
        if (cookie.length() > 0) {
            requestHeaders.put(COOKIE_KEY, cookie);
        }
    }

    /**
     * Stores the Set-Cookie value of a response, matching the header name in any case.
     */
    public static void checkAndSaveSessionCookie(Context context, Map<String, String> responseHeaders) {
        for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
            if (SET_COOKIE_KEY.equalsIgnoreCase(header.getKey()) && header.getValue() != null
                    && header.getValue().length() > 0) {
                getKeyStore().setCookie(header.getValue());
                return;
            }
        }
    }

    private static IKeyStoreManager getKeyStore() {
        return ModuleManager.getDefaultModuleManager()
                .getLocalManagers()
                .getDataManager()
                .getKeyStoreManager();
    }
}
