/*
 * Holds one push-token attempt's status code and either the token or the error message.
 */
package ua.raldara.trim.pushnotification;

public class DeviceRegistrResult {

    public int status;
    public String message;

    public DeviceRegistrResult(int status, String message){
        this.status = status;
        this.message = message;
    }

}
