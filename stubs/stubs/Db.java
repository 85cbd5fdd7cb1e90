/*
 * Storage of the lending server stand-in: an in-memory H2 database holding all of the app's data,
 * created and seeded at start, with small query helpers for the tag handlers.
 */
package stubs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Db {

	/** The seeded admin's login (README). */
	public static final String ADMIN_MOBILE = "09170000001";
	public static final String ADMIN_PASSWORD = "admin123";

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	private static final DateTimeFormatter LOOSE_DAY = DateTimeFormatter.ofPattern("d-M-yyyy");

	private static final String[] SCHEMA = {
		"CREATE TABLE employee (EmpID INT AUTO_INCREMENT PRIMARY KEY, Name VARCHAR(100), Password VARCHAR(100),"
			+ " Gender VARCHAR(10), DOB VARCHAR(20), Salary BIGINT, Designation VARCHAR(100), Address VARCHAR(255),"
			+ " Mobile VARCHAR(20) UNIQUE, Email VARCHAR(100), JoiningDate DATE, WorkingRegion VARCHAR(100),"
			+ " UserType VARCHAR(1))",
		"CREATE TABLE client (ClntID INT AUTO_INCREMENT PRIMARY KEY, EmpID INT, FirstName VARCHAR(100),"
			+ " MiddleName VARCHAR(100), LastName VARCHAR(100), Gender VARCHAR(10), DOB VARCHAR(20),"
			+ " Address VARCHAR(255), Region VARCHAR(100), Mobile VARCHAR(20), Email VARCHAR(100),"
			+ " PanCardNo VARCHAR(50), AccountNo VARCHAR(50), Occupation VARCHAR(100), ReferenceBy VARCHAR(100),"
			+ " Assets VARCHAR(255), Status VARCHAR(10) DEFAULT 'Normal', m1 VARCHAR(20), m2 VARCHAR(20),"
			+ " m3 VARCHAR(20), RegisteredAt TIMESTAMP DEFAULT CURRENT_TIMESTAMP)",
		"CREATE TABLE service (LoanID INT AUTO_INCREMENT PRIMARY KEY, ClntID INT, EmpID INT, SrvName VARCHAR(100),"
			+ " SrvDetail VARCHAR(255), LoanDuration INT, LoanAmount BIGINT, LoanDate DATE, LoanTime VARCHAR(20),"
			+ " isApproved INT, smsStatus INT DEFAULT 0, RelaxDays INT DEFAULT 0, isClosed INT DEFAULT 0)",
		"CREATE TABLE deposit (DepositID INT AUTO_INCREMENT PRIMARY KEY, LoanID INT, EmpID INT,"
			+ " DepositAmount BIGINT, DepositDate DATE, EntryDate DATE, DepositTime VARCHAR(20),"
			+ " isPresent VARCHAR(10), smsStatus INT DEFAULT 0, days INT, InstallmentType VARCHAR(20))",
		"CREATE TABLE extra_amount (ExtraID INT AUTO_INCREMENT PRIMARY KEY, LoanID INT, EAmount BIGINT,"
			+ " Description VARCHAR(255), Datetm TIMESTAMP DEFAULT CURRENT_TIMESTAMP)",
		"CREATE TABLE attendance (EmpID INT, AttDate DATE, PRIMARY KEY (EmpID, AttDate))",
		"CREATE TABLE salary_ledger (EntryID INT AUTO_INCREMENT PRIMARY KEY, EmpID INT, EntryDate DATE,"
			+ " Credit BIGINT DEFAULT 0, Debit BIGINT DEFAULT 0)",
		"CREATE TABLE birthday_sms (ClntID INT, SmsDate DATE, PRIMARY KEY (ClntID, SmsDate))",
		"CREATE TABLE alert_message (MsgID INT AUTO_INCREMENT PRIMARY KEY, msg VARCHAR(500))",
	};

	/** SQL for a service s: the sum of its deposits, 0 when there are none. */
	public static final String DEPOSITS = "COALESCE((SELECT SUM(d.DepositAmount) FROM deposit d WHERE d.LoanID = s.LoanID), 0)";
	/** SQL for a service s: the sum of its extra amounts, 0 when there are none. */
	public static final String EXTRAS = "COALESCE((SELECT SUM(e.EAmount) FROM extra_amount e WHERE e.LoanID = s.LoanID), 0)";
	/** SQL for a service s: the loan plus its extras, less its deposits. */
	public static final String DUE = "(s.LoanAmount + " + EXTRAS + " - " + DEPOSITS + ")";
	/** SQL for a service s that is still running: not closed and not paid up. */
	public static final String OPEN = "(s.isClosed = 0 AND " + DUE + " > 0)";
	/** SQL for a client c who has services and has finished all of them. */
	public static final String FINISHED = "(EXISTS (SELECT 1 FROM service s WHERE s.ClntID = c.ClntID)"
			+ " AND NOT EXISTS (SELECT 1 FROM service s WHERE s.ClntID = c.ClntID AND " + OPEN + "))";

	private static Connection conn;

	static synchronized Connection conn() throws Exception {
		if (conn == null) {
			conn = DriverManager.getConnection("jdbc:h2:mem:rslending;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;"
					+ "CASE_INSENSITIVE_IDENTIFIERS=TRUE", "sa", "");
		}
		return conn;
	}

	/** Drops all data, creates the schema and seeds the admin and the alert message. */
	public static synchronized void reset() throws Exception {
		try (Statement st = conn().createStatement()) {
			st.execute("DROP ALL OBJECTS");
			for (String sql : SCHEMA) st.execute(sql);
		}
		update("INSERT INTO employee (Name, Password, Gender, DOB, Salary, Designation, Address, Mobile, Email,"
				+ " JoiningDate, WorkingRegion, UserType) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
				"Admin", ADMIN_PASSWORD, "Male", "01-01-1980", 0, "Admin", "Head Office", ADMIN_MOBILE,
				"admin@rslending.example", LocalDate.now(), "HEAD OFFICE", "A");
		update("INSERT INTO alert_message (msg) VALUES (?)", "Collect all dues before 5 PM.");
	}

	private static PreparedStatement prepare(String sql, Object... args) throws Exception {
		PreparedStatement ps = conn().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
		return ps;
	}

	/** Runs an insert, update or delete; returns the generated key of an insert, else the row count. */
	public static synchronized int update(String sql, Object... args) throws Exception {
		try (PreparedStatement ps = prepare(sql, args)) {
			int n = ps.executeUpdate();
			if (sql.trim().toUpperCase().startsWith("INSERT")) {
				try (ResultSet keys = ps.getGeneratedKeys()) {
					if (keys.next()) return keys.getInt(1);
				}
			}
			return n;
		}
	}

	public static synchronized List<Map<String, Object>> query(String sql, Object... args) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int c = 1; c <= md.getColumnCount(); c++) row.put(md.getColumnLabel(c), rs.getObject(c));
				rows.add(row);
			}
		}
		return rows;
	}

	public static Map<String, Object> one(String sql, Object... args) throws Exception {
		List<Map<String, Object>> rows = query(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** A row as JSON: dates as dd-MM-yyyy, SQL NULL as JSON null. */
	public static JSONObject json(Map<String, Object> row) throws Exception {
		JSONObject o = new JSONObject();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			Object v = e.getValue();
			if (v instanceof java.sql.Date) v = ((java.sql.Date) v).toLocalDate().format(DAY);
			else if (v instanceof LocalDate) v = ((LocalDate) v).format(DAY);
			else if (v instanceof java.sql.Timestamp) v = v.toString().substring(0, 19);
			else if (v instanceof java.time.LocalDateTime) v = v.toString().replace('T', ' ');
			o.put(e.getKey(), v == null ? JSONObject.NULL : v);
		}
		return o;
	}

	public static JSONArray json(List<Map<String, Object>> rows) throws Exception {
		JSONArray a = new JSONArray();
		for (Map<String, Object> row : rows) a.put(json(row));
		return a;
	}

	/** Parses the app's date texts, "dd-MM-yyyy" or "d-M-yyyy " (picker output, trailing space). */
	public static LocalDate date(String text) {
		return LocalDate.parse(text.trim(), LOOSE_DAY);
	}

	/** Parses an integer amount; anything else is refused with the given message. */
	public static long amount(String text, String msg) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(msg);
		}
	}
}
