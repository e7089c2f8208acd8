/*
 * Builds one INSERT ... SELECT statement that sums pre-order line amounts per credit dimension and
 * bill date into the recalculation table. recalPreOrderSql nests mm, which holds pre-order headers
 * and lines with product line and currency precision, inside nn, which joins mm to dimension rows.
 * It then keeps only customers found in bd_custcreditctl, applies the filters from getQuerySql and
 * sums the rounded amounts. getInsertSql supplies the twelve target columns, and the twelve select
 * columns must keep that order, with sopkorg landing in csaleorgid.
 */
package nc.bs.credit.recalculation.recalsql;

import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

/**
 * 预订单占用金额
 * 
 */
public class ReCalPreOrderMnySql {

	public String recalPreOrderSql(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {
		SqlBuilder sql = new SqlBuilder();
		sql.append(this.getInsertSql(recalTable));
		sql.append("select");
		sql.append("  nn.pk_group ,");
		sql.append("  nn.pk_org ,");
		sql.append("  nn.climittypeid ,");
		sql.append("  nn.pk_prodline ,");
		sql.append("  nn.cchanneltypeid ,");
		sql.append("  nn.sopkorg ,");
		sql.append("  nn.cdeptid ,");
		sql.append("  nn.cemployeeid ,");
		sql.append("  nn.cuid ,");
		sql.append("  nn.corigcurrencyid ,");
		sql.append("  nn.dbilldate, ");
		sql.append("  sum( ");
		// Rows with these occupancy flags or status 8 remain in their groups but contribute zero.
		sql.append("    case when (nn.FVOCCUPIEDFLAG in (0,1,2,3,4) or nn.fstatusflag = 8 ) then 0");
		// 在途不计算
		sql.append("    when (nn.FVOCCUPIEDFLAG=6 and nn.FSTATUSFLAG in (1,7)) then 0");
		// 非红字单据中数量为负数的行金额取为0
		sql.append("    when (nn.NNUM <0 and nn.BREDBILLFLAG ='N') then 0 ");
		sql.append("    else");
		// The rounding matches the delivery bill. With CURRDIGIT 2, floor turns 12.345 into 12.34
		// and ceiling turns 12.341 into 12.35.
		sql.append("        case when nn.ROUNDTYPE=1 then floor(isnull(nn.norigtaxmny,0)*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("        when nn.ROUNDTYPE=0 then ceiling(isnull(nn.norigtaxmny,0)*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("        else round(isnull(nn.norigtaxmny,0),cast(nn.CURRDIGIT as int))");
		sql.append("        end");
		sql.append("    end");
		sql.append("  ) as mny from (");
		sql.append("  select ");
		sql.append("  mm.pk_group,mm.sopkorg,mm.dbilldate,mm.cchanneltypeid,mm.corigcurrencyid,mm.fstatusflag,mm.ccustomerid,mm.cinvoicecustid, mm.norigtaxmny,");
		sql.append("  mm.cdeptid, mm.cemployeeid, mm.csettleorgid, mm.pk_prodline, temp.pk_org, temp.climittypeid, temp.BREDBILLFLAG, temp.FVOCCUPIEDFLAG, mm.CURRDIGIT, mm.ROUNDTYPE, mm.nnum,");
		// 判读是否信用客户 0 非信用客户 1信用客户
		sql.append("  ( case when temp.creditcustomer = 1 then mm.cinvoicecustid else mm.ccustomerid end ) as cuid");
		sql.append("  from  (");
		sql.append("  select  ");
		sql.append("  sopa.pk_group,sopa.pk_org as sopkorg, sopa.dbilldate, sopa.cchanneltypeid,sopa.corigcurrencyid,sopa.fstatusflag,sopa.ccustomerid,sopa.cinvoicecustid, ");
		sql.append("  sopb.norigtaxmny, sopa.cdeptid, sopa.cemployeeid, sopb.csettleorgid, sopb.nnum, bdm.pk_prodline, cur.CURRDIGIT, cur.ROUNDTYPE");
		sql.append("   from ");
		sql.append("  so_preorder sopa ");
		sql.append("  inner join so_preorder_b sopb on sopa.cpreorderid = sopb.cpreorderid ");
		// Without a matching material, pk_prodline is null, and only dimension rows whose product
		// line is '~' can match.
		sql.append("  left join bd_material bdm  on sopb.cmaterialvid = bdm.pk_material ");
		// A missing currency leaves CURRDIGIT null, which makes the line amount null, and sum then
		// skips it.
		sql.append("  left join bd_currtype cur on cur.PK_CURRTYPE = sopa.corigcurrencyid ");
		sql.append("  where ");
		sql.append("  sopa.PK_GROUP", BSContext.getInstance().getGroupID());
		sql.append("  and sopa.DR = 0");
		sql.append("  and sopa.fstatusflag in (1,2,3,4,7,8)");
		sql.append("  and sopb.DR = 0");
		sql.append("  and sopb.blargessflag = 'N' ");
		sql.append("  ) mm ");
		sql.append("  inner join  (select distinct PK_ORG,CSETTLEORG,CLIMITTYPEID,CPRODLINEID,VTRANTYPECODE,"
				+ "CCHANNELTYPEID,BREDBILLFLAG,BSUBFLAG,FCALCULATEFLAG,FVOCCUPIEDFLAG,CREDITCUSTOMER from "
				+ dimensionTable + "  where vtrantypecode = '~') temp on ");
		sql.append("  (mm.pk_prodline = temp.cprodlineid  or temp.cprodlineid = '~')");
		sql.append("  and (mm.cchanneltypeid = temp.cchanneltypeid or temp.cchanneltypeid = '~')");
		sql.append("  and mm.csettleorgid = temp.csettleorg");
		sql.append("  )  nn");
		// This inner join drops every row whose cuid and pk_org pair has no credit control record.
		sql.append("  inner join bd_custcreditctl cust on cust.pk_customer = nn.cuid  and nn.pk_org = cust.pk_org ");
		// 查询条件过滤
		sql.append("  where 1=1 ");
		String wheresql = getQuerySql(queryvo);
		if (null != wheresql && wheresql.length() > 0) {
			sql.append(wheresql);
		}
		sql.append("  group by");
		sql.append("  nn.PK_GROUP , nn.PK_ORG , nn.climittypeid , nn.pk_prodline ,nn.cchanneltypeid, nn.sopkorg , nn.cdeptid , nn.cemployeeid , nn.cuid , nn.corigcurrencyid,nn.dbilldate");
		return sql.toString();
	}

	/**
	 * Names the twelve target columns in the order the select must follow, with recalTable spliced
	 * in as given.
	 */
	private String getInsertSql(String recalTable) {
		SqlBuilder sql = new SqlBuilder();
		sql.append("insert into ");
		sql.append(recalTable);
		sql.append(" (pk_group,pk_org,climittypeid, ");
		sql.append(" cprodlineid,cchanneltypeid,");
		sql.append(" csaleorgid,cdeptid,cemployeeid, ");
		sql.append(" ccustomerid,corigcurrencyid,dbilldate,nmny) ");
		return sql.toString();
	}

	/**
	 * Works like the delivery-bill filter, but product line maps to pk_prodline and sales org to
	 * sopkorg. A null query object yields null, and no filter is built for transaction type.
	 */
	private String getQuerySql(ReCalQueryVO queryvo) {
		if (null == queryvo) {
			return null;
		}
		SqlBuilder sql = new SqlBuilder();
		IDExQueryBuilder bulider = new IDExQueryBuilder(null);
		if (null != queryvo.getCprodline() && queryvo.getCprodline().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.pk_prodline",
					queryvo.getCprodline()));
		}
		if (null != queryvo.getCchanneltype()
				&& queryvo.getCchanneltype().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cchanneltypeid",
					queryvo.getCchanneltype()));
		}
		if (null != queryvo.getCsaleorg() && queryvo.getCsaleorg().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.sopkorg",
					queryvo.getCsaleorg()));
		}
		if (null != queryvo.getCdept() && queryvo.getCdept().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cdeptid", queryvo.getCdept()));
		}
		if (null != queryvo.getCemploy() && queryvo.getCemploy().length > 0) {
			sql.append(" and ");
			sql.append(bulider
					.buildSQL("nn.cemployeeid", queryvo.getCemploy()));
		}
		if (null != queryvo.getCcustomer() && queryvo.getCcustomer().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cuid", queryvo.getCcustomer()));
		}
		if (null != queryvo.getCurrency() && queryvo.getCurrency().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.corigcurrencyid",
					queryvo.getCurrency()));
		}
		return sql.toString();
	}

}
