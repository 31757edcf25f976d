/*
 * Request body for a social login made of an email, a provider name and a token.
 */
package pro.i_it.trim.remote.retrofit.model.auth;

public class SocialLoginRequest {

    private String email;
    private String provider;
    private String token;

    public SocialLoginRequest(String email, String provider, String token) {
        this.email = email;
        this.provider = provider;
        this.token = token;
    }
}
