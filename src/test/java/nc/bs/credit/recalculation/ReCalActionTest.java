package nc.bs.credit.recalculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import nc.itf.scmpub.reference.uap.group.SysInitGroupQuery;
import nc.test.CreditTestBase;
import nc.vo.credit.engrossmaintain.entity.AccountMnyVO;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pub.lang.UFDouble;

/** Trial recalculation and recalculate-and-save through ReCalAction, on the bills of RecalData. */
public class ReCalActionTest extends CreditTestBase {

  @Override
  protected String[] tables() {
    return RecalData.TABLES;
  }

  static ReCalQueryVO query(String... creditorgs) {
    ReCalQueryVO q = new ReCalQueryVO();
    q.setCreditorg(creditorgs);
    return q;
  }

  /** Limit type, product line, transaction type, customer and the five amounts of each VO. */
  private static List<String> rows(AccountMnyVO[] vos) {
    List<String> rows = new ArrayList<String>();
    for (AccountMnyVO vo : vos) {
      assertEquals(Arrays.asList("G1", "CO1", "CH1", "SA1", "D1", "E1", "CNY"),
          Arrays.asList(vo.getPk_group(), vo.getPk_org(), vo.getCchanneltypeid(),
              vo.getCsaleorgid(), vo.getCdeptid(), vo.getCemployeeid(), vo.getCorigcurrencyid()));
      rows.add(vo.getClimittypeid() + " " + vo.getCprodlineid() + " " + vo.getCtrantypeid() + " "
          + vo.getCcustomerid() + " " + num(vo.getNmny()) + " " + num(vo.getNestarmny()) + " "
          + num(vo.getNarmny()) + " " + num(vo.getNnoverifymny()) + " " + num(vo.getNsubmny()));
    }
    // the result is ordered by limit type only
    Collections.sort(rows);
    return rows;
  }

  private static String num(UFDouble d) {
    return d == null ? "null" : d.toBigDecimal().stripTrailingZeros().toPlainString();
  }

  @Test
  public void trialRecalculationReturnsEachDimensionsAmountsAndSavesNothing() throws Exception {
    RecalData.insert();
    RecalData.addLedger("so_accountmny", "LT1", "P1", "R1", "999");
    RecalData.addLedger("so_accountmny_p", "LT1", "P1", "R1", "3");

    AccountMnyVO[] vos = new ReCalAction().recaculate(query("CO1"));

    // order 56.50 + 30 (gift and free order left out), receivable 40, charge 100 - 30; delivery
    // 50 - 25; sale-out 3 x 3.335 rounded; pre-order 12.345 rounded, no transaction type; all on
    // the credit root R1 of customer C1
    assertEquals(Arrays.asList("LT1 P1 TT30 R1 86.5 0 40 0 70", "LT2 P2 TT30 R1 25 0 0 0 0",
        "LT3 P2 TT30 R1 10.01 0 0 0 0", "LT4 P2 null R1 12.35 0 0 0 0"), rows(vos));
    assertEquals(Arrays.asList("LT1 P1 TT30 R1 999 null null"), RecalData.ledger());
    assertEquals(1, rows("select nmny from so_accountmny_p", 1).size());

    // a credit org with no limit types gives nothing
    assertEquals(0, new ReCalAction().recaculate(query("CO9")).length);
  }

  @Test
  public void anOrderLineInvoicedTwiceCountsOnceAndOverReceivedNotAtAll() throws Exception {
    RecalData.insert();
    RecalData.invoicedTwiceAndOverReceived();
    assertEquals(Arrays.asList("LT1 P1 TT30 R1 70 0 40 0 70", "LT2 P2 TT30 R1 70 0 0 0 0",
        "LT3 P2 TT30 R1 70 0 0 0 0", "LT4 P2 null R1 12.35 0 0 0 0"),
        rows(new ReCalAction().recaculate(query("CO1"))));
    // the first outbound line settled: the open one takes the 70
    sql("insert into so_squareout_b (csquarebillbid, bsquarearfinish) values ('OUT1B1', 'Y')");
    assertEquals("LT3 P2 TT30 R1 70 0 0 0 0", rows(new ReCalAction().recaculate(query("CO1"))).get(2));
  }

  @Test
  public void trialFollowsReceivableSettingCreditCustomerAndCreditControl() throws Exception {
    RecalData.insert();
    ReCalQueryVO q = query("CO1");
    q.setClimittype(new String[] {"LT1"});
    SysInitGroupQuery.setAREnabled(false);
    try {
      assertEquals(Arrays.asList("LT1 P1 TT30 R1 86.5 0 0 0 70"), rows(new ReCalAction().recaculate(q)));
    }
    finally {
      SysInitGroupQuery.setAREnabled(true);
    }

    // with the invoice customer carrying the credit, SO1 counts for its invoice customer C2 (its
    // own root); a customer with no credit control in the org (C3) is left out
    sql("update so_limittype set creditcustomer = 1 where climittypeid = 'LT1'",
        "update so_saleorder set cinvoicecustid = 'C2' where csaleorderid = 'SO1'",
        "update so_arsub set cinvoicecustid = 'C3'");
    assertEquals(Arrays.asList("LT1 P1 TT30 C2 86.5 0 0 0 0", "LT1 P1 TT30 R1 0 0 40 0 0"),
        rows(new ReCalAction().recaculate(q)));
  }

  @Test
  public void saveReplacesTheLedgerWithinTheQuerysScope() throws Exception {
    RecalData.insert();
    RecalData.addLedger("so_accountmny", "LT1", "P1", "R1", "999");
    RecalData.addLedger("so_accountmny", "LT1", "P1", "C2", "5");
    RecalData.addLedger("so_accountmny", "LT2", "P2", "R1", "7");
    RecalData.addLedger("so_accountmny_p", "LT1", "P1", "R1", "3");
    ReCalQueryVO q = query("CO1");
    q.setClimittype(new String[] {"LT1"});
    q.setCcustomer(new String[] {"C1"});

    new ReCalAction().recaculateUpdate(q);

    // C1's credit root R1 under LT1 is replaced, pending rows in scope go; other customers and
    // limit types stay
    assertEquals(Arrays.asList("LT1 P1 TT30 C2 5 null null", "LT1 P1 TT30 R1 86.5 40 70",
        "LT2 P2 TT30 R1 7 null null"), RecalData.ledger());
    assertTrue(rows("select nmny from so_accountmny_p", 1).isEmpty());

    // pre-orders are written with no transaction type; a transaction type filter keeps them in
    // scope, so a second run does not add them again
    q.setClimittype(new String[] {"LT4"});
    q.setVtrancode(new String[] {"TT30"});
    new ReCalAction().recaculateUpdate(q);
    new ReCalAction().recaculateUpdate(q);
    assertEquals(Arrays.asList("LT4 P2 null R1 12.35 0 0"),
        RecalData.ledger().subList(3, RecalData.ledger().size()));
  }
}
