/*
 * Loads the undeleted credit amounts of one credit org and raises a localized business error when
 * two of them have the same key.
 */
package nc.impl.credit.creditamount.rule;

import java.util.HashSet;
import java.util.Set;

import nc.impl.pubapp.pattern.data.vo.VOTool;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

/**
 * 授信额度唯一性校验：同一授信组织下，额度类型、销售组织、部门、业务员、客户和起止日期相同的授信额度只能有一条
 * （即 CreditAmountVO.getKey() 唯一）。同一维度不同期间的多个版本是允许的。
 */
public class UniqueCheckRule {

  public void checkUnique(String pk_org) {
    CreditAmountVO[] vos = VOTool.load(CreditAmountVO.class,
        "select * from so_creditamount where dr = 0 and pk_org = ?", pk_org);
    Set<String> keys = new HashSet<String>();
    for (CreditAmountVO vo : vos) {
      // HashSet.add returns false for a key already seen, so the second amount with an equal
      // getKey() triggers the error.
      if (!keys.add(vo.getKey())) {
        ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes()
            .getStrByID("4032001_0", "creditamount-unique"));
      }
    }
  }
}
