package com.lorvitec.Book2.tasks;

import com.caucho.hessian.client.HessianProxyFactory;
import com.privaria.platform.service.NovelService;

import java.net.MalformedURLException;

public class ServerConfig {
	// 媒体类型
	public static String mediaType = "书院";
	
    public static String host;
    
    
    public static String path;
    public static String apkPath;
    public static String suffix;
    public static String bookDataPath = "";
    public static String bookmarkProviderAuthority = "com.lorvitec.book2.providers.zircobookmarkscontentprovider";
    
    public static String uploadUrl = "http://books.fiction-site.example:6060/xiaoshuo5/upload/";
    
    public static NovelService novelService;

	public static NovelService getNovelService() throws MalformedURLException {
		if (novelService == null){
			HessianProxyFactory factory = new HessianProxyFactory();    
		    factory.setOverloadEnabled(true); 
			novelService =(NovelService) factory.create(NovelService.class, "http://buylog.fiction-site.example:6635/platform-guide/hessian/novelService");
		}
		return novelService;
	}

}
