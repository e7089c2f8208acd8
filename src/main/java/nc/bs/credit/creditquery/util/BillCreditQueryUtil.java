/*
 * Supports a credit query for bills: it checks and filters the query rows, groups them by credit
 * control org and by the credit limit types they match, fetches matched credit amounts, and fills
 * the result VO with limit, receivable and balance figures. The class holds no state; data passes
 * through the maps and lists handed between methods, and getRootCustomerByCtrlType rewrites rows
 * in place. groupParaByLimitType only finds limit types through the keys that getLimitType builds
 * for the same bill type. setBillCreditQueryVO reads the engross amount that getReceivable writes.
 * The ForEC variants accept rows with no finance org and treat every missing dimension as "all".
 */
package nc.bs.credit.creditquery.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.credit.creditcheck.CreditCheckUtils;
import nc.bs.credit.pub.CreditCommonUtil;
import nc.bs.framework.common.NCLocator;
import nc.bs.ml.NCLangResOnserver;
import nc.impl.credit.limittype.LimitTypeQueryImpl;
import nc.impl.pubapp.env.BSContext;
import nc.itf.scmpub.reference.uap.bd.customer.CustomerPubService;
import nc.itf.scmpub.reference.uap.org.GroupQryService;
import nc.pubimpl.credit.creditamount.MatchCreditMnyImpl;
import nc.pubitf.credit.creditamount.MatchCreditMnyPara;
import nc.pubitf.org.IFinanceOrgPubService;
import nc.vo.credit.billcreditquery.entity.BillCreditQueryVO;
import nc.vo.credit.billcreditquery.para.BillQueryPara;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.engrossmaintain.entity.AccountMnyVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.limittype.pub.MatchLimitTypePara;
import nc.vo.org.FinanceOrgVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.data.ValueUtils;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.MapList;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.scmpub.res.billtype.ECBillType;
import nc.vo.scmpub.res.billtype.ICBillType;
import nc.vo.scmpub.res.billtype.SOBillType;

public class BillCreditQueryUtil {
  /**
   * 在客户信用类型和销售事业部没有匹配到信用额度的情况下，生成一个占位虚拟VO。
   * @param pk_org
   * @param pk_lt
   * @return
   */
  public CreditAmountVO dummyCreditAmount(String pk_org, String pk_lt,
      BillQueryPara para) {
    // Used when no credit amount matched, so the customer still gets a row: the limit is zero, the
    // currency is the current group's currency and it is not marked as pushed down from the group.
    CreditAmountVO vo = new CreditAmountVO();

    vo.setPk_org(pk_org);

    vo.setClimittypeid(pk_lt);
    vo.setCcustomerid(para.getCcustomerid());

    // 是否集团下调
    vo.setBcdownsaleflag(UFBoolean.FALSE);

    // The group comes from the server context, not from para, so the placeholder always belongs to
    // the caller's group.
    String pk_group = BSContext.getInstance().getGroupID();
    String ccurrencyid = GroupQryService
        .queryGroupCurrency(pk_group);
    // 币种
    vo.setCcurrencyid(ccurrencyid);

    // 信用额度
    vo.setNlimitmny(UFDouble.ZERO_DBL);

    vo.setPk_group(pk_group);

    return vo;
  }

  public List<BillQueryPara> filterCustomer(BillQueryPara[] vos) {
    // Row order is kept, and only rows that have a customer survive.
    List<BillQueryPara> list = new ArrayList<BillQueryPara>();
    for (BillQueryPara vo : vos) {

      if (vo.getCcustomerid() != null) {
        list.add(vo);
      }
    }
    // If every row lacked a customer, the query cannot go on, and the error is reported through
    // ExceptionUtils.
    if (list.size() == 0) {
      ExceptionUtils
          .wrappBusinessException(NCLangResOnserver.getInstance()
              .getStrByID("4032001_0", "04032001-0184"));
    }

    return list;
  }

  public List<BillQueryPara> filterDim(List<BillQueryPara> plist) {
    // Collapses rows that agree on all eight dimensions to a single row, and the last such row put
    // wins; the order of the returned list follows the HashMap, not the input.
    Map<String, BillQueryPara> dim = new HashMap<String, BillQueryPara>();
    for (BillQueryPara para : plist) {
      // Plain string concatenation, so a null field appears as the text "null" in the key; for
      // example finance org F1 with all other fields null gives "F1nullnullnullnullnullnullnull".
      String key = para.getCfinanceorgid() + para.getCprodlineid()
          + para.getVtrantypecode() + para.getCchanneltypeid()
          + para.getCsaleorgid() + para.getCsaledeptid()
          + para.getCemployeeid() + para.getCcustomerid();
      dim.put(key, para);
    }
    List<BillQueryPara> ret = new ArrayList<BillQueryPara>();
    ret.addAll(dim.values());
    return ret;
  }

  public String[] filterForg(BillQueryPara[] paras) {
    // Distinct, non-null finance orgs in the rows; an error is reported when none are present.
    Set<String> fSet = new HashSet<String>();
    for (BillQueryPara para : paras) {

      if (null != para.getCfinanceorgid()) {
        fSet.add(para.getCfinanceorgid());
      }

    }
    if (0 == fSet.size()) {
      ExceptionUtils
          .wrappBusinessException(NCLangResOnserver.getInstance()
              .getStrByID("4032001_0", "04032001-0059"));
    }
    return fSet.toArray(new String[0]);
  }

	public String[] filterForgForEC(BillQueryPara[] paras)
			throws BusinessException {
		Set<String> fSet = new HashSet<String>();
    	// Differs from filterForg: at the first row with no finance org, the method returns every
    	// finance org of the current group and drops the ones already collected.
    	for (BillQueryPara para : paras) {
//    		本财务组织为空时，查询非明细的应收情况，应收余额取集团下所有的账务组织
    		if (null != para.getCfinanceorgid()) {
    			fSet.add(para.getCfinanceorgid());
    		}else{
    			String pk_group = BSContext.getInstance().getGroupID();
    			IFinanceOrgPubService service = NCLocator
    					.getInstance().lookup(IFinanceOrgPubService.class);
    			FinanceOrgVO[] vos = service
    					.queryAllFinanceOrgVOSByGroupID(pk_group);//所有有效的财务组织
    			// If the group has no finance orgs, the loop just goes on to the next row, and the
    			// method may end up returning only the orgs collected from other rows.
    			if(null!=vos&&vos.length>0){
    				Set<String> set_allOrgs= new HashSet<String>();
    				for (FinanceOrgVO orgVO : vos) {
						set_allOrgs.add(orgVO.getPk_financeorg());
					}
    				return set_allOrgs.toArray(new String[0]);
    			}
    		}
    	}
		return fSet.toArray(new String[0]);
	}
  
  public Map<String, List<LimitTypeVO>> getLimitType(
      Map.Entry<String, List<BillQueryPara>> corg_lst,String billType) throws BusinessException {
    String creditOrg = corg_lst.getKey();
    List<BillQueryPara> lpara = corg_lst.getValue();

    // One slot per row; a row whose bill type is in none of the branches below leaves its slot
    // null.
    MatchLimitTypePara[] paras = new MatchLimitTypePara[lpara.size()];
    int i = 0;
    // The bill type picks how a missing dimension is treated: BorrowOut turns both a null
    // transaction type and a null channel into "all", pre-orders and quotations only a null
    // transaction type, and orders, invoices, deliveries or a null bill type keep nulls as they
    // are.
    for (BillQueryPara bqp : lpara) {
    	//考虑调拨出库的传入的参数交易类型的处理  btnQuery中只传空值，会导致取不到信用类型
    	 if(ICBillType.BorrowOut.getCode().equals(billType)){
         	paras[i++] = new MatchLimitTypePara(bqp.getCprodlineid(),
                	bqp.getVtrantypecode()==null?"all":bqp.getVtrantypecode(), bqp.getCchanneltypeid()==null?"all":bqp.getCchanneltypeid());
              }else if(SOBillType.PreOrder.getCode().equals(billType)|| 
            		  SOBillType.SaleQuotation.getCode().equals(billType)||
              			ECBillType.ECPreOrder.getCode().equals(billType)){
              	paras[i++] = new MatchLimitTypePara(bqp.getCprodlineid(),
              			bqp.getVtrantypecode()==null?"all":bqp.getVtrantypecode() ,bqp.getCchanneltypeid());
              }else if(SOBillType.Order.getCode().equals(billType)||SOBillType.Invoice.getCode().equals(billType)
              		||SOBillType.Delivery.getCode().equals(billType)||null==billType){
        	paras[i++] = new MatchLimitTypePara(bqp.getCprodlineid(),
            		bqp.getVtrantypecode(), bqp.getCchanneltypeid());
         }
    }
    // All rows of the entry share one credit org, so its limit types are loaded once and matched
    // against each built para.
    return getMatchLimitType(creditOrg,
					paras,billType);
  }

  private Map<String, List<LimitTypeVO>> getMatchLimitType(String creditorg,
      MatchLimitTypePara[] paras,String billType) throws BusinessException{
    // Maps a dimension key (product line + transaction type + channel) to the limit types that key
    // matches; only non-empty matches are stored.
    Map<String, List<LimitTypeVO>> maplist = new HashMap<String, List<LimitTypeVO>>();
    try {
      LimitTypeQueryImpl queryImpl = new LimitTypeQueryImpl();
      // Every limit type of the credit org is loaded and filtered here in memory, and no per-row
      // query is made.
      LimitTypeVO[] bills = queryImpl.queryVOByCOrg(new String[] {creditorg});
      // A credit org with no limit types yields an empty map, and then no row can be grouped
      // later.
      if (bills.length == 0) {
        return maplist;
      }

      for (MatchLimitTypePara para : paras) {
        // A row of a bill type not listed in getLimitType has no para and matches no limit type.
        if (para == null) {
          continue;
        }
        // Rows with equal dimensions give equal match lists, so when a key repeats, overwriting
        // the map entry does not change the result.
        List<LimitTypeVO> list = match(bills, para);
        
        //考虑调拨出库的传入的参数交易类型的处理  btnQuery中只传空值，会导致取不到信用类型
        String key = null;
        //产品线+单据类型+渠道类型
        if(ICBillType.BorrowOut.getCode().equals(billType)){
        	key = (para.getCprodlineid() + (para
        	        .getVtrantypecode()==null?"all" : para.getVtrantypecode())+ (para
            	        .getCchanneltypeid()==null?"all" :  para.getCchanneltypeid()));
          }else if(SOBillType.PreOrder.getCode().equals(billType)|| 
          		  SOBillType.SaleQuotation.getCode().equals(billType)||
            			ECBillType.ECPreOrder.getCode().equals(billType)){
            key = (para.getCprodlineid() + (para
            	        .getVtrantypecode()==null?"all" : para.getVtrantypecode())+ para
                	        .getCchanneltypeid());
          }else if(SOBillType.Order.getCode().equals(billType)||SOBillType.Invoice.getCode().equals(billType)
          		||SOBillType.Delivery.getCode().equals(billType)||null==billType){
        	//产品线+交易类型+渠道类型
        	key = para.getCprodlineid() + para.getVtrantypecode() + para.getCchanneltypeid();
          }
        
        if (list != null && list.size() > 0) {
          maplist.put(key, list);
        }
      }

    }
    catch (Exception e) {
      // Any failure in loading or matching, checked or not, goes to ExceptionUtils.marsh.
      ExceptionUtils.marsh(e);
    }
    return maplist;
  }
  
  public Map<String, List<LimitTypeVO>> getLimitTypeForEC(
      Map.Entry<String, List<BillQueryPara>> corg_lst) throws BusinessException {
    String creditOrg = corg_lst.getKey();
    List<BillQueryPara> lpara = corg_lst.getValue();

    // Every missing dimension becomes "all", so a row with only a product line P1 is matched as
    // P1/all/all.
    MatchLimitTypePara[] paras = new MatchLimitTypePara[lpara.size()];
    int i = 0;
    for (BillQueryPara bqp : lpara) {
        paras[i++] = new MatchLimitTypePara(bqp.getCprodlineid()==null?"all" : bqp.getCprodlineid(),
              		bqp.getVtrantypecode()==null?"all" : bqp.getVtrantypecode() ,bqp.getCchanneltypeid()==null?"all" : bqp.getCchanneltypeid());
    }

    // Unlike getLimitType, the bill type plays no part here, and every row gets a para.
    return getMatchLimitTypeForEC(creditOrg, paras);
  }

  private Map<String, List<LimitTypeVO>> getMatchLimitTypeForEC(String creditorg,
		  MatchLimitTypePara[] paras) throws BusinessException{
    Map<String, List<LimitTypeVO>> maplist = new HashMap<String, List<LimitTypeVO>>();
    try {
      LimitTypeQueryImpl queryImpl = new LimitTypeQueryImpl();
      LimitTypeVO[] bills = queryImpl.queryVOByCOrg(new String[] {creditorg});
      if (bills.length == 0) {
        return maplist;
      }

      for (MatchLimitTypePara para : paras) {
        List<LimitTypeVO> list = match(bills, para);
        //产品线+单据类型+渠道类型
        String key = null;
            // The paras already carry "all" in place of nulls, so this gives the same text
            // getLimitTypeVOForEC builds from the raw rows, e.g. "allallall" for a row with no
            // dimensions.
            key = ((para.getCprodlineid()==null?"all" : para.getCprodlineid()) + (para
        	        .getVtrantypecode()==null?"all" : para.getVtrantypecode())+ (para
                	        .getCchanneltypeid()==null?"all" :  para.getCchanneltypeid()));
          
        
        if (list != null && list.size() > 0) {
          maplist.put(key, list);
        }
      }

    }
    catch (Exception e) {
      ExceptionUtils.marsh(e);
    }
    return maplist;
  }
  
  private List<LimitTypeVO> match(LimitTypeVO[] bills, MatchLimitTypePara para) {
    // A limit type is kept only when the product line, transaction type and channel checks all
    // pass; each later check runs only if the earlier one passed.
    List<LimitTypeVO> list = new ArrayList<LimitTypeVO>();

    for (LimitTypeVO bill : bills) {
      boolean bcontainflag = checkContainItem(bill.getLimitTypePrcItem(),
          para.getCprodlineid(), "cprodlineid");
      if (bcontainflag) {
        bcontainflag = checkContainItem(bill.getLimitTypeBtypeItem(),
            para.getVtrantypecode(), "vtrantypecode");

        if (bcontainflag) {

          bcontainflag = checkContainItem(bill.getLimitTypeCtypeItem(),
              para.getCchanneltypeid(), "cchanneltypeid");

          if (bcontainflag) {
            list.add(bill);
          }
        }
      }
    }

    return list;
  }

  /**
   * Decides whether one detail tab of a limit type admits the given id; column names the attribute
   * read from each detail row.
   */
  private boolean checkContainItem(SuperVO[] vos, String id, String column) {
    boolean flag = false;
    // 如果传入的是all的话，也匹配
    if (!PubAppTool.isNull(id) && PubAppTool.isEqual(id, "all")) {
    	return true;
    }

    // 信用类型的明细为空或是无这个页签，则返回true
    if ((vos == null || vos.length == 0)) {
      return true;
    }

    // Otherwise the id must equal the column value of some row; e.g. a tab with rows P1 and P2
    // admits P2 but not P3.
    for (SuperVO vo : vos) {
      String value = ValueUtils
          .getString(vo.getAttributeValue(column));

      if (PubAppTool.isEqual(value, id)) {
        flag = true;
        break;
      }
    }
    return flag;
  }

  /**
   * Replaces each row's customer with the root customer under the credit control of the entry's
   * credit org, changing the rows in place; a false result means no mapping came back and no row
   * was changed.
   */
  public boolean getRootCustomerByCtrlType(
      Map.Entry<String, List<BillQueryPara>> corg_lst) throws BusinessException {
    try {
      List<BillQueryPara> l_bqp = corg_lst.getValue();
      String pk_org = corg_lst.getKey();
      // Holds one customer id per row, null ones included, in the order of the rows.
      String[] custPkS = new String[l_bqp.size()];
      for (int i = 0; i < l_bqp.size(); i++) {
        custPkS[i] = l_bqp.get(i).getCcustomerid();
      }

      Map<String, String> custMap = CustomerPubService
          .queryRootCustomerByCreditType(custPkS, pk_org);

      if (null == custMap || custMap.size() == 0) {
        return false;
      }

      for (BillQueryPara bqp : l_bqp) {
        String custId = bqp.getCcustomerid();
        // Customers that have no root mapping keep their own id.
        if (custId != null && null != custMap.get(custId)) {
          bqp.setCcustomerid(custMap.get(custId));
        }
      }
    }
    catch (Exception e) {
      // Failures are passed to ExceptionUtils.wrappException; the true below is reached only if
      // that call returns.
      ExceptionUtils.wrappException(e);
    }
    return true;
  }

  /**
   * 按照信用组织进行分组
   * 
   * @param financeOrgs_controlOrgs
   * @param paras
   * @return {@link Map}
   */
  public Map<String, List<BillQueryPara>> groupByCreditOrg(
      Map<String, List<String>> financeOrgs_controlOrgs,
      List<BillQueryPara> paras) {

    // A row goes under every control org of its finance org, so it can appear in several groups; a
    // row whose finance org has no control orgs is left out.
    MapList<String, BillQueryPara> controlOrgs_paras = new MapList<String, BillQueryPara>();
    BillQueryPara para;
    Iterator<BillQueryPara> parasIte = paras.iterator();
    while (parasIte.hasNext()) {

      para = parasIte.next();
      List<String> controlOrgs = financeOrgs_controlOrgs.get(para
          .getCfinanceorgid());
      if (null != controlOrgs) {
        Iterator<String> controlOrgsIte = controlOrgs.iterator();
        while (controlOrgsIte.hasNext()) {
          controlOrgs_paras.put(controlOrgsIte.next(), para);
        }
      }
    }
    return controlOrgs_paras.toMap();
  }
  
  /**
   * 无账务组织时,查询所有账务组织按照信用组织进行分组
   * @param forg_cOrgs
   * @param plist
   * @return
   */
	public Map<String, List<BillQueryPara>> groupByCreditOrgForEC(
			Map<String, List<String>> forg_cOrgs, List<BillQueryPara> plist) {
//		获取所有的信用管控组织
		Set<String> set_creditOrg = new HashSet<String>();
		// Gathers every distinct credit org over all finance orgs, the target for rows that name
		// no finance org.
		Collection<List<String>> c = forg_cOrgs.values();
		Iterator<List<String>> iterator = c.iterator();
		while (iterator.hasNext()) {
			List<String> list = iterator.next();
			Iterator<String> iterator2 = list.iterator();
			while (iterator2.hasNext()) {
				set_creditOrg.add(iterator2.next());
			}

		}
    MapList<String, BillQueryPara> controlOrgs_paras = new MapList<String, BillQueryPara>();
    BillQueryPara para;
    Iterator<BillQueryPara> parasIte = plist.iterator();
    while (parasIte.hasNext()) {
      para = parasIte.next();
      String fOrg = para.getCfinanceorgid();
    	// A row with no finance org is queried under every known credit org, to match the
    	// all-finance-org fallback in filterForgForEC.
    	if(null==fOrg){
    		for (String creditOrg : set_creditOrg) {
				controlOrgs_paras.put(creditOrg, para);
			}
    	}else{
	      List<String> controlOrgs = forg_cOrgs.get(para.getCfinanceorgid());
	      if (null != controlOrgs) {
	        Iterator<String> controlOrgsIte = controlOrgs.iterator();
	        while (controlOrgsIte.hasNext()) {
	          controlOrgs_paras.put(controlOrgsIte.next(), para);
	        }
    	  }
    	}
      }
		
    return controlOrgs_paras.toMap();
    }
  /**
   * 按信用类型进行分组
   * @return
   */
  public Map<LimitTypeVO, List<BillQueryPara>> groupParaByLimitType(
      Map<String, List<LimitTypeVO>> ltMap, List<BillQueryPara> paras,String billType) {
    // Holds limit type PK to matched rows, filled by getLimitTypeVO together with ltPK_lt, so
    // every PK here has its VO.
    MapList<String, BillQueryPara> ltPK_Bqps = new MapList<String, BillQueryPara>();
    
    Map<String, LimitTypeVO> ltPK_lt=new HashMap<String, LimitTypeVO>();
    
    Map<LimitTypeVO, List<BillQueryPara>> ltVO_Bqp=new HashMap<LimitTypeVO, List<BillQueryPara>>();
    
    
    //考虑调拨出库的传入的参数交易类型的处理  btnQuery中只传空值，会导致取不到信用类型
    getLimitTypeVO(ltPK_Bqps,ltPK_lt,paras,ltMap,billType);
    
    
    
    // Swaps each PK key for its LimitTypeVO; a row matching several limit types ends up in several
    // lists.
    Iterator<Map.Entry<String, List<BillQueryPara>>> iterator = ltPK_Bqps.toMap().entrySet().iterator();
	//做一次替换
    while (iterator.hasNext()) {
		Map.Entry<String, List<BillQueryPara>> entry = iterator
				.next();
		LimitTypeVO vo = ltPK_lt.get(entry.getKey());
		ltVO_Bqp.put(vo, entry.getValue());
	}
    
    return ltVO_Bqp;
  }
  
  /**
   * 根据单据类型取出信用类型
 * @param ltPK_Bqps 信用类型主键_业务参数
 * @param ltPK_lt   信用类型主键_信用类型
 * @param paras 业务参数
 * @param ltMap  业务参数组合_信用类型
 * @param billType 单据类型
 */
private void getLimitTypeVO(MapList<String, BillQueryPara> ltPK_Bqps,
		Map<String, LimitTypeVO> ltPK_lt, List<BillQueryPara> paras,
		Map<String, List<LimitTypeVO>> ltMap, String billType) {
	// For each row, finds the limit types its dimension key matched and records the row under each
	// type's PK.
	List<LimitTypeVO> ltLst = null;
    for (BillQueryPara qspara : paras) {
      // The key stays null for bill types outside the branches, and such rows are skipped.
      String key = null;
      if(ICBillType.BorrowOut.getCode().equals(billType)){
    	      key = (qspara.getCprodlineid() + (qspara
      	        .getVtrantypecode()==null?"all" : qspara.getVtrantypecode())+ (qspara
          	        .getCchanneltypeid()==null?"all" :  qspara.getCchanneltypeid()));
       	  }else if(SOBillType.PreOrder.getCode().equals(billType)|| 
       	  		SOBillType.SaleQuotation.getCode().equals(billType)||
       	  				ECBillType.ECPreOrder.getCode().equals(billType)){
          key = (qspara.getCprodlineid() + (qspara
      	        .getVtrantypecode()==null?"all" : qspara.getVtrantypecode())+ qspara
          	        .getCchanneltypeid());
         }else if(SOBillType.Order.getCode().equals(billType)||SOBillType.Invoice.getCode().equals(billType)
         		||SOBillType.Delivery.getCode().equals(billType)|| null==billType){
      	key = qspara.getCprodlineid() + qspara.getVtrantypecode() + qspara.getCchanneltypeid();
        }
      
     // A row whose key has no entry in ltMap matches no limit type and is left out of every group.
     if(null!=key){
      ltLst = ltMap.get(key);
      if (ltLst != null && ltLst.size() > 0) {
    	  for(LimitTypeVO ltVO:ltLst){
    		  ltPK_Bqps.put(ltVO.getPrimaryKey(), qspara);
    		  // The same PK can be put many times; the map keeps only one VO per PK, the last one
    		  // put.
    		  ltPK_lt.put(ltVO.getPrimaryKey(), ltVO);
    	  }
      }
     }
    }
}
  
  /**
   * 按信用类型进行分组
   * @return
   */
  public Map<LimitTypeVO, List<BillQueryPara>> groupParaByLimitTypeForEC(
          Map<String, List<LimitTypeVO>> ltMap, List<BillQueryPara> paras) {
      // The same grouping as groupParaByLimitType, except that keys are built with "all" for every
      // missing dimension, whatever the bill type.
      MapList<String, BillQueryPara> ltPK_Bqps = new MapList<String, BillQueryPara>();
      
      Map<String, LimitTypeVO> ltPK_lt=new HashMap<String, LimitTypeVO>();
      
      Map<LimitTypeVO, List<BillQueryPara>> ltVO_Bqp=new HashMap<LimitTypeVO, List<BillQueryPara>>();
      
      
      getLimitTypeVOForEC(ltPK_Bqps,ltPK_lt,paras,ltMap);
      
      // Swaps PK keys for VOs, as in groupParaByLimitType.
      Iterator<Map.Entry<String, List<BillQueryPara>>> iterator = ltPK_Bqps.toMap().entrySet().iterator();
    //做一次替换
      while (iterator.hasNext()) {
  		Map.Entry<String, List<BillQueryPara>> entry = iterator
  				.next();
  		LimitTypeVO vo = ltPK_lt.get(entry.getKey());
  		ltVO_Bqp.put(vo, entry.getValue());
  	}
      
      return ltVO_Bqp;
    }

  private void getLimitTypeVOForEC(MapList<String, BillQueryPara> ltPK_Bqps,
			Map<String, LimitTypeVO> ltPK_lt, List<BillQueryPara> paras,
			Map<String, List<LimitTypeVO>> ltMap) {
		List<LimitTypeVO> ltLst = null;
	    for (BillQueryPara qspara : paras) {
	      String key = null;
	      // Must be the same text getMatchLimitTypeForEC used as its key, so a row with no
	      // dimensions looks up "allallall".
	      key = ((qspara.getCprodlineid()==null?"all" : qspara.getCprodlineid()) + (qspara
		        .getVtrantypecode()==null?"all" : qspara.getVtrantypecode())+ (qspara
	        .getCchanneltypeid()==null?"all" :  qspara.getCchanneltypeid()));

          ltLst = ltMap.get(key);
          if (ltLst != null && ltLst.size() > 0) {
        	  for(LimitTypeVO ltVO:ltLst){
        		  ltPK_Bqps.put(ltVO.getPrimaryKey(), qspara);
        		  ltPK_lt.put(ltVO.getPrimaryKey(), ltVO);
        	  }
          }
        }
	    }
  /**
   * 设置返回的VO的值
   * @param amountVO
   * @param fvoccupiedflag
   * @param vo
   * @param ltVO
   */
  public void setBillCreditQueryVO(CreditAmountVO amountVO, Integer fvoccupiedflag, BillCreditQueryVO vo, LimitTypeVO ltVO){
	      // Copies identity, currency and limit from the matched amount into the result row.
	      vo.setPk_org(amountVO.getPk_org());
	      vo.setClimittypeid(amountVO.getClimittypeid());
	      vo.setCsaleorgid(amountVO.getCsaleorgid());
	      vo.setCdeptid(amountVO.getCsaledeptid());
	      vo.setCemployeeid(amountVO.getCemployeeid());

	      vo.setCcustomerid(amountVO.getCcustomerid());

	      vo.setCorigcurrencyid(amountVO.getCcurrencyid());
	      vo.setNlimitmny(amountVO.getNlimitmny());

	      // Balance is limit minus engross, so getReceivable must have set the engross first; e.g.
	      // limit 1000 and engross 300 give a balance of 700.
	      vo.setNbalancemny(MathTool.sub(amountVO.getNlimitmny(),
	          vo.getNengrossmny()));

	      vo.setFvoccupiedflag(fvoccupiedflag);

	      vo.setPk_group(amountVO.getPk_group());

	      // Lists the product line, transaction type and channel values of the limit type so the
	      // result shows what it covers.
	      vo.setCprodlineids(CreditCommonUtil.getSuperVOPks(ltVO.getLimitTypePrcItem(), "cprodlineid"));
	      vo.setCtrantypeids(CreditCommonUtil.getSuperVOPks(ltVO.getLimitTypeBtypeItem(), "vtrantypecode"));
	      vo.setCchanneltypeids(CreditCommonUtil.getSuperVOPks(ltVO.getLimitTypeCtypeItem(), "cchanneltypeid"));
	  
  }

  /**
   * 查询信用额度
   * @param paraList
   * @param corg
   * @param pk_limitType
   * @param date
   * @return {@link Map}
   */
  public Map<String, List<CreditAmountVO>> getCreditAmount(
      List<BillQueryPara> paraList, String corg, String pk_limitType, UFDate date,UFBoolean creditadd) {
	  
    try {

      // One match para per row; the credit org, limit type and credit-add flag are the same for
      // all of them, while sales org, department, employee and customer vary by row.
      List<MatchCreditMnyPara> mcmList = new ArrayList<MatchCreditMnyPara>();

      MatchCreditMnyPara mcmPara;
      for (BillQueryPara para : paraList) {
        mcmPara = new MatchCreditMnyPara(corg, pk_limitType,
            para.getCsaleorgid(), para.getCsaledeptid(), para.getCemployeeid(),
            para.getCcustomerid(),creditadd);
        mcmList.add(mcmPara);
      }
      MatchCreditMnyImpl mcm = new MatchCreditMnyImpl();
      // All rows are matched in one batch for the given date.
      return mcm.batchmatchCreditMny(mcmList.toArray(new MatchCreditMnyPara[0]),
          date);
    }
    catch (BusinessException e) {
      // On failure the error goes to ExceptionUtils; the empty map is returned only if that call
      // returns normally.
      ExceptionUtils.wrappException(e);
      return new HashMap<String, List<CreditAmountVO>>();
    }
  }
  
  
  /**
   * 查询信用额度
   * @param paraList
   * @param corg
   * @param pk_limitType
   * @param date
   * @return {@link Map}
   */
  public Map<String, List<CreditAmountVO>> getCreditAmountForEC(
      List<BillQueryPara> paraList, String corg, String pk_limitType, UFDate date,UFBoolean creditadd) {
    try {

      // Builds the paras just as getCreditAmount does; only the batch call below differs.
      List<MatchCreditMnyPara> mcmList = new ArrayList<MatchCreditMnyPara>();

      MatchCreditMnyPara mcmPara;
      for (BillQueryPara para : paraList) {
        mcmPara = new MatchCreditMnyPara(corg, pk_limitType,
            para.getCsaleorgid(), para.getCsaledeptid(), para.getCemployeeid(),
            para.getCcustomerid(),creditadd);
        mcmList.add(mcmPara);
      }
      MatchCreditMnyImpl mcm = new MatchCreditMnyImpl();
      return mcm.batchmatchCreditMnyForEC(mcmList.toArray(new MatchCreditMnyPara[0]), date);
    }
    catch (BusinessException e) {
      ExceptionUtils.wrappException(e);
      return new HashMap<String, List<CreditAmountVO>>();
    }
  }

  public void checkNull(BillQueryPara[] paras) {
    // An empty or null array is reported first; a null array would then fail in the loop below if
    // the report returns.
    if (null == paras || 0 == paras.length) {
      ExceptionUtils.wrappBusinessException(NCLangResOnserver.getInstance()
          .getStrByID("4032001_0", "04032001-0061"));
    }
    // Each row must name both a customer and a finance org.
    for (BillQueryPara para : paras) {
      if (null == para.getCcustomerid()) {
        ExceptionUtils
            .wrappBusinessException(NCLangResOnserver.getInstance()
                .getStrByID("4032001_0", "04032001-0184"));
      }
      if (null == para.getCfinanceorgid()) {
        ExceptionUtils
            .wrappBusinessException(NCLangResOnserver.getInstance()
                .getStrByID("4032001_0", "04032001-0059"));
      }
    }
  }
  
  public void checkNullForEC(BillQueryPara[] paras) {
	    if (null == paras || 0 == paras.length) {
	      ExceptionUtils.wrappBusinessException(NCLangResOnserver.getInstance()
	          .getStrByID("4032001_0", "04032001-0061"));
	    }
	    // Only the customer is required here; the EC path falls back to all finance orgs when the
	    // finance org is missing.
	    for (BillQueryPara para : paras) {
	      if (null == para.getCcustomerid()) {
	        ExceptionUtils
	            .wrappBusinessException(NCLangResOnserver.getInstance()
	                .getStrByID("4032001_0", "04032001-0184"));
	      }
	    }
	  }

/**
 * 取应收相关金额
 * @param queryDatas
 * @param bcqVO
 * @param amountVO
 * @param pk_exratescheme
 */
public void getReceivable(AccountMnyVO[] queryDatas, BillCreditQueryVO bcqVO,
		CreditAmountVO amountVO, String pk_exratescheme) {
	 // Sums the receivable data for this credit amount into one VO, using the given exchange rate
	 // scheme.
	 CreditCheckUtils ccUtils = new CreditCheckUtils();
	 AccountMnyVO amVO = ccUtils.addAccountMny(queryDatas, amountVO, pk_exratescheme);	
	//系统对于空值需要兼容
  	//已信用占用的无废单据
  	bcqVO.setNmny(amVO.getNmny());
  	//暂估应收
  	bcqVO.setNestarmny(amVO.getNestarmny());
  	//实际应收
  	bcqVO.setNarmny(amVO.getNarmny());
  	//未核销预收 
  	bcqVO.setNnoverifymny(amVO.getNnoverifymny());
  	//预收未结算
  	bcqVO.setNsubmny(amVO.getNsubmny());
  	//应收余额
  	bcqVO.setNengrossmny(nvl(amVO.getNmny()).add(nvl(amVO.getNestarmny())).add(nvl(amVO.getNarmny()))
  			.sub(nvl(amVO.getNnoverifymny())).sub(nvl(amVO.getNsubmny())));
	  	
  }

  /**
   * Treats a null amount as zero so the engross sum above never meets a null.
   */
  private UFDouble nvl(UFDouble d) {
      return d == null ? UFDouble.ZERO_DBL : d;
  }
 
}
