/*
 * Carries a single flag saying whether the terms were accepted.
 */
package pro.i_it.trim.remote.retrofit.model.registration;

public class LicenseRequest {

    private boolean isTermsAccepted;

    public LicenseRequest(boolean isTermsAccepted) {
        this.isTermsAccepted = isTermsAccepted;
    }
}
