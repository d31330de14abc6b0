// Stand-in for the launch counter server behind /etc/SendAppCnt.php, which can't be had here.
// Counts the launches per APP_ID, replies with that APP_ID's count and prints each report;
// any other path is 404. Run: java stubs/LaunchCounter.java [port], default 8680 (the port
// that apps.example.setting in pom.xml points the app at).

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LaunchCounter {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8680;
		Map<String, Integer> counts = new HashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/etc/SendAppCnt.php", exchange -> {
			String appId = "";
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("APP_ID=")) appId = pair.substring(7);
			}
			int count;
			synchronized (counts) {
				count = counts.merge(appId, 1, Integer::sum);
			}
			System.out.println("APP_ID=" + appId + " count=" + count);
			byte[] body = (count + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("Launch counter on 127.0.0.1:" + port);
	}
}
