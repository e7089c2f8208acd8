/*
 * Computes the change in credit occupation caused by a bill action by netting the rows taken after
 * it against the rows taken before. Rows are grouped by a text key of credit org, limit type,
 * dimensions, currency and bill. End rows are added and begin rows subtracted into one sum per
 * key, and only sums with some nonzero amount are returned.
 */
package nc.bs.credit.engrossmaintain.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 合并单据动作前后的信用占用，得到占用的变化量
 */
public class DealAccountMny {

  /**
   * The change from begin to end per dimension and bill: each amount is the end sum less the begin
   * sum. Keys whose amounts all net to zero are dropped. Null arrays count as empty; the inputs
   * are not changed.
   */
  public AccountMnyPVO[] mergeVO(AccountMnyPVO[] beginvos, AccountMnyPVO[] endvos) {
    // LinkedHashMap keeps first-seen order, so results follow the end rows, then keys found only
    // in begin.
    Map<String, AccountMnyPVO> result = new LinkedHashMap<String, AccountMnyPVO>();
    this.add(result, endvos, false);
    // Example: end nmny 500 and begin nmny 300 on the same key give 200, while a key found only in
    // begin with 300 gives −300.
    this.add(result, beginvos, true);
    List<AccountMnyPVO> list = new ArrayList<AccountMnyPVO>();
    for (AccountMnyPVO vo : result.values()) {
      if (!MathTool.isZero(vo.getNmny()) || !MathTool.isZero(vo.getNarmny())
          || !MathTool.isZero(vo.getNestarmny()) || !MathTool.isZero(vo.getNsubmny())
          || !MathTool.isZero(vo.getNnoverifymny())) {
        list.add(vo);
      }
    }
    return list.toArray(new AccountMnyPVO[list.size()]);
  }

  private void add(Map<String, AccountMnyPVO> result, AccountMnyPVO[] vos, boolean negate) {
    if (vos == null) {
      return;
    }
    for (AccountMnyPVO vo : vos) {
      if (vo == null) {
        continue;
      }
      String key = this.getKey(vo);
      AccountMnyPVO sum = result.get(key);
      if (sum == null) {
        // The key's first row is cloned for its dimensions, and only the clone's primary key and
        // amounts are then set.
        sum = (AccountMnyPVO) vo.clone();
        sum.setPrimaryKey(null);
        sum.setNmny(UFDouble.ZERO_DBL);
        sum.setNarmny(UFDouble.ZERO_DBL);
        sum.setNestarmny(UFDouble.ZERO_DBL);
        sum.setNsubmny(UFDouble.ZERO_DBL);
        sum.setNnoverifymny(UFDouble.ZERO_DBL);
        result.put(key, sum);
      }
      sum.setNmny(this.add(sum.getNmny(), vo.getNmny(), negate));
      sum.setNarmny(this.add(sum.getNarmny(), vo.getNarmny(), negate));
      sum.setNestarmny(this.add(sum.getNestarmny(), vo.getNestarmny(), negate));
      sum.setNsubmny(this.add(sum.getNsubmny(), vo.getNsubmny(), negate));
      sum.setNnoverifymny(this.add(sum.getNnoverifymny(), vo.getNnoverifymny(), negate));
    }
  }

  private UFDouble add(UFDouble sum, UFDouble value, boolean negate) {
    return negate ? MathTool.sub(sum, value) : MathTool.add(sum, value);
  }

  /** 信用组织、额度类型、各维度、币种与单据 */
  private String getKey(AccountMnyPVO vo) {
    String[] parts = new String[] {
      vo.getPk_org(), vo.getClimittypeid(), vo.getCprodlineid(), vo.getVtrantypecode(),
      vo.getCchanneltypeid(), vo.getCsaleorgid(), vo.getCdeptid(), vo.getCemployeeid(),
      vo.getCcustomerid(), vo.getCorigcurrencyid(), vo.getCbillid(), vo.getVbillType()
    };
    StringBuilder key = new StringBuilder();
    for (String part : parts) {
      // Null or empty parts become ~ and each part ends with |, so an empty dimension and a
      // missing one share a key and adjacent parts cannot run together.
      key.append(PubAppTool.isNull(part) ? "~" : part).append('|');
    }
    return key.toString();
  }

}
