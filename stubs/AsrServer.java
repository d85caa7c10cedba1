// Stand-in for the recognition server, which can't be had here: an HTTP server on loopback that hands
// the audio to Debian's pocketsphinx. Run: java stubs/AsrServer.java PORT (0 for any; it prints the port)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class AsrServer {

	static final Map<String, List<String>> userWords = new HashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", AsrServer::handle);
		server.start();
		System.out.println(server.getAddress().getPort());
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		String key = query.get("key"), text = query.get("text");
		byte[] body = exchange.getRequestBody().readAllBytes();
		String answer = "0\n";
		if (key == null) {
			answer = "-30004\n";
		} else if (exchange.getRequestURI().getPath().equals("/user")) {
			userWords.put(key, new String(body, StandardCharsets.UTF_8).lines().toList());
		} else {
			Process sphinx = new ProcessBuilder("pocketsphinx_continuous", "-infile", "/dev/stdin", "-logfn", "/dev/null")
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			try (OutputStream in = sphinx.getOutputStream()) {
				in.write(body);
			}
			String heard = new String(sphinx.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().replaceAll("\\s+", " ");
			List<String> words = Arrays.asList(heard.split(" "));
			if ("1".equals(query.get("fix"))) {
				List<String> found = userWords.getOrDefault(key, List.of()).stream().filter(words::contains).toList();
				answer += "fix:" + Math.round(100f * found.size() / words.size()) / 100f + ":" + String.join(",", found) + "\n";
			}
			if (text == null || text.isBlank()) {
				answer += heard + "\n";
			} else {
				List<String> expected = Arrays.asList(text.toLowerCase().replaceAll("[^a-z' ]", "").split(" +"));
				long score = 100 * expected.stream().filter(words::contains).count() / expected.size();
				answer += "{\"score\":" + score + ",\"text\":\"" + heard + "\"}\n";
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
