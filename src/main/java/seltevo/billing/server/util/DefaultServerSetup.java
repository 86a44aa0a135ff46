/*
 * Keeps a server process's settings as string pairs and hands out JDBC connections from a stack of
 * idle ones. initConnectionPool must run after the db.* keys are set and before any
 * getDBConnectionFromPool, because it loads the driver class and copies url, user and password
 * into the fields each new connection uses. A connection taken out leaves the pool and comes back
 * only through returnConToPool. loadModuleSetup lays a module's stored configuration over the
 * current values.
 */
package seltevo.billing.server.util;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Settings of a server process and its pool of database connections.
 * The pool is made from the keys db.driver, db.url, db.user and db.password.
 */
public class DefaultServerSetup {
	/**
	 * A later setValue for the same key replaces the earlier value; Hashtable accepts no null key
	 * or value and throws NullPointerException instead.
	 */
	private Hashtable values = new Hashtable();

	// Idle connections
	private Vector pool = new Vector();
	private String url;
	private String user;
	private String password;

	public void setValue(String key, String value) {
		values.put(key, value);
	}

	public String getStringValue(String key, String default_value) {
		String value = (String) values.get(key);
		return value == null ? default_value : value;
	}

	/**
	 * A missing or non-numeric value gives default_value.
	 */
	public int getIntValue(String key, int default_value) {
		try {
			// With a null default a missing key yields null, and parseInt(null) throws
			// NumberFormatException, so a missing key ends in the same default as a non-numeric
			// one.
			return Integer.parseInt(getStringValue(key, null));
		} catch (NumberFormatException ex) {
			return default_value;
		}
	}

	public void initConnectionPool() throws Exception {
		String driver = getStringValue("db.driver", null);
		if (driver != null) {
			Class.forName(driver);
		}
		url = getStringValue("db.url", null);
		user = getStringValue("db.user", null);
		password = getStringValue("db.password", null);
	}

	public synchronized Connection getDBConnectionFromPool() throws Exception {
		if (pool.isEmpty()) {
			return DriverManager.getConnection(url, user, password);
		}
		// Takes the most recently returned connection, so idle connections are reused last in,
		// first out.
		return (Connection) pool.remove(pool.size() - 1);
	}

	public synchronized void returnConToPool(Connection con) {
		if (con != null) {
			pool.add(con);
		}
	}

	/**
	 * Merges the key=value lines of module mid's active configuration into the settings.
	 */
	public void loadModuleSetup(Connection con, int mid) throws Exception {
		PreparedStatement ps = con.prepareStatement("SELECT config FROM module_config WHERE mid=? AND active=1");
		ps.setInt(1, mid);
		ResultSet rs = ps.executeQuery();
		// Only the first active row is read; with none, the settings stay unchanged.
		if (rs.next()) {
			Properties config = new Properties();
			config.load(new StringReader(rs.getString(1)));
			Enumeration en = config.propertyNames();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				// Properties.load drops the spaces before a value but keeps trailing ones, which
				// trim removes, so "nas.title = Сервер доступа  " stores "Сервер доступа".
				setValue(key, config.getProperty(key).trim());
			}
		}
		rs.close();
		ps.close();
	}
}
