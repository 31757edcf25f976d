/*
 * Request body for a registration made of an email and a password.
 */
package pro.i_it.trim.remote.retrofit.model.registration;

public class BaseRegistrationRequest {

    private String email;
    private String password;

    public BaseRegistrationRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
