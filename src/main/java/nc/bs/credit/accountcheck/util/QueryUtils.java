/*
 * Helpers for an aging (over-period receivable) credit check, called in stages by a caller that
 * feeds each result into the next call. Exam VOs are grouped by credit org. Limit types are
 * matched to each VO's product line, transaction type and channel type, those flagged no-control
 * are dropped, and the rest are filed under the customer they control. Customers are mapped to
 * root credit customers, one payment parameter VO per limit type is built for each root customer
 * and sent to the receivables service, and the returned amounts less prepaid sums become check
 * messages. Two caller-owned maps (limit type to control flag, customer to a flag list) are filled
 * or read across these calls.
 */
package nc.bs.credit.accountcheck.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.credit.pub.CreditCommonUtil;
import nc.bs.framework.common.NCLocator;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.itf.scmpub.reference.uap.bd.customer.CustomerPubService;
import nc.pubimpl.credit.limittype.LimitTypePubManageImpl;
import nc.pubitf.arap.bill.IArapBillPubServiceForSCM;
import nc.pubitf.org.ICreditCtlRegionPubService;
import nc.vo.arap.basebill.PeriodpaymentParaVO;
import nc.vo.arap.basebill.PeriodpaymentReturnVO;
import nc.vo.credit.accountcheck.ExamVO;
import nc.vo.credit.accountcheck.SubMnyVO;
import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.limittype.entity.LimitTypeBtypeVO;
import nc.vo.credit.limittype.entity.LimitTypeCtypeVO;
import nc.vo.credit.limittype.entity.LimitTypePrcVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.limittype.enumeration.FcontrolTypeFlag;
import nc.vo.credit.limittype.enumeration.FcreditcustomerFlag;
import nc.vo.credit.limittype.pub.MatchLimitTypePara;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.data.ValueUtils;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.MapList;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

public class QueryUtils {

  /**
   * 按信控范围分组
   * */
  public Map<String, List<ExamVO>> groupByCreditOrg(ExamVO[] evos) {
    // The finance orgs are deduplicated first so the credit-org lookup gets each id once; a null
    // or empty input array gives null here.
    String[] fOrgs = getFilteredFinanceOrg(evos);

    // 信控范围 集合 <财务组织，信控范围>
    Map<String, List<String>> fOrg_cOrgs = CreditCommonUtil.getCreditOrg(fOrgs);

    // Stays null when no finance org maps to any credit org, so callers get null rather than an
    // empty map.
    Map<String, List<ExamVO>> cOrg_evos = null;
    if (null != fOrg_cOrgs && 0 != fOrg_cOrgs.size()) {
      // 根据 <财务组织，信控范围> 过滤 单据，生成新的信控范围集合 将同一信控范围下信控的保存到一个集合
      // 信控范围 集合 <信控范围ID，该信控范围下信控的单据VO>
      cOrg_evos = groupExamVOByCreditOrg(fOrg_cOrgs, evos);
    }
    return cOrg_evos;
  }

  /**
   * 获取信控单据中所有的财务组织
   * */
  private String[] getFilteredFinanceOrg(ExamVO[] evos) {
    // Returns null instead of an empty array when there is no input.
    if (null == evos || 0 == evos.length) {
      return null;
    }
    Set<String> set = new HashSet<String>();
    for (ExamVO vo : evos) {
      // VOs without a finance org are skipped, and the set removes duplicates; for example, VOs on
      // orgs A, A, B give [A, B] in no fixed order.
      if (null != vo.getCfinanceorgid())
        set.add(vo.getCfinanceorgid());
    }
    return set.toArray(new String[set.size()]);
  }

  /**
   * 根据信控范围分组信控单据
   * */
  private Map<String, List<ExamVO>> groupExamVOByCreditOrg(Map<String, List<String>> fOrg_cOrgs, ExamVO[] evos) {
    // MapList collects several VOs under one key, so each credit org ends up with every VO routed
    // to it.
    MapList<String, ExamVO> cOrg_evos = new MapList<String, ExamVO>();
    for (ExamVO vo : evos) {
      // A VO whose finance org is in no credit org is left out; a VO mapped to several credit orgs
      // is added under each.
      List<String> cOrgs = fOrg_cOrgs.get(vo.getCfinanceorgid());
      if (null == cOrgs) {
        continue;
      }
      Iterator<String> ite = cOrgs.iterator();
      while (ite.hasNext()) {
        cOrg_evos.put(ite.next(), vo);
      }
    }
    return cOrg_evos.toMap();
  }

  /**
   * 维度生成的信控类型分组，按照维度过滤
   * */
  public Map<String, List<LimitTypeVO>> groupLimitTypeByDim(List<LimitTypeVO> l_vos, List<ExamVO> eLst) throws BusinessException {
    // A null result from grouping passes through unchanged, and an empty map also skips filtering.
    Map<String, List<LimitTypeVO>> dim_limitType = groupLimitType(l_vos, eLst);
    if (null != dim_limitType && dim_limitType.size() > 0) {
      dim_limitType = filterNoControl(dim_limitType);
    }
    return dim_limitType;
  }

  /**
   * 维度生成的信控类型分组，按照维度过滤
   * */
  public Map<String, List<LimitTypeVO>> groupLimitTypeByDimForInner(List<LimitTypeVO> l_vos, List<ExamVO> eLst)
      throws BusinessException {
    // Unlike groupLimitTypeByDim, an empty map is still run through the filter here; only null
    // skips it.
    Map<String, List<LimitTypeVO>> dim_limitType = groupLimitType(l_vos, eLst);
    if (null != dim_limitType) {
      dim_limitType = filterNoControlForInner(dim_limitType);
    }
    return dim_limitType;
  }

  /**
   * 维度生成的信控类型分组
   * */
  private Map<String, List<LimitTypeVO>> groupLimitType(List<LimitTypeVO> l_vos, List<ExamVO> eLst)
      throws BusinessException {
    // 获取过滤之后的信控单据VO
    Map<String, MatchLimitTypePara> filteredPara = getFilteredPara(eLst);
    // 将过滤之后的信控单据VO转换为信控类型查询参数
    MatchLimitTypePara[] mltPara = null;
    // getFilteredPara always returns a map, so an empty ExamVO list leaves mltPara null and the
    // method returns null.
    if (!filteredPara.isEmpty()) {
      mltPara = convertToLimitTypePara(filteredPara);
    }

    Map<String, List<LimitTypeVO>> dim_limitType = null;
    // Matching needs both the parameters and the candidate limit types; if either is missing, the
    // result is null.
    if (null != mltPara && null != l_vos) {
      // 按照信控类型查询参数过滤 信控类型
      // 集合<产品线+交易类型+渠道类型，该维度下对应的信控类型集合>
      LimitTypePubManageImpl manage = new LimitTypePubManageImpl();
      // groupLimitTypeByCust looks results up by rebuilding this same concatenated key from each
      // ExamVO, so both must keep the same field order.
      dim_limitType = manage.getMatchLimitType(l_vos.toArray(new LimitTypeVO[0]), mltPara);
    }
    return dim_limitType;
  }

  /**
   * 获取过滤条件
   * */
  private Map<String, MatchLimitTypePara> getFilteredPara(List<ExamVO> eLst) {
    // Keying by the concatenated dimensions keeps one parameter per distinct combination; for
    // example, five VOs sharing product line P, type T and channel C yield the single key "PTC".
    // Null parts concatenate as the text "null", so a VO with no channel gets "PTnull".
    Map<String, MatchLimitTypePara> filteredPara = new HashMap<String, MatchLimitTypePara>();
    for (ExamVO vo : eLst) {
      filteredPara.put(
          vo.getCprodlineid() + vo.getCtrantypeid() + vo.getCchanneltypeid(),
          new MatchLimitTypePara(vo.getCprodlineid(), vo.getCtrantypeid(), vo.getCchanneltypeid()));
    }
    return filteredPara;
  }

  private MatchLimitTypePara[] convertToLimitTypePara(Map<String, MatchLimitTypePara> filteredPara) {
    // Copies the map values into an array in the map's iteration order, which HashMap leaves
    // unspecified.
    int i = 0;
    MatchLimitTypePara[] para = new MatchLimitTypePara[filteredPara.size()];
    for (Map.Entry<String, MatchLimitTypePara> entry : filteredPara.entrySet()) {
      para[i] = entry.getValue();
      i++;
    }
    return para;
  }

  /**
   * 过滤掉不进行信控的信控类型
   * */
  private Map<String, List<LimitTypeVO>> filterNoControl(Map<String, List<LimitTypeVO>> dim_limitType) {
    // Keeps every limit type whose receivable aging flag differs from no-control; a dimension key
    // whose types are all no-control is never put, so it does not appear in the result.
    MapList<String, LimitTypeVO> dim_limitType_filtered = new MapList<String, LimitTypeVO>();
    for (Map.Entry<String, List<LimitTypeVO>> entry : dim_limitType.entrySet()) {
      String key = entry.getKey();
      List<LimitTypeVO> voLst = entry.getValue();
      Iterator<LimitTypeVO> ite = voLst.iterator();
      while (ite.hasNext()) {
        LimitTypeVO vo = ite.next();
        if (ValueUtils.getInt(FcontrolTypeFlag.NOCONTROL.value()) != vo.getHead().getFacclimitflag().intValue()) {
          dim_limitType_filtered.put(key, vo);
        }
      }
    }
    return dim_limitType_filtered.toMap();
  }

  /**
   * 启用财务应收账龄控制，过滤掉不进行信控的信控类型
   * */
  private Map<String, List<LimitTypeVO>> filterNoControlForInner(Map<String, List<LimitTypeVO>> dim_limitType) {
    // Same filter as filterNoControl, except that the tested flag is the inner aging flag
    // (getFinneracclimitflag).
    MapList<String, LimitTypeVO> dim_limitType_filtered = new MapList<String, LimitTypeVO>();
    for (Map.Entry<String, List<LimitTypeVO>> entry : dim_limitType.entrySet()) {
      String key = entry.getKey();
      List<LimitTypeVO> voLst = entry.getValue();
      Iterator<LimitTypeVO> ite = voLst.iterator();
      while (ite.hasNext()) {
        LimitTypeVO vo = ite.next();
        if (ValueUtils.getInt(FcontrolTypeFlag.NOCONTROL.value()) != vo.getHead().getFinneracclimitflag().intValue()) {
          dim_limitType_filtered.put(key, vo);
        }
      }
    }
    return dim_limitType_filtered.toMap();
  }

  /**
   * 处理每条维度过滤出来的信控类型，将单据的信控客户及开票客户挂到其信控类型VO上
   * */
  public Map<String, List<LimitTypeVO>> groupLimitTypeByCust(Map<String, List<LimitTypeVO>> dim_ltvo,
      List<ExamVO> eLst) {
    // Each ExamVO's dimension key is looked up in dim_ltvo, and each matched limit type is filed
    // under either the order customer or the invoice customer, as the type's credit-customer
    // setting says.
    MapList<String, LimitTypeVO> ret = new MapList<String, LimitTypeVO>();
    Iterator<ExamVO> eIte = eLst.iterator();
    while (eIte.hasNext()) {
      ExamVO evo = eIte.next();
      String custId = evo.getCcustomerid();
      String cinvcustId = evo.getCinvoicecustid();
      String key = evo.getCprodlineid() + evo.getCtrantypeid() + evo.getCchanneltypeid();
      List<LimitTypeVO> voLst = dim_ltvo.get(key);
      if (null != voLst && 0 != voLst.size()) {
        Iterator<LimitTypeVO> voIte = voLst.iterator();
        while (voIte.hasNext()) {
          LimitTypeVO vo = voIte.next();
          Integer creditcustomer = vo.getHead().getCreditcustomer();
          // A null credit-customer setting becomes 0; a type matching neither ORDERCUSTOMER nor
          // INVOICECUSTOMER is not filed under any customer.
          creditcustomer = creditcustomer == null ? 0 : creditcustomer;
          if (creditcustomer.intValue() == FcreditcustomerFlag.ORDERCUSTOMER.toIntValue()) {
            ret.put(custId, vo);
          }
          else if (creditcustomer.intValue() == FcreditcustomerFlag.INVOICECUSTOMER.toIntValue()) {
            ret.put(cinvcustId, vo);
          }
        }
      }
    }
    return ret.toMap();
  }

  /**
   * 获取信控类型中的管控类型
   * <信控类型，管控类型>
   * */
  public void getFaccControlType(Map<String, List<LimitTypeVO>> dim_ltvo, Map<String, Integer> fCreditMap) {
    // Fills the caller's map from limit type primary key to its aging control flag; a type listed
    // under several dimension keys is written again, and the later write wins.
    for (Map.Entry<String, List<LimitTypeVO>> entry : dim_ltvo.entrySet()) {
      List<LimitTypeVO> voLst = entry.getValue();
      for (int i = 0; i < voLst.size(); i++) {
        LimitTypeVO vo = voLst.get(i);
        fCreditMap.put(vo.getPrimaryKey(), vo.getHead().getFacclimitflag());
      }
    }
  }

  /**
   * 启用财务应收账龄控制
   * 获取信控类型中的管控类型
   * <信控类型，管控类型>
   * */
  public void getFaccControlTypeForInner(Map<String, List<LimitTypeVO>> dim_ltvo, Map<String, Integer> fCreditMap) {
    // Same as getFaccControlType but records the inner aging flag; getAccCheckMsg later reads this
    // map by limit type id.
    for (Map.Entry<String, List<LimitTypeVO>> entry : dim_ltvo.entrySet()) {
      List<LimitTypeVO> voLst = entry.getValue();
      for (int i = 0; i < voLst.size(); i++) {
        LimitTypeVO vo = voLst.get(i);
        fCreditMap.put(vo.getPrimaryKey(), vo.getHead().getFinneracclimitflag());
      }
    }
  }

  /**
   * 
   *    处理信控客户下面的返利客户
   * 1. 找所有返利客户
   * 2. 查询返利客户的信控控制情况
   * 3. 有信控管控的返利客户保留信控类型，没有的将其信控类型的信控客户设置为其指定的父信控客户
   * 4. 按父信控客户分组
   * */
  public Map<String, List<LimitTypeVO>> dealCustomers(String cOrg, Map<String, List<LimitTypeVO>> cust_ltvo,
      Map<String, List<UFBoolean>> cust_crdtOrgTab) throws BusinessException {
    CustomerUtil util = new CustomerUtil();
    // 第一步，找所有返利客户
    String[] customers = cust_ltvo.keySet().toArray(new String[0]);
    // 根据业务期间要求将返利客户转换为其上级信控客户
    // 集合 <客户ID，信控客户根节点ID>
    Map<String, String> rootCustMap = CustomerPubService.queryRootCustomerByPeriodType(customers, cOrg);
    // 将 业务期间要求生成的信控客户，转换为信控客户根节点ID
    String[] rootCusts = rootCustMap.values().toArray(new String[0]);

    // 第二步，查询返利客户的信控控制情况
    Map<String, List<UFBoolean>> tab = null;
    // With no root customers, tab stays null and is still passed to getAccLimitControl below.
    if (null != rootCusts && 0 != rootCusts.length) {
      // 买断、进口买断客户 信控至买断方
      // 货权转移代理客户 同货权转移代理、货权转移对应的出库客户信控
      tab = util.getCOrgTabByRootCust(rootCusts, cOrg, cust_crdtOrgTab);
    }

    // 第三步，将上一步生成的标志账龄控制和
    // 账龄控制适用范围判断逻辑特殊处理的信控客户抽取出来
    List<String> custLst = util.getAccLimitControl(tab, rootCusts);

    Map<String, List<LimitTypeVO>> rootCust_ltvo = null;
    // When no customer is picked for aging control, null is returned instead of an empty map.
    if (null != custLst && 0 != custLst.size()) {
      // 第四步，重新分组，按照信控客户分出信控类型
      // <信控客户，该信控客户下面返利客户对应的信控类型>
      rootCust_ltvo = util.groupLimitTypeByRootCust(cust_ltvo, custLst, rootCustMap);
    }
    return rootCust_ltvo;
  }

  /**
   * 生成参数VO PeriodpaymentParaVO
   * */
  public void getPaymentParaVO(String cOrg, Map<String, List<LimitTypeVO>> rootCust_ltvo,
      List<PeriodpaymentParaVO> paras) throws BusinessException {
    CustomerUtil util = new CustomerUtil();
    // 查询信控范围下的所有财务组织
    Map<String, String[]> cOrg_fOrgs = getFOrgsByCOrgs(new String[] { cOrg });
    String[] fOrgs = null;
    // If the region service gives no entry for cOrg, nothing is added and paras is left as it was.
    if (null != cOrg_fOrgs) {
      fOrgs = cOrg_fOrgs.get(cOrg);
    }
    if (null != fOrgs && 0 != fOrgs.length) {
      // Child customers of all root customers are looked up in one batch, then getDims appends one
      // PeriodpaymentParaVO per limit type to the caller's paras list.
      String[] rootCusts = rootCust_ltvo.keySet().toArray(new String[0]);
      Map<String, List<String>> rootCust_childCusts = util.getChildCustsByRootCust(rootCusts, cOrg);
      for (String rootCust : rootCusts) {
        List<String> childCustLst = rootCust_childCusts.get(rootCust);
        List<LimitTypeVO> limitTypeLst = rootCust_ltvo.get(rootCust);
        getDims(fOrgs, rootCust, childCustLst, limitTypeLst, cOrg, paras);
      }
    }
  }

  /**
   * 查询信控范围下的所有财务组织
   * */
  private Map<String, String[]> getFOrgsByCOrgs(String[] cOrgs) throws BusinessException {
    // One service call serves all ids and returns finance orgs keyed by credit org id.
    ICreditCtlRegionPubService service = NCLocator.getInstance().lookup(ICreditCtlRegionPubService.class);
    return service.getCreditCtlRegionFinanceOrgMapByIDS(cOrgs);
  }

  /**
   * 获取参数VO所需要的维度信息
   * */
  private void getDims(String[] fOrgs, String rootCust, List<String> childCustLst, List<LimitTypeVO> limitTypeLst,
      String cOrg, List<PeriodpaymentParaVO> paras) {
    // The business date from BSContext is passed into each parameter VO along with the dimensions,
    // customers, credit org and limit type.
    Iterator<LimitTypeVO> ite = limitTypeLst.iterator();
    BSContext bs = new BSContext();
    // The same child-customer array is shared by every limit type of this root customer.
    String[] childCusts = childCustLst.toArray(new String[0]);
    while (ite.hasNext()) {
      LimitTypeVO vo = ite.next();
      // 获取信控类型产品线维度
      // 返回的数组，如果为0，返回空数组(new LimitTypePrcVO[0])
      LimitTypePrcVO[] ltPro = vo.getLimitTypePrcItem();
      String[] ltPros = new String[ltPro.length];
      for (int i = 0; i < ltPro.length; i++) {
        ltPros[i] = ltPro[i].getCprodlineid();
      }
      // 获取信控类型发运方式维度
      // 返回的数组，如果为0，返回空数组(new LimitTypeBtypeVO[0])
      LimitTypeBtypeVO[] ltbType = vo.getLimitTypeBtypeItem();
      String[] ltbTypes = new String[ltbType.length];
      for (int i = 0; i < ltbType.length; i++) {
        ltbTypes[i] = ltbType[i].getVtrantypecode();
      }
      // 获取信控类型渠道类型维度
      // 返回的数组，如果为0，返回空数组(new LimitTypeCtypeVO[0])
      LimitTypeCtypeVO[] ltcType = vo.getLimitTypeCtypeItem();
      String[] ltcTypes = new String[ltcType.length];
      for (int i = 0; i < ltcType.length; i++) {
        ltcTypes[i] = ltcType[i].getCchanneltypeid();
      }
      // An empty dimension array is sent as null; for example, a limit type with no channel types
      // gives ltcTypes of length 0, so null goes in that position.
      PeriodpaymentParaVO para = new PeriodpaymentParaVO(fOrgs, ltPros.length > 0 ? ltPros : null, ltbTypes.length > 0
          ? ltbTypes : null, ltcTypes.length > 0 ? ltcTypes : null, childCusts, bs.getDate(), cOrg, vo.getPrimaryKey(),
          rootCust, vo.getHead().getFcalculateflag());
      // 设置信控客户类型
      para.setCustomertype(vo.getHead().getCreditcustomer());
      paras.add(para);
    }
  }

  /**
   * 将参数VO转换为查询所需要的结构
   * */
  public Map<String, PeriodpaymentReturnVO[]> queryOverPeriodInfo(List<PeriodpaymentParaVO> paraLst)
      throws BusinessException {
    PeriodpaymentParaVO[] paras = paraLst.toArray(new PeriodpaymentParaVO[0]);
    IArapBillPubServiceForSCM service = NCLocator.getInstance().lookup(IArapBillPubServiceForSCM.class);
    // Callers below look results up by the concatenation credit org + limit type id + customer.
    return service.getMoneyForPeriodpaymentCheck(paras);
  }

  /**
   * 获取预存账户金额VO
   * */
  public List<SubMnyVO> getSubMnyVO(List<PeriodpaymentParaVO> paras,
      Map<String, PeriodpaymentReturnVO[]> money, Map<String, List<UFBoolean>> cust_crdtOrgTab) {
    // 预存账户金额控制VO
    List<SubMnyVO> svoLst = new ArrayList<SubMnyVO>();
    for (PeriodpaymentParaVO vo : paras) {
      String custId = vo.getCustomer();
      List<UFBoolean> crdtLst = cust_crdtOrgTab.get(custId);
      // 若该客户标志为账龄控制，则直接进行下一个循环
      if (null != crdtLst && null != crdtLst.get(2)) {
        if (crdtLst.get(2).booleanValue()) {
          continue;
        }
      }
      String cOrg = vo.getCreditorg();
      String limitType = vo.getClimittype();
      // 取账龄基金余额接口的返回值
      PeriodpaymentReturnVO[] rvos = money.get(cOrg + limitType + custId);
      // 根据客户、信控类型、账龄返回VO 生成预存账户金额参数VO
      if (null != rvos && 0 != rvos.length) {
        // One SubMnyVO per returned currency, since prepaid sums are queried per original
        // currency.
        for (PeriodpaymentReturnVO rvo : rvos) {
          String pk_currtype = rvo.getCurrtype();
          // 预存账户金额控制VO
          SubMnyVO svo = new SubMnyVO(cOrg, limitType, custId, pk_currtype);
          svoLst.add(svo);
        }
      }
    }
    return svoLst;
  }

  /**
   * For each SubMnyVO, one query sums nsubmny over rows with dr = 0 in so_accountmny and
   * so_accountmny_p for the same org, customer, currency and limit type, and the outer sum adds
   * the two subtotals. Results are keyed org + limit type + customer + currency, the key
   * getAccCheckMsg builds for each returned currency.
   */
  public Map<String, UFDouble> getSubMny(List<SubMnyVO> svoLst) {
    Map<String, UFDouble> subMny = new HashMap<String, UFDouble>();
    DataAccessUtils utils = new DataAccessUtils();
    SqlBuilder sb = null;
    // 查询预存账户金额
    for (SubMnyVO vo : svoLst) {
      // A fresh builder per VO, since each query carries that VO's own values.
      sb = new SqlBuilder();
      sb.append("select sum(nsubmny) from ");
      sb.append(" ( ");
      sb.append("select sum(nsubmny) as nsubmny from so_accountmny where dr = 0 ");
      sb.append(" and ");
      sb.append("pk_org", vo.getControlOrg());
      sb.append(" and ");
      sb.append("ccustomerid", vo.getCcustomerId());
      sb.append(" and ");
      sb.append("corigcurrencyid", vo.getCcurrencyId());
      sb.append(" and ");
      sb.append("climittypeid", vo.getLimitType());
      // union all keeps both subtotals even when they are equal; a plain union would merge two
      // sums of 50 into one row and give 50 instead of 100.
      sb.append(" union all ");
      sb.append("select sum(nsubmny) as nsubmny from so_accountmny_p where dr = 0 ");
      sb.append(" and ");
      sb.append("pk_org", vo.getControlOrg());
      sb.append(" and ");
      sb.append("ccustomerid", vo.getCcustomerId());
      sb.append(" and ");
      sb.append("corigcurrencyid", vo.getCcurrencyId());
      sb.append(" and ");
      sb.append("climittypeid", vo.getLimitType());
      sb.append(" ) a");
      IRowSet iRowSet = utils.query(sb.toString());
      // The aggregate query yields one row, so the value is read after a single next(); SQL SUM
      // over no matching rows gives NULL, and getAccCheckMsg passes each looked-up value through
      // MathTool.nvl.
      iRowSet.next();
      subMny.put(vo.getControlOrg() + vo.getLimitType() + vo.getCcustomerId() + vo.getCcurrencyId(), iRowSet.getUFDouble(0));
    }
    return subMny;
  }

  /**
   * 获取账龄信息VO
   * */
  public List<AccountCheckMessage> getAccCheckMsg(List<PeriodpaymentParaVO> paras,
      Map<String, PeriodpaymentReturnVO[]> money, Map<String, UFDouble> subMoney, Map<String, Integer> fCreditMap,
      String pk_group) {
    List<AccountCheckMessage> msgLst = new ArrayList<AccountCheckMessage>();
    for (PeriodpaymentParaVO vo : paras) {
      String retKey = vo.getCreditorg() + vo.getClimittype() + vo.getCustomer();
      // isExist makes sure each credit org + limit type + customer triple produces messages only
      // once, even when several parameter VOs share it.
      if (null != money.get(retKey) && !isExist(retKey, msgLst)) {
        PeriodpaymentReturnVO[] retVOS = money.get(retKey);
        for (PeriodpaymentReturnVO retVO : retVOS) {
          AccountCheckMessage msg = new AccountCheckMessage();
          msg.setPk_org(vo.getCreditorg());
          msg.setClimittypeid(vo.getClimittype());
          msg.setCcustomerid(vo.getCustomer());
          // The control flag comes from the map filled by getFaccControlType or its inner variant.
          msg.setFcontroltypeflag(fCreditMap.get(vo.getClimittype()));
          msg.setPk_group(pk_group);
          String subMnyKey = vo.getCreditorg() + vo.getClimittype() + vo.getCustomer() + retVO.getCurrtype();
          msg.setCcurrency(retVO.getCurrtype());
          if (null != subMoney) {
            // The amount is returned money minus the prepaid sum in the same currency; for
            // example, 1000 due with 300 prepaid gives 700, and a missing prepaid entry counts as
            // zero through nvl.
            msg.setNbigmny(MathTool.sub(retVO.getMoney(), MathTool.nvl(subMoney.get(subMnyKey))));
          }
          else {
            // Without a prepaid map, the returned money is stored as is, with null turned into
            // zero by nvl.
            msg.setNbigmny(MathTool.nvl(retVO.getMoney()));
          }
          msg.setNbigday(retVO.getDay());
          // 设置启用应收账龄的账龄天数
          msg.setNinnerbigday(retVO.getInnerdays());
          msgLst.add(msg);
        }
      }
    }
    return msgLst;
  }

  /**
   * Linear search over the messages built so far, comparing the same org + limit type + customer
   * concatenation.
   */
  private boolean isExist(String retKey, List<AccountCheckMessage> msgLst) {
    for (AccountCheckMessage msg : msgLst) {
      String tmpKey = msg.getPk_org() + msg.getClimittypeid() + msg.getCcustomerid();
      if (retKey.equals(tmpKey)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 根据信控控制，分类，优先卡严格的，其次卡提示的
   * */
  public List<AccountCheckMessage> assortList(List<AccountCheckMessage> lstMsg) {
    // Messages with any other control flag are dropped. If any strict message exists, only those
    // are returned; otherwise the hint list is returned, which may be empty. Null or empty input
    // returns null.
    if (null != lstMsg && 0 != lstMsg.size()) {
      List<AccountCheckMessage> strictControlLst = new ArrayList<AccountCheckMessage>();
      List<AccountCheckMessage> hintLst = new ArrayList<AccountCheckMessage>();
      Iterator<AccountCheckMessage> ite = lstMsg.iterator();
      while (ite.hasNext()) {
        AccountCheckMessage msg = ite.next();
        if (FcontrolTypeFlag.STRICTCONTROL.toIntValue() == msg.getFcontroltypeflag().intValue()) {
          strictControlLst.add(msg);
        }
        else if (FcontrolTypeFlag.HINT.toIntValue() == msg.getFcontroltypeflag().intValue()) {
          hintLst.add(msg);
        }
      }
      if (strictControlLst.size() > 0) {
        return strictControlLst;
      }
      else {
        return hintLst;
      }
    }
    return null;
  }

  /**
   * Keeps one VO per distinct combination of finance org, the three dimensions, sales org,
   * department, employee and currency. When keys collide the later VO replaces the earlier one, so
   * two VOs equal in all eight fields leave only the second, and the result order is unspecified.
   */
  public ExamVO[] filterDim(ExamVO[] evos) {
    // filter: key-维度组合（含原币币种）  value-信控单据VO
    Map<String, ExamVO> m = new HashMap<String, ExamVO>();
    for (ExamVO evo : evos) {
      String key = evo.getCfinanceorgid() + evo.getCprodlineid() + evo.getCtrantypeid() + evo.getCchanneltypeid()
          + evo.getCsaleorgid() + evo.getCsaledeptid() + evo.getCemployeeid() + evo.getCcurrency();
      m.put(key, evo);
    }
    return m.values().toArray(new ExamVO[0]);
  }

  /**
   * 根据组织id得到销售组织所对应的暂用信控类型
   */
  public static Map<String, List<LimitTypeVO>> getLimitTypeByOrg(Set<String> keySet) {
    // The checked BusinessException is handed to ExceptionUtils.wrappException, so this static
    // method declares no checked exception.
    Map<String, List<LimitTypeVO>> retMap = null;
    try {
      LimitTypePubManageImpl manage = new LimitTypePubManageImpl();
      retMap = manage.getLimitTypeByOrg(keySet.toArray(new String[0]));
    }
    catch (BusinessException e) {
      ExceptionUtils.wrappException(e);
    }
    return retMap;
  }
}
