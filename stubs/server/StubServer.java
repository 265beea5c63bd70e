/*
 * Replacement for the app's server (its hosts can't be had), written for this project.
 * One POST endpoint on any path: the body is "param=" + a JSON object whose "no" (100..144) picks
 * the route, "sid" names the session; every reply is one JSON object. State is held in memory:
 * users, sessions, avatars, step and sleep days, targets, alarms, friends, posts, comments, likes,
 * delivered notices. GET /files/<name> serves uploaded avatars, GET /download/<name> the upgrade
 * file (with Range). Notices and music are the server's own content (NOTICES, MUSIC below).
 *
 * Start: java server.StubServer PORT (binds 127.0.0.1 only); in tests StubServer.start(port)
 * (0 = any free port), url(), stop(). The app reaches it with -Dserver.url=http://127.0.0.1:PORT.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

public class StubServer implements HttpHandler {

	/** notices every user receives once: title, content */
	static final String[][] NOTICES = {
			{ "欢迎使用手环", "佩戴手环并同步，即可查看每天的步数和睡眠。" },
			{ "同步提醒", "请每天同步一次手环，记录才不会遗漏。" } };

	/** the recommended music: name, singer */
	static final String[][] MUSIC = { { "晨光慢跑", "林小步" }, { "夜色安眠曲", "周眠" },
			{ "一万步", "步行者乐队" }, { "海边散步", "陈晓风" }, { "心跳节拍", "节奏组合" },
			{ "午后的公园", "王悠" }, { "轻轻入睡", "安静" }, { "出发", "奔跑少年" },
			{ "山间小路", "李远" }, { "深呼吸", "叶青" }, { "月光", "夏夜" }, { "归途", "张行" } };

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final int STEP_TARGET = 6000, SLEEP_TARGET = 480;

	static class User {
		int id, sex, age, height, weight, stepTarget = STEP_TARGET, sleepTarget = SLEEP_TARGET;
		String username, password, nickname, province, city, portrait = "", walk = "", run = "";
		String oneclock = "", oneclocktime = "", twoclock = "", twoclocktime = "", alarmId = "";
		TreeMap<LocalDate, Day> days = new TreeMap<LocalDate, Day>();
		Set<Integer> seenNotices = new HashSet<Integer>();
	}

	/** one day of one user: the step half and the sleep half are uploaded apart */
	static class Day {
		int id, user, step, calories, deep, mild, sleep;
		double distance;
		boolean hasStep, hasSleep;
		LocalDate date;
	}

	static class Post {
		int id, author, type;
		String message, city;
		LocalDateTime time = LocalDateTime.now();
		Day day;
		Set<Integer> likes = new LinkedHashSet<Integer>();
	}

	/** replyTo: the user answered, 0 for a comment on the post */
	static class Comment {
		int post, author, replyTo;
		String content;
	}

	/** from asked to; action = who acted last (null once friends) */
	static class Rel {
		int from, to, flag, mold;
		Integer action;
	}

	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, User> sessions = new HashMap<String, User>();
	final Map<Integer, Day> dayIds = new HashMap<Integer, Day>();
	final List<Post> posts = new ArrayList<Post>();
	final List<Comment> comments = new ArrayList<Comment>();
	final List<Rel> rels = new ArrayList<Rel>();
	final List<String[]> notices = new ArrayList<String[]>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** the file served at /download/<any name> */
	public byte[] upgrade = new byte[20000];
	int seq;
	HttpServer http;

	public static void main(String[] args) throws IOException {
		System.out.println("listening on " + start(Integer.parseInt(args[0])).url());
	}

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	StubServer() {
		for (String[] n : NOTICES) {
			notice(n[0], n[1]);
		}
		for (int i = 0; i < upgrade.length; i++) {
			upgrade[i] = (byte) (i * 7 + i / 256);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** a new notice for every user: id, title, content, createtime */
	public synchronized void notice(String title, String content) {
		notices.add(new String[] { "" + (notices.size() + 1), title, content,
				LocalDateTime.now().format(TIME) });
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				get(ex, path);
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type"), param = null;
			byte[][] file = { null };
			if (type != null && type.startsWith("multipart/")) {
				param = multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), file);
			} else {
				param = new String(body, StandardCharsets.UTF_8).trim();
			}
			String query = ex.getRequestURI().getRawQuery();
			if ((param == null || param.indexOf('{') < 0) && query != null && query.startsWith("param=")) {
				param = URLDecoder.decode(query.substring(6), StandardCharsets.UTF_8);
			}
			send(ex, 200, "application/json;charset=UTF-8",
					route(param, file[0]).toJSONString().getBytes(StandardCharsets.UTF_8), null);
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		}
	}

	void get(HttpExchange ex, String path) throws IOException {
		if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
			send(ex, 200, "image/jpeg", files.get(path.substring(7)), null);
		} else if (path.startsWith("/download/")) {
			String range = ex.getRequestHeaders().getFirst("Range");
			int from = 0;
			if (range != null && range.matches("bytes=\\d+-\\d*")) {
				from = Integer.parseInt(range.substring(6, range.indexOf('-')));
			}
			if (from > 0 && from < upgrade.length) {
				send(ex, 206, "application/vnd.android.package-archive",
						java.util.Arrays.copyOfRange(upgrade, from, upgrade.length),
						"bytes " + from + "-" + (upgrade.length - 1) + "/" + upgrade.length);
			} else {
				send(ex, 200, "application/vnd.android.package-archive", upgrade, null);
			}
		} else {
			send(ex, 404, "text/plain", new byte[0], null);
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body, String range)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (range != null) {
			ex.getResponseHeaders().set("Content-Range", range);
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** returns the first text part holding JSON; the first part with a filename goes to file[0] */
	static String multipart(byte[] body, String boundary, byte[][] file) {
		String param = null;
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2))
					.getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) {
				file[0] = file[0] == null ? content : file[0];
			} else if (param == null && part.indexOf('{', head) >= 0) {
				param = new String(content, StandardCharsets.UTF_8);
			}
		}
		return param;
	}

	// ---------------------------------------------------------------- routes

	JSONObject route(String param, byte[] file) {
		String no = "";
		try {
			param = param == null ? "" : param.trim();
			param = param.startsWith("param=") ? param.substring(6) : param;
			if (param.regionMatches(true, 0, "%7B", 0, 3)) {
				param = URLDecoder.decode(param, StandardCharsets.UTF_8);
			}
			JSONObject p;
			try {
				p = JSON.parseObject(param);
			} catch (RuntimeException e) {
				throw new Fail("参数错误");
			}
			if (p == null) {
				throw new Fail("参数错误");
			}
			no = str(p, "no");
			JSONObject r = reply(no, 0, "");
			if ("100".equals(no) || "101".equals(no)) {
				return "100".equals(no) ? login(p, r) : register(p, r);
			}
			User u = sessions.get(str(p, "sid"));
			check(u != null, "请先登录");
			call(no, p, u, r, file);
			return r;
		} catch (Fail e) {
			return reply(no, -2, e.getMessage());
		}
	}

	/** errno/errmsg and code/msg alike, since responses read either pair */
	static JSONObject reply(String no, int code, String msg) {
		return obj("no", no.isEmpty() ? null : no, "errno", code, "errmsg", msg, "code", code, "msg", msg);
	}

	JSONObject login(JSONObject p, JSONObject r) {
		User u = null;
		for (User x : users.values()) {
			u = x.username.equals(str(p, "username")) ? x : u;
		}
		if (u == null || !u.password.equals(str(p, "userpwd"))) {
			return r.fluentPut("code", -1); // refused without a text: the app shows its own
		}
		return r.fluentPutAll(obj("sid", session(u), "id", "" + u.id, "portrait", u.portrait));
	}

	JSONObject register(JSONObject p, JSONObject r) {
		String name = str(p, "username").trim();
		check(!name.isEmpty() && !str(p, "userpwd").isEmpty(), "用户名和密码不能为空");
		for (User x : users.values()) {
			check(!x.username.equals(name), "用户名已存在");
		}
		User u = new User();
		u.id = ++seq;
		u.username = u.nickname = name;
		u.password = str(p, "userpwd");
		u.sex = num(p, "sex");
		u.age = num(p, "age");
		u.height = num(p, "height");
		u.weight = num(p, "weight");
		u.province = str(p, "province");
		u.city = str(p, "city");
		users.put(u.id, u);
		return r.fluentPutAll(obj("sid", session(u), "id", "" + u.id));
	}

	String session(User u) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, u);
		return sid;
	}

	void call(String no, JSONObject p, User u, JSONObject r, byte[] file) {
		switch (no) {
		case "103": // password
			check(u.password.equals(str(p, "oldpwd")), "原密码错误");
			check(!str(p, "newpwd").isEmpty(), "新密码不能为空");
			u.password = str(p, "newpwd");
			break;
		case "105": // stride lengths
			u.walk = str(p, "walkStepLength");
			u.run = str(p, "runStepLength");
			break;
		case "106":
			r.put("walkStepLength", u.walk);
			r.put("runStepLength", u.run);
			break;
		case "107": { // one day of steps, replaced on every upload
			Day d = day(u, date(str(p, "today")));
			d.hasStep = true;
			d.step = num(p, "step");
			d.distance = dbl(p, "distance");
			d.calories = num(p, "calories");
			break;
		}
		case "123": { // one night of sleep; without mildsleep it is the rest of sleeptime
			Day d = day(u, date(str(p, "today")));
			d.hasSleep = true;
			d.deep = num(p, "deepsleep");
			d.sleep = num(p, "sleeptime");
			d.mild = p.containsKey("mildsleep") ? num(p, "mildsleep") : Math.max(0, d.sleep - d.deep);
			break;
		}
		case "108": { // days, newest first
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Day d : u.days.descendingMap().values()) {
				list.add(summary(u, d.date, d.date, d.date.toString(), "" + d.id));
			}
			r.put("list", page(list, p));
			break;
		}
		case "131": // one summary: type 1 day, 2 month, 3 week
			if (num(p, "type") == 2) {
				YearMonth m = YearMonth.from(date(str(p, "month")));
				r.putAll(summary(u, m.atDay(1), m.atEndOfMonth(), m.toString(), ""));
			} else if (num(p, "type") == 3) {
				LocalDate a = date(str(p, "startdate")), b = date(str(p, "enddate"));
				r.putAll(summary(u, a, b, a + "~" + b, ""));
			} else {
				LocalDate d = date(str(p, "today"));
				r.putAll(summary(u, d, d, d.toString(), u.days.containsKey(d) ? "" + u.days.get(d).id : ""));
			}
			break;
		case "135": // calendar: days with data, months m1..m2, or one row per week asked
			r.put("list", calendar(u, p));
			break;
		case "138":
			r.put("day", (u.days.isEmpty() ? LocalDate.now() : u.days.lastKey()).toString());
			break;
		case "140":
			r.put("StepCount", "" + u.days.values().stream().filter(d -> d.hasStep).count());
			r.put("SleepCount", "" + u.days.values().stream().filter(d -> d.hasSleep).count());
			break;
		case "127": // targets; sleepnum -1 keeps the sleep target
			check(num(p, "stepnum") > 0, "目标错误");
			u.stepTarget = num(p, "stepnum");
			u.sleepTarget = num(p, "sleepnum") > 0 ? num(p, "sleepnum") : u.sleepTarget;
			r.put("id", "" + u.id);
			break;
		case "132":
			r.fluentPutAll(obj("stepnum", u.stepTarget, "sleepnum", u.sleepTarget, "id", "" + u.id));
			break;
		case "136":
			u.oneclock = "" + num(p, "oneclock");
			u.oneclocktime = str(p, "oneclocktime");
			u.twoclock = "" + num(p, "twoclock");
			u.twoclocktime = str(p, "twoclocktime");
			u.alarmId = "" + u.id;
			break;
		case "137": // "" until 136 stored alarms, so the band keeps its own
			r.fluentPutAll(obj("oneclock", u.oneclock, "oneclocktime", u.oneclocktime, "twoclock",
					u.twoclock, "twoclocktime", u.twoclocktime, "id", u.alarmId));
			break;
		case "114": // avatar
			check(file != null && file.length > 0, "没有上传文件");
			String name = "u" + u.id + "_" + (++seq) + ".jpg";
			files.put(name, file);
			u.portrait = url() + "/files/" + name;
			r.put("portrait", u.portrait);
			break;
		case "116": // profile, all strings; what does not parse is kept
			u.sex = p.containsKey("sex") ? num(p, "sex", u.sex) : u.sex;
			u.age = p.containsKey("age") ? num(p, "age", u.age) : u.age;
			u.height = p.containsKey("height") ? num(p, "height", u.height) : u.height;
			u.weight = p.containsKey("weight") ? num(p, "weight", u.weight) : u.weight;
			u.province = p.containsKey("province") ? str(p, "province") : u.province;
			u.city = p.containsKey("city") ? str(p, "city") : u.city;
			u.nickname = str(p, "nickname").trim().isEmpty() ? u.nickname : str(p, "nickname").trim();
			break;
		case "118": { // a profile (own when id is empty)
			User t = str(p, "id").isEmpty() ? u : users.get(num(p, "id"));
			check(t != null, "用户不存在");
			r.fluentPutAll(obj("nickname", t.nickname, "portrait", t.portrait, "sex", t.sex, "age", t.age,
					"height", t.height, "weight", t.weight, "province", t.province, "city", t.city));
			break;
		}
		case "110": { // ask for a friend
			User t = users.get(num(p, "userid"));
			check(t != null && t != u, "用户不存在");
			check(rel(u.id, t.id) == null, "已是好友或已发送申请");
			Rel x = new Rel();
			x.from = u.id;
			x.to = t.id;
			x.action = u.id;
			x.flag = 2;
			x.mold = 1;
			rels.add(x);
			break;
		}
		case "142": // accept, 144 refuse: the request userid sent to me
		case "144": {
			Rel x = rel(num(p, "userid"), u.id);
			check(x != null && x.to == u.id && x.flag == 2, "没有该好友申请");
			x.flag = "142".equals(no) ? 0 : 3;
			x.mold = "142".equals(no) ? 0 : 4;
			x.action = "142".equals(no) ? null : x.action;
			break;
		}
		case "115": { // delete a friend, a request or a refusal
			Rel x = rel(u.id, num(p, "userid"));
			check(x != null, "不是好友");
			rels.remove(x);
			break;
		}
		case "111":
			r.put("count", friends(u).size());
			r.put("count2", pending(u));
			break;
		case "112": { // my relations, newest first
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = rels.size() - 1; i >= 0; i--) {
				Rel x = rels.get(i);
				if (x.from == u.id || x.to == u.id) {
					User to = users.get(x.to), from = users.get(x.from);
					list.add(obj("id", "" + (x.from == u.id ? x.to : x.from), "userid", "" + x.to,
							"userselfid", "" + x.from, "action", x.action == null ? null : "" + x.action,
							"flag", x.flag, "mold", x.mold, "nickname", to.nickname, "portrait",
							to.portrait, "nickname2", from.nickname, "portrait2", from.portrait));
				}
			}
			r.put("count", list.size());
			r.put("list", page(list, p));
			break;
		}
		case "113": // users by nickname
		case "143": { // users I have no relation with, my city first
			String q = str(p, "nickname").trim();
			List<User> found = new ArrayList<User>();
			for (User t : users.values()) {
				if (t != u && ("113".equals(no) ? t.nickname.contains(q) || t.username.contains(q)
						: rel(u.id, t.id) == null)) {
					found.add(t);
				}
			}
			if ("143".equals(no)) {
				found.sort(Comparator.comparing(t -> !place(u.city, t)));
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (User t : found) {
				Rel x = rel(u.id, t.id);
				list.add(obj("id", "" + t.id, "userid", "" + t.id, "nickname", t.nickname, "portrait",
						t.portrait, "flag", x == null ? -1 : x.flag, "mold", x == null ? -1 : x.mold));
			}
			r.put("count", list.size());
			r.put("list", page(list, p));
			break;
		}
		case "117": { // a post: a day record (serviceid), or music (type 2) / feeling (type 3) text
			Post x = new Post();
			if (!str(p, "serviceid").isEmpty()) {
				x.day = dayIds.get(num(p, "serviceid"));
				check(x.day != null && x.day.user == u.id, "记录不存在");
				x.type = 1;
				x.message = "";
			} else {
				x.type = num(p, "type");
				x.message = str(p, "msg");
				check(x.type == 2 || x.type == 3, "类型错误");
				check(!x.message.trim().isEmpty(), "内容不能为空");
			}
			x.id = ++seq;
			x.author = u.id;
			x.city = str(p, "city");
			posts.add(x);
			break;
		}
		case "119": // posts of me and my friends
		case "120": { // posts of a city ("", ALL, 全国: all)
			Set<Integer> authors = friends(u);
			authors.add(u.id);
			String city = str(p, "city");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = posts.size() - 1; i >= 0; i--) {
				Post x = posts.get(i);
				if ("119".equals(no) ? authors.contains(x.author)
						: city.isEmpty() || "ALL".equals(city) || "全国".equals(city) || place(city, x.city)) {
					list.add(post(x));
				}
			}
			r.put("list", page(list, p));
			r.fluentPutAll(obj("plme", commentsToMe(u).size(), "mepl",
					comments.stream().filter(c -> c.author == u.id).count(), "attentionnum",
					friends(u).size(), "nickname", u.nickname, "portrait", u.portrait, "sex", u.sex));
			if ("120".equals(no)) {
				r.put("attentionnum2", pending(u));
			}
			break;
		}
		case "121": // like, 122 unlike
			post(str(p, "msgid")).likes.add(u.id);
			break;
		case "122":
			post(str(p, "msgid")).likes.remove(u.id);
			break;
		case "124": { // comment a post, or answer the comment of replyuserid
			Comment c = new Comment();
			c.post = post(str(p, "msgid")).id;
			c.author = u.id;
			c.replyTo = str(p, "replyuserid").isEmpty() ? 0 : num(p, "replyuserid");
			c.content = str(p, "content");
			check(c.replyTo == 0 || users.containsKey(c.replyTo), "用户不存在");
			check(!c.content.trim().isEmpty(), "内容不能为空");
			comments.add(c);
			break;
		}
		case "125": { // others' comments on my posts or to me, newest first
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Comment c : commentsToMe(u)) {
				User a = users.get(c.author);
				list.add(0, obj("content", c.content, "nickname", a.nickname, "portrait", a.portrait));
			}
			r.put("count", list.size());
			r.put("list", page(list, p));
			break;
		}
		case "129": { // my comments, newest first
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Comment c : comments) {
				if (c.author == u.id) {
					int to = c.replyTo > 0 ? c.replyTo : post("" + c.post).author;
					list.add(0, obj("userid", "" + u.id, "nickname", u.nickname, "replynickname",
							users.get(to).nickname, "content", c.content));
				}
			}
			r.put("list", page(list, p));
			break;
		}
		case "128": { // steps of the latest day anyone uploaded, by city or province ("" all)
			LocalDate last = null;
			for (User t : users.values()) {
				for (Day d : t.days.values()) {
					last = d.hasStep && (last == null || d.date.isAfter(last)) ? d.date : last;
				}
			}
			final LocalDate day = last;
			String city = str(p, "city");
			List<User> ranked = users.values().stream()
					.filter(t -> city.isEmpty() || "全国".equals(city) || place(city, t))
					.sorted(Comparator.comparing((User t) -> -steps(t, day)).thenComparing(t -> t.id))
					.collect(Collectors.toList());
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (User t : ranked) {
				list.add(obj("id", "" + t.id, "nickname", t.nickname, "portrait", t.portrait, "step",
						steps(t, day), "num", list.size() + 1));
			}
			r.put("list", page(list, p));
			r.put("num", ranked.indexOf(u) + 1);
			r.put("step", "" + steps(u, day));
			break;
		}
		case "130": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String[] m : MUSIC) {
				list.add(obj("id", "" + (list.size() + 1), "name", m[0], "singer", m[1]));
			}
			r.put("list", page(list, p));
			break;
		}
		case "134": { // notices not yet delivered to this user
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String[] n : notices) {
				if (u.seenNotices.add(Integer.valueOf(n[0]))) {
					list.add(obj("id", n[0], "title", n[1], "content", n[2], "createtime", n[3]));
				}
			}
			r.put("list", list);
			break;
		}
		default:
			throw new Fail("未知请求 " + no);
		}
	}

	// ---------------------------------------------------------------- records

	Day day(User u, LocalDate date) {
		Day d = u.days.get(date);
		if (d == null) {
			d = new Day();
			d.id = ++seq;
			d.user = u.id;
			d.date = date;
			u.days.put(date, d);
			dayIds.put(d.id, d);
		}
		return d;
	}

	/** step, distance, calories, deep, mild, sleep, step days, sleep days over [a, b] */
	static double[] sums(User u, LocalDate a, LocalDate b) {
		double[] s = new double[8];
		for (Day d : range(u, a, b)) {
			if (d.hasStep) {
				s[0] += d.step;
				s[1] += d.distance;
				s[2] += d.calories;
				s[6]++;
			}
			if (d.hasSleep) {
				s[3] += d.deep;
				s[4] += d.mild;
				s[5] += d.sleep;
				s[7]++;
			}
		}
		return s;
	}

	/** the history card: sums over [a, b]; the targets count once per day of the range */
	static JSONObject summary(User u, LocalDate a, LocalDate b, String label, String id) {
		double[] s = sums(u, a, b);
		long n = Math.max(1, ChronoUnit.DAYS.between(a, b) + 1);
		return obj("id", id, "userid", "" + u.id, "createtime", label, "step", "" + (int) s[0],
				"distance", dec(s[1], 2), "calories", "" + (int) s[2], "deepsleep", "" + (int) s[3],
				"mildsleep", "" + (int) s[4], "sleeptime", "" + (int) s[5], "steptager",
				s[6] > 0 ? dec(s[0] / (u.stepTarget * n), 4) : "0", "sleeptager",
				s[7] > 0 ? dec(s[5] / (u.sleepTarget * n), 4) : "0");
	}

	static List<JSONObject> calendar(User u, JSONObject p) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (num(p, "type") == 2) {
			JSONObject m = parse(str(p, "month"), JSONObject.class);
			YearMonth a = YearMonth.from(date(str(m, "m1"))), b = YearMonth.from(date(str(m, "m2")));
			for (YearMonth x = a; !x.isAfter(b) && list.size() < 120; x = x.plusMonths(1)) {
				double[] s = sums(u, x.atDay(1), x.atEndOfMonth());
				list.add(obj("month", x.toString(), "step", "" + (int) s[0], "caloriess", (int) s[2],
						"sleep", (int) s[5]));
			}
		} else if (num(p, "type") == 3) {
			for (Object o : parse(str(p, "week"), JSONArray.class)) {
				JSONObject w = (JSONObject) o;
				double[] s = sums(u, date(str(w, "d1")), date(str(w, "d2")));
				list.add(obj("num", w.get("num"), "step", "" + (int) s[0], "caloriess", (int) s[2],
						"sleep", (int) s[5]));
			}
		} else {
			LocalDate a = date(str(p, "startdate")), b = date(str(p, "enddate"));
			for (Day d : range(u, a, b)) {
				list.add(obj("createtime", d.date.toString(), "step", "" + (d.hasStep ? d.step : 0),
						"calories", d.hasStep ? d.calories : 0, "sleeptime", d.hasSleep ? d.sleep : 0));
			}
		}
		return list;
	}

	static Iterable<Day> range(User u, LocalDate a, LocalDate b) {
		return b.isBefore(a) ? Collections.<Day>emptyList() : u.days.subMap(a, true, b, true).values();
	}

	static int steps(User u, LocalDate day) {
		Day d = day == null ? null : u.days.get(day);
		return d != null && d.hasStep ? d.step : 0;
	}

	// ---------------------------------------------------------------- friends and posts

	Rel rel(int a, int b) {
		for (Rel x : rels) {
			if (x.from == a && x.to == b || x.from == b && x.to == a) {
				return x;
			}
		}
		return null;
	}

	Set<Integer> friends(User u) {
		Set<Integer> ids = new HashSet<Integer>();
		for (Rel x : rels) {
			if (x.flag == 0 && (x.from == u.id || x.to == u.id)) {
				ids.add(x.from == u.id ? x.to : x.from);
			}
		}
		return ids;
	}

	int pending(User u) {
		return (int) rels.stream().filter(x -> x.to == u.id && x.flag == 2).count();
	}

	List<Comment> commentsToMe(User u) {
		return comments.stream()
				.filter(c -> c.author != u.id && (c.replyTo == u.id || post("" + c.post).author == u.id))
				.collect(Collectors.toList());
	}

	Post post(String msgid) {
		for (Post x : posts) {
			if (("" + x.id).equals(msgid)) {
				return x;
			}
		}
		throw new Fail("内容不存在");
	}

	/** a feed row; pubdate = days since posting (0 shows "just now") */
	JSONObject post(Post x) {
		User a = users.get(x.author);
		JSONArray pl = new JSONArray(), likes = new JSONArray();
		for (Comment c : comments) {
			if (c.post == x.id) {
				pl.add(obj("userid", "" + c.author, "nickname", users.get(c.author).nickname,
						"replynickname", c.replyTo > 0 ? users.get(c.replyTo).nickname : "", "content",
						c.content));
			}
		}
		for (int id : x.likes) {
			likes.add(obj("id", "" + id, "nickname", users.get(id).nickname, "portrait",
					users.get(id).portrait));
		}
		JSONObject o = obj("msgid", "" + x.id, "subjecttype", x.type, "nickname", a.nickname,
				"portrait", a.portrait, "message", x.message, "createtime", x.time.format(TIME),
				"pubdate", "" + ChronoUnit.DAYS.between(x.time.toLocalDate(), LocalDate.now()),
				"walkertime", (x.day == null ? x.time.toLocalDate() : x.day.date).toString(), "plList", pl,
				"likeList", likes);
		if (x.day != null) {
			o.fluentPutAll(obj("step", "" + x.day.step, "distance", dec(x.day.distance, 2),
					"calories", "" + x.day.calories));
		}
		return o;
	}

	/** a city filter matches a user's city or province, either way round ("北京" ~ "北京市") */
	static boolean place(String filter, User t) {
		return place(filter, t.city) || place(filter, t.province);
	}

	static boolean place(String filter, String value) {
		return filter != null && value != null && !filter.isEmpty() && !value.isEmpty()
				&& (filter.contains(value) || value.contains(filter));
	}

	// ---------------------------------------------------------------- values

	static void check(boolean ok, String msg) {
		if (!ok) {
			throw new Fail(msg);
		}
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static String str(JSONObject p, String key) {
		Object v = p.get(key);
		return v == null ? "" : v.toString();
	}

	static int num(JSONObject p, String key) {
		return num(p, key, 0);
	}

	static int num(JSONObject p, String key, int otherwise) {
		return (int) Math.round(dbl(p, key, otherwise));
	}

	static double dbl(JSONObject p, String key) {
		return dbl(p, key, 0);
	}

	static double dbl(JSONObject p, String key, double otherwise) {
		try {
			return Double.parseDouble(str(p, key).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String dec(double v, int scale) {
		return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros()
				.toPlainString();
	}

	/** yyyy-M-d, yyyy-MM-dd, yyyy-M or yyyy-MM (day 1) */
	static LocalDate date(String s) {
		try {
			String[] a = s.trim().split("-");
			return LocalDate.of(Integer.parseInt(a[0]), Integer.parseInt(a[1]),
					a.length > 2 ? Integer.parseInt(a[2]) : 1);
		} catch (RuntimeException e) {
			throw new Fail("日期错误: " + s);
		}
	}

	static <T> T parse(String json, Class<T> type) {
		try {
			T t = JSON.parseObject(json, type);
			check(t != null, "参数错误");
			return t;
		} catch (RuntimeException e) {
			throw e instanceof Fail ? e : new Fail("参数错误");
		}
	}

	static <T> List<T> page(List<T> all, JSONObject p) {
		int size = num(p, "pagesize"), from = (Math.max(1, num(p, "curpage")) - 1) * size;
		if (size <= 0) {
			return all;
		}
		return from >= all.size() ? Collections.<T>emptyList()
				: all.subList(from, Math.min(all.size(), from + size));
	}
}
