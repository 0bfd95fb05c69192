package com.privaria.easyplay.service;

import com.lorvitec.utils.StatsClient;
import com.privaria.easyplay.bean.rom.Recommend;
import com.privaria.easyplay.bean.rom.Supplier;
import com.privaria.xmpp.XMPPTransportSE;

import org.jivesoftware.smack.XMPPException;

import java.util.List;

/**
 * The game server's calls. Each one goes through XMPPTransportSE.call under its own name; an
 * answer of another type (a server error code, or null when no reply came in time) gives null.
 */
public class EasyPlayService {

    /**
     * Sent as the channel attribute of every call: the app id of assets/app_config.xml.
     */
    public static String channel;

    private static EasyPlayService easyPlayService;

    private final XMPPTransportSE transport;

    private EasyPlayService(XMPPTransportSE transport) {
        this.transport = transport;
    }

    /**
     * Connects and logs in on first use; later calls share that connection.
     */
    public static synchronized EasyPlayService getEasyPlayService() throws XMPPException {
        if (easyPlayService == null) {
            channel = StatsClient.appId;
            easyPlayService = new EasyPlayService(new XMPPTransportSE());
        }
        return easyPlayService;
    }

    /**
     * The ranking list stored under listKey.
     */
    public List getTopListDIYList(String listKey) {
        Object result = transport.call("getTopListDIYList", new Object[]{listKey});
        return result instanceof List ? (List) result : null;
    }

    /**
     * The recommended games of the list listKey, with their description.
     */
    public Recommend getRecommend(String listKey) {
        Object result = transport.call("getRecommend", new Object[]{listKey});
        return result instanceof Recommend ? (Recommend) result : null;
    }

    /**
     * The game maker of the list listKey, with its games.
     */
    public Supplier getSupplier(String listKey) {
        Object result = transport.call("getSupplier", new Object[]{listKey});
        return result instanceof Supplier ? (Supplier) result : null;
    }

    /**
     * The newest famous-games list, the one the offline cache browser_gamecache holds.
     */
    public List getFamousGameList() {
        Object result = transport.call("getFamousGameList", new Object[]{});
        return result instanceof List ? (List) result : null;
    }
}
