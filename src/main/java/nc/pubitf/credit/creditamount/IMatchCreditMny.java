package nc.pubitf.credit.creditamount;

import java.util.List;
import java.util.Map;

import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;

/**
 * 授信额度匹配：某信用维度在某日期适用的授信额度
 */
public interface IMatchCreditMny {

  /** 一个信用维度在服务器业务日期适用的授信额度 */
  List<CreditAmountVO> matchCreditMny(MatchCreditMnyPara para) throws BusinessException;

  /**
   * 同一授信组织、额度类型的多个信用维度在日期适用的授信额度，键为 授信组织+额度类型+部门+业务员+客户
   */
  Map<String, List<CreditAmountVO>> batchmatchCreditMny(MatchCreditMnyPara[] paras, UFDate date)
      throws BusinessException;

  /** 同 batchmatchCreditMny，只按客户匹配 */
  Map<String, List<CreditAmountVO>> batchmatchCreditMnyForEC(MatchCreditMnyPara[] paras,
      UFDate date) throws BusinessException;

  /** 条件下在日期有效的授信额度，每个最小单元一条；额度类型累加时同币种额度相加。条件为空时为 null */
  List<CreditAmountVO> getCreditAmountBySql(String sqlwhere, UFDate date, LimitTypeVO[] ltvos);
}
