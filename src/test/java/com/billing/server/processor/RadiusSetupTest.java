/*
 * Checks how RadiusSetup builds its settings: from a resource bundle in RESOURCE_MODE, from
 * key=value text in STRING_MODE, and, as the main process, with module configurations from the
 * database that RadiusSetupExample.startDatabase fills merged on top. The last two tests cover
 * failing cases: the radius-nodb bundle as main process still gives its own values and writes a
 * report to standard error, and radius-nomid ends a child JVM with exit code 1.
 */
package com.billing.server.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;

import org.junit.Test;

public class RadiusSetupTest {

	@Test
	public void resourceModeTrimsBundle() {
		RadiusSetup setup = new RadiusSetup("radius-example", RadiusSetup.RESOURCE_MODE, false);
		assertEquals(1812, setup.getInt("radius.port", 0));
		assertEquals(7, setup.getInt("no.such.key", 7));
		// Built without the main-process flag, the setup reports module id -1.
		assertEquals(-1, setup.getModuleId());
	}

	@Test
	public void stringModeKeepsCyrillic() {
		RadiusSetup setup = new RadiusSetup("nas.title = Сервер доступа  \n", RadiusSetup.STRING_MODE, false);
		// The spaces around the value are trimmed and the Cyrillic text is kept as is.
		assertEquals("Сервер доступа", setup.getStringValue("nas.title", null));
	}

	@Test
	public void mainProcessMergesModuleConfigs() throws Exception {
		RadiusSetupExample.startDatabase();
		// Sessions are counted before the setup is built so the check at the end can see how many
		// connections the setup opened in all.
		int open = sessions();
		RadiusSetup setup = new RadiusSetup("radius-example", RadiusSetup.RESOURCE_MODE, true);
		// The module id is the value the example prints as processor.mid.
		assertEquals(5, setup.getModuleId());
		// acct.interval=60 appears only in module 0's active row, so merging module 5 afterwards
		// leaves it; module 5's inactive row with session.timeout=1 is not read.
		assertEquals(60, setup.getInt("acct.interval", 0));
		// module 5's active configuration wins over module 0 and the bundle
		assertEquals(7200, setup.getInt("session.timeout", 0));
		// the pool hands back the connection it was given, so no new one is opened
		setup.getDBConnectionFromPool();
		assertEquals(open + 1, sessions());
	}

	@Test
	public void missingDatabaseKeepsBundle() {
		PrintStream err = System.err;
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		// Standard error is captured to check the report; finally restores it even when the
		// constructor throws.
		System.setErr(new PrintStream(report));
		RadiusSetup setup;
		try {
			setup = new RadiusSetup("radius-nodb", RadiusSetup.RESOURCE_MODE, true);
		} finally {
			System.setErr(err);
		}
		assertTrue(report.toString().contains("nodb"));
		assertEquals(1812, setup.getInt("radius.port", 0));
		assertEquals(-1, setup.getModuleId());
	}

	@Test
	public void missingMidEndsProcess() throws Exception {
		// The example runs in a child JVM with this classpath, because the missing processor.mid
		// ends the process; redirectErrorStream lets the error text be read from the one output
		// stream.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), RadiusSetupExample.class.getName(), "radius-nomid")
			.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(1, p.waitFor());
		assertTrue(out, out.contains("ERROR: No processor.mid defined!"));
	}

	private static int sessions() throws Exception {
		// Counts every session of the in-memory H2 database, the example's own connection
		// included.
		ResultSet rs = RadiusSetupExample.db.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
		rs.next();
		return rs.getInt(1);
	}
}
