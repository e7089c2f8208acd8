/*
 * Loads delivery bill lines into SoDelivBillViewVO views, either by head ids or by line ids, and
 * checks them before use. Both public loaders run the same filtered query and then
 * checkDelivBillData. That check rejects the whole batch if any line lacks a finance org, a
 * quantity or a tax-inclusive net price. getSettleOrg reports the distinct finance orgs of loaded
 * views.
 */
package nc.bs.credit.engrossmaintain.m4331.util;

import java.util.HashSet;
import java.util.Set;

import nc.impl.pubapp.pattern.data.view.EfficientViewQuery;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.pub.SoDelivBillViewVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;
import nc.vo.so.pub.enumeration.BillStatus;

/**
 * 查询交货单数据
 * 
 */
public class DelivBillQuery {

	
/**
 * Stops with a business error at the first line missing one of the three fields, so callers of the
 * public loaders can rely on these fields being non-null.
 */
private void checkDelivBillData(SoDelivBillViewVO[] views) {
    
    for (SoDelivBillViewVO view : views) {
      if (PubAppTool.isNull(view.getCfinanceorgid())) {
        String message = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0072");
        ExceptionUtils.wrappBusinessException(message);
      }
      if (null == view.getNnum()) {
        String message = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0073");
        ExceptionUtils.wrappBusinessException(message);
      }
      if (null == view.getNorigtaxnetprice()) {
        String message = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0074");
        ExceptionUtils.wrappBusinessException(message);
      }
    }
  }
  
  /**
   * 通过交货单子表id获得交货单视图
   * 
   * @param bodyids
   * @return
   */
  private SoDelivBillViewVO[] getDelivBillByBodyIDs(String[] bodyids) {
    SqlBuilder sql = new SqlBuilder();
    sql.append(" and ");
    IDExQueryBuilder builder = new IDExQueryBuilder(null);
    // Keeps only the given lines that are in one of the statuses from getDelivBillStatus, are not
    // free gifts, have source type '30' and are not yet settled.
    sql.append(builder.buildSQL("sodb.cdeliverybid", bodyids));
    sql.append(" and ");
    sql.append(" soda.fstatusflag ", getDelivBillStatus());
    sql.append("  and sodb. blargessflag = 'N' ");
    sql.append(" and sodb.vsrctype = '30' "); 
    sql.append(" and sodb.bbarsettleflag = 'N' ");//已结算 = 'N'
    EfficientViewQuery<SoDelivBillViewVO> query =
        new EfficientViewQuery<SoDelivBillViewVO>(SoDelivBillViewVO.class);
    // Links the soda and sodb aliases used in the condition to the head and body tables, each
    // named by one of its columns.
    query.setTableAliasName("cbiztypeid", "soda");
    query.setTableAliasName("nnum", "sodb");
    return query.query(sql.toString());
  }
  
  /**
   * 通过交货单主表id获得交货单视图
   * 
   * @param headids
   * @return
   */
  private SoDelivBillViewVO[] getDelivBillByHeadIDs(String[] headids) {
    SqlBuilder sql = new SqlBuilder();
    sql.append(" and ");
    IDExQueryBuilder builder = new IDExQueryBuilder(null);
    // Same filter as the body-id query but selected by head id, so every qualifying line of each
    // bill is returned.
    sql.append(builder.buildSQL("soda.cdeliveryid", headids));
    sql.append(" and ");
    sql.append(" soda.fstatusflag ", getDelivBillStatus());
    sql.append("  and sodb. blargessflag = 'N' ");
    sql.append(" and sodb.vsrctype = '30' "); 
    sql.append(" and sodb.bbarsettleflag = 'N' ");
    EfficientViewQuery<SoDelivBillViewVO> query =
        new EfficientViewQuery<SoDelivBillViewVO>(SoDelivBillViewVO.class);
    query.setTableAliasName("cbiztypeid", "soda");
    query.setTableAliasName("nnum", "sodb");
    return query.query(sql.toString());
  }
  
  /**
   * 获得交货单状态
   * 
   * @return
   */
public Integer[] getDelivBillStatus() {
    // Five statuses count as open for credit; lines in any other status are left out of both
    // queries.
    Integer[] status = new Integer[5];
    status[0] = BillStatus.FREE.getIntegerValue();
    status[1] = BillStatus.AUDIT.getIntegerValue();
    status[2] = BillStatus.AUDITING.getIntegerValue();
    status[3] = BillStatus.CLOSED.getIntegerValue();
    status[4] = BillStatus.NOPASS.getIntegerValue();
    return status;
  }
  
 public SoDelivBillViewVO[] getDelivBillViewByBodyIDs(String[] bodyids) {
    SoDelivBillViewVO[] views = getDelivBillByBodyIDs(bodyids);
    checkDelivBillData(views);
    return views;
  }
  
  public SoDelivBillViewVO[] getDelivBillViewByHeadIDs(String[] headids) {
    SoDelivBillViewVO[] views = getDelivBillByHeadIDs(headids);
    checkDelivBillData(views);
    return views;
  }
  
  public String[] getSettleOrg(SoDelivBillViewVO[] views) {
    Set<String> set = new HashSet<String>();
    for (SoDelivBillViewVO view : views) {
      // Duplicates collapse in the set, so the result holds each finance org once, in no fixed
      // order.
      set.add(view.getCfinanceorgid());
    }
    return set.toArray(new String[set.size()]);
  }
}
