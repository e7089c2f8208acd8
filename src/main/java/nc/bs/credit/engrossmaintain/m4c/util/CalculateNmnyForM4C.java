/*
 * Computes credit occupation amounts for sale-out lines. getSaleMny loads view rows by head or
 * body IDs and maps their settlement orgs to credit orgs. It then fills in order, invoice and
 * channel data, and hands off to getNmny. getNmny adds square quantities and groups the rows per
 * credit org. For each org it filters customers, matches limit types and lets getOrderMny build
 * and sum one AccountMnyPVO per account key. The three list fields are shared instance state:
 * filterCustom refills them and getOrderMny reads them, so for each org the filter must run right
 * before the amount step, and one instance should not serve two calls at once.
 */
package nc.bs.credit.engrossmaintain.m4c.util;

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
import nc.impl.pubapp.pattern.data.vo.VOQuery;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.itf.credit.limittype.ILimitTypeQuery;
import nc.pubitf.credit.limittype.ILimitTypePubManage;
import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.limittype.enumeration.FcreditcustomerFlag;
import nc.vo.credit.limittype.pub.MatchLimitTypePara;
import nc.vo.credit.pub.SoSaleOutViewVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.MapList;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.scmpub.res.billtype.ICBillType;
import nc.vo.so.m30.entity.SaleOrderBVO;
import nc.vo.so.m30.entity.SaleOrderHVO;
import nc.vo.so.m32.entity.SaleInvoiceBVO;
import nc.vo.so.m33.m4c.entity.SquareOutBVO;

/**
 * The three classification lists are refilled by filterCustom for each credit org and read by
 * getOrderMny.
 */
public class CalculateNmnyForM4C {
    /**
     * Rows whose order customer is assigned to the current credit org while the invoice customer
     * is not; getOrderMny gives them customer type 0.
     */
    List<SoSaleOutViewVO> customerList = new ArrayList<SoSaleOutViewVO>();

    /**
     * Rows whose invoice customer is assigned to the current credit org while the order customer
     * is not; customer type 1.
     */
    List<SoSaleOutViewVO> invoiceList = new ArrayList<SoSaleOutViewVO>();

    /**
     * Rows whose order and invoice customers are both assigned to the current credit org; customer
     * type 2.
     */
    List<SoSaleOutViewVO> customerAndInvoiceList = new ArrayList<SoSaleOutViewVO>();

    // 计算销售出库单的信用占用金额
    public AccountMnyPVO[] getSaleMny(String[] ids, UFBoolean headflag, UFBoolean beforeflag) throws BusinessException {
        SoSaleOutViewVO[] views = null;
        SaleOutQuery query = new SaleOutQuery();
        // headflag chooses whether ids are sale-out head IDs or body IDs; beforeflag is passed on
        // to the order and invoice queries.
        if (headflag.booleanValue()) {
            views = query.getSaleOutViewByHeadIDs(ids);
        }
        else {
            views = query.getSaleOutViewByBodyIDs(ids);
        }
        if (null != views && views.length != 0) {
            String[] pk_orgs = query.getSettleOrg(views);
            Map<String, List<String>> map = CreditCommonUtil.getCreditOrg(pk_orgs);
            // If no settlement org maps to any credit org, the lines occupy no credit and the
            // result is empty.
            if (map.size() == 0) {
                return new AccountMnyPVO[0];
            }
            // The order of the enrichment steps matters: supplyOrderNum sets bbinvoicendflag,
            // which supplyInvoiceMny reads to decide which orders need invoice lookups.
            views = supplyOrderNum(views, beforeflag);
            views = supplyInvoiceMny(views, beforeflag);
            views = supplyChannelType(views);
            return this.getNmny(views, map);
        }

        return new AccountMnyPVO[0];
    }

    // 过滤掉不参与信用的数据
    private List<SoSaleOutViewVO> filterCustom(List<SoSaleOutViewVO> list, String creditorg) {
        // 按本信用组织重新分类
        customerList.clear();
        invoiceList.clear();
        customerAndInvoiceList.clear();
        // Collects the distinct order and invoice customer IDs of the rows so that one query can
        // test them all against the credit org.
        Set<String> keylist = new HashSet<String>();
        List<SoSaleOutViewVO> resultlist = new ArrayList<SoSaleOutViewVO>();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i).getCcustomerid();
            if (!keylist.contains(key)) {
                keylist.add(key);
            }
            String invoicekey = list.get(i).getCinvoicecustid();
            if (null != invoicekey) {
                keylist.add(invoicekey);
            }
        }
        if (keylist.size() == 0) {
            return resultlist;
        }
        String[] pk = keylist.toArray(new String[keylist.size()]);
        MatchCcregion match = new MatchCcregion();
        // matchlist holds the customer IDs that queryCustAssignCreditOrg returns for this credit
        // org; the rows are then classified against it.
        List<String> matchlist = match.queryCustAssignCreditOrg(pk, creditorg);
        if (matchlist.size() == 0) {
            return resultlist;
        }

        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i).getCcustomerid(); // 订单客户
            String invoicekey = list.get(i).getCinvoicecustid(); // 开票客户
            // A row is kept when either of its customers is assigned. Each kept row falls into
            // exactly one of the three lists, and rows with neither customer assigned are dropped.
            // For example, order customer C1 assigned and invoice customer C2 not puts the row
            // into customerList.
            if (matchlist.contains(key) || matchlist.contains(invoicekey)) {
                resultlist.add(list.get(i));
            }

            // 以下代码分类订单客户和开票客户是否都存在授信客户分类
            if (matchlist.contains(key) && matchlist.contains(invoicekey)) {// 订单客户和开票客户都存在授信客户分类
                customerAndInvoiceList.add(list.get(i));
            }
            else if (matchlist.contains(key) && !matchlist.contains(invoicekey)) {// 订单客户存在授信客户分类
                customerList.add(list.get(i));
            }
            else if (!matchlist.contains(key) && matchlist.contains(invoicekey)) {// 开票客户存在授信客户分类
                invoiceList.add(list.get(i));
            }
        }
        return resultlist;
    }

    private MatchLimitTypePara[] getLimitTypePara(List<SoSaleOutViewVO> list) {
        int length = list.size();
        Set<String> keyset = new HashSet<String>();
        List<MatchLimitTypePara> paralist = new ArrayList<MatchLimitTypePara>();
        for (int i = 0; i < length; i++) {
            SoSaleOutViewVO view = list.get(i);
            // Product line, first transaction type and channel type are concatenated into one key,
            // so each distinct combination yields a single match parameter.
            String key = view.getCprodlineid() + view.getCfirsttranstype() + view.getCchanneltypeid();
            if (!keyset.contains(key)) {
                keyset.add(key);
                MatchLimitTypePara para =
                    new MatchLimitTypePara(view.getCprodlineid(), view.getCfirsttranstype(), view.getCchanneltypeid());
                paralist.add(para);
            }
        }
        if (paralist.size() == 0) {
            return new MatchLimitTypePara[0];
        }
        return paralist.toArray(new MatchLimitTypePara[paralist.size()]);
    }

    private Map<String, List<LimitTypeVO>> getMatchLimitType(List<LimitTypeVO> l_vos, List<SoSaleOutViewVO> list) {
        MatchLimitTypePara[] paras = this.getLimitTypePara(list);
        ILimitTypePubManage manage = NCLocator.getInstance().lookup(ILimitTypePubManage.class);
        Map<String, List<LimitTypeVO>> maplist = null;
        try {
            // getOrderMny reads the returned map with the same concatenated product line,
            // transaction type and channel type key.
            maplist = manage.getMatchLimitType(l_vos.toArray(new LimitTypeVO[0]), paras);
        }
        catch (Exception e) {
            ExceptionUtils.wrappException(e);
        }
        return maplist;
    }

    private AccountMnyPVO[] getNmny(SoSaleOutViewVO[] views, Map<String, List<String>> ccregionlist)
        throws BusinessException {
        // Square quantities are added here, after the enrichment steps in getSaleMny and before
        // the amount calculation.
        views = this.supplySquareNum(views);

        // A view can land under several credit orgs when its finance org maps to more than one of
        // them.
        MapList<String, SoSaleOutViewVO> maplist = this.groupByCcregion(views, ccregionlist);
        Map<String, List<SoSaleOutViewVO>> salemap = maplist.toMap();
        Set<String> set_corgs = salemap.keySet();
        ILimitTypeQuery queryImpl = NCLocator.getInstance().lookup(ILimitTypeQuery.class);
        // Limit types of all involved credit orgs are loaded in one query and then indexed by
        // pk_org, so each org can look up its own.
        LimitTypeVO[] bills = queryImpl.queryVOByCOrg(set_corgs.toArray(new String[0]));
        if (null == bills || bills.length == 0) {
            return new AccountMnyPVO[0];
        }
        MapList<String, LimitTypeVO> corg_vos = new MapList<String, LimitTypeVO>();
        for (LimitTypeVO vo : bills) {
            corg_vos.put(vo.getHead().getPk_org(), vo);
        }
        List<AccountMnyPVO> resultlist = new ArrayList<AccountMnyPVO>();
        for (Map.Entry<String, List<SoSaleOutViewVO>> entry : salemap.entrySet()) {
            String key = entry.getKey();
            List<SoSaleOutViewVO> list = entry.getValue();
            // filterCustom must run right before getOrderMny for the same org, because it resets
            // the shared classification lists that getOrderMny reads.
            list = this.filterCustom(list, key);
            if (list.size() == 0) {
                continue;
            }
            List<LimitTypeVO> l_vos = corg_vos.get(key);
            if (null == l_vos) {
                continue;
            }
            Map<String, List<LimitTypeVO>> limittypelist = this.getMatchLimitType(l_vos, list);
            if (limittypelist.size() == 0) {
                continue;
            }
            List<AccountMnyPVO> valuelist = this.getOrderMny(limittypelist, list, key);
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

    private SoSaleOutViewVO[] supplyOrderNum(SoSaleOutViewVO[] views, UFBoolean beforeflag) {
        List<String> bids = new ArrayList<String>();
        for (SoSaleOutViewVO view : views) {
            bids.add(view.getCfirstbillbid());
        }
        // beforeflag is passed through unchanged, so the begin and end snapshots each make their
        // own order line query.
        SaleOrderBVO[] bvos = CalculateUtils.querySaleOrderBVO(beforeflag, bids.toArray(new String[0]));
        if (null == bvos || bvos.length < 1) {
            return views;
        }
        for (SoSaleOutViewVO view : views) {
            for (SaleOrderBVO bvo : bvos) {
                // Rows are matched on order body ID. A view with no matching order line keeps its
                // existing values, and the flag, amount and quantity fields set here feed the
                // later steps.
                if (bvo.getCsaleorderbid().equals(view.getCfirstbillbid())) {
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

    private SoSaleOutViewVO[] supplySquareNum(SoSaleOutViewVO[] views) {
        List<String> csbids = new ArrayList<String>();
        for (SoSaleOutViewVO view : views) {
            csbids.add(view.getCgeneralbid());
        }
        if (csbids.size() < 1) {
            return views;
        }
        StringBuffer sqlin = new StringBuffer();
        IDExQueryBuilder builder = new IDExQueryBuilder(null);
        sqlin.append(" and ");
        // Builds an ID condition on csquarebillbid through IDExQueryBuilder, prefixed with " and "
        // so that VOQuery can append it to its where clause.
        sqlin.append(builder.buildSQL("csquarebillbid", csbids.toArray(new String[csbids.size()])));
        VOQuery<SquareOutBVO> query = new VOQuery<SquareOutBVO>(SquareOutBVO.class, CalculateUtils.QRY_SQUARE_KEYS);
        SquareOutBVO[] bvos = query.query(sqlin.toString(), null);
        if (null == bvos || bvos.length < 1) {
            return views;
        }
        // Sums every square line that belongs to the view. For example, two lines with
        // nsquarearnum 3 and 5 give 8. The finish flag becomes true if any one line is finished,
        // and a view with no square lines gets zeros and false.
        for (SoSaleOutViewVO view : views) {
            UFDouble nsquareestnum = UFDouble.ZERO_DBL;
            UFDouble nsquarearnum = UFDouble.ZERO_DBL;
            UFDouble nsquarennum = UFDouble.ZERO_DBL;
            UFDouble ndownarnum = UFDouble.ZERO_DBL;
            UFBoolean flag = UFBoolean.valueOf(false);
            for (SquareOutBVO bvo : bvos) {
                if (bvo.getCsquarebillbid().equals(view.getCgeneralbid())) {
                    nsquareestnum = MathTool.add(nsquareestnum, bvo.getNsquareestnum());
                    nsquarearnum = MathTool.add(nsquarearnum, bvo.getNsquarearnum());
                    nsquarennum = MathTool.add(nsquarennum, bvo.getNnum());
                    ndownarnum = MathTool.add(ndownarnum, bvo.getNdownarnum());
                    if (!flag.booleanValue() && bvo.getBsquarearfinish() != null
                        && bvo.getBsquarearfinish().booleanValue()) {
                        flag = UFBoolean.valueOf(true);
                    }
                }
            }
            view.setBsquarearfinish(flag);
            view.setNsquareestnum(nsquareestnum);
            view.setNsquarearnum(nsquarearnum);
            view.setNsquarennum(nsquarennum);
            view.setNdownarnum(ndownarnum);
        }
        return views;
    }

    // 按额度类型计算并汇总出库单的占用金额
    private List<AccountMnyPVO> getOrderMny(Map<String, List<LimitTypeVO>> maplist, List<SoSaleOutViewVO> list,
        String creditorg) {
        Set<String> keyset = new HashSet<String>();
        MapList<String, AccountMnyPVO> mnylist = new MapList<String, AccountMnyPVO>();
        CalculateOutMny calculate = new CalculateOutMny();
        for (int i = 0; i < list.size(); i++) {
            SoSaleOutViewVO view = list.get(i);
            // Every row from filterCustom sits in exactly one list, so the checks below always
            // settle its type; 0 is only the starting value.
            Integer customertype = 0;
            if (customerAndInvoiceList.size() > 0 && customerAndInvoiceList.contains(view)) {
                customertype = 2; // 表示订单客户和开票客户都存在授信客户分类
            }
            else if (customerList.size() > 0 && customerList.contains(view)) {
                customertype = 0; // 表示订单客户存在授信客户分类
            }
            else if (invoiceList.size() > 0 && invoiceList.contains(view)) {
                customertype = 1; // 表示开票客户存在授信客户分类
            }
            // The same key as getLimitTypePara, used to find the limit types matched for this
            // combination.
            String key = view.getCprodlineid() + view.getCfirsttranstype() + view.getCchanneltypeid();
            List<LimitTypeVO> headlist = maplist.get(key);
            if (null == headlist || headlist.size() == 0) {
                continue;
            }
            for (int j = 0; j < headlist.size(); j++) {
                // Each matched limit type computes its own amount for the view, and a zero amount
                // produces no account row.
                UFDouble mny = calculate.getOrderMny(view, headlist.get(j).getHead());
                if (!MathTool.equals(mny, UFDouble.ZERO_DBL)) {
                    String limittypeid = headlist.get(j).getHead().getClimittypeid();
                    Integer ctm = headlist.get(j).getHead().getCreditcustomer();
                    // A limit type without a credit-customer setting counts as 0.
                    Integer creditcustomer = ctm == null ? 0 : ctm.intValue();
                    String customerid = view.getCcustomerid();
                    // customerid值要根据授信客户分类是订单客户或开票客户这个值来确定；
                    if (0 == customertype) {// 0表示订单客户存在授信客户分类 (订单客户只根据订单取值，开票客户只根据开票取值，不可交叉)
                        if (!creditcustomer.equals(customertype)) {
                            continue;
                        }
                    }
                    else if (1 == customertype) {// 1表示开票客户存在授信客户分类
                        if (!creditcustomer.equals(customertype)) {// 存在分类关系为0的，也要过滤掉
                            continue;
                        }
                        customerid = view.getCinvoicecustid();
                    }
                    else if (FcreditcustomerFlag.INVOICECUSTOMER.equalsValue(creditcustomer)) {// 2表示订单客户和开票客户都存在授信客户分类，这里需要对生成占用余额的客户赋值一下
                        customerid = view.getCinvoicecustid();
                    }
                    else if (FcreditcustomerFlag.ORDERCUSTOMER.equalsValue(creditcustomer)) {// 订单客户
                        customerid = view.getCcustomerid();
                    }
                    // The account key covers the credit org, limit type, combination key, sales
                    // org, department, employee, the chosen customer, currency and sale-out header
                    // ID. Rows from different bills therefore never combine, while lines of one
                    // bill that share all these values are summed.
                    String accoutkey = creditorg + limittypeid + key + view.getCsaleorgoid() + view.getCdptid()
                        + view.getCbizid() + customerid + view.getCorigcurrencyid() + view.getCgeneralhid();
                    keyset.add(accoutkey);
                    AccountMnyPVO vo = new AccountMnyPVO();
                    vo.setPk_org(creditorg);
                    vo.setClimittypeid(limittypeid);
                    vo.setCprodlineid(view.getCprodlineid());
                    vo.setVtrantypecode(view.getCfirsttranstype());
                    vo.setCchanneltypeid(view.getCchanneltypeid());
                    vo.setCsaleorgid(view.getCsaleorgoid());
                    vo.setCdeptid(view.getCdptid());
                    vo.setCemployeeid(view.getCbizid());
                    vo.setCcustomerid(customerid);
                    vo.setCorigcurrencyid(view.getCorigcurrencyid());
                    vo.setPk_group(BSContext.getInstance().getGroupID());
                    vo.setCbillid(view.getCgeneralhid());
                    vo.setVbillType(ICBillType.SaleOut.getCode());
                    vo.setNmny(mny); // 占用余额
                    vo.setNarmny(UFDouble.ZERO_DBL);
                    vo.setNestarmny(UFDouble.ZERO_DBL);
                    vo.setNnoverifymny(UFDouble.ZERO_DBL);
                    vo.setNsubmny(UFDouble.ZERO_DBL);
                    vo.setDbilldate(view.getDbilldate());
                    mnylist.put(accoutkey, vo);
                }
            }
        }

        List<AccountMnyPVO> resultlist = new ArrayList<AccountMnyPVO>();
        if (keyset.size() == 0) {
            return resultlist;
        }
        // Every key in keyset was added together with at least one entry in mnylist, so each list
        // has one or more rows.
        Iterator<String> it = keyset.iterator();
        while (it.hasNext()) {
            String key = it.next();
            List<AccountMnyPVO> keylist = mnylist.get(key);
            if (keylist.size() == 1) {
                resultlist.add(keylist.get(0));
                continue;
            }
            else if (keylist.size() > 1) {
                // The first row of the group takes the sum and is returned. For example, amounts
                // 100, 50 and -20 leave it with 130.
                AccountMnyPVO vo = keylist.get(0);
                for (int i = 1; i < keylist.size(); i++) {
                    UFDouble dvalue = MathTool.add(vo.getNmny(), keylist.get(i).getNmny());
                    vo.setNmny(dvalue);
                }
                resultlist.add(vo);
            }
        }
        return resultlist;
    }

    private MapList<String, SoSaleOutViewVO> groupByCcregion(SoSaleOutViewVO[] views, Map<String, List<String>> map) {
        MapList<String, SoSaleOutViewVO> cregionlist = new MapList<String, SoSaleOutViewVO>();
        for (SoSaleOutViewVO view : views) {
            // Grouping uses the view's finance org ID, and the view is placed under every credit
            // org mapped to that org.
            String saleorg = view.getCfinanceorgid();
            if (map.containsKey(saleorg)) {
                List<String> list = map.get(saleorg);
                for (int i = 0; i < list.size(); i++) {
                    cregionlist.put(list.get(i), view);
                }
            }
        }
        return cregionlist;
    }

    private SoSaleOutViewVO[] supplyInvoiceMny(SoSaleOutViewVO[] views, UFBoolean beforeflag) {
        Set<String> cfids = new HashSet<String>();
        for (SoSaleOutViewVO view : views) {

            // Invoices are looked up only for orders whose lines carry bbinvoicendflag "Y"; the
            // order header IDs are deduplicated in a set.
            if (PubAppTool.isEqual(view.getBbinvoicendflag().toString(), "Y")) {
                cfids.add(view.getCfirstbillhid());
            }

        }
        if (cfids.size() < 1) {
            return views;
        }

        StringBuffer sql = new StringBuffer();
        IDExQueryBuilder builder = new IDExQueryBuilder(null);
        sql.append(" and ");
        sql.append(builder.buildSQL("cfirstid", cfids.toArray(new String[cfids.size()])));
        SaleInvoiceBVO[] bvos = CalculateUtils.queryInvoiceBVO(beforeflag, sql.toString());
        if (null == bvos || bvos.length < 1) {
            return views;
        }
        // Once any invoice line is found, every view gets the tax-inclusive total of the invoice
        // lines whose cfirstbid equals its order body ID. A view with no match gets zero.
        for (SoSaleOutViewVO view : views) {
            UFDouble mny = UFDouble.ZERO_DBL;
            for (SaleInvoiceBVO bvo : bvos) {
                if (view.getCfirstbillbid().equals(bvo.getCfirstbid())) {
                    mny = mny.add(bvo.getNorigtaxmny());
                }
            }
            view.setInvoiceNorigtaxmny(mny);
        }
        return views;
    }

    private SoSaleOutViewVO[] supplyChannelType(SoSaleOutViewVO[] views) {
        List<String> hids = new ArrayList<String>();
        for (SoSaleOutViewVO view : views) {
            hids.add(view.getCfirstbillhid());
        }
        if (hids.isEmpty()) {
            return views;
        }
        String[] keys = new String[] {
            "cchanneltypeid", "csaleorderid"
        };
        VOQuery<SaleOrderHVO> query = new VOQuery<SaleOrderHVO>(SaleOrderHVO.class, keys);
        // Loads only the channel type and ID of the source order headers and copies the channel
        // type onto each view whose order header ID matches, before the limit-type key is built
        // from it.
        SaleOrderHVO[] hvos = query.query(hids.toArray(new String[hids.size()]));
        if (null == hvos || hvos.length < 1) {
            return views;
        }
        for (SoSaleOutViewVO view : views) {
            for (SaleOrderHVO hvo : hvos) {
                if (hvo.getCsaleorderid().equals(view.getCfirstbillhid())) {
                    view.setCchanneltypeid(hvo.getCchanneltypeid());
                }
            }
        }
        return views;
    }

}
