/*
 * Finds the credit limit rows that apply to a credit org, a limit type and a business date, and
 * narrows them to each request's department, salesperson and customer. The batch methods run one
 * query for the whole batch. They filter the rows per parameter with match or matchForEC and pass
 * the matches to getResultData. matchCreditMny instead queries per parameter using the server base
 * date. getResultData groups rows by a six-field key and keeps one version per group, first
 * summing limits per currency when credit-add is set. It then keeps rows of the own sales org and
 * of parent orgs whose rows allow downward use. getCreditAmountBySql applies the same grouping and
 * version choice to a caller's where clause, reading the credit-add flag from the given limit
 * types.
 */
package nc.pubimpl.credit.creditamount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.impl.credit.creditamount.CreditAmountManageImpl;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.data.vo.VOQuery;
import nc.itf.scmpub.reference.uap.org.SaleOrgPubService;
import nc.pubitf.credit.creditamount.IMatchCreditMny;
import nc.pubitf.credit.creditamount.MatchCreditMnyPara;
import nc.vo.bd.accessor.IBDData;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.util.CreditAmountUtil;
import nc.vo.credit.util.TimeUtils;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

/**
 * Has no fields, so each call works only on its arguments, the database and the current business
 * context.
 */
public class MatchCreditMnyImpl implements IMatchCreditMny{

	@Override
	public Map<String, List<CreditAmountVO>> batchmatchCreditMny(
			MatchCreditMnyPara[] paras, UFDate date) throws BusinessException {
		try {
			if (null == paras || paras.length == 0) {
				return new HashMap<String, List<CreditAmountVO>>();
			}
			Map<String, List<CreditAmountVO>> resultmap = new HashMap<String, List<CreditAmountVO>>();
			
			// Only the first parameter's org and limit type go into the query, and every result
			// key reuses them, so a batch only fits parameters that share both values.
			String creditOrg = paras[0].getPk_org();	//授信组织
			String climittype = paras[0].getClimittypeid();	//额度类型id
			//1.将多个sql查询组合成一个sql，一次查询出所有的指定额度类型的授信额度
			SqlBuilder sqlbuilder = new SqlBuilder();
			sqlbuilder.append(" and ");
			sqlbuilder.append("pk_org", creditOrg);
			sqlbuilder.append(" and ");
			sqlbuilder.append("climittypeid", climittype);
			sqlbuilder.append(" and dfromdate <= '"+(date.toString())+"'");
			sqlbuilder.append(" and dtodate >= '"+(date.toString())+"'");
			VOQuery<CreditAmountVO> query = new VOQuery<CreditAmountVO>(CreditAmountVO.class);
			CreditAmountVO[] caVOS = query.query(sqlbuilder.toString(), null);
			// With no row valid on the date, the map comes back empty and no parameter gets a key.
			if(null==caVOS||0==caVOS.length){
				return resultmap;
			}
			//2.在多个para范围内过滤查询结果
			for (MatchCreditMnyPara para : paras) {
				// A row passes when its department, salesperson and customer are each either empty
				// or equal to the parameter's value.
				List<CreditAmountVO> list = this.match(caVOS, para);
				//没有匹配到，不用处理。
				if(list.size()==0){
					continue;
				}
				list = getResultData(list.toArray(new CreditAmountVO[]{}), date, para);
				// The key joins org, limit type, department, salesperson and customer with no
				// separator, and Java writes a null part as "null"; callers must build the same
				// string to read the result back.
				String key = creditOrg
						+ climittype
						+ para.getCsaledeptid()
						+ para.getCemployeeid()
						+ para.getCcustomerid();
				// A later parameter producing the same key replaces the earlier list.
				resultmap.put(key, list);
			}
			return resultmap;
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		// Reached only when the catch block completes without throwing.
		return null;
	}

	@Override
	public Map<String, List<CreditAmountVO>> batchmatchCreditMnyForEC(
			MatchCreditMnyPara[] paras, UFDate date) throws BusinessException {
		try {
			if (null == paras || paras.length == 0) {
				return new HashMap<String, List<CreditAmountVO>>();
			}
			Map<String, List<CreditAmountVO>> resultmap = new HashMap<String, List<CreditAmountVO>>();
			
			String creditOrg = paras[0].getPk_org();	//授信组织
			String climittype = paras[0].getClimittypeid();	//额度类型id
			//1.将多个sql查询组合成一个sql，一次查询出所有的指定额度类型的授信额度
			SqlBuilder sqlbuilder = new SqlBuilder();
			sqlbuilder.append(" and ");
			sqlbuilder.append("pk_org", creditOrg);
			sqlbuilder.append(" and ");
			sqlbuilder.append("climittypeid", climittype);
			sqlbuilder.append(" and dfromdate <= '"+(date.toString())+"'");
			sqlbuilder.append(" and dtodate >= '"+(date.toString())+"'");
			VOQuery<CreditAmountVO> query = new VOQuery<CreditAmountVO>(CreditAmountVO.class);
			CreditAmountVO[] caVOS = query.query(sqlbuilder.toString(), null);
			if(null==caVOS||0==caVOS.length){
				return resultmap;
			}
			//2.在多个para范围内过滤查询结果
			for (MatchCreditMnyPara para : paras) {
				// Only the customer is compared, with no wildcard for an empty customer on the
				// row; the row's department and salesperson are ignored even though the key below
				// still includes the parameter's values.
				List<CreditAmountVO> list = this.matchForEC(caVOS, para);
				//没有匹配到，不用处理。
				if(list.size()==0){
					continue;
				}
				list = getResultData(list.toArray(new CreditAmountVO[]{}), date, para);
				String key = creditOrg
						+ climittype
						+ para.getCsaledeptid()
						+ para.getCemployeeid()
						+ para.getCcustomerid();
				resultmap.put(key, list);
			}
			return resultmap;
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return null;
	}

	/**
	 * 只按客户匹配
	 * @param caVOS
	 * @param para
	 * @return
	 * 
	 */
	private List<CreditAmountVO> matchForEC(CreditAmountVO[] caVOS,
			MatchCreditMnyPara para) {
		List<CreditAmountVO> list = new ArrayList<CreditAmountVO>();
		for (CreditAmountVO caVO : caVOS) {
			boolean bcontainflag = this.checkContainItemForEC(caVO.getCcustomerid(),
					para.getCcustomerid()); // 客户
			if (!bcontainflag) {
				continue;
			}else{
				list.add(caVO);
			}	
		}
		return list;
	}
	/**
	 * 符合规则判断：两者必须相同
	 * @param voId
	 * @param paramId
	 * @return
	 */
	private boolean checkContainItemForEC(String voId, String paramId) {
		boolean flag = false;
		// Unlike checkContainItem, an empty value on the row does not match every parameter.
		if (PubAppTool.isEqual(voId, paramId)) {
			flag = true;
		}
		return flag;
	}

	@Override
	public List<CreditAmountVO> getCreditAmountBySql(String sqlwhere,
			UFDate date, LimitTypeVO[] ltvos) {
		// An empty or null where clause returns null, not an empty list.
		if(null==sqlwhere||sqlwhere.length()==0){
			return null;
		}
		SqlBuilder builder = new SqlBuilder();
		builder.append(sqlwhere);
		builder.append( "and dfromdate","<=",date.toString());
		builder.append( "and dtodate",">=",date.toString());
		VOQuery<CreditAmountVO> query = new VOQuery<CreditAmountVO>(CreditAmountVO.class);
		CreditAmountVO[] vos= query.query(builder.toString(), null);
		Map<String,List<CreditAmountVO>> map = groupByKey(vos);
		Map<String,CreditAmountVO> creditAmountMap = new HashMap<String,CreditAmountVO>();
		for(Map.Entry<String,List<CreditAmountVO>> entry:map.entrySet()){
			// Whether a group is summed is decided from its first row's limit type; the flag is
			// set when any matching entry in ltvos has creditadd switched on.
			Boolean isCreditAdd = false;
			Map<String,List<CreditAmountVO>> newmap=new HashMap<String,List<CreditAmountVO>>();
			// Wrapping the single group in its own map lets the shared filter methods run with a
			// different credit-add choice per group, and each result keeps the group key in
			// creditAmountMap.
			newmap.put(entry.getKey(), entry.getValue());
			if(entry.getValue()!=null&&entry.getValue().size()>0){
				String climittypeid =entry.getValue().get(0).getClimittypeid();
				for(LimitTypeVO vo :ltvos){
					if(climittypeid.equals(vo.getHead().getClimittypeid())&&vo.getHead().getCreditadd().booleanValue()){
						isCreditAdd=true;
					}
				}
			}
			if(isCreditAdd){
				creditAmountMap.putAll(filterByDateForAdd(newmap,date));
			}else{
				creditAmountMap.putAll(filterByDate(newmap ,date));	
			}
		}
		List<CreditAmountVO> list = new ArrayList<CreditAmountVO>();
		for(Map.Entry<String,CreditAmountVO> entry:creditAmountMap.entrySet()){
			list.add(entry.getValue());
		}
		return list ;
	}

	@Override
	public List<CreditAmountVO> matchCreditMny(MatchCreditMnyPara para)
			throws BusinessException {
		List<CreditAmountVO> ret = null;
		try {
			// The server base date is used both for the validity window in the query and for
			// choosing among versions.
			UFDate time = TimeUtils.getsrvBaseDate();//获取当前时间
			CreditAmountVO[] creditAmountVOs = queryCreditAmount(para, time);
			if(creditAmountVOs==null||creditAmountVOs.length==0){
				return new ArrayList<CreditAmountVO>();
			}
			ret = getResultData(creditAmountVOs, time,para);
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return ret;
	}

	/**
	 * 符合 规则判断：
	 * 销售部门 、业务员、客户不用都相同，若参数的销售部门为空，则只为空的匹配
	 * 
	 * @param voId
	 * @param paramId
	 * @return
	 */
	private boolean checkContainItem(String voId, String paramId) {
		boolean flag = false;
		// An empty value on the row acts as a wildcard: a row with no department matches parameter
		// department D1, while a row with D2 does not.
		if (PubAppTool.isNull(voId)) {
			return true;
		}
		if (PubAppTool.isEqual(voId, paramId)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 当授信最小单元额度类型相同的情况下，同一个授信额度最小单元出现多版本，根据业务时间获取有效的版本
	 * 
	 * @param map(key为授信最小单元额度类型相同的key，
	 *             value为查询得出的byKey相同的数据集合)
	 * @return key为授信最小单元额度类型相同的key，value为查询得到共同key中有效的一组
	 */
	private Map<String, CreditAmountVO> filterByDate(
			Map<String, List<CreditAmountVO>> map, UFDate date) {
		Map<String, CreditAmountVO> retMap = new HashMap<String, CreditAmountVO>();
		for (Map.Entry<String, List<CreditAmountVO>> entry : map.entrySet()) {
			List<CreditAmountVO> list = entry.getValue();
			String key = entry.getKey();
			// 同一份授信额度最小单元数据大于一条时，只会根据时间取一条
			if (list.size() > 1) {
				// 进一步根据版本日期筛选数据
				retMap.put(key, this.getCreditAmountByDate(list, date));
			} else {
				retMap.put(key, list.get(0));
			}
		}
		return retMap;
	}

	private Map<String, CreditAmountVO> filterByDateForAdd(
			Map<String, List<CreditAmountVO>> map, UFDate date) {
		Map<String, CreditAmountVO> retMap = new HashMap<String, CreditAmountVO>();
		for (Map.Entry<String, List<CreditAmountVO>> entry : map.entrySet()) {
			// After summing there is one row per currency, and the date pick chooses among those
			// sums. For example, CNY 100 + 50 and USD 20 become 150 CNY and 20 USD, and only the
			// one picked stays for the key.
			List<CreditAmountVO> list = this.dealCreditAdd(entry.getValue());
			String key = entry.getKey();
			// 根据时间获取一个CreditAmountVO
			if (list.size() > 1) {
				// 进一步根据版本日期筛选数据
				retMap.put(key, this.getCreditAmountByDate(list, date));
			} else {
				retMap.put(key, list.get(0));
			}
		}
		return retMap;
	}

	/**
	 * 授信额度添加，同一币种下的授信额度进行相加
	 * 
	 * @param ret
	 * @return
	 */
	private List<CreditAmountVO> dealCreditAdd(List<CreditAmountVO> ret) {
		Map<String, List<CreditAmountVO>> map = this.groupByCcurrency(ret);
		List<CreditAmountVO> cas = new ArrayList<CreditAmountVO>();
		for (Map.Entry<String, List<CreditAmountVO>> entry : map.entrySet()) {
			List<CreditAmountVO> list = entry.getValue();
			UFDouble nlimitmnySum = new UFDouble(0);
			for (CreditAmountVO vo : list) {
				nlimitmnySum = nlimitmnySum.add(vo.getNlimitmny());// 相加操作
			}
			// The sum goes on a copy of the first row of each currency, so the queried rows keep
			// their limits for the next para. For example, CNY rows of 100 and 50 give one row of 150.
			CreditAmountVO sumVO = (CreditAmountVO) list.get(0).clone();
			sumVO.setNlimitmny(nlimitmnySum);
			cas.add(sumVO);

		}
		return cas;
	}

	/**
	 * 区分币种
	 * 
	 * @param ret
	 * @return
	 */
	private Map<String, List<CreditAmountVO>> groupByCcurrency(
			List<CreditAmountVO> ret) {
		Map<String, List<CreditAmountVO>> map = new HashMap<String, List<CreditAmountVO>>();
		// Rows with a null currency share the null key, so their limits are summed together.
		for (CreditAmountVO vo : ret) {
			String key = vo.getCcurrencyid();
			List<CreditAmountVO> newList = map.get(key);
			if (newList == null) {
				newList = new ArrayList<CreditAmountVO>();
				map.put(key, newList);
			}
			newList.add(vo);
		}
		return map;
	}

	/**
	 * 根据版本日期判断哪一份授信额度最小单元是有效的
	 * 
	 * @param listToDeal
	 * @param date
	 * @return
	 */
	private CreditAmountVO getCreditAmountByDate(
			List<CreditAmountVO> listToDeal, UFDate date) {
		CreditAmountVO[] creditAmountVOs = listToDeal
				.toArray(new CreditAmountVO[0]);
		// Picking among several versions of one credit unit is left entirely to CreditAmountUtil,
		// given the business date.
		return CreditAmountUtil.getStrictCreditAmount(
				date, creditAmountVOs);
	}

	/**
	 * 按照一定的规则处理查询出的数据
	 * 
	 * @param creditAmountVOs
	 * @param date
	 * @return
	 */
	private List<CreditAmountVO> getResultData(
			CreditAmountVO[] creditAmountVOs, UFDate date,MatchCreditMnyPara para) {
		Map<String, List<CreditAmountVO>> map = this.groupByKey(creditAmountVOs);
		/**
		 * 根据版本日期得到一组最小授信额度单元
		 */
		Map<String, CreditAmountVO> creditAmountMap = null;
		// The parameter's own credit-add flag decides between summing and plain version choice for
		// all its groups.
		if(para.getCreditadd().booleanValue()){
			creditAmountMap = filterByDateForAdd(map, date);
		}else{
			creditAmountMap = filterByDate(map, date);
		}
		String selfSaleOrg = para.getCsaleorgid();
		/**
		 * 查询父级销售组织
		 */
		List<IBDData> fatherSaleOrgList = null;
		// Parent orgs are looked up only when the parameter names a sales org; without one, every
		// selected row is returned whatever its own sales org.
		if (null != selfSaleOrg) {
			fatherSaleOrgList = this.queryFatherSale(selfSaleOrg);
		}
		List<CreditAmountVO> ret = new ArrayList<CreditAmountVO>();
		if (null != selfSaleOrg) {
			ret = getRetDataBySaleOrg(creditAmountMap, fatherSaleOrgList,
					selfSaleOrg);
		} else {
			ret.addAll(creditAmountMap.values());
		}
		return ret;

	}

	/**
	 * 1.本级 2.父级
	 * 
	 * @param creditAmountMap
	 * @param fatherSaleOrgList
	 * @param selfSaleOrg
	 * @return
	 */
	private List<CreditAmountVO> getRetDataBySaleOrg(
			Map<String, CreditAmountVO> creditAmountMap,
			List<IBDData> fatherSaleOrgList, String selfSaleOrg) {
		// The set holds sales org, department, salesperson and customer keys already returned. A
		// row with an empty sales org that was taken in the first pass is therefore not added
		// again while scanning parent orgs.
		Set<String> set = new HashSet<String>();
		List<CreditAmountVO> retList = new ArrayList<CreditAmountVO>();
		Collection<CreditAmountVO> cols = creditAmountMap.values();
		for (CreditAmountVO vo : cols) {
			String key = vo.getCsaleorgid() + vo.getCsaledeptid()
					+ vo.getCemployeeid() + vo.getCcustomerid();
			/**
			 * 销售组织为空或者与本级销售组织相等
			 */
			if(!PubAppTool.isNull(vo.getCsaleorgid())&&!selfSaleOrg.equals(vo.getCsaleorgid())){
				continue;
			}
			if (!set.contains(key)) {
				set.add(key);
				retList.add(vo);
			}
		}
		if (fatherSaleOrgList == null) {
			return retList;
		}
		/**
		 * 遍历父级销售组织
		 */
		for (IBDData data : fatherSaleOrgList) {
			for (CreditAmountVO vo : cols) {
				String key = vo.getCsaleorgid() + vo.getCsaledeptid()
						+ vo.getCemployeeid() + vo.getCcustomerid();
				// A row counts for a parent org only when its down-use flag is set and its sales
				// org is empty or is that parent; parents are scanned in the order the org service
				// returns them.
				if (vo.getBcdownsaleflag().booleanValue()
						&& (PubAppTool.isNull(vo.getCsaleorgid()) || data
								.getPk().equals(vo.getCsaleorgid()))) {
					if (!set.contains(key)) {
						set.add(key);
						retList.add(vo);
					}
				}
			}
		}
		return retList;
	}

	/**
	 * 根据参数组合的key区分
	 * pk_org+climittypeid+csaleorgid + csaledeptid+cemployeeid+ccustomerid
	 * 
	 * @param creditAmountVOs
	 * @return
	 */
	private Map<String, List<CreditAmountVO>> groupByKey(
			CreditAmountVO[] creditAmountVOs) {
		Map<String, List<CreditAmountVO>> map = new HashMap<String, List<CreditAmountVO>>();
		for (CreditAmountVO vo : creditAmountVOs) {
			// All versions of one credit unit share this key, so they land in one list for the
			// date filter.
			String key = vo.getPk_org() + vo.getClimittypeid()
					+ vo.getCsaleorgid() + vo.getCsaledeptid()
					+ vo.getCemployeeid() + vo.getCcustomerid();
			List<CreditAmountVO> newList = map.get(key);
			if (newList == null) {
				newList = new ArrayList<CreditAmountVO>();
				map.put(key, newList);
			}
			newList.add(vo);
		}
		return map;
	}

	/**
	 * 匹配功能
	 * @param caVOS
	 * @param para
	 * @return
	 */
	private List<CreditAmountVO> match(CreditAmountVO[] caVOS,
			MatchCreditMnyPara para) {
		List<CreditAmountVO> list = new ArrayList<CreditAmountVO>();
		for (CreditAmountVO caVO : caVOS) {
			// All three checks must pass; the first one that fails skips the row.
			boolean bcontainflag = this.checkContainItem(caVO.getCsaledeptid(),
					para.getCsaledeptid()); // 销售部门
			if (!bcontainflag) {
				continue;
			}
			bcontainflag = this.checkContainItem(caVO.getCemployeeid(),
					para.getCemployeeid()); // 业务员
			if (!bcontainflag) {
				continue;
			}
			bcontainflag = this.checkContainItem(caVO.getCcustomerid(),
					para.getCcustomerid()); // 客户
			if (!bcontainflag) {
				continue;
			}
			list.add(caVO);
		}
		return list;
	}

	/**
	 * 查询授信额度
	 * 
	 * @param para
	 * @param date
	 * @return
	 * @throws BusinessException 
	 */
	private CreditAmountVO[] queryCreditAmount(MatchCreditMnyPara para,
			UFDate date) throws BusinessException {
		CreditAmountVO[] rets = null;
		try {
			SqlBuilder builder = new SqlBuilder();
			builder.append(" and ");
			builder.append("pk_org", para.getPk_org());
			builder.append(" and ");
			builder.append("climittypeid", para.getClimittypeid());
			builder.append(" and ");
			// Each of department, salesperson and customer may hold either the literal "~" or the
			// parameter's value.
			builder.append("csaledeptid", new String[] { "~",
					para.getCsaledeptid() });
			builder.append(" and ");
			builder.append("cemployeeid", new String[] { "~",
					para.getCemployeeid() });
			builder.append(" and ");
			builder.append("ccustomerid", new String[] { "~",
					para.getCcustomerid() });
			// 根据授信额度最小单元版本日期来获取有效的授信额度数据
			builder.append(" and ");
			builder.append("dfromdate", "<=", date.toString());
			builder.append(" and ");
			builder.append("dtodate", ">=", date.toString());
			CreditAmountManageImpl impl = new CreditAmountManageImpl();
			// The rows come from CreditAmountManageImpl rather than VOQuery as in the batch
			// methods.
			rets = impl.queryCreditAmount(builder.toString());
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return rets;
	}
	/**
	 * 查询父级销售组织
	 * @param saleOrg
	 * @return
	 */
	private List<IBDData> queryFatherSale(String saleOrg) {
		// The parent orgs are looked up within the group taken from the current BSContext.
		return SaleOrgPubService.queryFatherSale(BSContext.getInstance()
				.getGroupID(), saleOrg, false);
	}


}
