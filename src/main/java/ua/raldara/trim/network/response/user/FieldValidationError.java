/*
 * Holds one field-and-message pair from a validation error body, either read by Gson or built
 * directly.
 */
package ua.raldara.trim.network.response.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a validation error body: the field name and its message.
 */
public class FieldValidationError {

    @Expose
    @SerializedName("field")
    private String field;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Left empty for Gson, which fills field and message from JSON.
     */
    public FieldValidationError() {
    }

    /**
     * Builds an error locally. Field has no setter, so only this constructor or Gson sets it.
     */
    public FieldValidationError(String field, String message) {
        this.field = field;
        this.message = message;
    }

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "FieldValidationError{" + "field='" + field + '\'' + ", message='" + message + '\'' + '}';
    }
}
