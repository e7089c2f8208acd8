// Stand-in for the host ERP platform starting the credit module.
package nc.example;

import nc.bs.credit.alart.AccountMnyAlertBP;
import nc.bs.credit.alart.CompressAccountMnyBP;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.vo.pub.lang.UFDate;
import nc.vo.pubapp.pattern.data.IRowSet;

// Sets the context, puts a few rows in, calls the module's jobs the way the platform does and
// prints what comes back.
public class CreditExample {

  private static final String KEYS = "pk_org, climittypeid, ccustomerid, corigcurrencyid";

  public static void main(String[] args) {
    BSContext.getInstance().setGroupID("G1");
    BSContext.getInstance().setDate(new UFDate("2024-03-15"));
    DataAccessUtils db = new DataAccessUtils();
    db.update("insert into org_creditctlregion (pk_creditctlregion, pk_group) values ('CO1', 'G1')");
    db.update("insert into so_accountmny (pk_group, pk_org, climittypeid, ccustomerid, "
        + "corigcurrencyid, nmny, narmny) values ('G1', 'CO1', 'LT1', 'C1', 'CNY', 86.5, 40)");
    db.update("insert into so_accountmny_p (pk_group, pk_org, climittypeid, ccustomerid, "
        + "corigcurrencyid, nmny, dprocessdate) values ('G1', 'CO1', 'LT1', 'C1', 'CNY', 10, "
        + "'2024-03-10'), ('G1', 'CO1', 'LT1', 'C1', 'CNY', -4, '2024-03-10')");

    // the platform's background jobs: the monthly snapshot, then the compress
    new AccountMnyAlertBP().alertMMnyData();
    print("snapshot so_accountmny_m", "select cperiod, " + KEYS + ", nmny, narmny from so_accountmny_m");
    new CompressAccountMnyBP().compressData();
    print("compressed ledger so_accountmny", "select " + KEYS + ", nmny, narmny from so_accountmny");
    print("per processing date so_accountmny_d",
        "select dprocessdate, " + KEYS + ", nmny from so_accountmny_d");
    print("pending so_accountmny_p", "select " + KEYS + ", nmny from so_accountmny_p");
  }

  private static void print(String title, String sql) {
    System.out.println(title + ":");
    IRowSet rows = new DataAccessUtils().query(sql);
    int columns = sql.substring(7, sql.indexOf(" from ")).split(",").length;
    while (rows.next()) {
      StringBuilder line = new StringBuilder("  ");
      for (int i = 0; i < columns; i++) {
        line.append(i == 0 ? "" : " | ").append(rows.getString(i));
      }
      System.out.println(line);
    }
    if (rows.size() == 0) {
      System.out.println("  (no rows)");
    }
  }
}
