package ua.raldara.trim.storage.entity;

/**
 * Each row holds one tag of a doer, linked to the user through the inherited userId.
 */
public class DoerTagEntity extends BaseUserEntity {

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
