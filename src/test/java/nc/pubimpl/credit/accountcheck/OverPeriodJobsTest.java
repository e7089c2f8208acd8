/*
 * Runs the overdue checks of the sale-out and pre-order services, and the period payment report,
 * against a fixture that data() rebuilds before each test. The fixture holds a business date, one
 * credit org over one finance org, limit type L1, customer K2 rooted at K1, ledger deductions and
 * four open receivables. Tests reshape it with limitType and constraint: each replaces the single
 * control-flag row or the single action-constraint row, and the constraint sets the comparison and
 * threshold that a check applies. clearSession runs after each test and drops every business-check
 * session key, so an ignore flag set in one test cannot reach the next.
 */
package nc.pubimpl.credit.accountcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.ufida.dataset.Context;
import com.ufida.report.anareport.base.BaseQueryCondition;

import nc.bs.framework.common.NCLocator;
import nc.impl.pubapp.env.BSContext;
import nc.pubitf.credit.accountcheck.IFlowAccountCheck4M38;
import nc.pubitf.credit.accountcheck.IFlowAccountCheck4M4C;
import nc.pubitf.credit.report.periodpayment.IPeriodPaymentQueryReport;
import nc.test.CreditTestBase;
import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;
import nc.vo.credit.exception.OverPeriodCheckException;
import nc.vo.credit.exception.OverPeriodDayCheckException;
import nc.vo.credit.exception.OverPeriodMoneyCheckException;
import nc.vo.credit.exception.mp.OverPeriodInnerDayStrictCheckException;
import nc.vo.credit.limittype.enumeration.FcontrolTypeFlag;
import nc.vo.ic.m4c.entity.SaleOutBodyVO;
import nc.vo.ic.m4c.entity.SaleOutHeadVO;
import nc.vo.ic.m4c.entity.SaleOutVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.query.ConditionVO;
import nc.vo.pubapp.report.ReportQueryConUtil;
import nc.vo.scmpub.res.BusinessCheck;
import nc.vo.so.m38.entity.PreOrderBVO;
import nc.vo.so.m38.entity.PreOrderHVO;
import nc.vo.so.m38.entity.PreOrderVO;

/** Overdue (account-period) checks on sale-outs and pre-orders, and the period payment report. */
public class OverPeriodJobsTest extends CreditTestBase {

  /**
   * The fixed keys of the fixture. F1 is the finance org of the receivables and bill rows, and C1
   * is the credit org over it. L1 is its limit type, K1 and K2 are the customers, CNY is the
   * currency key, and PO1 is the stored pre-order.
   */
  private static final String F1 = "FORG0000000000000001";

  private static final String C1 = "CORG0000000000000001";

  private static final String L1 = "LTYP0000000000000001";

  private static final String K1 = "CUST0000000000000001";

  private static final String K2 = "CUST0000000000000002";

  private static final String CNY = "CURR0000000000000CNY";

  private static final String PO1 = "PREO0000000000000001";

  /**
   * Check-type values passed to the services, one for each kind of check called.
   */
  private static final String DAY = AccountCheckTypeEnum.OverPeriodDay.getValue();

  private static final String INNER = AccountCheckTypeEnum.OverInnerPeriodDay.getValue();

  private static final String MONEY = AccountCheckTypeEnum.OverPeriodMoney.getValue();

  /**
   * What a check answers when nothing stops the bill; the tests compare results with it.
   */
  private static final Integer PASS = Integer.valueOf(-99999999);

  /**
   * Flags for limitType: the first argument sets overdue control, the second inner-period control.
   */
  private static final int HINT = FcontrolTypeFlag.HINT.toIntValue();

  private static final int STRICT = FcontrolTypeFlag.STRICTCONTROL.toIntValue();

  private static final int NOCONTROL = FcontrolTypeFlag.NOCONTROL.toIntValue();

  /**
   * Looked up again for every test, since JUnit makes a fresh instance per test method.
   */
  private final IFlowAccountCheck4M4C out = NCLocator.getInstance().lookup(IFlowAccountCheck4M4C.class);

  private final IFlowAccountCheck4M38 order = NCLocator.getInstance().lookup(IFlowAccountCheck4M38.class);

  @Override
  protected String[] tables() {
    // pf_actionconstrict holds the single row that constraint() writes.
    return new String[] {"org_creditctlregion", "org_creditctlregion_fi", "so_limittype",
      "so_limittype_prc", "so_limittype_btype", "so_limittype_ctype", "bd_customer", "bd_custcreditctl",
      "so_accountmny", "so_accountmny_p", "ar_creditbalance", "so_saleorder", "so_preorder",
      "so_preorder_b", "pf_actionconstrict"};
  }

  /**
   * Business date 2024-03-01. C1 covers F1; limit type L1 (order customer, overdue control HINT,
   * no inner control); K2's credit root is K1; ledger deductions 200 + 50; open receivables at F1:
   * K1 1000 due 2024-01-01 (inner 02-10), K2 500 due 02-15 (inner 02-25), K1 300 due 04-01 and
   * K1 400 due 02-21.
   */
  @Before
  public void data() {
    // Overdue days count from this date. AR-001's due date lies 60 days before it, and its inner
    // due date 20 days before.
    BSContext.getInstance().setDate(new UFDate("2024-03-01"));
    sql("insert into org_creditctlregion (pk_creditctlregion, pk_group) values ('" + C1 + "', 'G1')",
        "insert into org_creditctlregion_fi (pk_creditctlregion, pk_financeorg) values ('" + C1 + "', '"
        + F1 + "')");
    // HINT on overdue control and none on inner control. The strict inner-days test relies on the
    // latter to get PASS before it switches to STRICT.
    limitType(HINT, NOCONTROL);
    // Only K1 has a credit-control row in C1, with freeofacclmtcheck 'N'. K2 has none but is K1's
    // child, so bills of K2 are checked under K1. The so_accountmny and so_accountmny_p rows give
    // the 200 + 50 that is taken off overdue money. The sale order row stores the sale-out's first
    // bill with no channel.
    sql("insert into bd_customer (pk_customer, pk_custcreditroot) values ('" + K1 + "', null), ('" + K2
        + "', '" + K1 + "')",
        "insert into bd_custcreditctl (pk_customer, pk_org, freeofacclmtcheck, acclimitcontrol, "
            + "creditcontrol) values ('" + K1 + "', '" + C1 + "', 'N', 'Y', 'N')",
        "insert into so_accountmny (pk_org, ccustomerid, corigcurrencyid, climittypeid, nsubmny) values ('"
            + C1 + "', '" + K1 + "', '" + CNY + "', '" + L1 + "', 200)",
        "insert into so_accountmny_p (pk_org, ccustomerid, corigcurrencyid, climittypeid, nsubmny) "
            + "values ('" + C1 + "', '" + K1 + "', '" + CNY + "', '" + L1 + "', 50)",
        "insert into so_saleorder (csaleorderid, cchanneltypeid) values ('SOH00000000000000001', null)");
    // Overdue days at the business date: AR-001 60 (inner 20), AR-002 15 (inner 5), AR-004 9;
    // AR-003 is not yet due. Overdue money is therefore 1000 + 500 + 400 = 1900.
    receivable("AR-001", K1, "1000", "2024-01-01", "'2024-02-10'");
    receivable("AR-002", K2, "500", "2024-02-15", "'2024-02-25'");
    receivable("AR-003", K1, "300", "2024-04-01", "null");
    receivable("AR-004", K1, "400", "2024-02-21", "null");
  }

  /**
   * Session flags sit in the shared BSContext, so every check's key is removed after each test.
   */
  @After
  public void clearSession() {
    for (BusinessCheck check : BusinessCheck.values()) {
      BSContext.getInstance().removeSession(check.getCheckCode());
    }
  }

  /**
   * Deletes first, so a call within a test replaces L1's flags for all the calls that follow.
   */
  private void limitType(int facclimitflag, int finneracclimitflag) {
    sql("delete from so_limittype",
        "insert into so_limittype (climittypeid, pk_org, creditcustomer, fcalculateflag, facclimitflag, "
            + "finneracclimitflag) values ('" + L1 + "', '" + C1 + "', 0, 0, " + facclimitflag + ", "
            + finneracclimitflag + ")");
  }

  /**
   * innerDue goes into the SQL unquoted, so callers pass a quoted date or the word null. Each row
   * is an open balance of type 0 at F1, with the same customer as order and invoice customer and
   * the same bill date.
   */
  private void receivable(String billno, String customer, String money, String due, String innerDue) {
    sql("insert into ar_creditbalance (pk_org, fbalancetype, ccustomerid, cinvoicecustid, corigcurrencyid, "
        + "dbilldate, nmny, pk_bill, billtype, billno, rowno, dexpiredate, dinnerexpiredate) values ('" + F1
        + "', 0, '" + customer + "', '" + customer + "', '" + CNY + "', '2023-12-01', " + money + ", '"
        + billno + "', 'F0', '" + billno + "', '1', '" + due + "', " + innerDue + ")");
  }

  /** The one constraint: function on the action of the transaction type, "ysf value". */
  private void constraint(String trantype, String action, String function, String ysf, String value,
      String isbefore) {
    // Deletes first, so a check always sees exactly one constraint row. ysf holds the comparison
    // and value its threshold, both as text.
    sql("delete from pf_actionconstrict",
        "insert into pf_actionconstrict (pk_group, billtype, actiontype, functionname, ysf, value, isbefore) "
            + "values ('G1', '" + trantype + "', '" + action + "', '" + function + "', '" + ysf + "', '"
            + value + "', '" + isbefore + "')");
  }

  /** A sale-out of K2 (credit root K1) at F1 with one row of 100 from sale order SOH...1. */
  private static SaleOutVO saleOut() {
    // K2 is both order and invoice customer, and F1 places the bill under credit org C1. The
    // head's 4C-01 is the transaction type that the constraint rows carry, and the single body row
    // is 100.
    SaleOutHeadVO head = new SaleOutHeadVO();
    head.setVtrantypecode("4C-01");
    head.setPk_group("G1");
    head.setCcustomerid(K2);
    head.setCfanaceorgoid(F1);
    SaleOutBodyVO body = new SaleOutBodyVO();
    body.setCfirstbillhid("SOH00000000000000001");
    body.setCorigcurrencyid(CNY);
    body.setCprodlineid("P1");
    body.setCfirsttranstype("30-01");
    body.setCinvoicecustid(K2);
    body.setNmny(mny("100"));
    SaleOutVO vo = new SaleOutVO();
    vo.setParentVO(head);
    vo.setChildrenVO(new SaleOutBodyVO[] {body});
    return vo;
  }

  /** Stores pre-order PO1 of K2 (one row of 100 settled at F1); answers a VO carrying only its key. */
  private PreOrderVO storedPreOrder() {
    // The returned VO carries only the key and an empty row array. A check that finds K2's overdue
    // days must therefore read PO1 and its row back from these tables.
    sql("insert into so_preorder (cpreorderid, pk_group, pk_org, vtrantypecode, ctrantypeid, ccustomerid, "
        + "cinvoicecustid, corigcurrencyid) values ('" + PO1 + "', 'G1', 'SORG0000000000000001', '38-01', "
        + "'TTID0000000000000038', '" + K2 + "', '" + K2 + "', '" + CNY + "')",
        "insert into so_preorder_b (cpreorderbid, cpreorderid, csettleorgid, nmny) values "
            + "('PREB0000000000000001', '" + PO1 + "', '" + F1 + "', 100)");
    PreOrderHVO head = new PreOrderHVO();
    head.setCpreorderid(PO1);
    PreOrderVO vo = new PreOrderVO();
    vo.setParentVO(head);
    vo.setChildrenVO(new PreOrderBVO[0]);
    return vo;
  }

  /** The check stops the bill with exactly this exception. */
  private static OverPeriodCheckException stopped(Class<? extends OverPeriodCheckException> type,
      ThrowingRunnable check) {
    // assertThrows also accepts subclasses, so the class is compared again to rule out a more
    // specific exception.
    OverPeriodCheckException e = assertThrows(type, check);
    assertEquals(type, e.getClass());
    return e;
  }

  private static void assertMessage(AccountCheckMessage msg, AccountCheckTypeEnum type) {
    // Each message names the credit root K1, not the bill's customer K2, together with org C1,
    // limit type L1 and the currency.
    assertEquals(Arrays.asList(C1, L1, K1, CNY, type), Arrays.asList(msg.getPk_org(), msg.getClimittypeid(),
        msg.getCcustomerid(), msg.getCcurrency(), msg.getfCheckType()));
  }

  /**
   * With 60 overdue days, <= 30 stops, <= 60 passes and < 60 stops, so the threshold itself passes
   * only under <=. The constraint's action is WRITE or SIGN here, and the check applies the row in
   * both cases.
   */
  @Test
  public void saleOutOverdueDaysStopPastTheConstraintAndPassWithin() throws Exception {
    constraint("4C-01", "WRITE", "examDay4Out", "<=", "30", "N");
    OverPeriodCheckException e = stopped(OverPeriodDayCheckException.class,
        () -> this.out.examDay4Out(saleOut(), DAY));
    // K2's receivables count under its root K1: the largest overdue days are AR-001's 60
    assertEquals(1, e.getMessages().size());
    assertMessage(e.getMessages().get(0), AccountCheckTypeEnum.OverPeriodDay);
    assertEquals(Integer.valueOf(60), e.getMessages().get(0).getNbigday());
    // The exception text names K1 and ends with the day count.
    assertTrue(e.getMessage(), e.getMessage().contains(K1) && e.getMessage().endsWith(" 60"));

    constraint("4C-01", "SIGN", "examDay4Out", "<=", "60", "N");
    assertEquals(PASS, this.out.examDay4Out(saleOut(), DAY));
    constraint("4C-01", "SIGN", "examDay4Out", "<", "60", "N");
    stopped(OverPeriodDayCheckException.class,
        () -> this.out.examDay4Out(saleOut(), DAY));
  }

  /**
   * Overdue money is 1900 less the 250 deducted, giving 1650: it passes <= 1650 and stops at <=
   * 1649.99. The money check answers the pass value as a UFDouble. This constraint row is stored
   * under 4C rather than the head's 4C-01, and it is still applied.
   */
  @Test
  public void saleOutOverdueMoneyLessLedgerDeductionAndStrictInnerDays() throws Exception {
    // overdue 1000 + 500 + 400 (AR-003 is not due) less the ledger's 200 + 50
    constraint("4C", "WRITE", "examMoney4Out", "<=", "1650", "N");
    assertEquals(mny("-99999999"), this.out.examMoney4Out(saleOut(), MONEY));
    constraint("4C", "WRITE", "examMoney4Out", "<=", "1649.99", "N");
    OverPeriodCheckException e = stopped(OverPeriodMoneyCheckException.class,
        () -> this.out.examMoney4Out(saleOut(), MONEY));
    assertMessage(e.getMessages().get(0), AccountCheckTypeEnum.OverPeriodMoney);
    assertEquals(mny("1650"), e.getMessages().get(0).getNbigmny());

    // no inner control on L1: nothing to check
    constraint("4C-01", "WRITE", "examInnerDay4Out", "<", "1", "N");
    assertEquals(PASS, this.out.examInnerDay4Out(saleOut(), INNER));
    // strict inner control: AR-001's inner due date 02-10 gives 20 days, not below 20
    limitType(HINT, STRICT);
    constraint("4C-01", "WRITE", "examInnerDay4Out", "<", "20", "N");
    // Under STRICT inner control the thrown type is the strict inner-day exception.
    e = stopped(OverPeriodInnerDayStrictCheckException.class,
        () -> this.out.examInnerDay4Out(saleOut(), INNER));
    assertMessage(e.getMessages().get(0), AccountCheckTypeEnum.OverInnerPeriodDay);
    assertEquals(Integer.valueOf(20), e.getMessages().get(0).getNinnerbigday());
  }

  /**
   * The order of steps matters. FALSE under the session key leaves the check active. Freeing the
   * customer in bd_custcreditctl then passes even with that FALSE still set.
   */
  @Test
  public void customersFreeOfTheCheckOrIgnoredInTheSessionPass() throws Exception {
    constraint("4C-01", "WRITE", "examDay4Out", "<=", "30", "N");
    // TRUE under the check's code, as the text "true", ignores the check
    BSContext.getInstance().setSession(BusinessCheck.CreditOverPeriodDayCheck.getCheckCode(), UFBoolean.TRUE);
    assertEquals(PASS, this.out.examDay4Out(saleOut(), DAY));
    BSContext.getInstance().setSession(BusinessCheck.CreditOverPeriodDayCheck.getCheckCode(), UFBoolean.FALSE);
    stopped(OverPeriodDayCheckException.class, () -> this.out.examDay4Out(saleOut(), DAY));
    sql("update bd_custcreditctl set freeofacclmtcheck = 'Y'");
    assertEquals(PASS, this.out.examDay4Out(saleOut(), DAY));
  }

  /**
   * Each constraint mistake is raised as a BusinessException whose message is the text under its
   * code. An operator of "=" gets the allowed operators "<=,<" appended. isbefore 'Y' gives a
   * second code. A row naming examMoney4Out, while examDay4Out runs, gives a third.
   */
  @Test
  public void constraintMistakesGiveTheirMessages() {
    constraint("4C-01", "WRITE", "examDay4Out", "=", "30", "N");
    ThrowingRunnable check = () -> this.out.examDay4Out(saleOut(), DAY);
    assertEquals(text("04032001-0034") + "<=,<",
        assertThrows(BusinessException.class, check).getMessage());
    constraint("4C-01", "WRITE", "examDay4Out", "<=", "30", "Y");
    assertFails(BusinessException.class, "04032001-0035", check);
    constraint("4C-01", "WRITE", "examMoney4Out", "<=", "30", "N");
    assertFails(BusinessException.class, "04032001-0196", check);
  }

  /**
   * The VO carries no rows, yet K2 is found through the stored bill and stopped at 60 days. The
   * same constraint under action APPROVE with <= 60 passes.
   */
  @Test
  public void preOrderCheckReadsTheStoredBill() throws Exception {
    final PreOrderVO vo = storedPreOrder();
    constraint("38-01", "WRITE", "examDay4Order", "<=", "30", "N");
    OverPeriodCheckException e = stopped(OverPeriodDayCheckException.class,
        () -> this.order.examDay4Order(vo, DAY));
    assertMessage(e.getMessages().get(0), AccountCheckTypeEnum.OverPeriodDay);
    assertEquals(Integer.valueOf(60), e.getMessages().get(0).getNbigday());
    constraint("38-01", "APPROVE", "examDay4Order", "<=", "60", "N");
    assertEquals(PASS, this.order.examDay4Order(vo, DAY));
  }

  /**
   * Under HINT the approval check answers the largest days instead of throwing: 60 overdue, and 20
   * inner once inner control is also HINT. The extra row, settled at a finance org that no credit
   * org covers, leaves the answer unchanged.
   */
  @Test
  public void preOrderApprovalReturnsTheLargestOverdueDays() throws Exception {
    PreOrderVO vo = storedPreOrder();
    // a row settled at a finance org outside every credit org is not checked
    sql("insert into so_preorder_b (cpreorderbid, cpreorderid, csettleorgid, nmny) values "
        + "('PREB0000000000000002', '" + PO1 + "', 'FORG0000000000000009', 100)");
    assertEquals(Integer.valueOf(60), this.order.examDay4OrderApprove(vo, DAY));
    limitType(HINT, HINT);
    assertEquals(Integer.valueOf(20), this.order.examDay4OrderApprove(vo, INNER));

    // a new bill is taken as it is: a return (negative amount) has nothing to check
    PreOrderVO fresh = new PreOrderVO();
    // Built in memory with status 2 and no key. Its only row is negative at F1, and the check
    // answers the pass value without a stored bill.
    PreOrderHVO head = new PreOrderHVO();
    head.setStatus(2);
    head.setCcustomerid(K2);
    head.setCorigcurrencyid(CNY);
    fresh.setParentVO(head);
    PreOrderBVO body = new PreOrderBVO();
    body.setCsettleorgid(F1);
    body.setNmny(mny("-100"));
    fresh.setChildrenVO(new PreOrderBVO[] {body});
    assertEquals(PASS, this.order.examDay4OrderApprove(fresh, DAY));

    // a bill that is neither new nor stored
    final AggregatedValueObject lost = new PreOrderVO();
    // A head with no key and default status gives a BusinessException under code 04032001-0134.
    lost.setParentVO(new PreOrderHVO());
    assertFails(BusinessException.class, "04032001-0134",
        () -> this.order.examDay4OrderApprove(lost, DAY));
  }

  /**
   * Puts the conditions under ReportQueryConUtil.KEY_QUERY_CONDITION in the context passed to the
   * report.
   */
  private static Context reportContext(ConditionVO... conditions) {
    Context context = new Context();
    context.setAttribute(ReportQueryConUtil.KEY_QUERY_CONDITION, new BaseQueryCondition(conditions));
    return context;
  }

  /**
   * The report answers SQL text, which rows(select, 11) reads as eleven columns per row. K1 alone
   * lists AR-001, AR-004 and AR-003 at 60, 9 and 0 days. An in-list with K2 adds AR-002 last, at
   * 15 days. Without a customer condition no row is listed.
   */
  @Test
  public void periodPaymentReportListsTheCustomersReceivableRowsWithOverdueDays() throws Exception {
    IPeriodPaymentQueryReport report = NCLocator.getInstance().lookup(IPeriodPaymentQueryReport.class);
    String select = report.queryPeriodPayment(reportContext(new ConditionVO("creditorg", "=", C1),
        new ConditionVO("climittype", "=", L1), new ConditionVO("customer", "=", K1)));
    // K1's own rows only (no child customers), the most overdue first
    assertEquals(Arrays.asList(row(K1, "AR-001", "2024-01-01", "1000", "60"),
        row(K1, "AR-004", "2024-02-21", "400", "9"), row(K1, "AR-003", "2024-04-01", "300", "0")),
        rows(select, 11));

    select = report.queryPeriodPayment(reportContext(new ConditionVO("creditorg", "=", C1),
        new ConditionVO("climittype", "=", L1),
        new ConditionVO("customer", "in", "('" + K1 + "','" + K2 + "')")));
    List<List<String>> rows = rows(select, 11);
    assertEquals(4, rows.size());
    assertEquals(row(K2, "AR-002", "2024-02-15", "500", "15"), rows.get(3));

    // without a customer condition nothing is listed
    select = report.queryPeriodPayment(reportContext(new ConditionVO("creditorg", "=", C1),
        new ConditionVO("climittype", "=", L1)));
    assertEquals(0, rows(select, 11).size());
  }

  /**
   * One expected report row: org, limit type, customer, currency, bill type F0, bill number, bill
   * date, row 1, due date, amount with eight decimals, and overdue days.
   */
  private static List<String> row(String customer, String billno, String due, String money, String days) {
    return Arrays.asList(C1, L1, customer, CNY, "F0", billno, "2023-12-01", "1", due, money + ".00000000",
        days);
  }
}
