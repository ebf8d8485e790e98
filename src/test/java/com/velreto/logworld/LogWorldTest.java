/*
 * Runs the plug-in end to end: run prepares config files in a temporary plugins folder, starts a
 * fresh StandInServer, plays lines and returns the console output, which tests check along with
 * the log file or database rows. The folder persists across run calls within one test.
 * useIsLoggedToMySQL needs a local MySQL server with a logworld database and user.
 */
package com.velreto.logworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Enables the plug-in from target/classes in the stand-in server and plays console lines. */
public class LogWorldTest {
	/**
	 * The notice expected for CLICK: Steve using TNT in world 'world' at 1 2 -3.
	 */
	private static final String TOLD = "[LogWorld] 'Steve' has used / placed some 'TNT' in world 'world' at X : '1' Y : '2' Z : '-3' !";
	/**
	 * A fourth word makes StandInServer join Op as an operator; Steve then right-clicks a block
	 * holding TNT.
	 */
	private static final String[] CLICK = {"join Op world op", "join Steve world", "click Steve TNT RIGHT_CLICK_BLOCK 1 2 -3"};

	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	/**
	 * LogWorld is the data folder StandInServer derives from plugin.yml's name; file("") is that
	 * folder.
	 */
	private File file(String name){
		return new File(plugins.getRoot(), "LogWorld/" + name);
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()));
	}

	/**
	 * A null config keeps any existing config.yml; mysql.yml is always rewritten. Player messages
	 * appear tagged "[to name]".
	 */
	private String run(String config, String mysql, String... lines) throws Exception {
		file("").mkdirs();
		if(config != null){
			Files.write(file("config.yml").toPath(), config.getBytes());
		}
		Files.write(file("mysql.yml").toPath(), mysql.getBytes());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The constructor makes this the server Bukkit.getServer returns, replacing one from an
		// earlier run.
		StandInServer server = new StandInServer(plugins.getRoot(), new PrintStream(out, true, "UTF-8"));
		server.load(new File("target/classes"));
		for(String line : lines){
			server.command(line);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void enableWritesDefaultsAndReadsEdits() throws Exception {
		run(null, "");
		// Expects the header after Config's "# " prefix, the default keys in order, and three
		// Items entries set to true.
		assertTrue(read("config.yml").matches("(?s)# #{53} #\n.*\nUseMySQL: false\nListenRightClick: true\nTellOps: true\nTellConsole: true\nItems:\n(  (TNT|FLINT_AND_STEEL|LAVA_BUCKET): true\n){3}"));
		String console = run("TellOps: false\nItems:\n  NO_SUCH_ITEM: true\n", "");
		assertTrue(console.contains("[LogWorld] The material 'NO_SUCH_ITEM' was not found. It has been removed."));
		assertTrue(read("config.yml").contains("\nTellOps: false\n"));
	}

	@Test
	public void forbiddenItemIsCancelled() throws Exception {
		String console = run("Items:\n  TNT: false\n", "", CLICK);
		assertTrue(console.contains("[to Steve] \u00A7c[LogWorld] You can't use / place this item !\n"));
		assertTrue(console.endsWith("Click cancelled\n"));
	}

	@Test
	public void opsAndConsoleAreTold() throws Exception {
		String console = run("", "", CLICK);
		// Ops are told before the console, and an allowed item leaves the click uncancelled.
		assertTrue(console.endsWith("[to Op] \u00A7c" + TOLD + "\n\u00A7c" + TOLD + "\u001B[0m\nClick not cancelled\n"));
		assertFalse(run("TellOps: false\nTellConsole: false\n", "", CLICK).contains(TOLD));
	}

	@Test
	public void useIsLoggedToFile() throws Exception {
		run("", "", CLICK);
		// The timestamp is matched only by digit shape, since it is the time of the run.
		assertTrue(read("LogWorld v1.0.log").matches("LogWorld v1.0 Logs :\n\\[MM-DD-YYYY HH:MM:SS\\] \\[Player\\] \\[World\\] \\[Location\\] \\[Action\\] \\[Item\\]\n-+\n"
				+ "\\[\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d\\] \\[Steve\\] \\[world\\] \\[X : 1 Y : 2 Z : -3\\] \\[Has used / placed\\] \\[TNT\\]\n"));
	}

	@Test
	public void useIsLoggedToMySQL() throws Exception {
		try(Connection con = DriverManager.getConnection("jdbc:mysql://localhost/logworld", "logworld", "logworld")){
			// Dropping the table first lets the checks below see only this run's row.
			con.createStatement().execute("DROP TABLE IF EXISTS LogWorld_logs");
			run("UseMySQL: true\n", "MySQL_DataBase: logworld\nMySQL_User: logworld\nMySQL_Password: logworld\n", CLICK);
			ResultSet row = con.createStatement().executeQuery("SELECT CONCAT_WS('|', Player, World, Location, Action, ItemID) FROM LogWorld_logs");
			assertTrue(row.next());
			assertEquals("Steve|world|X : 1 Y : 2 Z : -3|Has used|TNT", row.getString(1));
			assertFalse(row.next());
		}
		assertFalse(file("LogWorld v1.0.log").exists());
	}

	@Test
	public void ignoredClicks() throws Exception {
		// None of these should log: Steve has logworld.bypass, Alex holds AIR, then left-clicks;
		// the second run turns ListenRightClick off.
		String console = run("", "", "join Steve world", "perm Steve logworld.bypass", "click Steve TNT RIGHT_CLICK_BLOCK 1 2 3",
				"join Alex world", "click Alex AIR RIGHT_CLICK_BLOCK 1 2 3", "click Alex TNT LEFT_CLICK_BLOCK 1 2 3");
		console += run("ListenRightClick: false\n", "", CLICK);
		assertFalse(console.contains("has used"));
	}

	@Test
	public void unreachableMySQLDisablesPlugin() throws Exception {
		// Assumes nothing listens on port 1, so the plug-in is disabled and the click stays
		// uncancelled.
		String console = run("UseMySQL: true\n", "MySQL_Port: 1\n", CLICK);
		assertTrue(console.contains("Disabled LogWorld\nClick not cancelled"));
	}
}
