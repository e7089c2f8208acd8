/*
 * Turns each kind of customer filter into customer keys by appending an in-list of the given
 * values to a fixed select and running it through DataAccessUtils.
 */
package nc.vo.credit.util;

import java.util.ArrayList;
import java.util.List;

import nc.bs.credit.pub.CreditCommonUtil;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pubapp.pattern.data.IRowSet;

/**
 * 按查询条件查找客户：地区分类、客户名称取自客户档案，信用级别与信用组织取自客户信用控制。
 * 每个方法返回客户主键（不重复，按主键排序），没有时返回空数组。
 */
public class FindCustomer {

  /** 地区分类下的客户 */
  public String[] getCustomerByAreaClass(String[] areaclasses) {
    // Each public method passes a select that ends at the column to test, so query can append the
    // in-list right after it.
    return this.query("select distinct pk_customer from bd_customer where dr = 0 and pk_areacl",
        areaclasses);
  }

  /** 在任一信用组织中信用级别为所给级别的客户 */
  public String[] getCustomerByCreditLevel(String[] creditlevels) {
    return this.query(
        "select distinct pk_customer from bd_custcreditctl where dr = 0 and creditlevel",
        creditlevels);
  }

  /** 名称与所给名称之一相同的客户 */
  public String[] getCustomerByCustName(String[] names) {
    return this.query("select distinct pk_customer from bd_customer where dr = 0 and name", names);
  }

  /** 受所给信用组织信用控制的全部客户 */
  public String[] getAllCustomer(String[] creditorgs) {
    return this.query("select distinct pk_customer from bd_custcreditctl where dr = 0 and pk_org",
        creditorgs);
  }

  /** sql ends with the column to test; " in (?,...) order by 1" and the values are added. */
  private String[] query(String sql, String[] values) {
    List<String> result = new ArrayList<String>();
    // Null or empty input returns an empty array before any database call, so no in-list with zero
    // values is ever built.
    if (values == null || values.length == 0) {
      return new String[0];
    }
    StringBuilder in = new StringBuilder(sql);
    SQLParameter param = new SQLParameter();
    // Values go in as bound parameters through appendIn rather than being spliced into the text.
    // Ordering by the first column gives the sorted keys.
    CreditCommonUtil.appendIn(in, param, values).append(" order by 1");
    IRowSet rows = new DataAccessUtils().query(in.toString(), param);
    while (rows.next()) {
      // Column 0 is pk_customer, the only selected column.
      result.add(rows.getString(0));
    }
    return result.toArray(new String[0]);
  }
}
