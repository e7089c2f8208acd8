/*
 * Drives the Begin/End pairs of EngrossCreditForM4C (sale-outs) and EngrossCreditForM35 (charges)
 * and reads so_accountmny_p afterwards. In these tests Begin returns the rows currently occupied
 * by the bill, and End writes the new occupation minus those rows, so Insert writes the full
 * amount and Delete writes its negative. Other tests cover the saga path, where End hands the
 * change to a callback, and the lock that refuses a second user. Static context changed by a test
 * is reset after each one.
 */
package nc.bs.credit.engrossmaintain;

import static nc.bs.credit.engrossmaintain.EngrossData.PCOLS;
import static nc.bs.credit.engrossmaintain.EngrossData.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.yonyou.cloud.ncc.NCCSagas;

import nc.bs.credit.engrossmaintain.m35.EngrossCreditForM35;
import nc.bs.credit.engrossmaintain.m4c.EngrossCreditForM4C;
import nc.bs.credit.engrossmaintain.util.EngrossLockUtil;
import nc.bs.framework.common.NCLocator;
import nc.itf.credit.engrossmaintain.IMaintainAccountManage;
import nc.test.CreditTestBase;
import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.credit.engrossmaintain.pub.action.M35EngrossAction;
import nc.vo.credit.engrossmaintain.pub.action.M4CEngrossAction;
import nc.vo.credit.engrossmaintain.pub.para.M35CreditPara;
import nc.vo.credit.engrossmaintain.pub.para.M4cCreditPara;
import nc.vo.scmpub.util.AppInfoContext;
import nc.vo.scmpub.util.SagasUtil;

/** Occupation of sale-outs and customer charges kept in so_accountmny_p. */
public class EngrossMaintainTest extends CreditTestBase {

  /**
   * 17 columns: the 16 of PCOLS plus dprocessdate. Sorting by nmny, then nsubmny, puts negative
   * rows first, which keeps the order fixed.
   */
  private static final String PENDING =
      "select " + PCOLS + ", dprocessdate from so_accountmny_p order by nmny, nsubmny";

  @Override
  protected String[] tables() {
    return EngrossData.TABLES;
  }

  /**
   * Runs after every test, so the saga switch, button code and callbacks set in one test cannot
   * reach the next.
   */
  @After
  public void resetContext() {
    // Restores merged mode, which the other tests rely on.
    SagasUtil.setNccnativeMerged(true);
    AppInfoContext.setBtnCode(null);
    NCCSagas.clear();
  }

  /**
   * head true passes OUT1 as the head id for the Hids methods; false passes line OUTB1 for the
   * Bids methods. The other array is left null.
   */
  private static M4cCreditPara out(M4CEngrossAction action, boolean head) {
    M4cCreditPara para = new M4cCreditPara();
    para.setBillaction(action);
    para.setHeadIDs(head ? new String[] {"OUT1"} : null);
    para.setBodyIDs(head ? null : new String[] {"OUTB1"});
    return para;
  }

  /** so_accountmny_p rows of OUT1 (nmny) or of AH1 (nsubmny), processed on the business date. */
  private static List<String> pending(String type, String... mnys) {
    // Builds each expected row in PENDING's column order.
    List<String> list = new ArrayList<String>();
    // Charge rows (type 35) put the amount in nsubmny, with channel "~", bill AH1 and date
    // 2024-01-15. Sale-out rows put it in nmny, with CH1, OUT1 and 2024-01-12.
    boolean sub = "35".equals(type);
    // Matches the raw text of a zero amount read at 8 decimals.
    String zero = "0.00000000";
    for (String mny : mnys) {
      // List.toString gives the same "[a, b, ...]" text as pendingRows().
      list.add(Arrays.asList("CO1", sub ? "LT4" : "LT3", "P1", "30-01", sub ? "~" : "CH1", "SO1",
          "D1", "E1", "C1", "CNY", "G1", sub ? "AH1" : "OUT1", type, sub ? zero : mny,
          sub ? mny : zero, sub ? "2024-01-15" : "2024-01-12", "2024-03-15").toString());
    }
    return list;
  }

  /**
   * Rows as List.toString text, for direct comparison with pending().
   */
  private List<String> pendingRows() {
    List<String> list = new ArrayList<String>();
    for (List<String> row : rows(PENDING, 17)) {
      list.add(row.toString());
    }
    return list;
  }

  /**
   * Sale-out OUT1 line OUTB1 of order line B1 (order channel CH1): 10 at 100, 2 settled as
   * estimated receivable. LT3 occupies at sale-out, LT1 at order save (takes nothing here).
   */
  private void saleOut() {
    EngrossData.base();
    EngrossData.order();
    EngrossData.limitType("LT1", 0);
    EngrossData.limitType("LT3", 4);
    // The order's channel CH1 is what the sale-out rows carry. The single settlement row has 2
    // estimated and 0 taken down to receivable.
    sql("update so_saleorder set cchanneltypeid = 'CH1'",
        "insert into ic_saleout_h (cgeneralhid, pk_group, pk_org, ccustomerid, csaleorgoid, cdptid, "
            + "cbizid, fbillflag, dbilldate) values ('OUT1', 'G1', 'ST1', 'C1', 'SO1', 'D1', 'E1', 3, "
            + "'2024-01-12')",
        "insert into ic_saleout_b (cgeneralbid, cgeneralhid, cfanaceorgoid, cprodlineid, "
            + "corigcurrencyid, cfirsttranstype, cfirstbillhid, cfirstbillbid, csourcetype, nnum, "
            + "norigtaxnetprice) values ('OUTB1', 'OUT1', 'FO1', 'P1', 'CNY', '30-01', 'H1', 'B1', "
            + "'30', 10, 100)",
        "insert into ic_saleout_e (cgeneralbid, naccumwastnum, nrushnum) values ('OUTB1', 0, 0)",
        "insert into so_squareout_b (csquarebillbid, nnum, nsquareestnum, nsquarearnum, ndownarnum) "
            + "values ('OUTB1', 2, 2, 0, 0)");
  }

  @Test
  public void saleOutInsertAndDeleteWriteTheirOccupationChanges() throws Exception {
    saleOut();
    EngrossCreditForM4C m4c = new EngrossCreditForM4C();
    // Nothing is written before the insert, so Begin finds nothing.
    AccountMnyPVO[] begin = m4c.renovateARByHidsBegin(out(M4CEngrossAction.M4CInsert, true));
    assertEquals(0, begin.length);
    // (10 - 2) x 100
    m4c.renovateARByHidsEnd(out(M4CEngrossAction.M4CInsert, true), begin);
    assertEquals(pending("4C", "800.00000000"), pendingRows());

    // For the delete, Begin returns the 800 row already occupied.
    begin = m4c.renovateARByHidsBegin(out(M4CEngrossAction.M4CDelete, true));
    assertEquals(Arrays.asList("CO1|LT3|P1|30-01|CH1|SO1|D1|E1|C1|CNY|G1|OUT1|4C|800.00|0.00|2024-01-12"),
        lines(begin));
    // End writes -800. The earlier +800 row stays, so the two rows net to zero.
    m4c.renovateARByHidsEnd(out(M4CEngrossAction.M4CDelete, true), begin);
    assertEquals(pending("4C", "-800.00000000", "800.00000000"), pendingRows());
  }

  @Test
  public void saleOutByLinesWritesTheDifferenceOrHandsItToTheSaga() throws Exception {
    saleOut();
    EngrossCreditForM4C m4c = new EngrossCreditForM4C();
    // a further settlement of 3 between Begin and End: 500 - 800
    AccountMnyPVO[] begin = m4c.renovateARByBidsBegin(out(M4CEngrossAction.M4CSign, false));
    // Settled quantity becomes 2 + 3 = 5, so End computes (10 - 5) x 100 = 500 and writes 500 -
    // 800 = -300.
    sql("insert into so_squareout_b (csquarebillbid, nnum, nsquareestnum) values ('OUTB1', 3, 3)");
    m4c.renovateARByBidsEnd(out(M4CEngrossAction.M4CSign, false), begin);
    assertEquals(pending("4C", "-300.00000000"), pendingRows());
    // Clears the table so each later block checks only its own rows.
    sql("delete from so_accountmny_p");

    // separate services, the app's sign button: the change goes back through the saga callback
    SagasUtil.setNccnativeMerged(false);
    // The button code and the unmerged flag together route End through the saga.
    AppInfoContext.setBtnCode("Sign");
    // With an empty Begin, End writes nothing directly and registers exactly one callback for
    // IMaintainAccountManage.
    m4c.renovateARByBidsEnd(out(M4CEngrossAction.M4CSign, false), new AccountMnyPVO[0]);
    assertEquals(Collections.emptyList(), pendingRows());
    assertEquals(1, NCCSagas.getCallBacks().size());
    assertEquals(IMaintainAccountManage.class, NCCSagas.getCallBacks().get(0).getService());
    Map<String, Serializable> param = NCCSagas.getCallBacks().get(0).getParam();
    // Replaying the callback's parameters through the service writes the 500 that End did not
    // write.
    NCLocator.getInstance().lookup(IMaintainAccountManage.class).maintainAccountMny(param);
    assertEquals(pending("4C", "500.00000000"), pendingRows());
    sql("delete from so_accountmny_p");

    // while this user maintains CO1, another one's no-check button still saves; any other button
    // is refused
    new EngrossLockUtil().engrossLock(new String[] {"CO1"});
    // The no-check button still writes, so the next assertion sees 500.
    assertEquals(null, inOtherThread("SignNoCheck"));
    assertEquals(pending("4C", "500.00000000"), pendingRows());
    // With no button code the other thread's End throws, and its message mentions another user.
    assertTrue(inOtherThread(null).getMessage().contains("another user"));
  }

  /** Ends a sign of OUTB1 from the button in another thread; what it threw, or null. */
  private static Throwable inOtherThread(final String btnCode) throws InterruptedException {
    // A one-element array lets the lambda hand the throwable back to the outer method.
    final Throwable[] thrown = new Throwable[1];
    Thread other = new Thread(() -> {
      AppInfoContext.setBtnCode(btnCode);
      try {
        new EngrossCreditForM4C().renovateARByBidsEnd(out(M4CEngrossAction.M4CSign, false),
            new AccountMnyPVO[0]);
      }
      catch (Throwable e) {
        // Catches Throwable so that errors are reported too, not only exceptions.
        thrown[0] = e;
      }
    });
    other.start();
    // Waits for the thread, so thrown[0] is read only after it has finished.
    other.join();
    return thrown[0];
  }

  /** Pending rows: credit org, limit type, customer, nmny, nsubmny. */
  private static List<List<String>> perCreditOrg() {
    // Ordered by credit org, so CO1 comes before CO2.
    return rows("select pk_org, climittypeid, ccustomerid, cast(nmny as decimal(10,2)), "
        + "cast(nsubmny as decimal(10,2)) from so_accountmny_p order by pk_org", 5);
  }

  @Test
  public void saleOutCustomerIsMatchedPerCreditOrg() throws Exception {
    saleOut();
    EngrossData.secondCreditOrg(4);
    // FO1 is in both CO1 and CO2, and C9 is controlled only in CO2. CO1 keeps order customer C1
    // under LT3, while CO2 books the invoice customer C9 under LT5, each at 800.
    sql("update ic_saleout_b set cinvoicecustid = 'C9'");
    new EngrossCreditForM4C().renovateARByHidsEnd(out(M4CEngrossAction.M4CInsert, true), new AccountMnyPVO[0]);
    assertEquals(Arrays.asList(Arrays.asList("CO1", "LT3", "C1", "800.00", "0.00"),
        Arrays.asList("CO2", "LT5", "C9", "800.00", "0.00")), perCreditOrg());
  }

  @Test
  public void saleOutRules() throws Exception {
    saleOut();
    EngrossCreditForM4C m4c = new EngrossCreditForM4C();
    // receivable quantity reached the settled quantity: nothing occupied, nothing written
    sql("update so_squareout_b set ndownarnum = 2");
    // With ndownarnum 2 equal to the 2 settled, the sale-out occupies nothing, and End writes no
    // zero row.
    m4c.renovateARByHidsEnd(out(M4CEngrossAction.M4CInsert, true), new AccountMnyPVO[0]);
    assertEquals(Collections.emptyList(), pendingRows());

    // A null action is refused.
    assertFails("04032001-0068", () -> m4c.renovateARByHidsBegin(out(null, true)));
    sql("update ic_saleout_b set cfanaceorgoid = null");
    // A sale-out line without a finance org is refused already at Begin.
    assertFails("04032001-0066", () -> m4c.renovateARByBidsBegin(out(M4CEngrossAction.M4CSign, false)));
  }

  /**
   * Always passes both charge lines AB1 and AB2.
   */
  private static M35CreditPara charge(M35EngrossAction action) {
    M35CreditPara para = new M35CreditPara();
    para.setBillaction(action);
    para.setBodyIDs(new String[] {"AB1", "AB2"});
    return para;
  }

  /** Approved charge AH1: AB1 1000 less 300 invoiced, 200 order, 100 gathered = 400; AB2 150. */
  private void charges(String bsubflag) {
    EngrossData.base();
    EngrossData.limitType("LT4", 1);
    // Overrides the 'Y' that limitType writes into bsubflag. The charge is approved (fstatusflag
    // 2) and is held by FO1.
    sql("update so_limittype set bsubflag = '" + bsubflag + "'",
        "insert into so_arsub (carsubid, pk_group, pk_org, csaleorgid, cordercustid, cdeptid, "
            + "cemployeeid, corigcurrencyid, dbilldate, fstatusflag) values ('AH1', 'G1', 'FO1', "
            + "'SO1', 'C1', 'D1', 'E1', 'CNY', '2024-01-15', 2)",
        "insert into so_arsub_b (carsubbid, carsubid, cprodlineid, cordertrantypeid, norigarsubmny, "
            + "noriginvoicemny, nredarsubmny, nordersubmny, ngatheringmny, nlrgcashmny) values "
            + "('AB1', 'AH1', 'P1', '30-01', 1000, 300, 0, 200, 100, 0), "
            + "('AB2', 'AH1', 'P1', '30-01', 150, 0, 0, 0, 0, 0)");
  }

  @Test
  public void chargeApproveAndUnapproveWriteTheOpenBalance() {
    charges("Y");
    EngrossCreditForM35 m35 = new EngrossCreditForM35();
    // Nothing is occupied before approval.
    AccountMnyPVO[] begin = m35.renovateARByBidsBegin(charge(M35EngrossAction.M35Approve));
    assertEquals(0, begin.length);
    m35.renovateARByBidsEnd(charge(M35EngrossAction.M35Approve), begin);
    // 550 = 400 from AB1 + 150 from AB2, held in nsubmny.
    assertEquals(pending("35", "550.00000000"), pendingRows());

    begin = m35.renovateARByBidsBegin(charge(M35EngrossAction.M35UnApprove));
    // Unapproval writes -550 beside the earlier +550.
    m35.renovateARByBidsEnd(charge(M35EngrossAction.M35UnApprove), begin);
    assertEquals(pending("35", "-550.00000000", "550.00000000"), pendingRows());
  }

  @Test
  public void chargeCustomerIsMatchedPerCreditOrg() {
    charges("Y");
    EngrossData.secondCreditOrg(1);
    sql("update so_arsub set cinvoicecustid = 'C9'");
    // Each credit org gets its own 550 row: CO1 for C1 under LT4, CO2 for the invoice customer C9
    // under LT5.
    new EngrossCreditForM35().renovateARByBidsEnd(charge(M35EngrossAction.M35Approve), new AccountMnyPVO[0]);
    assertEquals(Arrays.asList(Arrays.asList("CO1", "LT4", "C1", "0.00", "550.00"),
        Arrays.asList("CO2", "LT5", "C9", "0.00", "550.00")), perCreditOrg());
  }

  @Test
  public void chargeRules() {
    charges("N");
    EngrossCreditForM35 m35 = new EngrossCreditForM35();
    // a limit type that does not deduct charges takes nothing
    m35.renovateARByBidsEnd(charge(M35EngrossAction.M35Approve), null);
    assertEquals(Collections.emptyList(), pendingRows());

    // A null action is refused.
    assertFails("04032001-0068", () -> m35.renovateARByBidsBegin(charge(null)));
    sql("update so_arsub set corigcurrencyid = null");
    // A charge without a currency is refused.
    assertFails("04032001-0070", () -> m35.renovateARByBidsEnd(charge(M35EngrossAction.M35Open), null));
    sql("update so_arsub set pk_org = null");
    // The currency is still null here, yet the missing-org id is raised, so the org is checked
    // before the currency.
    assertFails("04032001-0069", () -> m35.renovateARByBidsEnd(charge(M35EngrossAction.M35Open), null));
  }
}
