/*
 * Stand-in for the game center's XMPP server (xmpp-server.example:5222), which the app reaches
 * through Smack 3.2.1 (com.privaria.xmpp.XMPPTransportSE). It listens on 127.0.0.1 at the
 * setting's xmppPort and speaks just the part Smack uses here: the stream (no TLS offered), SASL
 * ANONYMOUS, resource binding and session, then the EasyPlay calls: IQs whose query (namespace
 * jabber:iq:easyplay:v1.2) carries an XStream Envelope. Each call is answered in a bare query
 * with an Envelope whose result GameCatalog computes (actions getTopListDIYList, getRecommend,
 * getSupplier, getFamousGameList), or a ServerException with an error code for an unknown action
 * or list key. After login (the client's first available presence) it pushes one
 * ActivityNotification. register also hands GameCatalog the HTTP server for the games' files.
 */
package standin;

import com.privaria.easyplay.rpc.Envelope;
import com.privaria.easyplay.rpc.ServerException;
import com.sun.net.httpserver.HttpServer;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.CompactWriter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GameXmppService {

	static final String NAMESPACE = "jabber:iq:easyplay:v1.2";

	/** Error code of the ServerException answering an action the server does not have. */
	public static final int UNKNOWN_ACTION = 1001;
	/** Error code of the ServerException answering a list key the catalogue does not hold. */
	public static final int UNKNOWN_LIST_KEY = 1002;

	/** Configured as the app's own (JabberRPC.xs): only types under com.privaria.easyplay. */
	private static final XStream xs = new XStream();

	static {
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] { "com.privaria.easyplay.**" });
	}

	private static final AtomicInteger ids = new AtomicInteger();

	private final GameCatalog catalog;
	/** The server's domain: the host of the setting's server. */
	private final String domain;

	GameXmppService(GameCatalog catalog, String domain) {
		this.catalog = catalog;
		this.domain = domain;
	}

	/** Registers the games' HTTP files and starts the XMPP listener at the setting's xmppPort. */
	static void register(HttpServer http, Properties setting) throws IOException {
		String server = setting.getProperty("server");
		GameCatalog catalog = new GameCatalog(server);
		catalog.register(http);
		final GameXmppService service = new GameXmppService(catalog, URI.create(server).getHost());
		final ServerSocket listener = new ServerSocket(Integer.parseInt(setting.getProperty("xmppPort")), 50,
				InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					final Socket socket = listener.accept();
					Thread session = new Thread(() -> service.serve(socket), "standin-xmpp-session");
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "standin-xmpp");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** The answer to one call: computed from the action, its first parameter (the list key) and the catalogue. */
	Object answer(String action, Object[] parameters) {
		String key = parameters != null && parameters.length > 0 ? String.valueOf(parameters[0]) : null;
		Object result;
		if ("getTopListDIYList".equals(action)) {
			result = catalog.topList(key);
		} else if ("getRecommend".equals(action)) {
			result = catalog.recommend(key);
		} else if ("getSupplier".equals(action)) {
			result = catalog.supplier(key);
		} else if ("getFamousGameList".equals(action)) {
			result = catalog.famous();
		} else {
			return error(UNKNOWN_ACTION);
		}
		return result != null ? result : error(UNKNOWN_LIST_KEY);
	}

	private static ServerException error(int code) {
		ServerException e = new ServerException();
		BookCatalogService.set(e, "errCode", code);
		return e;
	}

	/** One client connection, from the stream header to its close. */
	private void serve(Socket socket) {
		Session session = new Session(socket);
		try {
			Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
			XmlPullParser parser = newParser(in);
			while (true) {
				int event = parser.next();
				if (event == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (event == XmlPullParser.END_TAG && parser.getDepth() == 1) {
					session.send("</stream:stream>");
					break;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getDepth() == 1) {
					session.openStream();
					continue;
				}
				Element stanza = Element.read(parser);
				if (stanza.name.equals("auth")) {
					if ("ANONYMOUS".equals(stanza.attributes.get("mechanism")) && !session.authenticated) {
						session.authenticated = true;
						session.send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
						// the client opens a new stream on the same connection
						parser = newParser(in);
					} else {
						session.send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><invalid-mechanism/></failure>");
					}
				} else if (stanza.name.equals("iq")) {
					session.iq(stanza);
				} else if (stanza.name.equals("presence")) {
					if (session.jid != null && stanza.attributes.get("type") == null && !session.pushed) {
						session.pushed = true;
						session.push();
					}
				}
			}
		} catch (IOException | XmlPullParserException e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static XmlPullParser newParser(Reader in) throws XmlPullParserException {
		XmlPullParser parser = new MXParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in);
		return parser;
	}

	private class Session {
		final Writer out;
		boolean authenticated;
		/** The full JID bound to this connection, once bound. */
		String jid;
		boolean pushed;

		Session(Socket socket) {
			Writer writer = null;
			try {
				writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				// serve fails on the input side as well
			}
			out = writer;
		}

		synchronized void send(String xml) throws IOException {
			out.write(xml);
			out.flush();
		}

		/** The stream header and features: SASL ANONYMOUS first, bind and session once authenticated. */
		void openStream() throws IOException {
			String features = authenticated
					? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>"
					: "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>ANONYMOUS</mechanism></mechanisms>";
			send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
					+ "xmlns:stream='http://etherx.jabber.org/streams' id='standin" + ids.incrementAndGet() + "' from='"
					+ domain + "' version='1.0'><stream:features>" + features + "</stream:features>");
		}

		void iq(Element iq) throws IOException {
			String type = iq.attributes.get("type");
			if (!"get".equals(type) && !"set".equals(type)) {
				return;
			}
			Element child = iq.children().isEmpty() ? null : iq.children().get(0);
			if (child != null && authenticated && child.name.equals("bind")
					&& "urn:ietf:params:xml:ns:xmpp-bind".equals(child.namespace)) {
				Element resource = child.child("resource");
				jid = "anonymous" + ids.incrementAndGet() + "@" + domain + "/"
						+ (resource != null && resource.text().length() > 0 ? resource.text() : "standin");
				send(result(iq) + "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
						+ escape(jid) + "</jid></bind></iq>");
			} else if (child != null && jid != null && child.name.equals("session")
					&& "urn:ietf:params:xml:ns:xmpp-session".equals(child.namespace)) {
				send(result(iq) + "</iq>");
			} else if (child != null && jid != null && child.name.equals("query") && NAMESPACE.equals(child.namespace)
					&& !child.children().isEmpty()) {
				Envelope request = (Envelope) xs.fromXML(child.children().get(0).toXml());
				String action = (String) get(request, "action");
				Envelope reply = new Envelope(action, null);
				BookCatalogService.set(reply, "result", answer(action, (Object[]) get(request, "parameters")));
				// a bare query: the app's provider is registered for query in jabber:client
				send(result(iq) + "<query>" + toXml(reply) + "</query></iq>");
			} else {
				send("<iq type='error' id='" + escape(iq.attributes.get("id")) + "' from='" + domain + "'>"
						+ "<error type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
			}
		}

		/** The start of the result answering iq, addressed to the bound JID once there is one. */
		String result(Element iq) {
			return "<iq type='result' id='" + escape(iq.attributes.get("id")) + "'"
					+ (jid != null ? " to='" + escape(jid) + "'" : "") + " from='" + domain + "'>";
		}

		/** The one notification pushed after login, as an IQ whose Envelope result is an ActivityNotification. */
		void push() throws IOException {
			Envelope envelope = new Envelope("activityNotification", null);
			BookCatalogService.set(envelope, "result", catalog.notification());
			send("<iq type='set' id='push" + ids.incrementAndGet() + "' to='" + escape(jid) + "' from='" + domain
					+ "'><query>" + toXml(envelope) + "</query></iq>");
		}
	}

	private static String toXml(Envelope envelope) {
		StringWriter xml = new StringWriter();
		xs.marshal(envelope, new CompactWriter(xml));
		return xml.toString();
	}

	private static Object get(Object target, String field) {
		try {
			Field f = target.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	/** A stanza as read from the stream: its name, namespace, attributes and content (elements and text). */
	static class Element {
		final String name;
		final String namespace;
		final Map<String, String> attributes = new LinkedHashMap<String, String>();
		final List<Object> content = new ArrayList<Object>();

		Element(String name, String namespace) {
			this.name = name;
			this.namespace = namespace;
		}

		/** Reads the element the parser stands on, up to its end tag. */
		static Element read(XmlPullParser parser) throws XmlPullParserException, IOException {
			Element element = new Element(parser.getName(), parser.getNamespace());
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			}
			while (true) {
				int event = parser.next();
				if (event == XmlPullParser.START_TAG) {
					element.content.add(read(parser));
				} else if (event == XmlPullParser.TEXT) {
					element.content.add(parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					return element;
				}
			}
		}

		List<Element> children() {
			List<Element> children = new ArrayList<Element>();
			for (Object o : content) {
				if (o instanceof Element) {
					children.add((Element) o);
				}
			}
			return children;
		}

		Element child(String childName) {
			for (Element e : children()) {
				if (e.name.equals(childName)) {
					return e;
				}
			}
			return null;
		}

		String text() {
			StringBuilder sb = new StringBuilder();
			for (Object o : content) {
				if (o instanceof String) {
					sb.append(o);
				}
			}
			return sb.toString().trim();
		}

		/** The element written back as XML (namespaces left out: the payload's elements have none). */
		String toXml() {
			StringBuilder sb = new StringBuilder("<").append(name);
			for (Map.Entry<String, String> a : attributes.entrySet()) {
				sb.append(' ').append(a.getKey()).append("='").append(escape(a.getValue())).append('\'');
			}
			sb.append('>');
			for (Object o : content) {
				sb.append(o instanceof Element ? ((Element) o).toXml() : escape((String) o));
			}
			return sb.append("</").append(name).append('>').toString();
		}
	}
}
