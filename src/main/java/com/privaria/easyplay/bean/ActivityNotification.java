package com.privaria.easyplay.bean;

/**
 * A notice the server pushes on its own; XMPPTransportSE passes it to the MessageCallback.
 */
public class ActivityNotification {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
