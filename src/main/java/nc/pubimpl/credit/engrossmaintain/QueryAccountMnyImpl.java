/*
 * Builds one parameterized filter from a credit amount and runs it against both occupation tables
 * in a single union query. queryAccountMnys repeats this for each amount, one query per amount.
 */
package nc.pubimpl.credit.engrossmaintain;

import java.util.ArrayList;
import java.util.List;

import nc.impl.pubapp.pattern.data.vo.VOTool;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.engrossmaintain.entity.AccountMnyVO;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.pub.MapList;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 查询授信额度对应的信用占用：已压缩的占用 so_accountmny 加待压缩的占用 so_accountmny_p。
 * 占用行与授信额度的授信组织、额度类型相同；销售组织、部门、业务员、客户在授信额度上有值时必须相同，
 * 为空时不限。占用行保留自己的币种。
 */
public class QueryAccountMnyImpl {

  /**
   * Shared select list. Both halves of the union must list the same columns in the same order.
   */
  private static final String COLUMNS = "pk_group, pk_org, climittypeid, cprodlineid, "
      + "vtrantypecode, cchanneltypeid, csaleorgid, cdeptid, cemployeeid, ccustomerid, "
      + "corigcurrencyid, nmny, nestarmny, narmny, nsubmny, nnoverifymny";

  /** 一个授信额度的占用行 */
  public AccountMnyVO[] queryAccountMny(CreditAmountVO amountVO) throws BusinessException {
    List<Object> params = new ArrayList<Object>();
    String where = this.getWhere(amountVO, params);
    // The where clause appears twice in the union, so its parameters are bound twice. For example,
    // params [org, type, cust] becomes all [org, type, cust, org, type, cust].
    List<Object> all = new ArrayList<Object>(params);
    all.addAll(params);
    // The first column is caccountmnyid from one table and caccountmnypid from the other; the
    // union lines them up by position.
    String sql = "select caccountmnyid, " + COLUMNS + " from so_accountmny where " + where
        + " union all select caccountmnypid, " + COLUMNS + " from so_accountmny_p where " + where;
    return VOTool.load(AccountMnyVO.class, sql, all.toArray());
  }

  /** 多个授信额度的占用行，键为授信额度在数组中的下标；没有占用的下标不在结果中 */
  public MapList<Integer, AccountMnyVO> queryAccountMnys(CreditAmountVO[] amountVOs)
      throws BusinessException {
    MapList<Integer, AccountMnyVO> ret = new MapList<Integer, AccountMnyVO>();
    if (amountVOs == null) {
      return ret;
    }
    // Each amount costs one query, and the map keys follow the positions in the input array.
    for (int i = 0; i < amountVOs.length; i++) {
      for (AccountMnyVO vo : this.queryAccountMny(amountVOs[i])) {
        ret.put(Integer.valueOf(i), vo);
      }
    }
    return ret;
  }

  private String getWhere(CreditAmountVO amountVO, List<Object> params) {
    StringBuilder where = new StringBuilder("dr = 0 and pk_org = ? and climittypeid = ?");
    params.add(amountVO.getPk_org());
    params.add(amountVO.getClimittypeid());
    String[][] dims = new String[][] {
      {"csaleorgid", amountVO.getCsaleorgid()}, {"cdeptid", amountVO.getCsaledeptid()},
      {"cemployeeid", amountVO.getCemployeeid()}, {"ccustomerid", amountVO.getCcustomerid()}};
    // A blank dimension adds no condition, so an amount without a customer matches the occupation
    // of every customer. Each condition's parameter is added in the same order as its placeholder.
    for (String[] dim : dims) {
      if (!PubAppTool.isNull(dim[1])) {
        where.append(" and ").append(dim[0]).append(" = ?");
        params.add(dim[1]);
      }
    }
    return where.toString();
  }
}
