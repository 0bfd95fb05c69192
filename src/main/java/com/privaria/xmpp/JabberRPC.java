/*
 * Wraps an RPC payload as the child of a Smack IQ packet. An Envelope is serialized to XML with a
 * shared XStream, and received XML is turned back into an Envelope on demand. The XML kept in each
 * instance is written inside a query element whose attributes carry a session id, a channel and a
 * version. The session id is static. Setting it through the two-argument constructor or setSid
 * changes that attribute for every packet serialized afterwards, including packets created
 * earlier.
 */
package com.privaria.xmpp;

import com.thoughtworks.xstream.XStream;
import com.privaria.easyplay.rpc.Envelope;
import com.privaria.easyplay.service.EasyPlayService;

import org.jivesoftware.smack.packet.IQ;

public class JabberRPC extends IQ {

    private final String xml;
    public static final String NAMESPACE = "jabber:iq:easyplay:v1.2";
    public static final String NAME = "query";

    public static XStream xs = new XStream();
    /**
     * Shared by all instances; while it is empty, no sid attribute is written.
     */
    public static String sid= "";

    static {
        // Limits what fromXML will build to types under com.privaria.easyplay.
        XStream.setupDefaultSecurity(xs);
        xs.allowTypesByWildcard(new String[]{"com.privaria.easyplay.**"});
    }


    public JabberRPC(String xml) {
        this.xml = xml;
    }

    public JabberRPC(Envelope envelope) {
        String xml = null;
        if (envelope != null)
            xml = xs.toXML(envelope);

        if (xml != null && xml.startsWith("<?")) {
            // XStream output that starts with an XML declaration has the declaration cut off,
            // because the text is embedded inside the query element.
            this.xml = xml.substring(xml.indexOf("?>") + 2);
        } else {
            this.xml = xml;
        }
    }

    public JabberRPC(Envelope envelope, String sid) {
        String xml = null;
        if (envelope != null) {
            xml = xs.toXML(envelope);
        }
        if (xml != null && xml.startsWith("<?")) {
            this.xml = xml.substring(xml.indexOf("?>") + 2);
        } else {
            this.xml = xml;
        }
        JabberRPC.sid = sid;
    }

    /**
     * 获取当前XMPP包的动作执行内容
     *
     * @return 执行动作对应详细内容
     */
    public Envelope toEnvelope() {
        if (xml != null) {
            // A null xml, as produced from a null Envelope, yields null instead of being parsed.
            return (Envelope) xs.fromXML(xml);
        } else {
            return null;
        }
    }

    /**
     * 检查sessionid是否存在
     * @param sessionId
     * @return
     */
    private boolean sidCheck(String sessionId){
       if(sessionId.equals("")){
           return false;
       }else{
           return true;
       }
    }

    @Override
    public String getChildElementXML() {
        return sidCheck(sid)?
                "<query xmlns='" + NAMESPACE + "' " +getSidAttribute()+getChannelAttribute()+getVerAttribute()+">"  +  xml
                        + "</query>":
                "<query xmlns='" + NAMESPACE + "'" +getChannelAttribute()+getVerAttribute()+">"  +  xml
                        + "</query>";
    }

    public String getSid(){
        return sid;
    }
    public void setSid(String sid){
        JabberRPC.sid = sid;
    }
    public String  getSidAttribute(){
        return " sid='" + sid + "' ";
    }
    public String  getChannelAttribute(){
        return " channel='" +EasyPlayService.channel+"' ";
    }
    public String getVerAttribute(){
        return " ver='" +"rom"+"' ";
    }


}
