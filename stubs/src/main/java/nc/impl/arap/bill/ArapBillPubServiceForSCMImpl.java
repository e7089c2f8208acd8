// Stand-in for the receivables module's service to supply chain.
package nc.impl.arap.bill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.impl.pubapp.pattern.data.vo.VOTool;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.pubitf.arap.bill.IArapBillPubServiceForSCM;
import nc.vo.arap.basebill.PeriodpaymentParaVO;
import nc.vo.arap.basebill.PeriodpaymentReturnVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.pub.MathTool;

// The account-period figures, computed from the open actual receivables (fbalancetype 0) of the
// stand-in table ar_creditbalance at the parameter's date; overdue days run from the due date,
// inner overdue days from the inner due date (or the due date when it has none).
public class ArapBillPubServiceForSCMImpl implements IArapBillPubServiceForSCM {

  private static final String COLUMNS = "corigcurrencyid, pk_bill, billtype, billno, rowno, dbilldate, "
      + "dexpiredate, dinnerexpiredate, nmny, vtrantypecode, cchanneltypeid, cprodlineid";

  @Override
  public Map<String, PeriodpaymentReturnVO[]> getMoneyForPeriodpaymentCheck(PeriodpaymentParaVO[] paras)
      throws BusinessException {
    Map<String, PeriodpaymentReturnVO[]> result = new HashMap<String, PeriodpaymentReturnVO[]>();
    if (paras == null) {
      return result;
    }
    for (PeriodpaymentParaVO para : paras) {
      // currency -> overdue money, largest overdue days, largest inner overdue days
      Map<String, PeriodpaymentReturnVO> byCurrency = new LinkedHashMap<String, PeriodpaymentReturnVO>();
      for (PeriodpaymentReturnVO row : queryRows(para)) {
        PeriodpaymentReturnVO sum = byCurrency.get(row.getCurrtype());
        if (sum == null) {
          sum = new PeriodpaymentReturnVO();
          sum.setCurrtype(row.getCurrtype());
          sum.setMoney(UFDouble.ZERO_DBL);
          sum.setDay(Integer.valueOf(0));
          sum.setInnerdays(Integer.valueOf(0));
          byCurrency.put(row.getCurrtype(), sum);
        }
        if (row.getDay().intValue() > 0) {
          sum.setMoney(MathTool.add(sum.getMoney(), row.getMoney()));
        }
        // only open debit balances age; a credit balance has no overdue days
        if (MathTool.compareTo(row.getMoney(), UFDouble.ZERO_DBL) > 0) {
          sum.setDay(Integer.valueOf(Math.max(sum.getDay().intValue(), row.getDay().intValue())));
          sum.setInnerdays(
              Integer.valueOf(Math.max(sum.getInnerdays().intValue(), row.getInnerdays().intValue())));
        }
      }
      List<PeriodpaymentReturnVO> overdue = new ArrayList<PeriodpaymentReturnVO>();
      for (PeriodpaymentReturnVO sum : byCurrency.values()) {
        if (!MathTool.isZero(sum.getMoney()) || sum.getDay().intValue() > 0
            || sum.getInnerdays().intValue() > 0) {
          overdue.add(sum);
        }
      }
      if (!overdue.isEmpty()) {
        result.put(key(para), overdue.toArray(new PeriodpaymentReturnVO[0]));
      }
    }
    return result;
  }

  @Override
  public Map<String, PeriodpaymentReturnVO[]> getMoneyForPeriodpaymentCheckAll(PeriodpaymentParaVO[] paras)
      throws BusinessException {
    Map<String, PeriodpaymentReturnVO[]> result = new HashMap<String, PeriodpaymentReturnVO[]>();
    if (paras == null) {
      return result;
    }
    for (PeriodpaymentParaVO para : paras) {
      List<PeriodpaymentReturnVO> rows = queryRows(para);
      if (!rows.isEmpty()) {
        result.put(key(para), rows.toArray(new PeriodpaymentReturnVO[0]));
      }
    }
    return result;
  }

  private static String key(PeriodpaymentParaVO para) {
    return para.getCreditorg() + para.getClimittype() + para.getCustomer();
  }

  /** The open receivable rows of a parameter, each with its overdue and inner overdue days (>= 0). */
  private List<PeriodpaymentReturnVO> queryRows(PeriodpaymentParaVO para) {
    List<PeriodpaymentReturnVO> rows = new ArrayList<PeriodpaymentReturnVO>();
    if (isEmpty(para.getPk_orgs()) || isEmpty(para.getCustomers())) {
      return rows;
    }
    UFDate date = para.getDate();
    SQLParameter param = new SQLParameter();
    StringBuilder sql = new StringBuilder("select ").append(COLUMNS)
        .append(" from ar_creditbalance where dr = 0 and fbalancetype = 0 and nmny <> 0");
    sql.append(" and left(dbilldate, 10) <= ?");
    param.addParam(date.toString());
    in(sql, param, "pk_org", para.getPk_orgs());
    Integer type = para.getCustomertype();
    in(sql, param, type != null && type.intValue() == 1 ? "cinvoicecustid" : "ccustomerid",
        para.getCustomers());
    if (para.getProdlines() != null) {
      in(sql, param, "cprodlineid", para.getProdlines());
    }
    if (para.getTrantypes() != null) {
      in(sql, param, "vtrantypecode", para.getTrantypes());
    }
    if (para.getChannels() != null) {
      in(sql, param, "cchanneltypeid", para.getChannels());
    }
    sql.append(" order by corigcurrencyid, dbilldate, billno, rowno");
    IRowSet set = new DataAccessUtils().query(sql.toString(), param);
    while (set.next()) {
      PeriodpaymentReturnVO vo = new PeriodpaymentReturnVO();
      vo.setCurrtype(set.getString(0));
      vo.setPk_bill(set.getString(1));
      vo.setBilltype(set.getString(2));
      vo.setBillno(set.getString(3));
      vo.setRowno(set.getString(4));
      vo.setBilldate(toDate(set.getString(5)));
      UFDate due = toDate(set.getString(6));
      UFDate innerDue = toDate(set.getString(7));
      vo.setDate(due);
      vo.setMoney(set.getUFDouble(8));
      vo.setVtrancode(set.getString(9));
      vo.setChanneltype(set.getString(10));
      vo.setProtectline(set.getString(11));
      vo.setDay(Integer.valueOf(overdueDays(due, date)));
      vo.setInnerdays(Integer.valueOf(overdueDays(innerDue == null ? due : innerDue, date)));
      rows.add(vo);
    }
    return rows;
  }

  /** Days past the due date at the date, 0 when not yet due or without a due date. */
  private static int overdueDays(UFDate due, UFDate date) {
    return due == null ? 0 : Math.max(0, due.getDaysAfter(date));
  }

  private static UFDate toDate(String s) {
    return s == null || s.trim().length() == 0 || "~".equals(s.trim()) ? null : new UFDate(s);
  }

  private static boolean isEmpty(String[] values) {
    return values == null || values.length == 0;
  }

  /** column in (?, ...); an empty list matches nothing. */
  private static void in(StringBuilder sql, SQLParameter param, String column, String[] values) {
    sql.append(" and ").append(column).append(" in (")
        .append(VOTool.marks(Arrays.asList(values), param)).append(")");
  }
}
