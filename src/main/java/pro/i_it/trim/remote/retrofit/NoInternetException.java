/*
 * Unchecked exception that ApiInterceptor throws when the device is offline before a call.
 */
package pro.i_it.trim.remote.retrofit;

public class NoInternetException extends RuntimeException {
    public NoInternetException(String message) {
        super(message);
    }

    public NoInternetException() {
    }
}
