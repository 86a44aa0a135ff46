package com.billing.server.processor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/**
 * README example: starts the embedded database with the configurations of module 0 and processor 5,
 * then builds a RadiusSetup from the bundle named by args[0], first from the bundle alone, then as the main process.
 */
public class RadiusSetupExample {
	/**
	 * Shared with RadiusSetupTest, which also counts sessions on this connection.
	 */
	static Connection db;

	public static void main(String[] args) throws Exception {
		String bundle = args.length > 0 ? args[0] : "radius-example";
		startDatabase();
		print("bundle", new RadiusSetup(bundle, RadiusSetup.RESOURCE_MODE, false));
		print("main", new RadiusSetup(bundle, RadiusSetup.RESOURCE_MODE, true));
	}

	static void print(String title, RadiusSetup setup) {
		System.out.println(title + ": processor.mid=" + setup.getModuleId()
			+ " radius.port=" + setup.getInt("radius.port", 0)
			+ " nas.title=" + setup.getStringValue("nas.title", null)
			+ " session.timeout=" + setup.getInt("session.timeout", 0)
			+ " acct.interval=" + setup.getInt("acct.interval", 0));
	}

	/**
	 * The database lives as long as this connection, so for the whole JVM.
	 */
	static synchronized void startDatabase() throws Exception {
		// Called from both main and RadiusSetupTest. The schema and rows are created once per JVM,
		// so the same ids are never inserted twice.
		if (db == null) {
			db = DriverManager.getConnection("jdbc:h2:mem:radius", "sa", "");
			db.createStatement().execute("RUNSCRIPT FROM 'classpath:/seltevo/billing/server/util/schema.sql'");
			// Module 0 supplies acct.interval=60. Module 5 has an inactive row (timeout 1) and an
			// active one (7200). Only the active row should win.
			addConfig(1, 0, 1, "acct.interval=60\nsession.timeout=3600");
			addConfig(2, 5, 0, "session.timeout=1");
			addConfig(3, 5, 1, "session.timeout=7200");
		}
	}

	private static void addConfig(int id, int mid, int active, String config) throws Exception {
		PreparedStatement ps = db.prepareStatement("INSERT INTO module_config (id, mid, active, config) VALUES (?, ?, ?, ?)");
		ps.setInt(1, id);
		ps.setInt(2, mid);
		ps.setInt(3, active);
		ps.setString(4, config);
		ps.executeUpdate();
		ps.close();
	}
}
