/*
 * Rebuilds credit-limit amounts in temporary tables and either returns them or passes them on for
 * maintenance. recaculateData and recalUpdate both build a dimension temp table from the org and
 * limit-type maps. They then run one fill per source into a recalculation temp table: receivables
 * through the AR parameter VO, pre-orders, sales orders, delivery bills, sale-out bills and
 * deductions. Last, they replace each customer in that table with the root customer found for its
 * credit org. That replacement must come after every fill, since it rewrites the rows they insert.
 * recaculateData returns the table name so getResultData can sum it per dimension, while
 * recalUpdate hands the table to MaintainReCal instead.
 */
package nc.bs.credit.recalculation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.bs.credit.recalculation.recalsql.ReCalDelivBillMnySql;
import nc.bs.credit.recalculation.recalsql.ReCalPreOrderMnySql;
import nc.bs.credit.recalculation.recalsql.ReCalSaleOrderMnySql;
import nc.bs.credit.recalculation.recalsql.ReCalSaleOutMnySql;
import nc.bs.credit.recalculation.recalsql.ReCalSubMnySql;
import nc.bs.credit.recalculation.util.MaintainReCal;
import nc.bs.credit.recalculation.util.ReCalTempTable;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.impl.pubapp.pattern.database.TempTableDefine;
import nc.itf.scmpub.reference.uap.bd.customer.CustomerPubService;
import nc.itf.scmpub.reference.uap.group.SysInitGroupQuery;
import nc.jdbc.framework.PersistenceManager;
import nc.vo.arap.basebill.ReCaculateARParaVO;
import nc.vo.credit.engrossmaintain.entity.AccountMnyVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.MapList;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

public class ReCaculateBP {

  public ReCaculateBP() {
    super();
  }

  /**
   * 获取重算后的额度数据
   * 
   * @param recalTable
   * @return
   */
  public AccountMnyVO[] getResultData(String recalTable) {
    // A null table name comes from recaculateData giving up early, so the result is an empty array
    // and no query is run.
    if (null == recalTable)
      return new AccountMnyVO[0];

    SqlBuilder sql = new SqlBuilder();
    sql.append("select pk_group,pk_org,climittypeid,cprodlineid,vtrantypecode, ");
    sql.append(" cchanneltypeid,csaleorgid,cdeptid,cemployeeid,ccustomerid, ");
    // isnull turns null amounts into 0 before summing, so a group whose rows are all null sums to
    // 0 rather than null, and the having test below can compare it.
    sql.append(" corigcurrencyid,sum(isnull(nmny,0)),sum(isnull(nestarmny,0)), ");
    sql.append(" sum(isnull(narmny,0)),sum(isnull(nnoverifymny,0)), ");
    sql.append(" sum(isnull(nsubmny,0)) from ");
    sql.append(recalTable);
    sql.append(" group by pk_group,pk_org,climittypeid,cprodlineid, ");
    sql.append(" vtrantypecode,cchanneltypeid,csaleorgid,cdeptid, ");
    sql.append(" cemployeeid,ccustomerid,corigcurrencyid ");
    // Groups where all five sums are zero are dropped, so only dimensions carrying some amount
    // come back.
    sql.append(" having sum(isnull(nmny,0))<>0 or sum(isnull(nestarmny,0))<>0 ");
    sql.append(" or sum(isnull(narmny,0))<>0 or sum(isnull(nsubmny,0))<>0 ");
    sql.append(" or  sum(isnull(nnoverifymny,0))<>0 ");
    sql.append(" order by climittypeid asc ");

    DataAccessUtils util = new DataAccessUtils();
    IRowSet set = util.query(sql.toString());
    if (set.size() == 0)
      return new AccountMnyVO[0];

    List<AccountMnyVO> list = new ArrayList<AccountMnyVO>();
    while (set.next()) {
      AccountMnyVO vo = new AccountMnyVO();
      // Column indexes follow the select list: 0 to 10 are the dimension columns, and 11 to 15 are
      // the sums in the order nmny, nestarmny, narmny, nnoverifymny, nsubmny.
      vo.setPk_group(set.getString(0));
      vo.setPk_org(set.getString(1));
      vo.setClimittypeid(set.getString(2));
      vo.setCprodlineid(set.getString(3));
      // Column 4 is vtrantypecode, and it is stored through setCtrantypeid.
      vo.setCtrantypeid(set.getString(4));
      vo.setCchanneltypeid(set.getString(5));
      vo.setCsaleorgid(set.getString(6));
      vo.setCdeptid(set.getString(7));
      vo.setCemployeeid(set.getString(8));
      vo.setCcustomerid(set.getString(9));
      vo.setCorigcurrencyid(set.getString(10));
      vo.setNmny(set.getUFDouble(11));
      vo.setNestarmny(set.getUFDouble(12));
      vo.setNarmny(set.getUFDouble(13));
      vo.setNnoverifymny(set.getUFDouble(14));
      vo.setNsubmny(set.getUFDouble(15));

      list.add(vo);
    }

    return list.toArray(new AccountMnyVO[list.size()]);
  }

  /**
   * 重算额度
   * 
   * @param orgmap
   *          < 信用组织-结算组织 >
   * @param limittypemap
   *          < 信用组织-授信协议 >
   * @param queryvo
   * @return 重算表
   */
  public String recaculateData(Map<String, String[]> orgmap,
      Map<String, List<LimitTypeVO>> limittypemap, ReCalQueryVO queryvo) {
    // 1.生成中间表
    ReCalTempTable temp = new ReCalTempTable();
    // A null dimension table ends the run with null, which getResultData turns into an empty
    // result.
    String dimensionTable = temp.getDimensionTempTable(orgmap, limittypemap);
    if (null == dimensionTable)
      return null;
    String recalTable = temp.getReCaculateTempTable();
    // 2.重算业务单据额度
    reBusinessMny(recalTable, dimensionTable, queryvo);
    // 3.重算预订单
    rePreOrderMny(recalTable, dimensionTable, queryvo);
    // 4.重算销售订单
    reOrderMny(recalTable, dimensionTable, queryvo);
    // 5.重算发货单额度
    reDelivBillMny(recalTable, dimensionTable, queryvo);
    // 6.重算出库单额度
    reSaleOutMny(recalTable, dimensionTable, queryvo);
    // 7.重算业务冲减金额
    reSubMny(recalTable, dimensionTable, queryvo);
    // 8.重算客户 以根客户更新重算表中的客户
    String custable = getCusTempTable(recalTable);
    // Null also comes back when no customer in the filled table maps to a root customer, so the
    // caller then gets an empty result even though rows were written.
    if (null == custable)
      return null;
    updateCustomerOfTemp(recalTable, custable);

    return recalTable;
  }

  /**
   * 重算并更新
   * 
   * @param orgmap
   * @param limittypemap
   * @param queryvo
   */
  public void recalUpdate(Map<String, String[]> orgmap,
      Map<String, List<LimitTypeVO>> limittypemap, ReCalQueryVO queryvo) {
    ReCalTempTable temp = new ReCalTempTable();
    String dimensionTable = temp.getDimensionTempTable(orgmap, limittypemap);
    if (null == dimensionTable)
      return;

    String recalTable = temp.getReCaculateTempTable();
    // Each fill returns the number of rows it affected. Only the total matters here, so the order
    // of the fills differs from recaculateData without changing the count.
    int countAr = reBusinessMny(recalTable, dimensionTable, queryvo);
    int countPreO = rePreOrderMny(recalTable, dimensionTable, queryvo);
    int countOrder = reOrderMny(recalTable, dimensionTable, queryvo);
    int countSub = reSubMny(recalTable, dimensionTable, queryvo);
    int countDelivery = reDelivBillMny(recalTable, dimensionTable, queryvo);
    int countOut = reSaleOutMny(recalTable, dimensionTable, queryvo);

    int count = countAr + countPreO + countOrder + countSub + countDelivery + countOut;
    // With a zero total there are no customers to replace, so the root-customer step is skipped.
    if (0 != count) {
      String custable = getCusTempTable(recalTable);
      // A null customer table returns before maintainAccountMny, so in that case nothing is
      // maintained at all.
      if (null == custable)
        return;
      updateCustomerOfTemp(recalTable, custable);
    }

    // Maintenance runs even when every fill affected zero rows.
    MaintainReCal main = new MaintainReCal();
    main.maintainAccountMny(recalTable, dimensionTable, queryvo);
  }

  /**
   * Func: 将 ReCalQueryVO 转换为 ReCaculateARParaVO
   * 
   * @param queryvo
   * @return
   */
  private ReCaculateARParaVO changeArParaVO(ReCalQueryVO queryvo) {
    // A null query VO, as passed by the update-for-all path, yields null here, and reBusinessMny
    // replaces it with ReCaculateARParaVO.getInstance().
    if (null == queryvo)
      return null;
    return new ReCaculateARParaVO(queryvo.getCprodline(),
          queryvo.getVtrancode(),queryvo.getCchanneltype(),queryvo.getCsaleorg(),
          queryvo.getCdept(),queryvo.getCemploy(),queryvo.getCcustomer(),queryvo.getCurrency());
  }

  /**
   * Func: 获取更新客户的临时表 <信用组织,重算表客户,根客户>
   * 
   * @param recalTable
   * @return
   */
  private String getCusTempTable(String recalTable) {
    // Root customers are fetched one credit org at a time, then flattened into three parallel
    // lists where index i holds (org, customer, root). For example, org O1 with customers C1 and
    // C2 both rooted at R1 gives the rows (O1,C1,R1) and (O1,C2,R1).
    Map<String, List<String>> map = queryCusFormTemp(recalTable);

    if (null == map || map.size() == 0)
      return null;

    List<String> orglist = new ArrayList<String>();
    List<String> cuslist = new ArrayList<String>();
    List<String> upcuslist = new ArrayList<String>();
    try {
      for (Map.Entry<String, List<String>> entry : map.entrySet()) {
        List<String> list = entry.getValue();
        if (null == list || list.size() == 0)
          continue;

        // The lookup gets this org's customers as an array together with the org key, and returns
        // a map from customer to root customer.
        Map<String, String> custmap =
            CustomerPubService.queryRootCustomerByCreditType(
              list.toArray(new String[list.size()]), entry.getKey());

        if (null == custmap || custmap.size() == 0)
          continue;

        for (Map.Entry<String, String> cusentry : custmap.entrySet()) {
          orglist.add(entry.getKey());
          cuslist.add(cusentry.getKey());
          upcuslist.add(cusentry.getValue());
        }
      }
    }
    catch (Exception e) {
      // Any failure in the lookup is passed to ExceptionUtils.wrappException.
      ExceptionUtils.wrappException(e);
    }

    // If no org yields any root customer, there is nothing to rewrite and null is returned.
    if (orglist.size() == 0)
      return null;

    String[] id1 = orglist.toArray(new String[orglist.size()]);
    String[] id2 = cuslist.toArray(new String[cuslist.size()]);
    String[] id3 = upcuslist.toArray(new String[upcuslist.size()]);
    TempTableDefine define = new TempTableDefine();
    // TempTableDefine builds a table from the three arrays, and updateCustomerOfTemp reads its
    // columns as id1 (org), id2 (customer) and id3 (root).
    return define.get(id1, id2, id3);
  }

  /**
   * Func: 获取重算表中所有的<信用组织-客户>
   * 
   * @param recalTable
   * @return
   */
  private Map<String, List<String>> queryCusFormTemp(String recalTable) {
    SqlBuilder sql = new SqlBuilder();
    sql.append("select pk_org,ccustomerid from ");
    sql.append(recalTable);
    sql.append(" group by pk_org,ccustomerid ");

    // MapList groups customers under their pk_org. A null customer is skipped, so it never reaches
    // the root-customer lookup.
    MapList<String, String> maplist = new MapList<String, String>();
    DataAccessUtils util = new DataAccessUtils();
    IRowSet set = util.query(sql.toString());
    // An empty recalculation table gives null, which getCusTempTable treats as nothing to replace.
    if (set.size() == 0)
      return null;

    while (set.next()) {
      String key = set.getString(0);
      String value = set.getString(1);
      if (null != value)
        maplist.put(key, value);
    }

    return maplist.toMap();
  }

  /**
   * Func: 更新重算表中客户 以根客户更新
   * 
   * @param recalTable
   * @param custable
   */
  private void updateCustomerOfTemp(String recalTable, String custable) {
    SqlBuilder sql = new SqlBuilder();
    sql.append("update ");
    sql.append(recalTable);
    // The update has no where clause, so every row is rewritten from the correlated subquery. A
    // row whose (pk_org, ccustomerid) pair is absent from the customer table gets a null customer.
    sql.append(" set ccustomerid = (select distinct(id3) from ");
    sql.append(custable);
    sql.append(" where pk_org = id1 and ccustomerid = id2) ");

    DataAccessUtils util = new DataAccessUtils();
    util.update(sql.toString());
  }

  /**
   * Func: 重算业务单据金额 应收未启用时不处理
   * 
   * @param recalTable
   * @param dimensionTable
   * @param queryvo
   */
  private int reBusinessMny(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {
    // When receivables are not enabled for the group, this source adds nothing and counts as zero
    // rows.
    if (!SysInitGroupQuery.isAREnabled())
      return 0;

    try {
      ReCaculateARParaVO para = changeArParaVO(queryvo);
      if (para == null)
        para = ReCaculateARParaVO.getInstance();

      // 传入维度临时表和重算表
      return reCaculateAr(dimensionTable, para, recalTable);
    }
    catch (Exception e) {
      ExceptionUtils.wrappException(e);
      return 0;
    }
  }

  /**
   * Func: 重算发货单金额
   * 
   * @param recalTable
   * @param dimensionTable
   */
  private int reDelivBillMny(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {
    // Each of these fills builds one SQL statement through its helper class and runs it as an
    // update. The returned row count is what recalUpdate sums.
    ReCalDelivBillMnySql recal = new ReCalDelivBillMnySql();
    DataAccessUtils util = new DataAccessUtils();
    return util.update(recal.recalDelivBillSql(recalTable, dimensionTable, queryvo));
  }

  /**
   * Func: 重算预订单金额
   * 
   * @param recalTable
   * @param dimensionTable
   */
  private int rePreOrderMny(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {
    ReCalPreOrderMnySql recal = new ReCalPreOrderMnySql();
    DataAccessUtils util = new DataAccessUtils();
    return util.update(recal.recalPreOrderSql(recalTable, dimensionTable, queryvo));
  }

  /**
   * Func: 重算出库单金额
   * 
   * @param recalTable
   * @param dimensionTable
   */
  private int reSaleOutMny(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {
    ReCalSaleOutMnySql recal = new ReCalSaleOutMnySql();
    DataAccessUtils util = new DataAccessUtils();
    return util.update(recal.recalSaleOutSql(recalTable, dimensionTable, queryvo));
  }

  /**
   * Func: 重算销售订单金额
   * 
   * @param recalTable
   * @param dimensionTable
   */
  private int reOrderMny(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {
    ReCalSaleOrderMnySql recal = new ReCalSaleOrderMnySql();
    DataAccessUtils util = new DataAccessUtils();
    return util.update(recal.recalOrderSql(recalTable, dimensionTable, queryvo));
  }

  /**
   * Func: 重算业务端冲减额度
   * 
   * @param recalTable
   * @param dimensionTable
   */
  private int reSubMny(String recalTable, String dimensionTable, ReCalQueryVO queryvo) {
    ReCalSubMnySql recal = new ReCalSubMnySql();
    DataAccessUtils util = new DataAccessUtils();
    return util.update(recal.reSubMnySql(recalTable, dimensionTable, queryvo));
  }

  /**
   * do recalculate ar
   * 
   * @param srctable
   *          srcTable
   * @param vo
   *          para vo
   * @param intotable
   *          recalculate table
   * @throws BusinessException
   *           ex
   */
  @SuppressWarnings("restriction")
  private int reCaculateAr(String srctable, ReCaculateARParaVO vo, String intotable)
      throws BusinessException {
    PersistenceManager pm = null;
    try {
      // The session comes from the current user's data source, and the finally block releases it
      // whether the batch succeeds or fails.
      pm =
          PersistenceManager.getInstance(InvocationInfoProxy.getInstance().getUserDataSource());
      // The first two statements use, as their source, the distinct combinations of eleven
      // dimension columns from the dimension table, with modes 1 and 0. The third uses the raw
      // table with mode 2.
      pm.getJdbcSession().addBatch(
        vo.getSql("(select distinct PK_ORG,CSETTLEORG,CLIMITTYPEID,CPRODLINEID,"
            + "VTRANTYPECODE,CCHANNELTYPEID,BREDBILLFLAG,BSUBFLAG,FCALCULATEFLAG,"
            + "FVOCCUPIEDFLAG,CREDITCUSTOMER from " + srctable + ")", 1, intotable));

      pm.getJdbcSession().addBatch(
        vo.getSql("(select distinct PK_ORG,CSETTLEORG,CLIMITTYPEID,CPRODLINEID,"
            + "VTRANTYPECODE,CCHANNELTYPEID,BREDBILLFLAG,BSUBFLAG,FCALCULATEFLAG,"
            + "FVOCCUPIEDFLAG,CREDITCUSTOMER from " + srctable + ")", 0, intotable));

      pm.getJdbcSession().addBatch(vo.getSql(srctable, 2, intotable));

      // The count returned by executeBatch for the three statements becomes this source's
      // contribution to recalUpdate's total.
      return pm.getJdbcSession().executeBatch();
    }
    catch (Exception e) {
      ExceptionUtils.wrappException(e);
      return 0;
    }
    finally {
      if (pm != null)
        pm.release();
    }
  }
}
