/*
 * Creates one BaseNotify per channel at construction and returns that same instance on every call.
 * Senders and subscribers that fetch a channel separately therefore share one subject.
 */
package pro.i_it.trim.local.notify;

import pro.i_it.trim.local.interfaces.INotifyManager;
import pro.i_it.trim.local.notify.interfaces.INotify;
import pro.i_it.trim.local.notify.model.MessageDeliveredNotifyModel;
import pro.i_it.trim.local.notify.model.NewMessageNotifyModel;

public class NotifyManager implements INotifyManager {

    private INotify<NewMessageNotifyModel> newMessage;
    private INotify<MessageDeliveredNotifyModel> messageDelivered;

    private INotify<Object> anyNotify;

    public NotifyManager() {
        // Each channel owns its own subject, so a value sent on one never reaches observers of
        // another.
        this.newMessage = new BaseNotify<>();
        this.messageDelivered = new BaseNotify<>();
        this.anyNotify = new BaseNotify<>();
    }

    @Override
    public INotify<NewMessageNotifyModel> getNewMessageNotify() {
        return newMessage;
    }

    @Override
    public INotify<MessageDeliveredNotifyModel> getMessageDeliveredNotify() {
        return messageDelivered;
    }

    @Override
    public INotify<Object> getAnyNotify() {
        return anyNotify;
    }
}
