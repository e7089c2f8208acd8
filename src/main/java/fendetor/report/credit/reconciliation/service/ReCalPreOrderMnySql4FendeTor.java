/*
 * Builds one INSERT ... SELECT statement that writes each pre-order line's amount into the
 * trial-calculation table recalTable. Header and body rows of the current group are first
 * flattened together with the material's product line and the currency's precision. Those rows are
 * then joined to the distinct dimension rows whose transaction type is '~'. The outer query keeps
 * only customers with a credit control record, then rounds and sums each line's amount. It adds
 * optional filters from getQuerySql and groups by document and dimension columns.
 */
package fendetor.report.credit.reconciliation.service;

import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

/**
 * 
 * 
 * @descriptions 试算之预订单金额sql
 */
public class ReCalPreOrderMnySql4FendeTor {

  /**
   * Returns the text without running it. The table names are spliced in as given, and a null
   * queryvo adds no filter.
   */
  public String recalPreOrderSql(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {
    SqlBuilder sql = new SqlBuilder();
    // 插入语句
    sql.append(getInsertSql(recalTable));

    // 查询语句part1
    sql.append("select");
    sql.append("  nn.cpreorderid, ");
    sql.append("  nn.vbillcode, ");
    sql.append("  nn.cpreorderbid, ");
    sql.append("  nn.crowno, ");
    // A constant literal that fills the billtypecode slot, fifth in getInsertSql's list, on every
    // row.
    sql.append("  '38', ");
    sql.append("  nn.pk_group, ");
    sql.append("  nn.pk_org, ");
    sql.append("  nn.climittypeid, ");
    sql.append("  nn.pk_prodline, ");
    sql.append("  nn.cchanneltypeid, ");
    // The pre-order header org fills csaleorgid, while pk_org comes from the dimension row.
    sql.append("  nn.sopkorg, ");
    sql.append("  nn.cdeptid, ");
    sql.append("  nn.cemployeeid, ");
    sql.append("  nn.ccustomerid, ");
    sql.append("  nn.corigcurrencyid, ");
    sql.append("  nn.cinvoicecustid as cinvcustomerid, ");
    sql.append("  nn.dbilldate, ");
    sql.append("  sum( ");
    // Occupied flags 0 to 4, status 8, flag 6 at status 1 or 7, and negative NNUM on rows not
    // flagged as red bills all give 0. Other lines add their rounded norigtaxmny, e.g. 12.345 at 2
    // digits gives 12.34 for ROUNDTYPE 1, 12.35 for 0, and 12.35 from round otherwise.
    sql.append("    case when (nn.FVOCCUPIEDFLAG in (0,1,2,3,4) or nn.fstatusflag = 8 ) then 0");
    sql.append("    when (nn.FVOCCUPIEDFLAG=6 and nn.FSTATUSFLAG in (1,7)) then 0");
    sql.append("    when (nn.NNUM <0 and nn.BREDBILLFLAG ='N') then 0 ");
    sql.append("    else");
    sql.append("        case when nn.ROUNDTYPE=1 then floor(isnull(nn.norigtaxmny,0)*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
    sql.append("        when nn.ROUNDTYPE=0 then ceiling(isnull(nn.norigtaxmny,0)*power(10,nn.CURRDIGIT))/power(10,nn.CURRDIGIT)");
    sql.append("        else round(isnull(nn.norigtaxmny,0),cast(nn.CURRDIGIT as int))");
    sql.append("        end");
    sql.append("    end");
    sql.append("  ) as mny from (");

    // 查询语句part2, 每种维度组合都进行一次计算
    sql.append("  select ");
    sql.append("  mm.cpreorderid, mm.vbillcode, mm.cpreorderbid, mm.crowno, mm.cinvoicecustid,");
    // 预订单维度
    sql.append("  mm.pk_group,mm.sopkorg,mm.dbilldate,mm.cchanneltypeid,mm.corigcurrencyid,mm.fstatusflag,mm.ccustomerid, mm.norigtaxmny,");
    // 预订单维度及其他维度
    sql.append("  mm.cdeptid, mm.cemployeeid, mm.csettleorgid, mm.pk_prodline, temp.pk_org, temp.climittypeid, temp.FVOCCUPIEDFLAG,temp.BREDBILLFLAG, mm.CURRDIGIT, mm.ROUNDTYPE, temp.vtrantypecode, mm.NNUM,");

    // cuid selects the invoice customer when creditcustomer is 1, else the order customer. Both
    // the credit-control join and the customer filter use it.
    sql.append("  ( case when temp.creditcustomer = 1 then mm.cinvoicecustid else mm.ccustomerid end ) as cuid");
    // 预订单表头表体获取字段
    sql.append("  from  (");
    sql.append("  select  ");
    sql.append("  sopa.cpreorderid, sopa.vbillcode, sopb.cpreorderbid, sopb.crowno, sopa.cinvoicecustid,");
    sql.append("  sopa.pk_group,sopa.pk_org as sopkorg, sopa.dbilldate, sopa.cchanneltypeid,sopa.corigcurrencyid,sopa.fstatusflag,sopa.ccustomerid, ");
    sql.append("  sopb.norigtaxmny, sopa.cdeptid, sopa.cemployeeid, sopb.csettleorgid, sopb.NNUM, bdm.pk_prodline, cur.CURRDIGIT, cur.ROUNDTYPE");
    sql.append("   from ");
    sql.append("  so_preorder sopa ");
    sql.append("  inner join so_preorder_b sopb on sopa.cpreorderid = sopb.cpreorderid ");
    // 物料信息表
    sql.append("  left join bd_material bdm  on sopb.cmaterialvid = bdm.pk_material ");
    sql.append("  left join bd_currtype cur on cur.PK_CURRTYPE = sopa.corigcurrencyid ");
    sql.append("  where ");
    // 集团
    sql.append("  sopa.PK_GROUP", BSContext.getInstance().getGroupID());
    sql.append("  and sopa.DR = 0");
    // 预订单数据过滤条件
    sql.append("  and sopa.fstatusflag in (1,2,3,4,7,8)");
    sql.append("  and sopb.DR = 0");
    sql.append("  and sopb.blargessflag = 'N' ");
    sql.append("  ) mm ");
    sql
        .append("  inner join  (select distinct PK_ORG,CSETTLEORG,CLIMITTYPEID,CPRODLINEID,VTRANTYPECODE,CCHANNELTYPEID,BREDBILLFLAG,BSUBFLAG,FCALCULATEFLAG,FVOCCUPIEDFLAG,CREDITCUSTOMER from "
            + dimensionTable + "  where vtrantypecode = '~') temp on ");
    // 产品线
    sql.append("  (mm.pk_prodline = temp.cprodlineid  or temp.cprodlineid = '~')");
    // 渠道类型
    sql.append("  and (mm.cchanneltypeid = temp.cchanneltypeid or temp.cchanneltypeid = '~')");
    // 结算组织
    sql.append("  and mm.csettleorgid = temp.csettleorg");
    sql.append("  )  nn");
    // 客户信用控制
    sql.append("  inner join bd_custcreditctl cust on cust.pk_customer = nn.cuid  and nn.pk_org = cust.pk_org ");

    // 查询条件
    sql.append("  where 1=1 ");
    String wheresql = getQuerySql(queryvo);
    // Null and empty filter text are both skipped, and where 1=1 lets each condition begin with "
    // and ".
    if(null != wheresql && wheresql.length() > 0) {
      sql.append(wheresql);
    }
    // 分组汇总
    sql.append("  group by");
    // These keys cover every non-aggregated output column, so each result row is one pre-order
    // line per dimension combination.
    sql.append("  nn.cpreorderid, ");
    sql.append("  nn.vbillcode, ");
    sql.append("  nn.cpreorderbid, ");
    sql.append("  nn.crowno, ");
    sql.append("  nn.vtrantypecode, ");
    sql.append("  nn.PK_GROUP , nn.PK_ORG , nn.climittypeid , nn.pk_prodline ,nn.cchanneltypeid, nn.sopkorg , nn.cdeptid , nn.cemployeeid , nn.ccustomerid , nn.corigcurrencyid, nn.cinvoicecustid, nn.dbilldate");
    return sql.toString();
  }

  /**
   * 
   * @descrption 插入语句
   */
  private String getInsertSql(String recalTable) {
    // The select list fills these 18 columns by position, so both lists must keep the same order
    // and count. nmny receives the summed mny.
    SqlBuilder sql = new SqlBuilder();
    sql.append("insert into ");
    sql.append(recalTable);
    sql.append(" (parentid,");
    sql.append(" vbillcode,");
    sql.append(" bodyid,");
    sql.append(" crowno,");
    sql.append(" billtypecode,");
    sql.append(" pk_group,pk_org,climittypeid, ");
    sql.append(" cprodlineid,cchanneltypeid,");
    sql.append(" csaleorgid,cdeptid,cemployeeid, ");
    sql.append(" ccustomerid,corigcurrencyid, cinvcustomerid, dbilldate,nmny) ");
    return sql.toString();
  }

  /**
   * Works like the delivery builder's filter method. Here the product-line filter tests
   * nn.pk_prodline and the sales-org filter tests the header org nn.sopkorg. A null queryvo gives
   * null, and all-empty arrays give an empty string.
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
      sql.append(bulider.buildSQL("nn.pk_prodline", queryvo.getCprodline()));
    }
    // 渠道类型
    if(null != queryvo.getCchanneltype() && queryvo.getCchanneltype().length > 0) {
      sql.append(" and ");
      sql.append(bulider.buildSQL("nn.cchanneltypeid", queryvo.getCchanneltype()));
    }
    // 销售组织
    if(null != queryvo.getCsaleorg() && queryvo.getCsaleorg().length > 0) {
      sql.append(" and ");
      sql.append(bulider.buildSQL("nn.sopkorg", queryvo.getCsaleorg()));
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
