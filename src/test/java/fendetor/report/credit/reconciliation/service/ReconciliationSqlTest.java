/*
 * Seeds RecalData's bills and a target table, builds the dimension temp table for credit org CO1
 * over finance org FO1, then runs the SQL from the sale-order, delivery and pre-order
 * reconciliation builders into the target table. lines() reads the result back in a fixed order
 * with amounts cast to two decimals, so each test compares it with fixed text rows. Every test
 * calls dimensionTable() first, because that call both inserts the data and empties the target
 * table.
 */
package fendetor.report.credit.reconciliation.service;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import nc.bs.credit.recalculation.RecalData;
import nc.bs.credit.recalculation.util.ReCalTempTable;
import nc.impl.credit.limittype.LimitTypeQueryImpl;
import nc.test.CreditTestBase;
import nc.vo.credit.recalculation.ReCalQueryVO;

/** The per-line reconciliation statements, run into a table made for them, on RecalData's bills. */
public class ReconciliationSqlTest extends CreditTestBase {

  /**
   * The builders take this name as their first argument and write into it; lines() and the column
   * check read it back.
   */
  private static final String TABLE = "tmp_fendetor_recon";

  @Override
  protected String[] tables() {
    return RecalData.TABLES;
  }

  /**
   * Must run before any builder call. It seeds the bills, creates the target table if it is absent
   * and deletes rows left by an earlier test, then returns what the builders take as their second
   * argument.
   */
  private String dimensionTable() throws Exception {
    RecalData.insert();
    // The delete comes after the create, so a table that is already there starts empty as well.
    // The columns are those the column check reads back for bill line SO1B1.
    sql("create table if not exists " + TABLE + " (parentid varchar(20), vbillcode varchar(40), "
        + "bodyid varchar(20), crowno varchar(20), billtypecode varchar(20), pk_group varchar(20), "
        + "pk_org varchar(20), climittypeid varchar(20), cprodlineid varchar(20), "
        + "cchanneltypeid varchar(20), vtrantypecode varchar(20), csaleorgid varchar(20), "
        + "cdeptid varchar(20), cemployeeid varchar(20), ccustomerid varchar(20), "
        + "corigcurrencyid varchar(20), cinvcustomerid varchar(20), dbilldate varchar(19), "
        + "nmny decimal(28,8))", "delete from " + TABLE);
    // Maps credit org CO1 to its only finance org FO1; the limit types passed in are the ones
    // queried for CO1.
    return new ReCalTempTable().getDimensionTempTable(
        Collections.singletonMap("CO1", new String[] {"FO1"}),
        new LimitTypeQueryImpl().queryVOMapByCOrg(new String[] {"CO1"}));
  }

  /**
   * Sorting by bill type, line and limit type makes the order fixed for list equality. The cast
   * turns an amount such as 56.5 into "56.50".
   */
  private List<List<String>> lines() {
    return rows("select billtypecode, bodyid, climittypeid, cast(nmny as decimal(10,2)) from "
        + TABLE + " order by billtypecode, bodyid, climittypeid", 4);
  }

  /**
   * One expected row, in the column order of lines().
   */
  private static List<String> line(String type, String body, String limittype, String mny) {
    return Arrays.asList(type, body, limittype, mny);
  }

  @Test
  public void eachStatementWritesOneRowPerBillLineAndDimension() throws Exception {
    String dim = dimensionTable();
    // A null filter is passed to all three builders, so none of them narrows the bills.
    sql(new ReCalSaleOrderMnySql4FendeTor().recalOrderSql(TABLE, dim, null),
        new ReCalDelivBillMnySql4FendeTor().recalDelivBillSql(TABLE, dim, null),
        new ReCalPreOrderMnySql4FendeTor().recalPreOrderSql(TABLE, dim, null));

    // order lines (product line P1) match LT1 only; the delivery and pre-order lines (P2) match
    // every limit type, counted by the one whose flag takes their bill kind
    assertEquals(Arrays.asList(line("30", "SO1B1", "LT1", "56.50"), line("30", "SO1B2", "LT1", "30.00"),
        line("30", "SO2B1", "LT1", "0.00"), line("38", "PO1B1", "LT1", "0.00"),
        line("38", "PO1B1", "LT2", "0.00"), line("38", "PO1B1", "LT3", "0.00"),
        line("38", "PO1B1", "LT4", "12.35"), line("4331", "DV1B1", "LT1", "0.00"),
        line("4331", "DV1B1", "LT2", "25.00"), line("4331", "DV1B1", "LT3", "0.00"),
        line("4331", "DV1B1", "LT4", "0.00")), lines());
    // Reads all 19 columns of SO1B1, so the dimensions are checked as well as the amount.
    assertEquals(Arrays.asList(Arrays.asList("SO1", "SO-001", "SO1B1", "10", "30", "G1", "CO1",
        "LT1", "P1", "CH1", "TT30", "SA1", "D1", "E1", "C1", "CNY", "C1", "2024-03-01", "56.50")),
        rows("select parentid, vbillcode, bodyid, crowno, billtypecode, pk_group, pk_org, "
            + "climittypeid, cprodlineid, cchanneltypeid, vtrantypecode, csaleorgid, cdeptid, "
            + "cemployeeid, ccustomerid, corigcurrencyid, cinvcustomerid, dbilldate, "
            + "cast(nmny as decimal(10,2)) from " + TABLE + " where bodyid = 'SO1B1'", 19));
  }

  @Test
  public void anOrderLineInvoicedTwiceStaysOneLineAndOverReceivedTakesNothing() throws Exception {
    String dim = dimensionTable();
    // Seeds the extra invoice and receipt rows after dimensionTable(); without them SO1B1 would
    // give 56.50, as in the first test.
    RecalData.invoicedTwiceAndOverReceived();
    // No pre-order statement runs here, so the expected rows contain no bill type 38.
    sql(new ReCalSaleOrderMnySql4FendeTor().recalOrderSql(TABLE, dim, null),
        new ReCalDelivBillMnySql4FendeTor().recalDelivBillSql(TABLE, dim, null));
    assertEquals(Arrays.asList(line("30", "SO1B1", "LT1", "70.00"), line("30", "SO1B2", "LT1", "0.00"),
        line("30", "SO2B1", "LT1", "0.00"), line("4331", "DV1B1", "LT1", "0.00"),
        line("4331", "DV1B1", "LT2", "70.00"), line("4331", "DV1B1", "LT3", "0.00"),
        line("4331", "DV1B1", "LT4", "0.00")), lines());
  }

  @Test
  public void filtersNarrowTheLinesAndEmptyFiltersAddNothing() throws Exception {
    String dim = dimensionTable();
    ReCalSaleOrderMnySql4FendeTor order = new ReCalSaleOrderMnySql4FendeTor();
    // A null filter and an empty ReCalQueryVO must give the same SQL text.
    assertEquals(order.recalOrderSql(TABLE, dim, null),
        order.recalOrderSql(TABLE, dim, new ReCalQueryVO()));

    ReCalQueryVO q = new ReCalQueryVO();
    q.setCcustomer(new String[] {"C2"});
    // With customer C2 the order statement writes only SO2B1.
    sql(order.recalOrderSql(TABLE, dim, q));
    q.setCcustomer(new String[] {"C1"});
    q.setCsaleorg(new String[] {"SA9"});
    // The same VO is reused, so C1 replaces C2. Together with sale org SA9, the delivery statement
    // writes nothing, and only the SO2B1 row is left.
    sql(new ReCalDelivBillMnySql4FendeTor().recalDelivBillSql(TABLE, dim, q));
    assertEquals(Arrays.asList(line("30", "SO2B1", "LT1", "0.00")), lines());
  }
}
