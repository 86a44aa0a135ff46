package seltevo.billing.module.tariff;

/**
 * Справочник направлений модуля: the "destinations" directory of the module tariff config, a
 * table of id/value pairs per module.
 */
public class DestinationsDirectory extends TableDirectory
{
  protected String getTableName(int mid)
  {
    // There is one table per module, e.g. "destinations_3" for mid 3.
    return "destinations_" + mid;
  }
}
