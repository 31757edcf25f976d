package ua.raldara.trim.models;

import java.io.Serializable;

/**
 * Content of a confirmation dialog: header (may hold HTML), text, optional date and time, and the
 * param handed back when the user confirms.
 */
public class MassageConfirmation implements Serializable {

    private String textHeader;
    private String textContent;
    private String date;
    private String time;
    private int param;

    public String getTextHeader() {
        return textHeader;
    }

    public void setTextHeader(String textHeader) {
        this.textHeader = textHeader;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getParam() {
        return param;
    }

}
