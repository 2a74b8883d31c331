// Stand-in for the game's score server, which can't be had here: not the real server, only a receiver.
// It takes the GET for /ScoreReceiver.aspx, prints each score with its parameters decoded and answers 200.
// Start: java stubs/ScoreServer.java PORT (the game reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort).
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class ScoreServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/ScoreReceiver.aspx", exchange -> {
			StringBuilder score = new StringBuilder("score:");
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				score.append(' ').append(URLDecoder.decode(kv[0], "UTF-8")).append('=')
						.append(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			System.out.println(score);
			byte[] body = "OK".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("score server stand-in on 127.0.0.1:" + args[0]);
	}
}
