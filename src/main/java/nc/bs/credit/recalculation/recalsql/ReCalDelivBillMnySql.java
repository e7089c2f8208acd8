/*
 * Builds one INSERT ... SELECT statement that recomputes delivery-bill amounts per credit
 * dimension and bill date and writes them into the recalculation table given by the caller.
 * recalDelivBillSql joins delivery headers and lines with currency precision and the distinct
 * dimension rows into the subquery nn. It then computes each line's amount in a nested CASE, sums
 * it per dimension group and appends the optional filters that getQuerySql builds from the query
 * object. The text is only returned, and its thirteen select columns must stay in the order of the
 * insert column list from ReCalSqlUtil.getInsertSql.
 */
package nc.bs.credit.recalculation.recalsql;

import nc.bs.credit.recalculation.util.ReCalSqlUtil;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

/**
 * 发货账单
 * 
 */
public class ReCalDelivBillMnySql {

	/**
	 * recalTable and dimensionTable are spliced into the text as table names, and a null queryvo
	 * adds no filters. The amount is summed per group of the twelve dimension columns, so each
	 * output row is one dimension combination on one bill date.
	 */
	public String recalDelivBillSql(String recalTable, String dimensionTable,
			ReCalQueryVO queryvo) {
		SqlBuilder sql = new SqlBuilder();
		sql.append(ReCalSqlUtil.getInsertSql(recalTable));
		sql.append("select");
		sql.append("  nn.pk_group ,");
		sql.append("  nn.pk_org ,");
		sql.append("  nn.climittypeid ,");
		sql.append("  nn.cprodlineid ,");
		sql.append("  nn.cchanneltypeid ,");
		sql.append("  nn.vsrctrantype ,");
		sql.append("  nn.csaleorgid ,");
		sql.append("  nn.cdeptid ,");
		sql.append("  nn.cemployeeid ,");
		sql.append("  nn.cuid ,");
		sql.append("  nn.corigcurrencyid ,");
		sql.append("  nn.dbilldate,");
		sql.append("  sum(");
		// Rows with these occupancy flags or status 8 still pass the outer filters and form
		// groups, but they add zero to the sum.
		sql.append("    case when (nn.FVOCCUPIEDFLAG in (0,1,4,5,6) or nn.FSTATUSFLAG = 8 ) then 0");
		sql.append("    when (nn.FVOCCUPIEDFLAG=3 and nn.FSTATUSFLAG in (1,7)) then 0");
		sql.append("    else");
		// This branch is checked before the return-row branch and applies when the order line has
		// the Y flag and a nonzero invoice total. Example: invoices 1000, ordere.NTOTALARMNY 300
		// and ordere.ntotalestarmny 200 give 1000 - 500 = 500.
		sql.append("      case when (orderb.bbinvoicendflag ='Y' and isnull(voi.norigtaxmny,0) != 0) then ");
		// 勾选代开后，如果已经有出库数量和代估入库数量，则计算这部分占资冲销部分
		sql.append("			isnull(voi.norigtaxmny,0) - (isnull(ordere.NTOTALARMNY,0) + isnull(ordere.ntotalestarmny,0))");
		// 退货单
		sql.append("        when (nn.NNUM < 0 and nn.BREDBILLFLAG = 'N') then");
		// For a non-red line with negative quantity, the result is zero once the loss, rush,
		// estimated and AR quantities cover the outbound quantity in absolute value. Example: out
		// -10 against a sum of -4 leaves -6, which times a price of 5 gives -30 before rounding.
		sql.append("        case when (abs(isnull(nn.NTOTALOUTNUM,0)) <= abs(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) then 0 ");
		// ROUNDTYPE 1 scales by 10^CURRDIGIT, floors and scales back. With 2 digits, 12.345
		// becomes 12.34, while -12.345 becomes -12.35, because floor moves toward negative
		// infinity.
		sql.append("        when nn.ROUNDTYPE=1 then floor(((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		// ROUNDTYPE 0 uses ceiling in the same way, so with 2 digits 12.341 becomes 12.35.
		sql.append("        when nn.ROUNDTYPE=0 then ceiling(((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		// Any other ROUNDTYPE rounds normally, and CURRDIGIT is cast because round takes an
		// integer length.
		sql.append("        else round((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int))");
		sql.append("        end");
		sql.append("      else");
		// 未完全出库
		sql.append("        case when (nn.BOUTENDFLAG = 'N') then");
		// Because abs is never negative, this is zero only when the ordered quantity equals
		// estimated plus AR quantity, for example 10 = 4 + 6.
		sql.append("          case when abs(isnull(nn.NNUM,0) - isnull(nn.NTOTALESTARNUM,0) - isnull(nn.NTOTALARNUM,0))<=0 then 0");
		// The remaining amount is the line tax amount minus the rounded value already estimated or
		// receivable. Example: 100 - (2 + 3) * 10 = 50.
		sql.append("          when nn.ROUNDTYPE=1 then nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0) + isnull(nn.NTOTALARNUM,0)) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("          when nn.ROUNDTYPE=0 then nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0) + isnull(nn.NTOTALARNUM,0)) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("          else nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0) + isnull(nn.NTOTALARNUM,0)) * isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int))");
		sql.append("          end");
		// 已出库关闭，计算冲销部分
		sql.append("        else case when (nn.BOUTENDFLAG = 'Y') then");
		// A closed line with nothing shipped contributes nothing.
		sql.append("          case when (isnull(nn.NTOTALOUTNUM,0) = 0) then 0 ");
		// When the whole quantity is still open after deductions, the stored line amount is used
		// instead of quantity times price. Example: NNUM 10, out 10 and no deductions give
		// NORIGTAXMNY.
		sql.append("          else case when abs(isnull(nn.NNUM,0)) = abs(isnull(nn.NTOTALOUTNUM,0)  - isnull(nn.NTRANSLOSSNUM,0) - isnull(nn.NTOTALRUSHNUM,0) - isnull(nn.NTOTALESTARNUM,0) - isnull(nn.NTOTALARNUM,0)) then isnull(nn.NORIGTAXMNY,0) ");
		sql.append("          else");
		// Otherwise the open quantity times price is rounded as above. Example: out 8 minus AR 3
		// leaves 5 times the price.
		sql.append("            case when abs(isnull(nn.NTOTALOUTNUM,0)- isnull(nn.NTRANSLOSSNUM,0) - isnull(nn.NTOTALRUSHNUM,0) - isnull(nn.NTOTALESTARNUM,0) - isnull(nn.NTOTALARNUM,0))<=0 then 0");
		sql.append("            when nn.ROUNDTYPE=1 then floor(((isnull(nn.NTOTALOUTNUM,0) - isnull(nn.NTRANSLOSSNUM,0) - isnull(nn.NTOTALRUSHNUM,0) - isnull(nn.NTOTALESTARNUM,0) - isnull(nn.NTOTALARNUM,0)) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("            when nn.ROUNDTYPE=0 then ceiling(((isnull(nn.NTOTALOUTNUM,0) - isnull(nn.NTRANSLOSSNUM,0) - isnull(nn.NTOTALRUSHNUM,0) - isnull(nn.NTOTALESTARNUM,0) - isnull(nn.NTOTALARNUM,0)) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("            else round((isnull(nn.NTOTALOUTNUM,0) - isnull(nn.NTRANSLOSSNUM,0) - isnull(nn.NTOTALRUSHNUM,0) - isnull(nn.NTOTALESTARNUM,0) - isnull(nn.NTOTALARNUM,0)) * isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int))");
		sql.append("            end");
		sql.append("          end");
		sql.append("        end");
		sql.append("      end");
		sql.append("        end");
		sql.append("      end");
		sql.append("    end");
		// Each CASE level closes with its own end, so any new branch needs a matching end before
		// this sum closes.
		sql.append("  ) as mny from ( ");
		sql.append(" select  ");
		// cfirstbid is carried out of nn only to join invoice lines, order lines and order
		// execution rows below.
		sql.append(" dlva.PK_GROUP , temp.PK_ORG ,dlva.dbilldate, temp.CLIMITTYPEID , dlvb.CPRODLINEID , dlvb.vsrctrantype , dlvb.CCHANNELTYPEID , dlvb.cfirstbid,");
		sql.append(" dlvb.csaleorgid , dlvb.CDEPTID , dlvb.CEMPLOYEEID , dlvb.cordercustid , dlvb.CORIGCURRENCYID,temp.FVOCCUPIEDFLAG, ");
		sql.append(" dlva.FSTATUSFLAG,dlvb.NNUM,temp.BREDBILLFLAG,dlvb.NTOTALOUTNUM,dlvb.NTRANSLOSSNUM,dlvb.NTOTALRUSHNUM,dlvb.NTOTALESTARNUM,");
		sql.append(" dlvb.NTOTALARNUM,cur.ROUNDTYPE,dlvb.NORIGTAXNETPRICE,cur.CURRDIGIT,dlvb.BOUTENDFLAG,dlvb.NORIGTAXMNY ,");
		// cuid is the invoice customer for dimension rows with creditcustomer 1, otherwise the
		// order customer. Grouping and the customer filter both use it.
		sql.append(" ( case when temp.creditcustomer = 1 then "
				+ "dlvb.cinvoicecustid else dlvb.cordercustid end ) as cuid");
		sql.append("  from ");
		sql.append(" SO_DELIVERY dlva , SO_DELIVERY_B dlvb,  bd_currtype cur ,");
		// The dimension rows are comma-joined and matched by the conditions below. Each matching
		// row adds its own copy of a line with that row's pk_org, climittypeid and flags.
		sql.append("  (select distinct PK_ORG,CSETTLEORG,CLIMITTYPEID,CPRODLINEID,VTRANTYPECODE,"
				+ "CCHANNELTYPEID,BREDBILLFLAG,BSUBFLAG,FCALCULATEFLAG,FVOCCUPIEDFLAG,CREDITCUSTOMER from "
				+ dimensionTable);
		sql.append(")  temp ");
		sql.append("where  ");
		sql.append("dlva.PK_GROUP", BSContext.getInstance().getGroupID());
		sql.append("  and dlva.CDELIVERYID = dlvb.CDELIVERYID");
		sql.append("  and dlva.DR = 0");
		sql.append("  and dlvb.DR = 0");
		sql.append("  and dlvb.bbarsettleflag  = 'N'");
		sql.append("  and dlvb.blargessflag = 'N' ");
		// Status 8 is admitted here and zeroed in the CASE instead of being excluded.
		sql.append("  and dlva.FSTATUSFLAG in (1,2,3,4,7,8)");
		sql.append("  and dlvb.csettleorgid = temp.csettleorg");
		sql.append("  and dlvb.vsrctype = '30'");
		sql.append("  and cur.PK_CURRTYPE = dlvb.corigcurrencyid");
		// A '~' in a dimension column acts as a wildcard that matches any value on the line.
		sql.append("  and (dlvb.cprodlineid = temp.cprodlineid  or temp.cprodlineid = '~')");
		sql.append("  and (dlvb.vsrctrantype = temp.vtrantypecode or temp.vtrantypecode = '~')");
		sql.append("  and (dlvb.cchanneltypeid = temp.cchanneltypeid or temp.cchanneltypeid = '~')");
		sql.append("  ) nn");
		sql.append(" left join bd_custcreditctl cust on cust.pk_customer = nn.cuid and cust.pk_org = nn.pk_org");
		// Invoice amounts are summed per cfirstbid first, so several invoice lines for one source
		// line do not multiply the rows of nn.
		sql.append(" left join (select cfirstbid, sum(norigtaxmny) as norigtaxmny from so_saleinvoice_b where dr = 0 group by cfirstbid) voi on nn.cfirstbid = voi.cfirstbid");
		// These are left joins, so missing order or execution rows give nulls. isnull turns them
		// into 0, and a null bbinvoicendflag fails the 'Y' test.
		sql.append(" left join so_saleorder_b orderb on nn.cfirstbid = orderb.csaleorderbid and orderb.dr = 0");
		sql.append(" left join SO_SALEORDER_EXE ordere on nn.cfirstbid = ordere.csaleorderbid and ordere.dr = 0");
		// The constant condition lets every optional filter start with " and ".
		sql.append(" where 1=1 ");
		String wheresql = getQuerySql(queryvo);
		if (null != wheresql && wheresql.length() > 0) {
			sql.append(wheresql);
		}
		// The group by must list exactly the non-aggregated select columns.
		sql.append("group by");
		sql.append("  nn.PK_GROUP , nn.PK_ORG , nn.CLIMITTYPEID , nn.CPRODLINEID , nn.vsrctrantype , nn.CCHANNELTYPEID , nn.csaleorgid , nn.CDEPTID , nn.CEMPLOYEEID , nn.cuid , nn.CORIGCURRENCYID,nn.dbilldate");
		return sql.toString();
	}

	/**
	 * Returns null for a null query object, otherwise one " and " condition from IDExQueryBuilder
	 * for each non-empty array, or an empty string if there are none. The conditions use nn
	 * aliases, so the customer filter applies to the derived cuid.
	 */
	private String getQuerySql(ReCalQueryVO queryvo) {
		if (null == queryvo) {
			return null;
		}
		SqlBuilder sql = new SqlBuilder();

		IDExQueryBuilder bulider = new IDExQueryBuilder(null);
		if (null != queryvo.getCprodline() && queryvo.getCprodline().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cprodlineid",
					queryvo.getCprodline()));
		}
		if (null != queryvo.getVtrancode() && queryvo.getVtrancode().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.vsrctrantype",
					queryvo.getVtrancode()));
		}
		if (null != queryvo.getCchanneltype()
				&& queryvo.getCchanneltype().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cchanneltypeid",
					queryvo.getCchanneltype()));
		}
		if (null != queryvo.getCsaleorg() && queryvo.getCsaleorg().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.csaleorgid",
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
