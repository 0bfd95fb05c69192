/*
 * Detail screen for one game, with download, share and close buttons. onCreate fills an
 * Application from the intent, finds the views, then writes the Application into them and hands
 * the picture addresses to a GalleryAdapter. Button taps come back to onClick, which tells them
 * apart by comparing ids looked up by name. GalleryItemSelectListener reads imageBallLayout and
 * pics directly to rebuild the page indicator.
 */
package com.lorvitec.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadServiceHelper;
import com.lorvitec.gamecenter.network.NetworkHelper;
import com.lorvitec.ui.activities.base.BaseActivity;
import com.lorvitec.utils.ResourceUtils;
import com.privaria.easyplay.bean.rom.Application;

import java.util.Date;
import java.util.List;

/**
 * Shows one game built only from the Intent extras written by GameListActivity.showAppDetail. View
 * and layout ids are resolved by name against this package.
 */
public class GameDetailActivity extends BaseActivity implements View.OnClickListener{
	private String packageName;
	private Button downloadNowButton;
	private TextView gameNameView;
	private TextView gameTypeView;
	private TextView gameVersionView;
	private TextView gameSizeView;
	private TextView gameTimeView;
	private TextView gameDescView;
	private Gallery galleryView;
	/**
	 * Emptied and refilled by GalleryItemSelectListener on every gallery selection.
	 */
	LinearLayout imageBallLayout;
	private Button shareButton;
	private Button downloadLaterButton;
	private GalleryAdapter picAdapter;
	private DownloadDao downloader;
	private Application application;
	/**
	 * Picture addresses from the "pics" extra; given to GalleryAdapter and counted by
	 * GalleryItemSelectListener for the indicator.
	 */
	List pics;
	private int typePos;
	private int categoryId;
	private int position;
	/**
	 * The same object as this, set in onCreate before anything reads it; used for the DAO, the
	 * toast and sharing.
	 */
	private Context context;
	
	@Override
	public void onClick(View v) {
		// The three checks run independently; getResourceId's Integer is unboxed for each
		// comparison, and since the three names give different ids, a click matches at most one.
		if(v.getId()==ResourceUtils.getResourceId("id", "browser_game_downloadnow", packageName))
		{
			// The entry is stored through a new DownloadDao, then the same url is passed to
			// DownloadServiceHelper.startDownload. GameListActivity.startDownload performs these
			// two steps in the same order.
			DownloadEntity downloadEntity = new DownloadEntity();
			downloadEntity.setUrl(application.getDownloadUrl());
			downloadEntity.setName(application.getAppName());
			downloader = new DownloadDao(context);
			downloader.insertDownload(downloadEntity);
			DownloadServiceHelper.startDownload(downloadEntity.getUrl());
			Toast.makeText(context, "<<"+downloadEntity.getName()+">>已添加到下载列表", Toast.LENGTH_LONG).show();
		}
		if(v.getId()==ResourceUtils.getResourceId("id", "browser_game_download_later", packageName))
		{
			// Closing the screen is all this button does; nothing is stored.
			this.finish();
		}
		if(v.getId()==ResourceUtils.getResourceId("id", "browser_btn_share", packageName))
		{
			// Shares the game name and its download url as one text joined by a space.
			NetworkHelper.share(context, application.getAppName()+" "+application.getDownloadUrl());
		}
	}

	/**
	 * Needs application already set by loadIntentData, because the icon url below is built from
	 * its icon field.
	 */
	protected void bindViews()
	{
		gameNameView = (TextView)findViewById(ResourceUtils.getResourceId("id", "browser_gameName", packageName));
		
		gameTypeView = (TextView)findViewById(ResourceUtils.getResourceId("id", "browser_tv_gametype", packageName));
		
		gameSizeView = (TextView)findViewById(ResourceUtils.getResourceId("id", "browser_tv_gamesize", packageName));
		
		gameVersionView = (TextView)findViewById(ResourceUtils.getResourceId("id", "browser_tv_gameversion", packageName));
		
		gameTimeView = (TextView)findViewById(ResourceUtils.getResourceId("id", "browser_tv_gametime", packageName));
		
		gameDescView = (TextView)findViewById(ResourceUtils.getResourceId("id", "browser_tv_gamedesc", packageName));
		
		shareButton = (Button)findViewById(ResourceUtils.getResourceId("id", "browser_btn_share", packageName));
		
		downloadNowButton= (Button) findViewById(ResourceUtils.getResourceId("id", "browser_game_downloadnow", packageName));
		
		downloadLaterButton= (Button) findViewById(ResourceUtils.getResourceId("id", "browser_game_download_later", packageName));
		
		galleryView = (Gallery)findViewById(ResourceUtils.getResourceId("id", "browser_gameimgs_gallery", packageName));
		
		imageBallLayout = (LinearLayout)findViewById(ResourceUtils.getResourceId("id", "browser_image_ball", packageName));
		
		AQuery imageLoader = new AQuery(this);
		com.androidquery.util.AQUtility.debug(ServerConfig.host+"/pic1.5/"+application.getIcon());
		// The icon url is ServerConfig.host + "/pic1.5/" + icon, e.g. icon "a.png" gives
		// host/pic1.5/a.png, which AQuery loads into the view resolved as browser_game_img; the
		// debug call above logs the same url.
		imageLoader.id(ResourceUtils.getResourceId("id", "browser_game_img", packageName).intValue()).image(ServerConfig.host+"/pic1.5/"+application.getIcon()); 
		
		shareButton.setOnClickListener(this);
		
		downloadNowButton.setOnClickListener(this);
		
		downloadLaterButton.setOnClickListener(this);
		
		// Each selection change rebuilds the indicator dots from pics and the new position.
		galleryView.setOnItemSelectedListener(new GalleryItemSelectListener(this));
	}
	
	/**
	 * Needs bindViews to have run, since every view field is used here.
	 */
	protected void populateViews()
	{
		gameNameView.setText(application.getAppName());
		
		// Type, version and size keep the layout's own text when their extras were null; name and
		// description are set unconditionally.
		if(application.getAppTypeName()!=null){
			gameTypeView.setText(application.getAppTypeName());
		}
		if(application.getVersion()!=null){
			gameVersionView.setText("版本："+application.getVersion());
		}
		if(application.getSize()!=null){
			// Size is shown as given plus an M suffix, e.g. "12.5" becomes 大小：12.5M.
			gameSizeView.setText("大小："+application.getSize()+"M");
		}
		
		gameDescView.setText(application.getDescription());
		
		// The upload time is formatted with the pattern yyyy-MM-dd after its label.
		gameTimeView.setText("上传时间："+DateFormat.format("yyyy-MM-dd", application.getUploadTime()));
		
		picAdapter = new GalleryAdapter(this,pics);
		
		galleryView.setAdapter(picAdapter);
	}
	
	/**
	 * The extra keys must match those written by GameListActivity.showAppDetail. Missing int extras
	 * fall back to 0 and missing string extras fall back to null.
	 */
	public void loadIntentData()
	{
		Intent intent = getIntent();
		application = new Application();
		application.setDownloadUrl(intent.getStringExtra("downloadurl"));
		application.setAppName(intent.getStringExtra("name"));
		application.setAppTypeName(intent.getStringExtra("type"));
		application.setVersion(intent.getStringExtra("version"));
		application.setSize(intent.getStringExtra("size"));
		application.setPackageName(intent.getStringExtra("package"));
		application.setDescription(intent.getStringExtra("description"));
		application.setId(intent.getIntExtra("appid", 0));
		// The upload time travels as a Serializable Date, so the cast must match what showAppDetail
		// puts.
		application.setUploadTime((Date)intent.getSerializableExtra("uploadtime"));
		application.setIcon(intent.getStringExtra("icon"));
		categoryId = intent.getIntExtra("category", 0);
		typePos = intent.getIntExtra("typePos", 0);
		position = intent.getIntExtra("position", 0);
		pics = intent.getStringArrayListExtra("pics");
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must be set before setContentView, since the layout id is looked up by name inside
	        // this package.
	        packageName = getPackageName();
	        this.setContentView(ResourceUtils.getResourceId("layout", "browser_gamedetail", packageName));
	        context = this;
	        // loadIntentData comes first because bindViews reads application's icon and
	        // populateViews reads its other fields.
	        loadIntentData();
	        bindViews();
	        populateViews();
	    }

}
