/*
 * Pairs a Service with a currency string; both are set once in the constructor and are exposed
 * only through getters.
 */
package pro.i_it.trim.local.data.model.master.service;

import ua.raldara.trim.network.response.user.Service;

public class DoerService {

    private Service service;
    private String currency;

    public DoerService(Service service, String currency) {
        this.service = service;
        this.currency = currency;
    }

    public Service getService() {
        return service;
    }

    public String getCurrency() {
        return currency;
    }
}
