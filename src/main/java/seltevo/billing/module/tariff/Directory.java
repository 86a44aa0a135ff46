/*
 * Named list pairing int codes with string values, read and extended by tariff nodes;
 * DestTariffTreeNode treats a negative getCode result as a value not yet present.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.SetupData;

import java.util.Vector;

public interface Directory
{
  public void init(SetupData setup, int mid);
  public String getValue(int key);
  public int addValue(String value);
  public void removeValue(int key);
  public void renameValue(int key, String value);
  public Vector getItems();
  public void setName(String value);
  public String getName();
  public int getCode(String value);
}
