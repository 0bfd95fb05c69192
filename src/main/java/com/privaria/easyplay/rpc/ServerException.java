package com.privaria.easyplay.rpc;

/**
 * The result the server sends instead of an answer when a call fails; XMPPTransportSE.call hands
 * back its error code.
 */
public class ServerException {

    private int errCode;

    public int getErrCode() {
        return errCode;
    }
}
