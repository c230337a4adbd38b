/*
 * Stands in for the app's backend, which cannot be had: the API host (/app/mobile/...), the file host
 * (/app/fileSystem/inputFile), images, document files and the news pages. It speaks the app's wire
 * protocol over plain HTTP on 127.0.0.1 from in-memory state, seeded at start from seed.json (system
 * property cyrorio.server.seed, default stubs/server/seed.json, else the class path resource). For
 * local runs and tests only. SMS codes are printed on the console and readable by lastSmsCode.
 * A hand-made HTTP reader is used because it also reads request lines with raw '{', '"' and spaces,
 * which com.sun.net.httpserver refuses.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {
	static final ObjectMapper M = new ObjectMapper();
	static final Charset U = StandardCharsets.UTF_8, L = StandardCharsets.ISO_8859_1;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
	static final String[] BASE = {"nickName", "headPhoto", "gender", "studyClass", "collegeName"};
	static final String[] EDIT = {"nickName", "headPhoto", "gender", "birthday", "loveStatus", "collegeId", "collegeName",
			"studyClass", "major", "stuNbr", "email", "hometown", "personalizedSignature", "photoUrls"};
	static final Comparator<Item> NEWEST = Comparator.comparingLong((Item x) -> x.time).thenComparingInt(x -> x.id).reversed();

	static class Item { int id, userId; long time; final Set<Integer> likes = new LinkedHashSet<>(); }
	static final class Usr { int id; String appId, account, key, accessToken, imToken; ObjectNode p; long friendsSeen, liveSeen; }
	static final class News extends Item { String type, title, source, content; int clicks; }
	static final class Cmt extends Item { int on, type, toUserId; String toUserName, content; Integer rel; }
	static final class Live extends Item { String content, photoUrl; }
	static final class Doc extends Item { String title, a1, a2, a3, file, size; int downloads; }
	static final class Ev extends Item { int to, type, on; Cmt c; boolean read; }
	static final class Fail extends Exception { Fail(String msg) { super(msg, null, false, false); } }

	final ServerSocket socket;
	final String host;
	final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-server"); t.setDaemon(true); return t; });
	final SecureRandom rnd = new SecureRandom();
	final Map<Integer, Usr> users = new LinkedHashMap<>();
	final Map<String, Usr> sessions = new HashMap<>();
	final Map<String, Long> nonces = new HashMap<>();
	final Set<String> usedNonces = new HashSet<>();
	final Map<String, String[]> sms = new HashMap<>();
	final Map<Integer, Map<Integer, Long>> likes = new HashMap<>();
	final Map<Integer, News> news = new LinkedHashMap<>();
	final Map<Integer, Live> lives = new LinkedHashMap<>();
	final Map<Integer, Doc> docs = new LinkedHashMap<>();
	final Map<Integer, Cmt> newsCmts = new LinkedHashMap<>(), liveCmts = new LinkedHashMap<>();
	final List<Ev> newsEvs = new ArrayList<>(), liveEvs = new ArrayList<>();
	final Map<Integer, Set<Integer>> collects = new HashMap<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final List<int[]> reports = new ArrayList<>();
	JsonNode cfg, schools, inviteCodes;
	String publicKey, testPassword;
	RSAPrivateKey privateKey;
	int seq = 0;

	BackendServer(int port) throws Exception {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		host = "http://127.0.0.1:" + socket.getLocalPort();
		try {
			load();
		} catch (Exception e) {
			socket.close();
			throw e;
		}
		Thread t = new Thread(this::accept, "backend-server-accept");
		t.setDaemon(true);
		t.start();
	}

	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in running at " + s.baseUrl());
		System.out.println("Point the app at it with: " + s.props().entrySet().stream()
				.map(e -> "-D" + e.getKey() + "=" + e.getValue()).collect(Collectors.joining(" ")));
		System.out.println("Test account: " + s.testAccount() + " / password " + s.testPassword());
		Thread.currentThread().join();
	}

	public int port() { return socket.getLocalPort(); }
	public String baseUrl() { return host + "/app/mobile/"; }
	public String uploadUrl() { return host + "/app/fileSystem/inputFile"; }
	public String publicKey() { return publicKey; }
	/** The system properties ApiUrl and CryptoUtil read, set to this server. */
	public Map<String, String> props() {
		return Map.of("cyrorio.api.base", baseUrl(), "cyrorio.api.upload", uploadUrl(), "cyrorio.rsa.publicKey", publicKey);
	}
	public String testAccount() { return users.get(cfg.get("testUserId").asInt()).account; }
	public String testPassword() { return testPassword; }
	public synchronized String lastSmsCode(String phone) { String[] c = sms.get(phone); return c == null ? null : c[0]; }
	public synchronized void dropSessions() { sessions.clear(); }

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		pool.shutdownNow();
	}

	// ---------------------------------------------------------------- HTTP

	void accept() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				// closed
			}
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			b.write(c);
		if (c == -1 && b.size() == 0)
			return null;
		String s = b.toString(U);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	void serve(Socket s) {
		try (s; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
			String line = readLine(in);
			if (line == null || line.indexOf(' ') < 0)
				return;
			Map<String, String> h = new HashMap<>();
			for (String l; (l = readLine(in)) != null && !l.isEmpty(); )
				if (l.indexOf(':') > 0)
					h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
			if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(L));
				out.flush();
			}
			byte[] body = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
			int sp = line.lastIndexOf(' ');
			String target = (sp > line.indexOf(' ') ? line.substring(line.indexOf(' ') + 1, sp) : line.substring(line.indexOf(' ') + 1)).trim();
			int q = target.indexOf('?');
			String path = pdec(q < 0 ? target : target.substring(0, q)), query = q < 0 ? "" : target.substring(q + 1);
			String ctype = h.getOrDefault("content-type", "");
			if (path.startsWith("/app/mobile/")) {
				String name = path.substring(12).trim();
				Map<String, String> f = ctype.startsWith("application/x-www-form-urlencoded") ? form(new String(body, U)) : query(query);
				if (name.equals("newsPage") || name.equals("examPage")) {
					send(out, 200, "text/html;charset=UTF-8", page(name, f.get("id")).getBytes(U), "");
					return;
				}
				Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(h.getOrDefault("cookie", ""));
				String token = m.find() ? m.group(1) : null;
				ObjectNode r = call(name, f.get("appId"), f.get("data"), token);
				JsonNode sid = r.path("result").path("sessionId");
				send(out, 200, "application/json;charset=UTF-8", M.writeValueAsBytes(r),
						sid.isTextual() ? "Set-Cookie: JSESSIONID=" + sid.asText() + "; Path=/\r\n" : "");
			} else if (path.equals("/app/fileSystem/inputFile")) {
				ObjectNode r;
				try {
					r = o("code", "OK", "msg", null, "result", upload(ctype, body));
				} catch (Fail e) {
					r = o("code", "FAIL", "msg", e.getMessage(), "result", null);
				}
				send(out, 200, "application/json;charset=UTF-8", M.writeValueAsBytes(r), "");
			} else if (path.startsWith("/files/")) {
				String key = path.substring(7).replaceFirst("(^|/)((60_60|120_120|320_320|480_480|640_640)_PX_)+([^/]*)$", "$1$4");
				byte[] b = files.get(key);
				if (b == null && key.startsWith("img/"))
					files.put(key, b = png(key));
				String type = key.startsWith("img/") ? "image/png" : URLConnection.guessContentTypeFromName(key);
				if (b == null)
					send(out, 404, "text/plain", "not found".getBytes(L), "");
				else
					send(out, 200, type == null ? "application/octet-stream" : type.startsWith("text/") ? type + ";charset=UTF-8" : type, b, "");
			} else {
				send(out, 404, "text/plain", "not found".getBytes(L), "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void send(OutputStream out, int status, String type, byte[] b, String extra) throws IOException {
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ b.length + "\r\nCache-Control: no-cache\r\nConnection: close\r\n" + extra + "\r\n").getBytes(U));
		out.write(b);
		out.flush();
	}

	/** Percent-decodes leniently: invalid escapes stay as they are, '+' stays '+'. */
	static String pdec(String s) {
		byte[] b = s.getBytes(U);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
				o.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
				i += 2;
			} else {
				o.write(b[i]);
			}
		}
		return o.toString(U);
	}

	/** A query whose last field, data, is URL-encoded JSON ('+' is a space); raw JSON is read too. */
	static Map<String, String> query(String q) {
		q = q.replace('+', ' ');
		int d = q.startsWith("data=") ? 0 : q.contains("&data=") ? q.indexOf("&data=") + 1 : -1;
		Map<String, String> f = new HashMap<>();
		for (String kv : (d > 0 ? q.substring(0, d) : d == 0 ? "" : q).split("&"))
			if (kv.indexOf('=') > 0)
				f.put(pdec(kv.substring(0, kv.indexOf('='))), pdec(kv.substring(kv.indexOf('=') + 1)));
		if (d >= 0)
			f.put("data", pdec(q.substring(d + 5)));
		return f;
	}

	static Map<String, String> form(String body) {
		Map<String, String> f = new HashMap<>();
		for (String kv : body.split("&"))
			if (kv.indexOf('=') > 0) {
				String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
				try {
					f.put(URLDecoder.decode(k, U), URLDecoder.decode(v, U));
				} catch (IllegalArgumentException e) {
					f.put(pdec(k), pdec(v));
				}
			}
		return f;
	}

	String upload(String ctype, byte[] body) throws Fail {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype);
		if (!bm.find())
			throw new Fail("no_file");
		String type = "file", name = "", all = new String(body, L);
		byte[] data = null;
		for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
			int e = part.indexOf("\r\n\r\n");
			Matcher nm = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(e < 0 ? "" : part.substring(0, e));
			if (!nm.find())
				continue;
			String v = part.substring(e + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, e));
			if (nm.group(1).equals("fileType"))
				type = new String(v.getBytes(L), U).replaceAll("\\W", "");
			else if (nm.group(1).equals("file")) {
				data = v.getBytes(L);
				name = fn.find() ? fn.group(1) : "";
			}
		}
		if (data == null)
			throw new Fail("no_file");
		String ext = name.matches(".*\\.\\w+$") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".bin";
		String key = "up/" + type + "_" + System.currentTimeMillis() + "_" + token().substring(0, 6) + ext;
		files.put(key, data);
		return host + "/files/" + key;
	}

	static byte[] png(String name) throws IOException {
		BufferedImage im = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		int h = name.hashCode();
		g.setColor(new Color(h & 0xFFFFFF));
		g.fillRect(0, 0, 160, 160);
		g.setColor(new Color(~h & 0xFFFFFF));
		g.fillOval(40, 40, 80, 80);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	synchronized String page(String name, String id) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body>");
		int n = id == null || !id.matches("\\d+") ? 0 : Integer.parseInt(id);
		if (name.equals("newsPage") && news.containsKey(n)) {
			News x = news.get(n);
			b.append("<h3>").append(x.title).append("</h3><p>").append(x.source).append(" ").append(t(x.time)).append("</p>").append(x.content);
		} else if (docs.containsKey(n)) {
			Doc x = docs.get(n);
			b.append("<h3>").append(x.title).append("</h3><p>").append(x.a1).append(" ").append(x.a2).append(" ").append(x.a3)
					.append("</p><a href=\"").append(host).append("/files/doc/").append(x.file).append("\">").append(x.file).append("</a>");
		} else {
			b.append("<p>not found</p>");
		}
		return b.append("</body></html>").toString();
	}

	// ---------------------------------------------------------------- helpers

	static ObjectNode o(Object... kv) {
		ObjectNode n = M.createObjectNode();
		for (int i = 0; i < kv.length; i += 2)
			n.set((String) kv[i], kv[i + 1] instanceof JsonNode ? (JsonNode) kv[i + 1] : M.valueToTree(kv[i + 1]));
		return n;
	}

	static int i(JsonNode d, String k, int def) {
		JsonNode v = d.get(k);
		return v == null || v.isNull() ? def : v.asInt(def);
	}

	static String s(JsonNode d, String k) {
		JsonNode v = d.get(k);
		return v == null || v.isNull() ? null : v.asText();
	}

	static JsonNode n(JsonNode d, String k) {
		JsonNode v = d.get(k);
		return v == null || !v.isObject() ? M.createObjectNode() : v;
	}

	static String t(long ms) { return TIME.format(Instant.ofEpochMilli(ms)); }
	static long now() { return System.currentTimeMillis(); }
	String token() {
		byte[] b = new byte[16];
		rnd.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	static String hmac(String key, String value) {
		try {
			Mac mac = Mac.getInstance("HmacSHA512");
			mac.init(new SecretKeySpec(key.getBytes(U), "HmacSHA512"));
			return HexFormat.of().formatHex(mac.doFinal(value.getBytes(U)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static <T> List<T> page(List<T> l, JsonNode d) {
		int size = Math.max(1, i(d, "pageSize", 10)), from = Math.max(0, i(d, "pageNum", 0)) * size;
		return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + size));
	}

	static <T extends Item> List<T> newest(Collection<T> c, Predicate<T> f) {
		return c.stream().filter(f).sorted(NEWEST).collect(Collectors.toList());
	}

	static <T> T get(Map<Integer, T> m, int id) throws Fail {
		T x = m.get(id);
		if (x == null)
			throw new Fail("not_exist");
		return x;
	}

	/** The app URL-encodes search words, sometimes twice. */
	static String kw(JsonNode d) {
		String k = s(d, "keyword");
		for (int j = 0; k != null && j < 3 && k.matches("(?s).*(%[0-9A-Fa-f]{2}|\\+).*"); j++)
			k = URLDecoder.decode(k, U);
		return k == null ? "" : k.trim().toLowerCase();
	}

	static boolean has(String kw, String... texts) {
		for (String x : texts)
			if (x != null && x.toLowerCase().contains(kw))
				return true;
		return false;
	}

	Usr find(String appId, String account) {
		for (Usr u : users.values())
			if (u.appId.equals(appId) && u.account.equals(account))
				return u;
		return null;
	}

	Map<Integer, Long> liked(int id) { return likes.computeIfAbsent(id, k -> new LinkedHashMap<>()); }
	boolean likes(Usr a, Usr b) { return a != null && b != null && liked(a.id).containsKey(b.id); }
	boolean friend(Usr a, Usr b) { return likes(a, b) && likes(b, a); }
	List<Usr> friends(Usr u) { return users.values().stream().filter(x -> friend(u, x)).collect(Collectors.toList()); }
	List<Usr> newFriends(Usr u) {
		return friends(u).stream().filter(x -> Math.max(liked(u.id).get(x.id), liked(x.id).get(u.id)) > u.friendsSeen).collect(Collectors.toList());
	}
	List<Usr> iLike(Usr u) {
		List<Usr> l = liked(u.id).keySet().stream().map(users::get).collect(Collectors.toList());
		Collections.reverse(l);
		return l;
	}

	ObjectNode base(Usr u, Usr v) {
		ObjectNode n = o("id", u.id);
		for (String k : BASE)
			n.set(k, u.p.get(k));
		return n.put("likeUserStatus", likes(v, u) ? "1" : "0").put("friendStatus", friend(v, u) ? "1" : "0");
	}

	List<ObjectNode> bases(List<Usr> l, Usr v) { return l.stream().map(u -> base(u, v)).collect(Collectors.toList()); }

	ObjectNode user(Usr u, Usr v) {
		ObjectNode n = base(u, v).put("account", u.account);
		n.setAll(u.p);
		return n.put("haveLikedUserCount", liked(u.id).size())
				.put("userLikeMeCount", users.values().stream().filter(x -> likes(x, u)).count())
				.put("publishLiveInfoCount", lives.values().stream().filter(x -> x.userId == u.id).count())
				.put("publishNewsCount", news.values().stream().filter(x -> x.userId == u.id).count())
				.put("collectExamIds", collects.getOrDefault(u.id, Set.of()).stream().map(String::valueOf).collect(Collectors.joining(",")))
				.put("friendIds", friends(u).stream().map(x -> String.valueOf(x.id)).collect(Collectors.joining(",")));
	}

	ObjectNode session(Usr u) {
		String t = token();
		sessions.put(t, u);
		return user(u, u).put("sessionId", t);
	}

	Usr newUser(int id, String appId, String account, String passwd, JsonNode profile) {
		Usr u = new Usr();
		u.id = id;
		u.appId = appId;
		u.account = account;
		u.key = hmac(account, passwd);
		u.p = o("nickName", account, "headPhoto", host + "/files/img/u" + id + ".png", "gender", "男", "birthday", null, "loveStatus", "保密",
				"schoolId", 0, "schoolName", "", "collegeId", 0, "collegeName", "", "studyClass", "", "major", "", "stuNbr", "", "email", "",
				"hometown", "", "personalizedSignature", "", "photoUrls", "");
		List<String> keys = new ArrayList<>();
		u.p.fieldNames().forEachRemaining(keys::add);
		for (String k : keys)
			if (profile.hasNonNull(k))
				u.p.set(k, profile.get(k));
		if (u.p.get("photoUrls").asText().isEmpty())
			u.p.put("photoUrls", u.p.get("headPhoto").asText() + ";");
		users.put(id, u);
		seq = Math.max(seq, id);
		return u;
	}

	void event(List<Ev> evs, int to, int from, int type, int on, Cmt c, long time) {
		if (to == from || !users.containsKey(to))
			return;
		Ev e = new Ev();
		e.id = ++seq;
		e.to = to;
		e.userId = from;
		e.type = type;
		e.on = on;
		e.c = c;
		e.time = time;
		evs.add(e);
	}

	/** Likes or unlikes; a like tells the owner, an unlike takes that back. */
	void toggle(Item it, Usr me, List<Ev> evs, int type, int on, Cmt c) {
		if (it.likes.remove(me.id))
			evs.removeIf(e -> e.type == type && e.userId == me.id && e.on == on && e.c == c);
		else {
			it.likes.add(me.id);
			event(evs, it.userId, me.id, type, on, c, now());
		}
	}

	Cmt comment(Map<Integer, Cmt> m, List<Ev> evs, int on, int ownerId, Usr me, JsonNode x, long time) {
		Cmt c = new Cmt();
		c.id = ++seq;
		c.on = on;
		c.userId = me.id;
		c.time = time;
		c.content = s(x, "content");
		c.type = i(x, "commentType", 1) == 2 ? 2 : 1;
		c.toUserId = i(x, "commentedUserId", 0);
		c.toUserName = users.containsKey(c.toUserId) ? users.get(c.toUserId).p.get("nickName").asText() : s(x, "commentedUserName");
		c.rel = x.hasNonNull("relativeCommentId") ? x.get("relativeCommentId").asInt() : null;
		m.put(c.id, c);
		event(evs, c.type == 2 ? c.toUserId : ownerId, me.id, c.type, on, c, time);
		return c;
	}

	void drop(Map<Integer, Cmt> m, List<Ev> evs, Cmt c) {
		m.remove(c.id);
		evs.removeIf(e -> e.c == c);
	}

	ObjectNode cmt(Cmt c, Usr v, String onKey) {
		return o("id", c.id, onKey, c.on, "userId", c.userId, "user", base(users.get(c.userId), v), "content", c.content, "commentType", c.type,
				"commentedUserId", c.toUserId, "commentedUserName", c.toUserName, "relativeCommentId", c.rel, "likeCount", c.likes.size(),
				"likeStatus", c.likes.contains(v.id) ? 1 : 0, "releaseTime", t(c.time));
	}

	ObjectNode news(News n, Usr v) {
		Usr a = users.get(n.userId);
		return o("id", n.id, "newsType", n.type, "title", n.title, "faceUrl", host + "/files/img/news" + n.id + ".png", "source", n.source,
				"releaseTime", t(n.time), "content", n.content, "htmlUrl", host + "/app/mobile/newsPage?id=" + n.id, "likeCount", n.likes.size(),
				"likeStatus", n.likes.contains(v.id) ? 1 : 0, "commentCount", newsCmts.values().stream().filter(c -> c.on == n.id).count(),
				"clickCount", n.clicks, "userId", n.userId, "userName", a.p.get("nickName"), "user", base(a, v), "createType", "1");
	}

	ObjectNode live(Live l, Usr v) {
		return o("id", l.id, "userId", l.userId, "user", base(users.get(l.userId), v), "content", l.content, "photoUrl", l.photoUrl,
				"releaseTime", t(l.time), "likeStatus", l.likes.contains(v.id) ? "1" : "0", "likeCount", l.likes.size(),
				"likeUsers", bases(l.likes.stream().map(users::get).collect(Collectors.toList()), v),
				"liveInfoComments", liveCmts.values().stream().filter(c -> c.on == l.id).sorted(Comparator.comparingLong((Cmt c) -> c.time)
						.thenComparingInt(c -> c.id)).map(c -> cmt(c, v, "liveInfoId")).collect(Collectors.toList()));
	}

	ObjectNode doc(Doc x, Usr v) {
		return o("id", x.id, "title", x.title, "attribute1", x.a1, "attribute2", x.a2, "attribute3", x.a3, "size", x.size, "userId", x.userId,
				"userName", users.get(x.userId).p.get("nickName"), "releaseTime", t(x.time), "fileUrl", host + "/files/doc/" + x.file,
				"htmlUrl", host + "/app/mobile/examPage?id=" + x.id, "downloadCount", x.downloads,
				"collectStatus", collects.getOrDefault(v.id, Set.of()).contains(x.id) ? "1" : "0");
	}

	/** An "at me" item: a comment (type 1), a reply (2), a like of my post (3) or of my comment (4, news only). */
	ObjectNode at(Ev e, Usr v, boolean live) {
		String k = live ? "liveInfoId" : "newsId";
		ObjectNode r = e.type <= 2 ? cmt(e.c, v, k) : o("id", e.c == null ? 0 : e.c.id, k, e.on, "userId", e.userId,
				"user", base(users.get(e.userId), v), "commentType", e.type, "releaseTime", t(e.time));
		r.put("isRead", e.read ? 1 : 0);
		if (live)
			return r.set("liveInfo", live(lives.get(e.on), v));
		Cmt rel = e.type == 4 ? e.c : e.c != null && e.c.rel != null ? newsCmts.get(e.c.rel) : null;
		if (rel != null)
			r.set("relativeNewsComment", cmt(rel, v, k));
		return r.set("news", news(news.get(e.on), v));
	}

	List<ObjectNode> feed(List<Ev> evs, Usr me, JsonNode d, boolean live) {
		int read = i(d, "isRead", -1);
		List<Ev> l = page(newest(evs, e -> e.to == me.id && (read < 0 || (e.read ? 1 : 0) == read)), d);
		List<ObjectNode> out = l.stream().map(e -> at(e, me, live)).collect(Collectors.toList());
		// The app clears its unread mark once the list loads, so every item to me counts as read.
		evs.forEach(e -> e.read |= e.to == me.id);
		return out;
	}

	long unread(List<Ev> evs, Usr me) { return evs.stream().filter(e -> e.to == me.id && !e.read).count(); }

	/** Schools whose openType is not 2 take new accounts only with one of these codes. */
	boolean invite(String code) {
		for (JsonNode x : inviteCodes)
			if (x.asText().equalsIgnoreCase(String.valueOf(code)))
				return true;
		return false;
	}

	void checkSms(String phone, String code) throws Fail {
		String[] c = sms.get(phone);
		if (c == null || !c[0].equals(code))
			throw new Fail("code_error");
	}

	String rsaDecrypt(String enc) {
		if (enc == null)
			return null;
		byte[] c = Base64.getMimeDecoder().decode((enc.contains("%") ? URLDecoder.decode(enc, U) : enc).replace(' ', '+'));
		for (String mode : new String[] {"RSA/ECB/PKCS1Padding", "RSA/ECB/NoPadding"}) {
			try {
				Cipher x = Cipher.getInstance(mode);
				x.init(Cipher.DECRYPT_MODE, privateKey);
				byte[] p = x.doFinal(c);
				int k = 0;
				while (k < p.length && p[k] == 0)
					k++;
				return new String(p, k, p.length - k, U);
			} catch (GeneralSecurityException e) {
				// next mode
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- API

	synchronized ObjectNode call(String name, String appId, String data, String token) {
		try {
			JsonNode d = data == null || data.isBlank() ? M.createObjectNode() : M.readTree(data);
			return o("code", "OK", "msg", null, "result", api(name, appId == null ? "1" : appId, d == null ? M.createObjectNode() : d, token));
		} catch (Fail e) {
			return o("code", "FAIL", "msg", e.getMessage(), "result", null);
		} catch (Exception e) {
			e.printStackTrace();
			return o("code", "FAIL", "msg", "bad_request", "result", null);
		}
	}

	Object api(String name, String appId, JsonNode d, String token) throws Exception {
		Usr me = token == null ? null : sessions.get(token);
		switch (name) {
		case "getNonce": {
			String n = token();
			nonces.put(n, now() + 300_000);
			return n;
		}
		case "getSmsCode": {
			String phone = s(d, "phoneNum"), n = token();
			if (phone == null || !phone.matches("1\\d{10}"))
				throw new Fail("phone_error");
			sms.put(phone, new String[] {String.format("%06d", rnd.nextInt(1_000_000)), n});
			System.out.println("[backend] SMS code for " + phone + ": " + sms.get(phone)[0]);
			return n;
		}
		case "regist": {
			JsonNode a = n(d, "userAcc");
			String acc = s(a, "account"), pw = s(a, "passwd"), nonce = s(d, "nonce"), at = s(d, "accessToken");
			if (nonce != null && usedNonces.contains(nonce))
				throw new Fail("duplicate_submit");
			if (acc == null || acc.isEmpty() || find(appId, acc) != null)
				throw new Fail("account_is_exist");
			for (JsonNode x : schools)
				if (x.get("id").asInt() == i(a, "schoolId", 0) && x.get("openType").asInt() != 2 && !invite(s(a, "inviteCode")))
					throw new Fail("invite_code_invalid");
			if (appId.equals("1"))
				checkSms(acc, s(d, "smsCode"));
			if (appId.equals("1") ? pw == null || pw.isEmpty() : at == null)
				throw new Fail("passwd_is_wrong");
			Usr u = newUser(++seq, appId, acc, pw != null ? pw : at, a);
			u.accessToken = at;
			sms.remove(acc);
			if (nonce != null)
				usedNonces.add(nonce);
			return session(u);
		}
		case "login": {
			JsonNode a = n(d, "userAcc");
			Usr u = find(appId, String.valueOf(s(a, "account")));
			String pw = String.valueOf(s(a, "passwd")), at = s(d, "accessToken"), used = null;
			nonces.values().removeIf(x -> x < now());
			for (String n : nonces.keySet())
				if (u != null && hmac(n, u.key).equalsIgnoreCase(pw))
					used = n;
			if (u == null || used == null && (at == null || !at.equals(u.accessToken)))
				throw new Fail("passwd_is_wrong");
			nonces.remove(used);
			return session(u);
		}
		case "submitSmsCode": {
			String phone = s(d, "phoneNum"), nonce = s(d, "nonce");
			if (nonce != null && usedNonces.contains(nonce))
				throw new Fail("duplicate_submit");
			Usr u = find("1", String.valueOf(phone));
			if (u == null)
				throw new Fail("user_not_exist");
			checkSms(phone, s(d, "smsCode"));
			String plain = rsaDecrypt(s(d, "passwd"));
			if (plain == null || plain.isEmpty())
				throw new Fail("passwd_error");
			u.key = hmac(phone, plain);
			sms.remove(phone);
			if (nonce != null)
				usedNonces.add(nonce);
			return session(u);
		}
		case "getSchoolList": {
			List<JsonNode> l = new ArrayList<>();
			schools.forEach(x -> l.add(((ObjectNode) x.deepCopy()).without("colleges")));
			return l;
		}
		case "getCollegeList": {
			for (JsonNode x : schools)
				if (x.get("id").asInt() == i(d, "schoolId", 0))
					return x.get("colleges");
			return List.of();
		}
		case "checkInviteCode": {
			if (invite(s(d, "inviteCode")))
				return null;
			throw new Fail("invite_code_invalid");
		}
		case "IM/getIMToken": {
			Usr u = me != null ? me : users.get(i(d, "userId", 0));
			if (u == null)
				throw new Fail("user_not_exist");
			if (u.imToken == null)
				u.imToken = "im-" + u.id + "-" + token();
			return u.imToken;
		}
		case "getCustomServiceInfo":
			return user(users.get(cfg.get("customServiceUserId").asInt()), me);
		case "uploadUserAction":
			return null;
		default:
		}
		if (me == null)
			throw new Fail("not_login");
		switch (name) {
		case "hasLogined":
			return null;
		case "logout":
			sessions.remove(token);
			return null;
		case "getUserById": {
			Usr u = users.get(i(d, "userId", 0));
			if (u == null)
				throw new Fail("user_not_exist");
			return user(u, me);
		}
		case "updateUser": {
			JsonNode x = n(d, "user");
			for (String k : EDIT)
				if (x.hasNonNull(k) && !(k.equals("collegeId") && x.get(k).asInt() == 0))
					me.p.set(k, x.get(k));
			return user(me, me);
		}
		case "initMobileInfo":
			return cfg.get("mobileInfo");
		case "inputLikeUser": {
			Usr u = users.get(i(d, "likeUserId", 0));
			int quota = cfg.get("mobileInfo").get("userLikeCount").asInt();
			if (u == null || u == me)
				throw new Fail("user_not_exist");
			if (liked(me.id).remove(u.id) == null) {
				if (liked(me.id).size() >= quota)
					throw new Fail("like_count_limit");
				liked(me.id).put(u.id, now());
			}
			return o("userId", u.id, "userLikeUserStatus", friend(me, u), "haveLikedUserCount", liked(me.id).size(),
					"leftLikeUserCount", Math.max(0, quota - liked(me.id).size()));
		}
		case "getUserListRandom": {
			List<Usr> l = users.values().stream().filter(u -> u != me && u.id != cfg.get("customServiceUserId").asInt()).collect(Collectors.toList());
			Collections.shuffle(l, new Random(me.id));
			return bases(page(l, d), me);
		}
		case "getFriends":
			return bases(friends(me), me);
		case "getNewFriends": {
			List<Usr> l = newFriends(me);
			me.friendsSeen = now();
			return bases(l, me);
		}
		case "getNewFriendCount":
			return newFriends(me).size();
		case "getUserLikeMeCount":
			return users.values().stream().filter(x -> likes(x, me)).count();
		case "getUserILike":
			return bases(page(iLike(me), d), me);
		case "getNewsList": {
			String type = s(d, "newsType");
			int uid = i(d, "userId", 0);
			return page(newest(news.values(), x -> (type == null || type.equals(x.type)) && (uid == 0 || x.userId == uid)), d)
					.stream().map(x -> news(x, me)).collect(Collectors.toList());
		}
		case "1.1/getNewsContent":
		case "getNewsContent":
		case "reloadNews": {
			News x = get(news, i(d, "id", 0));
			x.clicks++;
			ObjectNode r = news(x, me);
			if (i(d, "newsCommentPageSize", 0) > 0)
				r.set("commentList", M.valueToTree(newest(newsCmts.values(), c -> c.on == x.id).stream()
						.limit(i(d, "newsCommentPageSize", 0)).map(c -> cmt(c, me, "newsId")).collect(Collectors.toList())));
			return r;
		}
		case "clickLikeNews": {
			News x = get(news, i(d, "id", 0));
			toggle(x, me, newsEvs, 3, x.id, null);
			return null;
		}
		case "getNewsComments":
			return page(newest(newsCmts.values(), c -> c.on == i(d, "newsId", 0)), d).stream().map(c -> cmt(c, me, "newsId")).collect(Collectors.toList());
		case "inputNewsComment": {
			JsonNode x = n(d, "newsComment");
			News nw = get(news, i(x, "newsId", 0));
			return comment(newsCmts, newsEvs, nw.id, nw.userId, me, x, now()).id;
		}
		case "clickLikeNewsComment": {
			Cmt c = get(newsCmts, i(d, "commentId", 0));
			toggle(c, me, newsEvs, 4, c.on, c);
			return null;
		}
		case "deleteNewsComment": {
			Cmt c = get(newsCmts, i(d, "id", 0));
			if (c.userId != me.id)
				throw new Fail("no_permission");
			drop(newsCmts, newsEvs, c);
			return null;
		}
		case "getNewsByKeyword": {
			String k = kw(d);
			return page(newest(news.values(), x -> has(k, x.title, x.content, x.source)), d).stream().map(x -> news(x, me)).collect(Collectors.toList());
		}
		case "getRelativeNewsComment":
			return feed(newsEvs, me, d, false);
		case "getNewsCommentNoReadCount":
			return unread(newsEvs, me);
		case "inputReport":
			reports.add(new int[] {me.id, i(n(d, "report"), "itemId", 0)});
			return null;
		case "getLiveInfoList": {
			String mode = String.valueOf(s(d, "mode"));
			int uid = mode.equals("getMine") ? me.id : mode.equals("getByUserId") ? i(d, "userId", 0) : 0;
			if (uid == 0 && i(d, "pageNum", 0) == 0)
				me.liveSeen = now();
			return page(newest(lives.values(), l -> uid == 0 || l.userId == uid), d).stream().map(l -> live(l, me)).collect(Collectors.toList());
		}
		case "getLiveInfo":
			return live(get(lives, i(d, "id", 0)), me);
		case "inputLiveInfo": {
			JsonNode x = n(d, "liveInfo");
			return addLive(me.id, s(x, "content"), s(x, "photoUrl"), now()).id;
		}
		case "deleteLiveInfo": {
			Live l = get(lives, i(d, "id", 0));
			if (l.userId != me.id)
				throw new Fail("no_permission");
			lives.remove(l.id);
			liveCmts.values().removeIf(c -> c.on == l.id);
			liveEvs.removeIf(e -> e.on == l.id);
			return null;
		}
		case "clickLikeLiveInfo": {
			Live l = get(lives, i(d, "id", 0));
			toggle(l, me, liveEvs, 3, l.id, null);
			return null;
		}
		case "inputLiveInfoComment": {
			JsonNode x = n(d, "liveInfoComment");
			Live l = get(lives, i(x, "liveInfoId", 0));
			return comment(liveCmts, liveEvs, l.id, l.userId, me, x, now()).id;
		}
		case "deleteLiveInfoComment": {
			Cmt c = get(liveCmts, i(d, "id", 0));
			if (c.userId != me.id && lives.get(c.on).userId != me.id)
				throw new Fail("no_permission");
			drop(liveCmts, liveEvs, c);
			return null;
		}
		case "getRelativeLiveInfoComment":
			return feed(liveEvs, me, d, true);
		case "getLiveInfoCommentNoReadCount":
			return unread(liveEvs, me);
		case "getNewLiveInfoStatus":
			return lives.values().stream().filter(l -> l.userId != me.id && l.time > me.liveSeen).count();
		case "getExamList":
			return page(newest(docs.values(), x -> true), d).stream().map(x -> doc(x, me)).collect(Collectors.toList());
		case "searchByKeyword": {
			String k = kw(d);
			return page(newest(docs.values(), x -> has(k, x.title, x.a1, x.a2, x.a3)), d).stream().map(x -> doc(x, me)).collect(Collectors.toList());
		}
		case "collectExam": {
			Doc x = get(docs, i(d, "collectExamId", 0));
			Set<Integer> c = collects.computeIfAbsent(me.id, k -> new TreeSet<>());
			if (!c.remove(x.id))
				c.add(x.id);
			return null;
		}
		case "getExamCollection": {
			String k = kw(d);
			Set<Integer> c = collects.getOrDefault(me.id, Set.of());
			return page(newest(docs.values(), x -> c.contains(x.id) && has(k, x.title, x.a1, x.a2, x.a3)), d).stream().map(x -> doc(x, me)).collect(Collectors.toList());
		}
		case "uploadExamDownloadCount":
			get(docs, i(d, "examId", 0)).downloads++;
			return null;
		default:
			throw new Fail("no_such_api");
		}
	}

	Live addLive(int userId, String content, String photoUrl, long time) {
		Live l = new Live();
		l.id = ++seq;
		l.userId = userId;
		l.content = content;
		l.photoUrl = photoUrl == null || photoUrl.isEmpty() ? null : photoUrl;
		l.time = time;
		lives.put(l.id, l);
		return l;
	}

	// ---------------------------------------------------------------- seed

	/** Seed rows are arrays; times are minutes before start; comment rows reply to an earlier row (1-based, 0 = none). */
	void load() throws Exception {
		Path file = Path.of(System.getProperty("cyrorio.server.seed", "stubs/server/seed.json"));
		InputStream in = Files.exists(file) ? Files.newInputStream(file) : BackendServer.class.getResourceAsStream("seed.json");
		if (in == null)
			throw new FileNotFoundException(file.toString());
		JsonNode sd;
		try (in) {
			sd = M.readTree(new String(in.readAllBytes(), U).replace("${host}", host));
		}
		cfg = sd.get("config");
		schools = sd.get("schools");
		inviteCodes = sd.get("inviteCodes");
		publicKey = sd.get("rsa").get("public").asText();
		privateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(sd.get("rsa").get("private").asText())));
		long t0 = now();
		for (JsonNode u : sd.get("users")) {
			newUser(u.get("id").asInt(), "1", u.get("account").asText(), u.get("password").asText(), u);
			if (u.get("id").asInt() == cfg.get("testUserId").asInt())
				testPassword = u.get("password").asText();
		}
		for (JsonNode r : sd.get("likes"))
			liked(r.get(0).asInt()).put(r.get(1).asInt(), t0 - 60_000);
		for (JsonNode r : sd.get("news")) {
			News x = new News();
			x.id = news.size() + 1;
			x.type = r.get(0).asText();
			x.userId = r.get(1).asInt();
			x.time = t0 - r.get(2).asLong() * 60_000;
			x.title = r.get(3).asText();
			x.source = r.get(4).asText();
			x.content = r.get(5).asText();
			x.clicks = r.get(6).asInt();
			news.put(x.id, x);
		}
		seq = Math.max(seq, 1000);
		List<Cmt> nc = seedComments(sd.get("newsComments"), newsCmts, newsEvs, news);
		for (JsonNode r : sd.get("newsLikes"))
			toggle(news.get(r.get(0).asInt()), users.get(r.get(1).asInt()), newsEvs, 3, r.get(0).asInt(), null);
		for (JsonNode r : sd.get("newsCommentLikes")) {
			Cmt c = nc.get(r.get(0).asInt() - 1);
			toggle(c, users.get(r.get(1).asInt()), newsEvs, 4, c.on, c);
		}
		List<Live> ls = new ArrayList<>();
		for (JsonNode r : sd.get("liveInfos"))
			ls.add(addLive(r.get(0).asInt(), r.get(2).asText(), r.get(3).isNull() ? null : r.get(3).asText(), t0 - r.get(1).asLong() * 60_000));
		Map<Integer, Live> byRow = new HashMap<>();
		for (int k = 0; k < ls.size(); k++)
			byRow.put(k + 1, ls.get(k));
		seedComments(sd.get("liveComments"), liveCmts, liveEvs, byRow);
		for (JsonNode r : sd.get("liveLikes"))
			toggle(byRow.get(r.get(0).asInt()), users.get(r.get(1).asInt()), liveEvs, 3, byRow.get(r.get(0).asInt()).id, null);
		for (JsonNode r : sd.get("documents")) {
			Doc x = new Doc();
			x.id = docs.size() + 1;
			x.title = r.get(0).asText();
			x.a1 = r.get(1).asText();
			x.a2 = r.get(2).asText();
			x.a3 = r.get(3).asText();
			x.userId = r.get(4).asInt();
			x.time = t0 - r.get(5).asLong() * 60_000;
			x.file = r.get(6).asText();
			x.downloads = r.get(7).asInt();
			byte[] b = r.get(8).asText().getBytes(U);
			files.put("doc/" + x.file, b);
			x.size = b.length < 1024 ? b.length + "B" : String.format("%.1fKB", b.length / 1024.0);
			docs.put(x.id, x);
		}
		for (JsonNode r : sd.get("collections"))
			collects.computeIfAbsent(r.get(0).asInt(), k -> new TreeSet<>()).add(r.get(1).asInt());
	}

	/** Rows: [target row/id, userId, minutes ago, content, reply-to row]. */
	<T extends Item> List<Cmt> seedComments(JsonNode rows, Map<Integer, Cmt> m, List<Ev> evs, Map<Integer, T> targets) {
		List<Cmt> l = new ArrayList<>();
		for (JsonNode r : rows) {
			T target = targets.get(r.get(0).asInt());
			Cmt to = r.get(4).asInt() > 0 ? l.get(r.get(4).asInt() - 1) : null;
			ObjectNode x = o("content", r.get(3).asText(), "commentType", to == null ? 1 : 2, "commentedUserId", to == null ? 0 : to.userId,
					"relativeCommentId", to == null ? null : to.id);
			l.add(comment(m, evs, target.id, target.userId, users.get(r.get(1).asInt()), x, now() - r.get(2).asLong() * 60_000));
		}
		return l;
	}
}
