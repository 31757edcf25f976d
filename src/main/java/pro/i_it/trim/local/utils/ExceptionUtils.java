/*
 * Runs an action or a callable, prints any checked or runtime exception and carries on.
 */
package pro.i_it.trim.local.utils;

import java.util.concurrent.Callable;

import io.reactivex.functions.Action;

public class ExceptionUtils {

    public static void runAndConsumeException(Action action) {
        try {
            action.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> T runAndConsumeException(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            e.printStackTrace();
            // The caller cannot tell a failure from a callable that returned null itself.
            return null;
        }
    }
}
