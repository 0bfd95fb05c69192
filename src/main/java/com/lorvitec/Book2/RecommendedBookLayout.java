/*
 * Builds the recommended-book list view and keeps it filled. The constructor empties the shared
 * list and inflates the layout, and createView fills the list from the starting JSON and binds a
 * BookAdapter over it. A pull or a load-more posts a RefreshTask or LoadMoreTask. Each task sets
 * page, calls loadPage and sends the returned code to the RecommendHandler held in handler. page,
 * result, listView, adapter and handler are package-visible so those tasks can use them.
 */
package com.lorvitec.Book2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.util.AQUtility;
import com.lorvitec.Book2.adapter.BookAdapter;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.games.data.DataUtils;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;
import com.cyvitec.easygame.widget.OnPullDownListener;
import com.cyvitec.easygame.widget.PullToRefreshListView;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Pull-to-refresh list backed by the shared BrowserState.recommendedBooks. It starts from cached or
 * bundled JSON, then pages from the server ten books at a time.
 */
public class RecommendedBookLayout extends LinearLayout implements OnPullDownListener {
    /**
     * Holds the last parsed batch. loadLocalBooks and loadPage both overwrite it, so it never
     * holds the whole list.
     */
    private List books;
    private DownloadDao downloader;
    PullToRefreshListView listView;
    BookAdapter adapter;
    Context context;
    /**
     * Zero-based page index; page n asks the server for rows 10n to 10n+9.
     */
    int page;
    Handler handler = new RecommendHandler(this);
    public static boolean autoLoad = true;
    int result;

    public RecommendedBookLayout(Context context, DownloadDao downloader) {
        super(context);
        this.downloader = downloader;
        this.context = context;
        // The shared list is emptied on every construction, so a new layout starts only with its
        // own starting books.
        BrowserState.recommendedBooks.clear();
        View localView = createView();
        if (localView != null)
            addView(localView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns true only when there is an active network that reports itself available. Otherwise
     * it logs and returns false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        }
        Log.e("network state", "<<<<<<<<<<<< The Phone Net Is ERROR>>>>>>>>>>>>>>>>>>");
        return false;
    }

    private View createView() {
        LayoutInflater localLayoutInflater = LayoutInflater.from(this.context);
        View localView = localLayoutInflater.inflate(ResourceUtils.getResourceId("layout", "bookbrowser_recommendedlist0", this.context.getPackageName()), null);
        listView = (PullToRefreshListView) localView.findViewById(this.context.getResources().getIdentifier("bookbrowser_recommendedlist_list", "id", this.context.getPackageName()));
        listView.setOnRefreshListener(this);
        // This runs after listView is assigned, because loadLocalBooks may switch off load-more on
        // it; load-more is switched on before, so a short starting list keeps it off.
        listView.setLoadMoreEnabled(true);
        books = loadLocalBooks();
        if (books != null)
            BrowserState.recommendedBooks.addAll(books);
        adapter = new BookAdapter(this.context, listView, BrowserState.recommendedBooks, this.downloader);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnabled(true);
        return localView;
    }

    /**
     * Fetches one page of recommended books; the result code is handled by {@link RecommendHandler}.
     */
    public int loadPage(int page) {
        try {
            if (!isNetworkAvailable(context)) {
                return 5;
            }
            HttpClient httpclient = new DefaultHttpClient();
            // Builds the query with start = page * 10 and rows = 10, newest premiereDate first.
            // For example, page 2 requests results 20 to 29. The media type is URL-encoded as
            // UTF-8.
            String uri = ServerConfig.host + "/solr/xiaoshuo4/select?q=mtype%3A" + java.net.URLEncoder.encode(ServerConfig.mediaType, "UTF-8") + "&version=2.2&start=" + page * 10 + "&rows=10&indent=on&fl=name,imgUrl,author,description,cost,freePage,srcUrl,*_s&wt=json&sort=premiereDate%20desc";
            HttpGet request = new HttpGet(uri);
            org.apache.http.HttpResponse response = httpclient.execute(request);
            String repStr = EntityUtils.toString(response.getEntity(), "UTF-8");
            // Each call creates its own client and shuts it down once the body has been read.
            httpclient.getConnectionManager().shutdown();
            JSONObject ja = new JSONObject(repStr);
            books = DataUtils.parseBooks(ja);
            // Only a first page that parsed to books replaces the starting list; it is cached when
            // the list held items.
            if (page == 0 && books != null && books.size() > 0 && BrowserState.recommendedBooks.size() > 0) {
                if (books != null) {
                    DataUtils.writeFile(context, repStr, "bookbrowser_recommendedlist1.json");
                }
                BrowserState.recommendedBooks.clear();
            }
            // An empty or unparsable page switches off load-more and returns 4, leaving the shown
            // list as it was.
            if (books == null || books.size() <= 0) {
                listView.setLoadMoreEnabled(false);
                return 4;
            } else {
                // A short page, e.g. 7 books, switches load-more off. A full page of 10 keeps it
                // on.
                if (books.size() < 10) {
                    listView.setLoadMoreEnabled(false);
                } else {
                    listView.setLoadMoreEnabled(true);
                }
                BrowserState.recommendedBooks.addAll(books);
                // The adapter is handed the same shared list. RefreshTask and LoadMoreTask redraw
                // the list afterwards.
                adapter.setBooks(BrowserState.recommendedBooks);
                return 2;
            }
        } catch (Exception e) {

        }
        return 6;
    }

    public List loadLocalBooks() {
        books = null;
        // cached response first, bundled raw resource as fallback
        String json = DataUtils.readFile(context, "bookbrowser_recommendedlist1.json");
        // An empty or whitespace-only cache counts as missing.
        if (json == null || "".equals(json.trim())) {
            json = DataUtils.readStream(context.getResources().openRawResource(ResourceUtils.getResourceId("raw", "bookbrowser_recommendedlist", context.getPackageName())));
        }
        books = DataUtils.parseBookList(json);
        // Fewer than ten starting books switches load-more off. A null result leaves it as it was.
        if (books != null && books.size() < 10) {
            listView.setLoadMoreEnabled(false);
        }
        return books;
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Both pulls run on the main thread after a delay of 10 ms; results come back to the handler
        // as message codes.
        AQUtility.postDelayed(new RefreshTask(this),10);
    }

    @Override
    public void onLoadMore() {
        AQUtility.postDelayed(new LoadMoreTask(this),10);
    }
}
