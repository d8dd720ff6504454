// Stand-in for the app's backend: a small HTTP server on the loopback address that answers the app's API calls from Store.
package com.velvanor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes a path such as "app/v1/appMain/loginByMobilePassWord" to its handler. Parameters come
 * from the query string and the body (form-encoded, or a JSON object); every reply is a JSON
 * object. Each area registers its handlers in its own class (AccountApi, HomeApi, ...).
 */
public class ApiServer {

	public interface Handler {
		JsonObject handle(Map<String, String> p) throws Exception;
	}

	/** Thrown by a handler to refuse a request: the reply is returnStatus "500" with the message. */
	public static class Refused extends RuntimeException {
		public Refused(String message) {
			super(message);
		}
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	public static final String API = "app/v1/";

	private static ApiServer running;

	private final HttpServer http;
	private final Store store;
	private final Map<String, Handler> routes = new HashMap<>();

	/** Starts the one server of this JVM on a free loopback port and points the app at it. */
	public static synchronized ApiServer start() {
		if (running == null) {
			try {
				running = new ApiServer(0, Store.load());
			} catch (Exception e) {
				throw new IllegalStateException("API server did not start", e);
			}
			System.setProperty("velvanor.api", running.root());
		}
		return running;
	}

	public ApiServer(int port, Store store) throws IOException {
		this.store = store;
		AccountApi.register(this);
		RemindApi.register(this);
		MineApi.register(this);
		MilkApi.register(this);
		RecordApi.register(this);
		HomeApi.register(this);
		WorkEntryApi.register(this);
		CattleApi.register(this);
		StatsApi.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.createContext("/download/", ex -> AccountApi.download(store, ex));
		// A thread per exchange (handlers still run one at a time on the store): a client slow to send its body holds up no other request.
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public static void main(String[] args) throws Exception {
		ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765, Store.load());
		System.out.println(server.root());
	}

	public String root() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public Store store() {
		return store;
	}

	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public static JsonObject ok(Object returnMessage) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returnStatus", "200");
		reply.add("returnMessage", GSON.toJsonTree(returnMessage));
		return reply;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Handler handler = routes.get(path);
		JsonObject reply;
		int code = 200;
		if (handler == null) {
			System.out.println("[api] 404 " + ex.getRequestMethod() + " /" + path);
			code = 404;
			reply = refusal("没有此接口: " + path);
		} else {
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
			if (body.startsWith("{")) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
					p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			} else {
				parse(body, p);
			}
			try {
				synchronized (store) {
					reply = handler.handle(p);
				}
			} catch (Refused r) {
				reply = refusal(r.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				reply = refusal(String.valueOf(e));
			}
		}
		byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static JsonObject refusal(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returnStatus", "500");
		reply.addProperty("returnMessage", message);
		return reply;
	}

	private static void parse(String form, Map<String, String> p) throws IOException {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
		return bytes.toByteArray();
	}
}
