/*
 * Serialises two lists of BookInfo into the addlink XML form that LinkParser and LinkSaxHandler
 * read back, and writes it to a file. saveLinks builds a DOM tree with one page element per list
 * and one link element per BookInfo. It then hands the document to writeDocument, which streams it
 * through a Transformer. The field-to-key mapping here must stay the inverse of LinkSaxHandler's,
 * or values land in the wrong fields on reload.
 */
package com.lorvitec.links;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorvitec.model.BookInfo;

 public class LinkWriter {
	 
	 /**
	  * pages index 0 and 1 must each hold an ArrayList of BookInfo. The first is written under
	  * page1, the second under page3, in the addlink form LinkParser reads; each link's category
	  * names its page.
	  */
	 public static void saveLinks(ArrayList pages,String xmlLinks) throws ParserConfigurationException
	 { 
	         
		 	// If pages has fewer than two entries, this throws IndexOutOfBoundsException, and a
		 	// non-ArrayList entry throws ClassCastException, both before any file is touched.
		 	ArrayList first_list = (ArrayList)(pages.get(0));
	        ArrayList second_list= (ArrayList)(pages.get(1));
	        
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        // A ParserConfigurationException here propagates to the caller, unlike transform
	        // errors, which writeDocument only prints.
	        DocumentBuilder docBuilder = dbf.newDocumentBuilder();
	        Document doc = docBuilder.newDocument();
	        Element addlinkEle=doc.createElement("addlink");
	        doc.appendChild(addlinkEle); 
	        
	        Element linksElement=doc.createElement("page1");
	        addlinkEle.appendChild(linksElement); 

	        // An empty first list still writes an empty page1 element.
	        for (int i=0;i<first_list.size();i++)
	             {  
		              // Each BookInfo becomes a link with five str children (id, title, img, url
		              // and category), each tagged by its attri attribute, which is what the
		              // reader keys on.
		              Element linkEle=doc.createElement("link");
		              linksElement.appendChild(linkEle);   
		              Element strEle;
		              
		              BookInfo link=(BookInfo)first_list.get(i);
			          
		              strEle=doc.createElement("str");
			          strEle.setAttribute("attri","id");
			          // BookInfo's title is written as id, source URL as title, cover URL as img
			          // and author as url, the inverse of LinkSaxHandler's mapping.
			          strEle.appendChild(doc.createTextNode(link.getTitle()));
			          linkEle.appendChild(strEle);
		              
		              strEle=doc.createElement("str");
		              strEle.setAttribute("attri","title");
		              strEle.appendChild(doc.createTextNode(link.getSourceUrl()));
		              linkEle.appendChild(strEle);

		              strEle=doc.createElement("str");
		              strEle.setAttribute("attri","img");
		              strEle.appendChild(doc.createTextNode(link.getCoverUrl()));
		              linkEle.appendChild(strEle);
		              
		              strEle=doc.createElement("str");
		              strEle.setAttribute("attri","url");
		              strEle.appendChild(doc.createTextNode(link.getAuthor()));
		              linkEle.appendChild(strEle);

		              // The page the link is on, read back as its category.
		              strEle=doc.createElement("str");
		              strEle.setAttribute("attri","category");
		              // getTagName returns page1 here, so every link in the first list reloads
		              // with local path page1.
		              strEle.appendChild(doc.createTextNode(linksElement.getTagName()));
		              linkEle.appendChild(strEle);
	             }
	        
	        
	        Element linksElement2=doc.createElement("page3");
	        addlinkEle.appendChild(linksElement2); 

	        for (int j=0;j<second_list.size();j++)
		      {  
	             Element linkEle=doc.createElement("link");
	             linksElement2.appendChild(linkEle);   
	             Element strEle;
	             
	             BookInfo link=(BookInfo)second_list.get(j);
		          
	             strEle=doc.createElement("str");
		          strEle.setAttribute("attri","id");
		          // String.valueOf turns a null title into the text null, whereas the first loop
		          // passes the title unchanged.
		          strEle.appendChild(doc.createTextNode(String.valueOf(link.getTitle())));
		          linkEle.appendChild(strEle);
	             
	             strEle=doc.createElement("str");
	             strEle.setAttribute("attri","title");
	             strEle.appendChild(doc.createTextNode(link.getSourceUrl()));
	             linkEle.appendChild(strEle);

	             strEle=doc.createElement("str");
	             strEle.setAttribute("attri","img");
	             strEle.appendChild(doc.createTextNode(link.getCoverUrl()));
	             linkEle.appendChild(strEle);
	             
	             strEle=doc.createElement("str");
	             strEle.setAttribute("attri","url");
	             strEle.appendChild(doc.createTextNode(link.getAuthor()));
	             linkEle.appendChild(strEle);

	             strEle=doc.createElement("str");
	             strEle.setAttribute("attri","category");
	             // This yields page3, so links from the second list reload with local path page3.
	             strEle.appendChild(doc.createTextNode(linksElement2.getTagName()));
	             linkEle.appendChild(strEle);
		      }
	          // The write target is the file named by xmlLinks. Any failure there is printed
	          // rather than thrown, so the caller cannot tell whether the save succeeded.
	          writeDocument(doc,xmlLinks);
	      }
	 public static void  writeDocument(Document doc,String xmlLinks)
	 {
		    try{
		    	Transformer transformer = TransformerFactory.newInstance().newTransformer(); 
		    	// Only the declared encoding is set; everything else uses the transformer's
		    	// default output settings.
		    	transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); 
		    	DOMSource source = new DOMSource(doc); 
		    	StreamResult result = new StreamResult(new File(xmlLinks)); 
		    	transformer.transform(source, result); 
	      }
	      catch(Exception e){ 
	    	  		e.printStackTrace();  
	    	  } 
	 }
 }
