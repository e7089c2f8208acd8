package nc.bs.credit.pub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.vo.ic.m4c.entity.SaleOutBodyVO;
import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.data.ValueUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 信用公共工具
 */
public class CreditCommonUtil {

  /**
   * The credit orgs (credit-control regions) whose scope holds each finance org. Finance orgs in
   * no region are absent; never null.
   */
  public static Map<String, List<String>> getCreditOrg(String[] financeorgs) {
    Map<String, List<String>> map = new HashMap<String, List<String>>();
    if (financeorgs == null || financeorgs.length == 0) {
      return map;
    }
    StringBuilder sql = new StringBuilder("select fi.pk_financeorg, fi.pk_creditctlregion "
        + "from org_creditctlregion_fi fi inner join org_creditctlregion r "
        + "on r.pk_creditctlregion = fi.pk_creditctlregion "
        + "where fi.dr = 0 and r.dr = 0 and fi.pk_financeorg");
    SQLParameter param = new SQLParameter();
    appendIn(sql, param, financeorgs).append(" order by fi.pk_financeorg, fi.pk_creditctlregion");
    IRowSet rows = new DataAccessUtils().query(sql.toString(), param);
    while (rows.next()) {
      String financeorg = rows.getString(0);
      if (!map.containsKey(financeorg)) {
        map.put(financeorg, new ArrayList<String>());
      }
      map.get(financeorg).add(rows.getString(1));
    }
    return map;
  }

  /** The exchange-rate scheme of a credit org (credit-control region), null when it has none. */
  public static String getExratescheme(String creditorg) {
    return getExrateschemes(new String[] {creditorg}).get(creditorg);
  }

  /** Credit org to its exchange-rate scheme; orgs without one are absent. Never null. */
  public static Map<String, String> getExrateschemes(String[] creditorgs) {
    Map<String, String> map = new HashMap<String, String>();
    if (creditorgs == null || creditorgs.length == 0) {
      return map;
    }
    StringBuilder sql = new StringBuilder("select pk_creditctlregion, pk_exratescheme "
        + "from org_creditctlregion where dr = 0 and pk_creditctlregion");
    SQLParameter param = new SQLParameter();
    appendIn(sql, param, creditorgs);
    IRowSet rows = new DataAccessUtils().query(sql.toString(), param);
    while (rows.next()) {
      String scheme = rows.getString(1);
      if (!PubAppTool.isNull(scheme)) {
        map.put(rows.getString(0), scheme);
      }
    }
    return map;
  }

  /** The values of a column of the VOs, in order; an empty array for no VOs. */
  public static String[] getSuperVOPks(SuperVO[] vos, String column) {
    if (vos == null || vos.length == 0) {
      return new String[0];
    }
    String[] pks = new String[vos.length];
    for (int i = 0; i < vos.length; i++) {
      pks[i] = ValueUtils.getString(vos[i].getAttributeValue(column));
    }
    return pks;
  }

  /**
   * The channel type of each row's first source bill (a sale order), by the row's cfirstbillhid.
   * Rows without a source, or whose order is not stored, are absent; never null.
   */
  public static Map<String, String> getChannelBySaleOutBodyVO(SaleOutBodyVO[] bodys) {
    Map<String, String> map = new HashMap<String, String>();
    List<String> ids = new ArrayList<String>();
    if (bodys != null) {
      for (SaleOutBodyVO body : bodys) {
        String id = body.getCfirstbillhid();
        if (!PubAppTool.isNull(id) && !ids.contains(id)) {
          ids.add(id);
        }
      }
    }
    if (ids.size() == 0) {
      return map;
    }
    StringBuilder sql =
        new StringBuilder("select csaleorderid, cchanneltypeid from so_saleorder where dr = 0 and csaleorderid");
    SQLParameter param = new SQLParameter();
    appendIn(sql, param, ids.toArray(new String[ids.size()]));
    IRowSet rows = new DataAccessUtils().query(sql.toString(), param);
    while (rows.next()) {
      String channel = rows.getString(1);
      map.put(rows.getString(0), "~".equals(channel) ? null : channel);
    }
    return map;
  }

  /**
   * Appends " in (?,...)" with one placeholder per value to sql and binds the values to param, in
   * order; the values must not be empty. Returns sql.
   */
  public static StringBuilder appendIn(StringBuilder sql, SQLParameter param, String[] values) {
    sql.append(" in (");
    for (int i = 0; i < values.length; i++) {
      sql.append(i == 0 ? "?" : ",?");
      param.addParam(values[i]);
    }
    return sql.append(")");
  }

}
