// The project's stand-in for the app's backend server, which can't be had here: a small in-memory server on the JDK's HttpServer.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every request on its path whatever the host, with the envelope {isSuccess, message, result}. The app
 * reaches it through an HTTP proxy on this machine: HTTPS requests are tunnelled (CONNECT) to its TLS server, plain
 * ones (images) go to its plain server. Catalogue comes from seed.json; users, tokens, orders and the rest live in memory.
 */
public class Backend implements HttpHandler {
	private static final List<String> PREFIXES = Arrays.asList("app_two", "api_two", "qzy_two", "svc_two", "shop_two",
			"tour_two", "app_v2", "travel_two", "site_two");
	/** The hosts that the app calls over HTTPS: its certificate names them. */
	private static final String HOSTS = "api.example,api.travel-app.example,www.tour-shop.example,www.tourapp.example,"
			+ "www.travel-app.example,www.travel-service.example,www.travelapp.example,www.travelmate.example,"
			+ "www.travelsite.example,www.trip-app.example,www.trip-service.example,www.tripapp.example,"
			+ "www.tripshop.example,www.trip.example";
	/** Parameters that a request may carry only in its body. */
	private static final List<String> PASSWORDS = Arrays.asList("password", "oldPassword", "newPassword");
	private static final String STORE = "/resources/admin/store/";
	private static final String IMAGE_BASE = "http://api.example/qzy_two" + STORE;
	private static final int ALIVE = 30 * 24 * 3600; // token life in seconds
	private static final long SMS_LIFE = 10 * 60 * 1000L;
	private static final Random RND = new Random();

	private static int port;
	private static JSONObject seed;
	private static final Map<Integer, JSONObject> products = new LinkedHashMap<>(), cities = new LinkedHashMap<>(),
			cates = new LinkedHashMap<>(), topics = new LinkedHashMap<>();
	private static final List<JSONObject> users = new ArrayList<>(), orders = new ArrayList<>(), withdrawals = new ArrayList<>(),
			suggestions = new ArrayList<>();
	private static final Map<String, JSONObject> tokens = new HashMap<>();
	private static final Map<String, String> sms = new HashMap<>(), lastSms = new HashMap<>();
	private static final Map<String, Long> smsAt = new HashMap<>();
	private static final Map<String, byte[]> files = new HashMap<>();
	private static final Set<String> uploadTokens = new HashSet<>(), images = new HashSet<>(); // images: names of generated images
	private static int seq = 1000;

	/**
	 * Starts the servers once per JVM, points the JVM's HTTP and HTTPS proxy at them and its trust store at their
	 * certificate; returns the proxy's port. The app's /app/ calls are answered over HTTPS only.
	 */
	public static synchronized int start() {
		if (port != 0) return port;
		try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
			load();
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			});
			HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
			for (HttpServer server : Arrays.asList(plain, secure)) {
				server.createContext("/", new Backend());
				server.setExecutor(pool);
				server.start();
			}
			ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			int plainPort = plain.getAddress().getPort(), securePort = secure.getAddress().getPort();
			pool.execute(() -> {
				while (true) {
					try {
						Socket client = proxy.accept();
						pool.execute(() -> relay(pool, client, plainPort, securePort));
					} catch (IOException e) {
						return;
					}
				}
			});
			port = proxy.getLocalPort();
		} catch (IOException | GeneralSecurityException | InterruptedException e) {
			throw new IllegalStateException("backend did not start", e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		System.out.println("Backend on 127.0.0.1:" + port);
		return port;
	}

	/** A self-signed certificate for HOSTS, made by the JDK's keytool; the JVM's trust store becomes that key store. */
	private static SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
		File store = File.createTempFile("backend", ".p12");
		store.delete();
		store.deleteOnExit();
		char[] pass = "backend".toCharArray();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=backend", "-ext", "SAN=dns:" + HOSTS.replace(",", ",dns:"), "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", new String(pass)).inheritIO().start();
		if (keytool.waitFor() != 0) throw new IOException("keytool failed");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return tls;
	}

	/** The proxy: a CONNECT request is tunnelled to the TLS server, any other request is passed to the plain one. */
	private static void relay(ExecutorService pool, Socket client, int plainPort, int securePort) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int b, end = 0; end < 4; end = b == (end % 2 == 0 ? '\r' : '\n') ? end + 1 : b == '\r' ? 1 : 0) {
				if ((b = in.read()) < 0) return;
				head.write(b);
			}
			boolean tunnel = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
			try (Socket server = new Socket(InetAddress.getByName("127.0.0.1"), tunnel ? securePort : plainPort)) {
				if (tunnel) c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				else server.getOutputStream().write(head.toByteArray());
				pool.execute(() -> {
					try {
						in.transferTo(server.getOutputStream());
						server.shutdownOutput();
					} catch (IOException e) {
						// the other side closed
					}
				});
				server.getInputStream().transferTo(c.getOutputStream());
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** The last SMS code "sent" to this number (registration or password reset), or null. */
	public static String smsCode(String mobile) {
		synchronized (Backend.class) {
			return lastSms.get(mobile);
		}
	}

	private static void load() {
		for (JSONObject root : objs(seed.getJSONArray("cates"))) {
			cates.put(root.getInteger("cateId"), root);
			for (JSONObject c : objs(root.getJSONArray("childs"))) {
				c.put("_root", root.getInteger("cateId"));
				cates.put(c.getInteger("cateId"), c);
			}
		}
		for (JSONObject country : objs(seed.getJSONArray("countries")))
			for (JSONObject state : objs(country.getJSONArray("states")))
				for (JSONObject c : objs(state.getJSONArray("childs"))) cities.put(c.getInteger("id"), c);
		for (JSONObject p : objs(seed.getJSONArray("products"))) products.put(p.getInteger("id"), p);
		for (JSONObject t : objs(seed.getJSONArray("topics"))) topics.put(t.getInteger("id"), t);
		collectImages(seed);
		newUser("13800000000", "123456", "china", "demo@example.com", "13800000000").put("nickName", "体验用户");
	}

	/** Every seed string naming a .png becomes a served image with a colour of its own. */
	private static void collectImages(Object o) {
		if (o instanceof JSONObject) for (Object v : ((JSONObject) o).values()) collectImages(v);
		else if (o instanceof JSONArray) for (Object v : (JSONArray) o) collectImages(v);
		else if (o instanceof String && ((String) o).endsWith(".png")) images.add((String) o);
	}

	private static int colour(String name) {
		int h = name.hashCode();
		return (80 + (h & 0x7f)) << 16 | (80 + (h >> 7 & 0x7f)) << 8 | (80 + (h >> 14 & 0x7f));
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = normalise(uri.getRawPath());
			Map<String, String> q = query(uri.getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
			if (path.startsWith(STORE) && ex.getRequestMethod().equals("GET")) {
				byte[] img = image(path);
				send(ex, img == null ? 404 : 200, img == null ? "text/plain" : type(img), img == null ? new byte[0] : img);
			} else if (path.equals("/upload") && ex.getRequestMethod().equals("POST")) {
				upload(ex, q);
			} else if (path.startsWith("/app/") && !(ex instanceof HttpsExchange)) {
				send(ex, 403, "text/plain", "HTTPS only".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/app/") && !Collections.disjoint(query(uri.getRawQuery()).keySet(), PASSWORDS)) {
				send(ex, 400, "text/plain", "no password in the URL".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/app/")) {
				Object body;
				synchronized (Backend.class) {
					body = route(path, q);
				}
				send(ex, 200, "application/json; charset=UTF-8",
						JSON.toJSONString(body, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Collapses "//", strips one known prefix segment and a trailing "/". */
	private static String normalise(String raw) {
		String p = ("/" + raw).replaceAll("/+", "/");
		int cut = p.indexOf('/', 1);
		if (cut > 0 && PREFIXES.contains(p.substring(1, cut))) p = p.substring(cut);
		return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	/** Query parameters, values decoded and trimmed. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)).trim());
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static int n(Map<String, String> q, String k, int def) {
		try {
			return Integer.parseInt(q.get(k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The comma separated values of a parameter. */
	private static List<String> all(Map<String, String> q, String k) {
		List<String> out = new ArrayList<>();
		for (String part : q.getOrDefault(k, "").split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
		return out;
	}

	/** The "jsondata" parameter, or null. */
	private static JSONObject json(Map<String, String> q) {
		return JSON.parseObject(q.get("jsondata"));
	}

	// ---------------------------------------------------------------- envelope and shapes

	private static JSONObject env(boolean ok, String message, Object result) {
		JSONObject o = new JSONObject(true);
		o.put("isSuccess", ok);
		o.put("message", message);
		o.put("result", result);
		return o;
	}

	private static JSONObject ok(String message, Object result) {
		return env(true, message, result);
	}

	private static JSONObject fail(String message, Object result) {
		return env(false, message, result);
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static List<JSONObject> objs(JSONArray a) {
		List<JSONObject> out = new ArrayList<>();
		if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
		return out;
	}

	/** A copy without the server's own keys (those starting with "_"). */
	private static JSONObject pub(JSONObject o) {
		JSONObject c = new JSONObject(true);
		for (Map.Entry<String, Object> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.put(e.getKey(), e.getValue());
		return c;
	}

	private static String img(String name) {
		return name == null || name.isEmpty() || name.startsWith("http") ? (name == null ? "" : name) : IMAGE_BASE + name;
	}

	private static JSONArray imgs(JSONArray names) {
		JSONArray a = new JSONArray();
		if (names != null) for (Object n : names) a.add(img((String) n));
		return a;
	}

	private static double r2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static int rootOf(int cateId) {
		JSONObject c = cates.get(cateId);
		return c == null ? 0 : c.containsKey("_root") ? c.getIntValue("_root") : cateId;
	}

	private static int root(JSONObject p) {
		return rootOf(p.getIntValue("cate"));
	}

	/** GoMustPro shape. */
	private static JSONObject pro(JSONObject p) {
		return obj("id", p.get("id"), "productName", p.get("productName"), "imageLogo", img(p.getString("imageLogo")),
				"retailPrice", p.get("retailPrice"), "intoPrice", p.get("intoPrice"), "rootCate", root(p),
				"product_profile", p.get("productProfile"));
	}

	private static JSONArray pros(List<JSONObject> list) {
		JSONArray a = new JSONArray();
		for (JSONObject p : list) a.add(pro(p));
		return a;
	}

	/** The detail superset that FunPlay, FunEat and FunGo all bind. */
	private static JSONObject detail(JSONObject p) {
		JSONObject d = (JSONObject) p.clone();
		for (String k : new String[] { "cate", "city", "props", "closed", "options" }) d.remove(k);
		d.put("rootCate", root(p));
		d.put("imageLogo", img(p.getString("imageLogo")));
		d.put("images", imgs(p.getJSONArray("images")));
		d.put("menuImages", imgs(p.getJSONArray("menuImages")));
		JSONArray rec = new JSONArray();
		for (JSONObject r : objs(p.getJSONArray("recImages"))) rec.add(obj("name", r.get("name"), "desc", r.get("desc"), "image", img(r.getString("image"))));
		d.put("recImages", rec);
		JSONArray ref = new JSONArray();
		for (JSONObject o : products.values())
			if (o != p && root(o) == root(p) && ref.size() < 4)
				ref.add(obj("id", o.get("id"), "productName", o.get("productName"), "imageLogo", img(o.getString("imageLogo")),
						"rootCate", root(o), "productProfile", o.get("productProfile")));
		d.put("refProducts", ref);
		return d;
	}

	private static JSONObject positionCity(JSONObject c) {
		return obj("id", c.get("id"), "name", c.get("name"), "imageLogo", img(c.getString("imageLogo")), "orderSort", count(c));
	}

	private static int count(JSONObject city) {
		int n = 0;
		for (JSONObject p : products.values()) if (p.getIntValue("city") == city.getIntValue("id")) n++;
		return n;
	}

	private static JSONObject citySY(JSONObject c) {
		return obj("id", c.get("id"), "name", c.get("name"), "imageLogo", img(c.getString("imageLogo")),
				"more3", "http://media.example/v/city" + c.get("id") + ".mp4");
	}

	private static JSONArray states(JSONObject country) {
		JSONArray a = new JSONArray();
		for (JSONObject st : objs(country.getJSONArray("states"))) {
			JSONArray childs = new JSONArray();
			for (JSONObject c : objs(st.getJSONArray("childs"))) childs.add(positionCity(c));
			a.add(obj("name", st.get("name"), "childs", childs));
		}
		return a;
	}

	/** A country's cities, those with the most products first, at most max of them. */
	private static JSONArray hotCities(JSONObject country, int max) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject st : objs(country.getJSONArray("states")))
			for (JSONObject c : objs(st.getJSONArray("childs"))) list.add(positionCity(c));
		list.sort(Comparator.comparingInt((JSONObject c) -> -c.getIntValue("orderSort")));
		return new JSONArray(new ArrayList<Object>(list.subList(0, Math.min(max, list.size()))));
	}

	// ---------------------------------------------------------------- users

	private static JSONObject newUser(String mobile, String password, String type, String email, String userName) {
		JSONObject u = obj("id", ++seq, "userName", userName, "nickName", "", "mobile", mobile, "mobileNo", mobile,
				"mobileType", type, "email", email == null ? "" : email, "imageLogo", "", "fax", 2, "birthday", "",
				"balance", 1000.0, "_pw", password, "_collects", new JSONArray(), "_travels", new JSONArray());
		JSONArray coupons = new JSONArray();
		for (JSONObject t : objs(seed.getJSONArray("coupons")))
			coupons.add(obj("id", ++seq, "amount", t.getDoubleValue("amount"), "couponContent", t.get("couponContent"),
					"expireTime", LocalDate.now().plusDays(t.getIntValue("days")) + " 23:59:59", "status", 0));
		u.put("_coupons", coupons);
		users.add(u);
		return u;
	}

	/** The user whose key (mobileNo or email) has this value, or null. */
	private static JSONObject byLogin(String key, String id) {
		for (JSONObject u : users)
			if (id != null && !id.isEmpty() && id.equalsIgnoreCase(u.getString(key))) return u;
		return null;
	}

	/** The user the request's appToken belongs to, or null. */
	private static JSONObject user(Map<String, String> q) {
		JSONObject t = tokens.get(q.get("appToken"));
		return t == null || t.getLongValue("expires") < System.currentTimeMillis() ? null : (JSONObject) t.get("user");
	}

	private static JSONObject loginInfo(JSONObject u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, obj("user", u, "expires", System.currentTimeMillis() + ALIVE * 1000L));
		return obj("token", token, "aliveTime", ALIVE, "userinfo", pub(u));
	}

	private static JSONObject sendSms(Map<String, String> q, String purpose) {
		String m = q.get("mobileNo");
		if (m == null || m.isEmpty()) return fail("请输入手机号", null);
		if (purpose.equals("reset") && byLogin("mobileNo", m) == null) return fail("用户不存在", null);
		String code = String.format("%06d", RND.nextInt(1000000));
		sms.put(purpose + ":" + m, code);
		smsAt.put(purpose + ":" + m, System.currentTimeMillis());
		lastSms.put(m, code);
		System.out.println("SMS to " + m + ": " + code);
		return ok("验证码已发送", null);
	}

	/** Checks and consumes the code sent to this number for this purpose. */
	private static boolean useCode(String purpose, String mobile, String code) {
		String k = purpose + ":" + mobile;
		boolean good = code != null && code.equals(sms.get(k)) && System.currentTimeMillis() - smsAt.get(k) < SMS_LIFE;
		if (good) sms.remove(k);
		return good;
	}

	private static JSONObject coupon(JSONObject u, int id) {
		for (JSONObject c : coupons(u)) if (c.getIntValue("id") == id) return c;
		return null;
	}

	/** The user's coupons, expired ones turned to status 2. */
	private static List<JSONObject> coupons(JSONObject u) {
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		List<JSONObject> list = objs(u.getJSONArray("_coupons"));
		for (JSONObject c : list) if (c.getIntValue("status") == 0 && c.getString("expireTime").compareTo(now) < 0) c.put("status", 2);
		return list;
	}

	private static JSONObject order(JSONObject u, int id) {
		for (JSONObject o : orders)
			if (o.get("_user") == u && o.getIntValue("orderId") == id) return o;
		return null;
	}

	private static JSONArray orders(JSONObject u, String status) {
		JSONArray a = new JSONArray();
		for (JSONObject o : orders) if (o.get("_user") == u && (status == null || status.equals(o.getString("orderStatus")))) a.add(pub(o));
		return a;
	}

	// ---------------------------------------------------------------- dates and prices

	private static final Pattern YMD = Pattern.compile("(\\d{4})\\D?(\\d{1,2})\\D?(\\d{1,2})");

	/** Any date the app sends (2025-05-01, 2099年11月11号) as yyyy-MM-dd; today when unreadable. */
	private static String day(String s) {
		Matcher m = YMD.matcher(s == null ? "" : s);
		try {
			if (m.find()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))).toString();
		} catch (RuntimeException e) {
			// falls through to today
		}
		return LocalDate.now().toString();
	}

	/**
	 * One day of a product: bookable for the next 60 days except its weekly closing days, weekends 20% dearer.
	 */
	private static JSONObject dayPrice(JSONObject p, LocalDate d) {
		LocalDate today = LocalDate.now();
		int dow = d.getDayOfWeek().getValue();
		JSONArray closed = p.getJSONArray("closed");
		boolean open = p.getIntValue("isSale") == 1 && !d.isBefore(today) && d.isBefore(today.plusDays(60))
				&& (closed == null || !closed.contains(dow));
		JSONArray opts = new JSONArray();
		if (open)
			for (JSONObject o : objs(p.getJSONArray("options")))
				opts.add(obj("id", o.get("id"), "name", o.get("name"), "price", r2(o.getDoubleValue("price") * (dow >= 6 ? 1.2 : 1))));
		return obj("date", d.toString(), "status", open ? "Available" : "Unavailable", "productOptionGroups",
				new JSONArray(List.of(obj("productOptions", opts))));
	}

	// ---------------------------------------------------------------- catalogue lists

	/** Products of a category (root or child) and/or city, narrowed by child-category names and props, one page. */
	private static List<JSONObject> select(Map<String, String> q, int cateId, JSONObject city) {
		List<String> values = all(q, "cateValue"), props = all(q, "propId");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject p : products.values()) {
			if (cateId > 0 && p.getIntValue("cate") != cateId && root(p) != cateId) continue;
			if (city != null && p.getIntValue("city") != city.getIntValue("id")) continue;
			if (!values.isEmpty() && !values.contains(cates.get(p.getIntValue("cate")).getString("cateName"))) continue;
			if (propsMatch(p, props)) out.add(p);
		}
		return page(q, out);
	}

	/** Within one prop group any chosen value will do; every group with a choice must match. */
	private static boolean propsMatch(JSONObject p, List<String> chosen) {
		for (Object group : seed.getJSONObject("props").values()) {
			boolean asked = false, hit = false;
			for (JSONObject v : objs((JSONArray) group))
				if (chosen.contains(v.getString("id"))) {
					asked = true;
					hit |= p.getJSONArray("props").contains(v.getInteger("id"));
				}
			if (asked && !hit) return false;
		}
		return true;
	}

	/** pageNo <= 1 is the first page; pageSize defaults to 10, and 0 means no products. */
	private static <T> List<T> page(Map<String, String> q, List<T> list) {
		int size = n(q, "pageSize", 10), from = (Math.max(n(q, "pageNo", 1), 1) - 1) * size;
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
	}

	/** The city a request names: city (an id) or cityName. */
	private static JSONObject city(Map<String, String> q) {
		for (String k : new String[] { "city", "cityName" }) {
			String v = q.get(k);
			if (v == null || v.isEmpty()) continue;
			for (JSONObject c : cities.values()) if (v.equals(c.getString("id")) || v.equals(c.getString("name"))) return c;
			return new JSONObject(); // an unknown city has no products
		}
		return null;
	}

	// ---------------------------------------------------------------- routes

	private static Object route(String path, Map<String, String> q) {
		JSONObject u = user(q), j;
		JSONObject p = products.get(n(q, "productId", 0));
		switch (path) {
		// ---- account
		case "/app/cus/sendSmsForRegist":
			return sendSms(q, "regist");
		case "/app/cus/sendSmsForPassword":
			return sendSms(q, "reset");
		case "/app/cus/regist": {
			String m = q.get("mobileNo"), pw = q.get("password"), type = q.get("mobileType"), email = q.get("email");
			if (m == null || m.isEmpty() || pw == null || pw.isEmpty()) return fail("手机号和密码不能为空", null);
			if (byLogin("mobileNo", m) != null) return fail("该手机号已注册", null);
			if (!"foreign".equals(type) && !useCode("regist", m, q.get("validCode"))) return fail("验证码错误或已过期", null);
			if ("foreign".equals(type) && (email == null || email.isEmpty())) return fail("请填写邮箱", null);
			if (byLogin("email", email) != null) return fail("该邮箱已注册", null);
			String name = q.get("userName");
			return ok("注册成功", loginInfo(newUser(m, pw, type == null ? "china" : type, email, name == null ? m : name)));
		}
		case "/app/cus/login": {
			JSONObject who = byLogin("mobileNo", q.get("mobileNo"));
			if (who == null) return fail("用户不存在", null);
			if (!who.getString("_pw").equals(q.get("password"))) return fail("密码错误", null);
			return ok("登录成功", loginInfo(who));
		}
		case "/app/cus/valid-token":
			return u == null ? fail("登录信息出错", null) : ok("登录有效", null);
		case "/app/cus/changePwd": {
			String email = q.get("email");
			JSONObject who = byLogin("email", email);
			if (who == null) return fail("该邮箱未注册", null);
			System.out.println("Mail to " + email + ": password reset requested for " + who.get("mobileNo"));
			return ok("重置密码邮件已发送，请查收", null);
		}
		case "/app/cus/update-password-forget": {
			String m = q.get("mobileNo"), pw = q.get("password");
			JSONObject who = byLogin("mobileNo", m);
			if (who == null) return fail("用户不存在", null);
			if (!useCode("reset", m, q.get("validCode"))) return fail("验证码错误或已过期", null);
			if (pw == null || pw.isEmpty()) return fail("请输入新密码", null);
			who.put("_pw", pw);
			return ok("密码重置成功", null);
		}
		}
		if (u == null && (path.startsWith("/app/cus/") || path.startsWith("/app/order/"))) return loggedOut(path);
		switch (path) {
		case "/app/cus/update-password": {
			String pw = q.get("newPassword");
			if (!u.getString("_pw").equals(q.get("oldPassword"))) return fail("原密码错误", null);
			if (pw == null || pw.isEmpty()) return fail("请输入新密码", null);
			u.put("_pw", pw);
			return ok("密码修改成功", null);
		}
		case "/app/cus/update-baseInfo":
			for (String k : new String[] { "nickName", "userName", "birthday", "email", "imageLogo" })
				if (q.get(k) != null) u.put(k, q.get(k));
			if (q.get("fax") != null) u.put("fax", n(q, "fax", 2));
			return ok("修改成功", pub(u));
		case "/app/cus/upload-token": {
			String token = "qn" + UUID.randomUUID().toString().replace("-", "");
			uploadTokens.add(token);
			return ok("", token);
		}
		case "/app/cus/detail":
			return ok("", pub(u));
		case "/app/cus/add-withdraw": {
			j = json(q);
			double amt;
			try {
				amt = Double.parseDouble(j.getString("withdrawAmt").trim());
			} catch (RuntimeException e) {
				return fail("提现金额有误", null);
			}
			if (amt <= 0 || amt > u.getDoubleValue("balance")) return fail("提现金额有误", null);
			u.put("balance", r2(u.getDoubleValue("balance") - amt));
			j.put("_user", u.get("id"));
			j.put("time", LocalDateTime.now().toString());
			withdrawals.add(j);
			return ok("提现申请已提交", null);
		}
		case "/app/cus/coupon-list": {
			JSONArray a = new JSONArray();
			a.addAll(coupons(u));
			return ok("", a);
		}
		case "/app/cus/add-suggestion":
			if (q.get("content") == null || q.get("content").isEmpty()) return fail("请填写反馈内容", null);
			suggestions.add(obj("user", u.get("id"), "email", q.get("email"), "content", q.get("content"), "time", LocalDateTime.now().toString()));
			return ok("提交成功", null);
		case "/app/cus/travel-list":
			return ok("", u.getJSONArray("_travels"));
		case "/app/cus/add-travel": {
			j = json(q);
			if (j == null) return fail("参数错误", "");
			JSONArray travels = u.getJSONArray("_travels");
			for (JSONObject t : objs(travels))
				if (j.getIntValue("id") > 0 && t.getIntValue("id") == j.getIntValue("id")) {
					t.putAll(j);
					return ok("保存成功", "OK");
				}
			j.put("id", ++seq);
			travels.add(j);
			return ok("保存成功", "OK");
		}
		// ---- collections
		case "/app/cus/is-collect":
			return p != null && u.getJSONArray("_collects").contains(p.getInteger("id")) ? ok("已收藏", true) : ok("尚未收藏", false);
		case "/app/cus/add-collect":
			if (p == null) return fail("商品不存在", null);
			if (!u.getJSONArray("_collects").contains(p.getInteger("id"))) u.getJSONArray("_collects").add(p.getInteger("id"));
			return ok("收藏成功", null);
		case "/app/cus/remove-collect":
			u.getJSONArray("_collects").remove(Integer.valueOf(n(q, "productId", 0)));
			return ok("取消收藏成功", null);
		case "/app/cus/my-collect": { // oldest first: the app reverses the list
			JSONArray a = new JSONArray();
			for (Object id : u.getJSONArray("_collects")) {
				JSONObject c = products.get(id);
				a.add(obj("productId", id, "productName", c.get("productName"), "more1", img(c.getString("imageLogo")), "more3", root(c)));
			}
			return ok("", a);
		}
		// ---- orders
		case "/app/order/confirm":
			return confirm(u, json(q));
		case "/app/order/payOrderByBalnce":
			return pay(u, json(q));
		case "/app/order/refund": {
			JSONObject o = order(u, n(q, "orderId", 0));
			if (o == null) return fail("订单不存在", null);
			if (!"wait_ship".equals(o.getString("orderStatus"))) return fail("该订单不能退款", null);
			o.put("orderStatus", "refund");
			o.put("refundRemark", q.get("remark"));
			o.put("refundReason", q.get("reason"));
			return ok("退款申请已提交", null);
		}
		case "/app/order/my-orders":
			return ok("", orders(u, null));
		case "/app/order/use-vidence":
			return ok("", orders(u, "wait_ship"));
		}
		return catalogue(path, q, p);
	}

	/** What a call that needs a login answers without one. */
	private static JSONObject loggedOut(String path) {
		if (path.endsWith("/is-collect")) return fail("尚未收藏", false);
		boolean list = path.endsWith("-list") || path.endsWith("my-collect") || path.endsWith("my-orders") || path.endsWith("use-vidence");
		return fail("登录已失效，请重新登录", list ? new JSONArray() : null);
	}

	private static JSONObject confirm(JSONObject u, JSONObject j) {
		JSONObject p = j == null ? null : products.get(j.getIntValue("id"));
		if (p == null) return fail("商品不存在", null);
		String date = day(j.getString("deliveryDate"));
		JSONArray chosen = new JSONArray();
		double total = 0;
		int num = 0;
		List<JSONObject> options = objs(j.getJSONArray("options"));
		if (options.isEmpty()) { // immediate pay: one of the product at its price
			total = p.getDoubleValue("intoPrice") > 0 ? p.getDoubleValue("intoPrice") : p.getDoubleValue("retailPrice");
			num = 1;
		} else {
			JSONObject dp = dayPrice(p, LocalDate.parse(date));
			if (!"Available".equals(dp.getString("status"))) return fail("所选日期不可预订", null);
			List<JSONObject> priced = objs(dp.getJSONArray("productOptionGroups").getJSONObject(0).getJSONArray("productOptions"));
			for (JSONObject o : options) {
				int c = o.getIntValue("count");
				JSONObject po = priced.stream().filter(x -> x.getIntValue("id") == o.getIntValue("id")).findFirst().orElse(null);
				if (po == null) return fail("套餐不存在", null);
				if (c <= 0) continue;
				total += po.getDoubleValue("price") * c;
				num += c;
				chosen.add(obj("id", po.get("id"), "name", po.get("name"), "price", po.get("price"), "count", c));
			}
			if (num == 0) return fail("请选择数量", null);
		}
		JSONArray travelIds = j.getJSONArray("travelIds");
		if (travelIds != null)
			for (Object id : travelIds)
				if (objs(u.getJSONArray("_travels")).stream().noneMatch(t -> t.get("id").equals(id))) return fail("出行人信息有误", null);
		int id = ++seq;
		String code = "TM" + LocalDate.now().toString().replace("-", "") + id;
		String mobile = j.getString("receiverMobile") != null && !j.getString("receiverMobile").isEmpty() ? j.getString("receiverMobile") : j.getString("foreign_mobile");
		orders.add(0, obj("orderId", id, "orderCode", code, "orderStatus", "un_audit", "productId", p.get("id"),
				"productNames", p.get("productName"), "productImage", img(p.getString("imageLogo")), "productNum", num,
				"totalFee", r2(total), "adjustFee", 0.0, "deliveryDate", date, "receiverName", j.get("receiverName"),
				"receiverMobile", mobile, "receiverEmail", j.get("receiverEmail"), "orderRemark", j.get("orderRemark"),
				"saleName", "", "_options", chosen,
				"_travelIds", travelIds, "_user", u));
		return ok("下单成功", obj("orderId", id, "orderCode", code, "totalFee", r2(total), "productNames", p.get("productName"), "productNum", num));
	}

	/** Pays with balance and/or a coupon; when nothing is left to pay the order is paid (wait_ship). Answers what is left. */
	private static JSONObject pay(JSONObject u, JSONObject j) {
		if (j == null) return fail("参数错误", null);
		JSONObject o = order(u, j.getIntValue("orderId")), c = coupon(u, j.getIntValue("couponId"));
		if (o == null) return fail("订单不存在", null);
		if (!"un_audit".equals(o.getString("orderStatus"))) return fail("订单已支付", null);
		double total = o.getDoubleValue("totalFee"), off = c != null && c.getIntValue("status") == 0 ? c.getDoubleValue("amount") : 0;
		double bal = j.getIntValue("balancePay") == 1 ? Math.min(u.getDoubleValue("balance"), Math.max(0, total - off)) : 0;
		double need = r2(Math.max(0, total - off - bal));
		if (need > 0) return ok("还需支付" + need + "元", need);
		u.put("balance", r2(u.getDoubleValue("balance") - bal));
		if (off > 0) c.put("status", 1);
		String voucher = "v" + o.get("orderId") + ".png";
		images.add(voucher);
		o.put("orderStatus", "wait_ship");
		o.put("saleName", img(voucher));
		return ok("支付成功", 0.0);
	}

	private static Object catalogue(String path, Map<String, String> q, JSONObject p) {
		switch (path) {
		case "/app/hp/getHpAdvertise": {
			JSONObject home = seed.getJSONObject("home");
			JSONArray ads = new JSONArray(), tops = new JSONArray(), recs = new JSONArray();
			for (Object a : home.getJSONArray("ads")) ads.add(obj("advImg", img((String) a)));
			for (Object id : home.getJSONArray("topics")) {
				JSONObject t = topics.get(id);
				tops.add(obj("id", t.get("id"), "imagesLogo", img(t.getString("imagesLogo"))));
			}
			for (Object id : home.getJSONArray("products")) {
				JSONObject r = products.get(id), c = cities.get(r.getIntValue("city"));
				recs.add(obj("recRefinfoId", id, "recImg", img(r.getString("imageLogo")), "recKeyword", cates.get(r.getIntValue("cate")).get("cateName"),
						"recTitle", r.get("productName"), "recWebsite", c.get("name"), "intoPrice", r.get("intoPrice")));
			}
			return ok("", obj("mobile_hp_lunbo", ads, "topics", tops, "home_product", recs));
		}
		case "/app/hp/topic": {
			JSONObject t = topics.get(n(q, "topicId", 0));
			if (t == null) return fail("活动不存在", null);
			List<JSONObject> list = new ArrayList<>();
			for (Object id : t.getJSONArray("products")) list.add(products.get(id));
			return ok("", obj("id", t.get("id"), "title", t.get("title"), "imagesLogo", img(t.getString("imagesLogo")),
					"content", t.get("content"), "products", pros(list)));
		}
		case "/app/product/hotSearch":
			return ok("", seed.getJSONArray("hotSearch"));
		case "/app/search":
			return search(q.get("keyword"));
		case "/app/product/findProductByType": {
			JSONObject groups = new JSONObject(true);
			for (Map.Entry<String, Object> e : seed.getJSONObject("videos").entrySet()) {
				JSONArray a = new JSONArray();
				for (Object id : (JSONArray) e.getValue()) {
					JSONObject v = products.get(id);
					a.add(obj("id", id, "rootCate", root(v), "imageLogo", img(v.getString("imageLogo")), "description", v.get("productProfile"),
							"name", cities.get(v.getIntValue("city")).get("name"), "mp4Url", v.get("mp4Url"), "productName", v.get("productName")));
				}
				groups.put(e.getKey(), a);
			}
			return ok("", groups);
		}
		case "/app/product/recommend": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : products.values()) if (r.getIntValue("isRecommend") == 1) list.add(r);
			return ok("", pros(page(q, list)));
		}
		case "/app/product/findByCity": {
			JSONObject c = city(q);
			if (c == null || c.isEmpty()) return fail("城市不存在", null);
			return ok("", obj("city", citySY(c), "productinfos", pros(select(q, 0, c))));
		}
		case "/app/product/findByCate": {
			int cateId = n(q, "cateId", 0), root = rootOf(cateId);
			JSONArray childs = new JSONArray(), hot = new JSONArray();
			if (root > 0)
				for (JSONObject c : objs(cates.get(root).getJSONArray("childs"))) {
					childs.add(obj("cateId", c.get("cateId"), "cateName", c.get("cateName")));
					if (c.getIntValue("hot") == 1) hot.add(obj("cateId", c.get("cateId"), "cateName", c.get("cateName")));
				}
			JSONObject r = obj("childCatas", childs, "childCates", childs, "hotCates", hot, "props", seed.getJSONObject("props"),
					"products", root > 0 ? pros(select(q, cateId, city(q))) : new JSONArray());
			return root > 0 ? ok("", r) : fail("类别不存在", r);
		}
		case "/app/product/detail":
			return p == null ? fail("商品不存在", null) : ok("", detail(p));
		case "/app/product/day-price": {
			if (p == null) return fail("商品不存在", new JSONArray());
			JSONArray a = new JSONArray();
			LocalDate d = LocalDate.parse(day(q.get("deliveryDate")));
			for (int i = 0; i < 8; i++) a.add(dayPrice(p, d.plusDays(i)));
			return ok("", a);
		}
		case "/app/region/getAllHotInfosAndStates":
		case "/app/region/getAllHotInfos": {
			JSONArray a = new JSONArray();
			for (JSONObject c : objs(seed.getJSONArray("countries"))) {
				JSONObject o = obj("id", c.get("id"), "name", c.get("name"), "hotCities", hotCities(c, n(q, "pageSize", 4)));
				if (path.endsWith("States")) o.put("states", states(c));
				a.add(o);
			}
			return ok("", a);
		}
		case "/app/region/findByparentId":
			for (JSONObject c : objs(seed.getJSONArray("countries")))
				if (c.getIntValue("id") == n(q, "parentId", 0)) return ok("", states(c));
			return ok("", new JSONArray());
		}
		return fail("接口不存在", null);
	}

	/** Search answers at the top level; a kind with no match is left out. */
	private static JSONObject search(String k) {
		JSONObject r = ok("", null);
		if (k == null || k.isEmpty()) return r;
		String key = k.toLowerCase();
		JSONArray ps = new JSONArray(), regions = new JSONArray(), ts = new JSONArray(), cs = new JSONArray();
		for (JSONObject p : products.values())
			if (p.getString("productName").contains(k) || p.getString("productProfile").contains(k))
				ps.add(obj("id", p.get("id"), "rootCate", root(p), "productName", p.get("productName")));
		for (JSONObject c : cities.values())
			if (c.getString("name").contains(k) || c.getString("enName").toLowerCase().contains(key))
				regions.add(obj("id", c.get("id"), "name", c.get("name")));
		for (JSONObject t : topics.values()) if (t.getString("title").contains(k)) ts.add(obj("id", t.get("id"), "name", t.get("title")));
		for (JSONObject c : cates.values())
			if (c.containsKey("_root") && c.getString("cateName").contains(k)) cs.add(obj("rootCate", c.get("_root"), "cateName", c.get("cateName")));
		String[] names = { "products", "regions", "topics", "cates" };
		JSONArray[] lists = { ps, regions, ts, cs };
		for (int i = 0; i < names.length; i++) if (!lists[i].isEmpty()) r.put(names[i], lists[i]);
		return r;
	}

	// ---------------------------------------------------------------- images and the Qiniu upload

	/** An uploaded file as stored, or the generated PNG of a known image name. */
	private static byte[] image(String path) {
		synchronized (Backend.class) {
			if (files.containsKey(path)) return files.get(path);
			String name = path.substring(STORE.length());
			return images.contains(name) ? png(colour(name)) : null;
		}
	}

	private static String type(byte[] data) {
		try {
			String t = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
			return t == null ? "application/octet-stream" : t;
		} catch (IOException e) {
			return "application/octet-stream";
		}
	}

	/** Qiniu-style upload: the body is the file; key and token in the query; the file is then served at the key's path. */
	private static void upload(HttpExchange ex, Map<String, String> q) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String key = q.get("key");
		boolean good;
		synchronized (Backend.class) {
			good = key != null && uploadTokens.contains(q.get("token"));
			if (good) files.put(normalise(key), body);
		}
		String answer = JSON.toJSONString(good ? obj("key", key) : obj("error", "invalid upload token"));
		send(ex, good ? 200 : 401, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** A 96x64 PNG of one colour, built by hand (no AWT imaging needed). */
	private static byte[] png(int rgb) {
		int w = 96, h = 64;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + w * 3];
				for (int x = 0; x < w; x++) {
					row[1 + x * 3] = (byte) (rgb >> 16);
					row[2 + x * 3] = (byte) (rgb >> 8);
					row[3 + x * 3] = (byte) rgb;
				}
				for (int y = 0; y < h; y++) z.write(row);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		crc.update(t);
		crc.update(data);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}
}
