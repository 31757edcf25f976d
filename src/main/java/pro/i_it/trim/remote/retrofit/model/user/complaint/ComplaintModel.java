/*
 * Request body for a complaint: Gson writes the id under "related_id" next to reason and role. The
 * constructor fills all three fields, and the setters can change them before the object is sent.
 */
package pro.i_it.trim.remote.retrofit.model.user.complaint;

import com.google.gson.annotations.SerializedName;

public class ComplaintModel {

    /**
     * The JSON key is related_id, so a server expecting "id" would not find this value.
     */
    @SerializedName("related_id")
    private long id;
    @SerializedName("reason")
    private String reason;
    @SerializedName("role")
    private String role;

    public ComplaintModel(long id, String reason, String role) {
        this.id = id;
        this.reason = reason;
        this.role = role;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
