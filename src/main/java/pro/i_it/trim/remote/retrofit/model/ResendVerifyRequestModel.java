/*
 * Request body carrying one email address.
 */
package pro.i_it.trim.remote.retrofit.model;

public class ResendVerifyRequestModel {

    private String email;

    public ResendVerifyRequestModel(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
