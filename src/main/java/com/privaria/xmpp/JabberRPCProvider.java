/*
 * Turns the children of an incoming query element back into an XML string and wraps it in a
 * JabberRPC. The pull parser is advanced one event at a time. Start tags with their attributes,
 * end tags and re-escaped text are appended to a buffer, and the end tag of the outermost query
 * ends the loop. A counter of open nested query elements keeps inner query end tags in the output
 * instead of ending the packet early.
 */
package com.privaria.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class JabberRPCProvider implements IQProvider {


    public IQ parseIQ(XmlPullParser xmlPullParser) throws Exception {
        StringBuffer sb = new StringBuffer();
        //解析时的包嵌套引起的整合格式调整
        int nestedQueries = 0;
        while (true) {
            switch (xmlPullParser.next()) {
                case XmlPullParser.START_TAG:
                    if ("query".equals(xmlPullParser.getName()) && !xmlPullParser.isEmptyElementTag()) {
                        // Counts nested query elements, so that their end tags are copied instead
                        // of ending this IQ; an empty one has no end tag of its own to count.
                        nestedQueries++;
                    }
                    // Empty elements are copied only when they have attributes, so <a/> is dropped
                    // and <a x="1"/> is kept. The extra next() consumes their END_TAG so that no
                    // separate closing tag is appended.
                    if (xmlPullParser.isEmptyElementTag()) {
                        if (xmlPullParser.getAttributeCount() > 0) {
                            String itemName = xmlPullParser.getName();
                            if (itemName != null && itemName.length() > 0 && !itemName.equals("null")) {
                                sb.append("<" + itemName);
                                for (int k = 0; k < xmlPullParser.getAttributeCount(); k++) {
                                    sb.append(" " + xmlPullParser.getAttributeName(k) + "=\"" + xmlPullParser.getAttributeValue(k) + "\"");
                                }
                                sb.append("/>");
                            }
                        }
                        //单标签 标签跳过
                        xmlPullParser.next();
                        continue;
                    }


                    String itemName = xmlPullParser.getName();
                    if (itemName != null && itemName.length() > 0 && !itemName.equals("null")) {
                        sb.append("<" + itemName);
                        for (int k = 0; k < xmlPullParser.getAttributeCount(); k++) {
                            sb.append(" " + xmlPullParser.getAttributeName(k) + "=\"" + xmlPullParser.getAttributeValue(k) + "\"");
                        }
                        sb.append(">");
                    }
                    break;


                case XmlPullParser.END_TAG:
                    if ("query".equals(xmlPullParser.getName())) {
                        if (nestedQueries > 0) {
                            nestedQueries--;
                        } else {
                            // Reached at the outer query's end tag, so the buffer holds only its
                            // inner content.
                            return new JabberRPC(sb.toString().trim());
                        }
                    }
                    sb.append("</" + xmlPullParser.getName() + ">");
                    break;

                case XmlPullParser.TEXT:
                    // The parser hands back unescaped text, so it is escaped again to keep the
                    // rebuilt XML well formed.
                    sb.append(StringUtils.escapeForXML(xmlPullParser.getText()));
                    break;


            }
        }
    }

}
