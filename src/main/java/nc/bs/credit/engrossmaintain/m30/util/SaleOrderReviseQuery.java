/*
 * Loads sale order view records like SaleOrderQuery does, but overlays values from each order's
 * latest revision. Each public getter runs two queries with the same id and status filters. The
 * first loads the base view VOs. The second loads SoSaleOrderReviseViewVO rows joined on a shared
 * corderhistoryid and limited to the highest iversion in so_orderhistory for the order. copyData
 * then writes every ALLEITEMKEY attribute from revision rows onto base rows with the same
 * csaleorderid, and only after that are the finance org and customer checked. Unlike
 * SaleOrderQuery, rows are filtered on blargessflag alone, so rows with bbarsettleflag 'Y' are
 * loaded.
 */
package nc.bs.credit.engrossmaintain.m30.util;

import java.util.HashSet;
import java.util.Set;

import nc.impl.pubapp.pattern.data.view.EfficientViewQuery;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.pub.SoSaleOrderReviseViewVO;
import nc.vo.credit.pub.SoSaleOrderViewVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;
import nc.vo.so.pub.enumeration.BillStatus;

public class SaleOrderReviseQuery {
	   /**
	    * All four queries use this array for both header and row status, so changing it changes
	    * every filter.
	    */
	   public Integer[] getSaleOrderStatus() {
	        // 订单状态：自由态、审批通过、审批中、冻结、关闭、审批不通过
	        Integer[] status = new Integer[6];
	        status[0] = BillStatus.FREE.getIntegerValue();
	        status[1] = BillStatus.AUDIT.getIntegerValue();
	        status[2] = BillStatus.AUDITING.getIntegerValue();
	        status[3] = BillStatus.FREEZE.getIntegerValue();
	        status[4] = BillStatus.CLOSED.getIntegerValue();
	        status[5] = BillStatus.NOPASS.getIntegerValue();
	        return status;
	    }

	    /**
	     * 通过销售订单的子表ID查询销售订单 VIEW VO
	     * 
	     * @param bodyids
	     *        销售订单子表ID
	     * @return nc.vo.credit.pub.SoSaleOrderViewVO[]
	     */
	    public SoSaleOrderViewVO[] getSaleOrderViewByBodyIDs(String[] bodyids) {
	        SoSaleOrderViewVO[] views = this.getSaleOrderVOByBodyIDs(bodyids);
	        // Both queries take the same ids and status filters, so revision rows can be matched
	        // to base rows by order id.
	        SoSaleOrderReviseViewVO[] viewSubs = this.getSaleOrderReviseVOByBodyIDs(bodyids);
	        // Validation runs on the base VOs after the revision values have been written into
	        // them.
	        this.copyData(views, viewSubs);
	        this.checkSaleOrderData(views);
	        return views;
	    }

	    /**
	     * 通过销售订单的主表ID查询销售订单VIEW VO
	     * 
	     * @param headids
	     *        销售订单的主表ID
	     * @return nc.vo.credit.pub.SoSaleOrderViewVO[]
	     */
	    public SoSaleOrderViewVO[] getSaleOrderViewByHeadIDs(String[] headids) {
	        SoSaleOrderViewVO[] views = this.getSaleOrderVOByHeadIDs(headids);
	        SoSaleOrderReviseViewVO[] viewSubs = this.getSaleOrderReviseVOByHeadIDs(headids);
	        this.copyData(views, viewSubs);
	        this.checkSaleOrderData(views);
	        return views;
	    }

	    /**
	     * 把修订VO中的数据赋值到基本VO中
	     * 
	     * @param views
	     *        基本VO
	     * @param viewRevises
	     *        修订VO
	     * @return 基本VO
	     */
	    private SoSaleOrderViewVO[] copyData(SoSaleOrderViewVO[] views, SoSaleOrderReviseViewVO[] viewRevises) {
	        // The nested scan costs base rows times revision rows. Matching is by header id, so
	        // all rows of an order receive the same revision values, and when several revision
	        // rows share that id the last one in the array wins. The base array is changed in
	        // place and also returned; the getters ignore the return value.
	        for (SoSaleOrderViewVO view : views) {
	            for (SoSaleOrderReviseViewVO viewRevise : viewRevises) {
	                if (view.getCsaleorderid().equals(viewRevise.getCsaleorderid())) {
	                    for (String itemkey : SoSaleOrderReviseViewVO.ALLEITEMKEY) {
	                        view.setAttributeValue(itemkey, viewRevise.getAttributeValue(itemkey));
	                    }
	                }
	            }
	        }
	        return views;
	    }

	    /**
	     * 获取销售订单中的结算财务组织
	     * 
	     * @param views
	     *        销售订单辅助类
	     * @return String[]
	     */
	    public String[] getSaleOrg(SoSaleOrderViewVO[] views) {
	        // Distinct finance org ids; the order of the set is not defined.
	        Set<String> set = new HashSet<String>();
	        for (SoSaleOrderViewVO view : views) {
	            set.add(view.getCfinanceorgid());
	        }
	        return set.toArray(new String[set.size()]);
	    }

	    /**
	     * 验证数据是否符合规则
	     * 
	     * @param views
	     */
	    private void checkSaleOrderData(SoSaleOrderViewVO[] views) {
	        // An empty array passes; the first row missing cfinanceorgid or ccustomerid stops the
	        // check with a localized business message.
	        for (SoSaleOrderViewVO view : views) {
	            if (PubAppTool.isNull(view.getCfinanceorgid())) {
	                String message = NCLangRes4VoTransl.getNCLangRes()
	                        .getStrByID("4032001_0", "04032001-0064");
	                ExceptionUtils.wrappBusinessException(message);
	            }
	            if (PubAppTool.isNull(view.getCcustomerid())) {
	                String message = NCLangRes4VoTransl.getNCLangRes()
	                        .getStrByID("4032001_0", "04032001-0065");
	                ExceptionUtils.wrappBusinessException(message);
	            }
	        }

	    }

	    /**
	     * 通过销售订单子表VO ID查询销售订单VIEW VO
	     * 
	     * @param bodyids
	     *        销售子表订单ID
	     * @return nc.vo.credit.pub.SoSaleOrderViewVO[]
	     */
	    private SoSaleOrderViewVO[] getSaleOrderVOByBodyIDs(String[] bodyids) {
	        SqlBuilder sql = new SqlBuilder();
	        // The fragment starts with ' and ' so that it follows the view query's own condition.
	        sql.append(" and ");
	        IDExQueryBuilder builder = new IDExQueryBuilder(null);
	        sql.append(builder.buildSQL("sob.csaleorderbid", bodyids));
	        sql.append(" and ");
	        sql.append(" soa.fstatusflag ", this.getSaleOrderStatus());
	        sql.append(" and ");
	        sql.append(" sob.frowstatus ", this.getSaleOrderStatus());
	        // Only the gift flag is filtered here, so rows with bbarsettleflag 'Y' are returned
	        // and getOrderMny yields zero for them.
	        sql.append(" and sob.blargessflag = 'N'");
	        EfficientViewQuery<SoSaleOrderViewVO> query = new EfficientViewQuery<SoSaleOrderViewVO>(SoSaleOrderViewVO.class);
	        // pk_org is read from the header alias soa and nnum from the row alias sob.
	        query.setTableAliasName("pk_org", "soa");
	        query.setTableAliasName("nnum", "sob");
	        return query.query(sql.toString());
	    }

	    /**
	     * 通过销售订单的主表ID查询销售订单VIEW VO
	     * 
	     * @param headids
	     *        销售订单主表ID
	     * @return nc.vo.credit.pub.SoSaleOrderViewVO[]
	     */
	    private SoSaleOrderViewVO[] getSaleOrderVOByHeadIDs(String[] headids) {
	        SqlBuilder sql = new SqlBuilder();
	        sql.append(" and ");
	        IDExQueryBuilder builder = new IDExQueryBuilder(null);
	        // Header-id variant: returns every qualifying row of each listed order.
	        sql.append(builder.buildSQL("soa.csaleorderid", headids));
	        sql.append(" and ");
	        sql.append(" soa.fstatusflag ", this.getSaleOrderStatus());
	        sql.append(" and ");
	        sql.append(" sob.frowstatus ", this.getSaleOrderStatus());
	        sql.append(" and sob.blargessflag = 'N' ");
	        EfficientViewQuery<SoSaleOrderViewVO> query = new EfficientViewQuery<SoSaleOrderViewVO>(SoSaleOrderViewVO.class);
	        query.setTableAliasName("pk_org", "soa");
	        query.setTableAliasName("nnum", "sob");
	        return query.query(sql.toString());
	    }

	    /**
	     * 通过销售订单子表ID查询最新修订版本的销售订单修订VIEW VO
	     */
	    private SoSaleOrderReviseViewVO[] getSaleOrderReviseVOByBodyIDs(String[] bodyids) {
	        SqlBuilder sql = new SqlBuilder();
	        sql.append(" and ");
	        IDExQueryBuilder builder = new IDExQueryBuilder(null);
	        sql.append(builder.buildSQL("sob.csaleorderbid", bodyids));
	        sql.append(" and ");
	        // 订单状态
	        sql.append(" soa.fstatusflag ", this.getSaleOrderStatus());
	        sql.append(" and ");
	        // 行状态
	        sql.append(" sob.frowstatus ", this.getSaleOrderStatus());
	        sql.append(" and sob.blargessflag = 'N'");
	        // Header and row must point to the same history record, so both come from one
	        // revision.
	        sql.append(" and soa.corderhistoryid  = sob.corderhistoryid");
	        // The subquery picks the highest iversion recorded in so_orderhistory for the order,
	        // so only the latest revision is loaded.
	        sql.append(" and iversion = (select max(b.iversion) from so_orderhistory  b where soa.csaleorderid = b.csaleorderid ) ");
	        EfficientViewQuery<SoSaleOrderReviseViewVO> query = new EfficientViewQuery<SoSaleOrderReviseViewVO>(SoSaleOrderReviseViewVO.class);
	        query.setTableAliasName("pk_org", "soa");
	        query.setTableAliasName("nnum", "sob");
	        return query.query(sql.toString());
	    }

	    /**
	     * 通过销售订单主表ID查询最新修订版本的销售订单修订VIEW VO
	     */
	    private SoSaleOrderReviseViewVO[] getSaleOrderReviseVOByHeadIDs(String[] headids) {
	        SqlBuilder sql = new SqlBuilder();
	        sql.append(" and ");
	        IDExQueryBuilder builder = new IDExQueryBuilder(null);
	        // Header-id variant of the revision query, with the same latest-version restriction.
	        sql.append(builder.buildSQL("soa.csaleorderid", headids));
	        sql.append(" and ");
	        // 订单状态
	        sql.append(" soa.fstatusflag ", this.getSaleOrderStatus());
	        sql.append(" and ");
	        // 行状态
	        sql.append(" sob.frowstatus ", this.getSaleOrderStatus());
	        sql.append(" and sob.blargessflag = 'N' ");
	        sql.append(" and soa.corderhistoryid  = sob.corderhistoryid");
	        sql.append(" and iversion = (select max(b.iversion) from so_orderhistory  b where soa.csaleorderid = b.csaleorderid ) ");
	        EfficientViewQuery<SoSaleOrderReviseViewVO> query = new EfficientViewQuery<SoSaleOrderReviseViewVO>(SoSaleOrderReviseViewVO.class);
	        query.setTableAliasName("pk_org", "soa");
	        query.setTableAliasName("nnum", "sob");
	        return query.query(sql.toString());
	    }
}
