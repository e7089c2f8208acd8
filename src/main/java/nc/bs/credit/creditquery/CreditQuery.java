/*
 * Runs batch credit queries for bill query parameters. It finds the credit organizations behind
 * the input's financial organizations, groups the parameters by credit organization and then by
 * limit type, and looks up credit amounts for each organization, limit type, department, employee
 * and customer combination. It then builds one result VO per amount, with receivables worked out.
 * Three entry points share this path: queryCredit returns a flat array, queryCreditForFZHY maps
 * each input parameter to a VO, and queryCreditForEC uses the EC-specific helpers. Each resets the
 * match flags but only adds to the result, resultFZHY and keyValueMap fields, which this class
 * never clears, so entries from earlier calls on the same instance remain.
 */
package nc.bs.credit.creditquery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import nc.bs.credit.creditquery.util.BillCreditQueryUtil;
import nc.bs.credit.pub.CreditCommonUtil;
import nc.bs.ml.NCLangResOnserver;
import nc.impl.pubapp.env.BSContext;
import nc.itf.scmpub.reference.uap.org.GroupQryService;
import nc.pubimpl.credit.engrossmaintain.QueryAccountMnyImpl;
import nc.vo.credit.billcreditquery.entity.BillCreditQueryVO;
import nc.vo.credit.billcreditquery.para.BillQueryPara;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.engrossmaintain.entity.AccountMnyVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.util.TimeUtils;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

/**
 * 批量票据信用查询服务
 */
public class CreditQuery {

  /**
   * Set once any credit organization group yields at least one limit-type group; queryCredit and
   * queryCreditForEC report an error when it is still false after the loop.
   */
  private boolean matchLimitType;

  /**
   * Set once any parameter gets a credit amount, real or dummy, or in the FZHY path a placeholder
   * VO.
   */
  private boolean matchCreditAmount;

  /**
   * Set once a credit organization passes the root-customer control check; only queryCreditForEC
   * checks it.
   */
  private boolean matchCreditOrg;

  /**
   * Collects one VO per credit amount processed by oneCreditAmountCyc, in processing order.
   */
  private List<BillCreditQueryVO> result = new ArrayList<BillCreditQueryVO>();
  
  /**
   * Result map for the FZHY path, keyed by BillQueryPara; lookups rely on that class's equals and
   * hashCode, and a later put for the same parameter replaces the earlier VO.
   */
  private Map<BillQueryPara, BillCreditQueryVO> resultFZHY = new HashMap<BillQueryPara, BillCreditQueryVO>();
  
  /**
   * Filled by filterPara: maps the first parameter kept for a key to the later parameters with the
   * same key that were dropped, so they can be given the same result VO.
   */
  private Map<BillQueryPara, List<BillQueryPara>> keyValueMap = new HashMap<BillQueryPara, List<BillQueryPara>>();

  /**
   * The flags are reset before any group is processed, so the error checks at the end only see
   * matches from this call.
   */
  public BillCreditQueryVO[] queryCredit(BillQueryPara[] paras,
      UFDate queryDate, String billType) throws BusinessException {
    BillCreditQueryUtil bcqUtil = new BillCreditQueryUtil();
    // 1.变量检查：空检查
    bcqUtil.checkNull(paras);
    // 2.变量检查：信用组织检查
    // 2.1.信用匹配标志初始化
    this.matchLimitType = false;
    this.matchCreditAmount = false;
    this.matchCreditOrg = false;
    // 2.2.客商信息过滤
    List<BillQueryPara> plist = bcqUtil.filterCustomer(paras);
    // 2.3.查询财务组织对应的信用组织
    String[] forgs = bcqUtil.filterForg(paras);
    // Maps each financial organization to its credit organizations; an empty or null map means
    // none of the input can be checked.
    Map<String, List<String>> forg_cOrgs 
	    = CreditCommonUtil.getCreditOrg(forgs);
    if (null == forg_cOrgs || forg_cOrgs.size() == 0) {
      ExceptionUtils.wrappBusinessException(NCLangResOnserver.getInstance()
          .getStrByID("4032001_0", "04032001-0060"));  
    }
    // 3.信用控制维度过滤，根据信用控制维度过滤数据
    plist = bcqUtil.filterDim(plist);
    // 4.信用组织分组，对每个信用组织都进行信用控制查询
    Map<String, List<BillQueryPara>> corg_plist = bcqUtil.groupByCreditOrg(
        forg_cOrgs, plist);
    // 5.按信用组织逐个查询
    UFDate date = TimeUtils.getsrvBaseDate();
    // A date passed in by the caller takes precedence over the server base date when amounts are
    // looked up.
    if (queryDate != null) {
      date = queryDate; // 界面传值查询日期优先
    }
    for (Entry<String, List<BillQueryPara>> entry : corg_plist.entrySet()) {
      this.oneCorgCyc(entry, date, billType);
    }
    // The limit-type check runs before the amount check, so when neither matched, the limit-type
    // message is reported.
    if (!this.isMatchLimitType()) {
      ExceptionUtils.wrappBusinessException(NCLangResOnserver.getInstance()
          .getStrByID("4032001_0", "04032001-0062"));
    }
    if (!this.isMatchCreditAmount()) {
      ExceptionUtils.wrappBusinessException(NCLangResOnserver.getInstance()
          .getStrByID("4032001_0", "04032001-0063"));
    }
    // 6.输出统计结果
    return this.result.toArray(new BillCreditQueryVO[0]);
  }
  
  /**
   * Returns a map that, when every step completes, holds a VO for each input parameter: real
   * results, results shared by duplicates, or placeholders with null amounts.
   */
  public Map<BillQueryPara, BillCreditQueryVO> queryCreditForFZHY(BillQueryPara[] paras,
	      UFDate queryDate, String billType) throws BusinessException {
	    BillCreditQueryUtil bcqUtil = new BillCreditQueryUtil();
	    // 1.变量检查：空检查
	    bcqUtil.checkNull(paras);
	    // 2.变量检查：信用组织检查
	    // 2.1.信用匹配标志初始化
	    this.matchLimitType = false;
	    this.matchCreditAmount = false;
	    this.matchCreditOrg = false;
	    // 2.2.客商信息过滤
	    List<BillQueryPara> plist = bcqUtil.filterCustomer(paras);
	    // 2.3.查询财务组织对应的信用组织
	    String[] forgs = bcqUtil.filterForg(paras);
	    Map<String, List<String>> forg_cOrgs 
		    = CreditCommonUtil.getCreditOrg(forgs);
	    // With no credit organization at all, every input parameter gets a placeholder VO with no
	    // credit organization or limit type, and the map is returned at once.
	    if (null == forg_cOrgs || forg_cOrgs.size() == 0) {
	      for (BillQueryPara para:paras) {
	    	  BillCreditQueryVO vo = new BillCreditQueryVO();
	    	  // 设置对象VO为null
	    	  this.setNullToBillCreditQueryVOByParaForFZHY(para, vo);
	    	  this.resultFZHY.put(para, vo);
	      }
	      return this.resultFZHY;
	    }
	    // 3.信用控制维度过滤，根据信用控制维度过滤数据
	    plist = bcqUtil.filterDim(plist);
	    // 4.信用组织分组，对每个信用组织都进行信用控制查询
	    Map<String, List<BillQueryPara>> corg_plist = bcqUtil.groupByCreditOrg(
	        forg_cOrgs, plist);
	    // 5.按信用组织逐个查询
	    UFDate date = TimeUtils.getsrvBaseDate();
	    if (queryDate != null) {
	      date = queryDate; // 界面传值查询日期优先
	    }
	    for (Entry<String, List<BillQueryPara>> entry : corg_plist.entrySet()) {
	      this.oneCorgCycForFZHY(entry, date, billType);
	    }
	    // 将所有信用组织控制数据补齐，key值相同的
	    // 从keyValueMap里面遍历数据
	    for (Entry<BillQueryPara, List<BillQueryPara>> entry : this.keyValueMap.entrySet()) {
	    	BillQueryPara lastKey = entry.getKey();
	    	if (this.resultFZHY.containsKey(lastKey)) { // 存在处理
	    		List<BillQueryPara> lastParas = entry.getValue();
	    		BillCreditQueryVO resultVO = this.resultFZHY.get(lastKey);
	    		for (BillQueryPara para:lastParas) {
	    			this.resultFZHY.put(para, resultVO); // 补齐
	    		}
	    	}
	    }
	    // 补齐未存在数据
	    for (BillQueryPara originPara:paras) {
	    	if (!this.resultFZHY.containsKey(originPara)) {
	    		BillCreditQueryVO vo = new BillCreditQueryVO();
	    		// 设置对象VO为null
		    	this.setNullToBillCreditQueryVOByParaForFZHY(originPara, vo);
	    		this.resultFZHY.put(originPara, vo);
	    	}
	    }
	    return this.resultFZHY;
	  }
  
  
  /**
   * Differs from queryCredit in its EC-specific null check, organization filter, grouping and
   * limit-type lookup, in always using the server base date, and in also reporting an error when
   * no credit organization matched.
   */
  public BillCreditQueryVO[] queryCreditForEC(BillQueryPara[] paras)
  	throws BusinessException {
	    BillCreditQueryUtil bcqUtil = new BillCreditQueryUtil();
	    // 1.变量检查：空检查
	    bcqUtil.checkNullForEC(paras);
	    // 2.变量检查：信用组织检查
	    // 2.1.信用匹配标志初始化
	    this.matchLimitType = false;
	    this.matchCreditAmount = false;
	    this.matchCreditOrg = false;
	    // 2.2.客商信息过滤
	    List<BillQueryPara> plist = bcqUtil.filterCustomer(paras);
	    // 2.3.查询财务组织对应的信用组织
	    String[] forgs = bcqUtil.filterForgForEC(paras);
	    Map<String, List<String>> forg_cOrgs 
		    = CreditCommonUtil.getCreditOrg(forgs);
	    if (null == forg_cOrgs || forg_cOrgs.size() == 0) {
	      ExceptionUtils.wrappBusinessException(NCLangResOnserver.getInstance()
	          .getStrByID("4032001_0", "04032001-0060"));  
	      return null;
	    }
	    // 3.信用控制维度过滤，根据信用控制维度过滤数据
	    plist = bcqUtil.filterDim(plist);
	    // 4.信用组织分组，对每个信用组织都进行信用控制查询
	    Map<String, List<BillQueryPara>> corg_plist = bcqUtil.groupByCreditOrgForEC(
	        forg_cOrgs, plist);
	    // 5.按信用组织逐个查询
	    UFDate date = TimeUtils.getsrvBaseDate();
	    for (Entry<String, List<BillQueryPara>> entry : corg_plist.entrySet()) {
	      this.oneCorgCycForEC(entry, date);
	    }
	    // The error checks run in the order credit organization, limit type, amount.
	    if (!this.isMatchCreditOrg()) {
	      ExceptionUtils.wrappBusinessException(NCLangResOnserver.getInstance()
	          .getStrByID("4032001_0", "04032001-0190"));
	    }
	    if (!this.isMatchLimitType()) {
	      ExceptionUtils.wrappBusinessException(NCLangResOnserver.getInstance()
	          .getStrByID("4032001_0", "04032001-0062"));
	    }
	    if (!this.isMatchCreditAmount()) {
	      ExceptionUtils.wrappBusinessException(NCLangResOnserver.getInstance()
	          .getStrByID("4032001_0", "04032001-0063"));
	    }
	    // 6.输出统计结果
	    return this.result.toArray(new BillCreditQueryVO[0]);
	  }

  /**
   * Processes one credit organization: skips it unless getRootCustomerByCtrlType returns true,
   * then groups its parameters by limit type and, for each group, removes duplicates, loads the
   * amounts in one batch and handles each remaining parameter.
   */
  private void oneCorgCyc(Entry<String, List<BillQueryPara>> corg_lst, UFDate date, String billType)
      throws BusinessException {
    BillCreditQueryUtil bcqUtil = new BillCreditQueryUtil();
    // 查询需要有信用控制的根客商
    if (!bcqUtil.getRootCustomerByCtrlType(corg_lst)) {
      return;
    }
    this.setMatchCreditOrg(true);
    // 查询当前信用组织下所有控制期间
    Map<String, List<LimitTypeVO>> ltMap = bcqUtil.getLimitType(corg_lst, billType);
    // 单据分组控制期间
    Map<LimitTypeVO, List<BillQueryPara>> lt_paras =
        bcqUtil.groupParaByLimitType(ltMap, corg_lst.getValue(), billType);
    for (Entry<LimitTypeVO, List<BillQueryPara>> lt_para : lt_paras.entrySet()) {
      this.setMatchLimitType(true);
      // 过滤下 key值相同的
      List<BillQueryPara> paraList = this.filterPara(corg_lst, lt_para);
      String pk_limitType = lt_para.getKey().getPrimaryKey();
      // 根据控制期间查询额度
      Map<String, List<CreditAmountVO>> creditAmountMap =
          bcqUtil.getCreditAmount(paraList, corg_lst.getKey(), pk_limitType, date,
              lt_para.getKey().getHead().getCreditadd());
      for (BillQueryPara para : paraList) {
        this.oneParaCyc(para, creditAmountMap, corg_lst, lt_para);
      }
    }
  }
  
  /**
   * Same flow as oneCorgCyc but writes into resultFZHY per parameter and does not set
   * matchLimitType.
   */
  private void oneCorgCycForFZHY(Entry<String, List<BillQueryPara>> corg_lst, UFDate date, String billType)
	  throws BusinessException {
    BillCreditQueryUtil bcqUtil = new BillCreditQueryUtil();
    // 查询需要有信用控制的根客商
    if (!bcqUtil.getRootCustomerByCtrlType(corg_lst)) {
      return;
    }
    this.setMatchCreditOrg(true);
    // 查询当前信用组织下所有控制期间
    Map<String, List<LimitTypeVO>> ltMap = bcqUtil.getLimitType(corg_lst, billType);
    // 单据分组控制期间
    Map<LimitTypeVO, List<BillQueryPara>> lt_paras =
        bcqUtil.groupParaByLimitType(ltMap, corg_lst.getValue(), billType);
    for (Entry<LimitTypeVO, List<BillQueryPara>> lt_para : lt_paras.entrySet()) {
      // 过滤下 key值相同的
      List<BillQueryPara> paraList = this.filterPara(corg_lst, lt_para);
      String pk_limitType = lt_para.getKey().getPrimaryKey();
      // 根据控制期间查询额度
      Map<String, List<CreditAmountVO>> creditAmountMap =
          bcqUtil.getCreditAmount(paraList, corg_lst.getKey(), pk_limitType, date,
              lt_para.getKey().getHead().getCreditadd());
      for (BillQueryPara para : paraList) {
        this.oneParaCycForFZHY(para, creditAmountMap, corg_lst, lt_para);
      }
    }
  }
  
  // 过滤控制数据记录，去除重复
  private List<BillQueryPara> filterPara(Entry<String, List<BillQueryPara>> corg_lst,
	      Entry<LimitTypeVO, List<BillQueryPara>> lt_para) {
	 List<BillQueryPara> paraList = new ArrayList<BillQueryPara>();
	 Map<String, BillQueryPara> mapValue = new HashMap<String, BillQueryPara>();
	 for (BillQueryPara para : lt_para.getValue()) {
		 // 拼装key
		 String pk_org = corg_lst.getKey();
		 String pk_lt = lt_para.getKey().getPrimaryKey();
		 // Plain string concatenation, so a null field is written as the text "null" and two
		 // parameters that both lack it still share a key.
		 String key = pk_org + pk_lt + para.getCsaledeptid() 
		 + para.getCemployeeid() + para.getCcustomerid();
		 if (mapValue.containsKey(key)) { // 存在时候，去除该数据
			 BillQueryPara lastPara = mapValue.get(key);
			 if (this.keyValueMap.containsKey(lastPara)) { // 添加到当前值map
				 List<BillQueryPara> mapParas = this.keyValueMap.get(lastPara);
				 mapParas.add(para);
				 this.keyValueMap.put(lastPara, mapParas);
			 } else { // map中不存在，新增
				 List<BillQueryPara> mapParas = new ArrayList<BillQueryPara>();
				 mapParas.add(para);
				 this.keyValueMap.put(lastPara, mapParas);
			 }
			 continue; 
		 }
		 mapValue.put(key, para);
	 }
	 // The returned list follows HashMap iteration order, not the input order.
	 for (Entry<String, BillQueryPara> entry : mapValue.entrySet()) {
		 paraList.add(entry.getValue());
	 }
	 return paraList;
  }
  
  
  /**
   * Unlike oneCorgCyc, the parameter list is not deduplicated.
   */
  private void oneCorgCycForEC(Entry<String, List<BillQueryPara>> corg_lst, UFDate date)
	      throws BusinessException {
	    BillCreditQueryUtil bcqUtil = new BillCreditQueryUtil();
	    // 查询需要有信用控制的根客商
	    if (!bcqUtil.getRootCustomerByCtrlType(corg_lst)) {
	      return;
	    }
	    this.setMatchCreditOrg(true);
	    // 查询当前信用组织下所有控制期间
	    Map<String, List<LimitTypeVO>> ltMap = bcqUtil.getLimitTypeForEC(corg_lst);
	    // 单据分组控制期间
	    Map<LimitTypeVO, List<BillQueryPara>> lt_paras =
	        bcqUtil.groupParaByLimitTypeForEC(ltMap, corg_lst.getValue());
	    for (Entry<LimitTypeVO, List<BillQueryPara>> lt_para : lt_paras.entrySet()) {
	      this.setMatchLimitType(true);
	      List<BillQueryPara> paraList = lt_para.getValue();
	      String pk_limitType = lt_para.getKey().getPrimaryKey();
	      // 根据控制期间查询额度
	      Map<String, List<CreditAmountVO>> creditAmountMap =
	          bcqUtil.getCreditAmountForEC(paraList, corg_lst.getKey(), pk_limitType, date,
	              lt_para.getKey().getHead().getCreditadd());
	      // 每个控制期间只取第一条记录计算
	      this.oneParaCyc(paraList.get(0), creditAmountMap, corg_lst, lt_para);
	    }
  }

  /**
   * Picks the amounts for this parameter by the same concatenated key that filterPara uses. With
   * none found and the limit type's control flag on, a dummy amount is built and used. With
   * amounts found, they are used. Otherwise nothing is added and the amount flag is left
   * unchanged.
   */
  private void oneParaCyc(BillQueryPara para,
      Map<String, List<CreditAmountVO>> creditAmountMap,
      Entry<String, List<BillQueryPara>> corg_paras, Entry<LimitTypeVO, List<BillQueryPara>> lt_para)
      throws BusinessException {
    BillCreditQueryUtil bcqUtil = new BillCreditQueryUtil();
    String pk_org = corg_paras.getKey();
    String pk_lt = lt_para.getKey().getPrimaryKey();
    Integer fvoccupiedflag = lt_para.getKey().getHead().getFvoccupiedflag(); // 执行预占逻辑
    UFBoolean bControlFlag = lt_para.getKey().getHead().getBcontrolflag(); // 控制期间未定义额度时动态生成额度
    // 根据信用组织+控制期间+部门+业务员+客户取控制额度
    List<CreditAmountVO> creditAmount = creditAmountMap.get(pk_org + pk_lt
        + para.getCsaledeptid() + para.getCemployeeid() + para.getCcustomerid());
    // getBcontrolflag must be non-null here, because booleanValue is called on it before the
    // found-amount branch is tried.
    if ((null == creditAmount || creditAmount.size() == 0) && bControlFlag.booleanValue()) {
      // 生成虚拟额度
      CreditAmountVO caVO = bcqUtil.dummyCreditAmount(pk_org, pk_lt, para);
      List<CreditAmountVO> caLst = new ArrayList<CreditAmountVO>();
      caLst.add(caVO);
      this.setMatchCreditAmount(true);
      this.getResult(caLst, fvoccupiedflag, lt_para.getKey());
    } else if (null != creditAmount && creditAmount.size() != 0) {
      this.setMatchCreditAmount(true);
      this.getResult(creditAmount, fvoccupiedflag, lt_para.getKey());
    }
  }
  
  /**
   * Adds a third case to oneParaCyc: with no amount and the control flag off, the parameter still
   * gets a VO carrying the organization and limit type but null amounts. Each parameter therefore
   * ends with a VO under this limit type.
   */
  private void oneParaCycForFZHY(BillQueryPara para,
	      Map<String, List<CreditAmountVO>> creditAmountMap,
	      Entry<String, List<BillQueryPara>> corg_paras, Entry<LimitTypeVO, List<BillQueryPara>> lt_para)
	      throws BusinessException {
	    BillCreditQueryUtil bcqUtil = new BillCreditQueryUtil();
	    String pk_org = corg_paras.getKey();
	    String pk_lt = lt_para.getKey().getPrimaryKey();
	    Integer fvoccupiedflag = lt_para.getKey().getHead().getFvoccupiedflag(); // 执行预占逻辑
	    UFBoolean bControlFlag = lt_para.getKey().getHead().getBcontrolflag(); // 控制期间未定义额度时动态生成额度
	    // 根据信用组织+控制期间+部门+业务员+客户取控制额度
	    List<CreditAmountVO> creditAmount = creditAmountMap.get(pk_org + pk_lt
	        + para.getCsaledeptid() + para.getCemployeeid() + para.getCcustomerid());
	    if ((null == creditAmount || creditAmount.size() == 0) && bControlFlag.booleanValue()) {
	      // 生成虚拟额度
	      CreditAmountVO caVO = bcqUtil.dummyCreditAmount(pk_org, pk_lt, para);
	      List<CreditAmountVO> caLst = new ArrayList<CreditAmountVO>();
	      caLst.add(caVO);
	      this.setMatchCreditAmount(true);
	      this.getResultForFZHY(caLst, fvoccupiedflag, lt_para.getKey(), para);
	    } else if (null != creditAmount && creditAmount.size() != 0) {
	      this.setMatchCreditAmount(true);
	      this.getResultForFZHY(creditAmount, fvoccupiedflag, lt_para.getKey(), para);
	    }
	    // 如果不存在 对应信用控制维度并且不控制，设置一个VO
	    if ((null == creditAmount || creditAmount.size() == 0) && !bControlFlag.booleanValue()) {
	    	this.setMatchCreditAmount(true);
	    	BillCreditQueryVO vo = new BillCreditQueryVO();
	    	// 设置对应字段
	    	this.setNullToBillCreditQueryVOForFZHY(para, vo, pk_org, pk_lt, fvoccupiedflag);
	    	this.resultFZHY.put(para, vo);
	    }
  
  }
  
  /**
   * Builds a placeholder for a parameter that did match a credit organization and limit type: the
   * credit organization key is used as both pk_org and sales organization, amounts are null, and
   * currency is the current group's currency.
   */
  private void setNullToBillCreditQueryVOForFZHY(BillQueryPara para, 
	  BillCreditQueryVO vo, String pk_org, String pk_lt, Integer fvoccupiedflag) {
	  // 信用组织 控制策略 销售组织
	  vo.setPk_org(pk_org);
	  vo.setClimittypeid(pk_lt);
	  vo.setCsaleorgid(pk_org);
	  // 销售部门 VO 销售业务员 VO 客户 VO
	  vo.setCdeptid(para.getCsaledeptid());
	  vo.setCemployeeid(para.getCemployeeid());
	  vo.setCcustomerid(para.getCcustomerid());
	  // 设置集团本币
	  String pk_group = BSContext.getInstance().getGroupID();
	  String ccurrencyid = GroupQryService.queryGroupCurrency(pk_group);
	  vo.setCorigcurrencyid(ccurrencyid);
	  vo.setNlimitmny(null);
	  vo.setNbalancemny(null);
	  vo.setFvoccupiedflag(fvoccupiedflag);
	  // 集团
	  vo.setPk_group(pk_group);
	  // 产品线
	  String[] prodlineids = new String[1];
	  prodlineids[0] = para.getCprodlineid();
	  vo.setCprodlineids(prodlineids);
	  // 交易类型
	  String[] trantypeids = new String[1];
	  trantypeids[0] = para.getVtrantypecode();
	  vo.setCtrantypeids(trantypeids);
	  // 渠道
	  String[] channeltypeids = new String[1];
	  channeltypeids[0] = para.getCchanneltypeid();
	  vo.setCchanneltypeids(channeltypeids);  
  }
  
  /**
   * Builds a placeholder for a parameter that matched no credit organization: pk_org, limit type
   * and the occupied flag stay null, and the sales organization comes from the parameter itself.
   */
  private void setNullToBillCreditQueryVOByParaForFZHY(BillQueryPara para, BillCreditQueryVO vo) {
	  // 信用组织 控制策略
	  vo.setPk_org(null);
	  vo.setClimittypeid(null);
	  vo.setCsaleorgid(para.getCsaleorgid());
	  // 销售部门 VO 销售业务员 VO 客户 VO
	  vo.setCdeptid(para.getCsaledeptid());
	  vo.setCemployeeid(para.getCemployeeid());
	  vo.setCcustomerid(para.getCcustomerid());
	  // 设置集团本币
	  String pk_group = BSContext.getInstance().getGroupID();
	  String ccurrencyid = GroupQryService.queryGroupCurrency(pk_group);
	  vo.setCorigcurrencyid(ccurrencyid);
	  vo.setNlimitmny(null);
	  vo.setNbalancemny(null);
	  vo.setFvoccupiedflag(null);
	  // 集团
	  vo.setPk_group(pk_group);
	  // 产品线
	  String[] prodlineids = new String[1];
	  prodlineids[0] = para.getCprodlineid();
	  vo.setCprodlineids(prodlineids);
	  // 交易类型
	  String[] trantypeids = new String[1];
	  trantypeids[0] = para.getVtrantypecode();
	  vo.setCtrantypeids(trantypeids);
	  // 渠道
	  String[] channeltypeids = new String[1];
	  channeltypeids[0] = para.getCchanneltypeid();
	  vo.setCchanneltypeids(channeltypeids);
  }
  
  /**
   * The exchange-rate scheme is looked up once from the first amount's organization and used for
   * every amount in the list. The list must be non-empty; both callers check its size first.
   */
  private void getResult(List<CreditAmountVO> creditAmount, Integer fvoccupiedflag, LimitTypeVO limitTypeVO) throws BusinessException {
    String pk_exratescheme = CreditCommonUtil.getExratescheme(creditAmount.get(0).getPk_org());
    for (CreditAmountVO amountVO : creditAmount) {
      this.oneCreditAmountCyc(amountVO, fvoccupiedflag, limitTypeVO, pk_exratescheme);
    }
  }
  
  /**
   * Each amount is written under the same parameter key, so when the list holds several amounts
   * only the VO for the last one stays in resultFZHY.
   */
  private void getResultForFZHY(List<CreditAmountVO> creditAmount, Integer fvoccupiedflag, LimitTypeVO lt, BillQueryPara para) throws BusinessException {
	    String pk_exratescheme = CreditCommonUtil.getExratescheme(creditAmount.get(0).getPk_org());
	    for (CreditAmountVO amountVO : creditAmount) {
	      this.oneCreditAmountCycForFZHY(amountVO, fvoccupiedflag, lt, pk_exratescheme, para);
	    }
  }

  /**
   * Builds one VO per credit amount. It queries the account amounts tied to this credit amount,
   * lets getReceivable fill the receivable fields using the exchange-rate scheme, and then lets
   * setBillCreditQueryVO copy the amount and limit-type data into the VO.
   */
  private void oneCreditAmountCyc(CreditAmountVO amountVO, Integer fvoccupiedflag, LimitTypeVO limitTypeVO, String pk_exratescheme)
      throws BusinessException {
    BillCreditQueryUtil bcqUtil = new BillCreditQueryUtil();
    BillCreditQueryVO vo = new BillCreditQueryVO();
    QueryAccountMnyImpl service = new QueryAccountMnyImpl();
    AccountMnyVO[] accountMny = service.queryAccountMny(amountVO);
    bcqUtil.getReceivable(accountMny, vo, amountVO, pk_exratescheme);
    bcqUtil.setBillCreditQueryVO(amountVO, fvoccupiedflag, vo, limitTypeVO);
    this.result.add(vo);
  }
  
  /**
   * Same steps as oneCreditAmountCyc, but the VO is stored against the parameter in resultFZHY,
   * replacing any earlier VO for it.
   */
  private void oneCreditAmountCycForFZHY(CreditAmountVO amountVO, Integer fvoccupiedflag, LimitTypeVO limitTypeVO, String pk_exratescheme, BillQueryPara para)
	      throws BusinessException {
	    BillCreditQueryUtil bcqUtil = new BillCreditQueryUtil();
	    BillCreditQueryVO vo = new BillCreditQueryVO();
	    QueryAccountMnyImpl service = new QueryAccountMnyImpl();
	    AccountMnyVO[] accountMny = service.queryAccountMny(amountVO);
	    bcqUtil.getReceivable(accountMny, vo, amountVO, pk_exratescheme);
	    bcqUtil.setBillCreditQueryVO(amountVO, fvoccupiedflag, vo, limitTypeVO);
	    this.resultFZHY.put(para, vo);
  }

  private void setMatchLimitType(boolean matchLimitType) {
    this.matchLimitType = matchLimitType;
  }

  private boolean isMatchLimitType() {
    return this.matchLimitType;
  }

  private void setMatchCreditAmount(boolean matchCreditAmount) {
    this.matchCreditAmount = matchCreditAmount;
  }

  private boolean isMatchCreditAmount() {
    return this.matchCreditAmount;
  }

  private void setMatchCreditOrg(boolean matchCreditOrg) {
    this.matchCreditOrg = matchCreditOrg;
  }

  private boolean isMatchCreditOrg() {
    return this.matchCreditOrg;
  }
}
