// Stands in for the update-info service: serves the descriptor update.xml kept beside this file.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpdateInfo {

	static void handle(HttpExchange exchange) throws IOException {
		StandInServer.send(exchange, 200, "text/xml; charset=utf-8",
				Files.readAllBytes(Paths.get("stubs/server/standin/update.xml")));
	}
}
