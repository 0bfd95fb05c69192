/*
 * Parses a skin list XML stream into an ArrayList of SkinInfo by running a SAX XMLReader with a
 * SkinSaxHandler. It mirrors LinkParser and likewise closes the stream in its finally block.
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

public class SkinParser {
	
	public static ArrayList parseSkins(InputStream skins)
	{
		SkinSaxHandler handler = new SkinSaxHandler();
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
			InputSource inputSource = new InputSource(skins);
			
			// On a parse error, such as a non-numeric id, the trace is printed and the skins read
			// before the failure are returned.
			reader.parse(inputSource);
			
		} catch (Exception ee) {
			ee.printStackTrace();

		} finally {
			try {
				skins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return handler.getSkins();
	}
}
