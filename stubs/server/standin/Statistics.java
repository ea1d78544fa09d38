// Stands in for the usage-statistics service: takes the form field q and answers err_no 0.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Statistics {

	/** The q fields received, in order. */
	public final List<String> received = new ArrayList<String>();

	void handle(HttpExchange exchange) throws IOException {
		String q = StandInServer.query(new String(StandInServer.body(exchange), StandardCharsets.UTF_8)).get("q");
		if (q == null) {
			StandInServer.json(exchange, "{\"err_no\":1}");
			return;
		}
		synchronized (received) {
			received.add(q);
		}
		StandInServer.json(exchange, "{\"err_no\":0}");
	}
}
