/*
 * Builds one INSERT ... SELECT statement that writes each open delivery line's amount into the
 * trial-calculation table recalTable. Delivery header and body rows of the current group are
 * crossed with the distinct rows of dimensionTable. A value of '~' in product line, transaction
 * type or channel matches anything, so one delivery line can give one row per matching dimension
 * combination. The outer query joins invoice, order and execution data, works out each row's open
 * amount in one CASE expression, adds the optional filters from getQuerySql and groups by document
 * and dimension columns.
 */
package fendetor.report.credit.reconciliation.service;

import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

/**
 * 
 * 
 * @descriptions 试算之发货单金额sql
 */
public class ReCalDelivBillMnySql4FendeTor {

  /**
   * Returns the statement text without running it. recalTable and dimensionTable are spliced in as
   * raw table names, and a null queryvo adds no extra filter.
   */
  public String recalDelivBillSql(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {
    SqlBuilder sql = new SqlBuilder();
    // 插入语句
    sql.append(ReCalSqlUtil4FendeTor.getInsertSql(recalTable));

    // 查询语句part1
    sql.append("select");
    // These columns fill the insert column list by position, so any change here must match
    // ReCalSqlUtil4FendeTor.getInsertSql.
    sql.append("  nn.cdeliveryid, ");
    sql.append("  nn.vbillcode, ");
    sql.append("  nn.cdeliverybid, ");
    sql.append("  nn.crowno, ");
    sql.append("  '4331', ");
    sql.append("  nn.pk_group, ");
    sql.append("  nn.pk_org, ");
    sql.append("  nn.climittypeid, ");
    sql.append("  nn.cprodlineid, ");
    sql.append("  nn.cchanneltypeid, ");
    sql.append("  nn.vsrctrantype, ");
    sql.append("  nn.csaleorgid, ");
    sql.append("  nn.cdeptid, ");
    sql.append("  nn.cemployeeid, ");
    sql.append("  nn.cordercustid, ");
    sql.append("  nn.corigcurrencyid, ");
    sql.append("  nn.cinvoicecustid as cinvcustomerid,");
    sql.append("  nn.dbilldate,");
    sql.append("  sum(");
    // Rows with occupied flag 0, 1, 4, 5 or 6, or delivery status 8, add nothing. The next branch
    // also zeroes flag 3 at status 1 or 7, so, given the status filter below, flag 3 counts only
    // at statuses 2, 3 and 4.
    sql.append("    case when (nn.FVOCCUPIEDFLAG in (0,1,4,5,6) or nn.FSTATUSFLAG = 8 ) then 0");
    sql.append("    when (nn.FVOCCUPIEDFLAG=3 and nn.FSTATUSFLAG in (1,7)) then 0");
    sql.append("    else");
    // 关联销售发票有效
    sql.append("      case when (orderb.bbinvoicendflag ='Y' and isnull(voi.norigtaxmny,0) != 0) then ");
    sql.append("			isnull(voi.norigtaxmny,0) - (isnull(ordere.NTOTALARMNY,0) + isnull(ordere.ntotalestarmny,0))");
    // 红冲行
    sql.append("      when (nn.NNUM < 0 and nn.BREDBILLFLAG = 'N') then");
    sql.append("        case when (abs(isnull(nn.NTOTALOUTNUM,0)) <= abs(isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) then 0 ");
    // ROUNDTYPE 1 rounds down and 0 rounds up at CURRDIGIT decimals by scaling with power(10,
    // CURRDIGIT). At 2 digits, 12.345 gives floor(1234.5)/100 = 12.34 or ceiling 12.35, and any
    // other ROUNDTYPE uses round, giving 12.35.
    sql.append("        when nn.ROUNDTYPE=1 then floor(((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
    sql.append("        when nn.ROUNDTYPE=0 then ceiling(((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
    sql.append("        else round((isnull(nn.NTOTALOUTNUM,0) - (isnull(nn.NTRANSLOSSNUM,0)+isnull(nn.NTOTALRUSHNUM,0)+isnull(nn.NTOTALESTARNUM,0)+isnull(nn.NTOTALARNUM,0))) * isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int))");
    sql.append("        end");
    sql.append("      else");
    // 按单
    sql.append("        case when (nn.BOUTENDFLAG = 'N') then");
    sql.append("          case when abs(isnull(nn.NNUM,0) - isnull(nn.NTOTALESTARNUM,0) - isnull(nn.NTOTALARNUM,0))<=0 then 0");
    sql.append("          when nn.ROUNDTYPE=1 then nn.NORIGTAXMNY - floor(((isnull(nn.NTOTALESTARNUM,0) + isnull(nn.NTOTALARNUM,0)) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
    sql.append("          when nn.ROUNDTYPE=0 then nn.NORIGTAXMNY - ceiling(((isnull(nn.NTOTALESTARNUM,0) + isnull(nn.NTOTALARNUM,0)) * isnull(nn.NORIGTAXNETPRICE,0))*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
    sql.append("          else nn.NORIGTAXMNY - round((isnull(nn.NTOTALESTARNUM,0) + isnull(nn.NTOTALARNUM,0)) * isnull(nn.NORIGTAXNETPRICE,0),cast(nn.CURRDIGIT as int))");
    sql.append("          end");
    sql.append("        else case when (nn.BOUTENDFLAG = 'Y') then");
    // With BOUTENDFLAG 'Y', a zero outbound quantity gives 0. If |NNUM| equals the remaining
    // outbound quantity, NORIGTAXMNY is used unchanged; otherwise the remainder is priced and
    // rounded. A BOUTENDFLAG other than 'N' or 'Y' matches no branch, so the row is null and sum
    // skips it.
    sql.append("          case when (isnull(nn.NTOTALOUTNUM,0) = 0) then 0 ");
    sql.append("          else case when abs(isnull(nn.NNUM,0)) = abs(isnull(nn.NTOTALOUTNUM,0)  - isnull(nn.NTRANSLOSSNUM,0) - isnull(nn.NTOTALRUSHNUM,0) - isnull(nn.NTOTALESTARNUM,0) - isnull(nn.NTOTALARNUM,0)) then isnull(nn.NORIGTAXMNY,0) ");
    sql.append("          else");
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
    sql.append("  ) as mny from ( ");

    // 查询语句part2, 每种维度组合都进行一次计算
    sql.append(" select dlva.cdeliveryid, dlva.vbillcode, dlvb.cdeliverybid, dlvb.crowno, temp.vtrantypecode, dlvb.cinvoicecustid, dlvb.cfirstbid, ");
    // 发货单维度
    sql.append(" dlva.PK_GROUP , temp.PK_ORG ,dlva.dbilldate, temp.CLIMITTYPEID , dlvb.CPRODLINEID , dlvb.vsrctrantype , dlvb.CCHANNELTYPEID ,");
    sql.append(" dlvb.csaleorgid , dlvb.CDEPTID , dlvb.CEMPLOYEEID , dlvb.cordercustid , dlvb.CORIGCURRENCYID,temp.FVOCCUPIEDFLAG, ");
    // 其他维度
    sql.append(" dlva.FSTATUSFLAG,dlvb.NNUM,temp.BREDBILLFLAG,dlvb.NTOTALOUTNUM,dlvb.NTRANSLOSSNUM,dlvb.NTOTALRUSHNUM,dlvb.NTOTALESTARNUM,");
    sql.append(" dlvb.NTOTALARNUM,cur.ROUNDTYPE,dlvb.NORIGTAXNETPRICE,cur.CURRDIGIT,dlvb.BOUTENDFLAG,dlvb.NORIGTAXMNY ,");

    // cuid is the customer the credit counts against: the invoice customer when the dimension row
    // has creditcustomer 1, else the order customer. The customer filter tests this column.
    sql.append(" ( case when temp.creditcustomer = 1 then dlvb.cinvoicecustid else dlvb.cordercustid end ) as cuid");
    
    
    sql.append("  from ");
    sql.append(" SO_DELIVERY dlva , SO_DELIVERY_B dlvb,  bd_currtype cur ,");
    // distinct collapses identical dimension rows so a line is not counted twice for the same
    // combination.
    sql.append("  (select distinct PK_ORG,CSETTLEORG,CLIMITTYPEID,CPRODLINEID,VTRANTYPECODE,CCHANNELTYPEID,BREDBILLFLAG,BSUBFLAG,FCALCULATEFLAG,FVOCCUPIEDFLAG,CREDITCUSTOMER from " + dimensionTable);
    sql.append("  )temp ");
    sql.append("where  ");
    sql.append("dlva.PK_GROUP", BSContext.getInstance().getGroupID());
    sql.append("  and dlva.CDELIVERYID = dlvb.CDELIVERYID");
    // 删行状态
    sql.append("  and dlva.DR = 0");
    sql.append("  and dlvb.DR = 0");
    // 未结算完成
    sql.append("  and dlvb.bbarsettleflag  = 'N'");
    // 非赠品
    sql.append("  and dlvb.blargessflag = 'N' ");
    // 单据状态
    sql.append("  and dlva.FSTATUSFLAG in (1,2,3,4,7,8)");
    // 相同结算组织
    sql.append("  and dlvb.csettleorgid = temp.csettleorg");
    // 发货单来源
    sql.append("  and dlvb.vsrctype = '30'");
    // 币种精度相关
    sql.append("  and cur.PK_CURRTYPE = dlvb.corigcurrencyid");
    // 产品线、交易类型、渠道类型
    sql.append("  and (dlvb.cprodlineid = temp.cprodlineid  or temp.cprodlineid = '~')");
    // A null value on the delivery line never equals a dimension value, so it matches only
    // dimension rows holding '~'.
    sql.append("  and (dlvb.vsrctrantype = temp.vtrantypecode or temp.vtrantypecode = '~')");
    sql.append("  and (dlvb.cchanneltypeid = temp.cchanneltypeid or temp.cchanneltypeid = '~')");
    sql.append("  ) nn");
    // 客户信用控制
    sql.append(" left join bd_custcreditctl cust on cust.pk_customer = nn.cuid and cust.pk_org = nn.pk_org");
    // 销售发票
    sql.append(" left join (select cfirstbid, sum(norigtaxmny) as norigtaxmny from so_saleinvoice_b where dr = 0 group by cfirstbid) voi on nn.cfirstbid = voi.cfirstbid");
    // 销售订单
    sql.append(" left join so_saleorder_b orderb on nn.cfirstbid = orderb.csaleorderbid and orderb.dr = 0");
    // 累计执行信息
    sql.append(" left join SO_SALEORDER_EXE ordere on nn.cfirstbid = ordere.csaleorderbid and ordere.dr = 0");

    // 查询条件
    sql.append(" where 1=1 ");
    String wheresql = getQuerySql(queryvo);
    // A null result (no queryvo) and an empty one (no filter values) both skip this append. where
    // 1=1 above lets each condition start with " and ".
    if(null != wheresql && wheresql.length() > 0) {
      sql.append(wheresql);
    }
    // 分组汇总
    sql.append("group by");
    // These keys cover every non-aggregated column of the outer select, so sum adds up one row per
    // delivery line and dimension combination.
    sql.append("  nn.cdeliveryid, ");
    sql.append("  nn.vbillcode, ");
    sql.append("  nn.cdeliverybid, ");
    sql.append("  nn.crowno, ");
    sql.append("  nn.vtrantypecode, ");
    sql.append("  nn.PK_GROUP , nn.PK_ORG , nn.CLIMITTYPEID , nn.CPRODLINEID , nn.vsrctrantype , nn.CCHANNELTYPEID , nn.csaleorgid , nn.CDEPTID , nn.CEMPLOYEEID , nn.cordercustid , nn.CORIGCURRENCYID, nn.cinvoicecustid, nn.dbilldate");
    return sql.toString();
  }

  /**
   * Returns null for a null queryvo. Otherwise each non-null, non-empty array adds " and " plus an
   * IDExQueryBuilder condition on the matching nn column. When every array is empty, the result is
   * an empty string.
   */
  private String getQuerySql(ReCalQueryVO queryvo) {
    if(null == queryvo) {
      return null;
    }
    SqlBuilder sql = new SqlBuilder();
    // inwhere语句构造类
    IDExQueryBuilder bulider = new IDExQueryBuilder(null);

    // 产品线
    if(null != queryvo.getCprodline() && queryvo.getCprodline().length > 0) {
      sql.append(" and ");
      sql.append(bulider.buildSQL("nn.cprodlineid", queryvo.getCprodline()));
    }
    // 交易类型实体编码
    if(null != queryvo.getVtrancode() && queryvo.getVtrancode().length > 0) {
      sql.append(" and ");
      sql.append(bulider.buildSQL("nn.vsrctrantype", queryvo.getVtrancode()));
    }
    // 渠道类型
    if(null != queryvo.getCchanneltype() && queryvo.getCchanneltype().length > 0) {
      sql.append(" and ");
      sql.append(bulider.buildSQL("nn.cchanneltypeid", queryvo.getCchanneltype()));
    }
    // 销售组织
    if(null != queryvo.getCsaleorg() && queryvo.getCsaleorg().length > 0) {
      sql.append(" and ");
      sql.append(bulider.buildSQL("nn.csaleorgid", queryvo.getCsaleorg()));
    }
    // 部门
    if(null != queryvo.getCdept() && queryvo.getCdept().length > 0) {
      sql.append(" and ");
      sql.append(bulider.buildSQL("nn.cdeptid", queryvo.getCdept()));
    }
    // 业务员
    if(null != queryvo.getCemploy() && queryvo.getCemploy().length > 0) {
      sql.append(" and ");
      sql.append(bulider.buildSQL("nn.cemployeeid", queryvo.getCemploy()));
    }
    // 客户
    if(null != queryvo.getCcustomer() && queryvo.getCcustomer().length > 0) {
      sql.append(" and ");
      sql.append(bulider.buildSQL("nn.cuid", queryvo.getCcustomer()));
    }
    // 币种
    if(null != queryvo.getCurrency() && queryvo.getCurrency().length > 0) {
      sql.append(" and ");
      sql.append(bulider.buildSQL("nn.corigcurrencyid", queryvo.getCurrency()));
    }
    return sql.toString();
  }

}
