/*
 * Exposes three notification channels: new messages, delivered messages, and an untyped one that
 * carries any object.
 */
package pro.i_it.trim.local.interfaces;

import pro.i_it.trim.local.notify.interfaces.INotify;
import pro.i_it.trim.local.notify.model.MessageDeliveredNotifyModel;
import pro.i_it.trim.local.notify.model.NewMessageNotifyModel;

public interface INotifyManager {
    INotify<NewMessageNotifyModel> getNewMessageNotify();

    INotify<MessageDeliveredNotifyModel> getMessageDeliveredNotify();

    INotify<Object> getAnyNotify();

}
