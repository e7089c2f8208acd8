/*
 * Builds one INSERT ... SELECT statement that fills a recalculation table with the open sale-out
 * amount per credit dimension. The innermost query reads the current group's sale-out lines with
 * their settlement rows, order and currency. The middle query matches those lines to the dimension
 * table and picks the credit customer. The outer query adds invoice and order-line figures,
 * applies the optional filters from getQuerySql and sums per dimension. The statement is only
 * returned as text; the caller runs it.
 */
package nc.bs.credit.recalculation.recalsql;

import nc.bs.credit.recalculation.util.ReCalSqlUtil;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

/**
 * 销售出库金额重算SQL
 * 
 */
public class ReCalSaleOutMnySql {
    /**
     * The select list is matched by position to the column list that ReCalSqlUtil.getInsertSql
     * writes for recalTable: twelve dimension columns, then the summed amount. dimensionTable is
     * spliced in as a table name, so it must hold the dimension columns selected from it below.
     */
    public String recalSaleOutSql(String recalTable,
            String dimensionTable, ReCalQueryVO queryvo) {
        SqlBuilder sql = new SqlBuilder();
        sql.append(ReCalSqlUtil.getInsertSql(recalTable));
        sql.append("select");
        sql.append("  nn.pk_group ,");
        sql.append("  nn.pk_org ,");
        sql.append("  nn.climittypeid ,");
        sql.append("  nn.cprodlineid ,");
        sql.append("  nn.cchanneltypeid ,");
        sql.append("  nn.cfirsttranstype ,");
        sql.append("  nn.csaleorgoid ,");
        sql.append("  nn.cdptid ,");
        sql.append("  nn.cbizid ,");
        sql.append("  nn.cuid ,");
        sql.append("  nn.corigcurrencyid ,");
        sql.append("  nn.dbilldate,");
        sql.append("  sum( ");

        // A line adds 0 when its dimension row carries one of these occupancy flags or its bill
        // flag is 8; only otherwise do the later branches decide.
        sql.append("    case when (nn.FVOCCUPIEDFLAG in (0,1,2,3,5,6) or nn.fbillflag = 8 ) then 0");
        sql.append("    when (nn.bsquarearfinish='Y' or ( abs(isnull(nn.nsquarennum,0)) > 0 and (abs(isnull(nn.ndownarnum,0)) >= abs(isnull(nn.nsquarennum,0)))) )  then 0");//结算已完成或应收数量已达结算数量时不计
        sql.append("    else");
        //订单行开票结束且有发票金额时，取发票金额减去累计应收金额
        // This amount belongs to the order line, so only its first outbound line takes it.
        sql.append("      case when (orderb.bbinvoicendflag ='Y' and isnull(voi.norigtaxmny,0) != 0) then ");
        sql.append("        case when nn.isrcrowno > 1 then 0 else");
        // Example: invoiced 500, accumulated receivable 300 and estimated receivable 50 give 150
        // on the first line; a negative difference is not clamped and lowers the sum.
        sql.append("			isnull(voi.norigtaxmny,0) - (isnull(ordere.NTOTALARMNY,0) + isnull(ordere.ntotalestarmny,0))");
        sql.append("        end");
        // The remaining quantity is nnum minus the waste, rush, estimated-settled and receivable
        // quantities. When their total covers nnum in absolute value the line counts 0, so the
        // branches below only see a nonzero remainder, which is negative for negative nnum.
        sql.append("        when (abs(isnull(nn.nnum,0)) <= abs(isnull(nn.naccumwastnum,0)+isnull(nn.nrushnum,0)+isnull(nn.nsquareestnum,0)+isnull(nn.ndownarnum,0))) then 0 ");
        // Example for the three rounding branches: a remainder of 3 at price 3.335 with CURRDIGIT
        // 2 gives 10.005. Type 1 floors this to 10.00, type 0 raises it to 10.01, and any other
        // type, null included, rounds it to 10.01.
        sql.append("        when nn.ROUNDTYPE=1 then floor(((isnull(nn.nnum,0) - (isnull(nn.naccumwastnum,0)+isnull(nn.nrushnum,0)+isnull(nn.nsquareestnum,0)+isnull(nn.ndownarnum,0))) * isnull(nn.norigtaxnetprice,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");//按币种精度舍位
        sql.append("        when nn.ROUNDTYPE=0 then ceiling(((isnull(nn.nnum,0) - (isnull(nn.naccumwastnum,0)+isnull(nn.nrushnum,0)+isnull(nn.nsquareestnum,0)+isnull(nn.ndownarnum,0))) * isnull(nn.norigtaxnetprice,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");//按币种精度进位
        sql.append("        else round((isnull(nn.nnum,0) - (isnull(nn.naccumwastnum,0)+isnull(nn.nrushnum,0)+isnull(nn.nsquareestnum,0)+isnull(nn.ndownarnum,0))) * isnull(nn.norigtaxnetprice,0),cast(nn.CURRDIGIT as int))");//否则按币种精度四舍五入
        sql.append("        end");
        sql.append("    end");
        sql.append("  ) as mny from (");
        sql.append("  select mm.pk_group, mm.cprodlineid,mm.dbilldate, mm.cchanneltypeid, mm.cfirsttranstype, mm.csaleorgoid, mm.cdptid, mm.cbizid, mm.corigcurrencyid,mm.cfirstbillbid,");
        sql.append("  mm.fbillflag, mm.nnum, mm.naccumwastnum, mm.nrushnum, mm.nsquareestnum, mm.nsquarearnum,mm.bsquarearfinish,mm.nsquarennum,mm.ndownarnum, mm.norigtaxnetprice, mm.CURRDIGIT, mm.ROUNDTYPE, ");
        sql.append("  temp.pk_org, temp.climittypeid, temp.FVOCCUPIEDFLAG, mm.isrcrowno, ");
        // A dimension row with creditcustomer 1 charges the line to its invoice customer, and any
        // other value charges the sale-out customer; cuid then drives the credit-control join, the
        // customer filter and the grouping.
        sql.append("  ( case when temp.creditcustomer = 1 then mm.cinvoicecustid else mm.ccustomerid end ) as cuid");
        sql.append("  from  (");
        sql.append(
                  "  select saoa.pk_group,saob.cprodlineid,saoa.dbilldate,soer.cchanneltypeid,saob.cfirsttranstype,saoa.csaleorgoid,saoa.cdptid,saoa.cbizid,saoa.ccustomerid,saob.corigcurrencyid,saoa.fbillflag, saob.cfirstbillbid,");
        sql.append(
                  "  saob.nnum, saoe.naccumwastnum, saoe.nrushnum,soqb.nsquareestnum,soqb.nsquarearnum, soqb.bsquarearfinish, soqb.nnum as nsquarennum,soqb.ndownarnum,saob.norigtaxnetprice,cur.CURRDIGIT,cur.ROUNDTYPE, saob.cfanaceorgoid, saob.cinvoicecustid,");
        // Numbers the outbound lines of each order line, lines not yet settled first.
        sql.append(
                  "  row_number() over (partition by saob.cfirstbillbid order by case when soqb.bsquarearfinish='Y' or (abs(isnull(soqb.nnum,0)) > 0 and abs(isnull(soqb.ndownarnum,0)) >= abs(isnull(soqb.nnum,0))) then 1 else 0 end, saob.cgeneralbid) as isrcrowno from ");
        sql.append("  ic_saleout_h saoa ");
        sql.append("  inner join ic_saleout_b saob on saoa.cgeneralhid = saob.cgeneralhid ");
        sql.append("  inner join ic_saleout_e saoe on saob.cgeneralbid = saoe.cgeneralbid ");
        // Sale-out lines with no live settlement row are kept; their settlement quantities come
        // back null and read as 0 through isnull.
        sql.append(
                  "  left join ( select nsquareestnum,nsquarearnum,csquarebillbid,bsquarearfinish,nnum,ndownarnum from so_squareout_b where dr=0) soqb on soqb.csquarebillbid = saob.cgeneralbid ");
        sql.append("  left join so_saleorder soer  on saob.cfirstbillhid = soer.csaleorderid ");
        sql.append("  left join bd_currtype cur on cur.PK_CURRTYPE = saob.corigcurrencyid ");
        sql.append("  where ");
        sql.append("  saoa.PK_GROUP", BSContext.getInstance().getGroupID());
        sql.append("  and saoa.DR = 0");
        sql.append("  and saoa.fbillflag in (2,3,4,5,6,7)");
        sql.append("  and saob.DR = 0");
        sql.append("  and saob.flargess = 'N' ");
        sql.append("  and saob.csourcetype in ('4331','30')");
        sql.append("  ) mm ");
        // Distinct dimension rows act as credit dimensions. A '~' in product line, transaction
        // type or channel type matches any value, while the settlement org must equal the line's
        // finance org. A line appears once per matching row, and rows with different climittypeid
        // land in separate sums.
        sql.append("  inner join (select distinct PK_ORG,CSETTLEORG,CLIMITTYPEID,CPRODLINEID,VTRANTYPECODE,CCHANNELTYPEID,BREDBILLFLAG,BSUBFLAG,FCALCULATEFLAG,FVOCCUPIEDFLAG,CREDITCUSTOMER from "
                + dimensionTable + " ) temp on ");
        sql.append("  (mm.cprodlineid = temp.cprodlineid  or temp.cprodlineid = '~')");
        sql.append("  and (mm.cfirsttranstype = temp.vtrantypecode or temp.vtrantypecode = '~')");
        sql.append("  and (mm.cchanneltypeid = temp.cchanneltypeid or temp.cchanneltypeid = '~')");
        sql.append("  and mm.cfanaceorgoid = temp.csettleorg");
        sql.append("  )  nn");
        // Lines whose resolved customer has no credit-control row in the dimension's org are
        // dropped.
        sql.append("  inner join bd_custcreditctl cust on cust.pk_customer = nn.cuid  and nn.pk_org = cust.pk_org ");
        // These left joins keep lines without an invoice, order line or execution row. Their
        // amounts fall back to 0 through isnull. The invoice lines are summed per order line.
        sql.append(" left join (select cfirstbid, sum(norigtaxmny) as norigtaxmny from so_saleinvoice_b where dr = 0 group by cfirstbid) voi on nn.cfirstbillbid = voi.cfirstbid");
        sql.append(" left join so_saleorder_b orderb on nn.cfirstbillbid = orderb.csaleorderbid and orderb.dr = 0");
        sql.append(" left join SO_SALEORDER_EXE ordere on nn.cfirstbillbid = ordere.csaleorderbid and ordere.dr = 0");
        sql.append("  where 1=1 ");

        // getQuerySql returns null for a null query object and an empty string when no filter
        // array is filled, so nothing follows 1=1 in either case.
        String wheresql = getQuerySql(queryvo);
        if (null != wheresql && wheresql.length() > 0) {
            sql.append(wheresql);
        }

        // Yields one output row per combination of the twelve selected dimension columns, so
        // dbilldate splits each sum by bill date.
        sql.append("  group by");
        sql.append("  nn.PK_GROUP , nn.PK_ORG , nn.CLIMITTYPEID , nn.cprodlineid ,nn.cchanneltypeid, nn.cfirsttranstype , nn.csaleorgoid , nn.cdptid , nn.cbizid , nn.cuid , nn.corigcurrencyid,nn.dbilldate");
        return sql.toString();

    }

    /**
     * Each filled array on queryvo adds " and " plus a condition built by IDExQueryBuilder over
     * the matching nn column. The leading " and " relies on the caller's "where 1=1". Transaction
     * codes filter cfirsttranstype, and customers filter the resolved credit customer cuid rather
     * than the sale-out customer.
     */
    private String getQuerySql(ReCalQueryVO queryvo) {
        if (null == queryvo) {
            return null;
        }
        SqlBuilder sql = new SqlBuilder();
        IDExQueryBuilder bulider = new IDExQueryBuilder(null);
        if (null != queryvo.getCprodline() && queryvo.getCprodline().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.cprodlineid", queryvo.getCprodline()));
        }
        if (null != queryvo.getVtrancode() && queryvo.getVtrancode().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.cfirsttranstype", queryvo.getVtrancode()));
        }
        if (null != queryvo.getCchanneltype() && queryvo.getCchanneltype().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.cchanneltypeid", queryvo.getCchanneltype()));
        }
        if (null != queryvo.getCsaleorg() && queryvo.getCsaleorg().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.csaleorgoid", queryvo.getCsaleorg()));
        }
        if (null != queryvo.getCdept() && queryvo.getCdept().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.cdptid", queryvo.getCdept()));
        }
        if (null != queryvo.getCemploy() && queryvo.getCemploy().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.cbizid", queryvo.getCemploy()));
        }
        if (null != queryvo.getCcustomer() && queryvo.getCcustomer().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.cuid", queryvo.getCcustomer()));
        }
        if (null != queryvo.getCurrency() && queryvo.getCurrency().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.corigcurrencyid", queryvo.getCurrency()));
        }
        return sql.toString();
    }

}
