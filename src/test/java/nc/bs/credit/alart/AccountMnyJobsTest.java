/*
 * Tests the monthly snapshot of AccountMnyAlertBP and the compression of CompressAccountMnyBP.
 * Each test writes rows straight into the ledger tables, runs one BP, and reads the tables back
 * with amounts as eight-decimal text.
 */
package nc.bs.credit.alart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import nc.test.CreditTestBase;

/** The monthly snapshot and the compress job, run through their BP classes. */
public class AccountMnyJobsTest extends CreditTestBase {

  private static final String COLS = "pk_group, pk_org, climittypeid, ccustomerid, corigcurrencyid";

  @Override
  protected String[] tables() {
    return new String[] {"org_creditctlregion", "so_accountmny", "so_accountmny_p",
      "so_accountmny_d", "so_accountmny_m"};
  }

  /** A row of CO1, LT1, CNY; pending and per-date rows are processed on 2024-03-10. */
  private void ledger(String table, String group, String customer, String nmny, String narmny,
      int dr) {
    // The main ledger table is the only one without a processing date column, so every other table
    // gets one.
    boolean dated = !"so_accountmny".equals(table);
    // Values are spliced in unquoted, so the text null becomes SQL NULL.
    sql("insert into " + table + " (" + COLS + ", nmny, narmny, dr" + (dated ? ", dprocessdate" : "")
        + ") values ('" + group + "', 'CO1', 'LT1', '" + customer + "', 'CNY', " + nmny + ", "
        + narmny + ", " + dr + (dated ? ", '2024-03-10'" : "") + ")");
  }

  /** C1's ledger row 86.5 / 40 and its pending rows 10 and -4; another group's pending row. */
  private void ledgerAndPending() {
    ledger("so_accountmny", "G1", "C1", "86.5", "40", 0);
    ledger("so_accountmny_p", "G1", "C1", "10", "null", 0);
    ledger("so_accountmny_p", "G1", "C1", "-4", "null", 0);
    ledger("so_accountmny_p", "G2", "C1", "700", "0", 0);
  }

  @Test
  public void snapshotSumsLedgerAndPendingPerKeyUnderThePeriod() {
    ledgerAndPending();
    // A deleted row (dr 1) must not count: 86.5 + 10 - 4 gives the expected 92.5, not 592.5.
    ledger("so_accountmny_p", "G1", "C1", "500", "500", 1);
    // A null ledger amount shows as 0 in the snapshot, while its 3 is kept.
    ledger("so_accountmny", "G1", "C2", "null", "3", 0);

    new AccountMnyAlertBP().alertMMnyData();

    // The expected rows hold none for G2, whose only row is pending.
    assertEquals(Arrays.asList(
        Arrays.asList("2024-03", "G1", "C1", "92.50000000", "40.00000000", "0.00000000"),
        Arrays.asList("2024-03", "G1", "C2", "0.00000000", "3.00000000", "0.00000000")),
        rows("select cperiod, pk_group, ccustomerid, nmny, narmny, nsubmny from so_accountmny_m "
            + "order by ccustomerid", 6));
  }

  @Test
  public void compressFoldsPendingIntoLedgerAndProcessingDates() {
    // Compression needs a credit org of the group; the last test shows that nothing happens
    // without one.
    sql("insert into org_creditctlregion (pk_creditctlregion, pk_group) values ('CO1', 'G1')");
    ledgerAndPending();
    ledger("so_accountmny_d", "G1", "C1", "3", "0", 0);

    new CompressAccountMnyBP().compressData();

    // The ledger after folding is 86.5 + 10 - 4 = 92.5, and the null pending narmny leaves 40
    // unchanged.
    assertEquals(Arrays.asList(Arrays.asList("C1", "92.50000000", "40.00000000")),
        rows("select ccustomerid, nmny, narmny from so_accountmny", 3));
    // The per-date row for 2024-03-10 grows by the same net 6: 3 + 6 = 9.
    assertEquals(Arrays.asList(Arrays.asList("G1", "2024-03-10", "9.00000000")),
        rows("select pk_group, dprocessdate, nmny from so_accountmny_d", 3));
    // only the group's pending rows are folded and cleared
    assertEquals(Arrays.asList(Arrays.asList("G2", "700.00000000")),
        rows("select pk_group, nmny from so_accountmny_p", 2));
  }

  @Test
  public void compressDoesNothingWithoutCreditOrgsOrPendingRows() {
    ledgerAndPending();
    new CompressAccountMnyBP().compressData();
    // All three pending rows and the ledger amount are left untouched.
    assertEquals(3, rows("select nmny from so_accountmny_p", 1).size());
    assertEquals("86.50000000", rows("select nmny from so_accountmny", 1).get(0).get(0));

    sql("insert into org_creditctlregion (pk_creditctlregion, pk_group) values ('CO1', 'G1')",
        "delete from so_accountmny_p");
    new CompressAccountMnyBP().compressData();
    assertEquals("86.50000000", rows("select nmny from so_accountmny", 1).get(0).get(0));
    // With no pending rows, no per-date row is written.
    assertTrue(rows("select nmny from so_accountmny_d", 1).isEmpty());
  }
}
