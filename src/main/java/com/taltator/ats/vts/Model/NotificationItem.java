package com.taltator.ats.vts.Model;

/**
 * Holds one stored notification message as received.
 */
public class NotificationItem {
    private String msg;

    public NotificationItem(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
