package nc.pubitf.credit.report.mnyquery;

import com.ufida.dataset.IContext;

import nc.vo.pub.BusinessException;

/**
 * 额度台账（占用明细）查询报表服务
 */
public interface IAccountMnyQueryReport {

  /**
   * 返回按维度汇总台账与待压缩占用金额的查询语句；条件取自查询对话框或联查参数。
   */
  String queryAccountMnyDetail(IContext context) throws BusinessException;
}
