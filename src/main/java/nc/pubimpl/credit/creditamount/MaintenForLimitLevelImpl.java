/*
 * Pushes a credit level's limit onto the customer-level amount records of every customer assigned
 * to that level in the org. For each LimitLevelVO, it fetches the level's customers and keeps
 * those that are their own root customer for credit control. It then locks the org and loads
 * existing customer-level records for the same limit type and exact period. A customer with a
 * record gets the level's currency, limit and level id written to it; a customer without one gets
 * a new record. The CC02 parameter decides whether any such write is allowed, and the org's
 * uniqueness check runs after the writes.
 */
package nc.pubimpl.credit.creditamount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.credit.creditamount.LockCreditAmountUtils;
import nc.bs.framework.common.NCLocator;
import nc.bs.ml.NCLangResOnserver;
import nc.impl.credit.creditamount.CreditAmountManageImpl;
import nc.impl.credit.creditamount.rule.UniqueCheckRule;
import nc.impl.pubapp.pattern.data.vo.VOInsert;
import nc.impl.pubapp.pattern.data.vo.VOUpdate;
import nc.pubitf.credit.creditamount.IMaintenForLimitLevel;
import nc.pubitf.uapbd.ICustomerPubService;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.limitlevel.entity.LimitLevelVO;
import nc.vo.credit.para.ParaUtilsForCredit;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

public class MaintenForLimitLevelImpl implements IMaintenForLimitLevel {

  @Override
  public void updateForLimitLevel(final LimitLevelVO[] vos) throws BusinessException {
	  
	try{
		synCreditAmount(vos);
	}catch(RuntimeException ex){
		ExceptionUtils.marsh(ex);
	}
  }

  /**
   * 当不允许编辑信用等级档案维度的额度时校验
   *
   * @param updList
   * @param addList
   * @param vo
   */
  private void checkCanBeEdit(final List<CreditAmountVO> updList, final List<CreditAmountVO> addList,
                              final LimitLevelVO vo) {
    // A true CC02 value for the org allows the edits; otherwise any pending update or insert
    // aborts the synchronization.
    boolean flag = ParaUtilsForCredit.getInstance().getCC02(vo.getPk_org()).booleanValue();
    if (flag) {
      return;
    }
    if (updList.size() > 0 || addList.size() > 0) {
      ExceptionUtils.wrappBusinessException(NCLangResOnserver.getInstance()
          .getStrByID("4032001_0", "04032001-0186"));// 不允许编辑信用等级维度的额度
    }
  }

  private void checkPara(final LimitLevelVO[] vos) {
    // Every level entry must carry limit type, credit level, org, currency, limit and both dates,
    // because the later queries and inserts use them without further checks.
    if (null == vos || vos.length == 0) {
      ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl
          .getNCLangRes().getStrByID("4032001_0", "04032001-0133"));
    }
    for (LimitLevelVO vo : vos) {
      if (null == vo
          || PubAppTool.isNull(vo.getClimittypeid())
          || PubAppTool.isNull(vo.getCcreditlevelid())
          || PubAppTool.isNull(vo.getPk_org())
          || PubAppTool.isNull(vo.getCcurrencyid())
          || null == vo.getNlimitmny()
          || null == vo.getDfromdate()
          || null == vo.getDtodate()) {
        ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl
            .getNCLangRes().getStrByID("4032001_0", "04032001-0133"));
      }
    }
  }

  /**
   * Inserted records carry only the customer dimension. Sales org, department and employee stay
   * null, and there is no audit time or bill code.
   */
  private CreditAmountVO createInsertVO(final String custId, final LimitLevelVO vo) {
    CreditAmountVO addAmountVO = new CreditAmountVO();
    addAmountVO.setClimittypeid(vo.getClimittypeid());
    addAmountVO.setBcdownsaleflag(UFBoolean.TRUE);
    addAmountVO.setCcurrencyid(vo.getCcurrencyid());
    addAmountVO.setCcustomerid(custId);
    addAmountVO.setCemployeeid(null);
    addAmountVO.setClimitlevelid(vo.getCcreditlevelid());
    addAmountVO.setCsaledeptid(null);
    addAmountVO.setCsaleorgid(null);
    addAmountVO.setTaudittime(null);
    addAmountVO.setDfromdate(vo.getDfromdate());
    addAmountVO.setDtodate(vo.getDtodate());
    addAmountVO.setNlimitmny(vo.getNlimitmny());
    addAmountVO.setPk_group(vo.getPk_group());
    addAmountVO.setPk_org(vo.getPk_org());
    addAmountVO.setVbillcode(null);
    return addAmountVO;
  }


  private CreditAmountVO[] getCreditAmount(final LimitLevelVO vo) throws BusinessException {
    CreditAmountVO[] rets = null;
    try {
      String pk_org = vo.getPk_org();
      String climittypeid = vo.getClimittypeid();
      String dfromdate = vo.getDfromdate().toString();
      String dtodate = vo.getDtodate().toString();
      // 对组织执行加锁
      LockCreditAmountUtils.lockCreditAmount4Maintain(pk_org);
      // 构造查询条件
      SqlBuilder sql = new SqlBuilder();
      sql.append(" and ");
      sql.append("pk_org", pk_org);
      sql.append(" and ");
      sql.append("climittypeid", climittypeid);
      sql.append(" and ");
      // From and to dates are matched exactly. A record whose period overlaps but differs is not
      // found, and an insert is prepared for that customer instead.
      sql.append("dfromdate", dfromdate);
      sql.append(" and ");
      sql.append("dtodate", dtodate);
      sql.append(" and ");
      // Sales org, department and employee must each be ~ or empty, so only records kept purely at
      // customer level are loaded.
      sql.append("csaleorgid", new String[] { "~", "" });
      sql.append(" and ");
      sql.append("csaledeptid", new String[] { "~", "" });
      sql.append(" and ");
      sql.append("cemployeeid", new String[] { "~", "" });
      sql.append(" and ");
      sql.appendIDIsNotNull("ccustomerid");
      // 查询原来的信用额度数据
      CreditAmountManageImpl impl = new CreditAmountManageImpl();
      rets = impl.queryCreditAmount(sql.toString());
    } catch (Exception e) {
      ExceptionUtils.marsh(e);
    }
    return rets;
  }

  private void getCreditAmountListForInsertUpdate(final Map<String, CreditAmountVO> map,
                                                     final List<CreditAmountVO> updList,
                                                     final List<CreditAmountVO> addList,
                                                     final LimitLevelVO vo, final String[] custIds) {
    for (String custId : custIds) {
      if (map.containsKey(custId)) {
        CreditAmountVO origAmountVO = map.get(custId);
        // The clone is written back with only currency, limit and level id changed, keeping the
        // stored dimensions and dates.
        CreditAmountVO chgAmountVO = (CreditAmountVO)origAmountVO.clone();
        chgAmountVO.setCcurrencyid(vo.getCcurrencyid());
        chgAmountVO.setNlimitmny(vo.getNlimitmny());
        chgAmountVO.setClimitlevelid(vo.getCcreditlevelid()); 
        updList.add(chgAmountVO);
      } else {
        // 原信用没有 执行添加
        CreditAmountVO addAmountVO = createInsertVO(custId, vo);
        addList.add(addAmountVO);
      }
    }
  } 

  private void insertCreditAmount(final List<CreditAmountVO> addList) {
    if (addList.size() > 0) {
      CreditAmountVO[] addVOs = new CreditAmountVO[addList.size()];
      addVOs = addList.toArray(addVOs);
      VOInsert<CreditAmountVO> insert = new VOInsert<CreditAmountVO>();
      insert.insert(addVOs);
    }
  }

  private void maintainCreditAmount(final CreditAmountVO[] amountVOs, final LimitLevelVO vo,
                                    final String[] custIds) {
    Map<String, CreditAmountVO> map = new HashMap<String, CreditAmountVO>();
    if (null != amountVOs && amountVOs.length > 0) {
      for (CreditAmountVO amountVO : amountVOs) {
        // Keyed by customer id; if the query returns several records for one customer, only the
        // last one is kept and updated.
        String key = amountVO.getCcustomerid();
        map.put(key, amountVO);
      }
    }
    List<CreditAmountVO> updList = new ArrayList<CreditAmountVO>();
    List<CreditAmountVO> addList = new ArrayList<CreditAmountVO>();
    getCreditAmountListForInsertUpdate(map, updList, addList, vo, custIds);
    // The permission check comes before the writes, so a forbidden change leaves the database
    // untouched.
    checkCanBeEdit(updList, addList, vo);
    updateCreditAmount(updList);
    insertCreditAmount(addList);
    UniqueCheckRule uniqueCheck = new UniqueCheckRule();
    uniqueCheck.checkUnique(vo.getPk_org());
  }

  /**
   * 查询所有的隶属于信用等级的客户
   *
   * @param vo
   * @return
   */
  private String[] queryAllCust(final LimitLevelVO vo) {
    String pk_org = vo.getPk_org();
    String creditlevel = vo.getCcreditlevelid();
    ICustomerPubService service = NCLocator.getInstance().lookup(
        ICustomerPubService.class);
    String[] custIds = null;
    try {
      custIds = service
          .queryAssignToCreditCustIDs(creditlevel, pk_org);
    } catch (BusinessException e) {
      ExceptionUtils.wrappException(e);
    }
    return custIds;
  }


  private void synCreditAmount(final LimitLevelVO[] vos) throws BusinessException {
    checkPara(vos);
    // 遍历每个额度类型
    for (LimitLevelVO vo : vos) {
      // 获取到该组织下所有信用等级的客户
      String[] custIds = queryAllCust(vo);
      // A level with no assigned customers is skipped without locking or querying amounts.
      if(custIds==null || custIds.length == 0){
    	  continue;
      }
      ICustomerPubService service = NCLocator.getInstance().lookup(ICustomerPubService.class);
      // custMap gives each customer's root customer for credit control. Only customers that are
      // their own root are kept: for example, ids A and B with A->A and B->A keep only A.
      Map<String, String> custMap = service.queryRootCustomerByCtrlType(custIds, vo.getPk_org(), ICustomerPubService.CTRLTYPE_CREDIT);
      // The set also drops duplicate ids before they reach maintainCreditAmount.
      Set<String> custSet = new HashSet<String>();
      for(String s : custIds){
        if(null!=custMap.get(s) && s.equals(custMap.get(s))){
          custSet.add(s);
        }
      }
      // 取出所有相应的信用额度数据
      CreditAmountVO[] amountVOs = getCreditAmount(vo);
      // 维护信用额度数据：主子表
      maintainCreditAmount(amountVOs, vo, custSet.toArray(new String[0]));
    }
  }

  /**
   * 更新信用额度数据
   *
   * @param updList
   */
  private void updateCreditAmount(final List<CreditAmountVO> updList) {
    if (updList.size() > 0) {
      CreditAmountVO[] updVOs = new CreditAmountVO[updList.size()];
      updVOs = updList.toArray(updVOs);
      // Only these three columns are written; the dates, dimensions and audit fields of existing
      // records stay as stored.
      String[] items = new String[] { "ccurrencyid", "nlimitmny",
          "climitlevelid" };
      VOUpdate<CreditAmountVO> update = new VOUpdate<CreditAmountVO>();
      update.update(updVOs, items);
    }
  }

}
