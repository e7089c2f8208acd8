package nc.pubitf.credit.creditamount;

import java.util.List;
import java.util.Map;

import nc.vo.credit.creditaudit.entity.CreditAuditBVO;
import nc.vo.credit.creditaudit.entity.CreditAuditVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;

/**
 * 信用审核单审核/弃审时维护授信额度
 */
public interface IMaintenForCreditAudit {

  /** 把审核通过的申请额度写入授信额度，并把额度主键、更新标志、原额度和原币种回写到表体 */
  CreditAuditVO updateForCreditAudit(CreditAuditVO vo) throws BusinessException;

  /** 弃审：恢复被更新的授信额度，删除审核新增的授信额度 */
  void updateForCreditUnAudit(UnAuditPara[] values) throws BusinessException;

  /** 各表体行开始日期时有效的原额度，按表体主键；没有时为0 */
  Map<String, UFDouble> getOrigLimitmny(CreditAuditBVO[] bvos) throws BusinessException;

  /** 同 getOrigLimitmny，按表体行顺序 */
  List<UFDouble> findOrigLimitmny(CreditAuditBVO[] bvos) throws BusinessException;
}
