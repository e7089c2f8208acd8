/*
 * Exercises the credit-amount services against fixture rows. It covers three paths: a credit audit
 * writing limits and taking them back, a credit level rolling out to root customers, and matching
 * the amounts valid on a date. The helpers insert so_creditamount rows and build audit bills,
 * level VOs and match parameters, all on group G1, org O1, limit type LT1 and currency CNY.
 * amounts() and limits() reduce results to strings so each test compares them with literal lists
 * and sets.
 */
package nc.pubimpl.credit.creditamount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import nc.bs.framework.common.NCLocator;
import nc.impl.credit.limittype.LimitTypeQueryImpl;
import nc.impl.pubapp.env.BSContext;
import nc.pubitf.credit.creditamount.IMaintenForCreditAudit;
import nc.pubitf.credit.creditamount.IMaintenForLimitLevel;
import nc.pubitf.credit.creditamount.IMatchCreditMny;
import nc.pubitf.credit.creditamount.MatchCreditMnyPara;
import nc.pubitf.credit.creditamount.UnAuditPara;
import nc.test.CreditTestBase;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.creditaudit.entity.CreditAuditBVO;
import nc.vo.credit.creditaudit.entity.CreditAuditHVO;
import nc.vo.credit.creditaudit.entity.CreditAuditVO;
import nc.vo.credit.limitlevel.entity.LimitLevelVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

/** Credit amounts from credit audits and credit levels, and matching. */
public class CreditAmountJobsTest extends CreditTestBase {

  /**
   * Column order fixes the row positions read by the assertions: 2 is the limit, 3 the level, 4 to
   * 7 the audit time, bill code, applicant and audit link, 8 bcdownsaleflag.
   */
  private static final String AMOUNT_COLS = "ccustomerid, ccurrencyid, nlimitmny, climitlevelid, "
      + "taudittime, vbillcode, capplyerid, ccreditauditid, bcdownsaleflag, csaleorgid";

  @Override
  protected String[] tables() {
    // Every table the tests insert into or update appears here, along with the three limit-type
    // child tables.
    return new String[] {"so_creditamount", "bd_custcreditctl", "bd_customer", "pub_sysinit",
      "org_salesorg", "so_limittype", "so_limittype_prc", "so_limittype_btype", "so_limittype_ctype"};
  }

  /** An amount of O1/LT1/CNY with no department or employee. */
  private void amount(String id, String saleorg, String cust, String limit, String from, String to,
      String bcdown) {
    // limit is spliced in unquoted, so it must be a number literal such as "1000". '~' fills
    // department, employee and level, the marker the assertions expect for an unset level.
    sql("insert into so_creditamount (ccreditamountid, pk_group, pk_org, climittypeid, csaleorgid, "
        + "csaledeptid, cemployeeid, ccustomerid, ccurrencyid, nlimitmny, dfromdate, dtodate, "
        + "bcdownsaleflag, climitlevelid) values ('" + id + "', 'G1', 'O1', 'LT1', '" + saleorg
        + "', '~', '~', '" + cust + "', 'CNY', " + limit + ", '" + from + "', '" + to + "', '"
        + bcdown + "', '~')");
  }

  private void yearAmount(String id, String saleorg, String cust, String limit, String bcdown) {
    amount(id, saleorg, cust, limit, "2024-01-01", "2024-12-31", bcdown);
  }

  /**
   * Sorting by customer and then start date gives the lists a fixed order. The 10 equals the
   * number of columns in AMOUNT_COLS.
   */
  private List<List<String>> amounts() {
    return rows("select " + AMOUNT_COLS + " from so_creditamount order by ccustomerid, dfromdate",
        10);
  }

  /**
   * Each line shares the O1, LT1, CNY and 2024 period of the yearAmount rows, so a line for C1
   * lands on the same dimension as CA01.
   */
  private static CreditAuditBVO child(String pk, String cust, String limit, String level) {
    CreditAuditBVO bvo = new CreditAuditBVO();
    bvo.setCcreditauditbid(pk);
    bvo.setPk_org("O1");
    bvo.setClimittypeid("LT1");
    bvo.setCcustid(cust);
    bvo.setCcurrencyid("CNY");
    bvo.setNlimitmny(mny(limit));
    bvo.setDfromdate(new UFDate("2024-01-01"));
    bvo.setDtodate(new UFDate("2024-12-31"));
    bvo.setClimitlevel(level);
    return bvo;
  }

  /**
   * The head's id, bill code, applicant and audit date are the values later read back as
   * ccreditauditid, vbillcode, capplyerid and taudittime.
   */
  private static CreditAuditVO audit(CreditAuditBVO... children) {
    CreditAuditHVO head = new CreditAuditHVO();
    head.setCcreditauditid("AUD1");
    head.setPk_org("O1");
    head.setPk_group("G1");
    head.setVbillcode("XY001");
    head.setCapplyerid("U1");
    head.setDauditdate(new UFDate("2024-03-01"));
    CreditAuditVO vo = new CreditAuditVO();
    vo.setParentVO(head);
    vo.setChildrenVO(children);
    return vo;
  }

  /**
   * A null limit leaves both the amount and the currency unset.
   */
  private static UnAuditPara unAudit(String id, boolean update, String limit) {
    UnAuditPara para = new UnAuditPara();
    para.setCcreditid(id);
    para.setBupdateflag(UFBoolean.valueOf(update));
    para.setNlimitmny(limit == null ? null : mny(limit));
    para.setCcurrencyid(limit == null ? null : "CNY");
    return para;
  }

  @Test
  public void creditAuditWritesLimitsAndUnAuditTakesThemBack() throws Exception {
    yearAmount("CA01", "~", "C1", "1000", "Y");
    IMaintenForCreditAudit service = NCLocator.getInstance().lookup(IMaintenForCreditAudit.class);
    CreditAuditBVO b1 = child("B1", "C1", "1500", "LV1");
    CreditAuditBVO b2 = child("B2", "C2", "800", "LV2");

    // B1 finds CA01's 1000, while B2's customer C2 has no amount and gets zero. findOrigLimitmny
    // gives the same figures as a list, in line order.
    Map<String, UFDouble> orig = new HashMap<String, UFDouble>();
    orig.put("B1", mny("1000"));
    orig.put("B2", UFDouble.ZERO_DBL);
    assertEquals(orig, service.getOrigLimitmny(new CreditAuditBVO[] {b1, b2}));
    assertEquals(Arrays.asList(mny("1000"), UFDouble.ZERO_DBL),
        service.findOrigLimitmny(new CreditAuditBVO[] {b1, b2}));

    // CA01 rises to 1500 but keeps its level '~', and C2 gets a new row carrying LV2. Both rows
    // take the head's date, bill code, applicant and id.
    CreditAuditVO vo = audit(b1, b2);
    assertEquals(vo, service.updateForCreditAudit(vo));
    assertEquals(Arrays.asList(
        Arrays.asList("C1", "CNY", "1500.00000000", "~", "2024-03-01", "XY001", "U1", "AUD1", "Y", "~"),
        Arrays.asList("C2", "CNY", "800.00000000", "LV2", "2024-03-01", "XY001", "U1", "AUD1", "Y", "~")),
        amounts());
    // B1 is stamped with CA01, update flag Y and the old 1000 in CNY: the values fed back through
    // unAudit below.
    assertEquals(Arrays.asList("CA01", "Y", "CNY"), Arrays.asList(b1.getCcreditid(),
        b1.getBupdateflag().toString(), b1.getNcredcurrencyid()));
    assertEquals(mny("1000"), b1.getNcredlimitmny());
    // B2 points to the row created for C2, with update flag false. The id is generated, so it is
    // read from the table.
    String ca02 = rows("select ccreditamountid from so_creditamount where ccustomerid = 'C2'", 1)
        .get(0).get(0);
    assertEquals(ca02, b2.getCcreditid());
    assertEquals(UFBoolean.FALSE, b2.getBupdateflag());

    // Flag true restores CA01 to 1000. Flag false with no limit removes the C2 row, leaving one
    // row.
    service.updateForCreditUnAudit(new UnAuditPara[] {unAudit("CA01", true, "1000"),
      unAudit(ca02, false, null)});
    // the audit's time, bill code and applicant are cleared; the audit link stays
    assertEquals(Arrays.asList(
        Arrays.asList("C1", "CNY", "1000.00000000", "~", null, "~", "~", "AUD1", "Y", "~")),
        amounts());
  }

  @Test
  public void creditAuditRejectsNoBillAndDuplicateAmounts() throws Exception {
    IMaintenForCreditAudit service = NCLocator.getInstance().lookup(IMaintenForCreditAudit.class);
    assertFails(BusinessException.class, "04032001-0132", () -> service.updateForCreditAudit(null));
    // two children of one dimension and period make two amounts with one key
    CreditAuditVO twice = audit(child("B1", "C1", "10", "LV1"), child("B2", "C1", "20", "LV1"));
    assertFails(BusinessException.class, "creditamount-unique",
        () -> service.updateForCreditAudit(twice));
  }

  /**
   * The level is LV1 at 2000. Currency and period are arguments, so a missing currency and a
   * second period can each be tried.
   */
  private static LimitLevelVO level(String currency, String from, String to) {
    LimitLevelVO vo = new LimitLevelVO();
    vo.setPk_org("O1");
    vo.setPk_group("G1");
    vo.setClimittypeid("LT1");
    vo.setCcreditlevelid("LV1");
    vo.setCcurrencyid(currency);
    vo.setNlimitmny(mny("2000"));
    vo.setDfromdate(new UFDate(from));
    vo.setDtodate(new UFDate(to));
    return vo;
  }

  @Test
  public void creditLevelGivesEveryRootCustomerItsAmount() throws Exception {
    yearAmount("CA01", "~", "C1", "1000", "Y");
    // C3's credit root is C1, so only C1 and C2 are roots
    sql("insert into bd_customer (pk_customer, pk_custcreditroot) values ('C3', 'C1')",
        "insert into bd_custcreditctl (pk_customer, pk_org, creditlevel) values "
            + "('C1', 'O1', 'LV1'), ('C2', 'O1', 'LV1'), ('C3', 'O1', 'LV1')");
    IMaintenForLimitLevel service = NCLocator.getInstance().lookup(IMaintenForLimitLevel.class);

    // CA01 rises to 2000 and takes LV1, its audit columns still null as inserted. C2 gets a new
    // row whose bill code, applicant and audit link are '~'.
    service.updateForLimitLevel(new LimitLevelVO[] {level("CNY", "2024-01-01", "2024-12-31")});
    assertEquals(Arrays.asList(
        Arrays.asList("C1", "CNY", "2000.00000000", "LV1", null, null, null, null, "Y", "~"),
        Arrays.asList("C2", "CNY", "2000.00000000", "LV1", null, "~", "~", "~", "Y", "~")),
        amounts());

    // another period adds a version per root customer
    service.updateForLimitLevel(new LimitLevelVO[] {level("CNY", "2024-01-01", "2024-06-30")});
    // Two root customers times two periods give 4 rows.
    assertEquals(4, amounts().size());
  }

  @Test
  public void creditLevelChecksItsFieldsAndTheEditParameter() throws Exception {
    yearAmount("CA01", "~", "C1", "1000", "Y");
    sql("insert into bd_custcreditctl (pk_customer, pk_org, creditlevel) values ('C1', 'O1', 'LV1')");
    IMaintenForLimitLevel service = NCLocator.getInstance().lookup(IMaintenForLimitLevel.class);
    LimitLevelVO[] noCurrency = {level(null, "2024-01-01", "2024-12-31")};
    assertFails(BusinessException.class, "04032001-0133",
        () -> service.updateForLimitLevel(noCurrency));
    // With CC02 set to 'N' for O1, the update fails with 04032001-0186 and CA01 keeps its 1000.
    sql("insert into pub_sysinit (pk_org, initcode, initvalue) values ('O1', 'CC02', 'N')");
    LimitLevelVO[] year = {level("CNY", "2024-01-01", "2024-12-31")};
    assertFails(BusinessException.class, "04032001-0186", () -> service.updateForLimitLevel(year));
    assertEquals("1000.00000000", amounts().get(0).get(2));
  }

  /**
   * Department and employee are null, which is why the batch keys below read "nullnull".
   */
  private static MatchCreditMnyPara para(String saleorg, String cust, boolean add) {
    return new MatchCreditMnyPara("O1", "LT1", saleorg, null, null, cust, UFBoolean.valueOf(add));
  }

  /**
   * A null sales org becomes "-" and trailing zeros are stripped: S1 at 300.00000000 gives
   * "S1:300". Rows stored with '~' come back with a null sales org, hence the "-" entries
   * expected.
   */
  private static Set<String> limits(List<CreditAmountVO> vos) {
    Set<String> set = new HashSet<String>();
    for (CreditAmountVO vo : vos) {
      set.add((vo.getCsaleorgid() == null ? "-" : vo.getCsaleorgid()) + ":"
          + vo.getNlimitmny().toBigDecimal().stripTrailingZeros().toPlainString());
    }
    return set;
  }

  /** R1..R4 and R6 valid in 2024, R7 only in 2023; S1's parent is SP, whose R3 reaches down. */
  private void matchRows() {
    yearAmount("R1", "~", "C1", "1000", "N");
    yearAmount("R2", "S1", "C1", "300", "N");
    yearAmount("R3", "SP", "C1", "500", "Y");
    yearAmount("R4", "S2", "C1", "700", "Y");
    yearAmount("R6", "~", "C2", "900", "N");
    amount("R7", "~", "C1", "50", "2023-01-01", "2023-12-31", "N");
    // S1 sits under SP and S2 has no parent, so matching for S1 reaches R3 but never R4.
    sql("insert into org_salesorg (pk_salesorg, pk_group, pk_fatherorg) values "
        + "('S1', 'G1', 'SP'), ('SP', 'G1', null), ('S2', 'G1', null)");
    // matchCreditMny takes no date. This context date is what keeps the 2023-only R7 out.
    BSContext.getInstance().setDate(new UFDate("2024-06-15"));
  }

  @Test
  public void matchingPicksTheAmountsValidOnTheDate() throws Exception {
    matchRows();
    IMatchCreditMny service = NCLocator.getInstance().lookup(IMatchCreditMny.class);
    // The three amounts are R1 with no sales org, R2 on S1 itself, and R3 on parent SP whose flag
    // is Y.
    Set<String> own = new HashSet<String>(Arrays.asList("-:1000", "S1:300", "SP:500"));
    assertEquals(own, limits(service.matchCreditMny(para("S1", "C1", false))));

    Map<String, List<CreditAmountVO>> batch = service.batchmatchCreditMny(
        new MatchCreditMnyPara[] {para("S1", "C1", false), para(null, "C2", false)},
        new UFDate("2024-06-15"));
    // The keys join org, limit type, department, employee and customer; the sales org is not part
    // of them.
    assertEquals(new HashSet<String>(Arrays.asList("O1LT1nullnullC1", "O1LT1nullnullC2")),
        batch.keySet());
    assertEquals(own, limits(batch.get("O1LT1nullnullC1")));
    assertEquals(new HashSet<String>(Arrays.asList("-:900")), limits(batch.get("O1LT1nullnullC2")));
    assertEquals(own, limits(service.batchmatchCreditMnyForEC(
        new MatchCreditMnyPara[] {para("S1", "C1", false)}, new UFDate("2024-06-15"))
        .get("O1LT1nullnullC1")));
    // no amount valid on that date
    assertEquals(0, service.batchmatchCreditMny(new MatchCreditMnyPara[] {para(null, "C1", false)},
        new UFDate("2025-01-01")).size());
    // An empty parameter array gives an empty map even with a null date.
    assertEquals(0, service.batchmatchCreditMny(new MatchCreditMnyPara[0], null).size());
  }

  @Test
  public void matchingTakesTheLatestVersionOrAddsUpWhenTheTypeAdds() throws Exception {
    matchRows();
    amount("R5", "~", "C1", "200", "2024-06-01", "2024-06-30", "N");
    IMatchCreditMny service = NCLocator.getInstance().lookup(IMatchCreditMny.class);
    // Without adding, the newer R5 replaces R1, giving 200. With adding, both versions count: 1000
    // + 200 = 1200.
    assertEquals(new HashSet<String>(Arrays.asList("-:200", "S1:300", "SP:500")),
        limits(service.matchCreditMny(para("S1", "C1", false))));
    assertEquals(new HashSet<String>(Arrays.asList("-:1200", "S1:300", "SP:500")),
        limits(service.matchCreditMny(para("S1", "C1", true))));
    // in a batch, a second para adds up the same versions afresh
    Map<String, List<CreditAmountVO>> batch = service.batchmatchCreditMny(new MatchCreditMnyPara[] {
      para("S1", "C1", true), new MatchCreditMnyPara("O1", "LT1", "S1", "D1", null, "C1", UFBoolean.TRUE)},
        new UFDate("2024-06-15"));
    // Only department D1 differs, so this para gets its own key, and its sum is 1200, not 2400.
    assertEquals(new HashSet<String>(Arrays.asList("-:1200", "S1:300", "SP:500")),
        limits(batch.get("O1LT1D1nullC1")));

    // by condition: the limit type decides whether versions add up
    sql("insert into so_limittype (climittypeid, pk_group, pk_org, creditadd) values "
        + "('LT1', 'G1', 'O1', 'Y')");
    // getCreditAmountBySql takes the limit types as an argument, so they are reloaded after each
    // change to so_limittype.
    LimitTypeVO[] lts = new LimitTypeQueryImpl().queryVOByCOrg(new String[] {"O1"});
    UFDate date = new UFDate("2024-06-15");
    // The condition filters only on customer, so R4's S2:700 is included too. creditadd Y sums the
    // org-wide versions to 1200.
    assertEquals(new HashSet<String>(Arrays.asList("-:1200", "S1:300", "SP:500", "S2:700")),
        limits(service.getCreditAmountBySql(" and ccustomerid = 'C1'", date, lts)));
    sql("update so_limittype set creditadd = 'N'");
    lts = new LimitTypeQueryImpl().queryVOByCOrg(new String[] {"O1"});
    List<CreditAmountVO> strict = service.getCreditAmountBySql(" and ccustomerid = 'C1'", date, lts);
    assertEquals(new HashSet<String>(Arrays.asList("-:200", "S1:300", "SP:500", "S2:700")),
        limits(strict));
    // An empty condition returns null, whereas an unknown customer in matchCreditMny gives an
    // empty list.
    assertNull(service.getCreditAmountBySql("", date, lts));
    assertEquals(new ArrayList<CreditAmountVO>(),
        service.matchCreditMny(para(null, "C9", false)));
  }
}
