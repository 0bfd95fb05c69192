package com.lorvitec.Book2.tasks;

import android.content.Context;

import com.caucho.hessian.client.HessianProxyFactory;
import com.privaria.platform.service.NovelService;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Properties;

public class ServerConfig {
	// 媒体类型
	public static String mediaType = "书院";
	
    public static String host;
    
    
    // Paths under host, set by load: the version list the update check reads, the apk it offers.
    public static String path;
    public static String apkPath;
    // The more tab's page, set by load from the server setting.
    public static String suffix;
    public static String bookDataPath = "";
    public static String bookmarkProviderAuthority = "com.lorvitec.book2.providers.zircobookmarkscontentprovider";
    
    /** The book-file server under host: a book's imgUrl and srcUrl are paths below it. */
    public static final String bookFilePath = "/xiaoshuo5";

    /** Path under host where the covers and book files lie. */
    public static String uploadUrl = bookFilePath + "/upload/";
    
    public static NovelService novelService;

    /** The XMPP server's port; its host is the host of the server setting. */
    public static int xmppPort;

    /**
     * Reads the address setting (the properties-XML file assets/app_config.xml) at start: the key
     * server is the base of every server address, xmppPort the game server's port.
     */
    public static void load(Context context) {
        try {
            InputStream is = context.getAssets().open("app_config.xml");
            Properties props = new Properties();
            try {
                props.loadFromXML(is);
            } finally {
                is.close();
            }
            host = props.getProperty("server");
            suffix = host + "/more/";
            xmppPort = Integer.parseInt(props.getProperty("xmppPort"));
            // the update check's version list and the package it offers, as the server lays them out
            path = "/update/versions.json";
            apkPath = "/update/book2.apk";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The host name of the server setting, without scheme and port. */
    public static String hostName() {
        return java.net.URI.create(host).getHost();
    }

	public static NovelService getNovelService() throws MalformedURLException {
		if (novelService == null){
			HessianProxyFactory factory = new HessianProxyFactory();    
		    factory.setOverloadEnabled(true); 
			novelService =(NovelService) factory.create(NovelService.class, host + "/platform-guide/hessian/novelService");
		}
		return novelService;
	}

}
