// Stand-in for the game's online-play server (port 80) and the house-ad server (port 7500), both on
// 127.0.0.1; not the real services. Games, players and shots are kept in memory.
// Run alone: java stubs/server/standin/Servers.java [none]   ("none": the ad server has no ads)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Servers {
	private static class Game {
		String creator, joiner, onPlayer;
		final Map<String, String> shots = new HashMap<String, String>(); // waiting shot, by the player it is for
	}

	private final Map<String, Game> games = new HashMap<String, Game>();
	private final boolean hasAds;
	private HttpServer game, ads;

	public Servers(boolean hasAds) {
		this.hasAds = hasAds;
	}

	public static void main(String[] args) throws IOException {
		new Servers(!(args.length > 0 && args[0].equals("none"))).start();
	}

	public Servers start() throws IOException {
		game = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		game.createContext("/", this::answerGame);
		game.start();
		ads = HttpServer.create(new InetSocketAddress("127.0.0.1", 7500), 0);
		ads.createContext("/ad/gethousead_new.php", this::answerAd);
		ads.start();
		return this;
	}

	public void stop() {
		game.stop(0);
		ads.stop(0);
	}

	private synchronized void answerGame(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		Game g = games.get(q.get("gn"));
		String aid = q.get("aid"), out;
		switch (ex.getRequestURI().getPath()) {
		case "/newgame.php":
			String code;
			do {
				code = Integer.toString(10000 + (int) (Math.random() * 90000));
			} while (games.containsKey(code));
			g = new Game();
			g.creator = aid;
			g.onPlayer = q.get("mOnPlayer");
			games.put(code, g);
			out = "gamecode\n" + code + "\n";
			break;
		case "/joingame.php":
			if (g == null) {
				out = "0\nendfile\n";
			} else {
				if (!aid.equals(g.creator)) g.joiner = aid;
				out = "1\n" + g.onPlayer + "\nendfile\n";
			}
			break;
		case "/checkopponent.php":
			out = g != null && g.joiner != null && !g.joiner.equals(aid) ? "1\n" : "0\n";
			break;
		case "/sendshot.php":
			if (g != null) {
				String other = aid.equals(g.creator) ? g.joiner : g.creator;
				// sendshot.php carries no aim type: the shot goes out with aim type 0
				g.shots.put(other, "0\n" + q.get("mBackspin") + "\n" + q.get("ballDX") + "\n"
						+ q.get("ballDY") + "\n" + q.get("ballX") + "\n" + q.get("ballY") + "\n");
			}
			out = "1\n";
			break;
		case "/checkforshot.php":
			String shot = g == null ? null : g.shots.remove(aid);
			out = (shot == null ? "" : shot) + "endfile\n";
			break;
		default:
			send(ex, 404, "");
			return;
		}
		send(ex, 200, out);
	}

	private void answerAd(HttpExchange ex) throws IOException {
		Map<String, String> f = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (!hasAds) {
			send(ex, 200, "NONE:5");
			return;
		}
		String pkg = f.getOrDefault("pkg", "");
		send(ex, 200, "<html><body style=\"margin:0\"><a href=\"http://ads.example:7500/ad/click.php?pkg=" + pkg + "\">"
				+ "<div style=\"width:" + f.get("w") + "px;height:" + f.get("h") + "px;background:#f0c020;color:#000\">"
				+ "Play more games like " + pkg + "</div></a></body></html>");
	}

	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
