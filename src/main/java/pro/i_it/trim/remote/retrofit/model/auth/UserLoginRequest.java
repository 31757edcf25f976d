/*
 * Request body for a login with an email and a password.
 */
package pro.i_it.trim.remote.retrofit.model.auth;

public class UserLoginRequest {

    private String email;
    private String password;

    /**
     * The login argument is stored as email, so it is sent under the email key.
     */
    public UserLoginRequest(String login, String password) {
        this.email = login;
        this.password = password;
    }
}
