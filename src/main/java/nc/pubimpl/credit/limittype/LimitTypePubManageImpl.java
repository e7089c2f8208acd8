/*
 * Matches credit limit types against combinations of product line, transaction type and channel
 * type, and groups the matching types under a key built from each combination. The org overload
 * loads the org's limit types through LimitTypeQueryImpl and passes them to the array overload.
 * That overload tests every type against every parameter with contains, which checks one detail
 * list per dimension. A type is kept only when all three dimensions accept the parameter's value.
 */
package nc.pubimpl.credit.limittype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.impl.credit.limittype.LimitTypeQueryImpl;
import nc.pubitf.credit.limittype.ILimitTypePubManage;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.limittype.pub.MatchLimitTypePara;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.data.ValueUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 信用类型公共服务实现
 */
public class LimitTypePubManageImpl implements ILimitTypePubManage {

  @Override
  public Map<String, List<LimitTypeVO>> getMatchLimitType(LimitTypeVO[] vos,
      MatchLimitTypePara[] paras) throws BusinessException {
    Map<String, List<LimitTypeVO>> map = new HashMap<String, List<LimitTypeVO>>();
    // A null or empty type array, or a null parameter array, gives an empty map, never null; an
    // empty parameter array also ends with an empty map.
    if (vos == null || vos.length == 0 || paras == null) {
      return map;
    }
    for (MatchLimitTypePara para : paras) {
      List<LimitTypeVO> list = new ArrayList<LimitTypeVO>();
      for (LimitTypeVO vo : vos) {
        // All three must pass. For example, a type with an empty product-line list is still
        // rejected when its transaction-type list lacks the parameter's code.
        if (contains(vo.getLimitTypePrcItem(), para.getCprodlineid(), "cprodlineid")
            && contains(vo.getLimitTypeBtypeItem(), para.getVtrantypecode(), "vtrantypecode")
            && contains(vo.getLimitTypeCtypeItem(), para.getCchanneltypeid(), "cchanneltypeid")) {
          list.add(vo);
        }
      }
      // The key is the three values joined with no separator, and a null part becomes "null". Two
      // parameters with the same three values share one key, and the later put replaces the
      // earlier list.
      if (list.size() > 0) {
        // 产品线+交易类型+渠道类型
        map.put(para.getCprodlineid() + para.getVtrantypecode() + para.getCchanneltypeid(), list);
      }
    }
    return map;
  }

  @Override
  public Map<String, List<LimitTypeVO>> getMatchLimitType(String creditorg,
      MatchLimitTypePara[] paras) throws BusinessException {
    LimitTypeVO[] vos = new LimitTypeQueryImpl().queryVOByCOrg(new String[] {creditorg});
    return getMatchLimitType(vos, paras);
  }

  /** The limit types of each credit org, read anew on each call; orgs with none are absent. */
  public Map<String, List<LimitTypeVO>> getLimitTypeByOrg(String[] creditorgs)
      throws BusinessException {
    return new LimitTypeQueryImpl().queryVOMapByCOrg(creditorgs);
  }

  /** An empty detail list, or the value "all", matches any value. */
  private boolean contains(SuperVO[] items, String id, String column) {
    // "all" is tested before the list, so it matches even a non-empty list that does not hold
    // "all".
    if (!PubAppTool.isNull(id) && PubAppTool.isEqual(id, "all")) {
      return true;
    }
    if (items == null || items.length == 0) {
      return true;
    }
    for (SuperVO item : items) {
      if (PubAppTool.isEqual(ValueUtils.getString(item.getAttributeValue(column)), id)) {
        return true;
      }
    }
    return false;
  }
}
