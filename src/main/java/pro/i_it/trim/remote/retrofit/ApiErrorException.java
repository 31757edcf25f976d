/*
 * Wraps a failed HTTP reply as an unchecked exception. It holds the status code, the raw body, a
 * list of error models that Gson parses from that body, and a user-facing text that is returned as
 * the localized message.
 */
package pro.i_it.trim.remote.retrofit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import pro.i_it.trim.remote.retrofit.model.ErrorModel;

public class ApiErrorException extends RuntimeException {

    private int code;
    private String bodyError;
    private ArrayList<ErrorModel> errorMessage;
    private String localizedError;

    public ApiErrorException(int code, String response, String errorMessage) {
        this.code = code;
        this.bodyError = response;
        // bodyError must already be assigned here, because parseBody reads the field rather than
        // taking a parameter.
        this.errorMessage = parseBody();
        this.localizedError = errorMessage;
    }

    private ArrayList<ErrorModel> parseBody(){
        ArrayList<ErrorModel> errorModels;
        try {
            // A body that is not a JSON array, such as a JSON object, throws and yields an empty
            // list; an empty body makes Gson return null instead.
            errorModels = new Gson().fromJson(bodyError, new TypeToken<ArrayList<ErrorModel>>(){}.getType());
        } catch (Exception e) {
            errorModels = new ArrayList<>();
        }
        return errorModels;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBodyError() {
        return bodyError;
    }

    /**
     * Changing the body here does not reparse the error list.
     */
    public void setBodyError(String bodyError) {
        this.bodyError = bodyError;
    }

    public ArrayList<ErrorModel> getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ArrayList<ErrorModel> errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * The superclass message is never set, so this override is where the third constructor
     * argument is read.
     */
    @Override
    public String getLocalizedMessage() {
        return localizedError;
    }

}
