/*
 * Builds the fixture that the recalculation tests run on, through the test base's sql helper.
 * insert() lays down one credit org's group, currency, customers, limit types and one bill of each
 * kind on empty tables, and it must run first. invoicedTwiceAndOverReceived() then updates and
 * extends those same rows, repointing the delivery and the first sale-out line at order line
 * SO1B1. addLedger() seeds rows in so_accountmny or so_accountmny_p, and ledger() reads
 * so_accountmny back as sorted strings, so a test can compare a whole ledger after a run.
 * ReCalActionTest hands TABLES back from tables().
 */
package nc.bs.credit.recalculation;

import static nc.test.CreditTestBase.sql;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.vo.pubapp.pattern.data.IRowSet;

/**
 * Bills of every kind on credit org CO1 (settlement org FO1, group G1, CNY 2 digits rounded),
 * customer C1 under credit root R1. Limit types: LT1 order audit (flag 1, charges deducted, no
 * details), LT2 delivery audit (3), LT3 sale-out (4), LT4 pre-order audit (6), each of LT2-LT4 on
 * product line P2.
 */
public final class RecalData {

  /** The tables the data and the jobs write. */
  public static final String[] TABLES = {"org_creditctlregion", "org_creditctlregion_fi",
    "bd_currtype", "bd_customer", "bd_custcreditctl", "bd_material", "so_limittype",
    "so_limittype_prc", "so_limittype_btype", "so_limittype_ctype", "so_saleorder",
    "so_saleorder_b", "so_saleorder_exe", "so_saleinvoice_b", "so_preorder", "so_preorder_b",
    "so_delivery", "so_delivery_b", "ic_saleout_h", "ic_saleout_b", "ic_saleout_e",
    "so_squareout_b", "so_arsub", "so_arsub_b", "ar_creditbalance", "so_accountmny",
    "so_accountmny_p"};

  /**
   * The eleven dimension columns that addLedger fills, in the same order as its values list:
   * group, org, limit type, product line, transaction type, channel, sale org, department,
   * employee, customer and currency. Keeping the two lists in step is what puts each value in its
   * own column.
   */
  private static final String KEYS = "pk_group, pk_org, climittypeid, cprodlineid, vtrantypecode, "
      + "cchanneltypeid, csaleorgid, cdeptid, cemployeeid, ccustomerid, corigcurrencyid";

  /**
   * Only static helpers live here, so no instance is ever made.
   */
  private RecalData() {
  }

  /**
   * Expects the tables to be empty, since it only inserts. A second call in the same test would
   * hit the same keys again.
   */
  public static void insert() {
    // Only C1 and C2 get a credit-control row in CO1, and R1 and C2 have no credit root of their
    // own. Only LT2 to LT4 get a product-line row in so_limittype_prc; LT1 has none, and the trial
    // results keep LT1 on the order lines' P1. Only LT1 has bsubflag 'Y'. None of the limit types
    // has bredbillflag set.
    sql("insert into org_creditctlregion (pk_creditctlregion, pk_group) values ('CO1', 'G1')",
        "insert into org_creditctlregion_fi (pk_creditctlregion, pk_financeorg) values ('CO1', 'FO1')",
        "insert into bd_currtype (pk_currtype, currdigit, roundtype) values ('CNY', 2, 2)",
        "insert into bd_customer (pk_customer, pk_custcreditroot) values ('C1', 'R1'), ('R1', null), "
            + "('C2', null)",
        "insert into bd_custcreditctl (pk_customer, pk_org) values ('C1', 'CO1'), ('C2', 'CO1')",
        "insert into bd_material (pk_material, pk_prodline) values ('M1', 'P2')",
        "insert into so_limittype (climittypeid, pk_group, pk_org, fvoccupiedflag, creditcustomer, "
            + "bredbillflag, bsubflag) values ('LT1', 'G1', 'CO1', 1, 0, 'N', 'Y'), "
            + "('LT2', 'G1', 'CO1', 3, 0, 'N', 'N'), ('LT3', 'G1', 'CO1', 4, 0, 'N', 'N'), "
            + "('LT4', 'G1', 'CO1', 6, 0, 'N', 'N')",
        "insert into so_limittype_prc (climittypeprcid, climittypeid, cprodlineid) values "
            + "('PR2', 'LT2', 'P2'), ('PR3', 'LT3', 'P2'), ('PR4', 'LT4', 'P2')",
        // sale orders: SO1 audited, open line 113 - round(5 x 11.3) = 56.50, send-closed line
        // round((4 - 1) x 10) = 30, a gift line; SO2 free (status 1), not counted by flag 1
        "insert into so_saleorder (csaleorderid, vbillcode, pk_group, pk_org, ctrantypeid, "
            + "cchanneltypeid, cdeptid, cemployeeid, corigcurrencyid, ccustomerid, cinvoicecustid, "
            + "dbilldate, fstatusflag) values ('SO1', 'SO-001', 'G1', 'SA1', 'TT30', 'CH1', 'D1', "
            + "'E1', 'CNY', 'C1', 'C1', '2024-03-01', 2), ('SO2', 'SO-002', 'G1', 'SA1', 'TT30', "
            + "'CH1', 'D1', 'E1', 'CNY', 'C2', 'C2', '2024-03-02', 1)",
        "insert into so_saleorder_b (csaleorderbid, csaleorderid, crowno, cprodlineid, csettleorgid, "
            + "frowstatus, nnum, norigtaxnetprice, norigtaxmny, bbsendendflag, blargessflag) values "
            + "('SO1B1', 'SO1', '10', 'P1', 'FO1', 2, 10, 11.3, 113, 'N', 'N'), "
            + "('SO1B2', 'SO1', '20', 'P1', 'FO1', 2, 5, 10, 50, 'Y', 'N'), "
            + "('SO1B3', 'SO1', '30', 'P1', 'FO1', 2, 1, 9, 9, 'N', 'Y'), "
            + "('SO2B1', 'SO2', '10', 'P1', 'FO1', 1, 1, 20, 20, 'N', 'N')",
        "insert into so_saleorder_exe (csaleorderbid, ntotalsendnum, ntotalestarnum, ntotalarnum) "
            + "values ('SO1B1', 0, 2, 3), ('SO1B2', 4, 0, 1), ('SO1B3', 0, 0, 0), ('SO2B1', 0, 0, 0)",
        // delivery: 50 - round((3 + 2) x 5) = 25
        "insert into so_delivery (cdeliveryid, vbillcode, pk_group, dbilldate, fstatusflag) values "
            + "('DV1', 'DV-001', 'G1', '2024-03-03', 2)",
        "insert into so_delivery_b (cdeliverybid, cdeliveryid, crowno, vsrctype, vsrctrantype, "
            + "cfirstbid, cprodlineid, cchanneltypeid, csaleorgid, cdeptid, cemployeeid, cordercustid, "
            + "cinvoicecustid, corigcurrencyid, csettleorgid, nnum, norigtaxnetprice, norigtaxmny, "
            + "ntotalestarnum, ntotalarnum) values ('DV1B1', 'DV1', '10', '30', 'TT30', 'SOX', 'P2', "
            + "'CH1', 'SA1', 'D1', 'E1', 'C1', 'C1', 'CNY', 'FO1', 10, 5, 50, 3, 2)",
        // sale-out: round(3 x 3.335) = 10.01, channel from its order SO1
        "insert into ic_saleout_h (cgeneralhid, pk_group, dbilldate, csaleorgoid, cdptid, cbizid, "
            + "ccustomerid, fbillflag) values ('OUT1', 'G1', '2024-03-04', 'SA1', 'D1', 'E1', 'C1', 3)",
        "insert into ic_saleout_b (cgeneralbid, cgeneralhid, cprodlineid, cfirsttranstype, "
            + "cfirstbillhid, cfirstbillbid, csourcetype, corigcurrencyid, cfanaceorgoid, "
            + "cinvoicecustid, nnum, norigtaxnetprice) values ('OUT1B1', 'OUT1', 'P2', 'TT30', 'SO1', "
            + "'SOX', '30', 'CNY', 'FO1', 'C1', 3, 3.335)",
        "insert into ic_saleout_e (cgeneralbid, naccumwastnum, nrushnum) values ('OUT1B1', 0, 0)",
        // pre-order: round(12.345) = 12.35, product line P2 through its material
        "insert into so_preorder (cpreorderid, vbillcode, pk_group, pk_org, dbilldate, "
            + "cchanneltypeid, corigcurrencyid, fstatusflag, ccustomerid, cinvoicecustid, cdeptid, "
            + "cemployeeid) values ('PO1', 'PO-001', 'G1', 'SA1', '2024-03-05', 'CH1', 'CNY', 2, 'C1', "
            + "'C1', 'D1', 'E1')",
        "insert into so_preorder_b (cpreorderbid, cpreorderid, crowno, cmaterialvid, csettleorgid, "
            + "nnum, norigtaxmny) values ('PO1B1', 'PO1', '10', 'M1', 'FO1', 1, 12.345)",
        // customer charge: 100 - 30 invoiced = 70 deducted
        "insert into so_arsub (carsubid, pk_group, pk_org, dbilldate, fstatusflag, cchanneltypeid, "
            + "csaleorgid, cdeptid, cemployeeid, cordercustid, cinvoicecustid, corigcurrencyid) values "
            + "('AS1', 'G1', 'FO1', '2024-03-06', 2, 'CH1', 'SA1', 'D1', 'E1', 'C1', 'C1', 'CNY')",
        "insert into so_arsub_b (carsubbid, carsubid, cprodlineid, cordertrantypeid, norigarsubmny, "
            + "noriginvoicemny) values ('AS1B1', 'AS1', 'P1', 'TT30', 100, 30)",
        // receivable: 40 actual
        "insert into ar_creditbalance (pk_group, pk_org, fbalancetype, cprodlineid, vtrantypecode, "
            + "cchanneltypeid, csaleorgid, cdeptid, cemployeeid, ccustomerid, cinvoicecustid, "
            + "corigcurrencyid, dbilldate, nmny) values ('G1', 'FO1', 0, 'P1', 'TT30', 'CH1', 'SA1', "
            + "'D1', 'E1', 'C1', 'C1', 'CNY', '2024-03-07', 40)");
  }

  /**
   * SO1B1's invoicing ends, invoiced 60 + 40 less 20 received and 10 estimated: 70 open, which the
   * delivery and the sale-out, now with a second line OUT1B2, take from it too. The send-closed
   * SO1B2 has 5 received of the 4 sent: nothing open.
   */
  public static void invoicedTwiceAndOverReceived() {
    // Updates rows that insert() made, so it has to run after insert(). The delivery line and
    // OUT1B1 move from SOX to SO1B1, so all three take their open amount from that one order line.
    // The new OUT1B2 is 1 x 5 on the same line. Its extension row gives only the key, which leaves
    // its accumulated columns to their defaults. In ReCalActionTest this makes LT2 and LT3 70
    // each. Once so_squareout_b marks OUT1B1 settled, the open OUT1B2 takes the 70.
    sql("update so_saleorder_b set bbinvoicendflag = 'Y' where csaleorderbid = 'SO1B1'",
        "update so_saleorder_exe set ntotalarmny = 20, ntotalestarmny = 10 where csaleorderbid = 'SO1B1'",
        "update so_saleorder_exe set ntotalarnum = 5 where csaleorderbid = 'SO1B2'",
        "insert into so_saleinvoice_b (cfirstid, cfirstbid, norigtaxmny) values ('SO1', 'SO1B1', 60), "
            + "('SO1', 'SO1B1', 40)",
        "update so_delivery_b set cfirstbid = 'SO1B1'",
        "update ic_saleout_b set cfirstbillbid = 'SO1B1'",
        "insert into ic_saleout_b (cgeneralbid, cgeneralhid, cprodlineid, cfirsttranstype, "
            + "cfirstbillhid, cfirstbillbid, csourcetype, corigcurrencyid, cfanaceorgoid, "
            + "cinvoicecustid, nnum, norigtaxnetprice) values ('OUT1B2', 'OUT1', 'P2', 'TT30', 'SO1', "
            + "'SO1B1', '30', 'CNY', 'FO1', 'C1', 1, 5)",
        "insert into ic_saleout_e (cgeneralbid) values ('OUT1B2')");
  }

  /** A ledger row of credit org CO1 on the data's dimension values for the customer. */
  public static void addLedger(String table, String limittype, String prodline, String customer,
      String nmny) {
    // The statement is built by string concatenation. Every argument except nmny is wrapped in
    // quotes, so nmny must be numeric text such as "999". narmny and nsubmny are not written, and
    // ledger() shows them as null: addLedger("so_accountmny", "LT1", "P1", "R1", "999") reads back
    // as "LT1 P1 TT30 R1 999 null null". Both ledger tables take the same column list.
    sql("insert into " + table + " (" + KEYS + ", nmny) values ('G1', 'CO1', '" + limittype
        + "', '" + prodline + "', 'TT30', 'CH1', 'SA1', 'D1', 'E1', '" + customer + "', 'CNY', "
        + nmny + ")");
  }

  /** The ledger rows: limit type, product line, transaction type, customer, nmny, narmny, nsubmny. */
  public static List<String> ledger() {
    // Sorting by limit type, customer and nmny gives a fixed order, so a test can compare the list
    // directly or take a subList of it.
    IRowSet set = new DataAccessUtils().query("select climittypeid, cprodlineid, vtrantypecode, "
        + "ccustomerid, nmny, narmny, nsubmny from so_accountmny "
        + "order by climittypeid, ccustomerid, nmny");
    List<String> rows = new ArrayList<String>();
    while (set.next()) {
      StringBuilder s = new StringBuilder();
      // Seven columns, read by zero-based position in select order. The first four are keys and
      // print as text. Amounts at positions 4 to 6 go through BigDecimal with stripTrailingZeros,
      // so a stored 86.50 prints as 86.5 and 999.00 as 999.
      for (int i = 0; i < 7; i++) {
        String v = set.getString(i);
        // The space goes only before columns after the first. A null value is appended as the text
        // "null", which the tests' expected rows spell out.
        s.append(i == 0 ? "" : " ").append(i < 4 || v == null ? v
            : new BigDecimal(v).stripTrailingZeros().toPlainString());
      }
      rows.add(s.toString());
    }
    // Returns an empty list when so_accountmny has no rows.
    return rows;
  }
}
