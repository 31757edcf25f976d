/*
 * Holds the id of a delivered message, read from a notification Bundle whose entries are all
 * logged at debug level first.
 */
package pro.i_it.trim.local.notify.model;

import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public class MessageDeliveredNotifyModel {

    private long idMessage;

    public MessageDeliveredNotifyModel(Bundle bundle) {
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Log.d("----MessageDeliveredNotifyModel----", key + ":" + bundle.get(key));
        }
        // The id must be a numeric string; a missing key or non-numeric text makes parseLong throw
        // NumberFormatException.
        this.idMessage = Long.parseLong(bundle.getString("id"));
    }

    public long getIdMessage() {
        return idMessage;
    }

    public void setIdMessage(long idMessage) {
        this.idMessage = idMessage;
    }
}
