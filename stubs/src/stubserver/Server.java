// Server replacement (the real server can't be had): a plain HTTP server on 127.0.0.1 (JDK HttpServer + Gson).
// POST /DataService/service.ashx (request JSON body), POST /DataService/uploadFile.ashx (multipart: text part
// "json", optional file part "file"), GET /files/<name> (uploaded files), GET /web/app/... (pages, see Pages).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oruit.oruitkey.OruitKey;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Server {
	private static HttpServer http;
	private static int port;
	private static final Store STORE = new Store();
	private static Path files;
	private static long fileCounter;

	/** Starts once (0 = a free port) and returns the bound port; later calls return the same port. */
	public static synchronized int start(int wanted) {
		if (http != null) {
			return port;
		}
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
			files = Files.createTempDirectory("stubserver-files");
		} catch (IOException e) {
			throw new IllegalStateException("server replacement could not start on port " + wanted, e);
		}
		port = http.getAddress().getPort();
		STORE.base = "http://127.0.0.1:" + port;
		STORE.load();
		http.createContext("/DataService/service.ashx", Server::service);
		http.createContext("/DataService/uploadFile.ashx", Server::upload);
		http.createContext("/files/", Server::file);
		http.createContext("/web/app/", Server::page);
		http.createContext("/", ex -> send(ex, 404, "text/plain; charset=utf-8",
				"not found".getBytes(StandardCharsets.UTF_8)));
		http.start();
		return port;
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public static Store store() {
		return STORE;
	}

	public static void main(String[] args) throws InterruptedException {
		int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Server replacement running at http://127.0.0.1:" + p + "/");
		System.out.println("  service: http://127.0.0.1:" + p + "/DataService/service.ashx");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- handlers

	private static void service(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
				json(ex, Api.reply(Api.UNKNOWN, "1|请使用POST请求", null));
				return;
			}
			JsonObject req = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			json(ex, dispatch(req, null, false));
		} catch (RuntimeException e) {
			e.printStackTrace();
			json(ex, Api.reply(5000, "1|服务器错误", null));
		}
	}

	private static void upload(HttpExchange ex) throws IOException {
		try {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			Map<String, Part> parts = multipart(type, body);
			Part json = parts.get("json");
			JsonObject req = parse(json == null ? "" : new String(json.data, StandardCharsets.UTF_8));
			String url = null;
			Part file = parts.get("file");
			if (file != null && file.data.length > 0) {
				url = save(file);
			}
			json(ex, dispatch(req, url, true));
		} catch (RuntimeException e) {
			e.printStackTrace();
			json(ex, Api.reply(5000, "1|服务器错误", null));
		}
	}

	private static JsonObject dispatch(JsonObject req, String fileUrl, boolean isUpload) {
		if (req == null) {
			return Api.reply(Api.UNKNOWN, "1|请求格式错误", null);
		}
		String method = Store.get(req, "Method");
		String uid = Store.get(req, "Uid");
		String sign = Store.get(req, "Sign");
		if (method.isEmpty() || !sign.equals(OruitKey.encrypt(uid, method))) {
			return Api.reply(Api.SIGN, "1|签名错误", null);
		}
		synchronized (STORE) {
			Api api = new Api(STORE);
			return isUpload ? api.upload(method, req, fileUrl) : api.call(method, req);
		}
	}

	private static void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		Path f = name.contains("/") || name.contains("..") || name.isEmpty() ? null : files.resolve(name);
		if (f == null || !Files.isRegularFile(f)) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, contentType(name), Files.readAllBytes(f));
	}

	private static void page(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Pages.Result r;
			synchronized (STORE) {
				r = new Pages(STORE).get(path.substring("/web/app/".length()), q);
			}
			if (r == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, r.type, r.body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- plumbing

	private static JsonObject parse(String text) {
		try {
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void json(HttpExchange ex, JsonObject reply) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			try {
				q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				q.put(k, v);
			}
		}
		return q;
	}

	private static synchronized String save(Part file) throws IOException {
		String ext = "";
		if (file.filename != null) {
			int dot = file.filename.lastIndexOf('.');
			if (dot >= 0 && file.filename.length() - dot <= 6) {
				ext = file.filename.substring(dot).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "");
			}
		}
		if (ext.isEmpty()) {
			ext = ".jpg";
		}
		String name = System.currentTimeMillis() + "-" + (++fileCounter) + ext;
		Files.write(files.resolve(name), file.data);
		return "/files/" + name;
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	static class Part {
		String filename;
		byte[] data;
	}

	/** Splits a multipart/form-data body into its named parts. */
	static Map<String, Part> multipart(String contentType, byte[] body) {
		Map<String, Part> parts = new HashMap<String, Part>();
		if (contentType == null || !contentType.contains("boundary=")) {
			return parts;
		}
		String b = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
		if (b.contains(";")) {
			b = b.substring(0, b.indexOf(';'));
		}
		if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
			b = b.substring(1, b.length() - 1);
		}
		byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4, dataEnd = next - 2; // minus the CRLF before the delimiter
			Part part = new Part();
			part.data = dataEnd > dataStart ? java.util.Arrays.copyOfRange(body, dataStart, dataEnd) : new byte[0];
			String name = attr(head, "name");
			part.filename = attr(head, "filename");
			if (name != null) {
				parts.put(name, part);
			}
			pos = next;
		}
		return parts;
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
