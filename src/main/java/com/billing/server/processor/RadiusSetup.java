/*
 * Server settings built from a resource bundle or from properties text, with every key and value
 * trimmed and stored through the inherited setValue. The main instance also opens the connection
 * pool and loads module 0 and then its own processor.mid from the database.
 */
package com.billing.server.processor;

import seltevo.billing.server.util.DefaultServerSetup;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class RadiusSetup extends DefaultServerSetup {
	public static int RESOURCE_MODE = 0;
	public static int STRING_MODE = 1;

	// LimitChecker
	private LC_LimitChecker limitChecker = null;

	private String _module;
	private int _mid = -1;

	/**
	 * mode picks how setupStr is read: RESOURCE_MODE treats it as a bundle name and STRING_MODE as
	 * properties text; any other mode leaves rb null, so nothing is loaded.
	 */
	public RadiusSetup(String setupStr, int mode, boolean isMain) {
		ResourceBundle rb = null;
		try {
			if (mode == RESOURCE_MODE) {
				rb = ResourceBundle.getBundle(setupStr);
			} else if (mode == STRING_MODE) {
				// The text is turned into UTF-8 bytes, the charset PropertyResourceBundle reads first.
				rb = new PropertyResourceBundle(new ByteArrayInputStream(setupStr.getBytes("UTF-8")));
			}
			loadBundle(rb);
			if (isMain) {
				initConnectionPool();
				Connection con = getDBConnectionFromPool();
				try {
					_mid = getIntValue("processor.mid", -1);
					// A missing or negative processor.mid ends the process.
					if (_mid < 0) {
						System.out.println("ERROR: No processor.mid defined!");
						System.exit(1);
					} else {
						// Module 0 is loaded first, then this module's own id.
						loadModuleSetup(con, 0);
						loadModuleSetup(con, getModuleId());
					}
				} finally {
					// The borrowed connection goes back to the pool even when loading throws.
					returnConToPool(con);
				}
			}
		} catch (Exception ex) {
			// Errors are only printed, so the object can exist half loaded with _mid still -1.
			ex.printStackTrace();
		}
	}

	public int getModuleId() {
		return _mid;
	}

	public void setModule(String value) {
		_module = value;
	}

	public String getModule() {
		return _module;
	}

	private void loadBundle(ResourceBundle rb) {
		if (rb != null) {
			Enumeration en = rb.getKeys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				String value = (String) rb.getObject(key);
				setValue(key.trim(), value.trim());
			}

		}
	}

	public int getInt(String key, int default_value) {
		return getIntValue(key, default_value);
	}

	public void setLimitChecker(LC_LimitChecker value) {
		limitChecker = value;
	}

	public LC_LimitChecker getLimitChecker() {
		return limitChecker;
	}
}
