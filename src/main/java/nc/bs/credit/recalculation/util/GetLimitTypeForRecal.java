package nc.bs.credit.recalculation.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.impl.credit.limittype.LimitTypeQueryImpl;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pub.BusinessException;

/**
 * 根据重算查询条件获取授信方案（信用类型）
 */
public class GetLimitTypeForRecal {

  /**
   * The limit types of the query's credit orgs, by credit org, narrowed to the query's limit types
   * when it names any; orgs left with none are absent. No credit org gives an empty map. The
   * customer, customer-class and area filters do not narrow limit types.
   */
  public Map<String, List<LimitTypeVO>> getLimitTypeForReCal(ReCalQueryVO queryvo)
      throws BusinessException {
    Map<String, List<LimitTypeVO>> result = new HashMap<String, List<LimitTypeVO>>();
    if (null == queryvo || null == queryvo.getCreditorg() || queryvo.getCreditorg().length == 0) {
      return result;
    }
    Map<String, List<LimitTypeVO>> map =
        new LimitTypeQueryImpl().queryVOMapByCOrg(queryvo.getCreditorg());
    String[] limittypes = queryvo.getClimittype();
    if (null == limittypes || limittypes.length == 0) {
      return map;
    }
    List<String> wanted = Arrays.asList(limittypes);
    for (Map.Entry<String, List<LimitTypeVO>> entry : map.entrySet()) {
      List<LimitTypeVO> list = new ArrayList<LimitTypeVO>();
      for (LimitTypeVO vo : entry.getValue()) {
        if (wanted.contains(vo.getPrimaryKey())) {
          list.add(vo);
        }
      }
      if (list.size() > 0) {
        result.put(entry.getKey(), list);
      }
    }
    return result;
  }

}
