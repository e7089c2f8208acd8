package nc.bs.credit.recalculation.util;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import nc.bs.credit.pub.CreditCommonUtil;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.itf.scmpub.reference.uap.bd.customer.CustomerPubService;
import nc.jdbc.framework.SQLParameter;
import nc.vo.credit.recalculation.ReCalQueryVO;

/**
 * 维护信用占用台账
 */
public class MaintainReCal {

  /** Runs the whole delete statement it is given. */
  public void deleteAccountMny(String deleteSql) {
    new DataAccessUtils().update(deleteSql);
  }

  /**
   * Writes the amounts of the temp table into so_accountmny, one row per dimension key with the
   * amounts summed; a null amount counts as 0.
   */
  public void insertAccountMny(String tempTable) {
    String keys = String.join(",", ReCalTempTable.KEYS);
    StringBuilder sums = new StringBuilder();
    for (String amount : ReCalTempTable.AMOUNTS) {
      sums.append(",sum(isnull(").append(amount).append(",0))");
    }
    String sql = "insert into so_accountmny (" + keys + "," + String.join(",", ReCalTempTable.AMOUNTS)
        + ",dr) select " + keys + sums + ",0 from " + tempTable + " group by " + keys;
    new DataAccessUtils().update(sql);
  }

  /**
   * Replaces the ledger within the recalculated scope with the recalculated amounts: the ledger and
   * pending rows of the current group whose credit org and limit type are in the dimension table
   * and that match the query's filters are deleted (pending rows too, since the recalculated
   * amounts are totals), then the recalculation table's rows with an amount are written in, summed
   * per key. The query's customers are bill customers; the ledger holds their credit roots, so the
   * roots (per credit org) are the customers in scope. A null query means the whole dimension
   * table's scope.
   */
  public void maintainAccountMny(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {
    DataAccessUtils util = new DataAccessUtils();
    String[] orgs = util.query("select distinct pk_org from " + dimensionTable)
        .toOneDimensionStringArray();
    for (String org : orgs) {
      for (String table : new String[] {"so_accountmny", "so_accountmny_p"}) {
        SQLParameter param = new SQLParameter();
        StringBuilder sql = new StringBuilder("delete from ").append(table)
            .append(" where pk_group = ? and pk_org = ? and climittypeid in (select climittypeid from ")
            .append(dimensionTable).append(" where pk_org = ?)");
        param.addParam(BSContext.getInstance().getGroupID());
        param.addParam(org);
        param.addParam(org);
        if (null != queryvo) {
          in(sql, param, "cprodlineid", queryvo.getCprodline(), false);
          // pre-order amounts are recalculated whatever the transaction type filter and are
          // written with no transaction type ('~' or null), so those rows are in scope too
          in(sql, param, "vtrantypecode", queryvo.getVtrancode(), true);
          in(sql, param, "cchanneltypeid", queryvo.getCchanneltype(), false);
          in(sql, param, "csaleorgid", queryvo.getCsaleorg(), false);
          in(sql, param, "cdeptid", queryvo.getCdept(), false);
          in(sql, param, "cemployeeid", queryvo.getCemploy(), false);
          in(sql, param, "corigcurrencyid", queryvo.getCurrency(), false);
          in(sql, param, "ccustomerid", rootCustomers(queryvo.getCcustomer(), org), false);
        }
        util.update(sql.toString(), param);
      }
    }
    // bills that a limit type does not count are recalculated as 0; like the trial result, the
    // ledger keeps only the rows with an amount
    util.update("delete from " + recalTable + " where isnull(nmny,0) = 0 and isnull(nestarmny,0) = 0"
        + " and isnull(narmny,0) = 0 and isnull(nnoverifymny,0) = 0 and isnull(nsubmny,0) = 0");
    insertAccountMny(recalTable);
  }

  /** The credit roots of the customers in the org; null for no customers. */
  private String[] rootCustomers(String[] customers, String org) {
    if (null == customers || customers.length == 0) {
      return null;
    }
    Map<String, String> roots = CustomerPubService.queryRootCustomerByCreditType(customers, org);
    Set<String> set = new LinkedHashSet<String>(roots.values());
    // no valid customer: keep the filter, so nothing is deleted that was not recalculated
    return set.isEmpty() ? customers : set.toArray(new String[set.size()]);
  }

  /** Adds " and column in (?,...)" for a non-empty filter, or-ed with an empty column. */
  private static void in(StringBuilder sql, SQLParameter param, String column, String[] values,
      boolean orNull) {
    if (null == values || values.length == 0) {
      return;
    }
    CreditCommonUtil.appendIn(sql.append(" and (").append(column), param, values);
    sql.append(orNull ? " or " + column + " is null or " + column + " = '~')" : ")");
  }

}
