/*
 * Stand-in for the app's HTTPS feed servers (the cluster's notices, the A&E waiting-time board, the
 * holiday notice and the clinic directory), which can't be reached from here. It listens on
 * 127.0.0.1:443 and answers every feed path the app uses with XML computed from the request and
 * from the editable files in the data folder (read again on every request). The test JVM's hosts
 * file (stubs/hosts) points the feed host names at this machine.
 *
 * System properties: stub.keystore (PKCS12 key made by the build, password changeit),
 * stub.data (data folder, default stubs/data), stub.port (default 443).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedServer {
	private static final String FEED = "/ntec/ntehc/ntecgplist/";
	private static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun", "ph"};
	private static final Charset QUERY_CHARSET = Charset.forName("Big5-HKSCS");
	private static boolean started;

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("Feed stand-in listening on 127.0.0.1:" + port());
		Thread.currentThread().join();
	}

	/** Starts the server once; a server already bound to the port is taken as this one. */
	public static synchronized void ensureStarted() throws Exception {
		if (started) {
			return;
		}
		HttpsServer server;
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		} catch (BindException e) {
			started = true;
			return;
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore",
				"target/stub-keystore.p12")))) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "feed-stub");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", FeedServer::handle);
		server.start();
		started = true;
	}

	private static int port() {
		return Integer.parseInt(System.getProperty("stub.port", "443"));
	}

	private static Path data(String name) {
		return Paths.get(System.getProperty("stub.data", "stubs/data"), name);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		List<Map<String, String>> rows;
		if (path.equals("/info/AEinfo.xml")) {
			rows = notice("main");
		} else if (path.equals(FEED + "AEinfo.xml")) {
			rows = notice("hosp");
		} else if (path.equals(FEED + "AEBoardCQMS.asp")) {
			rows = board("PWH");
		} else if (path.equals(FEED + "AEBoardCQMSAHN.asp")) {
			rows = board("AHN");
		} else if (path.equals(FEED + "AEBoardCQMSNDH.asp")) {
			rows = board("NDH");
		} else if (path.equals(FEED + "aespecialholiday.asp")) {
			rows = holiday();
		} else if (path.equals(FEED + "searchspecialty.asp")) {
			rows = specialties(query);
		} else if (path.equals("/search/searchgplist.asp")) {
			rows = search(query);
		} else if (path.equals(FEED + "searchgpbyid.asp")) {
			rows = clinicDetail(query);
		} else if (path.equals(FEED + "gpconsultationhrslist.asp")) {
			rows = serviceHours(query);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = toXml(rows).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query values are percent-encoded Big5-HKSCS bytes, as the app sends them. */
	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), QUERY_CHARSET));
				}
			}
		}
		return query;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static Properties properties(String name) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(data(name), StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		return properties;
	}

	private static Map<String, String> row(Properties source, String prefix, String... keys) {
		Map<String, String> row = new LinkedHashMap<>();
		for (String key : keys) {
			row.put(key, source.getProperty(prefix + key));
		}
		return row;
	}

	private static List<Map<String, String>> notice(String screen) throws IOException {
		Map<String, String> row = row(properties("notice.properties"), screen + ".",
				"msg", "ctitledesc", "etitledesc", "cdesc", "edesc");
		row.put("udt", now());
		return List.of(row);
	}

	private static List<Map<String, String>> board(String hospital) throws IOException {
		Properties board = properties("board.properties");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String category : new String[] {"C4", "C5"}) {
			Map<String, String> row = new LinkedHashMap<>();
			row.put("category", category);
			row.putAll(row(board, hospital + "." + category + ".",
					"qlength", "qtotal", "fpwtime", "nowticketno", "waitinglist"));
			row.put("udt", now());
			if (!row.containsValue("") && !row.containsValue(null)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static List<Map<String, String>> holiday() throws IOException {
		Properties holiday = properties("holiday.properties");
		LocalDate today = LocalDate.now();
		boolean covered = !today.isBefore(LocalDate.parse(holiday.getProperty("startdate")))
				&& !today.isAfter(LocalDate.parse(holiday.getProperty("enddate")));
		Map<String, String> row = new LinkedHashMap<>();
		row.put("holiday", covered ? "Y" : "N");
		row.putAll(row(holiday, "", "startdate", "enddate", "cdesc", "edesc"));
		row.put("udt", now());
		return List.of(row);
	}

	/** The clinic directory: one clinic a line, tab-separated, columns named by the header. */
	private static List<Map<String, String>> clinics() throws IOException {
		List<String> lines = Files.readAllLines(data("clinics.tsv"), StandardCharsets.UTF_8);
		String[] header = lines.get(0).split("\t");
		List<Map<String, String>> clinics = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isBlank()) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			Map<String, String> clinic = new HashMap<>();
			for (int i = 0; i < header.length; i++) {
				clinic.put(header[i], i < cells.length ? cells[i].trim() : "");
			}
			clinics.add(clinic);
		}
		return clinics;
	}

	/** "c" for lang=TC, "e" otherwise: the prefix of the clinic columns in that language. */
	private static String lang(Map<String, String> query) {
		return "TC".equals(query.get("lang")) ? "c" : "e";
	}

	private static List<Map<String, String>> specialties(Map<String, String> query) throws IOException {
		Set<String> names = new LinkedHashSet<>();
		for (Map<String, String> clinic : clinics()) {
			names.add(clinic.get(lang(query) + "specialty"));
		}
		List<Map<String, String>> rows = new ArrayList<>();
		for (String name : names) {
			rows.add(Map.of("name", name));
		}
		return rows;
	}

	private static boolean matches(String wanted, Map<String, String> clinic, String column) {
		return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(clinic.get("c" + column))
				|| wanted.equalsIgnoreCase(clinic.get("e" + column));
	}

	/** Hours are space-separated HH:mm-HH:mm ranges; "-" means closed, nothing means not known. */
	private static boolean openAt(String hours, LocalTime time) {
		for (String range : hours.split(" ")) {
			String[] ends = range.split("-");
			if (ends.length == 2 && ends[0].compareTo(time.toString()) <= 0
					&& time.toString().compareTo(ends[1]) < 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean servesAt(String serviceHour, Map<String, String> clinic) {
		if ("NOW".equals(serviceHour)) {
			LocalDateTime now = LocalDateTime.now();
			return openAt(clinic.get(DAYS[now.getDayOfWeek().getValue() - 1]),
					now.toLocalTime().withSecond(0).withNano(0));
		} else if ("T24H".equals(serviceHour)) {
			for (int day = 0; day < 7; day++) {
				if (!clinic.get(DAYS[day]).equals("00:00-24:00")) {
					return false;
				}
			}
			return true;
		} else if ("PH".equals(serviceHour)) {
			return clinic.get("ph").contains(":");
		}
		return true;
	}

	private static List<Map<String, String>> search(Map<String, String> query) throws IOException {
		String lang = lang(query);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> clinic : clinics()) {
			if (matches(query.get("location"), clinic, "district")
					&& matches(query.get("specialty"), clinic, "specialty")
					&& servesAt(query.get("servicehour"), clinic)) {
				Map<String, String> row = new LinkedHashMap<>();
				row.put("name", clinic.get(lang + "name"));
				row.put("detail", clinic.get(lang + "address"));
				row.put("drid", clinic.get("drid"));
				rows.add(row);
			}
		}
		return rows;
	}

	private static Map<String, String> clinic(Map<String, String> query) throws IOException {
		for (Map<String, String> clinic : clinics()) {
			if (clinic.get("drid").equals(query.get("drid"))) {
				return clinic;
			}
		}
		return null;
	}

	private static List<Map<String, String>> clinicDetail(Map<String, String> query) throws IOException {
		Map<String, String> clinic = clinic(query);
		if (clinic == null) {
			return List.of();
		}
		String lang = lang(query);
		Map<String, String> row = new LinkedHashMap<>();
		row.put("name", clinic.get(lang + "name"));
		row.put("detail", clinic.get(lang + "district"));
		for (String column : new String[] {"ename", "cname", "specialty", "phone", "district", "street", "address",
				"fax", "email", "url", "latitude", "longitude", "drid"}) {
			row.put(column, clinic.containsKey(column) ? clinic.get(column) : clinic.get(lang + column));
		}
		return List.of(row);
	}

	private static List<Map<String, String>> serviceHours(Map<String, String> query) throws IOException {
		Map<String, String> clinic = clinic(query);
		if (clinic == null) {
			return List.of();
		}
		boolean chinese = lang(query).equals("c");
		int today = LocalDate.now().getDayOfWeek().getValue() - 1;
		List<Map<String, String>> rows = new ArrayList<>();
		for (int day = 0; day < DAYS.length; day++) {
			String hours = clinic.get(DAYS[day]);
			Map<String, String> row = new LinkedHashMap<>();
			row.put("period", hours.contains(":") ? hours.replace(" ", ", ")
					: hours.isEmpty() ? "" : (chinese ? "休息" : "Closed"));
			row.put("weekday", day == today ? "Y" : "N");
			rows.add(row);
		}
		return rows;
	}

	private static String toXml(List<Map<String, String>> rows) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rows>\n");
		for (Map<String, String> row : rows) {
			xml.append("<row>");
			for (Map.Entry<String, String> field : row.entrySet()) {
				if (field.getValue() == null) {
					continue;
				}
				xml.append('<').append(field.getKey()).append('>')
						.append(field.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
						.append("</").append(field.getKey()).append('>');
			}
			xml.append("</row>\n");
		}
		return xml.append("</rows>\n").toString();
	}
}
