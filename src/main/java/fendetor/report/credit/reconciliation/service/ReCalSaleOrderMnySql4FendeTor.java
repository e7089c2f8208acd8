/*
 * Builds one INSERT ... SELECT statement that works out how much credit each sales order line
 * occupies and writes rows for those lines into a table named by the caller. recalOrderSql joins
 * its pieces in a fixed order: the column list from getInsertOrderMnySql, then a select over a
 * subquery nn, then the optional filters from getQuerySql, then the group by. The subquery nn
 * joins order head, body and execution rows with the distinct dimension rows and the currency
 * settings. The statement is only returned as text and nothing here runs it. Insert columns and
 * select items are matched by position, so the two lists must change together.
 */
package fendetor.report.credit.reconciliation.service;

import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

/**
 * Holds no state; each call makes fresh SqlBuilder instances, so one object can build any number
 * of statements.
 */
public class ReCalSaleOrderMnySql4FendeTor {

	// 同步销售订单额度计算构建sql
	public String recalOrderSql(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {

		SqlBuilder sql = new SqlBuilder();
		// Because the insert header comes first, the select list below must supply exactly its 19
		// columns in the same order.
		sql.append(getInsertOrderMnySql(recalTable));
		sql.append("select");
		sql.append(" 	nn.csaleorderid, ");
		sql.append(" 	nn.vbillcode, ");
		sql.append("  nn.csaleorderbid, ");
		sql.append("  nn.crowno, ");
		// The literal '30' fills billtypecode for every row this statement writes.
		sql.append("  '30', ");
		sql.append("  nn.pk_group, ");
		// soapkorg is the order's own sales org and fills csaleorgid, while pk_org further down
		// comes from the dimension row and is the org credit control is checked against.
		sql.append("  nn.soapkorg, ");
		sql.append("  nn.ctrantypeid, ");
		sql.append("  nn.cchanneltypeid, ");
		sql.append("  nn.cdeptid, ");
		sql.append("  nn.cemployeeid, ");
		sql.append("  nn.CCUSTOMERID, ");
		sql.append("  nn.corigcurrencyid, ");
		sql.append("  nn.cprodlineid, ");
		sql.append("  nn.pk_org, ");
		sql.append("  nn.climittypeid, ");
		sql.append("  nn.dbilldate, ");
		sql.append("  nn.cinvoicecustid as cinvcustomerid, ");
		// The sum adds the per-row amounts for one group; a CASE with no matching branch yields
		// NULL, which sum leaves out.
		sql.append("  sum(");
		sql.append(
				"    case when (nn.FVOCCUPIEDFLAG in (2,3,4,5,6) or nn.FSTATUSFLAG = 8) then 0"); // 未占用的额度，直接为0
		sql.append("    else case when (nn.FVOCCUPIEDFLAG=1 and nn.FSTATUSFLAG in (1,7)) then 0"); // 审批未通过的单据不累加
		sql.append("    else");
		// For invoice-ended lines with an invoice amount, the result is the invoice amount minus
		// the receivable and estimated receivable already accumulated. Invoice 1000, ntotalarmny
		// 300 and ntotalestarmny 200 give 500. The voi amount is the sum of the order line's
		// invoice lines.
		sql.append("      case when (nn.bbinvoicendflag ='Y' and isnull(voi.norigtaxmny,0) != 0) then "); // 开票超收情况
																										  	   // 订单额度＝票额 －
																										  	   // 已累计额度
		sql.append("			 isnull(voi.norigtaxmny,0) - (isnull(nn.ntotalarmny,0) + isnull(nn.ntotalestarmny,0))");
		// Returns here are valued from what has gone out: outbound minus transport loss, offset,
		// estimated and booked receivable quantities, times the net price. Example: outbound -5,
		// estimated -1, booked -2 and price 40 give (-5 + 3) * 40 = -80. If those offsets reach
		// the outbound quantity in absolute value, the result is 0.
		sql.append("       when (nn.NNUM <0 and nn.BREDBILLFLAG ='N') then"); // 销售订单的退货单
		sql.append(
				"        case when (abs(isnull(nn.NTOTALOUTNUM,0)) <= abs(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) then 0 ");
		// ROUNDTYPE picks the rounding in every amount below: 1 floors and 0 ceils after scaling
		// by 10 to the power CURRDIGIT, and any other value uses round. With CURRDIGIT 2, a raw
		// 100.005 floors to 100.00 and ceils to 100.01.
		sql.append(
				"        when(nn.ROUNDTYPE=1) then floor(((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"        when(nn.ROUNDTYPE=0) then ceiling(((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"        else round((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int))");
		sql.append("        end");
		sql.append("      else");
		sql.append("       case when nn.BDISCOUNTFLAG='Y' then "); // 是否是折扣行
		// A discount line keeps its amount minus what has been booked to receivable, and drops to
		// 0 once the booked amount reaches it in absolute value; quantities play no part.
		sql.append(
				"           case when abs(isnull(nn.norigtaxmny,0)) > abs(isnull(nn.ntotalarmny,0)) then nn.norigtaxmny - isnull(nn.ntotalarmny,0) ");
		sql.append("               else 0 end ");
		// SQL binds and tighter than or, so this branch takes lines that are neither sent-ended
		// nor out-ended, plus any labor line whatever its flags. Discount lines never get here
		// because the branch above catches them first.
		sql.append(
				"            when (nn.BDISCOUNTFLAG='N' and (nn.BBSENDENDFLAG='N' and nn.BBOUTENDFLAG='N') or nn.BLABORFLAG='Y' ) then"); // 发运状态
		sql.append("          case when isnull(nn.NNUM,0)>0 then  "); // 订单不是退货单
		// When NNUM exceeds the estimated plus booked receivable quantity, the amount is the line
		// amount minus the rounded value of that quantity. Example: amount 500, receivable
		// quantity 3, price 33.335, CURRDIGIT 2 and ROUNDTYPE 1 give 500 - 100.00 = 400.00. If
		// NNUM does not exceed it, no branch matches and the row adds NULL.
		sql.append(
				"            case when (isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=1 ) then ");
		sql.append(
				"            nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT) )/power(10,nn.CURRDIGIT)");
		sql.append(
				"            when (isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=0 ) then ");
		sql.append(
				"            nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT) )/power(10,nn.CURRDIGIT)");
		sql.append(
				"            when (isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE<>0 and nn.ROUNDTYPE <>1 ) then ");
		sql.append(
				"            nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("            end");
		sql.append("          else "); // 订单是退货单
		// For returns the test flips: the remainder is taken while NNUM is below the receivable
		// quantity, that is, larger in absolute value, as with NNUM -10 against -3.
		sql.append("            case when isnull(nn.NNUM,0)<0 then ");
		sql.append(
				"              case when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=1 then ");
		sql.append(
				"              nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))  and nn.ROUNDTYPE=0 then ");
		sql.append(
				"              nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE<>0 and nn.ROUNDTYPE<>0 then ");
		sql.append(
				"              nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("              end");
		// A zero-quantity line, including one whose NNUM is null, keeps its full line amount.
		sql.append("            else case when isnull(nn.NNUM,0)=0 then nn.NORIGTAXMNY"); // 当订单为零时
		sql.append("                 else 0 ");
		sql.append("                 end");
		sql.append("            end");
		sql.append("          end "); // 发运状态
		// Lines that are sent-ended but not out-ended, and are neither labor nor discount, are
		// valued from the sent quantity once anything has been sent.
		sql.append(
				"        else case when (nn.BBSENDENDFLAG='Y' and nn.BBOUTENDFLAG='N' and nn.BLABORFLAG='N' and nn.BDISCOUNTFLAG='N') then");
		// With nothing sent yet, the amount follows the same ordered-quantity rules as the branch
		// above.
		sql.append("          case when (isnull(nn.NTOTALSENDNUM,0)=0) then");// 发运累计数量为0
		sql.append("          case when isnull(nn.NNUM,0)>0 then  "); // 订单不是退货单
		sql.append(
				"            case when isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=1 then ");
		sql.append(
				"            nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"            when isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=0 then ");
		sql.append(
				"            nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"            when isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE<>0 and nn.ROUNDTYPE<>1 then ");
		sql.append(
				"            nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("            end");
		sql.append("          else "); // 订单是退货单
		sql.append("            case when isnull(nn.NNUM,0)<0 then ");
		sql.append(
				"              case when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=1 then ");
		sql.append(
				"              nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=0 then ");
		sql.append(
				"              nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE<>0 and nn.ROUNDTYPE<>1  then ");
		sql.append(
				"              nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("              end");
		sql.append("            else case when isnull(nn.NNUM,0)=0 then nn.NORIGTAXMNY"); // 当订单为零
		sql.append("                 else 0 ");
		sql.append("                 end");
		sql.append("            end");
		sql.append("          end "); // 发运累计数量为0
		sql.append("          else");// 发运累计数量不是零的情况下
		// If the sent quantity not yet receivable equals the ordered quantity, the stored line
		// amount is used instead of a recomputed one. Example: sent 6, estimated 1, booked 2
		// against NNUM 10 fails that test, and with price 50 and ROUNDTYPE 1 gives (6 - 1 - 2) *
		// 50 = 150.
		sql.append(
				"            case when (abs(isnull(nn.NNUM,0))=abs(isnull(nn.NTOTALSENDNUM,0)-isnull(nn.NTOTALESTARNUM,0)-isnull(nn.NTOTALARNUM,0))) then isnull(nn.NORIGTAXMNY,0)");
		sql.append("            else");
		// This branch yields 0 once the estimated and booked quantities cover the sent quantity,
		// as in the outbound branch below.
		sql.append("              case when abs(isnull(nn.NTOTALSENDNUM,0))<=abs(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) then 0");
		sql.append("              when nn.ROUNDTYPE=1 then floor(((isnull(nn.NTOTALSENDNUM,0)-isnull(nn.NTOTALESTARNUM,0)-isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              when nn.ROUNDTYPE=0 then ceiling(((isnull(nn.NTOTALSENDNUM,0)-isnull(nn.NTOTALESTARNUM,0)-isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              else round((isnull(nn.NTOTALSENDNUM,0)-isnull(nn.NTOTALESTARNUM,0)-isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int))");
		sql.append("              end");
		sql.append("            end");
		sql.append("          end"); // 发运累计数量不是零的判断
		// Out-ended lines that are not labor or discount are valued from the outbound quantity,
		// with transport loss and offset quantities taken off as well as the receivable ones.
		sql.append("        else case when nn.BBOUTENDFLAG='Y' and (nn.BLABORFLAG='N' and nn.BDISCOUNTFLAG='N') then");
		sql.append("          case when (isnull(nn.NTOTALOUTNUM,0)=0) then "); // 当 出库累计数量为零的时候
		sql.append("          case when isnull(nn.NNUM,0)>0 then  ");		// 销售订单不是退货单
		// Here the rounding choice sits inside this test with a final else, so every ROUNDTYPE is
		// covered once NNUM exceeds the receivable quantity.
		sql.append("            case when isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) then ");
		sql.append(
				"                case when nn.ROUNDTYPE=1 then nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"                when nn.ROUNDTYPE=0 then nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"                else nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("                end");
		sql.append("            end");
		sql.append("          else "); //  订单是退货单
		sql.append("            case when isnull(nn.NNUM,0)<0 then ");
		sql.append(
				"              case when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=1 then ");
		sql.append(
				"              nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=0 then ");
		sql.append(
				"              nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE <>0 and nn.ROUNDTYPE<>1 then ");
		sql.append(
				"              nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("              end");
		sql.append("            else case when isnull(nn.NNUM,0)=0 then nn.NORIGTAXMNY"); // 订单是零的情况
		sql.append("                 else 0 ");
		sql.append("                 end");
		sql.append("            end");
		sql.append("          end "); // 出库累计数量为零
		sql.append("          else"); // 出库累计数量不为零
		// An outbound remainder equal to the ordered quantity in absolute value returns the stored
		// line amount, not quantity times price.
		sql.append(
				"            case when abs(isnull(nn.NNUM,0))=abs(isnull(nn.NTOTALOUTNUM,0)-isnull(nn.NTRANSLOSSNUM,0)-isnull(nn.NTOTALRUSHNUM,0)-isnull(nn.NTOTALESTARNUM,0)-isnull(nn.NTOTALARNUM,0)) then isnull(nn.NORIGTAXMNY,0)");
		sql.append("            else");
		sql.append(
				"              case when (abs(isnull(nn.NTOTALOUTNUM,0)) <= abs(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) then 0");
		sql.append(
				"              when nn.ROUNDTYPE=1  then floor(((isnull(nn.NTOTALOUTNUM,0)-(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"              when nn.ROUNDTYPE=0  then ceiling (((isnull(nn.NTOTALOUTNUM,0)-(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append(
				"              else round((isnull(nn.NTOTALOUTNUM,0)-(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int))");
		sql.append("              end");
		sql.append("            end");
		sql.append("          end"); // 出库累计数量不为零
		sql.append("        end");
		sql.append("      end"); // 是否是订单额度的判断
		sql.append(" end ");
		sql.append(" end");
		sql.append(" end");
		sql.append(" end");
		// nn yields one row per order line and matching dimension row. A line that matches
		// dimension rows for several orgs or limit types appears once per match, and the group by
		// keeps those apart.
		sql.append(" )  as mny from (");
		sql.append(
				" select sob.bbinvoicendflag, soa.csaleorderid, soa.vbillcode, sob.csaleorderbid, sob.crowno, soa.PK_GROUP, temp.PK_ORG, temp.CLIMITTYPEID, sob.CPRODLINEID, soa.ctrantypeid, soa.CCHANNELTYPEID,");
		sql.append(
				" soa.PK_ORG as soapkorg, soa.CDEPTID, soa.CEMPLOYEEID, soa.CORIGCURRENCYID, soa.dbilldate, soa.cinvoicecustid, ");
		sql.append(
				" sob.NNUM,temp.BREDBILLFLAG,soe.NTOTALOUTNUM,soe.NTRANSLOSSNUM,");
		sql.append(
				" soe.NTOTALRUSHNUM,soe.NTOTALESTARNUM,soe.NTOTALARNUM,sob.NORIGTAXNETPRICE,cur.ROUNDTYPE,");
		sql.append(
				" cur.CURRDIGIT,sob.BDISCOUNTFLAG,sob.norigtaxmny,soe.ntotalarmny,soe.ntotalestarmny, sob.BBSENDENDFLAG,sob.BBOUTENDFLAG,sob.BLABORFLAG,soe.NTOTALSENDNUM,");
		sql.append(" temp.FVOCCUPIEDFLAG, soa.FSTATUSFLAG , temp.vtrantypecode, soa.CCUSTOMERID,");
		// cuid is the customer credit is checked on: the invoice customer when the dimension's
		// creditcustomer is 1, otherwise the order customer. Both the credit-control join and the
		// customer filter use it.
		sql.append(
				" ( case when temp.creditcustomer = 1 then soa.cinvoicecustid else soa.CCUSTOMERID end ) as cuid");
		sql.append(" from ");
		sql.append(" SO_SALEORDER soa ,");
		sql.append("  SO_SALEORDER_B sob ,");
		sql.append("  SO_SALEORDER_EXE soe ,");
		// distinct collapses identical dimension rows, so a line does not join the same dimension
		// twice and double its amount.
		sql.append(
				"  (select distinct PK_ORG,CSETTLEORG,CLIMITTYPEID,CPRODLINEID,VTRANTYPECODE,CCHANNELTYPEID,BREDBILLFLAG,BSUBFLAG,FCALCULATEFLAG,FVOCCUPIEDFLAG,CREDITCUSTOMER from "
						+ dimensionTable + " )temp ,");
		sql.append("  bd_currtype cur");
		sql.append("  where");
		// The two-argument append ties the rows to the group ID taken from BSContext.
		sql.append("  soa.pk_group", BSContext.getInstance().getGroupID());
		sql.append("  and soa.CSALEORDERID = sob.CSALEORDERID");
		sql.append("  and sob.CSALEORDERBID = soe.CSALEORDERBID");
		// Rows with dr other than 0 are left out at head, body and execution level.
		sql.append("  and soa.dr=0");
		sql.append("  and sob.dr=0");
		sql.append("  and soe.dr=0");
		// Head and row status must both be in this set. Status 8 passes, so such lines are still
		// written with amount 0.
		sql.append("  and soa.FSTATUSFLAG in (1,2,3,4,7,8)");
		sql.append("  and sob.FROWSTATUS in (1,2,3,4,7,8)");
		// The settle org is the only plain join key to the dimension rows; product line,
		// transaction type and channel are matched below, where '~' in the dimension row matches
		// any value.
		sql.append("  and sob.CSETTLEORGID = temp.csettleorg");
		sql.append("  and sob.BBARSETTLEFLAG ='N'"); // 结算后匹配行不再计算扣减额度
		// Lines with blargessflag 'Y' are left out of the recalculation.
		sql.append("  and sob.blargessflag = 'N'");
		sql.append("  and cur.PK_CURRTYPE = soa.CORIGCURRENCYID");
		// 判断各个维度的值是否一致
		sql.append("  and (sob.cprodlineid = temp.cprodlineid  or temp.cprodlineid = '~') ");
		// The order's ctrantypeid is compared with the dimension's vtrantypecode column.
		sql.append("  and (soa.ctrantypeid = temp.vtrantypecode or temp.vtrantypecode = '~') ");
		sql.append("  and (soa.cchanneltypeid = temp.cchanneltypeid or temp.cchanneltypeid = '~') ");
		sql.append("  ) nn ");
		// This inner join drops every line whose credit customer has no bd_custcreditctl row for
		// the dimension's org, so such lines get no row at all.
		sql.append(" inner join bd_custcreditctl cust on cust.pk_customer = nn.cuid and cust.pk_org = nn.pk_org"); // 开启信控
		// Invoice lines are summed per order line before the join, so each order line stays one row.
		sql.append(" left join (select cfirstbid, sum(norigtaxmny) as norigtaxmny from so_saleinvoice_b where dr = 0 group by cfirstbid) voi on nn.csaleorderbid = voi.cfirstbid");
		// where 1=1 lets each optional filter start with and.
		sql.append(" where 1=1 ");
		// The filters act on nn's columns after the joins, so they narrow rows already matched to
		// dimensions.
		String wheresql = this.getQuerySql(queryvo);
		if (null != wheresql && wheresql.length() > 0) {
			sql.append(wheresql);
		}
		// The grouping must cover every column selected outside sum.
		sql.append("  group by  ");
		sql.append(" 	nn.csaleorderid, ");
		sql.append(" 	nn.vbillcode, ");
		sql.append("  nn.csaleorderbid, ");
		sql.append("  nn.crowno, ");
		sql.append("  nn.vtrantypecode, ");
		sql.append("  nn.PK_GROUP ,");
		sql.append("  nn.PK_ORG ,");
		sql.append("  nn.CLIMITTYPEID ,");
		sql.append("  nn.CPRODLINEID ,");
		sql.append("  nn.ctrantypeid ,");
		sql.append("  nn.CCHANNELTYPEID ,");
		sql.append("  nn.soapkorg ,");
		sql.append("  nn.CDEPTID ,");
		sql.append("  nn.CEMPLOYEEID ,");
		sql.append("  nn.CCUSTOMERID ,");
		sql.append("  nn.CORIGCURRENCYID,");
		sql.append("  nn.dbilldate,");
		sql.append("  nn.cinvoicecustid, ");
		sql.append("  nn.bbinvoicendflag,");
		sql.append("  nn.ntotalarmny,");
		sql.append("  nn.ntotalestarmny");
		return sql.toString();
	}

	/**
	 * The column order here gives each select item in recalOrderSql its meaning: parentid takes
	 * the order ID, bodyid the line ID, csaleorgid the order's sales org, vtrantypecode the
	 * transaction type ID and nmny the summed amount.
	 */
	private String getInsertOrderMnySql(String recalTable) {

		SqlBuilder sql = new SqlBuilder();
		sql.append("insert into ");
		// The table name is written into the text as given, with no quoting.
		sql.append(recalTable);
		sql.append(" (parentid,");
		sql.append(" vbillcode,");
		sql.append(" bodyid,");
		sql.append(" crowno,");
		sql.append(" billtypecode,");
		sql.append(" pk_group,");
		sql.append(" csaleorgid,");
		sql.append(" vtrantypecode,");
		sql.append(" cchanneltypeid,");
		sql.append(" cdeptid,");
		sql.append(" cemployeeid,");
		sql.append(" ccustomerid,");
		sql.append(" corigcurrencyid,");
		sql.append(" cprodlineid,");
		sql.append(" pk_org,");
		sql.append(" climittypeid,");
		sql.append(" dbilldate,");
		sql.append(" cinvcustomerid, ");
		sql.append(" nmny) ");

		return sql.toString();
	}

	/**
	 * Returns null for a null queryvo and an empty string when no filter array has values; the
	 * caller skips both. Each non-empty array adds one and-condition over its listed values.
	 */
	private String getQuerySql(ReCalQueryVO queryvo) {
		if (null == queryvo) {
			return null;
		}

		SqlBuilder sql = new SqlBuilder();
		// One builder is made per call and serves every condition below.
		IDExQueryBuilder bulider = new IDExQueryBuilder(null);

		// 产品线
		if (null != queryvo.getCprodline() && queryvo.getCprodline().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cprodlineid", queryvo.getCprodline()));
		}
		// 交易类型
		if (null != queryvo.getVtrancode() && queryvo.getVtrancode().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.ctrantypeid", queryvo.getVtrancode()));
		}
		// 渠道类型
		if (null != queryvo.getCchanneltype() && queryvo.getCchanneltype().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cchanneltypeid", queryvo.getCchanneltype()));
		}
		// 销售组织
		if (null != queryvo.getCsaleorg() && queryvo.getCsaleorg().length > 0) {
			sql.append(" and ");
			// The sales org filter tests the order's own org, not the dimension's pk_org.
			sql.append(bulider.buildSQL("nn.soapkorg", queryvo.getCsaleorg()));
		}
		// 部门
		if (null != queryvo.getCdept() && queryvo.getCdept().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cdeptid", queryvo.getCdept()));
		}
		// 业务员
		if (null != queryvo.getCemploy() && queryvo.getCemploy().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cemployeeid", queryvo.getCemploy()));
		}
		// 客户
		if (null != queryvo.getCcustomer() && queryvo.getCcustomer().length > 0) {
			sql.append(" and ");
			// Customers are matched on cuid, so when creditcustomer is 1 the filter applies to the
			// invoice customer rather than the order customer.
			sql.append(bulider.buildSQL("nn.cuid", queryvo.getCcustomer()));
		}
		// 币种
		if (null != queryvo.getCurrency() && queryvo.getCurrency().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.corigcurrencyid", queryvo.getCurrency()));
		}

		return sql.toString();
	}
}
