/*
 * Stand-in for the user-center sign-in service: the pages under /UserCenter/ that the user center
 * (com.lorvitec.gamecenter: UserAccount, UserInfoUpdateTask, MobileChangeTask) posts to. The
 * service is not rebuilt; this plain stand-in keeps its accounts in memory, seeded with the two
 * accounts below (reader01 / 123456 and reader02 / 654321), and computes every answer from the
 * request's form parameters (form-encoded UTF-8 POST body) and those accounts. Each answer is a
 * plain-text code, without a newline:
 *   login.php           userId, password                        3 signed in, 0 refused
 *   register.php        userId, nickname, email, password, confirmPassword, userType, channelId
 *                       8 registered, 1 the user exists, 5 base info wrong (id or passwords),
 *                       7 user info wrong (nickname or e-mail), 103 channel key unknown
 *   changePassword.php  userId, password, newPassword           5 changed, 0 refused
 *   bindMobile.php      userId, mobileNumber, message           1 bound, 0 refused
 *   changeInfo.php      choose (1 nickname, 2 e-mail, 3 sex "0"/"1", 5 mobile), info, userid
 *                       200.1 changed, 200.0 refused
 * A mobile number bound to one account is refused for any other.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SignInService {

	/** The channel keys the service knows; the app registers under channel "50". */
	static final List<String> CHANNEL_KEYS = Arrays.asList("50");

	static final String USER_ID = "^\\w{4,16}$";
	static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
	static final String MOBILE = "^1\\d{10}$";

	static class Account {
		String userId;
		String password;
		String nickname = "";
		String sex = "";
		String email = "";
		String mobileNumber = "";
	}

	/** The accounts by user id. */
	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

	static {
		Account reader = new Account();
		reader.userId = "reader01";
		reader.password = "123456";
		reader.nickname = "书友";
		reader.sex = "0";
		accounts.put(reader.userId, reader);
		Account night = new Account();
		night.userId = "reader02";
		night.password = "654321";
		night.nickname = "夜读人";
		night.sex = "1";
		night.email = "reader02@mail.example";
		night.mobileNumber = "13800138000";
		accounts.put(night.userId, night);
	}

	public static void register(HttpServer http) {
		http.createContext("/UserCenter/login.php", exchange -> answer(exchange, login(form(exchange))));
		http.createContext("/UserCenter/register.php", exchange -> answer(exchange, register(form(exchange))));
		http.createContext("/UserCenter/changePassword.php",
				exchange -> answer(exchange, changePassword(form(exchange))));
		http.createContext("/UserCenter/bindMobile.php", exchange -> answer(exchange, bindMobile(form(exchange))));
		http.createContext("/UserCenter/changeInfo.php", exchange -> answer(exchange, changeInfo(form(exchange))));
	}

	static synchronized String login(Map<String, String> p) {
		Account account = accounts.get(p.get("userId"));
		if (account != null && account.password.equals(p.get("password"))) {
			return "3";
		}
		return "0";
	}

	static synchronized String register(Map<String, String> p) {
		if (!CHANNEL_KEYS.contains(p.get("channelId"))) {
			return "103";
		}
		String userId = p.get("userId");
		String password = p.get("password");
		if (!userId.matches(USER_ID) || !isPassword(password) || !password.equals(p.get("confirmPassword"))) {
			return "5";
		}
		String nickname = p.get("nickname");
		String email = p.get("email");
		if (nickname.length() >= 16 || (email.length() > 0 && !email.matches(EMAIL))) {
			return "7";
		}
		if (accounts.containsKey(userId)) {
			return "1";
		}
		Account account = new Account();
		account.userId = userId;
		account.password = password;
		account.nickname = nickname;
		account.email = email;
		accounts.put(userId, account);
		return "8";
	}

	static synchronized String changePassword(Map<String, String> p) {
		Account account = accounts.get(p.get("userId"));
		if (account == null || !account.password.equals(p.get("password")) || !isPassword(p.get("newPassword"))) {
			return "0";
		}
		account.password = p.get("newPassword");
		return "5";
	}

	/** Binds the number to the account; the real service also texts the message to it. */
	static synchronized String bindMobile(Map<String, String> p) {
		Account account = accounts.get(p.get("userId"));
		if (account == null || !p.get("mobileNumber").matches(MOBILE) || heldByOther(account, p.get("mobileNumber"))) {
			return "0";
		}
		account.mobileNumber = p.get("mobileNumber");
		return "1";
	}

	static synchronized String changeInfo(Map<String, String> p) {
		Account account = accounts.get(p.get("userid"));
		String info = p.get("info");
		if (account == null) {
			return "200.0";
		}
		String choose = p.get("choose");
		if ("1".equals(choose) && info.trim().length() > 0 && info.length() < 16) {
			account.nickname = info;
		} else if ("2".equals(choose) && info.matches(EMAIL)) {
			account.email = info;
		} else if ("3".equals(choose) && (info.equals("0") || info.equals("1"))) {
			account.sex = info;
		} else if ("5".equals(choose) && info.matches(MOBILE) && !heldByOther(account, info)) {
			account.mobileNumber = info;
		} else {
			return "200.0";
		}
		return "200.1";
	}

	static boolean heldByOther(Account account, String mobileNumber) {
		for (Account other : accounts.values()) {
			if (other != account && other.mobileNumber.equals(mobileNumber)) {
				return true;
			}
		}
		return false;
	}

	static boolean isPassword(String password) {
		return password.length() >= 6 && password.length() <= 16;
	}

	/** The form parameters of the request body; a parameter not sent reads as "". */
	static Map<String, String> form(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			body.write(buffer, 0, n);
		}
		Map<String, String> params = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				String value = super.get(key);
				return value == null ? "" : value;
			}
		};
		for (String pair : body.toString(StandardCharsets.ISO_8859_1.name()).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return params;
	}

	static void answer(HttpExchange exchange, String code) throws IOException {
		byte[] bytes = code.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
