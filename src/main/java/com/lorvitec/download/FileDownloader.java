/*
 * Downloads one URL to a local file on a background thread, resuming from whatever bytes already
 * sit on disk, and reports progress, status changes and errors to a FileDownloadListener. start()
 * launches run(), which calls prepareFile() to choose the target path and the resume offset,
 * requests the remaining range, works out the total size from the response, then copies the stream
 * into a RandomAccessFile. The copy loop continues only while status is 3, so pause(), cancel()
 * and notifyError() stop it from other threads by changing that field. A finished download is
 * passed on to FileHelper.installApk and marked in BrowserState.downloadInfoMap.
 */
package com.lorvitec.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorvitec.Book2.BookInfo;
import com.lorvitec.Book2.BookListLayout;
import com.lorvitec.Book2.CategoryBookListActivity;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.FileHelper;
import com.lorvitec.utils.ResourceUtils;
import com.lorvitec.utils.SettingsPrefs;
import com.lorvitec.utils.ShellUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicLong;

public class FileDownloader implements Runnable {
    
    /**
     * Starts at 6, becomes 3 while a transfer may run, 1 on completion and 2 on cancel; read
     * without synchronization by the copy loop in run().
     */
    private int status; 
    private String urlString;
    private String filePath;
    /**
     * Stays -1 until run() has parsed a response; getProgress() divides by it.
     */
    private long totalSize;
    /**
     * Written by the download thread and read through getDownloaded() and getProgress() from other
     * threads, hence atomic.
     */
    private AtomicLong downloaded; 

    /**
     * Zero-length array used only as a monitor, so that runs of the same instance started by
     * repeated start() calls execute one after another.
     */
    private final int lock[];
    
    private FileDownloadListener listener;	
    private URL url;
    private boolean stopped;
    private Context context ;
    
    public  FileDownloader(URL url , Context context ) {
       	this.url = url;
        this.urlString = url.toString();
        this.context = context ;
        this.lock = new int [0];
        downloaded = new AtomicLong(0);
        totalSize = -1;
        status = 6;
        // Left empty so that the first prepareFile() derives a name; later runs reuse the stored
        // path.
        filePath = "";
        stopped = false;
    }
    
    /**
     * Called from run() when the stream reaches its end: status 1 is reported before the
     * connection closes, and the hand-off only happens when a path exists.
     */
    private void finishDownload(HttpURLConnection connection) {
        status = 1;
        if(listener != null) {
            listener.onStatusChanged(status);
        }
        connection.disconnect();
        
        if(this.filePath == null || this.filePath.length() < 1) {
        	return ;
        }
        
        try {
            FileHelper.installApk(filePath, context, 0.0D);
            ((DownloadInfo) BrowserState.downloadInfoMap.get(urlString)).setStatus(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Sets filePath if it is still empty and loads the resume offset from the existing file,
     * leaving status at 3.
     */
    private void prepareFile() throws IOException {
        
        String thisSavePath = null;
        switch(SettingsPrefs.getSavePath(context)){
        	case 0:
        		thisSavePath = BrowserState.downloadDir;
        		// With no external storage it shows a toast and returns before any path is
        		// computed, so filePath and downloaded keep their earlier values.
        		boolean sdCardExists = DownloadServiceHelper.isExternalStorageAvailable();
        		if(!sdCardExists) {
        			Toast.makeText(
        					context, 
        					context.getResources().getString(
        							ResourceUtils.getResourceId("string", "browser_sdcard_disabled_install", context.getPackageName()).intValue()
        					),
        					10).show(); 
        			return;
        		}
        		break;
        	case 1:
        		thisSavePath = "/data/data/" + context.getPackageName() + "/data/data/";
        		break;
        	default:
        		break;
        }
        
        File file = new File(thisSavePath);
        // The permission change is applied only to a newly created directory, not to one that
        // already exists.
        if (!file.exists()) {
            file.mkdirs();
            ShellUtils.setPermissions("700", thisSavePath);
        }
        
        // Books with both values positive are stored as ".cod", others as ".cfe"
        if(BrowserState.recommendedBooks != null && BrowserState.recommendedBooks.size() != 0) {
	        // Lookup needs a URL that contains a separator and has text after the last one.
	        if(urlString.contains(File.separator)
	        		&& !TextUtils.isEmpty(urlString.substring(urlString.lastIndexOf(File.separator) + 1))) {
	        	for(int i=0; i<BrowserState.recommendedBooks.size(); i++) {
	        		BookInfo bi = (BookInfo) BrowserState.recommendedBooks.get(i);
	        		
	        		if(bi.getUrl().equals(urlString)) {
	        			
	        			String tmpStr = bi.getImageUrl();
	        			tmpStr = tmpStr.substring(tmpStr.lastIndexOf("/") + 1);
	        			tmpStr = tmpStr + "_" + bi.getAuthor() + "_" + bi.getName();
	        			
	        			if(bi.getCost() > 0 && bi.getFreePage() > 0) {
	        				tmpStr = tmpStr + ".cod";
	        				filePath = file.getAbsolutePath() + "/" + tmpStr;
	        			} else {
	        				tmpStr = tmpStr + ".cfe";
	        				filePath = file.getAbsolutePath() + "/" + tmpStr;
	        			}
	        			break;
	        		}
	        	}
			}
        }
    	
        if(filePath == null || "".equals(filePath.trim())) {
        	if(CategoryBookListActivity.bookList != null && CategoryBookListActivity.bookList.size() != 0) {
                if(urlString.contains(File.separator)
                		&& !TextUtils.isEmpty(urlString.substring(urlString.lastIndexOf(File.separator) + 1))) {
                	for(int i=0; i<CategoryBookListActivity.bookList.size(); i++) {
                		BookInfo bi = (BookInfo) CategoryBookListActivity.bookList.get(i);
                		
                		if(bi.getUrl().equals(urlString)) {
                			
                			String tmpStr = bi.getImageUrl();
                			tmpStr = tmpStr.substring(tmpStr.lastIndexOf("/") + 1);
                			tmpStr = tmpStr + "_" + bi.getAuthor() + "_" + bi.getName();
                			
                			if(bi.getCost() > 0 && bi.getFreePage() > 0) {
                				tmpStr = tmpStr + ".cod";
                				filePath = file.getAbsolutePath() + "/" + tmpStr;
                			} else {
                				tmpStr = tmpStr + ".cfe";
                				filePath = file.getAbsolutePath() + "/" + tmpStr;
                			}
                			break;
                		}
                	}
        		}
            }
        }
        
        if(filePath == null || "".equals(filePath.trim())) {
        	if(BookListLayout.recommends != null && BookListLayout.recommends.size() != 0) {
                if(urlString.contains(File.separator)
                		&& !TextUtils.isEmpty(urlString.substring(urlString.lastIndexOf(File.separator) + 1))) {
                	for(int i=0; i<BookListLayout.recommends.size(); i++) {
                		BookInfo bi = (BookInfo) BookListLayout.recommends.get(i);
                		
                		if(bi.getUrl().equals(urlString)) {
                			
                			String tmpStr = bi.getImageUrl();
                			tmpStr = tmpStr.substring(tmpStr.lastIndexOf("/") + 1);
                			tmpStr = tmpStr + "_" + bi.getAuthor() + "_" + bi.getName();
                			
                			if(bi.getCost() > 0 && bi.getFreePage() > 0) {
                				tmpStr = tmpStr + ".cod";
                				filePath = file.getAbsolutePath() + "/" + tmpStr;
                			} else {
                				tmpStr = tmpStr + ".cfe";
                				filePath = file.getAbsolutePath() + "/" + tmpStr;
                			}
                			break;
                		}
                	}
        		}
            }
        }
        
        if(filePath == null || "".equals(filePath.trim())) {
        	if(BrowserState.shakeBooks != null && BrowserState.shakeBooks.size() != 0) {
                if(urlString.contains(File.separator)
                		&& !TextUtils.isEmpty(urlString.substring(urlString.lastIndexOf(File.separator) + 1))) {
                	for(int i=0; i<BrowserState.shakeBooks.size(); i++) {
                		BookInfo bi = (BookInfo) BrowserState.shakeBooks.get(i);
                		
                		if(bi.getUrl().equals(urlString)) {
                			
                			String tmpStr = bi.getImageUrl();
                			tmpStr = tmpStr.substring(tmpStr.lastIndexOf("/") + 1);
                			tmpStr = tmpStr + "_" + bi.getAuthor() + "_" + bi.getName();
                			
                			if(bi.getCost() > 0 && bi.getFreePage() > 0) {
                				tmpStr = tmpStr + ".cod";
                				filePath = file.getAbsolutePath() + "/" + tmpStr;
                			} else {
                				tmpStr = tmpStr + ".cfe";
                				filePath = file.getAbsolutePath() + "/" + tmpStr;
                			}
                			break;
                		}
                	}
        		}
            }
        }

        if(filePath == null || "".equals(filePath.trim())) {
        	String tmpStr = url.toString();
        	tmpStr = tmpStr.substring(tmpStr.lastIndexOf("/") + 1);
        	int pos = tmpStr.indexOf("?");
        	if(pos > 0) {
        		tmpStr = tmpStr.substring(0, pos);
        	}
        	filePath = file.getAbsolutePath() + "/" + tmpStr;
        }
        
        Log.d("++++++++++++", urlString);
        Log.d("------------", filePath);
        
        File downloadedFile = new File(filePath);
        status = 3;
        // An existing file's length becomes the resume offset; otherwise an empty file is created
        // and the download starts from 0.
        if (downloadedFile.exists() && downloadedFile.isFile()) {
            downloaded.set(downloadedFile.length());
        } else {
            downloadedFile.createNewFile();
            downloaded.set(0);
        }
    }

    /**
     * Reads and discards up to n bytes in chunks of at most 2048 and stops early at end of stream,
     * returning the count actually consumed; returns 0 when n is 0 or negative.
     */
    public long skipBytes(InputStream is, long n) throws IOException {
        long total = 0;
        int cur;
        byte[] bytes = new byte[2048];
        if (n > 0) {
            while (total < n) {
                cur = is.read(bytes, 0, (int) Math.min(2048L, n - total));
                if (cur < 0) {
                    break;
                }
                total += cur;
            }
            return total;
        }
        return total;
    }
    
    /**
     * Makes a separate request just for the size: -2 for any status of 400 or above, -1 when
     * Content-Length is missing, not an int or the request throws, otherwise the header value.
     */
    public long fetchLength(String urlString) {
        int l = -1;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            configureTimeouts(conn);
            final int status = conn.getResponseCode();
            if (status >= 400) {
                return -2;
            }
            final String contentLength = conn.getHeaderField("Content-Length");
            if (contentLength != null) {
                try {
                    l = Integer.parseInt(contentLength);
                } catch (NumberFormatException nfe) {
                    // So it's not a number?
                }
            }
            conn.disconnect();
            return l;
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return l;

    }
  
    
    /**
     * For 200 the size comes from Content-Length; for 206 it is the number after the last '/' in
     * Content-Range, e.g. "bytes 100-999/1000" gives 1000. Other codes, "*" totals and values
     * outside int range yield -1.
     */
    public long parseLength(HttpURLConnection conn) throws IOException {
        long len = -1;
        final int status = conn.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
            final String sl = conn.getHeaderField("Content-Length");
            if (sl != null) {
                try {
                    len = Integer.parseInt(sl);
                } catch (NumberFormatException nfe) {
                    // So it's not a number?
                }
            }
        } else if (status == HttpURLConnection.HTTP_PARTIAL) {
            final String rs = conn.getHeaderField("Content-Range");
            if (rs != null) {
                int s = rs.lastIndexOf('/');
                if (s > -1) {
                    try {
                        len = Integer.parseInt(rs.substring(++s));
                    } catch (NumberFormatException nfe) {
                        // So it's not a number?
                    }
                }
            }
        }
        return len;
    }
    
    public String notifyError(final String details, boolean reportError) {
        return notifyError(details, reportError, 4);
    }
    
    /**
     * Moves status to 6, which also ends the copy loop, and notifies the listener of errorFlag
     * only when reportError is set, then of the status change; returns the details or a default
     * message.
     */
    public String notifyError(String details, boolean reportError, int errorFlag) {
        status = 6;
        if(details == null) {
            details = "I/O errors, please try again later.";
        }
        
        if(reportError && listener != null) {
            listener.onError(errorFlag);
        }
        if (listener != null) {
            listener.onStatusChanged(status);
        }
        return details;
    }

    
	/**
	 * Each call spawns a new thread; overlapping runs queue on lock.
	 */
	public void start() {
		(new Thread(this)).start();
	}

	public void setListener(FileDownloadListener listener) {
        this.listener = listener;
    }
	
	
	public void configureTimeouts(URLConnection conn) {
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
    }

	
	/**
	 * Deleting the file makes the next prepareFile() create it empty and reset downloaded to 0,
	 * since filePath is kept. The listener is notified after the thread starts, so the new run may
	 * already be under way.
	 */
	public void restart() {
		File file = new File(filePath);
		if(file.isFile() && file.exists()) {
			file.delete();
		}
		status = 3;
		start();
		
		if(listener != null) {
			listener.onStatusChanged(status);
		}
	}

	/**
	 * Keeps the file, so the new run resumes from its current length.
	 */
	public void resume() {
		status = 3;
		start();
		if(listener != null) {
			listener.onStatusChanged(status);
		}
	}

	public void pause() {
		status = 6;
		if(listener != null) {
			listener.onStatusChanged(status);
		}
	}

	/**
	 * Setting 2 ends the copy loop at its next check; the listener hears about it only when a path
	 * was set.
	 */
	public void cancel() {
        status = 2;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            file.delete();
            if(listener != null) {
                listener.onStatusChanged(status);
            }
        }
    }
	
	/**
	 * Example: 512 of 2048 bytes gives (int) 25.0 = 25; any result above 100 is reported as 95.
	 */
	public int getProgress() {
        int result = (int) (downloaded.get() * 100.0 / totalSize);
        if(result > 100) {
            result = 95;
        }
        return result;
    }
	
	public long getTotalSize() {
        return totalSize;
    }
	
	 /**
	  * Returns the same value as getTotalSize().
	  */
	 public long getFileSize() {
	        return totalSize;
	 }
	
	public int getStatus() {
		return status;
	}
	
	 public long getDownloaded() {
	        return downloaded.get();
	}

	    public String getFilePath() {
	        return filePath;
	}
	
    public void run() {
        // Holding lock for the whole run keeps a second thread from writing the same file
        // concurrently.
        synchronized (lock) {
            RandomAccessFile fileHandle = null;
            InputStream inputStream = null;
            final String urlString = url.toString();
            try {
                prepareFile();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (downloaded.get() > 0) {
                    // The range starts one byte before the local length, e.g. 1000 bytes on disk
                    // requests "bytes=999-", which matches the seek below so the last stored byte
                    // is written again.
                    conn.setRequestProperty("Range", String.format("bytes=%1$s-", downloaded.get() - 1));
                }
                configureTimeouts(conn);
                conn.connect();

                Log.d("DownloadManager", "the status line" + conn.getHeaderField(0));

                Log.i("DownloadManager","the response message is : "+ conn.getResponseMessage());

				final int responseCode = conn.getResponseCode();
                try {
                    Log.i("DownloadManager", "the response code is :" + responseCode
                            + " and already download :" + downloaded.get());

                    Log.d("DownloadManager", "get content-length :" + conn.getHeaderField("Content-Length"));
                } catch (Exception e) {
					e.printStackTrace();
				}

				switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    // A 200 reply carries the whole body, so its Content-Length is the total size.
                    totalSize = parseLength(conn);
                    break;
                case HttpURLConnection.HTTP_PARTIAL:
                    totalSize = parseLength(conn);
                    if (totalSize == -1) {
                        // When a 206 reply gives no usable Content-Range total, a second request
                        // is made to obtain the size.
                        totalSize = fetchLength(urlString);
                    }
                    break;
                default:
                    Log.d("DownloadManager", "we didn't get the available response code,which is:" + responseCode);
                    // A 404 is reported with flag 2 and any other code with flag 4; the method
                    // returns before any file is opened.
                    notifyError("Invalid Response code:" + responseCode, true,responseCode == 404?2:4);
                    return;
                }
                Log.d("DownloadManager",
                        "after set the track size from connection response message:" + totalSize);

                File file = new File(filePath);
                fileHandle = new RandomAccessFile(file, "rw");
                // Seek to one byte before the local length, or to 0 for files of 0 or 1 byte.
                fileHandle.seek(downloaded.get() - 1 > 0 ? downloaded.get() - 1 : 0);
                inputStream = conn.getInputStream();
                // A 200 reply despite a Range header means the server sent the full file, so the
                // bytes already stored are read and dropped to line the stream up with the seek
                // position.
                if (responseCode == HttpURLConnection.HTTP_OK && downloaded.get() > 0) {
                    long skipped = 0;
                    skipped = skipBytes(inputStream, downloaded.get() - 1);
                    Log.d("DownloadManager","we have to skip "+(downloaded.get()-1)+",which is current FileSize ,because this  connect doesn't support content partial" +
                            " even we set the range,which actually skiped"+skipped);
                    // If nothing could be skipped and the file is deleted, a fresh thread is
                    // started; it waits on lock until this run returns, then starts over from an
                    // empty file.
                    if (skipped <= 0 && file.delete()) {
                        Log.d("DownloadManager", "the skiped length < 0 ,so we will restart to download this file.");
                        start();
                        return;
                    }
                }

                final byte[] buffer = new byte[4096];
                int read = 0, count = 0;

                while (status == 3) {
                    read = inputStream.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        finishDownload(conn);
                        break;
                    }
                    // Progress is reported on the 1st, 21st, 41st and so on chunk, not on every
                    // read.
                    if (count++ % 20 == 0 && listener != null) {
                        listener.onStatusChanged(status);
                    }
                    fileHandle.write(buffer, 0, read);
                    downloaded.addAndGet(read);
                }

            } catch (UnknownHostException uhe) {
                Log.e("DownloadManager", "Downloa UnknowHost", uhe);
                notifyError(null, true,3);
            } catch (FileNotFoundException fnfe) {
                Log.e("DownloadManager", "FileNotFoundException:" +fnfe.getMessage(), fnfe);
                
                notifyError(null, true,2);
            } catch (SocketTimeoutException ste) {
                Log.e("DownloadManager", "SocketTimeoutException :" +ste.getMessage(), ste);
                notifyError(null, true,1);
            } catch (IOException ioe) {
                Log.e("DownloadManager", "Norma IOException :"+ioe.getMessage(), ioe);
                notifyError(null, true,4);
            } finally {
                // Failures while closing are logged and reported with reportError off, so the
                // listener sees only a status change for them.
                if (fileHandle != null) {
                    try {
                        fileHandle.close();
                    } catch (Exception iox) {
                        Log.e("DownloadManager", "accesss file error ,", iox);

                        notifyError("Random access file exception ", false);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception iox) {
                        Log.e("DownloadManager", "io won't close exception.", iox);
                        notifyError("close url input stream error. ", false);
                    }
                }
            }
        }
    }
}
