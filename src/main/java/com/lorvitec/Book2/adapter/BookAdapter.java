/*
 * Binds a list of BookInfo rows to the recommended-book layout, and turns a tap on a row's button
 * into a payment, a new download, or an action on a download that already exists. The constructor
 * seeds the shared progress and status maps from the DownloadDao and takes a listing of the save
 * folder. getView reads those maps and that listing to choose each row's status text and button. A
 * tap runs ItemClickListener, then handleBookClick, which either pays through startPay (whose
 * PayCallback re-enters downloadBook as paid), stores and starts a new task, or sends pause,
 * resume or cancel intents to DownloadService through handleTaskAction.
 */
package com.lorvitec.Book2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lorvitec.Book2.BookInfo;
import com.lorvitec.Book2.pay.PayUtils;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadInfo;
import com.lorvitec.download.DownloadService;
import com.lorvitec.download.DownloadServiceHelper;
import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.FileHelper;
import com.lorvitec.utils.ResourceUtils;
import com.lorvitec.utils.SettingsPrefs;
import com.lorvitec.utils.ShellUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Recommended-book list with one add-to-shelf button per row. Row state is read from the shared
 * BrowserState maps, all keyed by book url: downloadInfoMap holds a DownloadInfo, downloadPercentMap holds
 * progress as a percent, and downloadStatusMap holds a status code.
 */
public class BookAdapter extends BaseAdapter {
    /**
     * Raw list of BookInfo objects. ItemClickListener reads it by position at tap time, so it must
     * stay in step with what the ListView shows.
     */
    List books;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Listing of the save folder taken by loadCachedFiles, and stale until that method runs again.
     * It is null when listFiles fails, and getView then skips the file scan.
     */
    private File[] cachedFiles;

    /**
     * Holder of the row bound most recently in getView. setStatusText and setAddButtonState write
     * to it, so they change that row, not necessarily the row a task belongs to.
     */
    public RecommendViewHolder holder;

    private boolean editMode = false;

    /**
     * Shared by every BookAdapter and created lazily in getInstance without synchronization, on the
     * application context so no activity is held.
     */
    private static AQuery imageLoader = null;

    private List downloadTasks;

    /**
     * Package-visible so PayCallback can update the paid book's record through the same store.
     */
    DownloadDao store;

    private ListView listView;

    /**
     * Both loaders run before the adapter reaches the list. loadDownloadStates only adds to the
     * shared maps and never clears them.
     */
    public BookAdapter(Context context, ListView listView, List bookList,
            DownloadDao store) {
        this.context = context;
        this.store = store;
        this.inflater = LayoutInflater.from(context);
        this.books = bookList;
        this.listView = listView;

        // 加载任务状态
        loadDownloadStates();

        // 加载缓存
        loadCachedFiles();
    }

    /**
     * Every caller shares the first AQuery made here, so the first caller's application context is
     * the one kept for the life of the process.
     */
    public static AQuery getInstance(Context context) {
        if (imageLoader == null) {
            imageLoader = new AQuery(context.getApplicationContext());
        }
        return imageLoader;
    }

    /**
     * 添加下载任务至队列
     * 
     * @param entity
     */
    private void enqueueTask(DownloadEntity entity) {
        // The entity is stored first, then the service is told to start. It receives only the url,
        // so the two must agree on that key.
        this.store.insertDownload(entity);
        DownloadServiceHelper.startDownload(entity.getUrl());
    }

    /**
     * 开始支付
     * 
     * @param entity
     * @param state
     */
    private void startPay(DownloadEntity entity, final String state) {

     // context is the activity showing the list (MainActivity or CategoryBookListActivity). The
     // cost is scaled by 100 and truncated, e.g. 1.5 gives 150, but 0.29 * 100 is 28.999... in
     // double and gives 28.
     PayUtils.startPay((Activity) context, (int)(entity.getDownloadCost() * 100),
             entity.getName(), state, entity.getDownloadScale(), entity.getDownloadSupplier(),
             new PayCallback(this, entity, state));
    }

    /**
     * This only touches the row's download button, not the status view: it shows the text when
     * enable is true and hides the button otherwise. Every call in getView passes false, so there
     * it only hides the button.
     */
    private void setStatusText(String text, boolean enable) {
        if(enable){
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setText(text);
        }else{
            holder.downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * When enabled, a priced book with free pages always gets the fixed add-to-shelf label and s
     * is ignored. For example, cost 2.0 with freePage 10 gives the fixed label, while cost 2.0
     * with freePage 0 shows s.
     */
    private void setAddButtonState(String s, boolean enable, double bookFreePage,
            double cost) {
        if(enable){
            if(cost > 0 && bookFreePage > 0){
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setText("添加到书架");
            }else{
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setText(s);
            }
        }else{
            holder.downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * 处理任务操作
     * 
     * @param entity
     */
    private void handleTaskAction(DownloadEntity entity) {
        // A null entity does nothing. Otherwise the url picks the running task, and only status
        // codes 1, 2, 3, 6 and 9 lead to an action.
        if (entity != null) {
            String path = entity.getUrl();
            // The status comes from the DownloadInfo in downloadInfoMap, not from the entity. Callers
            // check containsKey first, because a missing entry would throw here. Status values
            // other than the listed cases do nothing.
            int status = ((DownloadInfo) BrowserState.downloadInfoMap.get(path)).getStatus();

            switch (status) {
            // Status 1 only refreshes the home page through the static MainActivity.instance,
            // which must already be set.
            case 1:
                // 刷新首页
                MainActivity.instance.refreshHomePage();
                break;
            // Cancelling sends the service the url and then drops local state. The store record is
            // not touched here.
            case 2:
                // 停止任务
                Intent cancelIntent = new Intent(context,
                        DownloadService.class);
                cancelIntent.setAction("download_cmd_cancel_download");
                cancelIntent.putExtra("track_url", path);
                context.startService(cancelIntent);

                // The task leaves all three maps, so the row offers the book again.
                BrowserState.downloadInfoMap.remove(path);
                BrowserState.downloadPercentMap.remove(path);
                BrowserState.downloadStatusMap.remove(path);
                notifyDataSetChanged();
                break;
            // Only downloadStatusMap and the entity are set to 6. The DownloadInfo whose status
            // selected this case is left as it is.
            case 3: // "暂停任务"
                // 暂停任务
                BrowserState.downloadStatusMap.put(path, 6);
                Intent pauseIntent = new Intent(context,
                        DownloadService.class);
                pauseIntent.setAction("download_cmd_pause_download");
                pauseIntent.putExtra("track_url", path);
                entity.setDownloadStatus(6);
                context.startService(pauseIntent);

                break;
            // This is the mirror of pause: status 3 is written to the map and the entity, then the
            // resume intent is sent for the url.
            case 6: // "继续下载"
                // 继续暂停任务
                BrowserState.downloadStatusMap.put(path, 3);
                Intent pauseResume = new Intent(context,
                        DownloadService.class);
                pauseResume.setAction("download_cmd_pause_resume_download");
                pauseResume.putExtra("track_url", path);
                entity.setDownloadStatus(3);
                context.startService(pauseResume);
                break;
            // This is the same as case 2, and also removes the cached bookmark kept for the url.
            case 9:
                // 取消任务并删除相关文件
                Intent cancelDeleteIntent = new Intent(context,
                        DownloadService.class);
                cancelDeleteIntent.setAction("download_cmd_cancel_download");
                cancelDeleteIntent.putExtra("track_url", path);
                context.startService(cancelDeleteIntent);

                BrowserState.downloadInfoMap.remove(path);
                BrowserState.downloadPercentMap.remove(path);
                BrowserState.downloadStatusMap.remove(path);
                notifyDataSetChanged();
                FileHelper.deleteCachedBookmark(path);

                break;
            }
        }
    }

    /**
     * 加载下载的书籍任务
     */
    private void loadDownloadStates() {
        // The labeled block lets a null or empty query skip the loop, and both paths leave the
        // method with nothing more done.
        download_internal: {
            downloadTasks = this.store.queryAllDownloads();

            if (downloadTasks == null || downloadTasks.size() <= 0)
                break download_internal;
            for (Iterator iter = downloadTasks.iterator(); iter.hasNext();) {
                DownloadEntity entity = (DownloadEntity) iter
                        .next();
                // Entities with size 0 get neither a percent nor a status, so getView offers them
                // as new books unless a cached file matches. As an example, 512 bytes downloaded
                // of 2048 stores 25.
                if (entity.getSize() != 0) {
                    // 缓存书籍下载进度
                    BrowserState.downloadPercentMap.put(entity.getUrl(),
                            (entity.getDownloadedSize() * 100 / entity
                                    .getSize()));

                    // 缓存书籍下载状态
                    switch (entity.getDownloadStatus()) {
                    // Stored status 4 is recorded as 5, and 3 and 6 are copied as they are. Any
                    // other status leaves no downloadStatusMap entry for the url.
                    case 4:
                        BrowserState.downloadStatusMap.put(entity.getUrl(), 5);
                        break;
                    case 3:
                        BrowserState.downloadStatusMap.put(entity.getUrl(), 3);
                        break;
                    case 6:
                        BrowserState.downloadStatusMap.put(entity.getUrl(), 6);
                        break;
                    }
                }
            }

            return;
        }
    }

    /**
     * Ids are resolved by name at run time, so the inflated layout must contain views with these
     * six names, and getView uses each one.
     */
    public RecommendViewHolder createHolder(View view) {
        RecommendViewHolder holder = new RecommendViewHolder();
        holder.cover = (ImageView) view.findViewById(ResourceUtils.getResourceId("id",
                "bookbrowser_recommendedlist_item_img", context.getPackageName()));
        holder.title = (TextView) view.findViewById(ResourceUtils.getResourceId("id",
                "bookbrowser_recommendedlist_item_title", context.getPackageName()));
        holder.author = (TextView) view.findViewById(ResourceUtils.getResourceId("id",
                "bookbrowser_recommendedlist_item_author", context.getPackageName()));
        holder.downloadButton = (Button) view.findViewById(ResourceUtils.getResourceId("id",
                "browser_book_item_download_btn", context.getPackageName()));
        holder.intro = (TextView) view.findViewById(ResourceUtils.getResourceId("id",
                "bookbrowser_recommendedlist_introduction", context.getPackageName()));
        holder.status = (TextView) view.findViewById(ResourceUtils.getResourceId("id",
                "browser_book_item_btnstates", context.getPackageName()));

        return holder;
    }

    /**
     * 
     * @param book
     * @param isPayed
     *            是否已付费
     */
    public void handleBookClick(BookInfo book, boolean isPayed) {
        // Builds a new entity from the book. downloadDetail is 1 only for a priced book with free
        // pages: cost 3 with freePage 20 gives 1, and cost 3 with freePage 0 gives 0. When payment
        // is needed, the book's image url goes to startPay as the state and returns to
        // downloadBook through PayCallback.
        DownloadEntity entity = new DownloadEntity();
        entity.setUrl(book.getUrl());
        entity.setName(book.getName());
        entity.setDownloadCost(book.getCost());
        entity.setDownloadDetail(book.getCost() > 0 && book.getFreePage() > 0 ? 1 : 0);
        entity.setFreePage(book.getFreePage());
        entity.setDownloadScale(book.getScale());
        entity.setDownloadSupplier(book.getSupplier());

        // A url already in downloadInfoMap is treated as a running task and handled as an action on it,
        // but only when checkAvailable allows.
        if (BrowserState.downloadInfoMap != null
                && BrowserState.downloadInfoMap.containsKey(book.getUrl())) {
            // 操作任务
            if (ResourceUtils.checkAvailable(context, true)) {
                handleTaskAction(entity);
            }
        } else {
            // (费用  >0  && 免费页数<=0)才付费
            if (!isPayed && book.getCost() > 0 && book.getFreePage() <= 0) {
                // 付费
                startPay(entity, book.getImageUrl());
            } else {
                // 添加新任务
                DownloadInfo info = new DownloadInfo();
                // A new task is marked 3 in all three maps before it is stored and started. The
                // notifyDataSetChanged that follows then redraws the row as added with its button
                // hidden.
                info.setStatus(3);
                info.setUrl(book.getUrl());
                BrowserState.downloadInfoMap
                        .put(book.getUrl(), info);
                BrowserState.downloadPercentMap.put(book.getUrl(), 0);
                BrowserState.downloadStatusMap.put(book.getUrl(), 3);
                enqueueTask(entity);
                notifyDataSetChanged();
                MainActivity.instance.refreshHomePage();
            }
        }
    }

    /**
     * Makes the same choice as handleBookClick, but for a ready-made entity. Its add branch calls
     * neither notifyDataSetChanged nor refreshHomePage, so the list changes only on its next
     * redraw.
     */
    public void downloadBook(DownloadEntity entity, String state, boolean isPayed) {
        if (BrowserState.downloadInfoMap != null
                && BrowserState.downloadInfoMap.containsKey(entity.getUrl())) {

            // 操作任务
            if (ResourceUtils.checkAvailable(context, true)) {
                handleTaskAction(entity);
            }

        } else {

            // PayCallback calls with isPayed true, which skips this check and goes straight to
            // adding the task.
            if (!isPayed && entity.getDownloadCost() > 0 && entity.getFreePage() <= 0) {
                // 生成订单
                startPay(entity, state);
            } else {
                // 添加任务
                DownloadInfo info = new DownloadInfo();
                info.setStatus(3);
                info.setUrl(entity.getUrl());
                BrowserState.downloadInfoMap
                        .put(entity.getUrl(), info);
                BrowserState.downloadPercentMap.put(entity.getUrl(), 0);
                BrowserState.downloadStatusMap.put(entity.getUrl(), 3);

                enqueueTask(entity);
            }
        }
    }

    /**
     * The list is swapped without notifying the ListView, so callers must call
     * notifyDataSetChanged for rows and click positions to match.
     */
    public void setBooks(List books) {
        this.books = books;
    }

    public void setEditMode(boolean enable) {
        this.editMode = enable;
    }

    /**
     * Chooses the save folder from settings, creates it with mode 700 when it is missing, and
     * keeps its listing for getView.
     */
    public void loadCachedFiles() {
        String cachedPath = null;
        // Save path 0 uses BrowserState.downloadDir and 1 uses the app's private data folder. Any
        // other value leaves cachedPath null, and new File(null) throws NullPointerException.
        switch (SettingsPrefs.getSavePath(context)) {
        case 0:
            cachedPath = BrowserState.downloadDir;
            break;
        case 1:
            // For example, package a.b gives /data/data/a.b/data/data/.
            cachedPath = "/data/data/"+ context.getPackageName()+"/data/data/";
            break;
        }

        File cachedFile = new File(cachedPath);
        if (!cachedFile.exists()) {
            cachedFile.mkdirs();
            ShellUtils.setPermissions("700", cachedPath);
        }
        // listFiles returns null when the path is not a readable folder, for example after a
        // failed mkdirs.
        cachedFiles = cachedFile.listFiles();
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the position itself, boxed as an Integer, rather than the BookInfo.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // This is reached only if the list emptied after getCount. The recycled view, possibly
        // null, is returned unchanged.
        if ( books == null || books.size() <= 0) {
            return convertView;
        }

        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getResourceId("layout",
                    "bookbrowser_recommendedlist_item0", context.getPackageName()), null);
            // Stores the bound row in the shared field that setStatusText and setAddButtonState
            // write to.
            holder = this.createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        // A new listener per bind captures this position, so a recycled button acts on the book
        // now shown in it.
        ItemClickListener itemListener = new ItemClickListener(this, index);
        holder.downloadButton.setOnClickListener(itemListener);

        String toImgPath = ((BookInfo) books.get(index)).getImageUrl();
        double cost = ((BookInfo) books.get(index)).getCost();
        double bookFreePage = ((BookInfo) books.get(index)).getFreePage();

        // The cover tag holds the url that was asked for. A cached cover is applied at once;
        // otherwise BookImageCallback sets the cover later.
        holder.cover.setTag(toImgPath);
        // AQuery keeps covers in both the memory and file caches, with no target width and no
        // fallback image.
        BookAdapter.getInstance(context).id(holder.cover).image(toImgPath, true, true, 0, 0, new BookImageCallback(this));

        // A null name or author leaves the text that the recycled view last showed.
        if (((BookInfo) books.get(index)).getName() != null) {
            holder.title.setText(((BookInfo) books.get(index)).getName());
        }
        if (((BookInfo) books.get(index)).getAuthor() != null) {
            holder.author.setText("作者："
                    + ((BookInfo) books.get(index)).getAuthor());
        }
        if(((BookInfo) books.get(index)).getIntro() != null){
            // An intro longer than 15 characters is cut to its first 15 plus "...". A 20-character
            // intro shows characters 0 to 14.
            if(((BookInfo) books.get(index)).getIntro().length() <= 15){
                holder.intro.setText("简介：["
                        + ((BookInfo) books.get(index)).getIntro());
            }else{
                holder.intro.setText("简介：["
                        + ((BookInfo) books.get(index)).getIntro().substring(0, 15) + "...");

            }
        }

        // 已有下载状态且状态值不等于5
        if (BrowserState.downloadStatusMap
                .containsKey(((BookInfo) books.get(
                        index)).getUrl())
                && ((Integer) BrowserState.downloadStatusMap
                        .get(((BookInfo) books.get(index))
                                .getUrl())).intValue() != 5) {
            // 下载进度有效且任务存在
            if (BrowserState.downloadPercentMap
                    .containsKey(((BookInfo) books.get(
                            index)).getUrl())
                    && ((Integer) BrowserState.downloadPercentMap.get(((BookInfo) books.get(index)).getUrl())).intValue() >= 0
                    && ((Integer) BrowserState.downloadPercentMap.get(((BookInfo) books.get(index)).getUrl())).intValue() <= 100
                    && BrowserState.downloadInfoMap
                            .containsKey(((BookInfo) books.get(index)).getUrl())) {

                // Progress 0 to 99 only shows the status. At 100 the button is also hidden. When
                // progress is out of range or no task exists, the status is shown alone.
                if (((Integer) BrowserState.downloadPercentMap
                        .get(((BookInfo) books.get(index))
                                .getUrl())).intValue() != 100) {

                    holder.status.setText("已添加到书架");
                    holder.status.setVisibility(View.VISIBLE);
                } else {
                    holder.status.setText("已添加到书架");
                    holder.status.setVisibility(View.VISIBLE);
                    // At 100 percent the button is hidden, while the final switch below may also
                    // act on the same row.
                    setAddButtonState("添加到书架", false, bookFreePage, cost);
                }
            } else {
                holder.status.setText("已添加到书架");
                holder.status.setVisibility(View.VISIBLE);
            }
        } else {
            if (!BrowserState.downloadStatusMap
                    .containsKey(((BookInfo) books.get(
                            index)).getUrl())) {

                // With no status for the url, the status view is hidden for every cost, and the
                // button is offered first.
                if (cost > 0) {
                    holder.status.setText("");
                    holder.status.setVisibility(View.GONE);
                } else {
                    holder.status.setText("");
                    holder.status.setVisibility(View.GONE);
                }
                setAddButtonState("添加到书架", true, bookFreePage, cost);
                // Scans the folder listing for this book's file. A match marks the row as added
                // and hides the button, so a finished download that has left the maps still shows
                // as added.
                if (cachedFiles != null) {
                    int len = cachedFiles.length;
                    for (int i = 0; i < len; i++) {
                        // The contains test runs on the whole path. The exact file-name comparison
                        // below makes the decision.
                        if (cachedFiles[i].isFile()
                                && (cachedFiles[i].toString().contains(".cfe") || cachedFiles[i]
                                        .toString().contains(".cod"))) {

                            // The name is the last segment of the image url plus author and book
                            // name. For example, image url .../x with author A and name B matches
                            // x_A_B.cfe or x_A_B.cod.
                            String bookEid = ((BookInfo) books.get(index))
                                    .getImageUrl().substring(
                                            ((BookInfo) books
                                                    .get(index)).getImageUrl()
                                                    .lastIndexOf("/") + 1);
                            String bookName = bookEid + "_"
                                    + ((BookInfo) books.get(index)).getAuthor() + "_"
                                    + ((BookInfo) books.get(index)).getName();

                            if ((bookName + ".cfe").equals(cachedFiles[i]
                                    .toString().substring(
                                            cachedFiles[i].toString()
                                                    .lastIndexOf("/") + 1))
                                    || (bookName + ".cod").equals(cachedFiles[i]
                                            .toString().substring(
                                                    cachedFiles[i].toString()
                                                            .lastIndexOf("/") + 1))) {
                                holder.status.setText("已添加到书架");
                                holder.status.setVisibility(View.VISIBLE);
                                setAddButtonState("添加到书架", false, bookFreePage, cost);
                            }
                        }
                    }
                }
            } else {
                // Reached when the status is 5, the code given to stored status 4: the row shows
                // as added and the button is hidden.
                holder.status.setText("已添加到书架");
                holder.status.setVisibility(View.VISIBLE);
                setStatusText("继续", false);
            }
        }

        // Runs after the branches above and can override them. Codes 0, 3, 5 and 6 all hide the
        // button, and any other code keeps what was set above.
        if(BrowserState.downloadStatusMap.containsKey(((BookInfo) books.get(index))
                .getUrl())){
            switch (((Integer) BrowserState.downloadStatusMap
                    .get(((BookInfo) books.get(index))
                            .getUrl())).intValue()) {
            case 0:
                setAddButtonState("添加到书架", false, bookFreePage, cost);
                break;
            case 3:
                setStatusText("暂停", false);
                break;
            case 5:
                setStatusText("继续", false);
                break;                   
            case 6:
                setStatusText("继续", false);
                break;
            }
        }                     
        return convertView;
    }

}
