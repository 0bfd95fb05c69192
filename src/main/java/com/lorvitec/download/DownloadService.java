/*
 * Android service that runs file downloads, keeping one FileDownloader per URL in the synchronized
 * downloadTasks map. Commands arrive through onStart intents, the CommandReceiver broadcast and
 * the ServiceBinder. Starting goes through DownloadStarter threads that call startDownload, while
 * pause, resume and cancel act on the task found in the map. Each task reports to a
 * TrackDownloadListener, which writes progress through DownloadDao and broadcasts status_change
 * intents. onCreate must run first: it builds the map, the database access and the static handler,
 * then restarts the downloads the table lists as unfinished.
 */
package com.lorvitec.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.utils.ResourceUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadService extends Service {
    private final IBinder binder = new ServiceBinder(this);
    private boolean loggingEnabled;
    private NotificationManager notificationManager;
    /**
     * Bundle key under which a download's name is put in messages to the static handler.
     */
    static String toastKey = "toast_key";
    /**
     * Built when the service object is constructed. Any message to it makes ServiceHandler refresh
     * MainActivity's home page.
     */
    Handler uiHandler = new ServiceHandler(this);
    private CommandReceiver commandReceiver;
    private BroadcastReceiver mediaReceiver;
    DownloadDao database;
    /**
     * In this class, only synchronizeTasks locks on this object.
     */
    private static final Object lock = new Object();
    /**
     * Maps a URL string to its FileDownloader. The synchronized wrapper guards single calls, but
     * walking the key set still needs the map's own lock, which pauseAllTasks and getActiveUrls
     * take.
     */
    Map downloadTasks;
    /**
     * Static, so every service instance shares it. It stays null until ensureHandler runs in
     * onCreate.
     */
    static Handler handler = null;

    /**
     * Called by the listener when a task finishes.
     */
    void showCompletionNotification(DownloadEntity entityVo) {
        if (entityVo != null) {
            NotificationManager nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

            // set the icon
            String packageName = getPackageName();

            // The icon and message format are looked up by resource name in this package. The
            // format takes the entity's name as its one argument.
            int icon = ResourceUtils.getResourceId("drawable", "browser_down_btn_10", packageName);
            int string = ResourceUtils.getResourceId("string", "browser_track_downloaded_successfully", packageName);

            // set the message
            String msg = String.format(getResources().getString(string), entityVo.getName());

            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon, msg, when);
            // FLAG_AUTO_CANCEL removes the notice once the user taps it, which opens MainActivity.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            String title = "下载提示: ";
            notification.setLatestEventInfo(this, title, msg, contentIntent);
            // A fixed id means each new completion notice replaces the previous one rather than
            // adding another.
            nm.notify(1024, notification);
            uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Sends a status_change broadcast with status code 6 and the given percent. broadcastPercent
     * is its only caller here.
     */
    private void broadcastStatus(final String url, int percent) {
        Intent intent = new Intent("status_change");
        intent.putExtra("track_url", url);
        intent.putExtra("download_status", 6);
        intent.putExtra("download_percent", percent);
        sendBroadcast(intent);
    }

    void broadcastProgress(DownloadEntity entityVo) {
        if (entityVo != null) {
            broadcastPercent(entityVo.getUrl());
        }
    }

    /**
     * Creates the shared static handler only once. Later service instances reuse the handler
     * already made.
     */
    private synchronized void ensureHandler() {
        if (handler == null) {
            handler = new DownloadMessageHandler(this);
        }
    }

    /**
     * Returns true if the map held at least one task, all of which are paused, and false for an
     * empty map. Paused tasks stay in the map.
     */
    final boolean pauseAllTasks() {
        boolean allStopped = false;
        // the starter threads add tasks: the map stays locked while it is walked
        synchronized (downloadTasks) {
            Iterator iterator = downloadTasks.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                FileDownloader task = (FileDownloader) downloadTasks.get(key);

                if (task != null) {
                    allStopped = true;
                    task.pause();
                }
            }
        }
        return allStopped;
    }

    // only waits until the lock is free
    private void synchronizeTasks() {
        synchronized (DownloadService.lock) {
            return;
        }
    }

    private void broadcastPercent(String url) {
        DownloadEntity entityVo = database.findByUrl(url);
        int per = -1;

        // The percent comes from the stored row, not the live task. For example, 3,000 of 12,000
        // bytes gives 3000*100/12000 = 25. With no row, or a size of zero or less, -1 is sent. The
        // 100L factor makes the product long, so large byte counts do not overflow int.
        if (entityVo != null && entityVo.getSize() > 0)
          per = (int) (entityVo.getDownloadedSize() * 100L / entityVo.getSize());
        broadcastStatus(url, per);
    }

    final FileDownloader findTask(String url) {
        return getTask(url);
    }

    /**
     * Message code 3 carries the text as its obj. The message is dropped unless loggingEnabled is
     * true.
     */
    private void reportError(String msg) {
        if (loggingEnabled) {
            Message message = handler.obtainMessage(3, msg);
            handler.sendMessage(message);
        }
    }

    public FileDownloader getTask(String url) {
        return (FileDownloader) downloadTasks.get(url);
    }

    // reloads the tracks stored in the download table and starts them again.
    public void restoreUnfinishedTasks() {
        // Uses its own DownloadDao on the application context rather than the database field.
        DownloadDao dbHelper = new DownloadDao(this
                .getApplicationContext());
        ArrayList entities = dbHelper
                .queryUnfinishedDownloads();

        if ((entities == null) || (entities.size() < 1)) {
            return;
        }
        Iterator iterator = entities.iterator();

        // Each row gets its own DownloadStarter thread. startDownload resumes or skips a URL that
        // is already mapped instead of adding it twice.
        while (iterator.hasNext()) {
            DownloadEntity entityVo = (DownloadEntity) iterator
                    .next();

            if (entityVo != null) {
                startDownloadInBackground(entityVo.getUrl());
            }
        }
    }

    /**
     * Runs on a DownloadStarter thread and does nothing for a null or empty URL. A new URL gets a
     * FileDownloader, and passing false only registers it without starting. A URL already mapped
     * is restarted when its code is 6, left alone when it is 3, and started again for any other
     * code.
     */
    public void startDownload(String url, boolean startDownload) {
        if (!TextUtils.isEmpty(url)) {
            if (!downloadTasks.containsKey(url)
                    && (downloadTasks.get(url) == null)) {
                try {
                    URL taskUrl = new URL(url);
                    FileDownloader task = new FileDownloader(taskUrl,
                            getApplicationContext());
                    // The task must be in the map before the listener is built, because the
                    // listener's constructor looks it up with findTask.
                    downloadTasks.put(url, task);
                    task.setListener(new TrackDownloadListener(this, url));
                    if (startDownload) {
                        task.start();
                    }
                } catch (MalformedURLException e) {
                    // If the URL is malformed or an IOException is thrown in this block, the
                    // stored percent is broadcast and message code 2 goes to the shared handler.
                    Log.e("DownloadService",
                            "Download can not be started!", e);
                    broadcastPercent(url);
                    handler.sendEmptyMessage(2);
                } catch (IOException e) {
                    Log.e("DownloadService",
                            "Error for getting real track: " + url, e);
                    broadcastPercent(url);
                    handler.sendEmptyMessage(2);
                }

            } else {
                FileDownloader task = (FileDownloader) downloadTasks.get(url);
                if ((task != null) && (task.getStatus() != 3)) {
                    if (task.getStatus() == 6) {
                        task.restart();
                    } else {
                        // the task is still in the memory,
                        // but not downloading, start it again.
                        task.start();
                    }
                }
            }
        }
    }

    /**
     * Registers the receiver at most once per service.
     */
    public void registerMediaEjectReceiver() {
        if (mediaReceiver == null) {
            mediaReceiver = new MediaEjectReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.MEDIA_EJECT");
            // MEDIA_EJECT intents carry the mount point as a file: URI. A filter without a data
            // scheme would not match them.
            filter.addDataScheme("file");
            registerReceiver(mediaReceiver, filter);
        }
    }

    /**
     * Each call starts a new thread, so startDownload never runs on the caller's thread.
     */
    public void startDownloadInBackground(String url) {
        DownloadStarter starter = new DownloadStarter(this);
        starter.setUrl(url);
        starter.start(); // start a job for the downloading task.
    }

    public void pauseDownload(String url) {
        FileDownloader task = findTask(url);

        if (task != null) {
            task.pause();
        }
    }

    /**
     * Returns null for an empty map. Otherwise it returns the URLs whose code is 3, 6 or 1, in map
     * order. For example, three tasks with codes 3, 4 and 6 give a two-element array.
     */
    public String[] getActiveUrls() {
        if ((downloadTasks == null) || (downloadTasks.size() == 0)) {
            return null;
        }
        // The key set is a view of the map, so it is taken here but only walked inside the lock
        // below.
        Set urls = downloadTasks.keySet();
        // the starter threads add tasks: the map stays locked while it is walked
        synchronized (downloadTasks) {
            String[] array = new String[urls.size()];

            Iterator iterator = urls.iterator();
            int index = 0;

            while (iterator.hasNext()) {
                String url = (String) iterator.next();
                int status = getDownloadStatus(url);

                if ((status == 3)
                        || (status == 6)
                        || (status == 1)) {
                    array[index] = url;
                    index++;
                }
            }
            // only the urls found, with no empty places after them
            return Arrays.copyOf(array, index);
        }
    }

    public void resumeDownload(String url) {
        Log.d("DownloadService",
                "enter the resume downloading ");
        FileDownloader task = findTask(url);

        if (task != null) {
            task.resume();
        }
    }

    /**
     * Acts on the status code: 3 pauses, 6 or 4 resumes, and any other code does nothing. An
     * unknown URL goes to reportError.
     */
    public void pauseOrResume(String url) {
        FileDownloader task = findTask(url);

        if (task == null) {
            String msg = "pause resume download failed." + url;
            reportError(msg);
        } else {
            int status = task.getStatus();

            if (status == 3) {
                task.pause();
            } else if ((status == 6)
                    || (status == 4)) {
                task.resume();
            }
        }
    }

    /**
     * With no live task, only the stored row is deleted. With a live task, the task is cancelled
     * and removed from the map, and this method deletes no row.
     */
    public void cancelDownload(String url) {
        FileDownloader task = getTask(url);

        if (task == null) {
            Log.d("DownloadService",
                    "we didn't get the correct downloadManger here,"
                            + " we will cancel downloading directly.");
            database.deleteByUrl(url);
        } else {
            task.cancel();
            downloadTasks.remove(url);
        }
    }

    /**
     * Returns 0 for an unknown URL, otherwise the task's own progress value.
     */
    public int getDownloadProgress(final String url) {
        FileDownloader task = getTask(url);

        if (task == null) {
            return 0;
        }
        Log.i("DownloadService",
                "service download progress: "
                        + task.getProgress());
        return task.getProgress();
    }

    /**
     * A URL with no task reports code 4.
     */
    public int getDownloadStatus(String url) {
        FileDownloader task = getTask(url);

        if (task == null) {
            return 4;
        }
        return task.getStatus();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The command receiver is registered for four actions, one of which, imusic:download_cmd,
     * CommandReceiver does not act on.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        commandReceiver = new CommandReceiver(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The map and the database must exist before restoreUnfinishedTasks starts threads that
        // use them. ensureHandler must run before any error path sends to handler.
        downloadTasks = Collections
                .synchronizedMap(new HashMap());
        database = new DownloadDao(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("imusic:download_cmd");
        filter
                .addAction("download_cmd_begin_download");
        filter
                .addAction("download_cmd_pause_resume_download");
        filter
                .addAction("download_cmd_cancel_download");
        registerReceiver(commandReceiver, filter);
        ensureHandler();
        registerMediaEjectReceiver();
        restoreUnfinishedTasks();
    }

    /**
     * Tasks with code 3 are paused so they stop before the service goes away; other tasks are left
     * as they are.
     */
    @Override
    public void onDestroy() {
        Log.w("DownloadService",
                "Download Service is going to be destoried.");
        unregisterReceiver(commandReceiver);
        if (downloadTasks.size() != 0) {
            String[] urlsOfDownloading = getActiveUrls();
            for (String url : urlsOfDownloading) {
                FileDownloader task = getTask(url);

                if (task != null) {
                    int status = getDownloadStatus(url);
                    if ((status != 1)
                            && (status == 3)) {
                        task.pause();
                    }
                }
            }
        }
        if (mediaReceiver != null) {
            unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Only shows a toast; nothing is freed here.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Context context = getApplicationContext();
        CharSequence text = "您的内存过低，建议您关闭其他程序";
        int duration = 10;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * Handles command intents sent with startService. A null intent is ignored, and actions
     * matched by none of the branches are ignored too.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            String url = intent.getStringExtra("track_url");

            if ("download_cmd_begin_download"
                    .equals(action)) {
                startDownloadInBackground(url);
            } else if ("download_cmd_check_unfinished"
                    .equals(action)) {
                Log.i("DownloadService",
                        "begin to reload tasks unfinished , and will start task to finish it.");
                // Waits until no other thread holds the lock before the table is reloaded.
                synchronizeTasks();
                restoreUnfinishedTasks();
            } else if ("download_cmd_pause_all".equals(action)) {
                pauseAllTasks();
            // "download_cmd_puase_all" is what MainActivity sends on its first resume, only to
            // start the service: it must not pause the downloads restored or running.
            } else if (!"download_cmd_puase_all".equals(action)) {
                if ("download_cmd_cancel_download".equals(action)) {
                    cancelDownload(url);
                } else if ("download_cmd_pause_resume_download".equals(action)) {
                    pauseOrResume(url);
                } else if ("download_cmd_pause_download".equals(action)) {
                    pauseDownload(url);
                } else if ("download_cmd_resume_download".equals(action)) {
                    resumeDownload(url);
                }
            }
        }
        super.onStart(intent, startId);
    }
}
