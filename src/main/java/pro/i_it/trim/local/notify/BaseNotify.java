/*
 * Broadcasts values through a PublishSubject: each value sent reaches the observers subscribed at
 * that moment, and nothing is replayed to later subscribers.
 */
package pro.i_it.trim.local.notify;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import pro.i_it.trim.local.notify.interfaces.INotify;

public class BaseNotify<Model> implements INotify<Model> {

    private PublishSubject<Model> subject = PublishSubject.create();

    @Override
    public Observable<Model> getNewMessageObservable() {
        return subject;
    }

    @Override
    public void sendNewMessageNotify(Model messageNotifyModel) {
        subject.onNext(messageNotifyModel);
    }

}
