/*
 * Checks DownloadDao against the app's database using one entity. Inserting the same entity twice
 * leaves one row. A lookup by URL returns the stored name and status, and an update by URL returns
 * how many rows it changed. A URL never stored gives null from findByUrl and 0 from
 * updateStatusByUrl.
 */
package com.lorvitec.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvitec.host.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DownloadDaoTest {

	@Test
	public void insertFindUpdateAndUnknownUrl() {
		// the name MainActivity gives the database at start
		com.lorvitec.utils.BrowserState.databaseName = "comlorvitecbook2.db";
		DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
		DownloadEntity entity = new DownloadEntity();
		entity.setName("book");
		entity.setUrl("http://127.0.0.1/book.cfe");
		entity.setSize(100);
		entity.setDownloadStatus(2);
		dao.insertDownload(entity);
		// The second insert of the same URL is what the row count of 1 below checks.
		dao.insertDownload(entity);

		DownloadEntity found = dao.findByUrl("http://127.0.0.1/book.cfe");
		assertEquals("book", found.getName());
		assertEquals(2, found.getDownloadStatus());
		assertEquals(1, dao.queryAllDownloads().size());

		assertEquals(1, dao.updateStatusByUrl("http://127.0.0.1/book.cfe", 5));
		assertEquals(5, dao.findByUrl("http://127.0.0.1/book.cfe").getDownloadStatus());

		assertNull(dao.findByUrl("http://127.0.0.1/none"));
		assertEquals(0, dao.updateStatusByUrl("http://127.0.0.1/none", 5));
	}
}
