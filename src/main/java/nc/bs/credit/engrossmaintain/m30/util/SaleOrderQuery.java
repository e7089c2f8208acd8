/*
 * Loads sale order header-and-row view records by row ids or by header ids, for credit
 * calculation, and checks them. Both lookups build the same where-fragment: the id condition,
 * header fstatusflag and row frowstatus limited to the six statuses of getSaleOrderStatus, and
 * only rows whose bbarsettleflag and blargessflag are 'N'. The public getters then require each
 * returned row to have a finance org and a customer. getSaleOrg reduces the rows to their distinct
 * finance org ids.
 */
package nc.bs.credit.engrossmaintain.m30.util;

import java.util.HashSet;
import java.util.Set;

import nc.impl.pubapp.pattern.data.view.EfficientViewQuery;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.pub.SoSaleOrderViewVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;
import nc.vo.so.pub.enumeration.BillStatus;

public class SaleOrderQuery {

	   /**
	    * The same array filters both header status and row status, so editing it changes both
	    * filters at once.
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
	        // Validation runs after the query, so ids that match no qualifying row are simply
	        // absent from the result rather than reported.
	        SoSaleOrderViewVO[] views = this.getSaleOrderVOByBodyIDs(bodyids);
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
	        this.checkSaleOrderData(views);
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
	        // The HashSet drops duplicate org ids; the order of the returned array is not defined.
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
	        // An empty array passes; the first row lacking cfinanceorgid or ccustomerid stops the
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
	        // The fragment opens with ' and ', so it is appended after a condition the view query
	        // already has.
	        SqlBuilder sql = new SqlBuilder();
	        sql.append(" and ");
	        IDExQueryBuilder builder = new IDExQueryBuilder(null);
	        // IDExQueryBuilder turns the id array into the condition on sob.csaleorderbid.
	        sql.append(builder.buildSQL("sob.csaleorderbid", bodyids));
	        sql.append(" and ");
	        sql.append(" soa.fstatusflag ", this.getSaleOrderStatus());
	        sql.append(" and ");
	        sql.append(" sob.frowstatus ", this.getSaleOrderStatus());
	        // Only rows with both flags 'N' are loaded, so getOrderMny's zero returns for these
	        // flags never apply to rows from this class.
	        sql.append("  and sob.bbarsettleflag = 'N' and sob.blargessflag = 'N'");
	        EfficientViewQuery<SoSaleOrderViewVO> query = new EfficientViewQuery<SoSaleOrderViewVO>(SoSaleOrderViewVO.class);
	        	// These calls tell the view query which alias each attribute comes from: pk_org
	        	// from the header alias soa, nnum from the row alias sob.
	        	query.setTableAliasName("pk_org", "soa");
	        query.setTableAliasName("nnum", "sob");
	        return query.query(sql.toString());
	    }
	    /**
	     * 通过销售订单的主表ID查询销售订单VIEW VO
	     * @param headids
	     *        销售订单主表ID
	     * @return nc.vo.credit.pub.SoSaleOrderViewVO[]
	     */
	    private SoSaleOrderViewVO[] getSaleOrderVOByHeadIDs(String[] headids) {
	        SqlBuilder sql = new SqlBuilder();
	        sql.append(" and ");
	        IDExQueryBuilder builder = new IDExQueryBuilder(null);
	        // Same filters as the row-id lookup, keyed on soa.csaleorderid so that every
	        // qualifying row of each listed order is returned.
	        sql.append(builder.buildSQL("soa.csaleorderid", headids));
	        sql.append(" and ");
	        sql.append(" soa.fstatusflag ", this.getSaleOrderStatus());
	        sql.append(" and ");
	        sql.append(" sob.frowstatus ", this.getSaleOrderStatus());
	        sql.append("  and sob.bbarsettleflag = 'N' and sob.blargessflag = 'N' ");
	        EfficientViewQuery<SoSaleOrderViewVO> query = new EfficientViewQuery<SoSaleOrderViewVO>(SoSaleOrderViewVO.class);
	        query.setTableAliasName("pk_org", "soa");
	        query.setTableAliasName("nnum", "sob");
	        return query.query(sql.toString());
	     
	    }
	
}
