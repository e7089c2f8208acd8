/*
 * Checks bill items against customer credit limits and returns a message for every credit amount
 * whose occupation has reached or passed its limit. creditCheck drives the path. Items are
 * filtered and copied once per credit accounting organization mapped from their finance
 * organization. They are copied again per matching limit type, filtered by each type's control
 * settings and by root customer, then grouped by credit-amount dimension. For each group, matching
 * credit amounts are fetched, their stored occupation is totalled (optionally with the group's own
 * amount) and compared with the limit. The limit-type map keyed by organization plus type id is
 * filled during matching and read by every later step, while the constructor flags steer filtering
 * and whether the bill's own amount counts.
 */
package nc.pubimpl.credit.creditcheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import nc.bs.credit.creditcheck.CreditCheckUtils;
import nc.bs.credit.engrossmaintain.m30.util.CalculateOrderMny;
import nc.bs.credit.engrossmaintain.m30.util.SaleOrderQuery;
import nc.bs.credit.engrossmaintain.m4331.util.CalculateNMnyForM4331;
import nc.bs.credit.engrossmaintain.m4331.util.DelivBillQuery;
import nc.bs.credit.pub.CreditCommonUtil;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.data.vo.VOQuery;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.itf.scmpub.reference.uap.bd.customer.CustomerPubService;
import nc.itf.scmpub.reference.uap.org.GroupQryService;
import nc.pubimpl.credit.creditamount.MatchCreditMnyImpl;
import nc.pubimpl.credit.engrossmaintain.QueryAccountMnyImpl;
import nc.pubimpl.credit.limittype.LimitTypePubManageImpl;
import nc.pubitf.credit.creditamount.MatchCreditMnyPara;
import nc.vo.bd.cust.creditctl.CustCreditCtlVO;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.creditcheck.entity.CreditCheckMessage;
import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.credit.engrossmaintain.entity.AccountMnyVO;
import nc.vo.credit.limittype.entity.LimitTypeHVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.limittype.enumeration.FcontrolTypeFlag;
import nc.vo.credit.limittype.enumeration.FcreditcustomerFlag;
import nc.vo.credit.limittype.enumeration.FvoccupiedFlag;
import nc.vo.credit.limittype.pub.MatchLimitTypePara;
import nc.vo.credit.pub.ExamItemVO;
import nc.vo.credit.pub.SoDelivBillViewVO;
import nc.vo.credit.pub.SoSaleOrderViewVO;
import nc.vo.credit.pub.env.SessionVariableEnum;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.MapList;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.scmpub.res.billtype.SOBillType;
import nc.vo.scmpub.util.CollectionUtils;
import nc.vo.so.m30.entity.SaleOrderBVO;
import nc.vo.so.m30.entity.SaleOrderVO;
import nc.vo.so.m4331.entity.DeliveryVO;

/**
 * 信用额度管控类
 */
public class CreditCheckCore {

  /**
   * When true, and the limit type records occupation at order approval, the current bill's amount
   * is added to the stored occupation before it is compared with the limit.
   */
  private boolean isAddSelf;

  /**
   * When true, limit types marked no-control are not skipped: filterByLimitType rewrites their
   * control flag instead, and the bill's amount is always added to the occupation.
   */
  private boolean ignoreNoControl = false;

  /**
   * Picks the hint control flag when ignoreNoControl rewrites a limit type, and together with
   * ignoreNoControl keeps items even when their type has credit checking off.
   */
  private boolean isOrder;

  /**
   * Has the same effect as isOrder for delivery bills; only the five-argument constructor sets it,
   * every other constructor leaves it false.
   */
  private boolean isDelivery;

  /**
   * Leaves ignoreNoControl, isOrder and isDelivery false, so no-control limit types are skipped
   * and the bill's amount is added only under the isAddSelf plus order-approval rule.
   */
  public CreditCheckCore(boolean isAddSelf) {
    super();
    this.isAddSelf = isAddSelf;
  }

  /**
   * 
   * @param isAddSelf:是否把本单金额计入占用
   * @param ignoreNoControl:是否忽略不控制的额度类型
   * @param isOrder:是否是销售订单
   */
  public CreditCheckCore(boolean isAddSelf, boolean ignoreNoControl, boolean isOrder) {
    super();
    this.isAddSelf = isAddSelf;
    this.ignoreNoControl = ignoreNoControl;
    this.isOrder = isOrder;
  }

  /**
   * 
   * @param isAddSelf:是否把本单金额计入占用
   * @param ignoreNoControl:是否忽略不控制的额度类型
   * @param isOrder:是否是销售订单
   * @param vo:未使用
   */
  public CreditCheckCore(boolean isAddSelf, boolean ignoreNoControl, boolean isOrder, AggregatedValueObject vo) {
    // isDelivery stays false, so behaviour equals the three-argument constructor.
    super();
    this.isAddSelf = isAddSelf;
    this.ignoreNoControl = ignoreNoControl;
    this.isOrder = isOrder;
  }

  /**
   * The only constructor that sets isDelivery; the bill object is not stored.
   */
  public CreditCheckCore(boolean isAddSelf, boolean ignoreNoControl, boolean isOrder, AggregatedValueObject vo,
      boolean isdelivery) {
    super();
    this.isAddSelf = isAddSelf;
    this.ignoreNoControl = ignoreNoControl;
    this.isOrder = isOrder;
    this.isDelivery = isdelivery;
  }

  /**
   * 信用检查
   * 
   * @param examvofrombill
   * @return
   * @throws BusinessException
   */
  public List<CreditCheckMessage> creditCheck(ExamItemVO[] examvofrombill) throws BusinessException {
    // 返回项
    List<CreditCheckMessage> msgList = new ArrayList<CreditCheckMessage>();
    // 额度类型主键+组织主键 = vo
    Map<String, LimitTypeHVO> mapOfLimitType = new HashMap<String, LimitTypeHVO>();

    // 单据拆分
    Map<String, List<ExamItemVO>> groupDimensionVO = this.dealDimensionVO(examvofrombill, mapOfLimitType);

    // mapOfLimitType is filled by dealDimensionVO as a side effect; if no item survived the split
    // or no limit type matched, an empty list is returned before any credit amount is queried.
    if ((groupDimensionVO.size() == 0) || (mapOfLimitType.size() == 0)) {
      return msgList;
    }

    // 按授信核算组织检查
    this.checkByCregion(groupDimensionVO, mapOfLimitType, msgList);

    // One message per credit amount at or over its limit; an empty list means no limit was
    // reached.
    return msgList;
  }

  /**
   * 检查每一个授信金额
   * 
   * @param listOfNeedCheck
   * @param mapOfLimitType
   * @param msgList
   * @param ccurrencyid
   * @throws BusinessException
   */
  private void checkByCreditAmount(List<ExamItemVO> listOfNeedCheck, Map<String, LimitTypeHVO> mapOfLimitType,
      List<CreditCheckMessage> msgList, String ccurrencyid) throws BusinessException {

    // 按授信金额匹配维度
    Map<String, List<ExamItemVO>> map = this.groupByCreditAmountDimension(listOfNeedCheck);

    // 主组织对应的汇率方案
    Map<String, String> m_exratescheme = new HashMap<String, String>();

    // Both caches live only for this credit organization's pass: exchange-rate schemes keyed by
    // credit organization and customer credit-control records keyed by customer id, so repeated
    // groups avoid repeated queries.
    Map<String, CustCreditCtlVO[]> m_cust_freeCheck = new HashMap<String, CustCreditCtlVO[]>();
    // Each entry is one credit-amount dimension, so each group is matched to its own credit
    // amounts and checked on its own.
    for (Entry<String, List<ExamItemVO>> entry : map.entrySet()) {
      List<ExamItemVO> list = entry.getValue();
      // 检查每组维度的授信金额
      this.checkEveryCreditAmount(list, mapOfLimitType, msgList, m_exratescheme, ccurrencyid, m_cust_freeCheck);
    }
  }

  /**
   * 按授信核算组织检查
   * 
   * @param examVOGroupByCregion
   * @param mapOfLimitType
   * @param msgList
   * @throws BusinessException
   */
  private void checkByCregion(Map<String, List<ExamItemVO>> examVOGroupByCregion,
      Map<String, LimitTypeHVO> mapOfLimitType, List<CreditCheckMessage> msgList) throws BusinessException {

    // The group currency is read once per check and used only for the zero-limit placeholder
    // amounts built by getCreditAmount.
    String ccurrencyid = GroupQryService.queryGroupCurrency(BSContext.getInstance().getGroupID());

    for (Entry<String, List<ExamItemVO>> entry : examVOGroupByCregion.entrySet()) {
      List<ExamItemVO> listOfExamVO = entry.getValue();
      String cregionOrg = entry.getKey();

      // 按授信类型管控要求过滤
      List<ExamItemVO> listOfNeedCheck = this.filterByLimitType(mapOfLimitType, listOfExamVO);

      // Skipping here avoids a root-customer query for an organization whose items were all
      // removed by control settings.
      if (listOfNeedCheck.size() == 0) {
        continue;
      }

      // 匹配根客户
      Map<String, String> mapOfCust = this.matchRootCust(cregionOrg, listOfNeedCheck);

      // An empty map, meaning no item carries a customer, leaves the items unchanged; otherwise
      // items are rewritten to root customers and those without a root are dropped.
      if ((mapOfCust != null) && (mapOfCust.size() > 0)) {
        listOfNeedCheck = this.filterNeedCheckByCust(listOfNeedCheck, mapOfCust);
      }

      // Root-customer filtering can remove every item, for example when no customer has a root
      // under this credit organization.
      if (listOfNeedCheck.size() == 0) {
        continue;
      }

      this.checkByCreditAmount(listOfNeedCheck, mapOfLimitType, msgList, ccurrencyid);
    }
  }

  /**
   * 比较每一个授信金额
   * 
   * @param list
   * @param mapOfLimitType
   * @param msgList
   * @throws BusinessException
   */
  private void checkEveryCreditAmount(List<ExamItemVO> list, Map<String, LimitTypeHVO> mapOfLimitType,
      List<CreditCheckMessage> msgList, Map<String, String> m_exratescheme, String ccurrencyid,
      Map<String, CustCreditCtlVO[]> m_cust_freeCheck) throws BusinessException {

    // 取第一个
    ExamItemVO dimensionVO = list.get(0);
    // All items in the list share the dimension key built by groupByCreditAmountDimension, so the
    // first item stands for the whole group; its limit type head is found with the
    // organization-plus-type key.
    String key = dimensionVO.getCreditorg() + dimensionVO.getClimittypeid();
    LimitTypeHVO hvo = mapOfLimitType.get(key);

    // 按维度匹配授信金额
    List<CreditAmountVO> amountList = this.getCreditAmount(dimensionVO, hvo, ccurrencyid);
    // 是否信用免检
    boolean isFreeOfCheck = isCustFreeOfCheck(amountList, hvo.getPk_org(), m_cust_freeCheck);

    // 查询授信金额对应的占用
    QueryAccountMnyImpl service = new QueryAccountMnyImpl();
    // The result is keyed by position in amountList, so ml.get(i) in the loop returns the
    // occupation rows of the i-th credit amount; amountList must keep its order between this query
    // and the loop.
    MapList<Integer, AccountMnyVO> ml = service.queryAccountMnys(amountList.toArray(new CreditAmountVO[0]));

    String pk_exratescheme;
    // The scheme is cached per credit organization in the map passed from checkByCreditAmount, so
    // it is queried at most once per organization in a pass.
    if (null != m_exratescheme.get(dimensionVO.getCreditorg())) {
      pk_exratescheme = m_exratescheme.get(dimensionVO.getCreditorg());
    }
    else {
      pk_exratescheme = CreditCommonUtil.getExratescheme(dimensionVO.getCreditorg());
      m_exratescheme.put(dimensionVO.getCreditorg(), pk_exratescheme);
    }

    CreditCheckUtils utils = new CreditCheckUtils();

    for (int i = 0; i < amountList.size(); i++) {
      CreditAmountVO amountVO = amountList.get(i);
      // 信用免检客户的授信金额不检查
      if ((isFreeOfCheck) && (!PubAppTool.isNull(amountVO.getCcustomerid()))) {
        // For a check-free customer only amounts tied to a customer are skipped; amounts without a
        // customer are still checked.
        continue;
      }

      // A credit amount with no stored occupation rows leaves queryDatas null when passed to
      // addAccountMny.
      List<AccountMnyVO> l_avo = ml.get(i);
      AccountMnyVO[] queryDatas = null;
      if (null != l_avo) {
        queryDatas = l_avo.toArray(new AccountMnyVO[0]);
      }
      // 包含历史表信息+当前信息
      AccountMnyVO accountMnyVO = utils.addAccountMny(queryDatas, amountVO, pk_exratescheme);

      // 当前财务信息动态计算累计占用额度
      UFDouble currentEngrossMny = utils.calculateEngrossMny(accountMnyVO);

      // The bill's own items are totalled through the same helper and exchange-rate scheme, so the
      // stored and the bill amounts are comparable.
      AccountMnyVO billAccountMnyVO = utils.addAccountMny(list, amountVO, pk_exratescheme);
      UFDouble billEngrossMny = utils.calculateEngrossMny(billAccountMnyVO);

      // Because && binds before ||, the bill's amount is added when isAddSelf holds and the type
      // occupies at order approval, or whenever ignoreNoControl is set. Example: stored 80 and
      // bill 30 give 110 to compare with the limit; otherwise 80 is compared.
      if ((this.isAddSelf) && (FvoccupiedFlag.ORDERAUDIT.equalsValue(hvo.getFvoccupiedflag())) || this.ignoreNoControl) {
        currentEngrossMny = MathTool.add(billEngrossMny, currentEngrossMny);
      }

      // billEngrossMny is passed too so dealRetMessage can suppress the message when the bill
      // itself lowers occupation.
      this.dealRetMessage(currentEngrossMny, amountVO, hvo, msgList, billEngrossMny);
    }
  }

  /**
   * 每个组织下维度+额度类型
   * 
   * @param mapListOfLimittype
   * @param listOfExamVO
   * @return
   */
  private List<ExamItemVO> constructByLimitType2(Map<String, List<LimitTypeVO>> mapListOfLimittype,
      List<ExamItemVO> listOfExamVO) {
    List<ExamItemVO> listOfNeedCheck = new ArrayList<ExamItemVO>();

    for (ExamItemVO examVO : listOfExamVO) {
      // Uses the same product line, transaction type and channel concatenation that
      // getLimitTypePara used to build match parameters, so each item finds the limit types
      // matched for its combination.
      String key = examVO.getCprodlineid() + examVO.getVtrantypecode() + examVO.getCchanneltypeid();

      List<LimitTypeVO> listOfLimitType = mapListOfLimittype.get(key);

      // Items matching no limit type are dropped and never checked.
      if ((null == listOfLimitType) || (listOfLimitType.size() == 0)) {
        continue;
      }

      for (LimitTypeVO vo : listOfLimitType) {
        // One clone per matched limit type, so an item matching two types is checked twice, once
        // under each type id; the original item is not changed.
        ExamItemVO checkVO = (ExamItemVO) examVO.clone();
        checkVO.setClimittypeid(vo.getHead().getClimittypeid());
        listOfNeedCheck.add(checkVO);
      }
    }

    return listOfNeedCheck;
  }

  /**
   * 
   * @param examitemvos
   * @param mapOfLimitType
   * @return
   * @throws BusinessException
   */
  private Map<String, List<ExamItemVO>> dealDimensionVO(ExamItemVO[] examitemvos,
      Map<String, LimitTypeHVO> mapOfLimitType) throws BusinessException {

    // 组织(授信核算) = vo
    Map<String, List<ExamItemVO>> groupDimensionVO = new HashMap<String, List<ExamItemVO>>();
    // 按授信核算组织拆分
    this.groupDimensionVOFromQuery(groupDimensionVO, examitemvos);
    // 匹配额度类型
    groupDimensionVO = this.matchLimitType(groupDimensionVO, mapOfLimitType);

    // The returned map is keyed by credit organization and holds only items that matched at least
    // one limit type.
    return groupDimensionVO;
  }

  /**
   * 信用检查返回信息
   * 
   * @param newEngrossMny
   * @param amountVO
   * @param msgList
   */
  private void dealRetMessage(UFDouble newEngrossMny, CreditAmountVO amountVO, LimitTypeHVO hvo,
      List<CreditCheckMessage> msgList, UFDouble billEngrossMny) {

    // Overrun is occupation minus limit: occupation 120 against a limit of 100 gives 20,
    // occupation 90 gives -10.
    UFDouble nbigmny = MathTool.sub(newEngrossMny, amountVO.getNlimitmny());

    // 超额但本单占用为负时不返回信息
    if ((MathTool.compareTo(nbigmny, UFDouble.ZERO_DBL) > 0)
        && (MathTool.compareTo(billEngrossMny, UFDouble.ZERO_DBL) < 0)) {
      // Over the limit while the bill's own occupation is negative, for example a bill that lowers
      // usage, no message is produced.
      return;
    }

    // Zero counts too: occupation exactly equal to the limit still produces a message with an
    // overrun of 0.
    if (MathTool.compareTo(nbigmny, UFDouble.ZERO_DBL) >= 0) {
      CreditCheckMessage msg = new CreditCheckMessage();
      msg.setPk_org(amountVO.getPk_org());
      msg.setCcurrencyid(amountVO.getCcurrencyid());
      msg.setCcustomerid(amountVO.getCcustomerid());
      msg.setCemployeeid(amountVO.getCemployeeid());
      msg.setClimittypeid(amountVO.getClimittypeid());
      msg.setCsaledeptid(amountVO.getCsaledeptid());
      msg.setCsaleorgid(amountVO.getCsaleorgid());
      // The control flag comes from the limit type head, which filterByLimitType may have
      // rewritten when ignoreNoControl is set.
      msg.setFcontroltypeflag(hvo.getFcreditflag());
      msg.setFvoccupiedflag(hvo.getFvoccupiedflag());
      msg.setNbigmny(nbigmny);
      msg.setNengrossmny(newEngrossMny);
      msg.setNmny(amountVO.getNlimitmny());
      msg.setPk_group(amountVO.getPk_group());

      msgList.add(msg);
    }
  }

  /**
   * @param mapOfLimitType
   * @param listOfExamVO
   * @return
   */
  private List<ExamItemVO> filterByLimitType(Map<String, LimitTypeHVO> mapOfLimitType, List<ExamItemVO> listOfExamVO) {
    List<ExamItemVO> listOfNeedCheck = new ArrayList<ExamItemVO>();

    MapList<String, ExamItemVO> mapList = new MapList<String, ExamItemVO>();

    // The session map holds per-dimension difference amounts under the CreditCheckValue variable;
    // when it is absent, the session step below keeps nothing.
    @SuppressWarnings("unchecked")
    Map<String, UFDouble> sessionMap =
        (Map<String, UFDouble>) BSContext.getInstance().getSession(SessionVariableEnum.CreditCheckValue.getValue());

    for (ExamItemVO examVO : listOfExamVO) {

      // Looked up with the same organization-plus-type key used to fill mapOfLimitType.
      String key = examVO.getCreditorg() + examVO.getClimittypeid();
      LimitTypeHVO limitTypeHVO = mapOfLimitType.get(key);

      // With ignoreNoControl the shared head's control flag is overwritten: hint for orders and
      // deliveries, strict control otherwise. The head is the same object later read by
      // dealRetMessage, so the change shows in every message for that type in this check.
      if (this.ignoreNoControl) {
        if (this.isOrder) {
          limitTypeHVO.setFcreditflag(FcontrolTypeFlag.HINT.toIntValue());
        }
        else if (this.isDelivery) {
          limitTypeHVO.setFcreditflag(FcontrolTypeFlag.HINT.toIntValue());
        }
        else {
          limitTypeHVO.setFcreditflag(FcontrolTypeFlag.STRICTCONTROL.toIntValue());
        }
      }
      else if (FcontrolTypeFlag.NOCONTROL.equalsValue(limitTypeHVO.getFcreditflag())) {
        // Without ignoreNoControl, items under a no-control limit type are dropped here.
        continue;
      }
      // 检查授信金额的额度类型
      if (limitTypeHVO.getBcreditcheck().booleanValue()) {
        // A type with credit checking on keeps the item without looking at the session.
        listOfNeedCheck.add(examVO);
        continue;
      }
      // For orders and deliveries with ignoreNoControl set, items are kept even when the type has
      // credit checking off.
      if (((this.isDelivery) || this.isOrder) && this.ignoreNoControl) {
        listOfNeedCheck.add(examVO);
        continue;
      }

      // 会话中记录的差异金额大于零时也需检查
      String mnykey =
          examVO.getCreditorg() + examVO.getClimittypeid() + examVO.getCcustomerid() + examVO.getCprodlineid()
              + examVO.getVtrantypecode() + examVO.getCsaleorgid() + examVO.getDimensionVO().getCsaledeptid()
              + examVO.getCemployeeid() + examVO.getCchanneltypeid();
      // Otherwise the item is kept only when the session holds a positive amount for its full
      // nine-part dimension key: 50 keeps it, 0 or -20 drops it, and a missing map or key drops
      // it.
      if ((sessionMap != null) && (sessionMap.containsKey(mnykey))) {
        UFDouble mny = sessionMap.get(mnykey);
        if (MathTool.compareTo(mny, UFDouble.ZERO_DBL) > 0) {
          listOfNeedCheck.add(examVO);
        }
      }
    }
    // 补差异部分的数据
    List<ExamItemVO> listAdd = this.getAddExamVO(mapList);
    // Items from getAddExamVO are appended after the filtered items.
    listOfNeedCheck.addAll(listAdd);
    return listOfNeedCheck;
  }

  /**
   * 过滤维度信息
   * 
   * @param examitemvos
   * @return
   */
  private ExamItemVO[] filterDimensionVO(ExamItemVO[] examitemvos) {
    List<ExamItemVO> list = new ArrayList<ExamItemVO>();
    for (ExamItemVO vo : examitemvos) {
      // Items without a finance organization cannot be mapped to a credit organization, so they
      // are dropped.
      if (PubAppTool.isNull(vo.getCfinanceorgid())) {
        continue;
      }
      // Items with none of sale organization, sales department, employee or customer are dropped;
      // any one of the four is enough to keep the item.
      if (PubAppTool.isNull(vo.getCsaleorgid()) && PubAppTool.isNull(vo.getCsaledeptid())
          && PubAppTool.isNull(vo.getCemployeeid()) && PubAppTool.isNull(vo.getCcustomerid())) {
        continue;
      }
      list.add(vo);
    }

    // The result may be empty but is never null.
    return list.toArray(new ExamItemVO[list.size()]);
  }

  /**
   * 过滤根客户
   * 
   * @param listOfExamVO
   * @param mapOfCust
   * @return
   */
  private List<ExamItemVO> filterNeedCheckByCust(List<ExamItemVO> listOfExamVO, Map<String, String> mapOfCust) {
    List<ExamItemVO> listOfNeedCheck = new ArrayList<ExamItemVO>();
    for (ExamItemVO examVO : listOfExamVO) {
      String custId = examVO.getCcustomerid();
      // The item is changed in place: its customer becomes the root customer, so later grouping
      // and credit-amount matching use the root. An item whose customer has no root is dropped.
      if (!PubAppTool.isNull(custId)) {
        String rootCustId = mapOfCust.get(custId);
        if (PubAppTool.isNull(rootCustId)) {
          continue;
        }
        examVO.setCcustomerid(rootCustId);
      }

      String cinCustId = examVO.getCinvoicecustid();
      // The invoice customer follows the same rule; an empty invoice customer is left as it is and
      // does not drop the item.
      if (!PubAppTool.isNull(cinCustId)) {
        String rootCinCustId = mapOfCust.get(cinCustId);
        if (PubAppTool.isNull(rootCinCustId)) {
          continue;
        }
        examVO.setCinvoicecustid(rootCinCustId);
      }

      listOfNeedCheck.add(examVO);
    }

    return listOfNeedCheck;
  }

  /**
   * 取合计金额大于零的补差异数据
   * 
   * @param mapList
   * @return
   */
  private List<ExamItemVO> getAddExamVO(MapList<String, ExamItemVO> mapList) {
    List<ExamItemVO> listAdd = new ArrayList<ExamItemVO>();
    // A whole group is added only when its amounts sum above zero: 30 and -10 total 20 and are
    // added; 10 and -10 total 0 and are not.
    for (Entry<String, List<ExamItemVO>> entry : mapList.entrySet()) {
      List<ExamItemVO> list = entry.getValue();
      UFDouble totalMny = this.getTotalMny(list);
      if (MathTool.compareTo(totalMny, UFDouble.ZERO_DBL) > 0) {
        listAdd.addAll(list);
      }
    }
    return listAdd;
  }

  /**
   * 查询财务组织对应的授信核算组织
   * 
   * @param dimensionVOs
   * @return
   */
  private Map<String, List<String>> getAllControlOrg(ExamItemVO[] dimensionVOs) {
    // One finance organization id per item, duplicates included; the map returned is read by
    // finance organization to get its credit accounting organizations.
    int size = dimensionVOs.length;

    String[] financeorgids = new String[size];

    for (int i = 0; i < size; i++) {
      financeorgids[i] = dimensionVOs[i].getCfinanceorgid();
    }
    return CreditCommonUtil.getCreditOrg(financeorgids);
  }

  /**
   * 按额度类型维度查找授信金额
   * 
   * @param dimensionVO
   * @param hvo
   * @return
   */
  private List<CreditAmountVO> getCreditAmount(ExamItemVO dimensionVO, LimitTypeHVO hvo, String ccurrencyid) {

    Integer ctm = hvo.getCreditcustomer();
    // A null customer setting counts as 0 before it is compared with the invoice-customer flag.
    Integer creditcustomer = ctm == null ? 0 : ctm.intValue();

    String customerid = "";
    // The invoice customer is matched only when the limit type asks for it; any other setting uses
    // the order customer.
    if (FcreditcustomerFlag.INVOICECUSTOMER.equalsValue(creditcustomer)) {
      customerid = dimensionVO.getCinvoicecustid();
    }
    else {
      customerid = dimensionVO.getCcustomerid();
    }

    // The limit type's creditadd setting is passed along with the credit organization, type and
    // five dimension values.
    MatchCreditMnyPara para =
        new MatchCreditMnyPara(dimensionVO.getCreditorg(), dimensionVO.getClimittypeid(), dimensionVO.getCsaleorgid(),
            dimensionVO.getCsaledeptid(), dimensionVO.getCemployeeid(), customerid, hvo.getCreditadd());
    List<CreditAmountVO> retList = null;
    MatchCreditMnyImpl match = new MatchCreditMnyImpl();
    try {
      retList = match.matchCreditMny(para);
    }
    catch (BusinessException e) {
      ExceptionUtils.wrappException(e);
    }
    // 没有适用授信金额且额度类型要求控制时，按零额度检查
    if (((retList == null) || (retList.size() == 0)) && hvo.getBcontrolflag().booleanValue()) {
      // The placeholder has a zero limit, so any positive occupation is over it: occupation 50
      // gives an overrun of 50 and a message. It carries the item's customer id and the group
      // currency.
      retList = new ArrayList<CreditAmountVO>();
      CreditAmountVO amountVO = new CreditAmountVO();
      amountVO.setPk_org(dimensionVO.getCreditorg());
      amountVO.setClimittypeid(dimensionVO.getClimittypeid());
      amountVO.setCcustomerid(dimensionVO.getCcustomerid());
      amountVO.setCcurrencyid(ccurrencyid);
      amountVO.setNlimitmny(UFDouble.ZERO_DBL);
      retList.add(amountVO);
    }

    // With no match and the control flag off, the list returned is exactly what matchCreditMny
    // gave.
    return retList;
  }

  /**
   * 查找额度类型
   * 
   * @param list
   * @param listOfExamVO
   * @return
   */
  private Map<String, List<LimitTypeVO>> getLimittypeByDimension(List<LimitTypeVO> list,
      List<ExamItemVO> listOfExamVO) {
    // Candidate types of one credit organization are narrowed to those fitting the items' product
    // line, transaction type and channel combinations.
    MatchLimitTypePara[] paras = this.getLimitTypePara(listOfExamVO);
    LimitTypePubManageImpl impl = new LimitTypePubManageImpl();
    Map<String, List<LimitTypeVO>> maplist = null;
    try {
      maplist = impl.getMatchLimitType(list.toArray(new LimitTypeVO[0]), paras);
    }
    catch (Exception e) {
      ExceptionUtils.wrappException(e);
    }
    return maplist;
  }

  /**
   * @param list
   * @return
   */
  private MatchLimitTypePara[] getLimitTypePara(List<ExamItemVO> list) {
    int length = list.size();
    Set<String> keyset = new HashSet<String>();
    List<MatchLimitTypePara> paralist = new ArrayList<MatchLimitTypePara>();
    for (int i = 0; i < length; i++) {
      ExamItemVO examVO = list.get(i);
      String key = examVO.getCprodlineid() + examVO.getVtrantypecode() + examVO.getCchanneltypeid();
      // Duplicate combinations give one parameter: three items sharing product line, transaction
      // type and channel yield a single entry.
      if (!keyset.contains(key)) {
        keyset.add(key);
        MatchLimitTypePara para =
            new MatchLimitTypePara(examVO.getCprodlineid(), examVO.getVtrantypecode(), examVO.getCchanneltypeid());
        paralist.add(para);
      }
    }
    MatchLimitTypePara[] paras;
    // An empty list gives a zero-length array, never null.
    if (paralist.size() == 0) {
      paras = new MatchLimitTypePara[0];
    }
    else {
      paras = paralist.toArray(new MatchLimitTypePara[paralist.size()]);
    }
    return paras;
  }

  /**
   * 补差异信息总金额
   * 
   * @param list
   * @return
   */
  private UFDouble getTotalMny(List<ExamItemVO> list) {
    UFDouble totalMny = UFDouble.ZERO_DBL;
    for (ExamItemVO item : list) {
      // Starts from zero; negative item amounts lower the total.
      totalMny = MathTool.add(totalMny, item.getNmny());
    }
    return totalMny;
  }

  /**
   * 按授信金额维度拆分
   * 
   * @param listOfNeedCheck
   * @return
   */
  private Map<String, List<ExamItemVO>> groupByCreditAmountDimension(List<ExamItemVO> listOfNeedCheck) {
    Map<String, List<ExamItemVO>> map = new HashMap<String, List<ExamItemVO>>();

    for (ExamItemVO dimensionVO : listOfNeedCheck) {
      // The key joins credit organization, limit type, sale organization, department, employee and
      // customer; items equal on all six share one group, in their original order.
      String key =
          dimensionVO.getCreditorg() + dimensionVO.getClimittypeid() + dimensionVO.getCsaleorgid()
              + dimensionVO.getCsaledeptid() + dimensionVO.getCemployeeid() + dimensionVO.getCcustomerid();

      List<ExamItemVO> list = map.get(key);
      if (null == list) {
        list = new ArrayList<ExamItemVO>();
        map.put(key, list);
      }
      list.add(dimensionVO);
    }
    return map;
  }

  /**
   * 过滤维度属性
   * 
   * @param groupDimensionVO
   * @param examitemvos
   */
  private void groupDimensionVOFromQuery(Map<String, List<ExamItemVO>> groupDimensionVO, ExamItemVO[] examitemvos) {

    // Items without a finance organization or without any dimension are removed first.
    ExamItemVO[] dimensionVOs = this.filterDimensionVO(examitemvos);
    if ((null == dimensionVOs) || (dimensionVOs.length == 0)) {
      return;
    }

    // 根据财务组织查询控制组织
    Map<String, List<String>> mapByFinanceOrgId = this.getAllControlOrg(dimensionVOs);

    for (ExamItemVO dimensionVO : dimensionVOs) {
      String financeorgid = dimensionVO.getCfinanceorgid();

      List<String> listOfCregion = mapByFinanceOrgId.get(financeorgid);

      // Items whose finance organization maps to no credit accounting organization are dropped.
      if ((null == listOfCregion) || (listOfCregion.size() == 0)) {
        continue;
      }

      for (String cregion : listOfCregion) {
        // Each item is cloned once per credit organization: a finance organization mapped to two
        // credit organizations yields two copies, each with its own creditorg, and the original
        // stays unchanged.
        ExamItemVO newDimensionVO = (ExamItemVO) dimensionVO.clone();
        newDimensionVO.setCreditorg(cregion);

        // 按授信核算分组
        List<ExamItemVO> list = groupDimensionVO.get(cregion);
        if (null == list) {
          list = new ArrayList<ExamItemVO>();
          groupDimensionVO.put(cregion, list);
        }
        list.add(newDimensionVO);
      }
    }
  }

  /**
   * Decides check-free status from the first credit amount that has a customer; customers on later
   * amounts are not looked at. The customer's credit-control record is read under the given
   * organization and cached per customer id.
   */
  private boolean isCustFreeOfCheck(List<CreditAmountVO> amountList, String pkOrg,
      Map<String, CustCreditCtlVO[]> m_cust_freeCheck) {
    String custId = null;
    for (CreditAmountVO amount : amountList) {
      custId = amount.getCcustomerid();
      if (!PubAppTool.isNull(custId)) {
        break;
      }
    }

    if (PubAppTool.isNull(custId)) {
      return false;
    }

    // 走缓存
    CustCreditCtlVO[] creditCtlVOs = null;
    // Only the free-of-check flag and the customer key are requested, and the array is stored in
    // the cache as returned.
    if (null == m_cust_freeCheck.get(custId)) {
      creditCtlVOs =
          CustomerPubService.getCustCreditCtlVO(new String[] {custId}, pkOrg, new String[] {"freeofcremnycheck",
              "pk_customer"});
      m_cust_freeCheck.put(custId, creditCtlVOs);
    }
    else {
      creditCtlVOs = m_cust_freeCheck.get(custId);
    }

    // No record, an empty array or a null first element all mean the customer is checked normally.
    if ((null == creditCtlVOs) || (creditCtlVOs.length == 0) || (null == creditCtlVOs[0])) {
      return false;
    }

    // A null flag is treated as not check-free.
    if (null == creditCtlVOs[0].getFreeofcremnycheck()) {
      return false;
    }

    return creditCtlVOs[0].getFreeofcremnycheck().booleanValue();
  }

  /**
   * 维度匹配额度类型，维度分组
   * 
   * @param groupDimensionVO
   * @return
   * @throws BusinessException
   */
  private Map<String, List<ExamItemVO>> matchLimitType(Map<String, List<ExamItemVO>> groupDimensionVO,
      Map<String, LimitTypeHVO> mapOfLimitType) throws BusinessException {
    Map<String, List<ExamItemVO>> needExamVOGroupByCregion = new HashMap<String, List<ExamItemVO>>();

    LimitTypePubManageImpl ltPub = new LimitTypePubManageImpl();
    Map<String, List<LimitTypeVO>> org_vos = new HashMap<String, List<LimitTypeVO>>();
    Set<String> orgSet = groupDimensionVO.keySet();
    // Limit types for all credit organizations are loaded in one call, then narrowed per
    // organization below.
    org_vos = ltPub.getLimitTypeByOrg(orgSet.toArray(new String[] {}));

    for (Entry<String, List<ExamItemVO>> entry : groupDimensionVO.entrySet()) {

      List<ExamItemVO> listOfExamVO = entry.getValue();
      String cregionOrg = entry.getKey();

      List<LimitTypeVO> l_lt = null;
      if (org_vos != null) {
        l_lt = org_vos.get(cregionOrg);
      }

      // Organizations without limit types are left out of the result, so their items are never
      // checked.
      if ((null == l_lt) || (l_lt.size() == 0)) {
        continue;
      }

      // 维度匹配
      Map<String, List<LimitTypeVO>> mapListOfLimittype = this.getLimittypeByDimension(l_lt, listOfExamVO);

      if (mapListOfLimittype.size() == 0) {
        continue;
      }

      // Heads are registered in mapOfLimitType before the items are copied per type, so later
      // steps can look each type up.
      this.setLimitTypeToMap(mapListOfLimittype, mapOfLimitType);

      List<ExamItemVO> listOfNeedCheck = this.constructByLimitType2(mapListOfLimittype, listOfExamVO);

      if (listOfNeedCheck.size() == 0) {
        continue;
      }
      // Only organizations with at least one item left appear in the result.
      needExamVOGroupByCregion.put(cregionOrg, listOfNeedCheck);
    }

    return needExamVOGroupByCregion;
  }

  /**
   * 匹配根客户
   * 
   * @param cregionOrg
   * @param listOfExamVO
   * @return
   */
  private Map<String, String> matchRootCust(String cregionOrg, List<ExamItemVO> listOfExamVO) {

    Map<String, String> mapOfCust = new HashMap<String, String>();

    Set<String> custSet = new HashSet<String>();
    // Both the order customer and the invoice customer are collected, each id once.
    for (ExamItemVO examVO : listOfExamVO) {
      String custId = examVO.getCcustomerid();
      String cinCustId = examVO.getCinvoicecustid();

      if (!PubAppTool.isNull(custId)) {
        custSet.add(custId);
      }
      if (!PubAppTool.isNull(cinCustId)) {
        custSet.add(cinCustId);
      }
    }

    int len = custSet.size();

    // No customer on any item gives an empty map, which makes checkByCregion skip root-customer
    // filtering.
    if (len <= 0) {
      return mapOfCust;
    }

    String[] custIds = new String[len];
    custIds = custSet.toArray(custIds);

    // Root customers are resolved under this credit organization; the map is read by customer id
    // to get its root.
    mapOfCust = CustomerPubService.queryRootCustomerByCreditType(custIds, cregionOrg);
    return mapOfCust;
  }

  /**
   * 补档案信息到额度类型的map
   * 
   * @param mapListOfLimittype
   * @param mapOfLimitType
   */
  private void setLimitTypeToMap(Map<String, List<LimitTypeVO>> mapListOfLimittype,
      Map<String, LimitTypeHVO> mapOfLimitType) {
    for (Entry<String, List<LimitTypeVO>> entry : mapListOfLimittype.entrySet()) {
      List<LimitTypeVO> list = entry.getValue();
      for (LimitTypeVO vo : list) {
        // The key joins the head's organization and the type's primary key; when the same type
        // appears under several combinations, the first head stored is kept.
        String key = vo.getHead().getPk_org() + vo.getPrimaryKey();
        if (mapOfLimitType.containsKey(key)) {
          continue;
        }
        mapOfLimitType.put(key, vo.getHead());
      }
    }
  }

  /**
   * Builds occupation rows for a whole sale order under one limit type: one row per order line
   * with a non-zero amount, with receivable, estimated, unverified and subtracted amounts set to
   * zero.
   */
  private AccountMnyPVO[] getBegingOrEndvos(SaleOrderVO orderVO, LimitTypeHVO hvo) {
    SoSaleOrderViewVO[] views = new SoSaleOrderViewVO[orderVO.getChildrenVO().length];
    SaleOrderQuery query = new SaleOrderQuery();
    // 根据销售订单的子表和表头生成一个SoSaleOrderViewVO
    for (int i = 0; i < orderVO.getChildrenVO().length; i++) {
      // Head attributes are copied first and line attributes second, so a line value overwrites a
      // head value of the same name.
      SoSaleOrderViewVO viewvo = new SoSaleOrderViewVO();
      for (int m = 0; m < orderVO.getParentVO().getAttributeNames().length; m++) {
        String key = orderVO.getParentVO().getAttributeNames()[m];
        viewvo.setAttributeValue(key, orderVO.getParentVO().getAttributeValue(key));
      }
      for (int n = 0; n < orderVO.getChildrenVO()[i].getAttributeNames().length; n++) {
        String key = orderVO.getChildrenVO()[i].getAttributeNames()[n];
        viewvo.setAttributeValue(key, orderVO.getChildrenVO()[i].getAttributeValue(key));
      }
      views[i] = viewvo;
    }

    if ((null == views) || (views.length == 0)) {
      return new AccountMnyPVO[0];
    }
    // The lines' sale organizations are mapped to credit organizations; when none maps, an empty
    // array is returned and no amount is calculated.
    String[] pk_orgs = query.getSaleOrg(views);
    Map<String, List<String>> map = CreditCommonUtil.getCreditOrg(pk_orgs);
    if (map.size() == 0) {
      return new AccountMnyPVO[0];
    }
    CalculateOrderMny calculate = new CalculateOrderMny(true);
    ArrayList<AccountMnyPVO> pvoList = new ArrayList<AccountMnyPVO>();
    for (int i = 0; i < views.length; i++) {
      SoSaleOrderViewVO view = views[i];
      AccountMnyPVO pvo = new AccountMnyPVO();
      String key = view.getCprodlineid() + view.getVtrantypecode() + view.getCchanneltypeid();
      // A null limit type head makes the method return null rather than an empty array, but only
      // once there is at least one line and a credit organization.
      if (null == hvo) {
        return null;
      }
      UFDouble mny = calculate.getOrderMny(view, hvo);
      // Lines whose calculated amount is zero produce no row.
      if (MathTool.equals(mny, UFDouble.ZERO_DBL)) {
        continue;
      }
      String limittypeid = hvo.getClimittypeid();
      String accoutkey =
          hvo.getPk_org() + limittypeid + key + view.getPk_org() + view.getCdeptid() + view.getCemployeeid()
              + view.getCcustomerid() + view.getCorigcurrencyid() + view.getCsaleorderid();
      pvo.setPk_org(hvo.getPk_org());
      pvo.setClimittypeid(limittypeid);
      pvo.setCprodlineid(view.getCprodlineid());
      pvo.setVtrantypecode(view.getVtrantypecode());
      pvo.setCchanneltypeid(view.getCchanneltypeid());
      // The view's organization is stored as the row's sale organization.
      pvo.setCsaleorgid(view.getPk_org());
      pvo.setCdeptid(view.getCdeptid());
      pvo.setCemployeeid(view.getCemployeeid());
      pvo.setCcustomerid(view.getCcustomerid());
      pvo.setCorigcurrencyid(view.getCorigcurrencyid());
      pvo.setPk_group(BSContext.getInstance().getGroupID());
      pvo.setCbillid(view.getCsaleorderid());
      pvo.setVbillType(SOBillType.Order.getCode());
      pvo.setNmny(mny);
      pvo.setNarmny(UFDouble.ZERO_DBL);
      pvo.setNestarmny(UFDouble.ZERO_DBL);
      pvo.setNnoverifymny(UFDouble.ZERO_DBL);
      pvo.setNsubmny(UFDouble.ZERO_DBL);
      pvoList.add(pvo);
    }
    return CollectionUtils.listToArray(pvoList);
  }

  /**
   * Same construction as for sale orders, applied to a delivery bill: settlement organizations
   * drive the credit organization lookup, rows carry the delivery id and bill date, and a null
   * head also returns null.
   */
  private AccountMnyPVO[] get4331BegingOrEndvos(DeliveryVO deliveryVO, LimitTypeHVO hvo) {
    SoDelivBillViewVO[] views = new SoDelivBillViewVO[deliveryVO.getChildrenVO().length];
    DelivBillQuery query = new DelivBillQuery();
    // 根据发货单的子表和表头生成一个SoDelivBillViewVO
    for (int i = 0; i < deliveryVO.getChildrenVO().length; i++) {
      SoDelivBillViewVO viewvo = new SoDelivBillViewVO();
      for (int m = 0; m < deliveryVO.getParentVO().getAttributeNames().length; m++) {
        String key = deliveryVO.getParentVO().getAttributeNames()[m];
        viewvo.setAttributeValue(key, deliveryVO.getParentVO().getAttributeValue(key));
      }
      for (int n = 0; n < deliveryVO.getChildrenVO()[i].getAttributeNames().length; n++) {
        String key = deliveryVO.getChildrenVO()[i].getAttributeNames()[n];
        viewvo.setAttributeValue(key, deliveryVO.getChildrenVO()[i].getAttributeValue(key));
      }
      views[i] = viewvo;
    }

    if ((null == views) || (views.length == 0)) {
      return new AccountMnyPVO[0];
    }
    // Order quantity and tax-inclusive amount from the source order lines are filled into the
    // views before settlement organizations are read and amounts calculated.
    this.supplyOrderNum(views);
    String[] pk_orgs = query.getSettleOrg(views);
    Map<String, List<String>> map = CreditCommonUtil.getCreditOrg(pk_orgs);
    if (map.size() == 0) {
      return new AccountMnyPVO[0];
    }
    CalculateNMnyForM4331 calculate = new CalculateNMnyForM4331(true);
    ArrayList<AccountMnyPVO> pvoList = new ArrayList<AccountMnyPVO>();
    for (int i = 0; i < views.length; i++) {
      SoDelivBillViewVO view = views[i];
      AccountMnyPVO pvo = new AccountMnyPVO();
      String key = view.getCprodlineid() + view.getVtrantypecode() + view.getCchanneltypeid();
      if (null == hvo) {
        return null;
      }
      UFDouble mny = calculate.getOrderMny(view, hvo);
      if (MathTool.equals(mny, UFDouble.ZERO_DBL)) {
        continue;
      }
      String limittypeid = hvo.getClimittypeid();
      String accoutkey =
          hvo.getPk_org() + limittypeid + key + view.getCsaleorgid() + view.getCdeptid() + view.getCemployeeid()
              + view.getCcustomerid() + view.getCorigcurrencyid() + view.getCdeliveryid();
      pvo.setPk_org(hvo.getPk_org());
      pvo.setClimittypeid(limittypeid);
      pvo.setCprodlineid(view.getCprodlineid());
      pvo.setVtrantypecode(view.getVtrantypecode());
      pvo.setCchanneltypeid(view.getCchanneltypeid());
      pvo.setCsaleorgid(view.getCsaleorgid());
      pvo.setCdeptid(view.getCdeptid());
      pvo.setCemployeeid(view.getCemployeeid());
      pvo.setCcustomerid(view.getCcustomerid());
      pvo.setCorigcurrencyid(view.getCorigcurrencyid());
      pvo.setPk_group(BSContext.getInstance().getGroupID());
      pvo.setCbillid(view.getCdeliveryid());
      pvo.setVbillType(SOBillType.Delivery.getCode());
      pvo.setNmny(mny);
      pvo.setNarmny(UFDouble.ZERO_DBL);
      pvo.setNestarmny(UFDouble.ZERO_DBL);
      pvo.setNnoverifymny(UFDouble.ZERO_DBL);
      pvo.setNsubmny(UFDouble.ZERO_DBL);
      pvo.setDbilldate(view.getDbilldate());
      pvoList.add(pvo);
    }
    return CollectionUtils.listToArray(pvoList);
  }

  /**
   * Runs the given SQL and flattens the result set into one string array.
   */
  public String[] queryIDsFromSql(String sql) {

    DataAccessUtils utils = new DataAccessUtils();
    IRowSet rowset = utils.query(sql.toString());

    return rowset.toOneDimensionStringArray();
  }

  /**
   * 补充发货单对应的订单数量和金额
   * 
   * @param views
   */
  private SoDelivBillViewVO[] supplyOrderNum(SoDelivBillViewVO[] views) {
    // Collects each view's first-source line id, one per view, duplicates included.
    List<String> bids = new ArrayList<String>();
    for (SoDelivBillViewVO view : views) {
      bids.add(view.getCfirstbid());
    }

    VOQuery<SaleOrderBVO> query = new VOQuery<SaleOrderBVO>(SaleOrderBVO.class);
    // The sale order lines are loaded by primary key in one query.
    SaleOrderBVO[] bvos = query.query(bids.toArray(new String[0]));

    for (SoDelivBillViewVO view : views) {
      for (SaleOrderBVO bvo : bvos) {
        // Each view is compared with every loaded line; a view with no matching line keeps its
        // previous values, and one line can fill several views.
        if (bvo.getCsaleorderbid().equals(view.getCfirstbid())) {
          view.setOrderNastnum(bvo.getNnum());
          view.setOrderNorigtaxmny(bvo.getNorigtaxmny());
        }
      }
    }
    // The views are changed in place, and the array returned is the one passed in.
    return views;
  }

}
