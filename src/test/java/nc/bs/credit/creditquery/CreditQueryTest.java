/*
 * Seeds credit org O1 over finance org F1, group G1 in CNY, limit type LT1, an amount of 1000 for
 * customer C1, and account rows for C1 and C2. It then checks what the queryCredit,
 * queryCreditForFZHY and queryCreditForEC entry points of CreditQuery return. figures() flattens
 * each BillCreditQueryVO into its dimensions plus one string of eight amounts, and expected()
 * fills in the values these tests share. Refusals are checked by message id through the base
 * class's assertFails.
 */
package nc.bs.credit.creditquery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import nc.impl.pubapp.env.BSContext;
import nc.test.CreditTestBase;
import nc.vo.credit.billcreditquery.entity.BillCreditQueryVO;
import nc.vo.credit.billcreditquery.para.BillQueryPara;
import nc.vo.pub.lang.UFDate;
import nc.vo.scmpub.res.billtype.SOBillType;

/** The bill credit query: limit, occupation, receivable and balance of a bill's rows. */
public class CreditQueryTest extends CreditTestBase {

  /**
   * Falls inside R1's range 2024-01-01 to 2024-12-31 and between the two USD rates. So the rate of
   * 7 from 2024-01-01 applies, not the rate of 8 from 2024-07-01.
   */
  private static final UFDate DATE = new UFDate("2024-06-15");

  /**
   * Bill type used by default in queries and failure checks.
   */
  private static final String ORDER = SOBillType.Order.getCode();

  @Override
  protected String[] tables() {
    return new String[] {"org_creditctlregion", "org_creditctlregion_fi", "org_group",
      "org_financeorg", "bd_custcreditctl", "bd_customer", "so_limittype", "so_limittype_prc",
      "so_limittype_btype", "so_limittype_ctype", "so_creditamount", "so_accountmny",
      "so_accountmny_p", "bd_currrate"};
  }

  /** Credit org O1 covers finance org F1; limit type LT1 with amount R1 of 1000 for C1. */
  private void setUp(String controlflag) {
    // Sets the business date in the context and passes the same date to every query, so the two
    // agree.
    BSContext.getInstance().setDate(DATE);
    // controlflag goes into bcontrolflag. C2's row with nmny 999 never shows in C1's figures, so
    // rows of other customers are not summed into a query.
    sql("insert into org_creditctlregion (pk_creditctlregion, pk_group, pk_exratescheme) values "
        + "('O1', 'G1', 'ER1')",
        "insert into org_creditctlregion_fi (pk_creditctlregion, pk_financeorg) values ('O1', 'F1')",
        "insert into org_group (pk_group, pk_currtype) values ('G1', 'CNY')",
        "insert into org_financeorg (pk_financeorg, pk_group) values ('F1', 'G1')",
        "insert into bd_custcreditctl (pk_customer, pk_org) values ('C1', 'O1')",
        "insert into so_limittype (climittypeid, pk_group, pk_org, creditadd, bcontrolflag, "
            + "fvoccupiedflag) values ('LT1', 'G1', 'O1', 'N', '" + controlflag + "', 1)",
        "insert into so_creditamount (ccreditamountid, pk_group, pk_org, climittypeid, csaleorgid, "
            + "csaledeptid, cemployeeid, ccustomerid, ccurrencyid, nlimitmny, dfromdate, dtodate) "
            + "values ('R1', 'G1', 'O1', 'LT1', '~', '~', '~', 'C1', 'CNY', 1000, '2024-01-01', "
            + "'2024-12-31')",
        "insert into so_accountmny (pk_group, pk_org, climittypeid, vtrantypecode, csaleorgid, "
            + "cdeptid, cemployeeid, ccustomerid, corigcurrencyid, nmny, nestarmny, narmny, nsubmny, "
            + "nnoverifymny) values ('G1', 'O1', 'LT1', '30-01', '~', '~', '~', 'C1', 'CNY', 300, 50, "
            + "200, 0, 100), ('G1', 'O1', 'LT1', '30-01', '~', '~', '~', 'C2', 'CNY', 999, 0, 0, 0, 0)");
  }

  /**
   * Every row uses trans-type 30-01, which matches the account rows. Tests pass null for the
   * finance org or the customer to trigger the checks.
   */
  private static BillQueryPara para(String financeorg, String customer) {
    BillQueryPara para = new BillQueryPara();
    para.setCfinanceorgid(financeorg);
    para.setCcustomerid(customer);
    para.setVtrantypecode("30-01");
    return para;
  }

  /**
   * The order here must match expected(): dimensions, fvoccupiedflag, then limit, nmny, nestarmny,
   * narmny, nnoverifymny, nsubmny, nengrossmny and nbalancemny.
   */
  private static List<Object> figures(BillCreditQueryVO vo) {
    return Arrays.<Object> asList(vo.getPk_group(), vo.getPk_org(), vo.getClimittypeid(),
        vo.getCsaleorgid(), vo.getCdeptid(), vo.getCemployeeid(), vo.getCcustomerid(),
        vo.getCorigcurrencyid(), vo.getFvoccupiedflag(), mnys(vo.getNlimitmny(), vo.getNmny(),
            vo.getNestarmny(), vo.getNarmny(), vo.getNnoverifymny(), vo.getNsubmny(),
            vo.getNengrossmny(), vo.getNbalancemny()));
  }

  /**
   * stripTrailingZeros plus toPlainString makes 1000.00000000 print as "1000" (not 1E+3), so the
   * comparison ignores scale. Null values print as "null". trim drops the trailing space.
   */
  private static String mnys(Object... values) {
    StringBuilder s = new StringBuilder();
    for (Object v : values) {
      s.append(v == null ? "null" : new java.math.BigDecimal(v.toString()).stripTrailingZeros()
          .toPlainString()).append(' ');
    }
    return s.toString().trim();
  }

  /**
   * Sale org, department and employee are null, and fvoccupiedflag is 1. The 50, 200, 100 and 0
   * are C1's nestarmny, narmny, nnoverifymny and nsubmny. The expected figures fit engross = nmny
   * + 50 + 100 and balance = limit - engross, for example 300 + 50 + 100 = 450 and 1000 - 450 =
   * 550.
   */
  private static List<Object> expected(String org, String limit, String nmny, String engross,
      String balance) {
    return Arrays.<Object> asList("G1", org, "LT1", null, null, null, "C1", "CNY",
        Integer.valueOf(1), limit + " " + nmny + " 50 200 100 0 " + engross + " " + balance);
  }

  /** CreditQuery raises its checks unwrapped; the service that calls it unwraps them. */
  private static void assertFails(String id, BillQueryPara... paras) {
    // Uses the sale-order bill type.
    assertFails(id, ORDER, paras);
  }

  private static void assertFails(String id, String billType, BillQueryPara... paras) {
    // The query is deferred in a lambda so the base's assertFails can catch it and match the id.
    assertFails(id, () -> new CreditQuery().queryCredit(paras, DATE, billType));
  }

  @Test
  public void queryGivesLimitOccupationAndBalanceOfTheBillsAmounts() throws Exception {
    setUp("N");
    BillCreditQueryVO[] vos = new CreditQuery().queryCredit(new BillQueryPara[] {para("F1", "C1")},
        DATE, ORDER);
    // One query row gives one VO.
    assertEquals(1, vos.length);
    assertEquals(expected("O1", "1000", "300", "450", "550"), figures(vos[0]));
    // No trans-type ids are set on a normal result, unlike the placeholder in the FZHY test.
    assertArrayEquals(new String[0], vos[0].getCtrantypeids());

    // pending occupation in USD is converted at the credit org's rate scheme; deleted rows are out
    sql("insert into bd_currrate (pk_exratescheme, pk_currtype_src, pk_currtype_dest, ratedate, "
        + "rate) values ('ER1', 'USD', 'CNY', '2024-01-01', 7), ('ER1', 'USD', 'CNY', '2024-07-01', 8)",
        "insert into so_accountmny_p (pk_group, pk_org, climittypeid, ccustomerid, corigcurrencyid, "
            + "nmny, dr) values ('G1', 'O1', 'LT1', 'C1', 'USD', 10, 0), "
            + "('G1', 'O1', 'LT1', 'C1', 'CNY', 500, 1)");
    // The 10 USD at a rate of 7 adds 70: nmny 300 + 70 = 370, engross 370 + 50 + 100 = 520,
    // balance 1000 - 520 = 480. The CNY 500 row has dr = 1 and is left out.
    vos = new CreditQuery().queryCredit(new BillQueryPara[] {para("F1", "C1")}, DATE, ORDER);
    assertEquals(expected("O1", "1000", "370", "520", "480"), figures(vos[0]));

    // the same rows for the other entry points
    sql("delete from so_accountmny_p");
    // The query object is kept because the FZHY result is a map keyed by it.
    BillQueryPara p = para("F1", "C1");
    Map<BillQueryPara, BillCreditQueryVO> fzhy = new CreditQuery().queryCreditForFZHY(
        new BillQueryPara[] {p}, DATE, ORDER);
    assertEquals(expected("O1", "1000", "300", "450", "550"), figures(fzhy.get(p)));
    // The EC entry point takes no date or bill type. With a null finance org it still resolves O1
    // and the same figures, whereas queryCredit refuses a null finance org.
    vos = new CreditQuery().queryCreditForEC(new BillQueryPara[] {para(null, "C1")});
    assertEquals(1, vos.length);
    assertEquals(expected("O1", "1000", "300", "450", "550"), figures(vos[0]));
  }

  @Test
  public void withoutAnAmountTheControlFlagGivesAZeroLimitOrNothing() throws Exception {
    setUp("Y");
    // With control flag Y and no amount row, the limit comes out as 0. So the balance is 0 - 450 =
    // -450.
    sql("delete from so_creditamount");
    BillCreditQueryVO[] vos = new CreditQuery().queryCredit(new BillQueryPara[] {para("F1", "C1")},
        DATE, ORDER);
    assertEquals(Arrays.<Object> asList("G1", "O1", "LT1", null, null, null, "C1", "CNY",
        Integer.valueOf(1), "0 300 50 200 100 0 450 -450"), figures(vos[0]));

    // The same missing amount with the flag off makes queryCredit refuse.
    sql("update so_limittype set bcontrolflag = 'N'");
    assertFails("04032001-0063", para("F1", "C1"));
    // the other bill query answers each row, with a placeholder where nothing applies
    BillQueryPara p = para("F1", "C1");
    // F9 is in no credit region.
    BillQueryPara unmapped = para("F9", "C1");
    // FZHY does not throw on either row. It returns an entry for each query object.
    Map<BillQueryPara, BillCreditQueryVO> fzhy = new CreditQuery().queryCreditForFZHY(
        new BillQueryPara[] {p, unmapped}, DATE, ORDER);
    // For p the org, limit type and customer are resolved, sale org shows as O1, and all eight
    // amounts stay null.
    assertEquals(Arrays.<Object> asList("G1", "O1", "LT1", "O1", null, null, "C1", "CNY",
        Integer.valueOf(1), "null null null null null null null null"), figures(fzhy.get(p)));
    // For the unmapped row only group, customer, currency and the trans-type are filled in.
    BillCreditQueryVO placeholder = fzhy.get(unmapped);
    assertEquals(Arrays.<Object> asList("G1", null, null, null, null, null, "C1", "CNY", null,
        "null null null null null null null null"), figures(placeholder));
    assertArrayEquals(new String[] {"30-01"}, placeholder.getCtrantypeids());
  }

  @Test
  public void queryRowsNeedCustomerAndAFinanceOrgInACreditRegion() throws Exception {
    setUp("N");
    // An empty query array is refused.
    assertFails("04032001-0061");
    // A missing customer is refused.
    assertFails("04032001-0184", para("F1", null));
    // A missing finance org is refused.
    assertFails("04032001-0059", para(null, "C1"));
    // A finance org outside every credit region is refused.
    assertFails("04032001-0060", para("F9", "C1"));
    // a bill type the query does not list joins no limit type
    assertFails("04032001-0062", "4C", para("F1", "C1"));
    // a limit type for another transaction type does not apply
    sql("insert into so_limittype_btype (climittypebtypeid, climittypeid, vtrantypecode) values "
        + "('B1', 'LT1', '30-02')");
    // Once LT1 lists trans-type 30-02, the 30-01 row no longer matches it, so queryCredit refuses.
    assertFails("04032001-0062", para("F1", "C1"));
    // For the same row FZHY returns a VO with no credit org instead of throwing.
    assertNull(new CreditQuery().queryCreditForFZHY(new BillQueryPara[] {para("F1", "C1")}, DATE,
        ORDER).values().iterator().next().getPk_org());
  }
}
