package com.privaria.xmpp;

import com.privaria.easyplay.bean.ActivityNotification;

/**
 * Receives the notifications the server pushes (set through XMPPTransportSE.setMsgCallBack).
 */
public interface MessageCallback {

    void handleMsg(ActivityNotification notification);
}
