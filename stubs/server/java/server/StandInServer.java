/*
 * Stand-in for the app's back-end server (the web services that LinenAssistantApp.getWSDL_URL and
 * getServerURL point at), which can't be had here. It speaks the app's SOAP 1.2 protocol at
 * /<path>/absws4mobile and its REST protocol at /<path>/rest/la/v1/<operation>, on 127.0.0.1,
 * answers from a plain data file (stubs/server/data.json) and keeps what is uploaded in memory and
 * in a store file, one JSON record a line.
 *
 * Start: java ... server.StandInServer <port> [dataFile] [storeFile]
 * (defaults stubs/server/data.json and uploads.jsonl beside the data file).
 * Tests: new StandInServer(dataFile, storeFile), start(0), data(), uploads(operation), stop().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class StandInServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final JsonObject data;
	private final Path storeFile;
	private final List<JsonObject> records = new ArrayList<>();
	private final Operations operations = new Operations(this);
	private HttpServer http;

	/** Reads the data file, and the uploads an earlier run left in the store file. */
	public StandInServer(Path dataFile, Path storeFile) throws IOException {
		this.data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
		this.storeFile = storeFile;
		if (Files.exists(storeFile)) {
			for (String line : Files.readAllLines(storeFile)) {
				if (!line.isBlank()) {
					records.add(JsonParser.parseString(line).getAsJsonObject());
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: server.StandInServer <port> [dataFile] [storeFile]");
			System.exit(2);
		}
		Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
		Path storeFile = args.length > 2 ? Paths.get(args[2]) : dataFile.resolveSibling("uploads.jsonl");
		int port = new StandInServer(dataFile, storeFile).start(Integer.parseInt(args[0]));
		System.out.println("Stand-in server on http://127.0.0.1:" + port + " (data " + dataFile + ", uploads " + storeFile + ")");
		Thread.currentThread().join();
	}

	/** Listens on 127.0.0.1 at the port (0: a free one) and returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The loaded data: every request reads it, so a change shows in the next reply. */
	public JsonObject data() {
		return data;
	}

	/** The rows uploaded by an operation (its REST name, e.g. uploadCountsLA), oldest first. */
	public synchronized List<JsonObject> uploads(String operation) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject record : records) {
			if (record.get("op").getAsString().equals(operation)) {
				rows.add(record.getAsJsonObject("row"));
			}
		}
		return rows;
	}

	synchronized List<JsonObject> records() {
		return new ArrayList<>(records);
	}

	/** Keeps an uploaded row: operation, uploading web user and the row. */
	synchronized void store(String operation, long webUserId, JsonObject row) throws IOException {
		JsonObject record = new JsonObject();
		record.addProperty("op", operation);
		record.addProperty("by", webUserId);
		record.add("row", row);
		records.add(record);
		Files.writeString(storeFile, GSON.toJson(record) + "\n", StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		try {
			if (path.length == 3 && path[2].equals("absws4mobile")) {
				soap(exchange);
			} else if (path.length == 6 && path[2].equals("rest") && path[3].equals("la") && path[4].equals("v1")
					&& Operations.isOperation(path[5])) {
				rest(exchange, path[5]);
			} else {
				send(exchange, 404, "text/plain", "No such service: " + exchange.getRequestURI());
			}
		} finally {
			exchange.close();
		}
	}

	private void soap(HttpExchange exchange) throws IOException {
		String contentType = "application/soap+xml;charset=utf-8";
		try {
			send(exchange, 200, contentType, Soap.call(exchange.getRequestBody(), exchange.getRequestHeaders(), operations));
		} catch (Exception e) {
			send(exchange, 500, contentType, Soap.fault(e.getMessage() != null ? e.getMessage() : e.toString()));
		}
	}

	private void rest(HttpExchange exchange, String operation) throws IOException {
		JsonElement reply;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject arguments = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			reply = operations.call(operation, arguments, null);
		} catch (Exception e) {
			send(exchange, 400, "text/plain", "Bad request: " + e);
			return;
		}
		send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(reply));
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
