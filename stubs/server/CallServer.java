/*
 * Stand-in for the operator's callback server. The real one commands the telephone network to
 * call the user back and connect the callee; that is not rebuilt here. It prints each request and
 * answers GET /phoneapi/call.php with 200 and a line naming the callee.
 * Run: java stubs/server/CallServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class CallServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", CallServer::handle);
		server.start();
		System.out.println("CallServer on " + server.getAddress());
	}

	static void handle(HttpExchange ex) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		String query = ex.getRequestURI().getRawQuery();
		String callee = "";
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("callee=")) {
				callee = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
			}
		}
		boolean call = ex.getRequestURI().getPath().equals("/phoneapi/call.php");
		byte[] body = (call ? "callback placed, callee " + callee : "not found").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(call ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
