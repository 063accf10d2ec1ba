/*
 * Stand-in for the app's API server (the host that com.ixnezo.project.dao.ServerDao calls with
 * "api.php/<Controller>/<action>"). A small HTTP server on 127.0.0.1 seeded from stubs/api-seed.json
 * (system property apiserver.seed names another file). It keeps users, SMS codes, sessions, praise,
 * collections, comments, orders, consultations, coupons and messages in memory and computes every
 * answer from that state and the request. Every answer is
 * {"netMsg":{"success":..,"error_code":..,"msg":..},"content":..}; error_code "200" = empty list page.
 * It also serves placeholder PNGs (/img/...), uploaded icons (/upload/...) and article pages (/page/...).
 */
package com.ixnezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers each request in handle: the query string and the form or multipart body are merged into
 * one parameter map, the token cookie picks the session when no user_id is sent, and api then runs
 * under the server's lock. api dispatches on the text after "api.php/" and wraps every result
 * through env, ok, done, fail or list. load builds the tables once, at construction, by cycling
 * the seed's template rows and filling {i}, {city}, {hospital}, {part} and {item} into their
 * strings. page cuts lists into 20-row pages and passes each row through view, so praise state,
 * collection state and hospital counts follow the calling user. Any RuntimeException thrown inside
 * api, such as a non-numeric page or price, becomes a failure with error_code "1".
 */
public class ApiServer {

	static final int PAGE_SIZE = 20;
	/** Index = the app's praise type: 1 project, 2 expert, 3 hospital, 4 case. */
	static final List<String> PRAISE = Arrays.asList(null, "projects", "experts", "hospitals", "cases");
	/** Index = the app's collect type: 1 project, 2 product, 3 case, 4 news. */
	static final List<String> COLLECT = Arrays.asList(null, "projects", "products", "cases", "news");
	static final long CODE_MILLIS = 10 * 60 * 1000;

	private final HttpServer http;
	private final String base;
	private final JsonObject seed;
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	private final List<JsonObject> parts = new ArrayList<>(), subs = new ArrayList<>();
	private final List<JsonObject> users = new ArrayList<>(), comments = new ArrayList<>(),
			orders = new ArrayList<>(), consults = new ArrayList<>(), coupons = new ArrayList<>(),
			messages = new ArrayList<>();
	private final Map<String, String> sessions = new HashMap<>(), lastCode = new HashMap<>();
	private final Map<String, long[]> pendingCode = new HashMap<>();
	private final Set<String> praised = new LinkedHashSet<>(), collected = new LinkedHashSet<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Random random = new Random();
	private int seq;
	private String newToken;

	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port, System.getProperty("apiserver.seed", "stubs/api-seed.json"));
	}

	private ApiServer(int port, String seedFile) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		String text = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
		seed = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
		load();
		http.createContext("/", this::handle);
		http.start();
	}

	/** "http://127.0.0.1:port/": the value for the app's API host setting. */
	public String getBaseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	/** Test hook: the last SMS code "sent" to a phone (with or without the "<cc>c" prefix). */
	public synchronized String lastSmsCode(String phone) {
		return lastCode.get(phone(phone));
	}

	// ------------------------------------------------------------------ seed

	private void load() {
		JsonArray cities = seed.getAsJsonArray("cities");
		int pid = 0;
		for (JsonElement e : seed.getAsJsonArray("parts")) {
			JsonObject p = e.getAsJsonObject();
			JsonObject f = fist(String.valueOf(++pid), str(p, "name"), str(p, "image"));
			f.addProperty("show", p.get("show").getAsBoolean());
			parts.add(f);
			int k = 0;
			for (JsonElement c : p.getAsJsonArray("children")) {
				JsonObject s = fist(String.valueOf(pid * 100 + ++k), c.getAsString(), str(p, "image"));
				s.addProperty("parent_id", String.valueOf(pid));
				s.addProperty("part", str(p, "name"));
				subs.add(s);
			}
		}
		for (String name : new String[] { "hospitals", "experts", "cases", "projects", "products", "news" }) {
			JsonObject spec = seed.getAsJsonObject(name);
			JsonArray rows = spec.getAsJsonArray("rows");
			int n = rows.size();
			List<JsonObject> list = new ArrayList<>();
			for (int i = 1; i <= spec.get("count").getAsInt(); i++) {
				JsonObject r = spec.has("common") ? spec.getAsJsonObject("common").deepCopy() : new JsonObject();
				for (Map.Entry<String, JsonElement> en : rows.get((i - 1) % n).getAsJsonObject().entrySet())
					r.add(en.getKey(), en.getValue().deepCopy());
				r.addProperty("id", String.valueOf(i));
				Map<String, String> v = new HashMap<>();
				v.put("{i}", String.valueOf(i));
				v.put("{city}", cities.get((i - 1) / n % cities.size()).getAsString());
				if (name.equals("hospitals")) {
					v.put("{hospital}", "");
				} else if (!name.equals("news")) {
					List<JsonObject> hs = tables.get("hospitals");
					JsonObject h = hs.get((i - 1) % hs.size());
					for (String[] k : new String[][] { { "hospital_id", "id" }, { "hospital", "name" },
							{ "hospital_img", "img" }, { "appKey", "appKey" }, { "phone", "phone" } })
						r.addProperty(k[0], str(h, k[1]));
					v.put("{hospital}", str(h, "name"));
					if (!name.equals("experts")) {
						int c = (i - 1) % subs.size();
						JsonObject s = subs.get(c);
						r.addProperty("part", str(s, "part"));
						r.addProperty("part_id", str(s, "parent_id"));
						r.addProperty("child_id", str(s, "id"));
						r.addProperty("item_id", String.valueOf(c + 1));
						r.addProperty("item_name", str(s, "name"));
						v.put("{part}", str(s, "part"));
						v.put("{item}", str(s, "name"));
					}
				}
				list.add(subst(r, v).getAsJsonObject());
			}
			tables.put(name, list);
		}
		for (JsonObject h : tables.get("hospitals"))
			h.addProperty("hospital", str(h, "name"));
		for (JsonElement e : seed.getAsJsonArray("users"))
			addUser(e.getAsJsonObject().deepCopy());
		JsonObject cs = seed.getAsJsonObject("comments");
		JsonArray per = cs.getAsJsonArray("perItem"), tpl = cs.getAsJsonArray("rows");
		long now = now();
		for (String[] t : new String[][] { { "1", "hospitals" }, { "2", "projects" } }) {
			for (JsonObject r : tables.get(t[1])) {
				int id = Integer.parseInt(str(r, "id"));
				for (int j = 0; j < per.get((id - 1) % per.size()).getAsInt(); j++) {
					JsonObject c = tpl.get(j % tpl.size()).getAsJsonObject().deepCopy();
					c.addProperty("type", t[0]);
					c.addProperty("article_id", String.valueOf(id));
					c.addProperty("user_id", "0");
					c.addProperty("time", String.valueOf(now - 3600L * (j + 1)));
					comments.add(c);
				}
			}
		}
	}

	private static JsonObject fist(String id, String name, String image) {
		JsonObject f = new JsonObject();
		f.addProperty("id", id);
		f.addProperty("name", name);
		f.addProperty("image", image);
		f.addProperty("flag", false);
		return f;
	}

	private static JsonElement subst(JsonElement e, Map<String, String> v) {
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			for (Map.Entry<String, String> en : v.entrySet())
				s = s.replace(en.getKey(), en.getValue());
			return new JsonPrimitive(s);
		}
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
				o.add(en.getKey(), subst(en.getValue(), v));
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray())
				a.add(subst(x, v));
			return a;
		}
		return e;
	}

	private JsonObject addUser(JsonObject u) {
		for (Map.Entry<String, JsonElement> en : seed.getAsJsonObject("newUser").entrySet())
			if (!u.has(en.getKey()))
				u.add(en.getKey(), en.getValue().deepCopy());
		String uid = String.valueOf(users.size() + 1);
		String phone = str(u, "phone");
		if (!u.has("nickname") || str(u, "nickname").equals(str(seed.getAsJsonObject("newUser"), "nickname")))
			u.addProperty("nickname", str(u, "nickname") + (phone.length() > 4 ? phone.substring(phone.length() - 4) : uid));
		u.addProperty("user_id", uid);
		u.addProperty("id", uid);
		u.addProperty("appkey", "user" + uid);
		u.addProperty("total_login", "0");
		users.add(u);
		for (JsonElement e : seed.getAsJsonArray("coupons")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			c.addProperty("id", String.valueOf(++seq));
			c.addProperty("user_id", uid);
			c.addProperty("state", 1);
			c.addProperty("time", str(c, "start_time").replace('-', '.') + "-" + str(c, "end_time").replace('-', '.'));
			coupons.add(c);
		}
		message(uid, text("welcome"), 0, "");
		return u;
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] out = null;
			String type = "application/json; charset=utf-8";
			if (path.startsWith("/api.php/")) {
				Map<String, String> p = new HashMap<>();
				byte[][] file = new byte[1][];
				form(ex.getRequestURI().getRawQuery(), p);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.contains("multipart/"))
					multipart(body, ct, p, file);
				else
					form(new String(body, StandardCharsets.UTF_8), p);
				String cookie = ex.getRequestHeaders().getFirst("Cookie"), json;
				Matcher m = Pattern.compile("(?:^|;\\s*)token=([^;]+)").matcher(cookie == null ? "" : cookie);
				synchronized (this) {
					newToken = null;
					try {
						json = api(path.substring(9), p, file[0], m.find() ? m.group(1) : null);
					} catch (RuntimeException e) {
						json = env(false, "1", "参数错误", null);
					}
					if (newToken != null)
						ex.getResponseHeaders().add("Set-Cookie", "token=" + newToken + "; Path=/");
				}
				out = json.getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/img/")) {
				out = png(path);
				type = "image/png";
			} else if (path.startsWith("/upload/")) {
				synchronized (this) {
					out = uploads.get(path);
				}
				type = "image/png";
			} else if (path.startsWith("/page/")) {
				String[] s = path.split("/");
				JsonObject r = s.length == 4 ? synchronizedFind(s[2], s[3]) : null;
				if (r != null)
					out = ("<html><body><h3>" + str(r, r.has("title") ? "title" : "name") + "</h3><p>" + str(r, "details")
							+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
			}
		} finally {
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String ct, Map<String, String> p, byte[][] file) {
		String boundary = ct.substring(ct.indexOf("boundary=") + 9).replaceFirst("^\"", "").replaceAll("[\";].*$", "");
		String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find())
				continue;
			String v = part.substring(h + 4);
			if (v.endsWith("\r\n"))
				v = v.substring(0, v.length() - 2);
			byte[] bytes = v.getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, h).contains("filename="))
				file[0] = bytes;
			else
				p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ envelope

	static String env(boolean success, String code, String msg, JsonElement content) {
		JsonObject m = new JsonObject();
		m.addProperty("success", success);
		m.addProperty("error_code", code);
		m.addProperty("msg", msg);
		JsonObject o = new JsonObject();
		o.add("netMsg", m);
		o.add("content", content == null ? JsonNull.INSTANCE : content);
		return o.toString();
	}

	static String ok(JsonElement content) {
		return ok(content, "成功");
	}

	static String ok(JsonElement content, String msg) {
		return env(true, "0", msg, content);
	}

	/** A done action: content "", msg for the app's success toast. */
	static String done(String msg) {
		return ok(new JsonPrimitive(""), msg);
	}

	static String done() {
		return done("成功");
	}

	static String fail(String msg) {
		return env(false, "1", msg, null);
	}

	static String list(JsonArray a) {
		return a.size() == 0 ? env(false, "200", "暂无数据", a) : ok(a);
	}

	/** One 1-based page of PAGE_SIZE rows, each shown through view(kind) when kind is set. */
	private String page(List<JsonObject> rows, Map<String, String> p, String kind, String uid) {
		int page = Math.max(1, p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1);
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++)
			a.add(kind == null ? rows.get(i) : view(kind, rows.get(i), uid));
		return list(a);
	}

	// ------------------------------------------------------------------ API

	private String api(String action, Map<String, String> p, byte[] file, String token) {
		String uid = p.getOrDefault("user_id", "");
		if (!p.containsKey("user_id") && token != null) // an empty user_id is a logged-out app: no session
			uid = sessions.getOrDefault(token, "");
		JsonObject me = find(users, "user_id", uid);
		String id = p.getOrDefault("id", ""), key = p.getOrDefault("key", ""), type = p.getOrDefault("type", "");
		switch (action) {
		// ---- account
		case "Verify/getVerify": {
			String phone = phone(p.get("phone"));
			if (!phone.matches("\\d{5,15}"))
				return fail("手机号格式不正确");
			if ("4".equals(type) && byPhone(phone) == null)
				return fail("该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			lastCode.put(phone, code);
			pendingCode.put(phone, new long[] { Long.parseLong(code), new Date().getTime() });
			// No SMS is sent from here, as a real SMS backend would send one. The code is only
			// printed to standard output and stored in lastCode, which lastSmsCode reads, and in
			// pendingCode with its creation time, which code() checks and consumes once.
			System.out.println("[ApiServer] SMS code for " + phone + " (type " + type + "): " + code);
			return done("验证码已发送");
		}
		case "Register/register": {
			String phone = phone(p.get("phone"));
			if (byPhone(phone) != null)
				return fail("该手机号已注册");
			if (empty(p.get("password")))
				return fail("请输入密码");
			if (!code(phone, p.get("verify")))
				return fail("验证码错误");
			JsonObject u = new JsonObject();
			u.addProperty("phone", phone);
			u.addProperty("password", p.get("password"));
			u.addProperty("channel", p.get("channel"));
			return ok(session(addUser(u)), "注册成功");
		}
		case "Login/login": {
			JsonObject u = byPhone(phone(p.get("phone")));
			if (u == null)
				return fail("该手机号未注册");
			if (!str(u, "password").equals(p.getOrDefault("password", "")) || empty(p.get("password")))
				return fail("密码错误");
			return ok(session(u), "登录成功");
		}
		case "Login/thirdPartyLogin": {
			if (empty(p.get("token")) || empty(type))
				return fail("授权失败");
			String openId = type + ":" + p.get("token");
			JsonObject u = find(users, "open_id", openId);
			if (u == null) {
				u = new JsonObject();
				u.addProperty("open_id", openId);
				u.addProperty("channel", p.get("channel"));
				u.addProperty("state", 0); // no password yet: Settings offers "设置密码"
				if (!empty(p.get("nickname")))
					u.addProperty("nickname", p.get("nickname"));
				if (!empty(p.get("avatar")))
					u.addProperty("photo", p.get("avatar"));
				u = addUser(u);
			}
			return ok(session(u), "登录成功");
		}
		case "Login/savePhone": {
			String phone = phone(p.get("phone"));
			JsonObject other = byPhone(phone);
			if (me == null)
				return fail("请先登录");
			if (other != null && other != me)
				return fail("该手机号已绑定其他账号");
			if (!code(phone, p.get("verify")))
				return fail("验证码错误");
			me.addProperty("phone", phone);
			return done("绑定成功");
		}
		case "Login/getPassword": {
			String phone = phone(p.get("phone"));
			JsonObject u = byPhone(phone);
			if (u == null)
				return fail("该手机号未注册");
			if (empty(p.get("password")))
				return fail("请输入新密码");
			if (!code(phone, p.get("verify")))
				return fail("验证码错误");
			u.addProperty("password", p.get("password"));
			return done("密码已重置");
		}
		case "Set/modifyPassword": {
			JsonObject u = me;
			if (empty(p.get("new_password")))
				return fail("请输入新密码");
			if (!empty(p.get("verify"))) {
				u = byPhone(phone(p.get("phone")));
				if (u == null)
					return fail("该手机号未注册");
				if (!code(phone(p.get("phone")), p.get("verify")))
					return fail("验证码错误");
			} else if (u == null) {
				return fail("请先登录");
			}
			u.addProperty("password", p.get("new_password"));
			u.addProperty("state", 1);
			return done("密码修改成功");
		}
		case "Register/pushMessage":
			if (me == null)
				return fail("请先登录");
			me.addProperty("push_phone", phone(p.get("phone")));
			return done();
		// ---- profile
		case "Set/getUserInfo":
			return me == null ? fail("用户不存在") : ok(userJson(me));
		case "Set/setUserInfo":
			if (me == null)
				return fail("请先登录");
			for (String k : new String[] { "nickname", "surname", "sex", "age", "province", "region" })
				if (!empty(p.get(k)))
					me.addProperty(k, p.get(k));
			return done("修改成功");
		case "Set/saveIcon": {
			if (me == null)
				return fail("请先登录");
			if (file == null || file.length == 0)
				return fail("请选择头像");
			String path = "/upload/icon_" + uid + "_" + (++seq) + ".png";
			uploads.put(path, file);
			me.addProperty("photo", base + path.substring(1));
			JsonObject i = new JsonObject(), r = new JsonObject();
			i.addProperty("icon", str(me, "photo"));
			r.addProperty("icon", i.toString());
			return ok(r, "头像已更新");
		}
		case "Set/feedback":
		case "Item/personalTailor": {
			boolean tailor = action.startsWith("Item/");
			if (tailor ? empty(p.get("user_name")) || empty(p.get("phone")) : empty(p.get("content")))
				return fail(tailor ? "请填写姓名和手机号" : "请输入反馈内容");
			if (tailor && !code(phone(p.get("phone")), p.get("verify")))
				return fail("验证码错误");
			return done(tailor ? "提交成功" : "感谢您的反馈");
		}
		case "Message/getUserMessageInfo": {
			if (me == null)
				return fail("请先登录");
			JsonArray a = new JsonArray();
			for (JsonObject m : where(messages, "user_id", uid))
				a.add(m);
			return list(a);
		}
		case "Message/customMessage":
			if (me == null)
				return fail("请先登录");
			message(uid, text("payFail"), 0, "");
			return done();
		case "Message/modifyUserMessage": {
			JsonObject m = find(where(messages, "user_id", uid), "id", id);
			if (m == null)
				return fail("消息不存在");
			m.addProperty("read", 1);
			return done();
		}
		// ---- browse
		case "Banner/getBanner": {
			JsonObject r = new JsonObject();
			JsonArray b = new JsonArray(), news = new JsonArray();
			JsonArray all = seed.getAsJsonArray("banners");
			for (int i = 0; i < all.size(); i++) {
				JsonObject o = all.get(i).getAsJsonObject().deepCopy();
				o.addProperty("id", String.valueOf(i + 1));
				if (str(o, "page").equals(type))
					b.add(o);
			}
			for (JsonObject n : tables.get("news").subList(0, Math.min(5, tables.get("news").size())))
				news.add(view("news", n, uid));
			r.add("banner", b);
			r.add("banner1", b);
			r.add("banner2", b);
			r.add("news", news);
			return ok(r);
		}
		case "Goods/getGoodsList":
			return page(tables.get("2".equals(p.get("state")) ? "products" : "projects"), p, "2".equals(p.get("state")) ? "products" : "projects", uid);
		case "Hospital/firstParts": {
			JsonArray a = new JsonArray();
			for (JsonObject f : parts)
				if (!"1".equals(p.get("show")) || f.get("show").getAsBoolean())
					a.add(fist(str(f, "id"), str(f, "name"), str(f, "image")));
			return list(a);
		}
		case "Item/SecondList":
		case "Item/getSecondRandList": {
			List<JsonObject> l = new ArrayList<>(id.isEmpty() ? subs : where(subs, "parent_id", id));
			if (action.endsWith("RandList")) {
				Collections.shuffle(l, random);
				l = l.subList(0, Math.min(8, l.size()));
			}
			JsonArray a = new JsonArray();
			for (JsonObject f : l)
				a.add(fist(str(f, "id"), str(f, "name"), str(f, "image")));
			return list(a);
		}
		case "Item/getSecondListInfo": {
			List<String> ids = Arrays.asList(id.split("\\s*[,，]\\s*"));
			String parent = p.getOrDefault("parent_id", "");
			return page(filter("projects", r -> (parent.isEmpty() || str(r, "part_id").equals(parent))
					&& (id.isEmpty() || ids.contains(str(r, "child_id"))) && has(r, key, "name", "desc", "hospital")), p, "projects", uid);
		}
		case "Item/getClassifyList":
			return page(filter("projects", r -> id.isEmpty() || str(r, "part_id").equals(id)), p, "projects", uid);
		case "News/newsInfo":
			return page(tables.get("news"), p, "news", uid);
		case "News/getNewestArticle": {
			JsonArray a = new JsonArray();
			for (JsonObject n : tables.get("news").subList(0, Math.min(5, tables.get("news").size())))
				a.add(view("news", n, uid));
			return list(a);
		}
		case "News/newDetail":
			return detail("news", id, uid);
		case "News/updateBrowsesNum": {
			JsonObject n = find(tables.get("news"), "id", id);
			if (n == null)
				return fail("资讯不存在");
			n.addProperty("browses_num", n.get("browses_num").getAsInt() + 1);
			return done();
		}
		case "Search/search": {
			String kind = type.equals("1") ? "hospitals" : type.equals("2") ? "experts" : type.equals("3") ? "projects" : type.equals("4") ? "products" : null;
			if (kind == null)
				return fail("搜索类型错误");
			return page(filter(kind, r -> has(r, key, "name", "desc", "skilled", "specially", "tag", "region", "hospital", "item_name", "part")), p, kind, uid);
		}
		case "Platform/getPlatform": {
			JsonArray a = new JsonArray(), all = seed.getAsJsonArray("services");
			for (int i = 0; i < all.size(); i++) {
				JsonObject o = all.get(i).getAsJsonObject().deepCopy();
				o.addProperty("id", String.valueOf(i + 1));
				if (str(o, "type").equals(type))
					a.add(o);
			}
			return list(a);
		}
		// ---- hospitals, experts, cases
		case "Hospital/findHospital": {
			String tag = p.getOrDefault("tag", "");
			return page(filter("hospitals", r -> anyTag(tag, r, "skilled", "tag") && has(r, key, "name", "desc", "skilled", "region")), p, "hospitals", uid);
		}
		case "Hospital/getHospitalSkilled": {
			JsonArray a = new JsonArray(), tags = seed.getAsJsonArray("hospitalTags");
			for (int i = 0; i < tags.size(); i++)
				a.add(fist(String.valueOf(i + 1), tags.get(i).getAsString(), ""));
			return list(a);
		}
		case "Hospital/hospitalInfo":
		case "Hospital/hospitalNewInfo":
			return detail("hospitals", id, uid);
		case "Hospital/getHospitalState": {
			JsonObject h = find(tables.get("hospitals"), "id", id);
			if (h == null)
				return fail("医院不存在");
			JsonObject r = new JsonObject();
			r.addProperty("line", str(h, "line"));
			return ok(r);
		}
		case "Hospital/hospitalInfoList": {
			String kind = type.equals("1") ? "cases" : type.equals("2") ? "experts" : type.equals("3") ? "projects" : type.equals("4") ? "products" : null;
			if (kind == null)
				return fail("类型错误");
			return page(where(tables.get(kind), "hospital_id", id), p, kind, uid);
		}
		case "Case/CaseList": {
			String tag = p.getOrDefault("tag", "");
			return page(filter("cases", r -> anyTag(tag, r, "part", "item_name") && has(r, key, "name", "item_name", "hospital", "details")), p, "cases", uid);
		}
		case "Case/CaseInfo":
			return detail("cases", id, uid);
		case "Team/getTeamInfo":
			return detail("experts", id, uid);
		case "Goods/getGoodsInfo":
			return detail("products", id, uid);
		case "Item/getItemInfo":
			return detail("projects", id, uid);
		case "Praise/praise":
		case "Collection/collection": {
			boolean praise = action.startsWith("Praise");
			if (me == null)
				return fail("请先登录");
			String target = praise ? id : p.getOrDefault("collection_id", "");
			String kind = kind(praise ? PRAISE : COLLECT, type);
			JsonObject r = kind == null ? null : find(tables.get(kind), "id", target);
			if (r == null)
				return fail("数据不存在");
			Set<String> set = praise ? praised : collected;
			String k = type + ":" + target + ":" + uid, counter = praise ? "praise" : "collection_num";
			// state is the item's current state as the app sends it: "1" = on now, so turn it off.
			boolean on = "1".equals(p.get("state"));
			if ((on ? set.remove(k) : set.add(k)) && r.has(counter))
				r.addProperty(counter, Math.max(0, r.get(counter).getAsInt() + (on ? -1 : 1)));
			return done(praise ? (on ? "已取消点赞" : "点赞成功") : on ? "已取消收藏" : "收藏成功");
		}
		case "Collection/getCollection": {
			String kind = kind(COLLECT, type);
			if (me == null)
				return fail("请先登录");
			if (kind == null)
				return fail("类型错误");
			List<JsonObject> l = new ArrayList<>();
			for (String k : collected) {
				String[] s = k.split(":");
				if (s[0].equals(type) && s[2].equals(uid))
					l.add(0, find(tables.get(kind), "id", s[1]));
			}
			return page(l, p, kind, uid);
		}
		case "Comment/getCommentList":
			return page(comments.stream().filter(c -> str(c, "type").equals(type) && str(c, "article_id").equals(id)).collect(Collectors.toList()), p, null, uid);
		case "Comment/writeComment": {
			if (me == null)
				return fail("请先登录");
			if (empty(p.get("content")))
				return fail("请输入评价内容");
			String kind = type.equals("1") ? "hospitals" : type.equals("2") ? "projects" : null;
			if (kind == null || find(tables.get(kind), "id", p.getOrDefault("article_id", "")) == null)
				return fail("评价对象不存在");
			JsonObject c = new JsonObject();
			for (String k : new String[] { "type", "article_id", "user_id", "score", "content" })
				c.addProperty(k, k.equals("user_id") ? uid : p.getOrDefault(k, ""));
			c.addProperty("nickname", str(me, "nickname"));
			c.addProperty("photo", str(me, "photo"));
			c.addProperty("time", String.valueOf(now()));
			comments.add(0, c);
			return done("评价成功");
		}
		// ---- coupons, orders, pay
		case "Coupon/getEffectiveCoupon": {
			if (me == null)
				return fail("请先登录");
			double price = Double.parseDouble(p.getOrDefault("price", "0"));
			JsonArray a = new JsonArray();
			for (JsonObject c : userCoupons(uid, "1"))
				if (inRange(c.get("range").getAsInt(), type) && (c.get("coupon_type").getAsInt() == 2
						|| price >= Double.parseDouble(str(c, "price"))))
					a.add(c);
			return list(a);
		}
		case "Coupon/getUserCoupon":
			return me == null ? fail("请先登录") : page(userCoupons(uid, p.getOrDefault("state", "1")), p, null, uid);
		case "Order/orderNumber": {
			if (me == null)
				return fail("请先登录");
			JsonObject o = find(where(orders, "user_id", uid), "order_num", p.getOrDefault("order_num", ""));
			if (o == null) {
				String kind = type.equals("1") ? "products" : type.equals("2") ? "projects" : null;
				JsonObject item = kind == null ? null : find(tables.get(kind), "id", id);
				if (item == null)
					return fail("商品不存在");
				o = newOrder(uid, Integer.parseInt(type), str(item, "name"), p.getOrDefault("price", str(item, "price")), item);
				o.addProperty("num", p.getOrDefault("num", "1"));
				o.addProperty("details", str(item, "id"));
				o.addProperty("state", "0".equals(p.get("reserve_gold")) && "1".equals(p.get("deposit_pay")) ? 2 : 1);
			}
			useCoupon(o, p.get("coupon_id"));
			JsonObject r = new JsonObject();
			for (String k : new String[] { "order_num", "price", "name" })
				r.addProperty(k, str(o, k));
			return ok(r, "下单成功");
		}
		case "Order/saveOrderInfo": {
			JsonObject o = find(orders, "order_num", p.getOrDefault("order_id", ""));
			if (o == null)
				return fail("订单不存在");
			JsonObject c = useCoupon(o, p.get("coupon_id"));
			if (c != null) {
				double price = Double.parseDouble(str(o, "price")), v = Double.parseDouble(str(c, "price"));
				int t = c.get("coupon_type").getAsInt();
				o.addProperty("price", String.format(Locale.ROOT, "%.2f", t == 1 ? price - v : t == 2 ? price * v : price - Double.parseDouble(str(c, "cut"))));
			}
			return done();
		}
		case "Order/getOrderInfo":
			return me == null ? fail("请先登录") : page(where(orders, "user_id", uid), p, null, uid);
		case "Order/delUserOrder":
		case "Order/ModifyUserOrder": {
			String num = p.getOrDefault("order_num", "");
			JsonObject o = find(where(orders, "user_id", uid), "order_num", num);
			if (o != null) {
				orders.remove(o);
				if (action.startsWith("Order/del"))
					consults.remove(find(consults, "id", str(o, "c_id")));
				return done("删除成功");
			}
			JsonObject m = action.endsWith("ModifyUserOrder") ? find(where(messages, "user_id", uid), "id", num) : null;
			if (m == null)
				return fail("订单不存在");
			messages.remove(m);
			return done("删除成功");
		}
		case "Alipay/index":
		case "Wechatpay/index":
			// Both payment entry points always fail in this stub and contact no payment provider,
			// so the app never gets payment parameters back from them.
			return fail("暂不支持在线支付");
		// ---- consultation
		case "Item/getFreeNum": {
			if (me == null)
				return fail("请先登录");
			JsonObject r = new JsonObject();
			r.addProperty("free_num", where(consults, "user_id", uid).isEmpty() ? seed.get("newUserVideoPrice").getAsFloat() : 0f);
			return ok(r);
		}
		case "Consultation/getConsultTime": {
			JsonArray a = new JsonArray();
			for (JsonElement s : seed.getAsJsonArray("consultSlots")) {
				JsonObject t = new JsonObject();
				t.addProperty("time", s.getAsString());
				t.addProperty("type", busy(id, p.getOrDefault("time", "") + " " + s.getAsString()) ? "busy" : "free");
				a.add(t);
			}
			return list(a);
		}
		case "Consultation/consultation": {
			if (me == null)
				return fail("请先登录");
			JsonObject h = find(tables.get("hospitals"), "id", p.getOrDefault("hospital_id", ""));
			if (h == null)
				return fail("医院不存在");
			String when = "2".equals(p.get("format")) && empty(p.get("time")) ? fmt(new Date()) : p.getOrDefault("time", "");
			long start = seconds(when);
			if (start < 0)
				return fail("请选择预约时间");
			if (busy(str(h, "id"), when))
				return fail("该时段已被预约");
			String price = p.getOrDefault("price", "0");
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(++seq));
			for (String k : new String[] { "user_id", "hospital_id", "surname", "sex", "region", "type", "age" })
				c.addProperty(k, k.equals("user_id") ? uid : p.getOrDefault(k, ""));
			c.addProperty("hospital", str(h, "name"));
			c.addProperty("image", str(h, "img"));
			c.addProperty("priceInterview", price);
			c.addProperty("videoUrl", str(h, "videoUrl"));
			c.addProperty("time", when);
			c.addProperty("star_time", String.valueOf(start));
			c.addProperty("state", "1");
			consults.add(0, c);
			JsonObject o = newOrder(uid, 3, text("videoOrder"), price, h);
			o.addProperty("img", str(h, "img"));
			o.addProperty("c_id", str(c, "id"));
			o.addProperty("c_time", when);
			o.addProperty("start_time", String.valueOf(start));
			o.addProperty("c_state", 1);
			o.addProperty("surname", str(c, "surname"));
			o.addProperty("videoUrl", str(h, "videoUrl"));
			o.addProperty("state", Double.parseDouble(price) == 0 ? 2 : 1);
			JsonObject r = new JsonObject();
			r.addProperty("order_num", str(o, "order_num"));
			r.addProperty("price", price);
			r.addProperty("id", str(c, "id"));
			r.addProperty("type", "3");
			r.addProperty("line", str(h, "line"));
			return ok(r, "预约成功");
		}
		case "Consultation/getConsultation":
			return me == null ? fail("请先登录") : page(where(consults, "user_id", uid), p, null, uid);
		case "Consultation/setConsultationTime": {
			JsonObject o = find(where(orders, "user_id", uid), "order_num", p.getOrDefault("order_num", ""));
			JsonObject c = o == null ? null : find(consults, "id", str(o, "c_id"));
			String when = p.getOrDefault("time", "");
			if (c == null)
				return fail("订单不存在");
			if (seconds(when) < 0 || busy(str(c, "hospital_id"), when))
				return fail("该时段已被预约");
			c.addProperty("time", when);
			c.addProperty("star_time", String.valueOf(seconds(when)));
			o.addProperty("c_time", when);
			o.addProperty("start_time", String.valueOf(seconds(when)));
			return done("修改成功");
		}
		case "Consultation/modifyUserConsultationState": {
			JsonObject c = find(consults, "id", id);
			if (c == null)
				return fail("面诊不存在");
			c.addProperty("state", type);
			return done();
		}
		default:
			return env(false, "404", "接口不存在：" + action, null);
		}
	}

	// ------------------------------------------------------------------ helpers

	/** A row as user uid sees it: praise/collect state, and counts computed from the store. */
	private JsonObject view(String kind, JsonObject r, String uid) {
		JsonObject o = r.deepCopy();
		String id = str(r, "id");
		int pt = PRAISE.indexOf(kind), ct = COLLECT.indexOf(kind);
		if (pt > 0)
			o.addProperty("praise_state", praised.contains(pt + ":" + id + ":" + uid) ? 1 : 0);
		if (ct > 0) {
			boolean c = collected.contains(ct + ":" + id + ":" + uid);
			if (kind.equals("news"))
				o.addProperty("collection_state", c ? "1" : "0");
			else
				o.addProperty("state", c ? 1 : 0);
		}
		if (kind.equals("hospitals")) {
			List<JsonObject> cs = new ArrayList<>();
			for (JsonObject c : comments)
				if (str(c, "type").equals("1") && str(c, "article_id").equals(id))
					cs.add(c);
			o.addProperty("case_num", String.valueOf(where(tables.get("cases"), "hospital_id", id).size()));
			o.addProperty("comment_num", String.valueOf(cs.size()));
			o.addProperty("evaluate_num", String.valueOf(cs.size()));
			if (!cs.isEmpty())
				o.addProperty("score", String.format(Locale.ROOT, "%.1f", cs.stream().mapToDouble(c -> Double.parseDouble(str(c, "score"))).average().getAsDouble()));
		}
		if (kind.equals("experts"))
			o.addProperty("image", str(r, "img"));
		return o;
	}

	private String detail(String kind, String id, String uid) {
		JsonObject r = find(tables.get(kind), "id", id);
		return r == null ? fail("数据不存在") : ok(view(kind, r, uid));
	}

	private List<JsonObject> filter(String kind, Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : tables.get(kind))
			if (p.test(r))
				l.add(r);
		return l;
	}

	private static List<JsonObject> where(List<JsonObject> rows, String field, String value) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : rows)
			if (str(r, field).equals(value))
				l.add(r);
		return l;
	}

	private static JsonObject find(List<JsonObject> rows, String field, String value) {
		List<JsonObject> l = where(rows, field, value);
		return value == null || value.isEmpty() || l.isEmpty() ? null : l.get(0);
	}

	private synchronized JsonObject synchronizedFind(String kind, String id) {
		return tables.containsKey(kind) ? find(tables.get(kind), "id", id) : null;
	}

	/** key empty, or found in one of the fields. */
	private static boolean has(JsonObject r, String key, String... fields) {
		if (key == null || key.trim().isEmpty())
			return true;
		for (String f : fields)
			if (str(r, f).contains(key.trim()))
				return true;
		return false;
	}

	/** tags (names, comma separated) empty, or one of them found in one of the fields. */
	private static boolean anyTag(String tags, JsonObject r, String... fields) {
		for (String t : tags.split("\\s*[,，]\\s*"))
			if (!t.isEmpty() && has(r, t, fields))
				return true;
		return tags.replaceAll("[,，\\s]", "").isEmpty();
	}

	private static String kind(List<String> types, String type) {
		int i = type.matches("\\d") ? Integer.parseInt(type) : 0;
		return i > 0 && i < types.size() ? types.get(i) : null;
	}

	private JsonObject byPhone(String phone) {
		return find(users, "phone", phone);
	}

	/** The app sends "<country code>c<phone>" for SMS and plain numbers elsewhere. */
	private static String phone(String s) {
		return s == null ? "" : s.trim().replaceFirst("^\\+?\\d{1,4}c", "");
	}

	/** The right, unexpired code for the phone; a code works once. */
	private boolean code(String phone, String verify) {
		long[] c = pendingCode.get(phone);
		if (c == null || verify == null || !verify.trim().matches("\\d+") || Long.parseLong(verify.trim()) != c[0]
				|| new Date().getTime() - c[1] > CODE_MILLIS)
			return false;
		pendingCode.remove(phone);
		return true;
	}

	private JsonObject session(JsonObject u) {
		newToken = UUID.randomUUID().toString().replace("-", "");
		sessions.put(newToken, str(u, "user_id"));
		u.addProperty("token", newToken);
		u.addProperty("total_login", String.valueOf(Integer.parseInt(str(u, "total_login")) + 1));
		return userJson(u);
	}

	private static JsonObject userJson(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("password");
		o.remove("open_id");
		return o;
	}

	private String text(String k) {
		return str(seed.getAsJsonObject("texts"), k);
	}

	private void message(String uid, String content, int type, String detailsId) {
		JsonObject m = new JsonObject();
		m.addProperty("id", String.valueOf(++seq));
		m.addProperty("user_id", uid);
		m.addProperty("title", text("msgTitle"));
		m.addProperty("content", content);
		m.addProperty("time", String.valueOf(now()));
		m.addProperty("type", type);
		m.addProperty("details_id", detailsId);
		messages.add(0, m);
	}

	/** The user's coupons in a state (1 unused, 2 used, 3 expired); expiry is computed today. */
	private List<JsonObject> userCoupons(String uid, String state) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : where(coupons, "user_id", uid)) {
			if (c.get("state").getAsInt() == 1 && str(c, "end_time").compareTo(today) < 0)
				c.addProperty("state", 3);
			if (String.valueOf(c.get("state").getAsInt()).equals(state))
				l.add(c);
		}
		return l;
	}

	/** Range 1 video, 2 project, 3 product, 4 video+project, 5 video+product, 6 project+product, 7 all. */
	private static boolean inRange(int range, String type) {
		String[] r = { "", "1", "2", "3", "12", "13", "23", "123" };
		return range > 0 && range < r.length && !type.isEmpty() && r[range].contains(type);
	}

	/** Marks the user's unused coupon used by the order; the coupon, or null if there is none. */
	private JsonObject useCoupon(JsonObject order, String couponId) {
		if (empty(couponId))
			return null;
		for (JsonObject c : userCoupons(str(order, "user_id"), "1"))
			if (str(c, "id").equals(couponId) || str(c, "coupon_id").equals(couponId)) {
				c.addProperty("state", 2);
				order.addProperty("coupon_id", couponId);
				return c;
			}
		return null;
	}

	private JsonObject newOrder(String uid, int type, String name, String price, JsonObject item) {
		JsonObject o = new JsonObject();
		o.addProperty("order_num", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq));
		o.addProperty("user_id", uid);
		o.addProperty("type", type);
		o.addProperty("name", name);
		o.addProperty("price", price);
		for (String k : new String[] { "img", "actual_price", "prepay" })
			o.addProperty(k, str(item, k));
		o.addProperty("hospital", type == 3 ? str(item, "name") : str(item, "hospital"));
		o.addProperty("hospital_id", type == 3 ? str(item, "id") : str(item, "hospital_id"));
		o.addProperty("time", String.valueOf(now()));
		o.addProperty("details_state", 1);
		o.addProperty("pay_type", "");
		o.addProperty("consume_code", String.format("%08d", random.nextInt(100000000)));
		orders.add(0, o);
		message(uid, text("order").replace("{order_num}", str(o, "order_num")), type == 3 ? 0 : 3 - type, str(item, "id"));
		return o;
	}

	/** A consultation of this hospital (not given up, state 4) already holds "yyyy-MM-dd HH:mm". */
	private boolean busy(String hospitalId, String when) {
		for (JsonObject c : where(consults, "hospital_id", hospitalId))
			if (str(c, "time").equals(when) && !"4".equals(str(c, "state")))
				return true;
		return false;
	}

	private static String fmt(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
	}

	private static long seconds(String when) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(when).getTime() / 1000;
		} catch (ParseException e) {
			return -1;
		}
	}

	/** Real time (new Date(), as the app compares with): under Robolectric System.currentTimeMillis() is the test clock. */
	private static long now() {
		return new Date().getTime() / 1000;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
