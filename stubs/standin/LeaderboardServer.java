// Stand-in for the game's leaderboard server (a game's server is not rebuilt), for tests and
// local runs: point com.as.leaderboard_lib.b.LeaderboardData.baseUrl at the URL start() returns.
// POST Score and POST Name take the form fields ScoreService sends; GET Score answers the JSON
// LeaderboardManager.parseScores reads, from the scores it was sent, kept in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardServer {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** Every score posted: GameId, UserId, Level, Score and the Time it came. */
	public final List<Map<String, String>> scores = new ArrayList<>();
	/** The name of each player, by GameId + "/" + UserId. */
	public final Map<String, String> names = new HashMap<>();
	/** The requests served, oldest first, as "METHOD /path?query" (the form body for posts). */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	/** Starts a server on 127.0.0.1 (port 0 picks a free one); returns its base URL, ending in "/". */
	public static String start(int port) throws IOException {
		return new LeaderboardServer().listen(port);
	}

	public String listen(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		String query = method.equals("POST")
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		requests.add(method + " " + path + "?" + query);
		Map<String, String> form = parse(query);
		String body;
		int status = 200;
		if (method.equals("POST") && path.equals("/Score") && form.containsKey("Score")) {
			form.put("Time", String.valueOf(System.currentTimeMillis()));
			scores.add(form);
			if (!"null".equals(form.get("Name")))
				names.put(form.get("GameId") + "/" + form.get("UserId"), form.get("Name"));
			body = "{\"status\":\"ok\"}";
		} else if (method.equals("POST") && path.equals("/Name") && form.containsKey("Name")) {
			names.put(form.get("GameId") + "/" + form.get("UserId"), form.get("Name"));
			body = "{\"status\":\"ok\"}";
		} else if (method.equals("GET") && path.equals("/Score")) {
			try {
				body = board(form).toString();
			} catch (JSONException e) {
				throw new IOException(e);
			}
		} else {
			status = 404;
			body = "{\"status\":\"unknown request\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Each player's best score for the GameId and Level since the TimePeriod's start (1 all time,
	 * 2 the last seven days, 3 today), ranked in the Order (ASC lowest first, else highest
	 * first), at most Limit rows; userPosition and userdata are the asking UserId's.
	 */
	private JSONObject board(Map<String, String> q) throws JSONException {
		String period = q.getOrDefault("TimePeriod", "1");
		long since = period.equals("2") ? System.currentTimeMillis() - 7 * DAY
				: period.equals("3") ? LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
				: 0;
		boolean ascending = "ASC".equalsIgnoreCase(q.get("Order"));
		Comparator<Long> better = ascending ? Comparator.reverseOrder() : Comparator.naturalOrder();
		Map<String, Map<String, String>> best = new LinkedHashMap<>();
		for (Map<String, String> s : scores) {
			if (!s.get("GameId").equals(q.get("GameId")) || !s.get("Level").equals(q.get("Level"))
					|| Long.parseLong(s.get("Time")) < since)
				continue;
			Map<String, String> old = best.get(s.get("UserId"));
			if (old == null || better.compare(score(s), score(old)) > 0)
				best.put(s.get("UserId"), s);
		}
		List<Map<String, String>> ranked = new ArrayList<>(best.values());
		ranked.sort((a, b) -> better.compare(score(b), score(a)));
		int limit = Integer.parseInt(q.getOrDefault("Limit", "10"));
		JSONArray rows = new JSONArray();
		int position = 0;
		JSONObject root = new JSONObject();
		for (int i = 0; i < ranked.size(); i++) {
			JSONObject row = row(ranked.get(i));
			if (i < limit)
				rows.put(row);
			if (ranked.get(i).get("UserId").equals(q.get("UserId"))) {
				position = i + 1;
				root.put("userdata", row);
			}
		}
		root.put("totalUsers", ranked.size());
		root.put("userPosition", position);
		root.put("score", rows);
		return root;
	}

	private JSONObject row(Map<String, String> s) throws JSONException {
		JSONObject row = new JSONObject();
		row.put("name", names.getOrDefault(s.get("GameId") + "/" + s.get("UserId"), "N/A"));
		row.put("level", s.get("Level"));
		row.put("score", s.get("Score"));
		// the stand-in knows no country and keeps no pictures
		row.put("countryFlage", "");
		row.put("countryName", "");
		row.put("profilePic", "");
		return row;
	}

	private static long score(Map<String, String> s) {
		return Long.parseLong(s.get("Score"));
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> form = new HashMap<>();
		if (query != null)
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
							URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		return form;
	}
}
