// Server replacement (the real server can't be had): the whole server state, held in memory and
// loaded from the plain data file stubs/seed.json (or the path in system property stubserver.seed).
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Named tables of JSON rows. Tables (see seed.json): users, groups, contacts, records, applies,
 * messages, hospitals, offices, titles, inspections, plantypes, templates, versions, schedules,
 * replies, prices, priceoptions, fees, worktime, registrations, diagnoses, services, talkgroups,
 * images, share, midnight, feedback, sent (log of texts/calls/WeChat notices).
 * Every value is a string. Seed strings may hold {today} (yyyy-MM-dd of the load day), {yesterday} and {base}
 * (http://127.0.0.1:port).
 */
public class Store {
	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	public final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();
	String base = "http://127.0.0.1";

	/** Resets the store to the seed. */
	public synchronized void load() {
		String path = System.getProperty("stubserver.seed", "stubs/seed.json");
		String text;
		try {
			text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("seed not found: " + new File(path).getAbsolutePath(), e);
		}
		text = text.replace("{today}", LocalDate.now().format(DAY)).replace("{yesterday}", LocalDate.now().minusDays(1).format(DAY)).replace("{base}", base);
		JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
		tables.clear();
		smsCodes.clear();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getKey().startsWith("_")) {
				continue; // a note, not a table
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement row : e.getValue().getAsJsonArray()) {
				rows.add(row.getAsJsonObject());
			}
			tables.put(e.getKey(), rows);
		}
	}

	/** The rows of a table (created empty when unknown); the live list. */
	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Rows whose fields equal the given values: where("contacts", "UserID", "1", "ContactID", "101"). */
	public synchronized List<JsonObject> where(String table, String... fieldValues) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			boolean ok = true;
			for (int i = 0; i + 1 < fieldValues.length; i += 2) {
				if (!fieldValues[i + 1].equals(get(row, fieldValues[i]))) {
					ok = false;
					break;
				}
			}
			if (ok) {
				out.add(row);
			}
		}
		return out;
	}

	/** First row matching, or null. */
	public synchronized JsonObject first(String table, String... fieldValues) {
		List<JsonObject> rows = where(table, fieldValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public JsonObject user(String id) {
		return first("users", "UserID", String.valueOf(id));
	}

	public JsonObject userByMobile(String mobile) {
		return first("users", "Mobile", String.valueOf(mobile));
	}

	/** The contact row owner -> contact, or null. */
	public JsonObject contact(String owner, String contactId) {
		return first("contacts", "UserID", owner, "ContactID", contactId);
	}

	/** The doctor's own record of a patient (name, sex, birthday, notes), or null. */
	public JsonObject record(String doctor, String patient) {
		return first("records", "UserID", doctor, "GoalId", patient);
	}

	public List<JsonObject> groups(String userId) {
		return where("groups", "UserID", userId);
	}

	public List<JsonObject> messages(String userId) {
		return where("messages", "UserID", userId);
	}

	public List<JsonObject> applies(String userId) {
		return where("applies", "UserID", userId);
	}

	/** The SMS code last sent to the phone, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	synchronized String newSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	synchronized void smsCodeUsed(String phone) {
		smsCodes.remove(phone);
	}

	/** Next free numeric id for a field of a table (max + 1). */
	public synchronized String nextId(String table, String field) {
		long max = 0;
		for (JsonObject row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(get(row, field)));
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		return String.valueOf(max + 1);
	}

	/** Adds a row built from field/value pairs and returns it. */
	public synchronized JsonObject insert(String table, String... fieldValues) {
		JsonObject row = new JsonObject();
		for (int i = 0; i + 1 < fieldValues.length; i += 2) {
			row.addProperty(fieldValues[i], fieldValues[i + 1]);
		}
		table(table).add(row);
		return row;
	}

	/** A field as text; "" when absent or null. Arrays/objects give their JSON text. */
	public static String get(JsonObject row, String field) {
		JsonElement e = row == null ? null : row.get(field);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** Makes a stored link absolute: "/files/x.png" becomes base + "/files/x.png". */
	public String url(String value) {
		return value != null && value.startsWith("/") ? base + value : (value == null ? "" : value);
	}

	public String getBase() {
		return base;
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows) {
			a.add(r);
		}
		return a;
	}

	static JsonPrimitive str(String s) {
		return new JsonPrimitive(s == null ? "" : s);
	}
}
