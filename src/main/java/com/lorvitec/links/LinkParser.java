/*
 * Parses an addlink XML stream into an ArrayList of BookInfo by running a SAX XMLReader with a
 * LinkSaxHandler, then returns the list that handler built. The finally block closes the input
 * stream, so callers must not reuse it.
 */
package com.lorvitec.links;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LinkParser {
	
	public static ArrayList parseLinks(InputStream links)
	{
		LinkSaxHandler handler = new LinkSaxHandler();
		try {
			SAXParserFactory sax_parser_factory = SAXParserFactory.newInstance();
			// The handler reads localName, which only a namespace-aware parser fills.
			sax_parser_factory.setNamespaceAware(true);
			SAXParser sax_parser = sax_parser_factory.newSAXParser();
			XMLReader reader = sax_parser.getXMLReader();
			reader.setContentHandler(handler);
			// external entities are never loaded
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			InputSource inputSource = new InputSource(links);
			
			// Parse errors are only printed. The method still returns the links gathered before
			// the failure, or null if no addlink start tag was reached.
			reader.parse(inputSource);
			
		} catch (Exception ee) {
			ee.printStackTrace();
		} finally {
			try {
				links.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return handler.getLinks();
	}
}
