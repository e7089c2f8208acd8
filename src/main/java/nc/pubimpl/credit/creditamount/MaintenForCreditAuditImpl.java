/*
 * Keeps the org's credit amount records in step with credit audit bills. On audit, each child row
 * either updates the matching amount record or becomes a new one, and on unaudit those changes are
 * reversed. Audit locks the head's org and loads all its amounts into a map keyed by getKey(). It
 * then splits the child rows into updates and inserts, writes them, and runs the uniqueness check
 * for the org. Both write paths stamp each child row with the amount id and a bupdateflag. Unaudit
 * takes UnAuditPara values carrying an id and such a flag: it restores the limit on flagged
 * records and deletes the rest. Two query methods report each child's current limit without
 * writing anything.
 */
package nc.pubimpl.credit.creditamount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.credit.creditamount.LockCreditAmountUtils;
import nc.impl.credit.creditamount.CreditAmountManageImpl;
import nc.impl.credit.creditamount.rule.UniqueCheckRule;
import nc.impl.pubapp.pattern.data.vo.VODelete;
import nc.impl.pubapp.pattern.data.vo.VOInsert;
import nc.impl.pubapp.pattern.data.vo.VOUpdate;
import nc.pubitf.credit.creditamount.IMaintenForCreditAudit;
import nc.pubitf.credit.creditamount.UnAuditPara;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.creditaudit.entity.CreditAuditBVO;
import nc.vo.credit.creditaudit.entity.CreditAuditVO;
import nc.vo.credit.util.CreditAmountUtil;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

/**
 * 信用审核对接信用额度：审核/弃审时维护
 */
public class MaintenForCreditAuditImpl implements IMaintenForCreditAudit {

	/**
	 * Maps each child row's primary key to the limit of the amount record that
	 * getStrictCreditAmount picks for that row's start date, or to zero when none qualifies. Any
	 * exception is handed to ExceptionUtils.marsh.
	 */
	public Map<String, UFDouble> getOrigLimitmny(CreditAuditBVO[] bvos) throws BusinessException {
		Map<String, UFDouble> ret = null;
		try {
			List<CreditAmountVO[]> casList = queryCreditAmount(bvos);
			// 原有信用金额
			ret = getLimitMnyMap(casList, bvos);
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return ret;
	}

	/**
	 * Same lookup as getOrigLimitmny, but returns the limits as a list in the order of bvos, so
	 * entry i belongs to bvos[i].
	 */
	public List<UFDouble> findOrigLimitmny(CreditAuditBVO[] bvos) throws BusinessException {
		List<UFDouble> limitMny = new ArrayList<UFDouble>();
		try {
			List<CreditAmountVO[]> casList = queryCreditAmount(bvos);
			// 原有信用金额
			limitMny = getLimitMny(casList, bvos);
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return limitMny;
	}
	
	@Override
	public CreditAuditVO updateForCreditAudit(CreditAuditVO vo) throws BusinessException {
		try{
			return audit(vo);
		}catch(RuntimeException ex){
			ExceptionUtils.marsh(ex);
			return null;
		}
	}

	@Override
	public void updateForCreditUnAudit(UnAuditPara[] values) throws BusinessException {
		try{
			unAudit(values);
		}catch(RuntimeException ex){
			ExceptionUtils.marsh(ex);
		}
	}
	
	/**
	 * Order matters: queryAllCredit takes the org lock before reading, so the read and the writes
	 * in maintainCreditAmount both happen under that lock.
	 */
	private CreditAuditVO audit(CreditAuditVO vo) throws BusinessException {
		// 1、校验传入参数
		if (null == vo) {
			ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl
					.getNCLangRes().getStrByID("4032001_0", "04032001-0132"));
			return null;
		}
		// 2、查出该组织下的所有信用额度
		CreditAmountVO[] amountVOs = queryAllCredit(vo);
		// 3、维护信用额度数据：主子表
		maintainCreditAmount(amountVOs, vo);
		return vo;
	}
	

	/**
	 * Builds a new amount record from a child row plus head values. bcdownsaleflag starts as TRUE,
	 * the audit time comes from the head's audit date, and ccreditauditid ties the record to this
	 * audit bill.
	 */
	private CreditAmountVO createInsertVO(final CreditAuditBVO bvo,
                                       final CreditAuditVO vo) {
		CreditAmountVO addAmountVO = new CreditAmountVO();
		addAmountVO.setClimittypeid(bvo.getClimittypeid());
		addAmountVO.setBcdownsaleflag(UFBoolean.TRUE);
		addAmountVO.setCcurrencyid(bvo.getCcurrencyid());
		addAmountVO.setCcustomerid(bvo.getCcustid());
		addAmountVO.setCemployeeid(bvo.getCemployeeid());
		addAmountVO.setClimitlevelid(bvo.getClimitlevel());
		addAmountVO.setCsaledeptid(bvo.getCsaledeptid());
		addAmountVO.setCsaleorgid(bvo.getCsaleorgid());
		addAmountVO.setTaudittime(vo.getParentVO().getDauditdate());
		addAmountVO.setDfromdate(bvo.getDfromdate());
		addAmountVO.setDtodate(bvo.getDtodate());
		addAmountVO.setNlimitmny(bvo.getNlimitmny());
		addAmountVO.setPk_group(vo.getParentVO().getPk_group());
		addAmountVO.setPk_org(bvo.getPk_org());
		addAmountVO.setVbillcode(vo.getParentVO().getVbillcode());
		addAmountVO.setCapplyerid(vo.getParentVO().getCapplyerid());
		addAmountVO.setCcreditauditid(vo.getPrimaryKey());
		return addAmountVO;
	}
	
	/**
	 * Builds VOs carrying only ccreditamountid, which is enough for VODelete to remove the records
	 * that audit inserted. An empty list does nothing.
	 */
	private void deleteCreditAmount(final List<UnAuditPara> addList) {
		if (addList.size() > 0) {
			CreditAmountVO[] addVOs = new CreditAmountVO[addList.size()];
			for (int i = 0; i < addList.size(); ++i) {
				addVOs[i] = new CreditAmountVO();
				addVOs[i].setCcreditamountid(addList.get(i).getCcreditid());
			}
			VODelete<CreditAmountVO> delete = new VODelete<CreditAmountVO>();
			delete.delete(addVOs);
		}
	}


	private void getCreditAmountListForInsertUpdate(
			Map<String, CreditAmountVO> map, List<CreditAmountVO> updList,
			List<CreditAmountVO> origList, List<CreditAmountVO> addList,
			Map<String, CreditAuditBVO> retMap, CreditAuditVO vo) {
		// 比较并更改信用额度
		CreditAuditBVO[] bvos = vo.getChildrenVO();
		for (CreditAuditBVO bvo : bvos) {
			// The key concatenates eight child fields, and a lookup hits only when this string
			// equals the getKey() value used to fill the map. Java turns a null field into the
			// text null, so a child with no sales department puts null in that position of the
			// key.
			String key = bvo.getPk_org() + bvo.getClimittypeid()
					+ bvo.getCsaleorgid() + bvo.getCsaledeptid()
					+ bvo.getCemployeeid() + bvo.getCcustid()
					+ bvo.getDfromdate() + bvo.getDtodate();
			if (map.containsKey(key)) {
				CreditAmountVO origAmountVO = map.get(key);
				// The clone carries the new values for the update, while the untouched original
				// goes to origList so its pre-audit limit and currency can later be copied onto
				// the child row.
				CreditAmountVO chgAmountVO = (CreditAmountVO)origAmountVO.clone();
				chgAmountVO.setCcurrencyid(bvo.getCcurrencyid());
				chgAmountVO.setNlimitmny(bvo.getNlimitmny());
				chgAmountVO.setTaudittime(vo.getParentVO().getDauditdate());
				chgAmountVO.setVbillcode(vo.getParentVO().getVbillcode());
				chgAmountVO.setCapplyerid(vo.getParentVO().getCapplyerid());
				chgAmountVO.setCcreditauditid(vo.getPrimaryKey());
				updList.add(chgAmountVO);
				origList.add(origAmountVO);
			} else {
				// 原信用没有 执行添加
				CreditAmountVO addAmountVO = createInsertVO(bvo, vo);
				addList.add(addAmountVO);
			}
			// retMap lets the insert and update steps find the child row again from a record's
			// getKey().
			retMap.put(key, bvo);
		}
	}

	/**
	 * When no record qualifies, zero is added, so the list holds one entry per child row.
	 * casList.get(i) must be the candidates for bvos[i].
	 */
	private List<UFDouble> getLimitMny(List<CreditAmountVO[]> casList,
			CreditAuditBVO[] bvos) {
		List<UFDouble> limitMny = new ArrayList<UFDouble>();
		for (int i = 0; i < bvos.length; ++i) {
			CreditAmountVO creditAmountVO = CreditAmountUtil
					.getStrictCreditAmount(bvos[i].getDfromdate().getDate(),
							casList.get(i));
			if (creditAmountVO != null) {
				limitMny.add(creditAmountVO.getNlimitmny());
			} else {
				limitMny.add(UFDouble.ZERO_DBL);
			}
		}
		return limitMny;
	}

	private Map<String, UFDouble> getLimitMnyMap(List<CreditAmountVO[]> casList,
			CreditAuditBVO[] bvos) {
		Map<String, UFDouble> ret = new HashMap<String, UFDouble>();
		for (int i = 0; i < bvos.length; ++i) {
			CreditAmountVO creditAmountVO = CreditAmountUtil
					.getStrictCreditAmount(bvos[i].getDfromdate().getDate(),
							casList.get(i));
			if (creditAmountVO != null) {
				ret.put(bvos[i].getPrimaryKey(), creditAmountVO.getNlimitmny());
			} else {
				ret.put(bvos[i].getPrimaryKey(), UFDouble.ZERO_DBL);
			}
		}
		return ret;
	}

	private void insertCreditAmount(final List<CreditAmountVO> addList,
			Map<String, CreditAuditBVO> retMap) {
		if (addList.size() > 0) {
			CreditAmountVO[] addVOs = new CreditAmountVO[addList.size()];
			addVOs = addList.toArray(addVOs);
			VOInsert<CreditAmountVO> insert = new VOInsert<CreditAmountVO>();
			// The array that VOInsert returns is used because its records carry the generated
			// ccreditamountid that is written back to the child rows.
			addVOs = insert.insert(addVOs);
			for (CreditAmountVO amountVO : addVOs) {
				// Each inserted record is matched back to its child row by getKey(). Setting
				// bupdateflag to FALSE marks the row as one whose record was created by this
				// audit.
				CreditAuditBVO bvo = retMap.get(amountVO.getKey());
				bvo.setCcreditid(amountVO.getCcreditamountid());
				bvo.setBupdateflag(UFBoolean.FALSE);
			}

		}
	}

	private void maintainCreditAmount(final CreditAmountVO[] amountVOs,
			final CreditAuditVO vo) {
		
		Map<String, CreditAmountVO> map = new HashMap<String, CreditAmountVO>();
		if (null != amountVOs && amountVOs.length > 0) {
			for (CreditAmountVO amountVO : amountVOs) {
				// Records sharing a getKey() value overwrite each other, so only the last one per
				// key can be updated.
				map.put(amountVO.getKey(), amountVO);
			}
		}
		List<CreditAmountVO> updList = new ArrayList<CreditAmountVO>();
		List<CreditAmountVO> origList = new ArrayList<CreditAmountVO>();
		List<CreditAmountVO> addList = new ArrayList<CreditAmountVO>();
		Map<String, CreditAuditBVO> retMap = new HashMap<String, CreditAuditBVO>();
		getCreditAmountListForInsertUpdate(map, updList, origList, addList,
				retMap, vo);
		// Updates run before inserts, and the uniqueness check for the head's org runs only after
		// both have been written.
		updateCreditAmount(updList, origList, retMap);
		insertCreditAmount(addList, retMap);
		
		UniqueCheckRule uniqueCheck = new UniqueCheckRule();
		uniqueCheck.checkUnique(vo.getParentVO().getPk_org());
	}

	/**
	 * 取出所有相应的信用额度数据
	 * 
	 * @param vo
	 * @return
	 * @throws BusinessException
	 */
	private CreditAmountVO[] queryAllCredit(CreditAuditVO vo)
			throws BusinessException {
		CreditAmountVO[] rets = null;
		try {
			String pk_org = vo.getParentVO().getPk_org();
			String pk_group = vo.getParentVO().getPk_group();
			// 对组织执行加锁
			LockCreditAmountUtils.lockCreditAmount4Maintain(pk_org);
			// 构造查询条件
			SqlBuilder sql = new SqlBuilder();
			sql.append(" and ");
			sql.append("pk_group", pk_group);
			sql.append(" and ");
			sql.append("pk_org", pk_org);
			// 查询原来的信用额度数据
			CreditAmountManageImpl impl = new CreditAmountManageImpl();
			// Loads every amount record of the group and org, with no filter on limit type or
			// dates.
			rets = impl.queryCreditAmount(sql.toString());
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return rets;
	}

	/**
	 * 查询额度数据
	 * 
	 * @param bvos
	 */
	private List<CreditAmountVO[]> queryCreditAmount(CreditAuditBVO[] bvos) throws BusinessException {
		// Returns exactly one array per child row, in the same order, and an empty array when
		// nothing matches. getLimitMny and getLimitMnyMap rely on this to pair casList.get(i) with
		// bvos[i].
		List<CreditAmountVO[]> list = new ArrayList<CreditAmountVO[]>();
		for (int i = 0; i < bvos.length; ++i) {
			CreditAmountVO[] cas = null;
			SqlBuilder sql = new SqlBuilder();
			sql.append(" and ");
			sql.append("pk_org", bvos[i].getPk_org());
			sql.append(" and ");
			sql.append("climittypeid",
					bvos[i].getClimittypeid());
			sql.append(" and ");
			// Empty dimensions are matched against ~. A child row without a currency, sales org,
			// department, employee or customer therefore finds records whose field holds ~.
			sql.append("ccurrencyid",
					PubAppTool.isNull(bvos[i].getCcurrencyid()) ? "~"
							: bvos[i].getCcurrencyid());
			sql.append("and csaleorgid",
					PubAppTool.isNull(bvos[i].getCsaleorgid()) ? "~"
							: bvos[i].getCsaleorgid());
			sql.append("and csaledeptid",
					PubAppTool.isNull(bvos[i].getCsaledeptid()) ? "~"
							: bvos[i].getCsaledeptid());
			sql.append("and cemployeeid",
					PubAppTool.isNull(bvos[i].getCemployeeid()) ? "~"
							: bvos[i].getCemployeeid());
			sql.append("and ccustomerid",
					PubAppTool.isNull(bvos[i].getCcustid()) ? "~"
							: bvos[i].getCcustid());
			// Both date bounds are compared with the child's start date, so a record qualifies
			// when its period covers dfromdate. For example, a record spanning a whole year
			// matches a child starting mid-year, whatever the child's end date.
			sql.append("and dfromdate", "<=", bvos[i]
					.getDfromdate().toString());
			sql.append("and dtodate", ">=", bvos[i]
					.getDfromdate().toString());
			try {
				CreditAmountManageImpl impl = new CreditAmountManageImpl();
				cas = impl.queryCreditAmount(sql.toString());
				if(cas!=null && cas.length>0){
					list.add(cas);
				}else{
					list.add(new CreditAmountVO[0]);
				}
			} catch (Exception e) {
				ExceptionUtils.marsh(e);
			}
		}

		return list;
	}

	/**
	 * 拆分数据
	 * 
	 * @param values
	 * @param addList
	 * @param updList
	 */
	private void splitData(UnAuditPara[] values, final List<UnAuditPara> addList,
			final List<UnAuditPara> updList) {

		for (UnAuditPara para : values) {
			// A null bupdateflag fails here with a NullPointerException. TRUE means the audit
			// updated an existing record; anything else means it inserted one.
			if (para.getBupdateflag().booleanValue()) {
				updList.add(para);
			} else {
				addList.add(para);
			}
		}
	}

	/**
	 * 弃审
	 * 
	 * @param values
	 */
	private void unAudit(UnAuditPara[] values) {
		// 拆分数据为更新，添加
		final List<UnAuditPara> addList = new ArrayList<UnAuditPara>();
		final List<UnAuditPara> updList = new ArrayList<UnAuditPara>();
		splitData(values, addList, updList);
		// Updated records get the limit and currency carried in their UnAuditPara, while inserted
		// records are deleted.
		updateCreditAmount(updList);
		deleteCreditAmount(addList);
	}


	private void updateCreditAmount(List<CreditAmountVO> updList,
			List<CreditAmountVO> origList,
			Map<String, CreditAuditBVO> retMap) {
		if (updList.size() > 0) {
			CreditAmountVO[] updVOs = new CreditAmountVO[updList.size()];
			updVOs = updList.toArray(updVOs);
			String[] items = new String[] { "ccurrencyid", "nlimitmny",
					"taudittime", "vbillcode", "capplyerid", "ccreditauditid" };
			VOUpdate<CreditAmountVO> update = new VOUpdate<CreditAmountVO>();
			// Only these six columns are written, so the dates and dimensions of the clones are
			// not changed in the database.
			update.update(updVOs, items);

			// 把额度主键放回到子表
			for (CreditAmountVO amountVO : origList) {
				CreditAuditBVO bvo = retMap.get(amountVO.getKey());
				bvo.setCcreditid(amountVO.getCcreditamountid());
				bvo.setBupdateflag(UFBoolean.TRUE);
				bvo.setNcredlimitmny(amountVO.getNlimitmny());
				bvo.setNcredcurrencyid(amountVO.getCcurrencyid());
			}
		}
	}
	
	/**
	 * Restores the limit and currency passed in each UnAuditPara and clears audit time, bill code
	 * and applyer. ccreditauditid is not in the column list, so this update leaves it as the audit
	 * wrote it.
	 */
	private void updateCreditAmount(final List<UnAuditPara> updList) {
		if (updList.size() > 0) {
			CreditAmountVO[] updVOs = new CreditAmountVO[updList.size()];
			for (int i = 0; i < updList.size(); ++i) {
				updVOs[i] = new CreditAmountVO();
				updVOs[i].setCcreditamountid(updList.get(i).getCcreditid());
				updVOs[i].setNlimitmny(updList.get(i).getNlimitmny());
				updVOs[i].setCcurrencyid(updList.get(i).getCcurrencyid());
				updVOs[i].setTaudittime(null);
				updVOs[i].setVbillcode(null);
				updVOs[i].setCapplyerid(null);
			}
			String[] items = new String[] { "ccurrencyid", "nlimitmny",
					"taudittime", "vbillcode", "capplyerid" };
			VOUpdate<CreditAmountVO> update = new VOUpdate<CreditAmountVO>();
			update.update(updVOs, items);
		}
	}
}
