package nc.bs.credit.recalculation.util;

import nc.impl.pubapp.pattern.database.DataAccessUtils;

/**
 * 维护信用占用台账
 */
public class MaintainReCal {

  /** Runs the whole delete statement it is given. */
  public void deleteAccountMny(String deleteSql) {
    new DataAccessUtils().update(deleteSql);
  }

  /**
   * Writes the amounts of the temp table into so_accountmny, one row per dimension key with the
   * amounts summed; a null amount counts as 0.
   */
  public void insertAccountMny(String tempTable) {
    String keys = String.join(",", ReCalTempTable.KEYS);
    StringBuilder sums = new StringBuilder();
    for (String amount : ReCalTempTable.AMOUNTS) {
      sums.append(",sum(isnull(").append(amount).append(",0))");
    }
    String sql = "insert into so_accountmny (" + keys + "," + String.join(",", ReCalTempTable.AMOUNTS)
        + ",dr) select " + keys + sums + ",0 from " + tempTable + " group by " + keys;
    new DataAccessUtils().update(sql);
  }

}
