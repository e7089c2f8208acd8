/*
 * For each limit type flagged bcontrolflag, works out which of the given customers have no credit
 * amount of that type, so that a zero-limit amount can be made up for them. The LinkedHashMap
 * keeps the result in the order of ltvos.
 */
package nc.pubimpl.credit.billcreditquery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.limittype.entity.LimitTypeHVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 信用查询工具：找出需要虚拟（零额度）信用额度的客户。
 */
public class CreditQueryUtil {

  /**
   * 对“未定义额度时动态生成额度”（bcontrolflag）的额度类型，返回所给客户中在该类型下没有任何信用额度的客户。
   * 客户为空（~）的额度对全部客户适用，有这样的额度时该类型不需虚拟。没有需虚拟客户的类型不在结果中。
   *
   * @param ltvos 额度类型
   * @param avos 已有的信用额度，可为 null
   * @param custs 客户
   * @return 额度类型 → 需虚拟额度的客户（按 custs 的顺序）
   */
  public Map<LimitTypeVO, List<String>> getNeedToDummy(LimitTypeVO[] ltvos, CreditAmountVO[] avos,
      String[] custs) throws BusinessException {
    Map<LimitTypeVO, List<String>> result = new LinkedHashMap<LimitTypeVO, List<String>>();
    // No limit types or no customers gives an empty map. A null avos is accepted and just means
    // there are no existing amounts.
    if (ltvos == null || custs == null || custs.length == 0) {
      return result;
    }
    for (LimitTypeVO ltvo : ltvos) {
      LimitTypeHVO head = ltvo.getHead();
      UFBoolean bcontrol = head.getBcontrolflag();
      // A null flag counts as false, so the type is skipped.
      if (bcontrol == null || !bcontrol.booleanValue()) {
        continue;
      }
      Set<String> covered = new HashSet<String>();
      boolean coversAll = false;
      if (avos != null) {
        for (CreditAmountVO avo : avos) {
          // Amounts are matched to a type only by climittypeid. Other dimensions of the amount,
          // such as org or sales org, are not compared.
          if (!head.getClimittypeid().equals(avo.getClimittypeid())) {
            continue;
          }
          if (PubAppTool.isNull(avo.getCcustomerid())) {
            coversAll = true;
          }
          else {
            covered.add(avo.getCcustomerid());
          }
        }
      }
      if (coversAll) {
        continue;
      }
      List<String> need = new ArrayList<String>();
      for (String cust : custs) {
        // Blank customers are skipped and repeats are dropped. For example, custs {A, B, A} with B
        // covered gives [A].
        if (!PubAppTool.isNull(cust) && !covered.contains(cust) && !need.contains(cust)) {
          need.add(cust);
        }
      }
      if (need.size() > 0) {
        result.put(ltvo, need);
      }
    }
    return result;
  }
}
