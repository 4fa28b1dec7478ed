/*
 * Stands in for the app's backend server, which cannot be had: a small working server on the JDK's
 * HttpServer, context path /dms, form POST in and a JSON object out, all data in memory, the
 * catalogue from stubserver/seed.json on the class path.
 */
package cn.telsanor.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class StubServer {

	/** Ends a request with the given status and message (status "-100": not logged in). */
	static class Fail extends RuntimeException {
		final String status;

		Fail(String status, String message) {
			super(message, null, false, false);
			this.status = status;
		}
	}

	/** One request: its form fields and the server. */
	static class Req {
		final Map<String, String> p;
		final StubServer s;

		Req(Map<String, String> p, StubServer s) {
			this.p = p;
			this.s = s;
		}

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		/** The logged-in account named by phone and token, else "-100". */
		JSONObject user() {
			JSONObject u = s.users.get(get("phone"));
			if (u == null || get("token").isEmpty() || !get("token").equals(u.getString("token"))) {
				throw new Fail("-100", "您的登录授权过期，请重新登录！");
			}
			return u;
		}
	}

	private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
			+ "content=\"width=device-width\"><title>%s</title></head><body><h3>%s</h3><p>%s</p></body></html>";

	final JSONObject seed;
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	final Map<String, JSONObject> orders = new LinkedHashMap<>();
	final Map<String, JSONObject> exchanges = new LinkedHashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Random random = new Random();
	private int lastId = 1000;
	private int lastNo;
	private final Map<String, Function<Req, Object>> routes = new HashMap<>();
	private final Map<String, String[]> listKeys = new HashMap<>();
	private final Set<String> open = new HashSet<>();
	private final byte[] png;
	private HttpServer http;

	StubServer() {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					image.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? 0xD8D8D8 : 0xC0C0C0);
				}
			}
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		UserApi.register(this);
		ShopApi.register(this);
		for (Object o : seed.getJSONArray("users")) {
			UserApi.seedUser(this, (JSONObject) o);
		}
	}

	/** Starts on 127.0.0.1; port 0 takes a free port. */
	public static StubServer start(int port) {
		StubServer s = new StubServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.http.createContext("/dms", s::handle);
		s.http.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/dms";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub server running at " + s.url());
	}

	/** The last SMS code sent to the phone (what the SMS gateway would have delivered). */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** A copy of the account as the server holds it (its vouchers, consult questions, the appid pushes go to...). */
	public synchronized JSONObject account(String phone) {
		return JSON.parseObject(JSON.toJSONString(users.get(phone)));
	}

	public synchronized String orderState(String orderid) {
		JSONObject o = orders.get(orderid);
		return o == null ? null : o.getString("isevaluation");
	}

	/** A path that needs login: a wrong or missing token answers "-100". lists: the list keys always present. */
	void route(String path, Function<Req, Object> handler, String... lists) {
		routes.put(path, handler);
		listKeys.put(path, lists);
	}

	/** A path that answers without login. */
	void open(String path, Function<Req, Object> handler, String... lists) {
		route(path, handler, lists);
		open.add(path);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/dms".length());
			System.out.println("[HTTP] " + ex.getRequestMethod() + " " + path);
			Function<Req, Object> handler = routes.get(path);
			if (handler != null) {
				Req req = new Req(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), this);
				Object answer;
				synchronized (this) {
					try {
						if (!open.contains(path)) {
							req.user();
						}
						answer = handler.apply(req);
					} catch (Fail f) {
						answer = new JSONObject().fluentPut("status", f.status).fluentPut("message", f.getMessage());
					}
				}
				if (answer instanceof JSONObject) {
					for (String k : listKeys.get(path)) {
						((JSONObject) answer).putIfAbsent(k, new JSONArray());
					}
					reply(ex, 200, "application/json;charset=UTF-8", JSON.toJSONBytes(answer));
				} else {
					reply(ex, 200, "text/plain;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.equals("/html5/activity.html")) {
				reply(ex, 200, "text/html;charset=UTF-8", String.format(PAGE, "活动", "最新活动",
						"本月保养套餐九折，邀请好友注册再得代金券。").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/html5/introduce.html")) {
				reply(ex, 200, "text/html;charset=UTF-8", String.format(PAGE, "服务介绍", "上门保养 · 快修 · 门店预约",
						"技师带配件上门，价格透明，服务完成后扫码付款。").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/upload/")) {
				reply(ex, 200, "image/png", png);
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> p = new HashMap<>();
		if (!text.isEmpty()) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
				p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	// ---- shared helpers ----

	String nextId() {
		return String.valueOf(++lastId);
	}

	/** A new order number: date and a running number, e.g. 201506090001. */
	String nextNo() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", ++lastNo);
	}

	static JSONObject ok() {
		return new JSONObject(true).fluentPut("status", "0");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Money as plain text: 12.5, 80. */
	static String money(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static double round(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	JSONArray seed(String name) {
		return seed.getJSONArray(name);
	}

	/** The element of arr whose key equals value, or null. */
	static JSONObject find(JSONArray arr, String key, String value) {
		for (Object o : arr) {
			if (((JSONObject) o).getString(key).equals(value)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Like find on "id", failing with the message when absent. */
	static JSONObject must(JSONArray arr, String id, String message) {
		JSONObject o = find(arr, "id", id);
		if (o == null) {
			throw new Fail("1", message);
		}
		return o;
	}

	/** The non-null results of f over the elements of src. */
	static JSONArray map(Iterable<?> src, Function<JSONObject, Object> f) {
		JSONArray r = new JSONArray();
		for (Object o : src) {
			Object v = f.apply((JSONObject) o);
			if (v != null) {
				r.add(v);
			}
		}
		return r;
	}

	/** The page asked for by pageSize and pageNum (from 1). */
	static JSONArray page(Req r, List<Object> all) {
		int size = Integer.parseInt(r.get("pageSize"));
		int from = Math.min(all.size(), (Integer.parseInt(r.get("pageNum")) - 1) * size);
		return new JSONArray(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** The image path of a catalogue item (every image path answers the placeholder). */
	static String pic(String kind, JSONObject o) {
		return "/upload/" + kind + "/" + o.getString("id") + ".png";
	}

	/** A copy of o holding only the keys named. */
	static JSONObject pick(JSONObject o, String... keys) {
		JSONObject r = new JSONObject(true);
		for (String k : keys) {
			if (o.containsKey(k)) {
				r.put(k, o.get(k));
			}
		}
		return r;
	}
}
