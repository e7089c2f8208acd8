/*
 * Both loaders share one filtered view query and then check every returned line for a finance org
 * and a customer, so callers get rows that can be mapped to settlement orgs. getSettleOrg reduces
 * such rows to their distinct finance orgs.
 */
package nc.bs.credit.engrossmaintain.m4c.util;

import java.util.HashSet;
import java.util.Set;

import nc.impl.pubapp.pattern.data.view.EfficientViewQuery;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.pub.SoSaleOutViewVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

/**
 * 查询销售出库单数据：只取可占用信用的行（出库单状态 2-7、非赠品、来源为订单或发货单）
 */
public class SaleOutQuery {

  /** 出库单状态 */
  public Integer[] getSaleOutStatus() {
    // Status 8 is left out here and is also treated as non-occupying in CalculateOutMny.
    return new Integer[] {
      Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5),
      Integer.valueOf(6), Integer.valueOf(7)
    };
  }

  public SoSaleOutViewVO[] getSaleOutViewByBodyIDs(String[] bodyids) {
    SoSaleOutViewVO[] views = this.query("saob.cgeneralbid", bodyids);
    this.checkSaleOutData(views);
    return views;
  }

  public SoSaleOutViewVO[] getSaleOutViewByHeadIDs(String[] headids) {
    SoSaleOutViewVO[] views = this.query("saoa.cgeneralhid", headids);
    this.checkSaleOutData(views);
    return views;
  }

  /** The distinct finance orgs of the views, in no set order. */
  public String[] getSettleOrg(SoSaleOutViewVO[] views) {
    Set<String> set = new HashSet<String>();
    for (SoSaleOutViewVO view : views) {
      set.add(view.getCfinanceorgid());
    }
    return set.toArray(new String[set.size()]);
  }

  /** A line with no finance org or no customer fails the whole call. */
  private void checkSaleOutData(SoSaleOutViewVO[] views) {
    // Each line is checked for a finance org first, then for a customer, each with its own
    // localized message.
    for (SoSaleOutViewVO view : views) {
      if (PubAppTool.isNull(view.getCfinanceorgid())) {
        String message = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0066");
        ExceptionUtils.wrappBusinessException(message);
      }
      if (PubAppTool.isNull(view.getCcustomerid())) {
        String message = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0067");
        ExceptionUtils.wrappBusinessException(message);
      }
    }
  }

  private SoSaleOutViewVO[] query(String idcolumn, String[] ids) {
    SqlBuilder sql = new SqlBuilder();
    // The condition is a chain of " and " clauses: the id filter, the status list, the gift flag
    // and the source type.
    sql.append(" and ");
    IDExQueryBuilder builder = new IDExQueryBuilder(null);
    // The ids become a condition on the given column, saoa for headers and saob for lines.
    sql.append(builder.buildSQL(idcolumn, ids));
    sql.append(" and ");
    sql.append(" saoa.fbillflag ", this.getSaleOutStatus());
    sql.append(" and saob.flargess = 'N' ");
    sql.append(" and saob.csourcetype in ('4331','30') ");
    EfficientViewQuery<SoSaleOutViewVO> query =
        new EfficientViewQuery<SoSaleOutViewVO>(SoSaleOutViewVO.class);
    // The aliases tie fields to the view's tables, cbizid to saoa and nnum to saob, matching the
    // prefixes used in the condition.
    query.setTableAliasName("cbizid", "saoa");
    query.setTableAliasName("nnum", "saob");
    return query.query(sql.toString());
  }
}
