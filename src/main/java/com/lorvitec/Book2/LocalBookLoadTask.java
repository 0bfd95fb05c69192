/*
 * Background task that keeps the bookshelf's files and the localbook table in step, then reloads
 * the shelf. The worker picks the save directory from settings and copies bundled raw books into
 * it on first run, or when the bundled version rises. It then collects every .cfe or .cod file
 * there and rebuilds the type 1 and 2 rows of localbook from them, keeping each path's saved
 * reading position. onPostExecute hands over to onLoadFinished, which calls layout.reloadBooks.
 */
package com.lorvitec.Book2;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.lorvitec.Book2.tasks.ResourceHelper;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.SettingsPrefs;
import com.lorvitec.utils.ShellUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

class LocalBookLoadTask extends AsyncTask {
    final BookListLayout layout;

    LocalBookLoadTask(BookListLayout layout) {
        this.layout = layout;
    }

    /**
     * Runs on the worker thread through doInBackground and always returns null, so onLoadFinished
     * receives null.
     */
    protected String scanLocalBooks(String... params) {
        String savepath = null;
        // Setting 0 saves to the path held in BrowserState.downloadDir; setting 1 saves under the
        // app's private data directory.
        switch (SettingsPrefs.getSavePath(this.layout.context)) {
            case 0:
                savepath = BrowserState.downloadDir;
                break;
            case 1:
                savepath = "/data/data/" + this.layout.context.getPackageName() + "/data/data/";
                break;
            default:
                break;
        }
        // The directory is created with owner-only permission 700 only when it is missing. An
        // existing directory keeps its permissions.
        File savepathFile = new File(savepath);
        if (!savepathFile.exists()) {
            savepathFile.mkdirs();
            ShellUtils.setPermissions("700", savepath);
        }
        // Entry i of this array is the file name that raw resource localbook<i> is saved under, so
        // the array order must match the raw resource numbering.
        String[] localbookID = this.layout.getResources().getStringArray(ResourceHelper.getResourceId("array", "bookbrowser_bookid", this.layout.context.getPackageName()));
        // Compared with the stored version below. A higher bundled number triggers one copy of the
        // new books, after which the stored version is raised to match.
        int localbookVersion = this.layout.getResources().getInteger(ResourceHelper.getResourceId("integer", "localbookversion", this.layout.context.getPackageName()));
        int i;
        if (SettingsPrefs.isBookShelfFirstRun(this.layout.context)) {
            // first run: copy every bundled book out of the raw resources
            for (i = 0; i < localbookID.length; i++) {
                try {
                    FileOutputStream fout = new FileOutputStream(savepath + "/" + localbookID[i]);
                    // The resource name comes from the loop index, e.g. i = 2 opens raw localbook2
                    // and writes it to savepath/localbookID[2]. A failure for one book is printed
                    // and the loop goes on to the next.
                    BufferedInputStream bufInput = new BufferedInputStream(this.layout.getResources().openRawResource(ResourceHelper.getResourceId("raw", "localbook" + i, this.layout.context.getPackageName()).intValue()));
                    BufferedOutputStream bufOutput = new BufferedOutputStream(fout);
                    byte[] bufByte = new byte[2048];
                    while (true) {
                        // Copies in chunks of up to 2048 bytes. read returns -1 at end of stream,
                        // which flushes and closes both streams.
                        int index = bufInput.read(bufByte);
                        if (index != -1) {
                            bufOutput.write(bufByte, 0, index);
                        } else {
                            bufOutput.flush();
                            bufInput.close();
                            bufOutput.close();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The flag is cleared even when a copy failed, so this branch does not retry that book
            // on a later run.
            SettingsPrefs.setBookShelfFirstRun(this.layout.context, false);
        } else if (SettingsPrefs.getLocalBookVersion(this.layout.context) < localbookVersion) {
            // newer bundled version: copy only the books flagged as new
            i = 0;
            while (i < localbookID.length) {
                // Entry i of bookbrowser_isNew decides whether book i is copied. Any text other
                // than "true" (case ignored) counts as false. The array is looked up again on
                // every pass.
                if (Boolean.parseBoolean(this.layout.getResources().getStringArray(ResourceHelper.getResourceId("array", "bookbrowser_isNew", this.layout.context.getPackageName()))[i])) {
                    try {
                        FileOutputStream fout = new FileOutputStream(savepath + "/" + localbookID[i]);
                        BufferedInputStream bufInput = new BufferedInputStream(this.layout.getResources().openRawResource(ResourceHelper.getResourceId("raw", "localbook" + i, this.layout.context.getPackageName()).intValue()));
                        BufferedOutputStream bufOutput = new BufferedOutputStream(fout);
                        byte[] bufByte = new byte[2048];
                        while (true) {
                            int index = bufInput.read(bufByte);
                            if (index == -1) {
                                break;
                            }
                            bufOutput.write(bufByte, 0, index);
                        }
                        bufOutput.flush();
                        bufInput.close();
                        bufOutput.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                i++;
            }
            SettingsPrefs.setLocalBookVersion(this.layout.context, localbookVersion);
        }
        // Only regular files whose full path contains .cfe or .cod are listed. This is a substring
        // match, so e.g. "a.cod.bak" also qualifies.
        ArrayList<HashMap<String, String>> bookFiles = new ArrayList();
        File fileBase = new File(savepath);
        File[] fileList = fileBase.listFiles();
        // listFiles gives null when the directory cannot be listed. The count then stays 0 and no
        // book is collected.
        int totallen = fileList != null ? fileList.length : 0;
        for (i = 0; i < totallen; i++) {
            if (fileList[i].isFile()) {
                if (fileList[i].toString().contains(".cfe") || fileList[i].toString().contains(".cod")) {
                    HashMap<String, String> map = new HashMap();
                    map.put("parent", fileList[i].getParent());
                    map.put("path", fileList[i].toString());
                    bookFiles.add(map);
                }
            }
        }
        SQLiteDatabase database = null;
        // The reading positions (column now) are read first and put back after the rebuild.
        HashMap<String, Integer> positions = new HashMap();
        try {
            // If getWritableDatabase throws, database stays null and the null check in the insert
            // loop skips every insert.
            database = this.layout.dbHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("select path, now from localbook", null);
            while (cursor.moveToNext()) {
                positions.put(cursor.getString(0), cursor.getInt(1));
            }
            cursor.close();
            // Only rows of type 1 and 2 are removed; rows of any other type stay. Every collected
            // file is inserted again below with now set to 0.
            database.delete("localbook", "type='1'", null);
            database.delete("localbook", "type='2'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int loop = 0; loop < bookFiles.size(); loop++) {
            try {
                if (bookFiles.get(loop) != null) {
                    String sql;
                    String parent = (String) ((HashMap) bookFiles.get(loop)).get("parent");
                    String path = (String) ((HashMap) bookFiles.get(loop)).get("path");
                    // type 1: bundled book, type 2: any other book file
                    if (path.substring(path.lastIndexOf("/") + 1).contains("localbook")) {
                        sql = "insert into localbook (parent,path, type,now,ready) values(?,?,1,0,null);";
                    } else {
                        sql = "insert into localbook (parent,path, type,now,ready) values(?,?,2,0,null);";
                    }
                    if (database != null) {
                        database.execSQL(sql, new Object[]{parent, path});
                        // A path found in the old rows gets its reading position back. A newly
                        // found file keeps now = 0.
                        if (positions.containsKey(path)) {
                            database.execSQL("update localbook set now=? where path=?", new Object[]{positions.get(path), path});
                        }
                    }
                }
            } catch (SQLException e) {
                // A failing insert or update is logged, and the loop moves on to the next file.
                Log.e("bookListLayout", "setApprove SQLException", e);
            } catch (Exception e) {
                Log.e("bookListLayout", "setApprove Exception", e);
            }
        }
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void onLoadFinished(String result) {
        this.layout.reloadBooks();
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... strings) {
        return scanLocalBooks((String[]) strings);
    }

    @Override
    protected void onPostExecute(Object s) {
        onLoadFinished((String) s);
    }
}
