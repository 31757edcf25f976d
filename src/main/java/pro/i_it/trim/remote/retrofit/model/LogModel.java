/*
 * Holds a log entry's type, header and body, all set once by the constructor; the class offers no
 * accessors.
 */
package pro.i_it.trim.remote.retrofit.model;

@SuppressWarnings("unused")
public class LogModel {

    private String type;
    private Object header;
    private Object body;

    public LogModel(String type, Object header, Object body) {
        this.type = type;
        this.header = header;
        this.body = body;
    }
}
