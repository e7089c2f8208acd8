/*
 * Works out, per credit organisation, the receivable amount that open delivery bill lines hold
 * against credit limits. getDelivbillMny loads the delivery lines and fills in order and invoice
 * figures on them in place. getNmny then splits the lines by credit organisation and keeps those
 * whose order or invoice customer is assigned to it. It matches limit types and builds one account
 * row per key. filterCustom and getOrderMny share three instance lists: the former refills them
 * for each organisation and the latter reads them, so both must run in that order for one
 * organisation before the next.
 */
package nc.bs.credit.engrossmaintain.m4331.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.credit.engrossmaintain.util.MatchCcregion;
import nc.bs.credit.engrossmaintain.utils.CalculateUtils;
import nc.bs.credit.pub.CreditCommonUtil;
import nc.bs.framework.common.NCLocator;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.pubitf.credit.limittype.ILimitTypePubManage;
import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.limittype.enumeration.FcreditcustomerFlag;
import nc.vo.credit.limittype.pub.MatchLimitTypePara;
import nc.vo.credit.pub.SoDelivBillViewVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.MapList;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.scmpub.res.billtype.SOBillType;
import nc.vo.so.m30.entity.SaleOrderBVO;
import nc.vo.so.m32.entity.SaleInvoiceBVO;

/**
 * 计算交货单转应收款
 * 
 */
public class CalculateNmnyUtilForM4331 {
	

	
	//客户为订货客户的交货单变量
  List<SoDelivBillViewVO> customerList = new ArrayList<SoDelivBillViewVO>();
  //客户为开票客户的交货单变量
  List<SoDelivBillViewVO> invoiceList = new ArrayList<SoDelivBillViewVO>();
  //客户中订货客户与开票客户都是相同并且在该组织范围中的交货单变量
  List<SoDelivBillViewVO> customerAndInvoiceList = new ArrayList<SoDelivBillViewVO>();
  
  
  /**
   * 根据客户分配组织过滤交货单
   * 
   * @param list
   * @param creditorg
   * @return
   */
  private List<SoDelivBillViewVO> filterCustom(List<SoDelivBillViewVO> list, String creditorg) {
    
    // 按本信用组织重新分类
    customerList.clear();
    invoiceList.clear();
    customerAndInvoiceList.clear();
    // Collects every order customer id and every non-null invoice customer id, without duplicates,
    // so one query can check them all against the credit org.
    Set<String> keylist = new HashSet<String>();
    List<SoDelivBillViewVO> resultlist = new ArrayList<SoDelivBillViewVO>();
    //提取所有 客户和开票客户
    for (int i = 0; i < list.size(); i++) {
      String key = list.get(i).getCcustomerid();
      String invoicekey = list.get(i).getCinvoicecustid();
      if (!keylist.contains(key)) {
        keylist.add(key);
      }
      if (invoicekey != null) {
        keylist.add(invoicekey);
      }
    }
    if (keylist.size() == 0) {
      return resultlist;
    }
    String[] pk = keylist.toArray(new String[keylist.size()]);
    MatchCcregion match = new MatchCcregion();
    // From here on, lines are kept, dropped and sorted only by whether their ids appear in
    // matchlist; an empty result means no line belongs to this org.
    List<String> matchlist = match.queryCustAssignCreditOrg(pk, creditorg);
    if (matchlist.size() == 0) {
      return resultlist;
    }
    
    for (int i = 0; i < list.size(); i++) {
      String key = list.get(i).getCcustomerid();
      String invoicekey = list.get(i).getCinvoicecustid();
      // A line is kept when either customer is in matchlist; a line with neither is dropped and
      // lands in none of the three lists.
      if (matchlist.contains(key)  || matchlist.contains(invoicekey)) {
        resultlist.add(list.get(i));
      }
      // Kept lines are also sorted into the instance lists by which customer matched. These lists
      // hold the current credit org's lines, and getOrderMny reads them with contains.
      if (matchlist.contains(key)  && matchlist.contains(invoicekey)) {
        customerAndInvoiceList.add(list.get(i));
      } else if (matchlist.contains(key) && !matchlist.contains(invoicekey)) {
        //如果该客户的订货客户在范围内则相加
        customerList.add(list.get(i));
      } else if (!matchlist.contains(key) && matchlist.contains(invoicekey)) {
        //如果该客户的开票客户在范围内则相加
        invoiceList.add(list.get(i));
      }
    }
    
    return resultlist;
  }
  
  /**
   * headflag true treats ids as delivery head ids, false as body line ids; beforeflag is passed on
   * to the order and invoice queries. Returns an empty array when no lines are found or no credit
   * org maps to their settlement orgs.
   */
  public AccountMnyPVO[] getDelivbillMny(String[] ids, UFBoolean headflag, UFBoolean beforeflag) {
    
    SoDelivBillViewVO[] views = null;
    DelivBillQuery query = new DelivBillQuery();
    
    //检查页面传入ID是否为空
    if (ids == null || ids.length == 0) {
      String message = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0071");
      // Stops with a business error for a null or empty id array.
      ExceptionUtils.wrappBusinessException(message);
    }
    //判断是否是主键id，交货单：主表主键id是cdeliveryid，子表主键id是cdeliverybid
    if (headflag.booleanValue()) {
      //主键id
      views = query.getDelivBillViewByHeadIDs(ids);
    } else {
      //表体主键id
      views = query.getDelivBillViewByBodyIDs(ids);
    }
    if (null == views || views.length == 0) {
      return new AccountMnyPVO[0];
    }
    //获取结算组织
    String[] pk_orgs = query.getSettleOrg(views);
    //根据结算组织获取信用组织
    Map<String, List<String>> map = CreditCommonUtil.getCreditOrg(pk_orgs);
    if (map.size() == 0) {
      return new AccountMnyPVO[0];
    }
    // supplyOrderNum must run first, because it copies the order's invoice-end flag onto each
    // line, and supplyInvoiceMny reads that flag to choose which orders need invoice totals.
    views = supplyOrderNum(views, beforeflag);
    views = supplyInvoiceMny(views, beforeflag);
    return getNmny(views, map);
    
  }
  
  /**
   * 按产品线、交易类型、渠道类型去重生成额度类型匹配参数
   * 
   * @param list
   * @return
   */
  private MatchLimitTypePara[] getLimitTypePara(List<SoDelivBillViewVO> list) {
    int length = list.size();
    Set<String> keyset = new HashSet<String>();
    List<MatchLimitTypePara> paralist = new ArrayList<MatchLimitTypePara>();
    for (int i = 0; i < length; i++) {
      SoDelivBillViewVO view = list.get(i);
      // The key is product line, transaction type and channel type concatenated. getOrderMny
      // rebuilds the same string to look up matched limit types, so both must change together;
      // lines that differ only in other fields share one parameter.
      String key = view.getCprodlineid() + view.getVtrantypecode() + view.getCchanneltypeid();
      if (!keyset.contains(key)) {
        keyset.add(key);
        MatchLimitTypePara para =
            new MatchLimitTypePara(view.getCprodlineid(), view.getVtrantypecode(), view
                .getCchanneltypeid());
        paralist.add(para);
      }
    }
    if (paralist.size() == 0) {
      return new MatchLimitTypePara[0];
    }
    return paralist.toArray(new MatchLimitTypePara[paralist.size()]);
  }
  
  /**
   * 获取匹配的额度类型
   * 
   * @param creditorg
   * @param list
   * @return 匹配参数键对应的额度类型
   */
  private Map<String, List<LimitTypeVO>> getMatchLimitType(String creditorg,
                                                           List<SoDelivBillViewVO> list) {
    MatchLimitTypePara[] paras = getLimitTypePara(list);
    ILimitTypePubManage manage =
        NCLocator.getInstance().lookup(ILimitTypePubManage.class);
    Map<String, List<LimitTypeVO>> maplist = null;
    try {
      // Any exception from the limit type service is rewrapped and passed on through
      // ExceptionUtils.
      maplist = manage.getMatchLimitType(creditorg, paras);
    }
    catch (Exception e) {
      ExceptionUtils.wrappException(e);
    }
    return maplist;
  }

  private AccountMnyPVO[] getNmny(SoDelivBillViewVO[] views,
                                              Map<String, List<String>> ccregionlist) {
    
    // Lines whose finance org has no credit org are dropped; a line mapped to several credit orgs
    // is counted once under each of them.
    MapList<String, SoDelivBillViewVO> maplist = groupByCcregion(views, ccregionlist);
    //过滤后的 每个信用组织的视图
    Map<String, List<SoDelivBillViewVO>> salemap = maplist.toMap();
    //统计后账户变量
    List<AccountMnyPVO> resultlist = new ArrayList<AccountMnyPVO>();
    for (Map.Entry<String, List<SoDelivBillViewVO>> entry : salemap.entrySet()) {
      String key = entry.getKey();
      //信用组织对应的视图
      List<SoDelivBillViewVO> list = entry.getValue();
      //按客户分配的信用组织过滤
      list = filterCustom(list, key);
      if (list.size() == 0) {
        continue;
      }
      //获取匹配的额度类型
      Map<String, List<LimitTypeVO>> limittypelist = getMatchLimitType(key, list);
      //数据量为0则跳过
      if (limittypelist.size() == 0) {
        continue;
      }
      //获取应收款
      List<AccountMnyPVO> valuelist = getOrderMny(limittypelist, list, key);
      if (valuelist.size() == 0) {
        continue;
      }
      for (int i = 0; i < valuelist.size(); i++) {
        resultlist.add(valuelist.get(i));
      }
    }
    if (resultlist.size() == 0) {
      return new AccountMnyPVO[0];
    }
    return resultlist.toArray(new AccountMnyPVO[resultlist.size()]);
  }

  /**
   * 补充交货单关联销售订单的数量与金额
   * 
   * @param views
   * @param beforeflag
   */
  private SoDelivBillViewVO[] supplyOrderNum(SoDelivBillViewVO[] views, UFBoolean beforeflag) {
    
    // Each view's first source line id is taken as a sales order line id.
    List<String> bids = new ArrayList<String>();
    for (SoDelivBillViewVO view : views) {
      bids.add(view.getCfirstbid());
    }
    SaleOrderBVO[] bvos =
        CalculateUtils.querySaleOrderBVO(beforeflag, bids.toArray(new String[0]));
    if (bvos == null || bvos.length < 1) {
      return views;
    }
    // Nested scan, so cost grows with views times order lines. Views without a matching order line
    // keep their fields unchanged, and the same array is returned.
    for (SoDelivBillViewVO view : views) {
      for (SaleOrderBVO bvo : bvos) {
        if (bvo.getCsaleorderbid().equals(view.getCfirstbid())) {
          view.setOrderNastnum(bvo.getNnum());
          view.setOrderNorigtaxmny(bvo.getNorigtaxmny());
          view.setBbinvoicendflag(bvo.getBbinvoicendflag());
          view.setOrderNtotalarmny(bvo.getNtotalarmny());
          view.setOrderNtotalestarmny(bvo.getNtotalestarmny());
          
        }
      }
    }
    return views;
  }
  
  /**
   * 获取应收款
   * 
   * @param maplist
   * @param list
   * @param creditorg
   * @return
   */
  private List<AccountMnyPVO> getOrderMny(Map<String, List<LimitTypeVO>> maplist,
                                          List<SoDelivBillViewVO> list, String creditorg) {
    
    //分组后的交货单信息
    Set<String> keyset = new HashSet<String>();
    MapList<String, AccountMnyPVO> mnylist = new MapList<String, AccountMnyPVO>();
    //计算销售订单余额应收
    CalculateNMnyForM4331 calculate = new CalculateNMnyForM4331();
    for (int i = 0; i < list.size(); i++) {
      SoDelivBillViewVO view = list.get(i);
      // Lines in customerAndInvoiceList get type 2, invoice-only lines type 1, and order-only
      // lines keep the default 0. Membership is tested with contains, so it rests on the view's
      // equals.
      Integer customertype = 0;
      if (customerAndInvoiceList.size() > 0  && customerAndInvoiceList.contains(view)) {
        customertype = 2; //订货和开票客户都在组织范围内
      } else if (customerList.size() > 0  && customerList.contains(view)) {
        //订货在组织范围内
        customertype = 0;
      } else if (invoiceList.size() > 0 && invoiceList.contains(view)) {
        //开票在组织范围内
        customertype = 1;
      }
      //获取交货单对应的额度类型
      String key = view.getCprodlineid() + view.getVtrantypecode() + view.getCchanneltypeid();
      List<LimitTypeVO> headlist = maplist.get(key);
      if (null == headlist || headlist.size() == 0) {
        continue;
      }
      //根据交货单和额度类型计算应收款
      for (int j = 0; j < headlist.size(); j++) {
        // The amount comes from CalculateNMnyForM4331 for each matched limit type head; a zero
        // amount creates no row.
        UFDouble mny = calculate.getOrderMny(view, headlist.get(j).getHead());
        if(MathTool.equals(mny, UFDouble.ZERO_DBL)){
          continue;
        }
        String limittypeid = headlist.get(j).getHead().getClimittypeid();
        Integer ctm = headlist.get(j).getHead().getCreditcustomer();
        // A null credit customer setting counts as 0.
        Integer creditcustomer = ctm == null ? 0 : ctm.intValue();
        String customerid = view.getCcustomerid();
        // For types 0 and 1, only limit types whose setting equals the line's type are used, with
        // the order or invoice customer respectively. For type 2, every limit type is used and its
        // setting picks the customer, falling back to the order customer. Example: an invoice-only
        // line (type 1) against a limit type set to 0 is skipped.
        if(customertype.intValue()==0){
          //如果余额计算客户只有订货客户
          if (!creditcustomer.equals(customertype))
            continue;
        } else if(customertype.intValue()==1){
          //如果余额计算客户只有开票客户
          if (!creditcustomer.equals(customertype))
            continue;
          customerid = view.getCinvoicecustid();
          //如果余额计算客户有订货客户和开票客户
        }else if(FcreditcustomerFlag.INVOICECUSTOMER.toIntValue()==creditcustomer.intValue()){
          //额度类型按开票客户计算时取开票客户
          customerid = view.getCinvoicecustid();
        }else if(creditcustomer.intValue()==FcreditcustomerFlag.ORDERCUSTOMER.toIntValue()){
          //额度类型按订货客户计算时取订货客户
          customerid = view.getCcustomerid();
        }
        // Rows are merged below when they share org, limit type, the product
        // line/transaction/channel key, sales org, department, employee, chosen customer, currency
        // and delivery bill id.
        String accoutkey =
            creditorg + limittypeid + key + view.getCsaleorgid() + view.getCdeptid()
                + view.getCemployeeid() + customerid + view.getCorigcurrencyid() + view.getCdeliveryid();
        keyset.add(accoutkey);
        AccountMnyPVO vo = new AccountMnyPVO();
        vo.setPk_org(creditorg);
        vo.setClimittypeid(limittypeid);
        vo.setCprodlineid(view.getCprodlineid());
        vo.setVtrantypecode(view.getVtrantypecode());
        vo.setCchanneltypeid(view.getCchanneltypeid());
        vo.setCsaleorgid(view.getCsaleorgid());
        vo.setCdeptid(view.getCdeptid());
        vo.setCemployeeid(view.getCemployeeid());
        vo.setCcustomerid(customerid);
        vo.setCorigcurrencyid(view.getCorigcurrencyid());
        // Only nmny carries the computed amount; the other amounts start at zero.
        vo.setPk_group(BSContext.getInstance().getGroupID());
        vo.setCbillid(view.getCdeliveryid());
        vo.setVbillType(SOBillType.Delivery.getCode());
        vo.setNmny(mny);
        vo.setNarmny(UFDouble.ZERO_DBL);
        vo.setNestarmny(UFDouble.ZERO_DBL);
        vo.setNnoverifymny(UFDouble.ZERO_DBL);
        vo.setNsubmny(UFDouble.ZERO_DBL);
        vo.setDbilldate(view.getDbilldate());
        mnylist.put(accoutkey, vo);
      }
    }
    //返回结果集
    List<AccountMnyPVO> resultlist = new ArrayList<AccountMnyPVO>();
    if (keyset.size() == 0) {
      return resultlist;
    }
    Iterator<String> it = keyset.iterator();
    while (it.hasNext()) {
      String key = it.next();
      // Rows sharing a key are summed into the first row, which is changed in place and returned.
      // For example, two lines of one delivery bill with the same dimensions and amounts 100 and
      // 50 give one row of 150.
      List<AccountMnyPVO> keylist = mnylist.get(key);
      //如果只有一条
      if (keylist.size() == 1) {
        resultlist.add(keylist.get(0));
      } else if (keylist.size() > 1) {
        AccountMnyPVO vo = keylist.get(0);
        //如果有多条
        for (int i = 1; i < keylist.size(); i++) {
          UFDouble dvalue = MathTool.add(vo.getNmny(), keylist.get(i).getNmny());
          vo.setNmny(dvalue);
        }
        resultlist.add(vo);
      }
    }
    return resultlist;
  }
  
  /**
   * 按信用组织分组
   * 
   * @param views
   * @param map
   * @return
   */
  private MapList<String, SoDelivBillViewVO> groupByCcregion(SoDelivBillViewVO[] views,
                                                              Map<String, List<String>> map) {
    MapList<String, SoDelivBillViewVO> cregionlist = new MapList<String, SoDelivBillViewVO>();
    for (SoDelivBillViewVO view : views) {
      // The finance org is the same value getSettleOrg collected to build map, so it is the lookup
      // key here.
      String saleorg = view.getCfinanceorgid();
      if (!map.containsKey(saleorg)) {
        continue;
      }
      List<String> list = map.get(saleorg);
      for (int i = 0; i < list.size(); i++) {
        cregionlist.put(list.get(i), view);
      }
    }
    return cregionlist;
  }
  
  private SoDelivBillViewVO[] supplyInvoiceMny(SoDelivBillViewVO[] views, UFBoolean beforeflag) {
    //去重复的首关联ID
    Set<String> cfids = new HashSet<String>();
    for (SoDelivBillViewVO view : views) {
      // Only order heads of lines whose invoice-end flag is Y are queried for invoices.
      if (!PubAppTool.isEqual(view.getBbinvoicendflag().toString(), "Y")) {
        continue;
      }
      cfids.add(view.getCfirstid());
    }
    if (cfids.size() < 1) {
      return views;
    }
    StringBuffer sql = new StringBuffer();
    IDExQueryBuilder builder = new IDExQueryBuilder(null);
    sql.append(" and ");
    // The id condition is prefixed with and so it can be appended to the invoice query's where
    // clause.
    sql.append(builder.buildSQL("cfirstid", cfids.toArray(new String[cfids.size()])));
    SaleInvoiceBVO[] bvos = CalculateUtils.queryInvoiceBVO(beforeflag, sql.toString());
    if (bvos == null || bvos.length < 1) {
      return views;
    }
    // Every view gets a total: the sum of the tax-inclusive amounts of fetched invoice lines that
    // point at its first source line. Lines of 30 and 70 give 100, and no match gives zero.
    for (SoDelivBillViewVO view : views) {
      UFDouble mny = UFDouble.ZERO_DBL;
      for (SaleInvoiceBVO bvo : bvos) {
        if (view.getCfirstbid().equals(bvo.getCfirstbid())) {
          mny = mny.add(bvo.getNorigtaxmny());
        }
      }
      view.setInvoiceNorigtaxmny(mny);
    }
    return views;
  }
}
