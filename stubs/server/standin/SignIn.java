// Stands in for the maker's sign-in service (LoginPage's login, RegistPage's registration): a
// registered user must give their password; anyone else with a non-empty password is let in.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SignIn {

	/** The MD5 of the empty password, as the app sends it. */
	private static final String EMPTY = "d41d8cd98f00b204e9800998ecf8427e";
	private final Map<String, String> passwords = new HashMap<String, String>();

	void handle(HttpExchange exchange, Map<String, String> query) throws IOException {
		boolean register = "register".equals(query.get("m"));
		String user = register ? query.get("email") : query.get("username");
		String password = query.get("password");
		if (user == null || password == null || password.isEmpty() || password.equals(EMPTY)
				|| register && passwords.containsKey(user)
				|| !register && passwords.containsKey(user) && !passwords.get(user).equals(password)) {
			StandInServer.json(exchange, "{\"uid\":\"\",\"ck\":\"\",\"email\":\"\",\"avatar\":\"\"}");
			return;
		}
		if (register) {
			passwords.put(user, password);
		}
		String uid = String.valueOf(Math.abs(user.hashCode()));
		StandInServer.json(exchange, "{\"uid\":\"" + uid + "\",\"ck\":\"ck" + uid + "\",\"email\":\""
				+ (user.contains("@") ? user : "") + "\",\"avatar\":\"\"}");
	}
}
