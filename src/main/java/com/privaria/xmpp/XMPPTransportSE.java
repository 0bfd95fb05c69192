/*
 * Opens an anonymous XMPP session with the configured server and runs remote calls over it as
 * JabberRPC IQ packets. The constructor registers the JabberRPC parser, picks a trust store by
 * Android version, connects, attaches a listener for server notifications and then logs in. call()
 * sends an Envelope and blocks until the reply with the same packet id arrives or the timeout
 * passes. BroadCastPacketFilter recognizes notifications, which are handed to the static callback
 * set through setMsgCallBack and shared by all instances.
 */
package com.privaria.xmpp;

import android.content.Context;
import android.os.Build;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.thoughtworks.xstream.XStream;
import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.rpc.Envelope;
import com.privaria.easyplay.rpc.ServerException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMPPTransportSE {


    private ConnectionConfiguration config;
    private Connection conn;

    /**
     * Prepended to each packet's XML before the filter parses it as a standalone document.
     */
    private static final String msgHead="<?xml version=\"1.0\" encoding=\"gbk\"?>";

    /**
     * Milliseconds that call() waits for a reply: 20000 ms is 20 seconds.
     */
    private static long SERVER_CALL_TIMEOUT = 20000;


    /**
     * XStream序列化引擎
     */
    public static XStream xs = new XStream();

    static {
        XStream.setupDefaultSecurity(xs);
        xs.allowTypesByWildcard(new String[]{"com.privaria.easyplay.**"});
    }

    /**
     * The notification listener calls this without a null check, so setMsgCallBack must run before
     * any notification is accepted.
     */
    private static MessageCallback msgCallback;
    private static Context context;

    public static void setMsgCallBack(MessageCallback msgCallback,Context cx){
        XMPPTransportSE.msgCallback = msgCallback;
        context = cx;
    }

    public class BroadCastPacketFilter implements PacketFilter{
        /**
         * Accepts a packet when any result element in it has a class attribute equal to
         * ActivityNotification's class name; packets that fail to parse have their exception
         * printed and are rejected.
         */
        public boolean accept(Packet packet) {
            ByteArrayInputStream bais = new ByteArrayInputStream((msgHead+packet.toXML()).getBytes());
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations where the parser supports it, so no external entities are resolved
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                dbf.setExpandEntityReferences(false);
            }
            DocumentBuilder db;
            try {
                db = dbf.newDocumentBuilder();
                Document doc = db.parse(bais);
                NodeList nodelist = doc.getElementsByTagName("result");
                int size = nodelist.getLength();
                for (int i = 0; i < size; i++) {
                    Element ele = (Element) nodelist.item(i);
                    String cname = ele.getAttribute("class");
                    if(cname.equals(ActivityNotification.class.getName())){
                        return true;
                    }
                }
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
            return false;
        }
    }


    /**
     * 连接服务器
     */
    public XMPPTransportSE() throws XMPPException {
        // Registered before connecting, so query children under the jabber:client namespace are
        // parsed by JabberRPCProvider.
        ProviderManager.getInstance().addIQProvider(JabberRPC.NAME, "jabber:client", new JabberRPCProvider());

        //服务器地址
        String server = ServerConfig.hostName();

        config = new ConnectionConfiguration(server, ServerConfig.xmppPort);
        // From API level 15 the platform CA store is used; older releases load a BKS file from
        // javax.net.ssl.trustStore or from the cacerts.bks path under java.home.
        if(Build.VERSION.SDK_INT >= 15) {
            config.setTruststoreType("AndroidCAStore");
            config.setTruststorePassword(null);
            config.setTruststorePath(null);
        } else  {
            config.setTruststoreType("BKS");
            String path = System.getProperty("javax.net.ssl.trustStore");
            if (path == null)
                path = System.getProperty("java.home") + File.separator + "etc" + File.separator + "security"
                        + File.separator + "cacerts.bks";
            config.setTruststorePath(path);
        }

        conn = new XMPPConnection(config);

        /*重要：建立连接服务器*/
        conn.connect();

        //处理服务器通知的事件
        conn.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                // The envelope result is cast to ActivityNotification, the class that
                // BroadCastPacketFilter matched.
                Envelope envelope = ((JabberRPC) packet).toEnvelope();
                ActivityNotification notification = (ActivityNotification) envelope.getResult();
                msgCallback.handleMsg(notification);
            }
        }, new BroadCastPacketFilter());

        //默认登录服务器
        conn.loginAnonymously();

    }

    /**
     * 调用远程函数
     *
     * @param action     远程函数名
     * @param parameters 函数参数
     * @return 服务端响应结果,通常为调用结果
     */
    public Object call(String action, Object[] parameters){
        Envelope env = new Envelope(action, parameters);
        JabberRPC request = new JabberRPC(env);
        // The collector is created before sending, so a fast reply that carries the request's
        // packet id is not missed.
        PacketFilter filter = new PacketIDFilter(request.getPacketID()); // 返回包过滤器
        PacketCollector pc = conn.createPacketCollector(filter);  // 设置返回包收集器
        conn.sendPacket(request);
        // Returns null if nothing arrives within SERVER_CALL_TIMEOUT.
        Packet response = pc.nextResult(SERVER_CALL_TIMEOUT);
        // the collector leaves the connection, answered or not
        pc.cancel();
        if (response instanceof JabberRPC) {
            Envelope e = ((JabberRPC) response).toEnvelope();
            if (e != null) {
                // A ServerException result is replaced by its error code, so callers get either
                // the result object or that code and must tell them apart.
                return (e.getResult() instanceof ServerException) ? ((ServerException) e.getResult()).getErrCode() : e.getResult();
            }
        }
        // Also reached on timeout or when the reply carries no envelope.
        return null;
    }

    public boolean isConnected(){
        return conn.isConnected();
    }

    public String getJid(){
        return conn.getUser();
    }


}
