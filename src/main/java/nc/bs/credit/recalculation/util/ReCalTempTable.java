package nc.bs.credit.recalculation.util;

import nc.impl.pubapp.pattern.database.TempTable;

/**
 * 信用重算临时表
 */
public class ReCalTempTable {

  /** The dimension keys of an occupation row, in the order the recalculation SQL writes them. */
  static final String[] KEYS = new String[] {
    "pk_group", "pk_org", "climittypeid", "cprodlineid", "vtrantypecode", "cchanneltypeid",
    "csaleorgid", "cdeptid", "cemployeeid", "ccustomerid", "corigcurrencyid"
  };

  static final String[] AMOUNTS = new String[] {
    "nmny", "nestarmny", "narmny", "nnoverifymny", "nsubmny"
  };

  /**
   * An empty table for recalculated amounts: the dimension keys, the bill date and the five
   * amounts.
   */
  public String getReCaculateTempTable() {
    String[] columns = new String[KEYS.length + 1 + AMOUNTS.length];
    String[] types = new String[columns.length];
    int i = 0;
    for (String key : KEYS) {
      columns[i] = key;
      types[i++] = "varchar(20)";
    }
    columns[i] = "dbilldate";
    types[i++] = "varchar(19)";
    for (String amount : AMOUNTS) {
      columns[i] = amount;
      types[i++] = "decimal(28,8)";
    }
    return new TempTable().getTempTable("temp_credit_recal", columns, types);
  }

}
