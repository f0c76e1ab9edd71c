/*
 * Runs the WorldReport plugin end to end: each test builds a ConsoleServer that loads and enables
 * the plugin, feeds it typed lines, and compares the printed lines, the logged messages and the
 * rows of the `reports` table. start drops the table and attaches a log handler before the server
 * exists, and stop disables the plugin before closing the test's own connection.
 */
package main;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.ConsoleServer;

/** The plug-in's jobs, run on the console server against the local database that .ci/run prepares. */
class WorldReportTest {
	/**
	 * Tests compare whole printed lines, so these texts must match the plugin's messages exactly;
	 * REFUSED is expected both for non-operators and for the console.
	 */
	private static final String SYNTAX = "Error while executing the command, check the syntaxis.";
	private static final String REFUSED = "You dont have permissions or you are Console.";

	/**
	 * A fresh folder per test, so saveDefaultConfig copies config.yml anew each time.
	 */
	@TempDir Path plugins;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final List<String> log = new ArrayList<>();
	/**
	 * The stub JavaPlugin logs through the logger named by plugin.yml, so with the name
	 * WorldReport the plugin's messages land in log.
	 */
	private final Handler logHandler = new Handler() {
		public void publish(LogRecord record) { log.add(record.getMessage()); }
		public void flush() {}
		public void close() {}
	};
	private Connection db;
	private ConsoleServer server;

	@BeforeEach
	void start() throws Exception {
		db = DriverManager.getConnection("jdbc:mysql://localhost:3306/worldreport", "worldreport", "worldreport");
		// Dropping the table makes every test start empty, with report IDs counting from 1.
		db.createStatement().executeUpdate("DROP TABLE IF EXISTS `reports`");
		// Attached before the server is built, because the ConsoleServer constructor calls
		// onEnable, which logs.
		Logger.getLogger("WorldReport").addHandler(logHandler);
		server = new ConsoleServer(plugins, new PrintStream(out, true, UTF_8));
		// alice stands at 10.7 64 -5.2 so the stored block spot differs from her exact spot; only
		// bob is made an operator.
		run("join alice world 10.7 64 -5.2", "join bob world 0 70 0", "join carol world 0 70 0", "op bob");
	}

	@AfterEach
	void stop() throws Exception {
		// Loggers are global, so the handler must be removed or later tests would add a second
		// one.
		server.disablePlugin(server.plugin);
		Logger.getLogger("WorldReport").removeHandler(logHandler);
		db.close();
	}

	/** The lines that the given input prints. */
	private List<String> run(String... lines) {
		// Resetting keeps only this call's output; each message prints as one line "[name] text".
		out.reset();
		for (String line : lines) server.handle(line);
		return out.toString(UTF_8).lines().toList();
	}

	/** The reports table, a row a line: ID|Name|Report|Location|Date|Status. */
	private List<String> rows() throws SQLException {
		List<String> rows = new ArrayList<>();
		ResultSet rs = db.createStatement().executeQuery("SELECT * FROM `reports` ORDER BY `ID`");
		while (rs.next()) {
			rows.add(rs.getInt(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "|" + rs.getString(5) + "|" + rs.getString(6));
		}
		return rows;
	}

	private String dateOf(int ID) throws SQLException {
		// The plugin sets the date when a report is stored, so expected lines read it back rather
		// than predict it.
		ResultSet rs = db.createStatement().executeQuery("SELECT `Date` FROM `reports` WHERE `ID`=" + ID);
		rs.next();
		return rs.getString(1);
	}

	@Test
	void enableSavesConfigAndCreatesTableElseEndsDisabled() throws Exception {
		Path config = plugins.resolve("WorldReport/config.yml");
		assertTrue(Files.readString(config).contains("database: worldreport"));
		assertEquals(List.of(), rows());
		assertTrue(log.contains("WorldReport version 1.0 enabled."));

		// The same plugins folder is reused, so the edited config.yml survives and the test
		// expects the plugin to end disabled when it cannot connect.
		server.disablePlugin(server.plugin);
		Files.writeString(config, Files.readString(config).replace("password: worldreport", "password: wrong"));
		server = new ConsoleServer(plugins, new PrintStream(out, true, UTF_8));
		assertEquals(List.of("[console] WorldReport is disabled."), run("/check"));
	}

	@Test
	void disableClosesTheConnection() {
		server.disablePlugin(server.plugin);
		// After disable, reading through the plugin's closed connection must throw.
		assertThrows(SQLException.class, () -> ((WorldReport) server.plugin).mysql.getReports());
	}

	@Test
	void reportStoresTheSpotAndTellsOperators() throws Exception {
		assertEquals(List.of("[alice] Your report has been succesfully sended.", "[bob] A new report has been sent."),
				run("alice /report the bridge is broken"));
		List<String> rows = rows();
		assertEquals(1, rows.size());
		// The spot is floored to the block: 10.7 becomes 10.0 and -5.2 becomes -6.0.
		assertTrue(rows.get(0).matches("1\\|alice\\|the bridge is broken\\|10\\.0,64\\.0,-6\\.0,world\\|\\d\\d/\\d\\d \\d\\d:\\d\\d\\|Unchecked"), rows.get(0));

		// An empty report and the console's report are refused, so the table still holds one row.
		assertEquals(List.of("[alice] Please, write the report.", "[console] " + REFUSED), run("alice /report", "/report lava"));
		assertEquals(1, rows().size());
	}

	@Test
	void checkListsTheReportsToOperatorsOnly() throws Exception {
		assertEquals(List.of("[bob] There are no unresolved reports."), run("bob /check"));
		run("alice /report the bridge is broken", "carol /report lava");
		assertEquals(List.of("[bob] [1] Unchecked - alice | world " + dateOf(1) + " | the bridge is broken",
				"[bob] [2] Unchecked - carol | world " + dateOf(2) + " | lava"), run("bob /check"));
		assertEquals(List.of("[alice] " + REFUSED, "[console] " + REFUSED), run("alice /check", "/check"));
	}

	@Test
	void checkIdShowsOneReport() throws Exception {
		run("alice /report the bridge is broken");
		// A non-numeric ID gives the database message, while two arguments give the syntax
		// message.
		assertEquals(List.of("[bob] [1] Unchecked - alice | world " + dateOf(1) + " | the bridge is broken",
				"[bob] That report doesn't exist.",
				"[bob] Could not get the report from the database.",
				"[bob] " + SYNTAX), run("bob /check 1", "bob /check 2", "bob /check x", "bob /check 1 2"));
	}

	@Test
	void statusStoresItOrDeletesResolvedReports() throws Exception {
		run("alice /report one", "alice /report two");
		assertEquals(List.of("[bob] The report has been sucessfully set to Checked status."), run("bob /status 1 Checked"));
		assertTrue(rows().get(0).endsWith("|Checked"), rows().get(0));
		// The status is matched regardless of case; deleting row 1 leaves row 2 with its ID.
		assertEquals(List.of("[bob] The report has been sucessfully deleted due to resolved status."), run("bob /status 1 ReSolved"));
		assertEquals(1, rows().size());
		assertTrue(rows().get(0).startsWith("2|alice|two|"));

		// Deleting the last report resets the ID counter, so the next report gets ID 1.
		assertEquals(List.of("[bob] The last resport has been deleted, rowcount of reports set to 0 now."), run("bob /status 2 resolved"));
		run("alice /report three");
		assertTrue(rows().get(0).startsWith("1|alice|three|"));
		assertEquals(List.of("[bob] That value is not an ID number.", "[bob] " + SYNTAX), run("bob /status x Checked", "bob /status 1"));
	}

	@Test
	void goTeleportsToTheReport() throws Exception {
		run("alice /report the bridge is broken");
		assertEquals(List.of("[bob] You have been teleport to the 1\u00ba report location.",
				"[bob] Introduce the report ID.",
				"[bob] An error has ocurred, check the parameters or if that report exists."), run("bob /go 1", "bob /go", "bob /go 2"));
		Player bob = server.getOnlinePlayers().stream().filter(p -> p.getName().equals("bob")).findFirst().get();
		// bob lands on the stored block spot, not on alice's exact position.
		assertEquals(new Location(server.getWorld("world"), 10, 64, -6), bob.getLocation());
	}
}
