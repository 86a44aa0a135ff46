/*
 * Builds a lookup by name of the directories the module config lists, initialising each with the
 * setup data and module id before storing it. A directory whose setup throws is printed and left
 * out, so getDirectory returns null for it, as for an unknown name; a later directory with the
 * same name replaces an earlier one.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.SetupData;

import java.util.Hashtable;
import java.util.Vector;

public class DirectoriesManager
{
  private Hashtable directories;
  private ModuleTariffConfig mtc;
  private SetupData setup;
  
  public DirectoriesManager(SetupData setup, ModuleTariffConfig mtc, int mid)
  {
    directories = new Hashtable();

    this.mtc = mtc;
    this.setup = setup;

    initDirs(mid);
  }
  
  private void initDirs(int mid)
  {
    Vector dirs = mtc.getDirectories();
    for (int i = 0; i < dirs.size(); i++)
    {
      try
      {
        Directory dir = (Directory)dirs.get(i);
        dir.init(setup, mid);
        directories.put(dir.getName(), dir);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }
  
  public Directory getDirectory(String name)
  {
    return (Directory)directories.get(name);
  }
}
