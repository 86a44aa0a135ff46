/*
 * Copies each entry of the named resource bundle into this Hashtable, skipping keys that start
 * with "db.server.". It then stores the result of DBInfo.parseDBInfo on the same bundle under
 * "dbInfo", and getString reads entries back with a fallback.
 */
package seltevo.billing.module.common;

import seltevo.billing.module.admin.DBInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

@SuppressWarnings("serial")
public class SetupData extends Hashtable {
  
  public SetupData(String bundleName) {
    ResourceBundle rb = ResourceBundle.getBundle(bundleName);
    Enumeration en = rb.getKeys();
    while (en.hasMoreElements()) {
      String key = (String) en.nextElement();
      if (key.startsWith("db.server.")) {
        continue;
      }
      String value = rb.getString(key);
      put(key, value);
    }
    put("dbInfo", DBInfo.parseDBInfo(rb));
  }
  
  /**
   * Returns defaultValue for a null or absent key; a present key's value is cast to String.
   */
  public String getString(String key, String defaultValue) {
    return key != null && containsKey(key) ? (String)get(key) : defaultValue;
  }
  
}
