/*
 * Builds one INSERT ... SELECT statement that fills a credit recalculation result table with the
 * sales order amount still open, summed per credit dimension. recalOrderSql is the entry point. It
 * takes the target column list from getInsertOrderMnySql and builds a subquery that joins order
 * head, body and execution rows with the distinct dimension rows and the currency table. A nested
 * CASE works out each line's open amount, and the outer query sums those amounts per dimension.
 * Filters from getQuerySql are appended before the GROUP BY. The statement is only returned as a
 * string. Each call uses its own SqlBuilder, so no state is shared between calls.
 */
package nc.bs.credit.recalculation.recalsql;

import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

/**
 * 重算销售订单sql
 *
 */
public class ReCalSaleOrderMnySql {
	/**
	 * 重算销售订单sql
	 * @param recalTable 结果表
	 * @param dimensionTable 授信维度临时表
	 * @param queryvo 重算查询条件
	 * @return 插入结果表的sql
	 */
	public String recalOrderSql(String recalTable, String dimensionTable,
			ReCalQueryVO queryvo) {
		SqlBuilder sql = new SqlBuilder();
		sql.append(getInsertOrderMnySql(recalTable));
		// INSERT ... SELECT matches columns by position, so this select list must keep the order
		// of the insert list: soapkorg fills csaleorgid, ctrantypeid fills vtrantypecode, cuid
		// fills ccustomerid and mny fills nmny.
		sql.append("select");
		sql.append("  nn.pk_group ,");
		sql.append("  nn.soapkorg ,");
		sql.append("  nn.ctrantypeid ,");
		sql.append("  nn.cchanneltypeid ,");
		sql.append("  nn.cdeptid ,");
		sql.append("  nn.cemployeeid ,");
		sql.append("  nn.cuid ,");
		sql.append("  nn.corigcurrencyid ,");
		sql.append("  nn.cprodlineid ,");
		sql.append("  nn.pk_org ,");
		sql.append("  nn.climittypeid ,");
		sql.append("  nn.dbilldate,");
		
		// The CASE takes the first WHEN that matches, so the branches below are tried strictly in
		// order. A line whose branches all fail yields NULL, and SUM skips NULL.
		sql.append("  sum(");
		//以下占用标志或单据状态直接计0
		sql.append("    case when (nn.FVOCCUPIEDFLAG in (2,3,4,5,6) or nn.FSTATUSFLAG = 8) then 0");
		// Occupied flag 1 only adds nothing while the order status is 1 or 7. With any other
		// status it falls through to the quantity-based branches.
		sql.append("    else case when (nn.FVOCCUPIEDFLAG=1 and nn.FSTATUSFLAG in (1,7)) then 0");
		sql.append("    else");
		//开票关闭且有发票金额时,取发票金额减去已确认应收和暂估应收金额
		sql.append("      case when (nn.bbinvoicendflag ='Y' and isnull(voi.norigtaxmny,0) != 0) then ");
		sql.append("\t\t\tisnull(voi.norigtaxmny,0) - (isnull(nn.ntotalarmny,0) + isnull(nn.ntotalestarmny,0))");
		//行数量<0且维度退货标志为N
		sql.append("      when (nn.NNUM <0 and nn.BREDBILLFLAG ='N') then");
		// Absolute values let return lines with negative quantities use the same test. Once loss,
		// rush, estimated and confirmed quantities reach the outbound quantity, the line adds 0.
		sql.append("        case when (abs(isnull(nn.NTOTALOUTNUM,0)) <= abs(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) then 0 ");
		//小数点后位数处理方式：0：进1，1:舍去自然，2:四舍五入
		sql.append("        when(nn.ROUNDTYPE=1) then floor(((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("        when(nn.ROUNDTYPE=0) then ceiling(((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("        else round((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int))");
		sql.append("        end");
		sql.append("      else");//按折扣、发货关闭、出库关闭标志分别计算
		// Discount lines work on amounts rather than quantities. Example: line amount 100 with 30
		// confirmed gives 70. If the confirmed amount is as large or larger in magnitude, the line
		// adds 0.
		sql.append("       case when nn.BDISCOUNTFLAG='Y' then ");
		sql.append("           case when abs(isnull(nn.norigtaxmny,0)) > abs(isnull(nn.ntotalarmny,0)) then nn.norigtaxmny - isnull(nn.ntotalarmny,0) ");
		sql.append("               else 0 end ");
		// AND binds tighter than OR, so this reads (not discount and neither send- nor out-closed)
		// or labor. A labor line still reaches here only if it is not a discount line, because the
		// discount branch comes first.
		sql.append("            when (nn.BDISCOUNTFLAG='N' and (nn.BBSENDENDFLAG='N' and nn.BBOUTENDFLAG='N') or nn.BLABORFLAG='Y' ) then");
		sql.append("          case when isnull(nn.NNUM,0)>0 then  ");
		// Example: NNUM 10, estimated 2, confirmed 3, price 11.5, amount 115, ROUNDTYPE 2,
		// CURRDIGIT 2 gives 115 - round(5 * 11.5, 2) = 57.5. If NNUM is not above 5, no WHEN
		// matches and the line adds nothing.
		sql.append("            case when (isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=1 ) then ");
		sql.append("            nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT) )/power(10,nn.CURRDIGIT)");
		sql.append("            when (isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=0 ) then ");
		sql.append("            nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT) )/power(10,nn.CURRDIGIT)");
		sql.append("            when (isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE<>0 and nn.ROUNDTYPE <>1 ) then ");
		sql.append("            nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("            end");
		sql.append("          else ");
		// For a negative line the comparison is reversed. It counts only while its quantity is
		// more negative than the estimated plus confirmed quantity.
		sql.append("            case when isnull(nn.NNUM,0)<0 then ");
		sql.append("              case when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=1 then ");
		sql.append("              nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))  and nn.ROUNDTYPE=0 then ");
		sql.append("              nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE<>0 and nn.ROUNDTYPE<>0 then ");
		sql.append("              nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("              end");
		// A zero-quantity line contributes its whole tax-inclusive amount.
		sql.append("            else case when isnull(nn.NNUM,0)=0 then nn.NORIGTAXMNY");
		sql.append("                 else 0 ");
		sql.append("                 end");
		sql.append("            end");
		sql.append("          end ");
		// Send-closed branch: it requires send-closed, not out-closed, no labor and no discount.
		// When nothing has been sent yet, it uses the same formula as an open line.
		sql.append("        else case when (nn.BBSENDENDFLAG='Y' and nn.BBOUTENDFLAG='N' and nn.BLABORFLAG='N' and nn.BDISCOUNTFLAG='N') then");
		sql.append("          case when (isnull(nn.NTOTALSENDNUM,0)=0) then");
		sql.append("          case when isnull(nn.NNUM,0)>0 then  ");
		sql.append("            case when isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=1 then ");
		sql.append("            nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("            when isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=0 then ");
		sql.append("            nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("            when isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE<>0 and nn.ROUNDTYPE<>1 then ");
		sql.append("            nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("            end");
		sql.append("          else ");
		sql.append("            case when isnull(nn.NNUM,0)<0 then ");
		sql.append("              case when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=1 then ");
		sql.append("              nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=0 then ");
		sql.append("              nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE<>0 and nn.ROUNDTYPE<>1  then ");
		sql.append("              nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("              end");
		sql.append("            else case when isnull(nn.NNUM,0)=0 then nn.NORIGTAXMNY");
		sql.append("                 else 0 ");
		sql.append("                 end");
		sql.append("            end");
		sql.append("          end ");
		sql.append("          else");
		// If the order quantity equals the remaining sent quantity, the stored line amount is used
		// instead of a recomputed quantity times price. Example: NNUM 10, sent 10, nothing
		// receivable yet gives NORIGTAXMNY.
		sql.append("            case when (abs(isnull(nn.NNUM,0))=abs(isnull(nn.NTOTALSENDNUM,0)-isnull(nn.NTOTALESTARNUM,0)-isnull(nn.NTOTALARNUM,0))) then isnull(nn.NORIGTAXMNY,0)");
		sql.append("            else");
		// Nothing remains once the estimated and confirmed receivable quantities cover the sent
		// quantity, as in the out-closed branch below.
		sql.append("              case when abs(isnull(nn.NTOTALSENDNUM,0))<=abs(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) then 0");
		// Example: sent 10, estimated 3, confirmed 2, price 4, ROUNDTYPE 1, CURRDIGIT 2 gives
		// floor(20 * 100)/100 = 20.
		sql.append("              when nn.ROUNDTYPE=1 then floor(((isnull(nn.NTOTALSENDNUM,0)-isnull(nn.NTOTALESTARNUM,0)-isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              when nn.ROUNDTYPE=0 then ceiling(((isnull(nn.NTOTALSENDNUM,0)-isnull(nn.NTOTALESTARNUM,0)-isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              else round((isnull(nn.NTOTALSENDNUM,0)-isnull(nn.NTOTALESTARNUM,0)-isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int))");
		sql.append("              end");
		sql.append("            end");
		sql.append("          end");
		// Out-closed branch, for lines that are not labor or discount lines. Send-closed lines
		// that are also out-closed fail the previous test and land here.
		sql.append("        else case when nn.BBOUTENDFLAG='Y' and (nn.BLABORFLAG='N' and nn.BDISCOUNTFLAG='N') then");
		sql.append("          case when (isnull(nn.NTOTALOUTNUM,0)=0) then ");
		sql.append("          case when isnull(nn.NNUM,0)>0 then  ");
		// The rounding type is tested inside this WHEN, with an ELSE for other types. So a
		// positive line above the receivable quantity always yields a value here.
		sql.append("            case when isnull(nn.NNUM,0)>(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) then ");
		sql.append("                case when nn.ROUNDTYPE=1 then nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("                when nn.ROUNDTYPE=0 then nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("                else nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("                end");
		sql.append("            end");
		sql.append("          else ");
		sql.append("            case when isnull(nn.NNUM,0)<0 then ");
		sql.append("              case when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=1 then ");
		sql.append("              nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE=0 then ");
		sql.append("              nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              when isnull(nn.NNUM,0)<(isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)) and nn.ROUNDTYPE <>0 and nn.ROUNDTYPE<>1 then ");
		sql.append("              nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int)) ");
		sql.append("              end");
		sql.append("            else case when isnull(nn.NNUM,0)=0 then nn.NORIGTAXMNY");
		sql.append("                 else 0 ");
		sql.append("                 end");
		sql.append("            end");
		sql.append("          end ");
		sql.append("          else");
		// Example: NNUM 10, out 8, loss 1, rush 0, estimated 2, confirmed 1 gives a remainder of
		// 4, which is not 10. Since 8 > 4, the line adds 4 times the net price, rounded.
		sql.append("            case when abs(isnull(nn.NNUM,0))=abs(isnull(nn.NTOTALOUTNUM,0)-isnull(nn.NTRANSLOSSNUM,0)-isnull(nn.NTOTALRUSHNUM,0)-isnull(nn.NTOTALESTARNUM,0)-isnull(nn.NTOTALARNUM,0)) then isnull(nn.NORIGTAXMNY,0)");
		sql.append("            else");
		sql.append("              case when (abs(isnull(nn.NTOTALOUTNUM,0)) <= abs(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) then 0");
		sql.append("              when nn.ROUNDTYPE=1  then floor(((isnull(nn.NTOTALOUTNUM,0)-(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              when nn.ROUNDTYPE=0  then ceiling (((isnull(nn.NTOTALOUTNUM,0)-(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)))*isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
		sql.append("              else round((isnull(nn.NTOTALOUTNUM,0)-(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0)))*isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int))");
		sql.append("              end");
		sql.append("            end");
		sql.append("          end");
		sql.append("        end");
		sql.append("      end");
		sql.append(" end ");
		sql.append(" end");
		sql.append(" end");
		sql.append(" end");
		// Each line's amount is summed under the alias mny, which fills the nmny column.
		sql.append(" )as mny from (");
		// Subquery nn yields one row per order line for each distinct dimension row it matches. A
		// line matching two limit types or credit orgs therefore counts once in each.
		sql.append(" select sob.csaleorderbid, sob.bbinvoicendflag, soa.PK_GROUP, temp.PK_ORG, temp.CLIMITTYPEID, sob.CPRODLINEID, soa.ctrantypeid, soa.CCHANNELTYPEID,");
		sql.append(" soa.PK_ORG as soapkorg, soa.CDEPTID, soa.CEMPLOYEEID, soa.CORIGCURRENCYID, soa.dbilldate,");
		sql.append(" sob.NNUM,temp.BREDBILLFLAG,soe.NTOTALOUTNUM,soe.NTRANSLOSSNUM,");
		sql.append(" soe.NTOTALRUSHNUM,soe.NTOTALESTARNUM,soe.NTOTALARNUM,sob.NORIGTAXNETPRICE,cur.ROUNDTYPE,");
		sql.append(" cur.CURRDIGIT,sob.BDISCOUNTFLAG,sob.norigtaxmny,soe.ntotalarmny,soe.ntotalestarmny,sob.BBSENDENDFLAG,sob.BBOUTENDFLAG,sob.BLABORFLAG,soe.NTOTALSENDNUM,");
		sql.append(" temp.FVOCCUPIEDFLAG, soa.FSTATUSFLAG ,");
		//授信客户维度为1时取开票客户,否则取订单客户
		sql.append(" ( case when temp.creditcustomer = 1 then soa.cinvoicecustid else soa.CCUSTOMERID end ) as cuid");
		sql.append(" from ");
		sql.append(" SO_SALEORDER soa ,");
		sql.append("  SO_SALEORDER_B sob ,");
		sql.append("  SO_SALEORDER_EXE soe ,");
		// DISTINCT collapses identical dimension rows, so duplicates cannot count a line twice.
		// dimensionTable is concatenated as written, so it must be a bare table name.
		sql.append("  (select distinct PK_ORG,CSETTLEORG,CLIMITTYPEID,CPRODLINEID,VTRANTYPECODE,CCHANNELTYPEID,BREDBILLFLAG,BSUBFLAG,FCALCULATEFLAG,FVOCCUPIEDFLAG,CREDITCUSTOMER from "+dimensionTable+") temp ,");
		sql.append("  bd_currtype cur");
		sql.append("  where");
		// Restricts orders to the group of the current BSContext.
		sql.append("  soa.pk_group" ,BSContext.getInstance().getGroupID());
		sql.append("  and soa.CSALEORDERID = sob.CSALEORDERID");
		sql.append("  and sob.CSALEORDERBID = soe.CSALEORDERBID");
		sql.append("  and soa.dr=0");
		sql.append("  and sob.dr=0");
		sql.append("  and soe.dr=0");
		// Status 8 passes this filter, but the first WHEN of the amount CASE maps it to 0.
		sql.append("  and soa.FSTATUSFLAG in (1,2,3,4,7,8)");
		sql.append("  and sob.FROWSTATUS in (1,2,3,4,7,8)");
		// An order line belongs to a dimension row only through its settlement org. The credit org
		// written to the result comes from temp.PK_ORG.
		sql.append("  and sob.CSETTLEORGID = temp.csettleorg");
		sql.append("  and sob.BBARSETTLEFLAG ='N'");
		sql.append("  and sob.blargessflag = 'N'");
		sql.append("  and cur.PK_CURRTYPE = soa.CORIGCURRENCYID");
		// A dimension row holding '~' in a column matches every order line for that column.
		sql.append("  and (sob.cprodlineid = temp.cprodlineid  or temp.cprodlineid = '~') ");
		sql.append("  and (soa.ctrantypeid = temp.vtrantypecode or temp.vtrantypecode = '~') ");
		sql.append("  and (soa.cchanneltypeid = temp.cchanneltypeid or temp.cchanneltypeid = '~') ");
		sql.append("  ) nn ");
		// The inner join drops any line whose resolved customer has no bd_custcreditctl row for
		// the dimension's credit org.
		sql.append(" inner join bd_custcreditctl cust on cust.pk_customer = nn.cuid and cust.pk_org = nn.pk_org");
		// This is a left join, so lines without an invoice are still kept. isnull then reads their
		// invoice amount as 0. The invoice lines are summed per order line first, so that several
		// invoices of one line do not repeat it.
		sql.append(" left join (select cfirstbid, sum(norigtaxmny) as norigtaxmny from so_saleinvoice_b where dr = 0 group by cfirstbid) voi on nn.csaleorderbid = voi.cfirstbid");
		// 1=1 lets every appended filter start with " and ".
		sql.append(" where 1=1 ");
		String wheresql = getQuerySql(queryvo);
		// getQuerySql returns null when there is no query VO and an empty string when it has no
		// filter arrays. Both cases append nothing.
		if(null != wheresql && wheresql.length() >0){
			sql.append(wheresql);
		}
		
		// Besides the selected dimensions, the grouping also uses bbinvoicendflag, ntotalarmny and
		// ntotalestarmny. Lines differing in these produce separate inserted rows with the same
		// dimension columns.
		sql.append("  group by  ");
		sql.append("  nn.PK_GROUP ,");
		sql.append("  nn.PK_ORG ,");
		sql.append("  nn.CLIMITTYPEID ,");
		sql.append("  nn.CPRODLINEID ,");
		sql.append("  nn.ctrantypeid ,");
		sql.append("  nn.CCHANNELTYPEID ,");
		sql.append("  nn.soapkorg ,");
		sql.append("  nn.CDEPTID ,");
		sql.append("  nn.CEMPLOYEEID ,");
		sql.append("  nn.cuid ,");
		sql.append("  nn.CORIGCURRENCYID,");
		sql.append("  nn.dbilldate,");
		sql.append("  nn.bbinvoicendflag,");
		sql.append("  nn.ntotalarmny,");
		sql.append("  nn.ntotalestarmny");
		
		return sql.toString();
	}
	/**
	 * 查询数据插入结果表sql
	 * @param recalTable 结果表名
	 * @return insert语句的表与字段部分
	 */
	private String getInsertOrderMnySql(String recalTable){
		// Only the column list is built here. Its order must match the select list in
		// recalOrderSql, and recalTable is inserted as written.
		SqlBuilder sql = new SqlBuilder();
		sql.append("insert into ");
		sql.append(recalTable);
		sql.append(" (pk_group,");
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
		sql.append(" nmny) ");
		return sql.toString();
	}
	
	/**
	 * 根据重算查询条件拼接过滤sql,无条件时返回null
	 */
	private String getQuerySql(ReCalQueryVO queryvo) {
		// A null VO means no extra filters, and the caller skips appending.
		if (null == queryvo)
			return null;
		SqlBuilder sql = new SqlBuilder();
		// Each non-empty array below is turned by buildSQL into one condition on an nn column,
		// joined with " and ".
		IDExQueryBuilder bulider = new IDExQueryBuilder(null);
		if (null != queryvo.getCprodline() && queryvo.getCprodline().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cprodlineid", queryvo.getCprodline()));
		}
		if (null != queryvo.getVtrancode() && queryvo.getVtrancode().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.ctrantypeid", queryvo.getVtrancode()));
		}
		if (null != queryvo.getCchanneltype() && queryvo.getCchanneltype().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cchanneltypeid", queryvo.getCchanneltype()));
		}
		// The sales org filter uses the order's own org (soapkorg), not the credit org pk_org from
		// the dimension table.
		if (null != queryvo.getCsaleorg() && queryvo.getCsaleorg().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.soapkorg", queryvo.getCsaleorg()));
		}
		if (null != queryvo.getCdept() && queryvo.getCdept().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cdeptid", queryvo.getCdept()));
		}
		if (null != queryvo.getCemploy() && queryvo.getCemploy().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cemployeeid", queryvo.getCemploy()));
		}
		// The customer filter checks the resolved credit customer, which is the invoice customer
		// or the order customer depending on the dimension setting.
		if (null != queryvo.getCcustomer() && queryvo.getCcustomer().length > 0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.cuid", queryvo.getCcustomer()));
		}
		if (null != queryvo.getCurrency() && queryvo.getCurrency().length >0) {
			sql.append(" and ");
			sql.append(bulider.buildSQL("nn.corigcurrencyid", queryvo.getCurrency()));
		}
		// With a VO but no non-empty arrays, this returns an empty string rather than null.
		return sql.toString();
	}
}
