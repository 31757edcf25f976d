/*
 * Callback that receives the Service behind an item the user clicked.
 */
package ua.raldara.trim.adapters;

import ua.raldara.trim.network.response.user.Service;

public interface OnServiceClickListener {
    void onItemClick(Service service);
}
