// Stands in for the app-recommendation server: serves the apps in ads/apps.json page by page (the
// list tabs by posid, the rank list), their icons and a small APK, and answers 200 to reports.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {

	static final Path DIR = Paths.get("stubs/server/standin/ads");
	static final int PAGE = 2;
	/** The report queries received, in order. */
	public final List<String> reports = new ArrayList<String>();

	/** The app objects of apps.json whose tabs hold the given one. */
	static List<String> apps(int tab) throws IOException {
		String json = new String(Files.readAllBytes(DIR.resolve("apps.json")), StandardCharsets.UTF_8);
		List<String> apps = new ArrayList<String>();
		Matcher app = Pattern.compile("\\{[^{}]*\\}").matcher(json);
		while (app.find()) {
			Matcher tabs = Pattern.compile("\"tabs\": \\[([^\\]]*)\\]").matcher(app.group());
			if (tabs.find() && (", " + tabs.group(1) + ",").contains(" " + tab + ",")) {
				apps.add(app.group());
			}
		}
		return apps;
	}

	static String page(List<String> apps, int page) {
		List<String> slice = apps.subList(Math.min(page * PAGE, apps.size()), Math.min(page * PAGE + PAGE, apps.size()));
		return "[" + String.join(",", slice) + "]";
	}

	/** GET /b/?...&posid=N&pg=P: a page of a list tab; code 1 past the last page. */
	void lists(HttpExchange exchange) throws IOException {
		Map<String, String> query = StandInServer.query(exchange.getRequestURI().getRawQuery());
		List<String> apps = apps(Integer.parseInt(query.get("posid")));
		int pg = Integer.parseInt(query.get("pg"));
		StandInServer.json(exchange, pg * PAGE >= apps.size() ? "{\"code\":1}" : "{\"code\":0,\"ads\":" + page(apps, pg) + "}");
	}

	/** GET /data/rank-t2-pN.json: a page of the rank list. */
	void rank(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int pg = Integer.parseInt(path.substring(path.lastIndexOf("-p") + 2, path.lastIndexOf(".json")));
		List<String> apps = apps(3);
		int count = Math.max(0, Math.min(PAGE, apps.size() - pg * PAGE));
		StandInServer.json(exchange, "{\"count\":" + count + ",\"total\":" + apps.size() + ",\"data\":" + page(apps, pg) + "}");
	}

	/** GET /icons/name.png and /apk/package.apk: the files beside this one. */
	void files(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Path file = path.startsWith("/apk/") ? DIR.resolve("demo.apk") : DIR.resolve(path.substring(path.lastIndexOf('/') + 1));
		if (!Files.exists(file)) {
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		StandInServer.send(exchange, 200, path.startsWith("/apk/") ? "application/vnd.android.package-archive" : "image/png",
				Files.readAllBytes(file));
	}

	void report(HttpExchange exchange) throws IOException {
		synchronized (reports) {
			reports.add(exchange.getRequestURI().getRawQuery());
		}
		StandInServer.send(exchange, 200, "text/plain", "ok".getBytes());
	}
}
