package nc.pubimpl.credit.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.ufida.dataset.Context;
import com.ufida.dataset.IContext;
import com.ufida.report.anareport.base.BaseQueryCondition;
import com.ufida.report.anareport.base.FreeReportDrillParam;

import nc.bs.framework.common.NCLocator;
import nc.pubitf.credit.report.engrossquery.IEngrossQueryReport;
import nc.pubitf.credit.report.mnyquery.IAccountMnyQueryReport;
import nc.test.CreditTestBase;
import nc.vo.pub.BusinessException;
import nc.vo.pub.query.ConditionVO;
import nc.vo.pubapp.report.ReportQueryConUtil;

/** The engross (credit occupation) report and the account amount detail report, as the report engine calls them. */
public class CreditReportsTest extends CreditTestBase {

  private static final String LEDGER = "pk_group, pk_org, climittypeid, cprodlineid, vtrantypecode,"
      + " cchanneltypeid, csaleorgid, cdeptid, cemployeeid, ccustomerid, corigcurrencyid, nmny,"
      + " nestarmny, narmny, nsubmny, nnoverifymny, dr";

  @Override
  protected String[] tables() {
    return new String[] {"org_group", "org_creditctlregion", "so_limittype", "so_limittype_prc",
      "so_limittype_btype", "so_limittype_ctype", "bd_customer", "bd_custcreditctl",
      "so_creditamount", "so_accountmny", "so_accountmny_p"};
  }

  /**
   * Group G1 in CNY; credit org CO1 with limit type LT1 (zero amounts made for customers without
   * one); C1 (level L1) has amount CA1 of 1000, C2 (level L2) has none; C3's credit root is C1.
   * Ledger: R1 (D1, C1: 200/50/100/30/20), R2 (D2, C1, all zero), R3 (D1, C2: 80), pending P1 on
   * R1's dimensions (60).
   */
  @Before
  public void data() {
    sql("insert into org_group (pk_group, pk_currtype) values ('G1', 'CNY')",
        "insert into org_creditctlregion (pk_creditctlregion, pk_group) values ('CO1', 'G1')",
        "insert into org_creditctlregion (pk_creditctlregion, pk_group) values ('CO2', 'G1')",
        "insert into so_limittype (climittypeid, pk_group, pk_org, fvoccupiedflag, bcontrolflag)"
            + " values ('LT1', 'G1', 'CO1', 1, 'Y')",
        "insert into bd_customer (pk_customer, name, pk_areacl, pk_custcreditroot) values"
            + " ('C1', 'Alpha', 'A1', null), ('C2', 'Beta', 'A2', null), ('C3', 'Gamma', 'A1', 'C1')",
        "insert into bd_custcreditctl (pk_customer, pk_org, creditlevel) values"
            + " ('C1', 'CO1', 'L1'), ('C2', 'CO1', 'L2'), ('C2', 'CO2', 'L2')",
        "insert into so_creditamount (ccreditamountid, pk_group, pk_org, climittypeid, csaleorgid,"
            + " csaledeptid, cemployeeid, ccustomerid, ccurrencyid, nlimitmny, dfromdate, dtodate)"
            + " values ('CA1', 'G1', 'CO1', 'LT1', '~', '~', '~', 'C1', 'CNY', 1000, '2024-01-01',"
            + " '2024-12-31')");
    ledger("so_accountmny", "D1", "C1", "200, 50, 100, 30, 20", 0);
    ledger("so_accountmny", "D2", "C1", "0, 0, 0, 0, 0", 0);
    ledger("so_accountmny", "D1", "C2", "80, 0, 0, 0, 0", 0);
    ledger("so_accountmny_p", "D1", "C1", "60, null, null, null, null", 0);
  }

  private void ledger(String table, String dept, String customer, String amounts, int dr) {
    sql("insert into " + table + " (" + LEDGER + ") values ('G1', 'CO1', 'LT1', '~', '~', '~',"
        + " 'S1', '" + dept + "', 'E1', '" + customer + "', 'CNY', " + amounts + ", " + dr + ")");
  }

  private static ConditionVO c(String field, String value) {
    return new ConditionVO(field, value.startsWith("(") ? "in" : "=", value);
  }

  /** The context as the query dialog leaves it. */
  private static IContext dialog(ConditionVO... conds) {
    IContext context = new Context();
    context.setAttribute(ReportQueryConUtil.KEY_QUERY_CONDITION, new BaseQueryCondition(conds));
    return context;
  }

  /** The report's rows, ordered by customer and department, values trimmed. */
  private List<List<String>> engross(ConditionVO... conds) throws BusinessException {
    String sql = NCLocator.getInstance().lookup(IEngrossQueryReport.class)
        .processEngrossQueryData(dialog(conds));
    return trimmed(sql + " order by ccustomerid, cdeptid", 12);
  }

  private List<List<String>> detail(IContext context) throws BusinessException {
    String sql = NCLocator.getInstance().lookup(IAccountMnyQueryReport.class)
        .queryAccountMnyDetail(context);
    return trimmed("select * from (" + sql + ") t order by ccustomerid, cdeptid", 16);
  }

  private List<List<String>> trimmed(String sql, int columns) {
    List<List<String>> rows = new ArrayList<List<String>>();
    for (List<String> row : rows(sql, columns)) {
      List<String> r = new ArrayList<String>();
      for (String v : row) {
        r.add(v == null ? null : v.replace(".00000000", "").trim());
      }
      rows.add(r);
    }
    return rows;
  }

  private static List<String> engrossRow(String customer, String level, String limit,
      String engross, String balance) {
    return Arrays.asList("CO1", "LT1", "~", "~", "~", customer, level, "CNY", limit, engross,
        balance, "1");
  }

  private static final List<String> C1_DETAIL = Arrays.asList("G1", "CO1", "LT1", "~", "~", "~",
      "S1", "D1", "E1", "C1", "CNY", "260", "50", "100", "30", "20");

  private static final List<String> C2_DETAIL = Arrays.asList("G1", "CO1", "LT1", "~", "~", "~",
      "S1", "D1", "E1", "C2", "CNY", "80", "0", "0", "0", "0");

  @Test
  public void engrossReportGivesLimitOccupationAndBalancePerCreditAmount() throws Exception {
    // C1: 1000 limit, 260 + 50 + 100 - 20 - 30 = 360 occupied; C2: zero amount made, 80 occupied
    assertEquals(Arrays.asList(engrossRow("C1", "L1", "1000", "360", "640"),
        engrossRow("C2", "L2", "0", "80", "-80")),
        engross(c("pk_org", "CO1"), c("climittypeid", "LT1")));
  }

  @Test
  public void accountDetailSumsLedgerAndPendingPerDimension() throws Exception {
    ledger("so_accountmny_p", "D1", "C1", "500, 0, 0, 0, 0", 1);
    // R1 + P1, the deleted pending row left out; R2 sums to zero and is dropped; C2 filtered out
    assertEquals(Arrays.asList(C1_DETAIL),
        detail(dialog(c("pk_org", "CO1"), c("ccustomerid", "C1"))));
  }

  @Test
  public void engrossCustomerConditionsChooseTheCustomers() throws Exception {
    List<String> c1 = engrossRow("C1", "L1", "1000", "360", "640");
    List<String> c2 = engrossRow("C2", "L2", "0", "80", "-80");
    assertEquals(Arrays.asList(c1), engross(c("pk_org", "CO1"), c("ccustomerid", "C1")));
    assertEquals(Arrays.asList(c2), engross(c("pk_org", "CO1"), c("areaclass", "A2")));
    assertEquals(Arrays.asList(c2), engross(c("pk_org", "CO1"), c("climitlevelid", "L2")));
    assertEquals(Arrays.asList(c1), engross(c("pk_org", "CO1"), c("custname", "Alpha")));
    // no limit type chosen: all of the org's; two orgs chosen: still one row per amount
    assertEquals(Arrays.asList(c1, c2), engross(c("pk_org", "CO1")));
    assertEquals(Arrays.asList(c1, c2),
        engross(c("pk_org", "('CO1','CO2')"), c("climittypeid", "LT1")));
    // a customer no amount is found for: nothing shown
    assertEquals(0, engross(c("pk_org", "CO1"), c("custname", "Nobody")).size());
  }

  @Test
  public void engrossZeroAmountsOnlyWhereTheLimitTypeAsksAndNotForAnAllCustomerAmount()
      throws Exception {
    // C2 gets no zero amount when the limit type does not ask for one
    sql("update so_limittype set bcontrolflag = 'N'");
    assertEquals(Arrays.asList(engrossRow("C1", "L1", "1000", "360", "640")),
        engross(c("pk_org", "CO1"), c("climittypeid", "LT1")));
    // an amount for every customer ('~') covers C2 too; it reads the occupation of all customers
    sql("update so_limittype set bcontrolflag = 'Y'",
        "update so_creditamount set ccustomerid = '~', nlimitmny = 500");
    assertEquals(Arrays.asList(engrossRow("~", "~", "500", "440", "60")),
        engross(c("pk_org", "CO1"), c("climittypeid", "LT1")));
    // a zero amount with nothing occupied is left out of the report
    sql("delete from so_accountmny", "delete from so_accountmny_p", "delete from so_creditamount");
    assertEquals(0, engross(c("pk_org", "CO1"), c("climittypeid", "LT1")).size());
  }

  @Test
  public void accountDetailConditionsFromDialogDrillOrNone() throws Exception {
    // no condition at all: the whole group
    assertEquals(Arrays.asList(C1_DETAIL, C2_DETAIL), detail(new Context()));
    // drill-through from another report carries its condition
    IContext drill = new Context();
    drill.setAttribute("key_report_drillparam", new FreeReportDrillParam(
        new BaseQueryCondition(new ConditionVO[] {c("pk_org", "CO1"), c("custname", "Beta")})));
    assertEquals(Arrays.asList(C2_DETAIL), detail(drill));
    // a customer stands for its credit root: C3 shows C1's rows
    assertEquals(Arrays.asList(C1_DETAIL),
        detail(dialog(c("pk_org", "CO1"), c("ccustomerid", "('C3')"))));
    // the org's customers under credit control, then the other dimensions
    assertEquals(Arrays.asList(C1_DETAIL, C2_DETAIL),
        detail(dialog(c("pk_org", "CO1"), c("csaleorgid", "S1"), c("climittypeid", "LT1"))));
    assertEquals(0, detail(dialog(c("pk_org", "CO1"), c("csaledeptid", "D9"))).size());
  }

  @Test
  public void conditionMistakesGiveTheirMessages() throws Exception {
    String[] hundred = new String[100];
    Arrays.fill(hundred, "'C1'");
    String tooMany = "(" + String.join(",", hundred) + ")";
    String[][] cases = {
      // two customer conditions at once
      {"engross", "ccustomerid", "C1", "客户、客户基本分类、地区分类、客户名称、信用级别只能按其中一个条件查询。"},
      {"detail", "areaclass", "A1", "客户、客户基本分类、地区分类、客户名称、信用级别只能按其中一个条件查询。"},
      // 100 values in one condition
      {"engross", "csaleorgid", tooMany, "同一查询条件的值不能达到100个，请减少所选的值。"},
      // the detail report needs a credit org
      {"detail", "pk_org", "", "信用组织不能为空。"}};
    for (String[] cs : cases) {
      ConditionVO[] conds = {c("pk_org", "CO1"), c("climitlevelid", "L1"), c(cs[1], cs[2])};
      try {
        if ("engross".equals(cs[0])) {
          engross(conds);
        }
        else {
          detail(dialog(conds[2], c("ccustomerid", "C1")));
        }
        fail(cs[1]);
      }
      catch (BusinessException e) {
        assertEquals(cs[3], e.getMessage());
      }
    }
  }
}
