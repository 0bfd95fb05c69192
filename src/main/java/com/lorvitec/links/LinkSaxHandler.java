/*
 * Builds BookInfo objects from link elements. startElement sets the current key from the tag name
 * or from a str element's attri value, characters stores trimmed text under that key, and
 * endElement appends the finished link.
 */
package com.lorvitec.links;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.lorvitec.model.BookInfo;

public class LinkSaxHandler  extends DefaultHandler {
	
	private ArrayList links;
	private BookInfo currentLink;
	/**
	 * Joins url text that the parser splits across several characters calls. At each link end it
	 * becomes the author and is then cleared.
	 */
	private StringBuffer urlBuffer=new StringBuffer();
	private String currentKey;
	
	private String tagName;

	private HashMap linkById=new HashMap();

	
	public ArrayList getLinks() {
		return links;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		 String s=new String(ch,start,length).trim();
		 if (currentLink!=null 
				 && s.length() !=0)
		 {
			 // Keys map as LinkWriter writes them: id to title, title to source URL, img to cover
			 // URL and category to local path.
			 if (currentKey.equals("id"))
			 {
				 currentLink.setTitle(s);
			 }
			 else if (currentKey.equals("title"))
			 {
				 currentLink.setSourceUrl(s);
			 }
			 else if (currentKey.equals("img"))
			 {
				 currentLink.setCoverUrl(s);
			 }
			 else if (currentKey.equals("url"))
			 {
				 urlBuffer.append(s);
			 }
			 else if (currentKey.equals("category"))
			 {
				 currentLink.setLocalPath(s);
			 }
		
		 }
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		// The closing addlink tag also ends with link, but currentLink is null by then, so nothing
		// is added.
		if (localName.endsWith("link") && currentLink !=null)
		{
			currentLink.setAuthor(urlBuffer.toString());
			links.add(currentLink);
			linkById.put(currentLink.getTitle(), currentLink);
			currentLink=null;
			currentKey=null;
			urlBuffer.delete(0,urlBuffer.length());
		}
		
	}
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		tagName=localName;
		currentKey=localName;
		if (tagName.equals("addlink"))
		{
			// The list exists only after this tag, so link elements must sit inside addlink.
			links=new ArrayList();
					
		}
		else if (tagName.equals("link"))
		{
			currentLink=new BookInfo();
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
