/*
 * Contract for a channel that accepts values and exposes them as an RxJava Observable.
 */
package pro.i_it.trim.local.notify.interfaces;

import io.reactivex.Observable;

public interface INotify<Model> {
    Observable<Model> getNewMessageObservable();

    void sendNewMessageNotify(Model notifyModel);

}
