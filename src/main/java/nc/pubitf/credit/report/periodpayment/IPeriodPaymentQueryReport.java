/*
 * Single-method report service: the caller passes the report context and runs the SQL string it
 * returns.
 */
package nc.pubitf.credit.report.periodpayment;

import com.ufida.dataset.IContext;

import nc.vo.pub.BusinessException;

/**
 * 账期查询报表：按查询条件（信用控制域、信用类型、客户）把客户的应收明细写入临时表，返回取数 SQL。
 */
public interface IPeriodPaymentQueryReport {

  String queryPeriodPayment(IContext context) throws BusinessException;
}
