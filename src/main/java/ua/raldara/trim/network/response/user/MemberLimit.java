/*
 * Wraps the max JSON value of a member limit, and equality and hashing look at max alone.
 */
package ua.raldara.trim.network.response.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Largest number of clients a group service takes at once.
 */
public class MemberLimit implements Serializable {

    @Expose
    @SerializedName("max")
    private int max;

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return max == ((MemberLimit) o).max;
    }

    @Override
    public int hashCode() {
        // The value itself serves as the hash, so equal limits share it; for example, max 5 hashes
        // to 5.
        return max;
    }
}
