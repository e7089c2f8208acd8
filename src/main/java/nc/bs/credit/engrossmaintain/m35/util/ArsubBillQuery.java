/*
 * Loads receivable bill views for a set of body IDs through the IArsubForCredit service and checks
 * that each view has an org and a currency. getCsettleOrg then reduces the loaded views to their
 * distinct pk_org values, which are used for credit-org lookup.
 */
package nc.bs.credit.engrossmaintain.m35.util;

import java.util.HashSet;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.pubitf.so.m35.credit.IArsubForCredit;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;
import nc.vo.so.m35.entity.ArsubHVO;
import nc.vo.so.m35.entity.ArsubViewVO;

public class ArsubBillQuery {
	/**
	 * 根据bids查询应收单视图，针对按单更新信用额度
	 * 
	 * @param bodyids
	 * @return
	 */
	public ArsubViewVO[] getArsubViewByBodyIDs(String[] bodyids) {
		SqlBuilder sql = new SqlBuilder();
		// Only distinct body IDs whose head and body rows are not deleted and whose head has
		// fstatusflag 2 are selected. The SQL text is handed to the service, which returns the
		// views.
		sql.append("select distinct(arb.carsubbid) from so_arsub ara,so_arsub_b arb ");
		sql.append("  where ara.carsubid = arb.carsubid and ");
		sql.append("ara.dr=0 and arb.dr=0 and ara.fstatusflag =2 and ");
		// IDExQueryBuilder turns the bodyids array into the condition on arb.carsubbid that
		// completes the where clause.
		IDExQueryBuilder builder = new IDExQueryBuilder(null);
		sql.append(builder.buildSQL("arb.carsubbid", bodyids));
		ArsubViewVO[] views = null;
		try {
			IArsubForCredit service = NCLocator.getInstance().lookup(IArsubForCredit.class);
			views = service.queryArSubViewVO(sql.toString());
		} catch (Exception e) {
			// Lookup or query failures go through ExceptionUtils. If that call returns, views
			// stays null.
			ExceptionUtils.wrappException(e);
		}
		this.checkView(views);
		return views;
	}

	/**
	 * views must be non-null. The HashSet drops duplicate orgs and keeps no order.
	 */
	public String[] getCsettleOrg(ArsubViewVO[] views) {
		Set<String> set = new HashSet<String>();
		for (ArsubViewVO view : views) {
			set.add(view.getHead().getPk_org());
		}
		return set.toArray(new String[set.size()]);
	}
	
	private void checkView(ArsubViewVO[] views) {
		if (null == views || views.length == 0) {
			return;
		}

		for (ArsubViewVO view : views) {
			ArsubHVO head = view.getHead();
			// Both org and currency are required: the org decides credit-org grouping and the
			// currency decides amount scaling.
			if (PubAppTool.isNull(head.getPk_org())) {
				String message = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0069");
				ExceptionUtils.wrappBusinessException(message);
			}
			if (PubAppTool.isNull(head.getCorigcurrencyid())) {
				String message = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0070");
				ExceptionUtils.wrappBusinessException(message);
			}
		}
	}
}
