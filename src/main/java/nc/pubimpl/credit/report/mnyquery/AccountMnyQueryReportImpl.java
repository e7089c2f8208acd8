/*
 * Builds, but does not run, the SQL for a report of credit-limit amounts from so_accountmny and
 * so_accountmny_p. queryAccountMnyDetail first has queryDetail turn the query conditions into a
 * where fragment scoped to the current group. It then has getSql wrap that fragment in a query.
 * That query stacks the rows of both tables, sums five amount columns per key combination, and
 * keeps only combinations with a nonzero total.
 */
package nc.pubimpl.credit.report.mnyquery;

import com.ufida.dataset.IContext;
import com.ufida.report.anareport.base.BaseQueryCondition;
import com.ufida.report.anareport.base.FreeReportDrillParam;

import nc.impl.pubapp.env.BSContext;
import nc.pubimpl.credit.report.util.ReportQueryUtil;
import nc.pubitf.credit.report.mnyquery.IAccountMnyQueryReport;
import nc.vo.pub.BusinessException;
import nc.vo.pub.query.ConditionVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.SqlBuilder;
import nc.vo.pubapp.report.ReportQueryConUtil;

public class AccountMnyQueryReportImpl implements IAccountMnyQueryReport {

	@Override
	public String queryAccountMnyDetail(IContext context) throws BusinessException {// 额度台账查询
		try {
			String whereSql = queryDetail(context);

			return getSql(whereSql);
		}
		catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return null;
	}

	/**
	 * 获取汇总sql
	 * 
	 * @param whereSql
	 */
	private String getSql(String whereSql) {
		
		
		// The same key list is used by the outer select, the inner select and the group by. A
		// column added here is therefore both shown and grouped on, and it must exist in both
		// tables.
		String itemkey = " pk_group,pk_org,climittypeid,cprodlineid,vtrantypecode,cchanneltypeid,csaleorgid,cdeptid,cemployeeid,ccustomerid,corigcurrencyid ";

		String itemNumKey=" nmny,nestarmny,narmny,nsubmny,nnoverifymny ";
			
		SqlBuilder builder = new SqlBuilder();
		
		builder.append(" select ");
		builder.append(itemkey);
		builder.append(",");
		builder.append(itemNumKey);
		builder.append(" from ");
		//汇总的两个表数据
		builder.append(" ( select ");
		builder.append(itemkey);
		// Each amount is summed with null counted as 0, so a key found in only one table still
		// gets numbers. For example, nmny 100 in so_accountmny and -100 in so_accountmny_p for the
		// same keys sum to 0. If the other four sums are also 0, the outer where drops that row.
		builder.append(" , sum(isnull(nmny,0)) as nmny, ");
		

		builder.append("  sum(isnull(nestarmny,0)) as nestarmny, ");
		
		builder.append("  sum(isnull(narmny,0)) as narmny,");
		
		
		builder.append(" sum(isnull(nsubmny,0)) as nsubmny, ");
		

		builder.append(" sum(isnull(nnoverifymny,0)) as nnoverifymny ");
		
		
		builder.append(" from ( select ");
		builder.append(itemkey);
		builder.append(",");
		builder.append(itemNumKey);
		builder.append(" from so_accountmny ");
		// The same filter, deleted rows left out, goes on both tables so the union adds up
		// matching rows; queryDetail always gives at least the group filter.
		if (null != whereSql && whereSql.length() > 0) {
			builder.append(" where dr = 0 and ");
			builder.append(whereSql);
		}
		
		// union all keeps duplicates, so identical rows from the two tables are both added into
		// the sums instead of being merged first.
		builder.append(" union all ");
		
		builder.append(" select ");
		builder.append(itemkey);
		builder.append(",");
		builder.append(itemNumKey);
		builder.append(" from so_accountmny_p ");
		if (null != whereSql && whereSql.length() > 0) {
			builder.append(" where dr = 0 and ");
			builder.append(whereSql);
		}
		
		builder.append(" ) a ");
		builder.append(" group by ");
		builder.append(itemkey);
		builder.append(" ) b");
		
		// 用于去除所有金额为零的行
		builder.append(" where ");
		builder.append(" nmny <> 0 ");
		builder.append(" or ");
		builder.append(" nestarmny <> 0 ");
		builder.append(" or ");
		builder.append(" narmny <> 0 ");
		builder.append(" or ");
		builder.append(" nsubmny <> 0 ");
		builder.append(" or ");
		builder.append(" nnoverifymny <> 0 ");
		builder.append(" order by ");
		builder.append(" climittypeid ");

		return  builder.toString();
	}

	/**
	 * 根据查询条件翻译表头查询的sql，用于构造汇总的whereSql
	 */
	private String queryDetail(IContext context) {
		ConditionVO[] convos;
		try {
			ReportQueryConUtil qryconutil = new ReportQueryConUtil(context);
			SqlBuilder sql=new SqlBuilder();
			String sqlwhere;
			if (!qryconutil.isNull()) {
				convos = (ConditionVO[]) qryconutil.getUserObject();
				ReportQueryUtil util = new ReportQueryUtil();
				sqlwhere = util.getQuerySqlForAMny(convos);
				// Conditions from the query dialog are translated by ReportQueryUtil and appended
				// after the pk_group condition for the current group.
				sql.append("pk_group", BSContext.getInstance().getGroupID());
				sql.append(sqlwhere);
			}
			else {
				// With no dialog conditions, the conditions come from the drill parameter stored
				// under key_report_drillparam. Without that parameter, only the group filter
				// remains.
				sql.append("pk_group", BSContext.getInstance().getGroupID());
				FreeReportDrillParam freeReportDrillParam = (FreeReportDrillParam) context.getAttribute("key_report_drillparam");
				if(null!=freeReportDrillParam){
					BaseQueryCondition basecon=(BaseQueryCondition)freeReportDrillParam.getSrcCondition();
					convos = (ConditionVO[]) basecon.getUserObject();
					ReportQueryUtil util = new ReportQueryUtil();
					sqlwhere = util.getQuerySqlForAMny(convos);
					sql.append(sqlwhere);
				}
					
			}

			return sql.toString();
		}
		catch (Exception e) {
			// Failures go to ExceptionUtils.wrappException. If that call returns, getSql receives
			// null and adds no where clause.
			ExceptionUtils.wrappException(e);
		}
		return null;
	}
}
