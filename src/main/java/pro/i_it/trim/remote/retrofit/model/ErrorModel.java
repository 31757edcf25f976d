/*
 * Holds a server error as the field it refers to and a message.
 */
package pro.i_it.trim.remote.retrofit.model;

public class ErrorModel {

    private String field;
    private String message;

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }
}
