/*
 * Serves as the entry point for credit-limit recalculation. Each method resolves limit types,
 * locks the credit orgs through EngrossLockUtil, maps the credit orgs to their settlement orgs,
 * and then hands off to ReCaculateBP. recaculate returns the summed amounts without writing them.
 * The two update methods go through recalUpdate, and the for-all variant covers every credit org
 * with no query filter.
 */
package nc.bs.credit.recalculation;

import java.util.List;
import java.util.Map;

import nc.bs.credit.engrossmaintain.util.EngrossLockUtil;
import nc.bs.credit.engrossmaintain.util.MatchCcregion;
import nc.bs.credit.recalculation.util.GetCsettorgOrgForRecal;
import nc.bs.credit.recalculation.util.GetLimitTypeForRecal;
import nc.impl.credit.limittype.LimitTypeQueryImpl;
import nc.vo.credit.engrossmaintain.entity.AccountMnyVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pub.BusinessException;

public class ReCalAction {
	
	public ReCalAction(){
		super();
	}
	
	/**
	 * 重算额度 【返回重算后的额度值】
	 * @param queryvo
	 * @return
	 * @throws BusinessException
	 */
	public AccountMnyVO[] recaculate(ReCalQueryVO queryvo) throws BusinessException {
		// 1.根据查询条件获取授信方案
		GetLimitTypeForRecal recal = new GetLimitTypeForRecal();
		Map<String, List<LimitTypeVO>> limittypemap = recal.getLimitTypeForReCal(queryvo);
		// An empty limit-type map returns before any lock is taken.
		if(null == limittypemap || 0==limittypemap.size())
			return new AccountMnyVO[0];
		
		// 2.获取授信组织 同时加锁
		String[] creditorgs = queryvo.getCreditorg();
		EngrossLockUtil util = new EngrossLockUtil();
		// The lock is taken before settlement orgs are read and amounts are rebuilt.
		util.engrossLock(creditorgs);
		
		// 3.获取授信组织以及授信组织对应的结算组织
		GetCsettorgOrgForRecal setrecal = new GetCsettorgOrgForRecal();
		Map<String, String[]> orgmap = setrecal.getCsettorgsForReCal(creditorgs);
		// Here an empty org map counts as no result, and recaculate returns without recalculating.
		if(null == orgmap || 0 == orgmap.size())
			return new AccountMnyVO[0];
		
		// 4.重算额度
		ReCaculateBP reBP = new ReCaculateBP();
		// The table name may be null when the rebuild stopped early, and getResultData then
		// returns an empty array.
		String recalTable = reBP.recaculateData(orgmap,limittypemap,queryvo);
		
		// 5.得到重算的结果数据
		return reBP.getResultData(recalTable);
	}
	
	/**
	 * 重算额度值并更新 无返回值
	 * @param queryvo
	 * @throws BusinessException
	 */
	public void recaculateUpdate(ReCalQueryVO queryvo) throws BusinessException {
		// 1.根据查询条件获取授信方案
		GetLimitTypeForRecal recal = new GetLimitTypeForRecal();
		Map<String, List<LimitTypeVO>> limittypemap = recal.getLimitTypeForReCal(queryvo);
		if(null == limittypemap || 0==limittypemap.size())
			return;
		
		// 2.获取授信组织 同时加锁
		String[] creditorgs = queryvo.getCreditorg();
		EngrossLockUtil util = new EngrossLockUtil();
		util.engrossLock(creditorgs);
		
		// 3.获取授信组织以及授信组织对应的结算组织
		GetCsettorgOrgForRecal setrecal = new GetCsettorgOrgForRecal();
		Map<String, String[]> orgmap = setrecal.getCsettorgsForReCal(creditorgs);
		// Only null stops this path, so an empty org map still reaches recalUpdate.
		if(null == orgmap)
			return;
		
		// 4.重算额度 并更新
		ReCaculateBP reBP = new ReCaculateBP();
		reBP.recalUpdate(orgmap,limittypemap,queryvo);
	}
	
	/**
	 * 重算所有信用组织下的所有额度值并更新
	 * @throws BusinessException
	 */
	public void recaculateUpdateForAll() throws BusinessException {
		// 1.获取所有的信用组织
		MatchCcregion match = new MatchCcregion();
		String[] creditorgs = match.getAllCreditOrgs();
		if(null == creditorgs || creditorgs.length == 0)
			return;
		
		// 2.信用组织加锁
		EngrossLockUtil util = new EngrossLockUtil();
		// Unlike the other two methods, this one locks the orgs before querying limit types, so it
		// locks even when none are found.
		util.engrossLock(creditorgs);
		
		// 3.根据信用组织获取授信协议
		LimitTypeQueryImpl queryImpl = new LimitTypeQueryImpl();
		Map<String, List<LimitTypeVO>> limittypemap = queryImpl.queryVOMapByCOrg(creditorgs);
		if(null==limittypemap || 0==limittypemap.size())
			return;
		
		// 4.获取授信组织以及授信组织对应的结算组织
		GetCsettorgOrgForRecal setrecal = new GetCsettorgOrgForRecal();
		Map<String, String[]> orgmap = setrecal.getCsettorgsForReCal(creditorgs);
		if(null == orgmap)
			return;
		
		// 5.重算额度 并更新
		ReCaculateBP reBP = new ReCaculateBP();
		// A null query VO means no filter, and ReCaculateBP then falls back to the default AR
		// parameter instance.
		reBP.recalUpdate(orgmap,limittypemap,null);
	}
}
