package nc.bs.credit.engrossmaintain;

import static nc.test.CreditTestBase.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.pub.lang.UFDouble;

/**
 * Credit org CO1 covers finance org FO1; customer C1 is under credit control in CO1; CNY has 2
 * digits, half up. Sale order H1 (sale org SO1, D1, E1, trans-type 30-01, status 1): B1 10 for
 * 1000 with 3 received, B2 5 for 500, B3 a gift, all on product line P1 settled by FO1.
 */
final class EngrossData {

  static final String[] TABLES = {"org_creditctlregion", "org_creditctlregion_fi",
    "bd_custcreditctl", "bd_currtype", "so_limittype", "so_limittype_prc", "so_limittype_btype",
    "so_limittype_ctype", "so_saleorder", "so_saleorder_b", "so_saleorder_exe", "so_saleinvoice_b",
    "so_orderhistory", "so_orderhistory_b", "so_delivery", "so_delivery_b", "ic_saleout_h",
    "ic_saleout_b", "ic_saleout_e", "so_squareout_b", "so_arsub", "so_arsub_b", "so_accountmny_p"};

  static final String PCOLS = "pk_org, climittypeid, cprodlineid, vtrantypecode, cchanneltypeid, "
      + "csaleorgid, cdeptid, cemployeeid, ccustomerid, corigcurrencyid, pk_group, cbillid, "
      + "vbilltype, nmny, nsubmny, dbilldate";

  private EngrossData() {
  }

  static void base() {
    sql("insert into org_creditctlregion (pk_creditctlregion, pk_group) values ('CO1', 'G1')",
        "insert into org_creditctlregion_fi (pk_creditctlregion, pk_financeorg) values ('CO1', 'FO1')",
        "insert into bd_custcreditctl (pk_customer, pk_org) values ('C1', 'CO1')",
        "insert into bd_currtype (pk_currtype, currdigit, roundtype) values ('CNY', 2, 4)");
  }

  /** A limit type of CO1 without details: order customer, no red bills, charges deducted. */
  static void limitType(String id, int fvoccupiedflag) {
    sql("insert into so_limittype (climittypeid, pk_group, pk_org, fvoccupiedflag, creditcustomer, "
        + "bredbillflag, bsubflag) values ('" + id + "', 'G1', 'CO1', " + fvoccupiedflag
        + ", 0, 'N', 'Y')");
  }

  /**
   * FO1 is also in CO2, where only the invoice customer C9 is under control and LT5 (charges
   * deducted) charges the invoice customer.
   */
  static void secondCreditOrg(int fvoccupiedflag) {
    sql("insert into org_creditctlregion (pk_creditctlregion, pk_group) values ('CO2', 'G1')",
        "insert into org_creditctlregion_fi (pk_creditctlregion, pk_financeorg) values ('CO2', 'FO1')",
        "insert into bd_custcreditctl (pk_customer, pk_org) values ('C9', 'CO2')",
        "insert into so_limittype (climittypeid, pk_group, pk_org, fvoccupiedflag, creditcustomer, "
            + "bredbillflag, bsubflag) values ('LT5', 'G1', 'CO2', " + fvoccupiedflag + ", 1, 'N', 'Y')");
  }

  static void order() {
    sql("insert into so_saleorder (csaleorderid, pk_group, pk_org, ctrantypeid, vtrantypecode, "
        + "ccustomerid, cdeptid, cemployeeid, corigcurrencyid, dbilldate, fstatusflag) values "
        + "('H1', 'G1', 'SO1', '30-01', '30-01', 'C1', 'D1', 'E1', 'CNY', '2024-01-10', 1)",
        "insert into so_saleorder_b (csaleorderbid, csaleorderid, csettleorgid, cprodlineid, "
            + "frowstatus, nnum, norigtaxmny, blargessflag) values "
            + "('B1', 'H1', 'FO1', 'P1', 1, 10, 1000, 'N'), ('B2', 'H1', 'FO1', 'P1', 1, 5, 500, 'N'), "
            + "('B3', 'H1', 'FO1', 'P1', 1, 5, 500, 'Y')",
        "insert into so_saleorder_exe (csaleorderbid, ntotalarnum) values ('B1', 3), ('B2', 0)");
  }

  /** The rows as PCOLS text, amounts at 2 digits, sorted. */
  static List<String> lines(AccountMnyPVO[] vos) {
    List<String> list = new ArrayList<String>();
    for (AccountMnyPVO vo : vos) {
      list.add(vo.getPk_org() + "|" + vo.getClimittypeid() + "|" + vo.getCprodlineid() + "|"
          + vo.getVtrantypecode() + "|" + vo.getCchanneltypeid() + "|" + vo.getCsaleorgid() + "|"
          + vo.getCdeptid() + "|" + vo.getCemployeeid() + "|" + vo.getCcustomerid() + "|"
          + vo.getCorigcurrencyid() + "|" + vo.getPk_group() + "|" + vo.getCbillid() + "|"
          + vo.getVbillType() + "|" + mny(vo.getNmny()) + "|" + mny(vo.getNsubmny()) + "|"
          + vo.getDbilldate());
    }
    Collections.sort(list);
    return list;
  }

  static String mny(UFDouble value) {
    return value == null ? "null" : value.setScale(2, 4).toString();
  }
}
