/*
 * Calls the sale-order, revised-order and delivery amount utilities on EngrossData's order H1, its
 * revisions or delivery DH1. It compares their rows, flattened and sorted by EngrossData.lines,
 * with expected text. Each test seeds the base data, the order and one limit type with a chosen
 * fvoccupiedflag, then edits rows with SQL between calls to show how each field moves the occupied
 * amount. Rows come out per credit org and limit type, with the customer chosen separately in each
 * credit org.
 */
package nc.bs.credit.engrossmaintain;

import static nc.bs.credit.engrossmaintain.EngrossData.lines;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import nc.bs.credit.engrossmaintain.m30.util.CalculateNmnyForReviseUtil;
import nc.bs.credit.engrossmaintain.m30.util.CalculateNmnyUtil;
import nc.bs.credit.engrossmaintain.m4331.util.CalculateNmnyUtilForM4331;
import nc.test.CreditTestBase;
import nc.vo.pub.lang.UFBoolean;

/** Credit occupied by sale orders, revised orders and deliveries. */
public class EngrossOccupationTest extends CreditTestBase {

  /**
   * Order head id list.
   */
  private static final String[] H1 = {"H1"};

  /**
   * Delivery head id list.
   */
  private static final String[] DH1 = {"DH1"};

  @Override
  protected String[] tables() {
    return EngrossData.TABLES;
  }

  /**
   * head true treats ids as order heads; false treats them as order lines, as B2 is used.
   */
  private static List<String> order(String[] ids, boolean head) throws Exception {
    return lines(new CalculateNmnyUtil().getSaleMny(ids, UFBoolean.valueOf(head), UFBoolean.FALSE));
  }

  /**
   * Delivery ids are always passed as head ids.
   */
  private static List<String> delivery(String[] ids) {
    return lines(new CalculateNmnyUtilForM4331().getDelivbillMny(ids, UFBoolean.TRUE, UFBoolean.FALSE));
  }

  /**
   * Expected row with no channel and a zero nsubmny; only the fields passed in vary.
   */
  private static List<String> row(String limittype, String bill, String type, String mny,
      String employee, String date) {
    return Arrays.asList("CO1|" + limittype + "|P1|30-01|null|SO1|D1|" + employee + "|C1|CNY|G1|"
        + bill + "|" + type + "|" + mny + "|0.00|" + date);
  }

  @Test
  public void saleOrderOccupiesOpenAmountPerCreditOrgAndLimitType() throws Exception {
    EngrossData.base();
    EngrossData.order();
    // Uses occupancy flag 0; the other flag values are shown in the later tests.
    EngrossData.limitType("LT1", 0);
    // B1 1000 - 3/10 x 1000 = 700, B2 500, one row per dimension and order; the gift B3 is left out
    assertEquals(row("LT1", "H1", "30", "1200.00", "E1", "2024-01-10"), order(H1, true));
  }

  @Test
  public void saleOrderRules() throws Exception {
    EngrossData.base();
    EngrossData.order();
    EngrossData.limitType("LT1", 1);
    // occupancy at order audit: a free order occupies nothing, an audited one its amount
    assertEquals(Collections.emptyList(), order(H1, true));
    sql("update so_saleorder set fstatusflag = 2");
    // Once the order is audited, querying line B2 alone gives only B2's 500.
    assertEquals(row("LT1", "H1", "30", "500.00", "E1", "2024-01-10"), order(new String[] {"B2"}, false));
    // invoicing ended on B1: invoiced 600 + 200 less received 300 and estimated 100
    sql("update so_saleorder_b set bbinvoicendflag = 'Y' where csaleorderbid = 'B1'",
        "update so_saleorder_exe set ntotalarmny = 300, ntotalestarmny = 100 where csaleorderbid = 'B1'",
        "insert into so_saleinvoice_b (cfirstid, cfirstbid, norigtaxmny) values ('H1', 'B1', 600), "
            + "('H1', 'B1', 200)");
    // B1 now gives 600 + 200 - 300 - 100 = 400, plus B2's 500, so 900.
    assertEquals(row("LT1", "H1", "30", "900.00", "E1", "2024-01-10"), order(H1, true));
    // only the invoice customer C9 is in the credit org: a limit type on the order customer takes
    // nothing, one on the invoice customer books to C9
    sql("update so_saleorder set cinvoicecustid = 'C9'",
        "update bd_custcreditctl set pk_customer = 'C9'");
    // The limit type still charges the order customer C1, who is no longer controlled, so nothing
    // comes back.
    assertEquals(Collections.emptyList(), order(H1, true));
    sql("update so_limittype set creditcustomer = 1");
    // With creditcustomer 1 the same 900 books to the invoice customer C9.
    assertEquals(Arrays.asList("CO1|LT1|P1|30-01|null|SO1|D1|E1|C9|CNY|G1|H1|30|900.00|0.00|2024-01-10"),
        order(H1, true));

    sql("update so_saleorder set ccustomerid = null");
    // An order without a customer is refused.
    assertFails("04032001-0065", () -> order(H1, true));
    // The customer is restored first, so only the settle org check can fail next.
    sql("update so_saleorder set ccustomerid = 'C1'",
        "update so_saleorder_b set csettleorgid = '~' where csaleorderbid = 'B2'");
    // A line settled by '~' is refused.
    assertFails("04032001-0064", () -> order(H1, true));
  }

  @Test
  public void saleOrderCustomerIsMatchedPerCreditOrg() throws Exception {
    EngrossData.base();
    EngrossData.order();
    EngrossData.limitType("LT1", 0);
    // the order customer's match in CO1 must not decide the customer in CO2
    EngrossData.secondCreditOrg(0);
    // CO1 keeps the order customer C1 under LT1, while CO2 uses invoice customer C9 under LT5,
    // each at 1200.
    sql("update so_saleorder set cinvoicecustid = 'C9'");
    assertEquals(Arrays.asList("CO1|LT1|P1|30-01|null|SO1|D1|E1|C1|CNY|G1|H1|30|1200.00|0.00|2024-01-10",
        "CO2|LT5|P1|30-01|null|SO1|D1|E1|C9|CNY|G1|H1|30|1200.00|0.00|2024-01-10"), order(H1, true));
  }

  /** H1 audited with only B1 (10 for 1000, nothing received), revised twice: E1, then E2. */
  private void revisedOrder(String lastCustomer) {
    // Both revisions keep B1 at 10. Version 2 changes the employee to E2 and takes lastCustomer as
    // its customer, written as SQL null when it is null.
    EngrossData.base();
    EngrossData.order();
    EngrossData.limitType("LT4", 4);
    // B2 and B3 are removed and nothing is received, so B1's full 1000 stays open.
    sql("update so_saleorder set fstatusflag = 2",
        "delete from so_saleorder_b where csaleorderbid <> 'B1'",
        "update so_saleorder_exe set ntotalarnum = 0",
        "insert into so_orderhistory (corderhistoryid, csaleorderid, iversion, pk_org, ccustomerid, "
            + "cdeptid, cemployeeid, corigcurrencyid, fstatusflag) values "
            + "('OH1', 'H1', 1, 'SO1', 'C1', 'D1', 'E1', 'CNY', 2), ('OH2', 'H1', 2, 'SO1', "
            + (lastCustomer == null ? "null" : "'" + lastCustomer + "'") + ", 'D1', 'E2', 'CNY', 2)",
        "insert into so_orderhistory_b (corderhistorybid, corderhistoryid, csaleorderbid, "
            + "frowstatus, nnum) values ('OHB1', 'OH1', 'B1', 2, 10), ('OHB2', 'OH2', 'B1', 2, 10)");
  }

  @Test
  public void revisedOrderOccupiesWithTheLatestRevision() throws Exception {
    revisedOrder("C1");
    // no occupancy-point gate for a revision; the employee comes from version 2
    assertEquals(row("LT4", "H1", "30", "1000.00", "E2", "2024-01-10"),
        lines(new CalculateNmnyForReviseUtil().getSaleMny(H1, UFBoolean.TRUE)));
  }

  @Test
  public void revisedOrderCustomerIsMatchedPerCreditOrg() throws Exception {
    revisedOrder("C1");
    EngrossData.secondCreditOrg(0);
    // Invoice customer C9 is set both on the revision and on the order.
    sql("update so_orderhistory set cinvoicecustid = 'C9'", "update so_saleorder set cinvoicecustid = 'C9'");
    // Both credit orgs take the 1000 with version 2's employee E2.
    assertEquals(Arrays.asList("CO1|LT4|P1|30-01|null|SO1|D1|E2|C1|CNY|G1|H1|30|1000.00|0.00|2024-01-10",
        "CO2|LT5|P1|30-01|null|SO1|D1|E2|C9|CNY|G1|H1|30|1000.00|0.00|2024-01-10"),
        lines(new CalculateNmnyForReviseUtil().getSaleMny(H1, UFBoolean.TRUE)));
  }

  @Test
  public void revisedOrderIsCheckedAfterTheRevisionIsApplied() {
    revisedOrder(null);
    // Only version 2 has a null customer (version 1 and the order have C1), so the refusal comes
    // from the revision. The id is passed as line B1.
    assertFails("04032001-0065",
        () -> new CalculateNmnyForReviseUtil().getSaleMny(new String[] {"B1"}, UFBoolean.FALSE));
  }

  /** Delivery DH1 (audited) of order line B1: 10 at 100 for 1000, 2 received, not out-closed. */
  private void delivery(int fvoccupiedflag) {
    EngrossData.base();
    EngrossData.order();
    // The limit type's flag comes from the caller.
    EngrossData.limitType("LT2", fvoccupiedflag);
    sql("insert into so_delivery (cdeliveryid, pk_group, pk_org, cbiztypeid, fstatusflag, dbilldate) "
        + "values ('DH1', 'G1', 'DO1', 'BT1', 2, '2024-01-11')",
        "insert into so_delivery_b (cdeliverybid, cdeliveryid, csettleorgid, csaleorgid, cordercustid, "
            + "cdeptid, cemployeeid, corigcurrencyid, cprodlineid, vsrctype, vsrctrantype, cfirstid, "
            + "cfirstbid, nnum, norigtaxnetprice, norigtaxmny, ntotalarnum, boutendflag) values "
            + "('DB1', 'DH1', 'FO1', 'SO1', 'C1', 'D1', 'E1', 'CNY', 'P1', '30', '30-01', 'H1', 'B1', "
            + "10, 100, 1000, 2, 'N')");
  }

  @Test
  public void deliveryOccupiesWhatIsNotYetReceivable() {
    // Flag 2 with an audited delivery occupies the line.
    delivery(2);
    // 1000 - 2 x 100
    assertEquals(row("LT2", "DH1", "4331", "800.00", "E1", "2024-01-11"), delivery(DH1));
  }

  @Test
  public void deliveryCustomerIsMatchedPerCreditOrg() {
    delivery(2);
    EngrossData.secondCreditOrg(2);
    sql("update so_delivery_b set cinvoicecustid = 'C9'");
    // CO1 books C1 under LT2 and CO2 books invoice customer C9 under LT5, each at 800.
    assertEquals(Arrays.asList("CO1|LT2|P1|30-01|null|SO1|D1|E1|C1|CNY|G1|DH1|4331|800.00|0.00|2024-01-11",
        "CO2|LT5|P1|30-01|null|SO1|D1|E1|C9|CNY|G1|DH1|4331|800.00|0.00|2024-01-11"), delivery(DH1));
  }

  @Test
  public void deliveryRules() {
    delivery(3);
    // occupancy at delivery audit: nothing while the delivery is free
    sql("update so_delivery set fstatusflag = 1");
    // A free delivery under flag 3 occupies nothing.
    assertEquals(Collections.emptyList(), delivery(DH1));
    sql("update so_delivery set fstatusflag = 2",
        // out closed with 6 out and 2 received: (6 - 2) x 100
        "update so_delivery_b set boutendflag = 'Y', ntotaloutnum = 6");
    // Out-closed now, the line occupies (6 - 2) x 100 = 400 instead of 800.
    assertEquals(row("LT2", "DH1", "4331", "400.00", "E1", "2024-01-11"), delivery(DH1));
    // a return line of a limit type without red bills: (-6 - -2) x 100
    sql("update so_delivery_b set nnum = -10, norigtaxmny = -1000, ntotaloutnum = -6, ntotalarnum = -2");
    // Negative quantities give -400 rather than being dropped.
    assertEquals(row("LT2", "DH1", "4331", "-400.00", "E1", "2024-01-11"), delivery(DH1));
    // invoicing ended on the order line: invoiced 600 less 100 received on the order
    sql("update so_saleorder_b set bbinvoicendflag = 'Y' where csaleorderbid = 'B1'",
        "update so_saleorder_exe set ntotalarmny = 100 where csaleorderbid = 'B1'",
        "insert into so_saleinvoice_b (cfirstid, cfirstbid, norigtaxmny) values ('H1', 'B1', 600)");
    // Now 600 - 100 = 500, taken from the order's invoices rather than from the delivery's
    // quantities.
    assertEquals(row("LT2", "DH1", "4331", "500.00", "E1", "2024-01-11"), delivery(DH1));

    // An empty id array is refused.
    assertFails("04032001-0071", () -> delivery(new String[0]));
    sql("update so_delivery_b set norigtaxnetprice = null");
    // A line without a net price is refused.
    assertFails("04032001-0074", () -> delivery(DH1));
  }
}
