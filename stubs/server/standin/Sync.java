// Stands in for the progress-sync service (synup / syndown): keeps the files each uid uploads and
// on restore answers with the urls of that uid's last upload, code 1 when there is none.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Sync {

	/** uid -> part name (db_file, sh_file) -> the file last uploaded. */
	public final Map<String, Map<String, byte[]>> files = new HashMap<String, Map<String, byte[]>>();

	synchronized void handle(HttpExchange exchange, Map<String, String> query) throws IOException {
		byte[] body = StandInServer.body(exchange);
		if ("synup".equals(query.get("act"))) {
			Map<String, String> fields = new HashMap<String, String>();
			Map<String, byte[]> uploads = new HashMap<String, byte[]>();
			parts(exchange.getRequestHeaders().getFirst("Content-Type"), body, fields, uploads);
			String uid = fields.get("uid");
			if (uid == null || uid.isEmpty() || uploads.isEmpty()) {
				StandInServer.json(exchange, "{\"code\":1}");
				return;
			}
			if (!files.containsKey(uid)) {
				files.put(uid, new HashMap<String, byte[]>());
			}
			files.get(uid).putAll(uploads);
			StandInServer.json(exchange, "{\"code\":0}");
		} else {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"uid\"\\s*:\\s*\"([^\"]*)\"")
					.matcher(new String(body, StandardCharsets.UTF_8));
			String uid = m.find() ? m.group(1) : "";
			Map<String, byte[]> saved = files.get(uid);
			if (saved == null || !saved.containsKey("db_file") || !saved.containsKey("sh_file")) {
				StandInServer.json(exchange, "{\"code\":1,\"result\":\"\"}");
				return;
			}
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/sync/" + uid + "/";
			String result = "{\\\"db_path\\\":\\\"" + base + "db_file\\\",\\\"sh_path\\\":\\\"" + base + "sh_file\\\"}";
			StandInServer.json(exchange, "{\"code\":0,\"result\":\"" + result + "\"}");
		}
	}

	/** GET /sync/uid/part: a file kept by synup. */
	synchronized void download(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		Map<String, byte[]> saved = path.length == 4 ? files.get(path[2]) : null;
		if (saved == null || !saved.containsKey(path[3])) {
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
		} else {
			StandInServer.send(exchange, 200, "application/octet-stream", saved.get(path[3]));
		}
	}

	/** Splits a multipart/form-data body into its fields and its files. */
	private static void parts(String type, byte[] body, Map<String, String> fields, Map<String, byte[]> uploads) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			int at = headers.indexOf("name=\"");
			if (at < 0) {
				continue;
			}
			String name = headers.substring(at + 6, headers.indexOf('"', at + 6));
			if (headers.contains("filename=")) {
				uploads.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
