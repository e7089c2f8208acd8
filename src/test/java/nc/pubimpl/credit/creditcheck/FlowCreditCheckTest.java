package nc.pubimpl.credit.creditcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.impl.pubapp.env.BSContext;
import nc.pubitf.credit.creditcheck.IFlowCreditCheck4M30R;
import nc.pubitf.credit.creditcheck.IFlowCreditCheck4M38;
import nc.pubitf.credit.creditcheck.IFlowCreditCheck4M4331;
import nc.pubitf.credit.creditcheck.IFlowCreditCheck4M4C;
import nc.test.CreditTestBase;
import nc.vo.credit.creditcheck.entity.CreditCheckMessage;
import nc.vo.credit.pub.CreditDimensionVO;
import nc.vo.credit.pub.ExamItemVO;
import nc.vo.credit.pub.env.SessionVariableEnum;
import nc.vo.ic.m4c.entity.SaleOutHeadVO;
import nc.vo.ic.m4c.entity.SaleOutVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;
import nc.vo.so.m30.entity.SaleOrderBVO;
import nc.vo.so.m30.entity.SaleOrderHVO;
import nc.vo.so.m30.entity.SaleOrderVO;
import nc.vo.so.m38.entity.PreOrderHVO;
import nc.vo.so.m38.entity.PreOrderVO;
import nc.vo.so.m4331.entity.DeliveryHVO;
import nc.vo.so.m4331.entity.DeliveryVO;

/**
 * Credit checks of pre-orders, revised orders, deliveries and sale-outs (process-flow constraint
 * functions), on the fixture: credit org CO1 over finance org FO1, limit type LT1 (strict, occupies
 * at delivery save), credit amount 1000 for customer K1, stored occupation 700 + 200 - 50 + 100 =
 * 950.
 */
public class FlowCreditCheckTest extends CreditTestBase {

  private static final UFDouble NOT_RUN = new UFDouble(-1000000000);

  private static final UFDouble NO_EXCESS = new UFDouble(-99999999);

  @Override
  protected String[] tables() {
    return new String[] {"org_group", "org_creditctlregion", "org_creditctlregion_fi", "org_salesorg",
      "bd_customer", "bd_custcreditctl", "so_limittype", "so_limittype_prc", "so_limittype_btype",
      "so_limittype_ctype", "so_creditamount", "so_accountmny", "so_accountmny_p", "so_preorder",
      "so_preorder_b", "so_delivery", "so_delivery_b", "ic_saleout_h", "ic_saleout_b", "so_saleorder",
      "pf_actionconstrict", "pf_billbusiflow"};
  }

  @Before
  public void fixture() {
    InvocationInfoProxy.getInstance().setGroupId("G1");
    InvocationInfoProxy.getInstance().setUserId("U1");
    sql("insert into org_group (pk_group, pk_currtype) values ('G1', 'CNY')",
        "insert into org_creditctlregion (pk_creditctlregion, pk_group, pk_exratescheme) values ('CO1', 'G1', 'ER1')",
        "insert into org_creditctlregion_fi (pk_creditctlregion, pk_financeorg) values ('CO1', 'FO1')",
        "insert into org_salesorg (pk_salesorg, pk_group) values ('SO1', 'G1')",
        "insert into bd_custcreditctl (pk_customer, pk_org, freeofcremnycheck) values ('K1', 'CO1', 'N')",
        "insert into so_limittype (climittypeid, pk_group, pk_org, fcreditflag, fvoccupiedflag, bcreditcheck) "
            + "values ('LT1', 'G1', 'CO1', 0, 2, 'Y')",
        "insert into so_creditamount (ccreditamountid, pk_group, pk_org, climittypeid, csaleorgid, csaledeptid, "
            + "cemployeeid, ccustomerid, ccurrencyid, nlimitmny, dfromdate, dtodate) values ('CA1', 'G1', 'CO1', "
            + "'LT1', '~', '~', '~', 'K1', 'CNY', 1000, '2000-01-01', '2099-12-31')",
        "insert into so_accountmny (pk_group, pk_org, climittypeid, csaleorgid, ccustomerid, corigcurrencyid, "
            + "nmny, narmny, nnoverifymny) values ('G1', 'CO1', 'LT1', 'SO1', 'K1', 'CNY', 700, 200, 50)",
        "insert into so_accountmny_p (pk_group, pk_org, climittypeid, csaleorgid, ccustomerid, corigcurrencyid, "
            + "nmny) values ('G1', 'CO1', 'LT1', 'SO1', 'K1', 'CNY', 100)");
  }

  @After
  public void clearContext() {
    BSContext.getInstance().removeSession(SessionVariableEnum.AuditFlowFuncFlag.getValue());
    BSContext.getInstance().removeSession(SessionVariableEnum.CreditCheckValue.getValue());
    InvocationInfoProxy.getInstance().setGroupId(null);
    InvocationInfoProxy.getInstance().setUserId(null);
  }

  /** A constraint of the group G1 on org SO1; null text columns are left empty. */
  private void constraint(String billtype, String biztype, String action, String function, String ysf,
      String value) {
    sql("insert into pf_actionconstrict (pk_group, pk_org, billtype, pk_businesstype, actiontype, functionname, "
        + "ysf, value) values ('G1', 'SO1', " + q(billtype) + ", " + q(biztype) + ", " + q(action) + ", "
        + q(function) + ", " + q(ysf) + ", " + q(value) + ")");
  }

  private static String q(String s) {
    return s == null ? "null" : "'" + s + "'";
  }

  private static <T extends AggregatedValueObject> T bill(T bill, SuperVO head, String pk) {
    head.setPrimaryKey(pk);
    bill.setParentVO(head);
    return bill;
  }

  /** The check fails with the message's text, the figures following it. */
  private static void assertStops(String textId, ThrowingRunnable check) {
    String message = assertThrows(BusinessException.class, check).getMessage();
    assertTrue(message, message.startsWith(text(textId)));
  }

  private void delivery() {
    sql("insert into so_delivery (cdeliveryid, pk_group, pk_org, ctrantypeid, vtrantypecode, cbiztypeid, billmaker) "
        + "values ('D1', 'G1', 'SO1', 'TT4331', '4331-01', 'BZ1', 'U1')");
    String cols = "insert into so_delivery_b (cdeliverybid, cdeliveryid, vsrctype, vsrctrantype, csaleorgid, "
        + "cordercustid, cinvoicecustid, corigcurrencyid, csettleorgid, norigtaxmny) values ";
    sql(cols + "('L1', 'D1', '30', 'T30', 'SO1', 'K1', 'K1', 'CNY', 'FO1', 300)",
        cols + "('L2', 'D1', '30', 'T30', 'SO1', 'K1', 'K1', 'CNY', 'FO1', 200)",
        // not sourced from a sale order: never checked
        cols + "('L3', 'D1', '38', 'T38', 'SO1', 'K1', 'K1', 'CNY', 'FO1', 999)");
  }

  /** Deliveries, lines L1 300 and L2 200 from orders. */
  @Test
  public void deliveryCheck() throws BusinessException {
    delivery();
    final IFlowCreditCheck4M4331 service = NCLocator.getInstance().lookup(IFlowCreditCheck4M4331.class);
    final DeliveryVO d1 = bill(new DeliveryVO(), new DeliveryHVO(), "D1");
    assertEquals(NOT_RUN, service.examOverCreditForSend(d1));

    // limit type occupies at delivery save: the bill is already in the 950, which is within 1000
    constraint("4331-01", "BZ1", "WRITE", "examOverCreditForSend", "<=", "0");
    assertEquals(NO_EXCESS, service.examOverCreditForSend(d1));

    // the Check form adds the bill (1450) and treats every limit type as strict: 450 > 0 stops it
    constraint("4331-01", "BZ1", "APPROVE", "examOverCreditForSendCheck", "<=", "0");
    assertStops("creditcheck-over-strict", () -> service.examOverCreditForSend(d1, true));

    // the delivery's own check only hints
    assertEquals(NOT_RUN, service.examOverCreditForSendOnlyCheck(d1, true, false));
    constraint("4331-01", "BZ1", "WRITE", "examOverCreditForSendOnlyCheck", "<=", "0");
    assertEquals(new UFDouble(450), service.examOverCreditForSendOnlyCheck(d1, true, false));

    // approval: the lines count zero, so only the stored occupation counts
    assertEquals(NO_EXCESS, service.examOverCreditForSendApprove(d1));
    sql("update so_accountmny_p set nmny = 200");
    assertEquals(new UFDouble(50), service.examOverCreditForSendApprove(d1));
    sql("update so_accountmny_p set nmny = 100");

    // rate: with occupation at order audit the bill is added, 450 of 1000 = 45 %, under 50
    constraint("4331-01", "BZ1", "WRITE", "examOverCreditRateForSend", "<", "50");
    assertEquals(NO_EXCESS, service.examOverCreditRateForSend(d1));
    sql("update so_limittype set fvoccupiedflag = 1");
    assertEquals(new UFDouble(45), service.examOverCreditRateForSend(d1));
    // in an approval workflow the session flag replaces the constraint lookup and the lines count
    // zero: 1050 is 5 % over
    BSContext.getInstance().setSession(SessionVariableEnum.AuditFlowFuncFlag.getValue(), "Y");
    assertEquals(NO_EXCESS, service.examOverCreditRateForSend(d1));
    sql("update so_accountmny_p set nmny = 200");
    assertEquals(new UFDouble(5), service.examOverCreditRateForSend(d1));

    // a delivery that is not stored
    assertStops("04032001-0134",
        () -> service.examOverCreditForSend(bill(new DeliveryVO(), new DeliveryHVO(), "D9")));
  }

  /** Which constraint applies: bill type or transaction type, and empty fields applying to all. */
  @Test
  public void constraintMatching() throws BusinessException {
    delivery();
    final IFlowCreditCheck4M4331 service = NCLocator.getInstance().lookup(IFlowCreditCheck4M4331.class);
    final DeliveryVO d1 = bill(new DeliveryVO(), new DeliveryHVO(), "D1");
    // other business type, other action, other org, other operator: none applies
    constraint("4331", "BZ2", "WRITE", "examOverCreditForSendCheck", "<=", "0");
    constraint("4331", "BZ1", "SIGN", "examOverCreditForSendCheck", "<=", "0");
    sql("insert into pf_actionconstrict (pk_group, pk_org, billtype, actiontype, functionname, ysf, value) "
        + "values ('G1', 'SO2', '4331', 'WRITE', 'examOverCreditForSendCheck', '<=', '0')",
        "insert into pf_actionconstrict (pk_group, pk_org, billtype, actiontype, operator, functionname, ysf, "
            + "value) values ('G1', 'SO1', '4331', 'WRITE', 'U2', 'examOverCreditForSendCheck', '<=', '0')");
    assertEquals(NOT_RUN, service.examOverCreditForSend(d1, true));

    // on the bill type, for all business types, operators and orgs of the group; the operator and
    // the value come from the constraint's formula: 450 is allowed by "<= 500", not by "<= 400"
    sql("insert into pf_actionconstrict (pk_group, billtype, actiontype, functionname, expression) values "
        + "('G1', '4331', 'APPROVE', 'IFlowCreditCheck4M4331.examOverCreditForSendCheck', "
        + "'examOverCreditRateForSend < 1; examOverCreditForSendCheck() <= 500')");
    assertEquals(new UFDouble(450), service.examOverCreditForSend(d1, true));
    sql("update pf_actionconstrict set expression = 'examOverCreditForSendCheck <= 400'");
    assertStops("creditcheck-over-strict", () -> service.examOverCreditForSend(d1, true));

    // a control value that is not a number
    sql("update pf_actionconstrict set expression = 'examOverCreditForSendCheck <= x'");
    assertEquals(text("creditcheck-value-nan") + "x",
        assertThrows(BusinessException.class, () -> service.examOverCreditForSend(d1, true)).getMessage());
  }

  /** Pre-order P1, one line of 300. */
  @Test
  public void preOrderCheck() throws BusinessException {
    sql("insert into so_preorder (cpreorderid, pk_group, pk_org, ctrantypeid, vtrantypecode, billmaker, "
        + "ccustomerid, cinvoicecustid, corigcurrencyid) values ('P1', 'G1', 'SO1', 'T38', '38-01', 'U1', 'K1', "
        + "'K1', 'CNY')",
        "insert into so_preorder_b (cpreorderbid, cpreorderid, csettleorgid, norigtaxmny) values ('P1B1', 'P1', "
            + "'FO1', 300)");
    final IFlowCreditCheck4M38 service = NCLocator.getInstance().lookup(IFlowCreditCheck4M38.class);
    PreOrderVO p1 = bill(new PreOrderVO(), new PreOrderHVO(), "P1");
    assertEquals(NOT_RUN, service.examOverCreditForOrder(p1));
    assertEquals(NOT_RUN, service.examOverCreditRateForOrder(p1));

    // found in the group though registered on another org; the bill is not added: 950 is within
    sql("insert into pf_actionconstrict (pk_group, pk_org, billtype, actiontype, functionname, ysf, value) "
        + "values ('G1', 'SO9', '38', 'REVISE', 'examOverCreditForPreOrder', '<=', '100')");
    assertEquals(NO_EXCESS, service.examOverCreditForOrder(p1));

    // the Check form adds the bill, 1250, as a hint: 250 over the 100 allowed is returned
    constraint("38-01", null, "WRITE", "examOverCreditForPreOrderCheck", "<=", "100");
    assertEquals(new UFDouble(250), service.examOverCreditForOrder(p1, true));

    // approval figure and approval workflow: the bill is added
    assertEquals(new UFDouble(250), service.examOverCreditForOrderApprove(p1));
    BSContext.getInstance().setSession(SessionVariableEnum.AuditFlowFuncFlag.getValue(), "Y");
    assertEquals(new UFDouble(250), service.examOverCreditForOrder(p1));
    assertEquals(new UFDouble(25), service.examOverCreditRateForOrder(p1));

    assertStops("04032001-0134",
        () -> service.examOverCreditForOrderApprove(bill(new PreOrderVO(), new PreOrderHVO(), null)));
  }

  /** The revised order as passed, not stored, one line of 300. */
  @Test
  public void orderReviseCheck() throws BusinessException {
    SaleOrderHVO head = new SaleOrderHVO();
    head.setPk_org("SO1");
    head.setCcustomerid("K1");
    head.setCinvoicecustid("K1");
    head.setCorigcurrencyid("CNY");
    head.setCtrantypeid("T30");
    head.setBillmaker("U1");
    SaleOrderBVO line = new SaleOrderBVO();
    line.setCsettleorgid("FO1");
    line.setCprodlineid("PL1");
    line.setNorigtaxmny(new UFDouble(300));
    SaleOrderVO order = new SaleOrderVO();
    order.setParentVO(head);
    order.setChildrenVO(new SuperVO[] {line});

    IFlowCreditCheck4M30R service = NCLocator.getInstance().lookup(IFlowCreditCheck4M30R.class);
    sql("insert into pf_billbusiflow (pk_group, billtype, pk_businesstype) values ('G1', '30R', 'BZ1')");
    assertEquals(NOT_RUN, service.examOverCreditForOrderRevise(order));

    // the first constraint on the revise action of the business type the user starts; operator
    // and value from its formula; a hint: 950 + 300 - 1000
    sql("insert into pf_actionconstrict (pk_group, billtype, pk_businesstype, actiontype, functionname, "
        + "expression) values ('G1', '30R', 'BZ1', 'REVISE', 'examOverCreditForOrderReviseCheck', "
        + "'examOverCreditForOrderReviseCheck <= 0')");
    assertEquals(new UFDouble(250), service.examOverCreditForOrderRevise(order));
    // without the credit check flag, and a difference for the line held in the session: the line
    // still counts once
    sql("update so_limittype set bcreditcheck = 'N'");
    BSContext.getInstance().setSession(SessionVariableEnum.CreditCheckValue.getValue(),
        Collections.singletonMap("CO1LT1K1PL1T30SO1nullnullnull", new UFDouble(300)));
    assertEquals(new UFDouble(250), service.examOverCreditForOrderRevise(order));

    // a limit type for another product line does not apply
    sql("insert into so_limittype_prc (climittypeprcid, climittypeid, cprodlineid) values ('LP1', 'LT1', 'PL2')");
    assertEquals(NO_EXCESS, service.examOverCreditForOrderRevise(order));
  }

  /** Sale-out S1, channel CH1 from its source order; the bill is already occupied. */
  @Test
  public void saleOutCheck() throws BusinessException {
    sql("insert into ic_saleout_h (cgeneralhid, pk_group, pk_org, vtrantypecode, cbiztype, billmaker, csaleorgoid, "
        + "ccustomerid, cfanaceorgoid) values ('S1', 'G1', 'SO1', '4C-01', 'BZ1', 'U1', 'SO1', 'K1', 'FO1')",
        "insert into ic_saleout_b (cgeneralbid, cgeneralhid, cfirstbillhid, cfirsttranstype, corigcurrencyid, "
            + "cinvoicecustid, nmny) values ('S1B1', 'S1', 'ORD1', 'T30', 'CNY', 'K1', 80)",
        "insert into so_saleorder (csaleorderid, cchanneltypeid) values ('ORD1', 'CH1')",
        "insert into so_limittype_ctype (climittypectypeid, climittypeid, cchanneltypeid) values ('LC1', 'LT1', 'CH1')",
        "update so_accountmny set nmny = 750");
    final IFlowCreditCheck4M4C service = NCLocator.getInstance().lookup(IFlowCreditCheck4M4C.class);
    final SaleOutVO s1 = bill(new SaleOutVO(), new SaleOutHeadVO(), "S1");
    assertEquals(NOT_RUN, service.examOverCreditForOut(s1));

    // occupation 1000 reaches the limit: excess 0, allowed by "<= 0"
    constraint("4C-01", "BZ1", "SIGN", "examOverCreditForOut", "<=", "0");
    assertEquals(UFDouble.ZERO_DBL, service.examOverCreditForOut(s1));
    constraint("4C-01", "BZ1", "WRITE", "examOverCreditRateForOut", "<", "10");
    assertEquals(UFDouble.ZERO_DBL, service.examOverCreditRateForOut(s1));

    // "< 0" does not allow it, and the limit type is strict
    sql("update pf_actionconstrict set ysf = '<' where functionname = 'examOverCreditForOut'");
    assertStops("creditcheck-over-strict", () -> service.examOverCreditForOut(s1));
    // a hint type passes with its figure
    sql("update so_limittype set fcreditflag = 1");
    assertEquals(UFDouble.ZERO_DBL, service.examOverCreditForOut(s1));

    assertStops("04032001-0134",
        () -> service.examOverCreditForOut(bill(new SaleOutVO(), new SaleOutHeadVO(), "S9")));
  }

  private static ExamItemVO item(String financeOrg, String amount) {
    CreditDimensionVO dim = new CreditDimensionVO();
    dim.setCfinanceorgid(financeOrg);
    dim.setCsaleorgid("SO1");
    dim.setCcustomerid("K1");
    dim.setCinvoicecustid("K1");
    dim.setCorigcurrencyid("CNY");
    dim.setCprodlineid("P1");
    dim.setVtrantypecode("T30");
    ExamItemVO item = new ExamItemVO();
    item.setDimensionVO(dim);
    item.setNmny(new UFDouble(amount));
    return item;
  }

  /** The engine: one message per credit amount whose occupation reaches its limit. */
  @Test
  public void engineRules() throws BusinessException {
    ExamItemVO[] items = {item("FO1", "300"), item("FO1", "200")};
    List<CreditCheckMessage> msgs = new CreditCheckCore(false, true, false).creditCheck(items);
    assertEquals(1, msgs.size());
    CreditCheckMessage msg = msgs.get(0);
    assertEquals("CO1 LT1 K1 CNY 0 2", msg.getPk_org() + " " + msg.getClimittypeid() + " " + msg.getCcustomerid()
        + " " + msg.getCcurrencyid() + " " + msg.getFcontroltypeflag() + " " + msg.getFvoccupiedflag());
    assertEquals(new UFDouble(1000), msg.getNmny());
    assertEquals(new UFDouble(1450), msg.getNengrossmny());
    assertEquals(new UFDouble(450), msg.getNbigmny());
    // the items keep their own dimension (the engine works on copies)
    assertEquals("FO1", items[0].getCfinanceorgid());
    assertEquals(null, items[0].getCreditorg());

    // without the bill: 950 stays within 1000
    assertEquals(0, new CreditCheckCore(false).creditCheck(items).size());
    // an item without a finance org is dropped
    msgs = new CreditCheckCore(false, true, false).creditCheck(new ExamItemVO[] {items[0], item(null, "200")});
    assertEquals(new UFDouble(250), msgs.get(0).getNbigmny());
    // a customer free of the credit check is not checked
    sql("update bd_custcreditctl set freeofcremnycheck = 'Y'");
    assertEquals(0, new CreditCheckCore(false, true, false).creditCheck(items).size());
  }
}
