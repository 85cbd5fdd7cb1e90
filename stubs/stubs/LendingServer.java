/*
 * Stand-in for the lending server that the app posts to (RSLending/index.php). It is not the
 * real server: a small HTTP server on this machine that reads the app's form POST, answers each
 * tag from an in-memory H2 database, and replies with one JSON object.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LendingServer {

	/** One server operation: the form pairs in, the reply out. */
	public interface Handler {
		JSONObject handle(Map<String, String> p) throws Exception;
	}

	static final Map<String, Handler> TAGS = new HashMap<>();
	private static HttpServer server;

	static {
		TAGS.put("login", p -> {
			Map<String, Object> emp = Db.one("SELECT EmpID, UserType FROM employee WHERE Mobile = ? AND Password = ?",
					p.get("mobile"), p.get("password"));
			if (emp == null) return fail("Incorrect mobile or password");
			return ok().put("user", Db.json(emp));
		});
		TAGS.put("Get_Alert_Message", p -> {
			Map<String, Object> row = Db.one("SELECT msg FROM alert_message ORDER BY MsgID DESC LIMIT 1");
			return ok().put("user", new JSONObject().put("msg", row == null ? "" : row.get("msg")));
		});
		EmployeeTags.register(TAGS);
		ClientTags.register(TAGS);
		ServiceTags.register(TAGS);
		ReportTags.register(TAGS);
	}

	public static JSONObject ok() throws Exception {
		return new JSONObject().put("success", 1).put("error_msg", "");
	}

	public static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("success", 0).put("error_msg", msg);
	}

	/** Answers one request's pairs; unknown tags and failures come back as success 0. */
	public static JSONObject answer(Map<String, String> p) {
		try {
			Handler h = TAGS.get(p.get("tag"));
			if (h == null) return fail("Unknown tag: " + p.get("tag"));
			synchronized (LendingServer.class) {
				return h.handle(p);
			}
		} catch (Exception e) {
			try {
				return fail(String.valueOf(e.getMessage()));
			} catch (Exception never) {
				throw new IllegalStateException(never);
			}
		}
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static void serve(HttpExchange ex) throws java.io.IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		byte[] reply = answer(parseForm(body.toString(StandardCharsets.UTF_8))).toString()
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, reply.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply);
		}
	}

	/** Starts the server on 127.0.0.1:port with a fresh seeded database; a second call does nothing. */
	public static synchronized void start(int port) throws Exception {
		if (server != null) return;
		Db.reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/RSLending/index.php", LendingServer::serve);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("Lending stand-in on http://127.0.0.1:" + port + "/RSLending/index.php");
	}
}
