/*
 * Stand-in server: the maker's servers can't be had here, so this program serves their part of
 * the protocol on 127.0.0.1, at the address the app's setting (src/main/assets/app_config.xml)
 * names. Each service registers its HTTP contexts here; tests start it in the test JVM, the
 * README's start command before the app.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Properties;
import java.util.concurrent.Executors;

public class StandInServer {

	private static HttpServer http;

	/** Starts every service once; later calls return at once. */
	public static synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		Properties setting = readSetting();
		URI base = URI.create(setting.getProperty("server"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		// services register their contexts here
		BookCatalogService.register(http);
		GameXmppService.register(http, setting);
		SignInService.register(http);
		LinkAndUpdateService.register(http);
		http.start();
	}

	static Properties readSetting() throws IOException {
		Properties props = new Properties();
		InputStream is = StandInServer.class.getResourceAsStream("/app_config.xml");
		if (is == null) {
			is = new FileInputStream("src/main/assets/app_config.xml");
		}
		try {
			props.loadFromXML(is);
		} finally {
			is.close();
		}
		return props;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-ins listening at " + readSetting().getProperty("server"));
	}
}
