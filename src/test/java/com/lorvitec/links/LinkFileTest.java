/*
 * Round-trips link tiles through a temporary XML file. Two pages of BookInfo links go to
 * LinkWriter.saveLinks, and LinkParser.parseLinks reads them back as one flat list. Each parsed
 * link is printed as its title, source url, cover url, author and local path, so the expected text
 * fixes which value each getter returns and which page tag each link carries.
 */
package com.lorvitec.links;

import static org.junit.Assert.assertEquals;

import com.lorvitec.host.AppTestRunner;
import com.lorvitec.model.BookInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The link tiles' file: what LinkWriter writes, LinkParser reads back, each link with its page. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with StartAppTest, where the stand-ins run
public class LinkFileTest {

	@Test
	public void theWrittenTilesAreReadBackWithTheirPages() throws Exception {
		ArrayList first = new ArrayList();
		first.add(link("news", "新闻速递", "http://sites.test/news/?a=1&b=2"));
		first.add(link("mall", "特价商城", "http://sites.test/mall/"));
		ArrayList second = new ArrayList();
		second.add(link("forum", "书友论坛", "http://sites.test/forum/"));
		// pages is a list of pages, each a list of links: two on the first, one on the second.
		ArrayList pages = new ArrayList();
		pages.add(first);
		pages.add(second);
		File file = File.createTempFile("linklist", ".xml");
		LinkWriter.saveLinks(pages, file.getPath());

		ArrayList links = LinkParser.parseLinks(new FileInputStream(file));
		StringBuilder read = new StringBuilder();
		for (Object o : links) {
			BookInfo link = (BookInfo) o;
			read.append(link.getTitle()).append(' ').append(link.getSourceUrl()).append(' ').append(link.getCoverUrl())
					.append(' ').append(link.getAuthor()).append(' ').append(link.getLocalPath()).append('\n');
		}
		// The first list's links come back tagged page1 and the second's page3, with getSourceUrl
		// giving the name, getCoverUrl the id and getAuthor the url.
		assertEquals("news 新闻速递 news http://sites.test/news/?a=1&b=2 page1\n"
				+ "mall 特价商城 mall http://sites.test/mall/ page1\n"
				+ "forum 书友论坛 forum http://sites.test/forum/ page3\n", read.toString());
		file.delete();
	}

	private static BookInfo link(String id, String name, String url) {
		// The constructor takes url, id and name in that order, and setTitle then sets the title
		// to the id.
		BookInfo link = new BookInfo(url, id, name);
		link.setTitle(id);
		return link;
	}
}
