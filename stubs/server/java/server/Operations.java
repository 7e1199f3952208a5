/*
 * The operations of the stand-in back-end server (see StandInServer): each reply is computed from
 * the data file's records and the request's arguments, named by the app's REST keys (the SOAP
 * arguments arg1..argN are mapped to them in SOAP_ARGUMENTS). A reply is the app's LAResponse as
 * JSON; Soap writes the same tree as XML.
 */
package server;

import abs.la.util.ABSCripto;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class Operations {

	/** The REST key of each SOAP argument, in order, by operation (the SOAP names of uploads end in v2). */
	static final Map<String, String[]> SOAP_ARGUMENTS = Map.ofEntries(
			Map.entry("testConnection", new String[] {}),
			Map.entry("loginWebUserAndRetrieveData", new String[] {"AV", "WN", "WP", "DI"}),
			Map.entry("refreshCustomersDataLA", new String[] {"PW", "WI"}),
			Map.entry("customerRetrieveProductsDataLA", new String[] {"AV", "WI", "CI"}),
			Map.entry("customerRetrieveDepartmentDataLA", new String[] {"AV", "WI", "CI"}),
			Map.entry("customerRetrievePLPDDataLA", new String[] {"AV", "WI", "CI"}),
			Map.entry("customerRetrieveDeliveryDataLA", new String[] {"AV", "WI", "CI"}),
			Map.entry("customerRetrieveUIDataLA", new String[] {"AV", "WI", "CI", "SR"}),
			Map.entry("customerRetrieveReplSchedDataLA", new String[] {"AV", "CI", "WI"}),
			Map.entry("uploadCountsLA", new String[] {"MDI", "CTL", "WI", "CO"}),
			Map.entry("uploadScansLA", new String[] {"MDI", "STL"}),
			Map.entry("uploadOccLevelsLA", new String[] {"MDI", "OLT"}),
			Map.entry("uploadProdSeqChgsLA", new String[] {"MDI", "PST"}));

	/** The key of the uploaded rows, by upload operation. */
	static final Map<String, String> ROWS = Map.of("uploadCountsLA", "CTL", "uploadScansLA", "STL",
			"uploadOccLevelsLA", "OLT", "uploadProdSeqChgsLA", "PST");

	static final String INTERNET_ORDERS = "customerRetrieveInternetOrderDataLA";

	private final StandInServer server;

	Operations(StandInServer server) {
		this.server = server;
	}

	static boolean isOperation(String operation) {
		return SOAP_ARGUMENTS.containsKey(operation) || operation.equals(INTERNET_ORDERS);
	}

	/** The web user with this name whose password the encrypted one is, if active; else null. */
	JsonObject authenticate(String username, String encryptedPassword) {
		JsonObject user = find("webUsers", "UN", username);
		return user != null && passwordMatches(user, encryptedPassword) && isActive(user) ? user : null;
	}

	/**
	 * Answers an operation. soapUser is the user a SOAP call authenticated as; REST calls name
	 * their user by WI where the request has it.
	 */
	JsonElement call(String operation, JsonObject args, JsonObject soapUser) throws IOException {
		switch (operation) {
			case "testConnection":
				return new JsonPrimitive("OK");
			case "loginWebUserAndRetrieveData":
				return login(args);
			case INTERNET_ORDERS:
				return internetOrders(args);
			default:
		}
		JsonObject user = soapUser != null ? soapUser : find("webUsers", "WI", text(args, "WI"));
		if (ROWS.containsKey(operation)) {
			return upload(operation, args);
		}
		if (operation.equals("refreshCustomersDataLA")) {
			JsonObject reply = reply(user == null ? "WU001" : "OK");
			if (user != null) {
				reply.add("RWU", webUser(user));
			}
			return reply;
		}
		long customer = args.get("CI").getAsLong();
		Set<Long> points = consumptionPoints(customer, user);
		JsonObject reply = reply("OK");
		switch (operation) {
			case "customerRetrieveProductsDataLA":
				reply.add("productsList", select("productsList", row -> number(row, "CU") == customer));
				break;
			case "customerRetrieveDepartmentDataLA":
				reply.add("cpList", select("cpList", row -> points.contains(number(row, "CI"))));
				break;
			case "customerRetrievePLPDDataLA":
				reply.add("plpdList", select("plpdList", row -> points.contains(number(row, "CI"))));
				break;
			case "customerRetrieveReplSchedDataLA":
				reply.add("replSchedList", select("replSchedList", row -> number(row, "CU") == customer));
				reply.add("replSchedDeptList", select("replSchedDeptList",
						row -> number(row, "CU") == customer && points.contains(number(row, "CI"))));
				break;
			case "customerRetrieveUIDataLA":
				reply.add("uiList", tagCodes(customer, args.has("SR") && args.get("SR").getAsBoolean()));
				break;
			case "customerRetrieveDeliveryDataLA":
				reply.add("packNoteHeaderList", packingNotes(customer, points));
				break;
			default:
				throw new IllegalArgumentException("Unknown operation " + operation);
		}
		return reply;
	}

	/** Error codes of abs.la.webservices.ErrorCodes; ABSV is on every login reply. */
	private JsonObject login(JsonObject args) {
		JsonObject user = find("webUsers", "UN", text(args, "WN"));
		String appVersion = text(args, "AV") == null ? "" : text(args, "AV").replaceAll("\\D", "");
		String code = user == null ? "WU001"
				: !passwordMatches(user, text(args, "WP")) ? "WU005"
				: !isActive(user) ? "WU002"
				: appVersion.isEmpty() || Long.parseLong(appVersion) < number(server.data(), "minAppVersion") ? "998"
				: "OK";
		JsonObject reply = reply(code);
		reply.add("ABSV", server.data().get("serverVersion"));
		if (code.equals("OK")) {
			reply.add("RWU", webUser(user));
		}
		return reply;
	}

	/** The web user as the app reads it: its record without what is private, with its customers. */
	private JsonObject webUser(JsonObject user) {
		JsonObject webUser = user.deepCopy();
		webUser.remove("password");
		webUser.remove("active");
		JsonArray customers = webUser.remove("customers").getAsJsonArray();
		webUser.add("customersList", select("customers", row -> customers.contains(row.get("CU"))));
		for (JsonElement department : webUser.getAsJsonArray("departmentList")) {
			department.getAsJsonObject().add("WI", user.get("WI"));
		}
		return webUser;
	}

	/** The customer's consumption points in the departments the user is restricted to, if any. */
	private Set<Long> consumptionPoints(long customer, JsonObject user) {
		Set<Long> departments = new HashSet<>();
		if (user != null) {
			for (JsonElement department : user.getAsJsonArray("departmentList")) {
				if (number(department.getAsJsonObject(), "CU") == customer) {
					departments.add(number(department.getAsJsonObject(), "DI"));
				}
			}
		}
		Set<Long> points = new HashSet<>();
		for (JsonElement point : select("cpList", row -> number(row, "CU") == customer)) {
			if (departments.isEmpty() || departments.contains(number(point.getAsJsonObject(), "DI"))) {
				points.add(number(point.getAsJsonObject(), "CI"));
			}
		}
		return points;
	}

	/** One item a product: its codes joined by commas, each with ";days" when asked for. */
	private JsonArray tagCodes(long customer, boolean withDays) {
		Set<Long> products = new HashSet<>();
		for (JsonElement product : select("productsList", row -> number(row, "CU") == customer)) {
			products.add(number(product.getAsJsonObject(), "CP"));
		}
		Map<Long, StringBuilder> codes = new LinkedHashMap<>();
		for (JsonElement element : select("tagCodes", row -> products.contains(number(row, "CP")))) {
			JsonObject tag = element.getAsJsonObject();
			StringBuilder joined = codes.computeIfAbsent(number(tag, "CP"), product -> new StringBuilder());
			joined.append(joined.length() > 0 ? "," : "").append(tag.get("ID").getAsString());
			if (withDays && tag.has("days")) {
				joined.append(';').append(tag.get("days").getAsString());
			}
		}
		JsonArray items = new JsonArray();
		codes.forEach((product, joined) -> {
			JsonObject item = new JsonObject();
			item.addProperty("CP", product);
			item.addProperty("ID", joined.toString());
			items.add(item);
		});
		return items;
	}

	/** The packing notes, dated today plus their daysFromToday (a day number, as Utils counts days). */
	private JsonArray packingNotes(long customer, Set<Long> points) {
		JsonArray notes = select("packNoteHeaderList",
				row -> number(row, "CU") == customer && points.contains(number(row, "CI")));
		for (JsonElement element : notes) {
			JsonObject note = element.getAsJsonObject();
			note.addProperty("DD", LocalDate.now().toEpochDay() + note.remove("daysFromToday").getAsLong());
			for (String list : new String[] {"PNL", "PNI"}) {
				for (JsonElement child : note.getAsJsonArray(list)) {
					child.getAsJsonObject().add("DN", note.get("DN"));
				}
			}
		}
		return notes;
	}

	/** Stores each row's short keys with the uploading web user. */
	private JsonObject upload(String operation, JsonObject args) throws IOException {
		long webUserId = args.has("WI") ? number(args, "WI") : number(args.getAsJsonObject("MDI"), "WU");
		JsonArray rows = args.has(ROWS.get(operation)) ? args.getAsJsonArray(ROWS.get(operation)) : new JsonArray();
		for (JsonElement row : rows) {
			JsonObject kept = new JsonObject();
			for (Map.Entry<String, JsonElement> member : row.getAsJsonObject().entrySet()) {
				if (member.getKey().matches("[A-Z0-9]+") && member.getValue().isJsonPrimitive()) {
					kept.add(member.getKey(), member.getValue());
				}
			}
			server.store(operation, webUserId, kept);
		}
		return reply("OK");
	}

	/** The counts other web users uploaded for the customer with the requested delivery day. */
	private JsonObject internetOrders(JsonObject args) {
		JsonArray counts = new JsonArray();
		for (JsonObject record : server.records()) {
			JsonObject row = record.getAsJsonObject("row");
			if (record.get("op").getAsString().equals("uploadCountsLA") && number(record, "by") != number(args, "WU")
					&& number(row, "CU") == number(args, "CU") && number(row, "RD") == number(args, "CD")) {
				counts.add(row.deepCopy());
			}
		}
		JsonObject reply = reply("OK");
		reply.add("CT", counts);
		return reply;
	}

	private static boolean passwordMatches(JsonObject user, String encryptedPassword) {
		try {
			return encryptedPassword != null && ABSCripto.decryptPassword(encryptedPassword).equals(user.get("password").getAsString());
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean isActive(JsonObject user) {
		return !user.has("active") || user.get("active").getAsBoolean();
	}

	private static JsonObject reply(String errorCode) {
		JsonObject reply = new JsonObject();
		reply.addProperty("EC", errorCode);
		return reply;
	}

	/** Copies of the records of a data list that the filter keeps. */
	private JsonArray select(String list, Predicate<JsonObject> filter) {
		JsonArray rows = new JsonArray();
		for (JsonElement row : server.data().getAsJsonArray(list)) {
			if (filter.test(row.getAsJsonObject())) {
				rows.add(row.deepCopy());
			}
		}
		return rows;
	}

	private JsonObject find(String list, String key, String value) {
		List<JsonElement> rows = select(list, row -> row.has(key) && row.get(key).getAsString().equals(value)).asList();
		return rows.isEmpty() ? null : rows.get(0).getAsJsonObject();
	}

	private static String text(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
	}

	private static long number(JsonObject object, String key) {
		return object.get(key).getAsLong();
	}
}
