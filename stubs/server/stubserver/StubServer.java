// Stand-in for the app's server: answers every /api path the app posts to and serves the files of its data folder.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {
	private static StubServer shared;

	private final File dir;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject data;
	private final Random random = new Random();
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, String> tests = new HashMap<>();
	private final Map<String, String> questions = new HashMap<>();
	private final Map<String, Map<String, String>> statistics = new HashMap<>();
	private final List<Map<String, String>> feedback = new ArrayList<>();
	private final Map<String, Set<String>> signups = new HashMap<>();

	static class User {
		String id, mobile, nickname, photo;
		transient String salt, hash;
	}

	private StubServer(File dataDir, int port) throws IOException {
		dir = dataDir.getCanonicalFile();
		data = readJson("data.json").getAsJsonObject();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public static StubServer start(File dataDir, int port) throws IOException {
		return new StubServer(dataDir, port);
	}

	public static synchronized void ensureStarted() throws IOException {
		if (shared != null) return;
		try {
			shared = start(new File("stubs/server/data"), 1119);
		} catch (BindException e) {
			// already served, e.g. by a copy of this class in another class loader
		}
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/server/data"), 1119);
		System.out.println("stub server on 127.0.0.1:1119");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (!path.startsWith("/api/")) {
				file(ex, path);
				return;
			}
			Map<String, String> p = params(ex);
			JsonObject answer;
			try {
				synchronized (this) {
					answer = api(path, p);
				}
			} catch (Exception e) {
				answer = fail("服务器错误: " + e);
			}
			send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
					gson.toJson(answer == null ? fail("接口不存在") : answer).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JsonObject api(String path, Map<String, String> p) throws IOException {
		String uid = p.get("uid");
		String mobile = p.get("mobile");
		User u = mobile == null ? null : users.get(mobile);
		switch (path) {
			case "/api/user/sendSms":
				return ok("验证码已发送", String.format("%06d", random.nextInt(1000000)));
			case "/api/user/register":
				if (blank(mobile) || blank(p.get("password")) || blank(p.get("string"))) return fail("请填写完整的注册信息");
				if (u != null) return fail("该手机号已注册");
				u = new User();
				u.id = String.valueOf(users.size() + 1);
				u.mobile = mobile;
				u.nickname = "学员" + mobile.substring(Math.max(0, mobile.length() - 4));
				u.photo = data.getAsJsonArray("photos").get(0).getAsJsonObject().get("photo").getAsString();
				u.salt = p.get("string");
				u.hash = p.get("password");
				users.put(mobile, u);
				return ok("注册成功", u);
			case "/api/user/reg":
			case "/api/user/checkPwd":
				return ok("成功", "");
			case "/api/user/login":
				if (u == null) return fail("该手机号未注册");
				if (!md5(p.get("password") + u.salt).equals(u.hash)) return fail("密码错误");
				return ok("登录成功", u);
			case "/api/user/loginMessage":
				return u == null ? fail("该手机号未注册") : ok("登录成功", u);
			case "/api/user/passwordCheck":
				if (u == null) return fail("该手机号未注册");
				if (blank(p.get("password")) || blank(p.get("string"))) return fail("请输入新密码");
				u.salt = p.get("string");
				u.hash = p.get("password");
				return ok("密码修改成功", u);
			case "/api/user/getnickname":
				return u == null ? fail("用户不存在") : ok("成功", Collections.singletonList(u));
			case "/api/user/nickname":
				if (u == null) return fail("用户不存在");
				if (blank(p.get("nickname"))) return fail("昵称不能为空");
				u.nickname = p.get("nickname");
				return ok("修改成功", u);
			case "/api/user/getAllPhoto":
				return ok("成功", data.get("photos"));
			case "/api/user/upPhoto": {
				if (u == null) return fail("用户不存在");
				JsonObject photo = find(data.getAsJsonArray("photos"), "id", p.get("id"));
				if (photo == null) return fail("头像不存在");
				u.photo = photo.get("photo").getAsString();
				return ok("修改成功", u);
			}
			case "/api/allthedata/saveTest":
				JsonParser.parseString(p.get("data")).getAsJsonObject();
				tests.put(uid, p.get("data"));
				return ok("上传成功", "");
			case "/api/allthedata/getTest":
				return ok("成功", tests.containsKey(uid) ? tests.get(uid) : "{\"common\":[],\"android\":[]}");
			case "/api/questionsuser/saveQuestionsUser":
				JsonParser.parseString(p.get("data")).getAsJsonArray();
				questions.put(uid, p.get("data"));
				return ok("上传成功", "");
			case "/api/questionsuser/getQuestionsUser":
				return ok("成功", JsonParser.parseString(questions.containsKey(uid) ? questions.get(uid) : "[]"));
			case "/api/statistics/questionsuser/saveQuestionsUser":
				statistics.put(uid, p);
				return ok("上传成功", "");
			case "/api/feedback/addData":
				if (blank(p.get("title")) || blank(p.get("content"))) return fail("请填写反馈内容");
				feedback.add(p);
				return ok("提交成功，感谢您的反馈", "");
			case "/api/wxstyle/index":
				return ok("成功", page(data.getAsJsonArray("schools"), p));
			case "/api/teacher/index":
				return ok("成功", page(data.getAsJsonArray("teachers"), p));
			case "/api/train/video/index":
				return ok("成功", page(data.getAsJsonArray("videos"), p));
			case "/api/train/live/index":
				return ok("成功", page(data.getAsJsonArray("lives"), p));
			case "/api/train/classlist/getAlllist":
				return ok("成功", data.get("courses"));
			case "/api/train/video/getVideoLive": {
				JsonObject o = new JsonObject();
				o.add("video", slice(data.getAsJsonArray("videos"), 0, 4));
				o.add("live", slice(data.getAsJsonArray("lives"), 0, 4));
				return ok("成功", o);
			}
			case "/api/activity/index":
				return ok("成功", page(activities(uid, false), p));
			case "/api/activityuser/getList":
				return ok("成功", page(activities(uid, true), p));
			case "/api/activity/getTopActive": {
				JsonArray top = new JsonArray();
				JsonObject a = find(activities(uid, false), "id", data.get("topActive").getAsString());
				if (a != null) top.add(a);
				return ok("成功", top);
			}
			case "/api/activityuser/toSignUp": {
				JsonObject a = find(data.getAsJsonArray("activities"), "id", p.get("aid"));
				if (a == null) return fail("活动不存在");
				if (blank(uid)) return fail("请先登录");
				if (!signed(uid).add(p.get("aid"))) return fail("您已报名该活动");
				a.addProperty("usernum", String.valueOf(Integer.parseInt(a.get("usernum").getAsString()) + 1));
				return ok("报名成功", "");
			}
			case "/api/ad/getTypeAdList": {
				JsonArray ads = new JsonArray();
				for (JsonElement e : data.getAsJsonArray("ads")) {
					JsonObject o = e.getAsJsonObject();
					if (o.get("type").getAsString().equals(p.get("type")) && o.get("page").getAsString().equals(p.get("page"))) ads.add(o);
				}
				return ok("成功", ads);
			}
			case "/api/message/getMessage": {
				JsonElement m = data.getAsJsonObject("messages").get(String.valueOf(p.get("type")));
				return m == null ? fail("暂无消息") : ok("成功", m);
			}
			case "/api/category/getTestYaTiStatus": {
				JsonElement s = data.getAsJsonObject("yati").get(String.valueOf(p.get("id")));
				return s == null ? fail("试卷不存在") : ok("成功", s);
			}
			case "/api/general/config/getConfigAll":
				return ok("成功", data.get("config"));
			case "/api/general/config/getConfigProtocol":
				return ok("成功", data.get("protocol"));
			case "/api/general/config/getApp":
				return ok("成功", data.get("app"));
			case "/api/pdfile/pdfilelist/getList": {
				JsonElement list = data.getAsJsonObject("pdfs").get(String.valueOf(p.get("ids")));
				return list == null ? fail("暂无教材") : ok("成功", list);
			}
			case "/api/pdfile/pdfilelist/getAllList": {
				JsonArray all = new JsonArray();
				for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pdfs").entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("caetgory", e.getKey());
					o.addProperty("data", gson.toJson(e.getValue()));
					all.add(o);
				}
				return ok("成功", all);
			}
			case "/api/allthedata/getVersion": {
				JsonObject bank = readJson("versionData.json").getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("version", bank.get("version").getAsString());
				o.addProperty("pdfversion", bank.get("pdfversion").getAsString());
				return ok("成功", o);
			}
			case "/api/allthedata/getQuestionImgUrl": {
				Set<String> urls = new LinkedHashSet<>();
				for (JsonElement q : readJson("versionData.json").getAsJsonObject().getAsJsonArray("questions")) {
					JsonElement images = q.getAsJsonObject().get("images");
					if (images == null || !images.isJsonObject()) continue;
					for (Map.Entry<String, JsonElement> e : images.getAsJsonObject().entrySet()) {
						if (e.getValue().isJsonNull()) continue;
						for (String url : e.getValue().getAsString().split(",")) {
							if (!url.trim().isEmpty()) urls.add(url.trim());
						}
					}
				}
				JsonArray list = new JsonArray();
				for (String url : urls) {
					JsonObject o = new JsonObject();
					o.addProperty("url", url);
					list.add(o);
				}
				return ok("成功", list);
			}
		}
		return null;
	}

	private Set<String> signed(String uid) {
		if (!signups.containsKey(uid)) signups.put(uid, new LinkedHashSet<String>());
		return signups.get(uid);
	}

	private JsonArray activities(String uid, boolean onlySigned) {
		Set<String> mine = signed(uid);
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("activities")) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			boolean in = mine.contains(a.get("id").getAsString());
			a.addProperty("signup", in ? "1" : "0");
			if (in || !onlySigned) list.add(a);
		}
		return list;
	}

	private JsonObject page(JsonArray all, Map<String, String> p) {
		int page = Math.max(1, number(p.get("page"), 1));
		int rows = Math.max(1, number(p.get("rows"), 10));
		JsonObject o = new JsonObject();
		o.addProperty("total", String.valueOf(all.size()));
		o.add("rows", slice(all, (page - 1) * rows, page * rows));
		return o;
	}

	private static JsonArray slice(JsonArray all, int from, int to) {
		JsonArray part = new JsonArray();
		for (int i = from; i < to && i < all.size(); i++) part.add(all.get(i));
		return part;
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	private JsonObject ok(String msg, Object value) {
		JsonObject o = fail(msg);
		o.addProperty("code", "1");
		o.add("data", value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
		return o;
	}

	private static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "0");
		o.addProperty("msg", msg);
		return o;
	}

	private void file(HttpExchange ex, String path) throws IOException {
		File f = new File(dir, path).getCanonicalFile();
		if (!f.isFile() || !f.getPath().startsWith(dir.getPath() + File.separator)) {
			send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] b = Files.readAllBytes(f.toPath());
		String name = f.getName();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
				: name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-")) {
			int from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from >= b.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
				send(ex, 416, type, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
			byte[] part = new byte[b.length - from];
			System.arraycopy(b, from, part, 0, part.length);
			send(ex, 206, type, part);
			return;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(ex, 200, type, b);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
		String query = ex.getRequestURI().getRawQuery();
		String all = buf.toString("UTF-8") + (query == null ? "" : "&" + query);
		Map<String, String> p = new HashMap<>();
		for (String pair : all.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			if (!p.containsKey(key)) p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	private JsonElement readJson(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
