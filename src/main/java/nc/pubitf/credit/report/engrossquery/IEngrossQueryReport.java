package nc.pubitf.credit.report.engrossquery;

import com.ufida.dataset.IContext;

import nc.vo.pub.BusinessException;

/**
 * 信用占用查询报表服务
 */
public interface IEngrossQueryReport {

  /**
   * 按查询条件把信用额度、占用与余额写入临时表 temp_engross_query，返回读取它的查询语句。
   */
  String processEngrossQueryData(IContext context) throws BusinessException;
}
