/*
 * Builds SkinInfo objects from skin elements. startElement sets the current key from the tag name
 * or from a str element's attri value, characters stores trimmed text under that key, and
 * endElement adds the finished skin.
 */
package com.lorvitec.links;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.lorvitec.adapter.SkinInfo;

public class SkinSaxHandler  extends DefaultHandler {
	
	private ArrayList skins;
	private SkinInfo currentSkin;
	
	private String currentKey;
	
	private String tagName;

	public ArrayList getSkins() {
		return skins;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		 String s=new String(ch,start,length).trim();
		 if (currentSkin!=null 
				 && s.length() !=0)
		 {
			 if (currentKey.equals("id"))
			 {
				 // The id text must be a decimal integer, so 3 gives priority 3. Anything else
				 // throws NumberFormatException and ends the parse.
				 currentSkin.setPriority(Integer.parseInt(s));
			 }
			 else if (currentKey.equals("name"))
			 {
				 currentSkin.setTitle(s);
			 }
			 else if (currentKey.equals("folder"))
			 {
				 currentSkin.setFolder(s);
			 }
			 else if (currentKey.equals("type"))
			 {
				 currentSkin.setType(s);
			 }
		 }
		 
		 
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		if (localName.endsWith("skin") && currentSkin !=null)
		{
			skins.add(currentSkin);
			// Clearing currentSkin makes characters ignore text until the next skin start tag.
			currentSkin=null;
			currentKey=null;
			
		}
		
	}
	
	@Override
	public void startDocument() throws SAXException {
		// Creating the list here means a document with no skin elements yields an empty list
		// rather than null.
		skins=new ArrayList();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		tagName=localName;
		currentKey=localName;
		if (tagName.equals("skin"))
		{
			currentSkin=new SkinInfo();
		}
		else if (tagName.equals("str")
				&& attributes.getLocalName(0).equals("attri"))
		{
			if (attributes.getValue(0)!=null)
			{
				currentKey=attributes.getValue(0);
			}
		}
	}
}
