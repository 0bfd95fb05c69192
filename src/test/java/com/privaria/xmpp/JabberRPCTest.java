package com.privaria.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privaria.easyplay.rpc.Envelope;
import com.privaria.easyplay.service.EasyPlayService;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import com.lorvitec.host.AppTestRunner;

import standin.StandInServer;

/** The EasyPlay calls' envelope on the wire, and a call the server answers with an error. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the stand-ins run in the sandbox of the tests that start them: share StartAppTest's
public class JabberRPCTest {

	@Test
	public void anEnvelopeComesBackFromItsQueryUnchanged() throws Exception {
		Envelope sent = new Envelope("getSupplier", new Object[] { "青羽 & <工作室> \"q\"", 7 });
		XmlPullParser parser = new MXParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(new JabberRPC(sent).getChildElementXML()));
		parser.next();
		Envelope back = ((JabberRPC) new JabberRPCProvider().parseIQ(parser)).toEnvelope();
		assertEquals(JabberRPC.xs.toXML(sent), JabberRPC.xs.toXML(back));
		// an empty query inside the reply has no end tag of its own: the outer query's still ends it
		parser.setInput(new StringReader("<iq><query><result><query/></result></query></iq>"));
		parser.next();
		parser.next();
		new JabberRPCProvider().parseIQ(parser);
		assertEquals(XmlPullParser.END_TAG, parser.next());
		assertEquals("iq", parser.getName());
	}

	@Test
	public void aServerErrorComesBackAsItsCode() throws Exception {
		StandInServer.start();
		XMPPTransportSE transport = new XMPPTransportSE();
		assertEquals(1001, transport.call("getGames", new Object[0]));
		assertEquals(1002, transport.call("getSupplier", new Object[] { "nobody" }));
		// the service takes an error code for no answer
		assertNull(EasyPlayService.getEasyPlayService().getSupplier("nobody"));
	}
}
