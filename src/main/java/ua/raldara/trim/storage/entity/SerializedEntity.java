package ua.raldara.trim.storage.entity;

/**
 * A whole object kept as JSON. id holds the owner's user id and className the stored class, so
 * rows of one table can be told apart without parsing the JSON.
 */
public class SerializedEntity extends BaseUserEntity {

    protected Integer id;
    protected String className;
    protected String serializedData;

    public Integer getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public String getSerializedData() {
        return serializedData;
    }
}
