/*
 * Finds limit types by credit org in two steps. A SQL query first collects the keys of the
 * undeleted limit types, and a bill query then loads those keys with their details. The two map
 * variants group that same result by each head's pk_org, so callers can look up the limit types
 * per org.
 */
package nc.impl.credit.limittype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.credit.pub.CreditCommonUtil;
import nc.impl.pubapp.pattern.data.bill.BillQuery;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.itf.credit.limittype.ILimitTypeQuery;
import nc.jdbc.framework.SQLParameter;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.pub.BusinessException;

/**
 * 信用类型查询实现
 */
public class LimitTypeQueryImpl implements ILimitTypeQuery {

  @Override
  public LimitTypeVO[] queryVOByCOrg(String[] creditorgs) throws BusinessException {
    // For no orgs, queryPks gives an empty array and queryVOByPks returns an empty array without
    // running the bill query.
    return queryVOByPks(queryPks(creditorgs));
  }

  /** Limit types per credit org; orgs with none are absent. */
  public Map<String, List<LimitTypeVO>> queryVOMapByCOrg(String[] creditorgs)
      throws BusinessException {
    Map<String, List<LimitTypeVO>> map = new HashMap<String, List<LimitTypeVO>>();
    for (LimitTypeVO vo : queryVOByCOrg(creditorgs)) {
      String org = vo.getHead().getPk_org();
      // A list is created the first time an org is seen, so an org is a key only when it has at
      // least one limit type.
      if (!map.containsKey(org)) {
        map.put(org, new ArrayList<LimitTypeVO>());
      }
      map.get(org).add(vo);
    }
    return map;
  }

  /** Limit type keys per credit org; orgs with none are absent. */
  public Map<String, List<String>> queryPkMapByCOrg(String[] creditorgs) throws BusinessException {
    Map<String, List<String>> map = new HashMap<String, List<String>>();
    for (LimitTypeVO vo : queryVOByCOrg(creditorgs)) {
      String org = vo.getHead().getPk_org();
      if (!map.containsKey(org)) {
        map.put(org, new ArrayList<String>());
      }
      // Groups the same way as queryVOMapByCOrg but keeps only each VO's primary key.
      map.get(org).add(vo.getPrimaryKey());
    }
    return map;
  }

  /** The limit types of the keys with their details; empty for no keys. */
  public LimitTypeVO[] queryVOByPks(String[] pks) throws BusinessException {
    if (pks == null || pks.length == 0) {
      return new LimitTypeVO[0];
    }
    return new BillQuery<LimitTypeVO>(LimitTypeVO.class).query(pks);
  }

  private String[] queryPks(String[] creditorgs) {
    if (creditorgs == null || creditorgs.length == 0) {
      return new String[0];
    }
    StringBuilder sql = new StringBuilder(
        "select climittypeid from so_limittype where dr = 0 and pk_org");
    SQLParameter param = new SQLParameter();
    // The org values go in as bound parameters right after pk_org. Ordering by org, then by limit
    // type key, fixes the order of the keys handed to the bill query.
    CreditCommonUtil.appendIn(sql, param, creditorgs).append(" order by pk_org, climittypeid");
    return new DataAccessUtils().query(sql.toString(), param).toOneDimensionStringArray();
  }
}
