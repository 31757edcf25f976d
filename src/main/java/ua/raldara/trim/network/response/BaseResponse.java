/*
 * Holds the fields shared by responses: a numeric status, a message and a success flag, all
 * settable. The two-argument constructor sets status and message and leaves success false. The
 * accessors for status are named after a status code.
 */
package ua.raldara.trim.network.response;

public class BaseResponse {

    private int status;
    private String message;
    private boolean success;

    public BaseResponse() {
    }

    public BaseResponse(int statusCode, String error) {
        this.status = statusCode;
        this.message = error;
    }

    public int getStatusCode() {
        return status;
    }

    public void setStatusCode(int statusCode) {
        this.status = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String error) {
        this.message = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // Leaves out success and labels the message as error.
        return "BaseResponse{" + "statusCode=" + status + ", error='" + message + '\'' + '}';
    }

}
