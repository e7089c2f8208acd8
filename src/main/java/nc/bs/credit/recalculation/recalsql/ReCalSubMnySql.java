/*
 * Builds one INSERT ... SELECT statement that fills a recalculation table with a remaining amount
 * per credit dimension, read from so_arsub header and line rows. reSubMnySql joins the column list
 * from getInsertSubMnySql to a select over live rows of the current group with fstatusflag 2,
 * matched to the dimension table. It then appends the optional filters from getQuerySql and groups
 * the result.
 */
package nc.bs.credit.recalculation.recalsql;

import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

public class ReCalSubMnySql {

    public ReCalSubMnySql() {
        super();
    }

    public String reSubMnySql(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {
        SqlBuilder sql = new SqlBuilder();

        sql.append(getInsertSubMnySql(recalTable));
        sql.append(" select nn.pk_group,nn.pk_org,nn.climittypeid,nn.cprodlineid,nn.cordertrantypeid,nn.cchanneltypeid,nn.csaleorgid,nn.cdeptid,nn.cemployeeid,nn.cuid,nn.corigcurrencyid,nn.dbilldate,");
        // The remaining amount per line is norigarsubmny minus the invoiced, red, order, gathering
        // and large-cash amounts, each null read as 0. Dimension rows with bsubflag 'N' contribute
        // 0 but still produce a grouped row. Example: 1000 - 300 - 0 - 200 - 100 - 0 gives 400.
        sql.append("sum(case when nn.bsubflag='N' then 0 else isnull(nn.norigarsubmny,0)-isnull(nn.noriginvoicemny,0) -isnull(nn.nredarsubmny,0) -isnull(nn.nordersubmny,0)"
                + "  -isnull(nn.ngatheringmny,0) -isnull(nn.nlrgcashmny,0)   end) mny ");
        sql.append(" from ( ");
        sql.append(" select arh.dbilldate,arh.pk_group,temp.pk_org,temp.climittypeid,arb.cprodlineid,arb.cordertrantypeid,arh.cchanneltypeid,arh.csaleorgid,arh.cdeptid,arh.cemployeeid,arh.cordercustid,arh.corigcurrencyid, ");
        sql.append(" temp.bsubflag, arb.norigarsubmny, arb.noriginvoicemny, arb.nredarsubmny, arb.nordersubmny,arb.ngatheringmny,arb.nlrgcashmny,");
        // A dimension row with creditcustomer 1 charges the line to its invoice customer, and any
        // other value charges the order customer.
        sql.append(" (" + " case when temp.creditcustomer = 1 " + "then arh.cinvoicecustid " + "else arh.cordercustid "
                + "end " + ") as cuid");
        sql.append(" from so_arsub arh,SO_ARSUB_B arb, (");
        sql.append("select distinct PK_ORG,CSETTLEORG,CLIMITTYPEID,CPRODLINEID,VTRANTYPECODE,CCHANNELTYPEID,BREDBILLFLAG,BSUBFLAG,FCALCULATEFLAG,FVOCCUPIEDFLAG,CREDITCUSTOMER from "
                + dimensionTable);
        // These are comma joins, so the header-line link, the settlement-org match and the '~'
        // wildcard conditions all sit in this where clause. A line matching several dimension rows
        // is counted once per row.
        sql.append(" ) temp where arh.carsubid = arb.carsubid and arh.dr=0 and arb.dr=0 and arh.pk_org = temp.csettleorg and arh.fstatusflag =2 ");
        sql.append(" and arh.pk_group", BSContext.getInstance().getGroupID());

        sql.append(" and (arb.cprodlineid = temp.cprodlineid or temp.cprodlineid = '~')  ");
        sql.append(" and (arb.cordertrantypeid = temp.vtrantypecode or temp.vtrantypecode = '~') ");
        sql.append(" and (arh.cchanneltypeid = temp.cchanneltypeid or temp.cchanneltypeid = '~') ) nn ");
        // Lines whose resolved customer has no credit-control row for the dimension's org are
        // dropped.
        sql.append(" inner join bd_custcreditctl cust on cust.pk_customer = nn.cuid " + "and cust.pk_org = nn.pk_org");
        sql.append(" where 1=1 ");

        String wheresql = getQuerySql(queryvo);
        if (null != wheresql && wheresql.length() > 0) {
            sql.append(wheresql);
        }

        sql.append(" group by nn.pk_group,nn.pk_org,nn.climittypeid,nn.cprodlineid,nn.cordertrantypeid,nn.cchanneltypeid,nn.csaleorgid,"
                + "nn.cdeptid,nn.cemployeeid,nn.cuid,nn.corigcurrencyid,nn.dbilldate ");

        return sql.toString();

    }

    /**
     * Select columns are inserted by position, so cordertrantypeid lands in vtrantypecode, cuid in
     * ccustomerid and the summed mny in nsubmny. The thirteen entries on both sides must keep the
     * same order.
     */
    private String getInsertSubMnySql(String recalTable) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("insert into ");
        sql.append(recalTable);
        sql.append(" (pk_group,pk_org,climittypeid, ");
        sql.append(" cprodlineid,vtrantypecode,cchanneltypeid, ");
        sql.append(" csaleorgid,cdeptid,cemployeeid, ");
        sql.append(" ccustomerid,corigcurrencyid,dbilldate,nsubmny) ");
        return sql.toString();
    }

    /**
     * Works like the sale-out filter builder but uses this statement's column names: transaction
     * codes filter cordertrantypeid and employees filter cemployeeid. It returns null for a null
     * query object and an empty string when no array is filled.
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
            sql.append(bulider.buildSQL("nn.cordertrantypeid", queryvo.getVtrancode()));
        }
        if (null != queryvo.getCchanneltype() && queryvo.getCchanneltype().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.cchanneltypeid", queryvo.getCchanneltype()));
        }
        if (null != queryvo.getCsaleorg() && queryvo.getCsaleorg().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.csaleorgid", queryvo.getCsaleorg()));
        }
        if (null != queryvo.getCdept() && queryvo.getCdept().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.cdeptid", queryvo.getCdept()));
        }
        if (null != queryvo.getCemploy() && queryvo.getCemploy().length > 0) {
            sql.append(" and ");
            sql.append(bulider.buildSQL("nn.cemployeeid", queryvo.getCemploy()));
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
