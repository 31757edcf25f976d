package ua.raldara.trim.storage.userlayer;

/**
 * Interface is used when user read operation is performing. This interface
 * allow to invoke method execute when operation is completed and
 * informAboutError when error is appeared.
 *
 * @param <T> type of User fields we are getting.
 */

public interface NetworkCallBack<T> {
    void execute(T param);

    /**
     * Receives a message ready to show. UserReadWrite passes either the server's text or a generic
     * network notice.
     */
    void informAboutError(String errorString);
}
