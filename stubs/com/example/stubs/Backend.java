// Stand-in for the company backend, which can't be had: see the class comment below.
package com.example.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the company backend (the PHP scripts under /PHPForMobile/), which can't be had:
 * a plain HTTP server on 127.0.0.1 answering each script the app calls from an in-memory H2
 * database (schema and seed in backend.sql). Every answer is a JSON object with "success".
 */
public class Backend {

	private static Backend instance;

	private final HttpServer server;
	final Connection db;

	/** Starts the backend once per JVM on a free port; later calls return the same one. */
	public static synchronized Backend start() throws Exception {
		if (instance == null) {
			instance = new Backend();
		}
		return instance;
	}

	private Backend() throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:wellcure;DATABASE_TO_UPPER=FALSE;DB_CLOSE_DELAY=-1");
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/PHPForMobile/", this::handle);
		server.start();
	}

	/** The URL the app puts in front of each script name. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/PHPForMobile/";
	}

	/** Drops all data and loads the schema and seed again. */
	public synchronized void reset() throws Exception {
		db.createStatement().execute("DROP ALL OBJECTS");
		RunScript.execute(db, Files.newBufferedReader(Paths.get("stubs/com/example/stubs/backend.sql")));
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		String script = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
		Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
		InputStream in = ex.getRequestBody();
		p.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		String answer;
		int status = 200;
		try {
			synchronized (this) {
				JSONObject json = answer(script, p);
				answer = json == null ? null : json.toString();
			}
			if (answer == null) {
				status = 404;
				answer = "{\"success\":0,\"message\":\"No such script\"}";
			}
		} catch (Exception e) {
			status = 500;
			answer = "{\"success\":0,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> p = new HashMap<String, String>();
		if (query == null || query.isEmpty()) return p;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	// The doctor columns that the app reads (DOC)
	private static final String DOC = "d.Code, d.Name, d.Speciality, d.Location, d.Clinic_Ph_No, d.Chemist,"
			+ " d.Chemist_PhNo, d.Products_Promoted, d.Invested_Doc";

	// One row per employee and day with follow-ups: the day's location and its count
	private static final String DAYS = "(SELECT Emp_Code, CAST(FollowUpDate AS DATE) vF_DATE, MIN(Location) Location,"
			+ " COUNT(*) fCount FROM followup WHERE FollowUpDate >= ? AND FollowUpDate < ? GROUP BY Emp_Code, CAST(FollowUpDate AS DATE))";

	private JSONObject answer(String script, Map<String, String> p) throws Exception {
		switch (script) {
		case "verifyemp":
			return list("emp", "SELECT Code, Name, Email, Password, EmpType, blocked FROM employee WHERE Code = ?",
					p.get("keyword"));
		case "updateEmp":
			return success(update("UPDATE employee SET Password = ? WHERE Code = ?", p.get("pwd"), p.get("keyword")) > 0);
		case "refreshHQ": {
			String code = p.get("empcode");
			String type = type(code);
			boolean admin = "ADMIN".equalsIgnoreCase(type);
			JSONObject json = employees(code);
			json.put("refreshHQ", admin ? rows("SELECT Name Location FROM location ORDER BY Name")
					: rows("SELECT Location FROM emp_location WHERE Emp_Code = ? ORDER BY Location", code));
			json.put("products", rows("SELECT Name Products FROM product ORDER BY Name"));
			return json.put("success", type == null ? 0 : 1);
		}
		case "refreshEmployees":
			return employees(p.get("empcode"));
		case "searchdoctors":
			return list("doctors", "SELECT " + DOC + " FROM doctor d WHERE d.Location = ? ORDER BY d.Code", p.get("location"));
		case "searchPatch":
			return list("patch", "SELECT pa.PatchName, d.Location, d.Name FROM patch pa JOIN doctor d ON d.Code = pa.Doc_Code"
					+ " WHERE pa.Emp_Code = ? ORDER BY pa.PatchName, d.Location, d.Name", p.get("empcode"));
		case "searchdoctorsByPatch":
			return list("doctors", "SELECT " + DOC + " FROM patch pa JOIN doctor d ON d.Code = pa.Doc_Code"
					+ " WHERE pa.PatchName = ? AND pa.Emp_Code = ? ORDER BY d.Code", p.get("patchname"), p.get("Emp_Code"));
		case "insertDoctor": {
			if (count("SELECT COUNT(*) FROM doctor WHERE UPPER(Name) = UPPER(?) AND UPPER(Location) = UPPER(?)",
					p.get("docName"), p.get("location")) > 0) {
				return new JSONObject().put("success", 2);
			}
			PreparedStatement ps = db.prepareStatement("INSERT INTO doctor(Name, Speciality, Location, Clinic_Ph_No, Chemist,"
					+ " Chemist_PhNo, Products_Promoted, Invested_Doc, Emp_Code) VALUES (?,?,?,?,?,?,?,?,?)",
					Statement.RETURN_GENERATED_KEYS);
			bind(ps, p.get("docName"), p.get("speciality"), p.get("location"), p.get("phno"), p.get("chemist"),
					p.get("chemistphno"), p.get("products"), p.get("investedDoc"), p.get("empCode"));
			ps.executeUpdate();
			ResultSet keys = ps.getGeneratedKeys();
			keys.next();
			return new JSONObject().put("success", 1).put("id", String.valueOf(keys.getInt(1)));
		}
		case "insertDoctorIntoPatch":
			return success(update("INSERT INTO patch VALUES (?, ?, ?)", p.get("patchDays"), p.get("empCode"),
					Integer.valueOf(p.get("docCode"))) > 0);
		case "searchDocInfo":
			return list("docinfo", "SELECT " + DOC + ", (SELECT MIN(PatchName) FROM patch WHERE Doc_Code = d.Code) PatchName"
					+ " FROM doctor d WHERE d.Code = ?", p.get("doc_code"));
		case "updateDoctor": {
			boolean done = update("UPDATE doctor SET Name = ?, Speciality = ?, Location = ?, Clinic_Ph_No = ?,"
					+ " Products_Promoted = ?, Chemist = ?, Chemist_PhNo = ?, Invested_Doc = ? WHERE Code = ?",
					p.get("docName"), p.get("speciality"), p.get("location"), p.get("phno"), p.get("products"),
					p.get("chemist"), p.get("chemistphno"), p.get("investedDoc"), p.get("docCode")) > 0;
			update("UPDATE patch SET PatchName = ? WHERE Doc_Code = ?", p.get("patchDays"), p.get("docCode"));
			return success(done);
		}
		case "insertFollowup":
			return success(update("INSERT INTO followup(Emp_Code, Doc_Code, Location, FollowUpDate, Remarks, GPS_Location,"
					+ " meet_chemist, rating, callWithRSM) VALUES (?,?,?,?,?,?,?,?,?)", p.get("Emp_Code"), p.get("Doc_Code"),
					p.get("Location"), Timestamp.valueOf(p.get("FollowUpDate")), p.get("Remarks"), p.get("GPS_Location"),
					p.get("meet_chemist"), p.get("rating"), p.get("callWithRSM")) > 0);
		case "datewisereport": {
			Timestamp[] m = month(p.get("Month"));
			return list("datewiseReport", "SELECT FORMATDATETIME(MIN(FollowUpDate), 'yyyy-MM-dd HH:mm') FollowUpDate,"
					+ " MIN(Location) Location, COUNT(*) Count FROM followup WHERE Emp_Code = ? AND FollowUpDate >= ?"
					+ " AND FollowUpDate < ? GROUP BY CAST(FollowUpDate AS DATE) ORDER BY 1", p.get("Emp_Code"), m[0], m[1]);
		}
		case "searchreport":
			return list("followupReport", "SELECT d.Name Doc_Name, f.Location, d.Speciality,"
					+ " FORMATDATETIME(f.FollowUpDate, 'yyyy-MM-dd HH:mm:ss') FollowUpDate, f.Remarks, f.GPS_Location"
					+ " FROM followup f JOIN doctor d ON d.Code = f.Doc_Code WHERE f.Emp_Code = ?"
					+ " AND CAST(f.FollowUpDate AS DATE) = ? ORDER BY f.FollowUpDate",
					p.get("empCode"), java.sql.Date.valueOf(p.get("followupdate")));
		case "monthlyreport": {
			Timestamp[] m = month(p.get("month"));
			return list("followupReport", "SELECT " + DOC + ", FORMATDATETIME(MAX(f.FollowUpDate), 'yyyy-MM-dd HH:mm:ss') FollowUpDate,"
					+ " MAX(f.meet_chemist) meet_chemist, ROUND(AVG(CAST(f.rating AS DOUBLE)), 1) rating, NULLIF(COUNT(f.Id), 0) callCount"
					+ " FROM patch pa JOIN doctor d ON d.Code = pa.Doc_Code LEFT JOIN followup f ON f.Doc_Code = d.Code"
					+ " AND f.Emp_Code = pa.Emp_Code AND f.FollowUpDate >= ? AND f.FollowUpDate < ? WHERE pa.Emp_Code = ?"
					+ " GROUP BY " + DOC + " ORDER BY d.Code", m[0], m[1], p.get("empCode"));
		}
		case "liveFollowupReport": {
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			Timestamp from = new Timestamp(today.getTimeInMillis());
			today.add(Calendar.DATE, 1);
			JSONObject json = list("doctors", "SELECT " + DOC + ", FORMATDATETIME(MAX(f.FollowUpDate), 'yyyy-MM-dd HH:mm:ss') FollowUpDate,"
					+ " MAX(f.meet_chemist) meet_chemist, MAX(f.rating) rating FROM patch pa JOIN doctor d ON d.Code = pa.Doc_Code"
					+ " LEFT JOIN followup f ON f.Doc_Code = d.Code AND f.Emp_Code = pa.Emp_Code AND f.FollowUpDate >= ?"
					+ " AND f.FollowUpDate < ? WHERE pa.Emp_Code = ? AND pa.PatchName = ? GROUP BY " + DOC + " ORDER BY d.Code",
					from, new Timestamp(today.getTimeInMillis()), p.get("empcode"), p.get("patchname"));
			return json.put("message", json.getInt("success") == 1 ? "Doctors of " + p.get("patchname")
					: "No doctors in " + p.get("patchname") + " on " + p.get("dayofweek"));
		}
		case "allowanceReport": {
			Timestamp[] m = month(p.get("Month"));
			return list("allowanceReport", "SELECT e.Code Emp_Code, e.Name, COALESCE(SUM(l.Allowance), 0) Tot_Allowance"
					+ " FROM employee e LEFT JOIN " + DAYS + " dy ON dy.Emp_Code = e.Code LEFT JOIN location l ON l.Name = dy.Location"
					+ " WHERE e.EmpType <> 'ADMIN' GROUP BY e.Code, e.Name ORDER BY e.Code", m[0], m[1]);
		}
		case "allowanceReportDetails": {
			Timestamp[] m = month(p.get("Month"));
			return list("allowanceReport", "SELECT e.Name, dy.Location, dy.fCount, FORMATDATETIME(dy.vF_DATE, 'yyyy-MM-dd') vF_DATE,"
					+ " l.Allowance FROM " + DAYS + " dy JOIN employee e ON e.Code = dy.Emp_Code LEFT JOIN location l"
					+ " ON l.Name = dy.Location WHERE dy.Emp_Code = ? ORDER BY dy.vF_DATE", m[0], m[1], p.get("Emp_Code"));
		}
		default:
			return null;
		}
	}

	/** The employees the caller may report on: ADMIN everyone else, an Area Manager their reps. */
	private JSONObject employees(String empCode) throws Exception {
		String type = type(empCode);
		if ("ADMIN".equalsIgnoreCase(type)) {
			return list("employees", "SELECT Code, Name FROM employee WHERE Code <> ? ORDER BY Code", empCode);
		}
		return list("employees", "SELECT Code, Name FROM employee WHERE Manager = ? ORDER BY Code", empCode);
	}

	private String type(String empCode) throws Exception {
		PreparedStatement ps = db.prepareStatement("SELECT EmpType FROM employee WHERE Code = ?");
		bind(ps, empCode);
		ResultSet rs = ps.executeQuery();
		return rs.next() ? rs.getString(1) : null;
	}

	/** "@Dec 2026" -> the first instant of that month and of the next one. */
	private static Timestamp[] month(String month) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("MMM yyyy", Locale.US).parse(month.replace("@", "").trim()));
		Timestamp from = new Timestamp(c.getTimeInMillis());
		c.add(Calendar.MONTH, 1);
		return new Timestamp[] { from, new Timestamp(c.getTimeInMillis()) };
	}

	private static JSONObject success(boolean ok) throws Exception {
		return new JSONObject().put("success", ok ? 1 : 0);
	}

	private static void bind(PreparedStatement ps, Object... args) throws Exception {
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
	}

	public int update(String sql, Object... args) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		bind(ps, args);
		return ps.executeUpdate();
	}

	public int count(String sql, Object... args) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		bind(ps, args);
		ResultSet rs = ps.executeQuery();
		rs.next();
		return rs.getInt(1);
	}

	/** Runs a query; success 1 with its rows under key, or success 0 when there are none. */
	private JSONObject list(String key, String sql, Object... args) throws Exception {
		JSONArray rows = rows(sql, args);
		return new JSONObject().put("success", rows.length() > 0 ? 1 : 0).put(key, rows);
	}

	private JSONArray rows(String sql, Object... args) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		bind(ps, args);
		ResultSet rs = ps.executeQuery();
		ResultSetMetaData md = rs.getMetaData();
		JSONArray rows = new JSONArray();
		while (rs.next()) {
			JSONObject row = new JSONObject();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				Object v = rs.getObject(i);
				row.put(md.getColumnLabel(i), v == null ? JSONObject.NULL : String.valueOf(v));
			}
			rows.put(row);
		}
		return rows;
	}
}
