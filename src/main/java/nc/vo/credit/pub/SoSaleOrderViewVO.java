/*
 * Loads each so_saleorder head with its so_saleorder_b lines, and the matching so_saleorder_exe
 * record where one exists, as one object per line for credit occupation, so head values repeat
 * across a document's lines. Two getters, getCfinanceorgid and getVtrantypecode, present other
 * columns under CreditDimensionVO's names. Numbers, dates and statuses stay null until set.
 */
package nc.vo.credit.pub;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.model.meta.entity.view.DataViewMeta;
import nc.vo.pubapp.pattern.model.meta.entity.view.IDataViewVO;

/**
 * 销售订单信用占用视图：订单表头 so_saleorder、表体 so_saleorder_b 与执行 so_saleorder_exe 的一行。
 * Attributes carry the column names of those tables, so the attributes of SaleOrderHVO and
 * SaleOrderBVO can be copied in by name. The finance org is the row's settle org, and the
 * transaction type kept for credit (vtrantypecode) is the order's transaction type id. Flags that
 * are not set read as N.
 */
public class SoSaleOrderViewVO extends SuperVO implements IDataViewVO {

  private static final long serialVersionUID = 1L;

  /**
   * Head key and the column the line join uses; every line of one order carries the same value.
   */
  private String csaleorderid;

  private String pk_group;

  private String pk_org;

  private String ctrantypeid;

  /**
   * The six fields from here through corigcurrencyid share their names with
   * SoSaleOrderReviseViewVO.ALLEITEMKEY; keep those names in step with that list.
   */
  private String ccustomerid;

  /**
   * Invoice customer, kept apart from ccustomerid; getCcustomerid never returns it.
   */
  private String cinvoicecustid;

  private String cdeptid;

  private String cemployeeid;

  private String cchanneltypeid;

  private String corigcurrencyid;

  /**
   * Document date; null when unset, since no getter supplies a default.
   */
  private UFDate dbilldate;

  /**
   * fstatusflag and frowstatus are raw Integers with no default; compare them with null in mind.
   */
  private Integer fstatusflag;

  /**
   * Line key; the so_saleorder_exe left join matches on this column.
   */
  private String csaleorderbid;

  /**
   * Settle org of the line and the value getCfinanceorgid returns; distinct from pk_org.
   */
  private String csettleorgid;

  /**
   * Product line, read under the same getter name that CreditDimensionVO uses.
   */
  private String cprodlineid;

  private Integer frowstatus;

  /**
   * nnum, norigtaxnetprice and norigtaxmny are set independently; the class never derives one from
   * the others.
   */
  private UFDouble nnum;

  private UFDouble norigtaxnetprice;

  private UFDouble norigtaxmny;

  /**
   * Flags from here to blargessflag may hold null. Each getter swaps null for UFBoolean.FALSE
   * without writing back, so the field stays null after a read.
   */
  private UFBoolean bdiscountflag;

  private UFBoolean blaborflag;

  /**
   * bbsendendflag, bboutendflag, bbinvoicendflag and bbarsettleflag are independent; setting one
   * never changes another.
   */
  private UFBoolean bbsendendflag;

  private UFBoolean bboutendflag;

  private UFBoolean bbinvoicendflag;

  private UFBoolean bbarsettleflag;

  /**
   * blargessflag follows the same null-to-FALSE rule, so through the getter a caller cannot tell
   * an unset flag from an explicit N.
   */
  private UFBoolean blargessflag;

  /**
   * Totals from here to ntotalarmny have no default: an unset value reads as null, so guard before
   * arithmetic.
   */
  private UFDouble ntotalsendnum;

  private UFDouble ntotaloutnum;

  private UFDouble ntranslossnum;

  private UFDouble ntotalrushnum;

  private UFDouble ntotalestarnum;

  private UFDouble ntotalarnum;

  /**
   * ntotalestarmny and ntotalarmny are amounts kept beside the quantity totals ntotalestarnum and
   * ntotalarnum; neither pair is computed from the other here.
   */
  private UFDouble ntotalestarmny;

  private UFDouble ntotalarmny;

  /**
   * Nothing in the class fills invoiceNorigtaxmny; it stays null until setInvoiceNorigtaxmny is
   * called.
   */
  private UFDouble invoiceNorigtaxmny;

  @Override
  public DataViewMeta getViewMeta() {
    // A fresh meta on each call. The head and line are joined, while so_saleorder_exe is
    // left-joined on csaleorderbid, so a line without an exe record still appears, with those
    // columns null.
    return new DataViewMeta("so_saleorder")
        .join("so_saleorder_b", "{so_saleorder_b}.csaleorderid = {so_saleorder}.csaleorderid")
        .leftJoin("so_saleorder_exe",
            "{so_saleorder_exe}.csaleorderbid = {so_saleorder_b}.csaleorderbid");
  }

  /** 结算财务组织 */
  public String getCfinanceorgid() {
    // No field or setter of this name; setCsettleorgid changes it, and pk_org is not consulted.
    return this.csettleorgid;
  }

  /** 交易类型（信用按交易类型主键匹配） */
  public String getVtrantypecode() {
    // Backed by ctrantypeid, so setCtrantypeid and this getter always agree; there is no separate
    // code field.
    return this.ctrantypeid;
  }

  public String getCsaleorderid() {
    return this.csaleorderid;
  }

  public void setCsaleorderid(String csaleorderid) {
    this.csaleorderid = csaleorderid;
  }

  public String getPk_group() {
    return this.pk_group;
  }

  public void setPk_group(String pk_group) {
    this.pk_group = pk_group;
  }

  public String getPk_org() {
    return this.pk_org;
  }

  public void setPk_org(String pk_org) {
    this.pk_org = pk_org;
  }

  public String getCtrantypeid() {
    return this.ctrantypeid;
  }

  public void setCtrantypeid(String ctrantypeid) {
    this.ctrantypeid = ctrantypeid;
  }

  /**
   * Plain field getter, unlike SoDelivBillViewVO, whose getCcustomerid reads its order-customer
   * field.
   */
  public String getCcustomerid() {
    return this.ccustomerid;
  }

  public void setCcustomerid(String ccustomerid) {
    this.ccustomerid = ccustomerid;
  }

  public String getCinvoicecustid() {
    return this.cinvoicecustid;
  }

  public void setCinvoicecustid(String cinvoicecustid) {
    this.cinvoicecustid = cinvoicecustid;
  }

  public String getCdeptid() {
    return this.cdeptid;
  }

  public void setCdeptid(String cdeptid) {
    this.cdeptid = cdeptid;
  }

  public String getCemployeeid() {
    return this.cemployeeid;
  }

  public void setCemployeeid(String cemployeeid) {
    this.cemployeeid = cemployeeid;
  }

  public String getCchanneltypeid() {
    return this.cchanneltypeid;
  }

  public void setCchanneltypeid(String cchanneltypeid) {
    this.cchanneltypeid = cchanneltypeid;
  }

  public String getCorigcurrencyid() {
    return this.corigcurrencyid;
  }

  public void setCorigcurrencyid(String corigcurrencyid) {
    this.corigcurrencyid = corigcurrencyid;
  }

  public UFDate getDbilldate() {
    return this.dbilldate;
  }

  public void setDbilldate(UFDate dbilldate) {
    this.dbilldate = dbilldate;
  }

  public Integer getFstatusflag() {
    return this.fstatusflag;
  }

  public void setFstatusflag(Integer fstatusflag) {
    this.fstatusflag = fstatusflag;
  }

  public String getCsaleorderbid() {
    return this.csaleorderbid;
  }

  public void setCsaleorderbid(String csaleorderbid) {
    this.csaleorderbid = csaleorderbid;
  }

  public String getCsettleorgid() {
    return this.csettleorgid;
  }

  public void setCsettleorgid(String csettleorgid) {
    this.csettleorgid = csettleorgid;
  }

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public void setCprodlineid(String cprodlineid) {
    this.cprodlineid = cprodlineid;
  }

  public Integer getFrowstatus() {
    return this.frowstatus;
  }

  public void setFrowstatus(Integer frowstatus) {
    this.frowstatus = frowstatus;
  }

  public UFDouble getNnum() {
    return this.nnum;
  }

  public void setNnum(UFDouble nnum) {
    this.nnum = nnum;
  }

  public UFDouble getNorigtaxnetprice() {
    return this.norigtaxnetprice;
  }

  public void setNorigtaxnetprice(UFDouble norigtaxnetprice) {
    this.norigtaxnetprice = norigtaxnetprice;
  }

  public UFDouble getNorigtaxmny() {
    return this.norigtaxmny;
  }

  public void setNorigtaxmny(UFDouble norigtaxmny) {
    this.norigtaxmny = norigtaxmny;
  }

  public UFBoolean getBdiscountflag() {
    // Returns the shared FALSE constant for null; setting null later restores that reading.
    return this.bdiscountflag == null ? UFBoolean.FALSE : this.bdiscountflag;
  }

  public void setBdiscountflag(UFBoolean bdiscountflag) {
    this.bdiscountflag = bdiscountflag;
  }

  public UFBoolean getBlaborflag() {
    return this.blaborflag == null ? UFBoolean.FALSE : this.blaborflag;
  }

  public void setBlaborflag(UFBoolean blaborflag) {
    this.blaborflag = blaborflag;
  }

  public UFBoolean getBbsendendflag() {
    return this.bbsendendflag == null ? UFBoolean.FALSE : this.bbsendendflag;
  }

  public void setBbsendendflag(UFBoolean bbsendendflag) {
    this.bbsendendflag = bbsendendflag;
  }

  public UFBoolean getBboutendflag() {
    return this.bboutendflag == null ? UFBoolean.FALSE : this.bboutendflag;
  }

  public void setBboutendflag(UFBoolean bboutendflag) {
    this.bboutendflag = bboutendflag;
  }

  public UFBoolean getBbinvoicendflag() {
    return this.bbinvoicendflag == null ? UFBoolean.FALSE : this.bbinvoicendflag;
  }

  public void setBbinvoicendflag(UFBoolean bbinvoicendflag) {
    this.bbinvoicendflag = bbinvoicendflag;
  }

  public UFBoolean getBbarsettleflag() {
    return this.bbarsettleflag == null ? UFBoolean.FALSE : this.bbarsettleflag;
  }

  public void setBbarsettleflag(UFBoolean bbarsettleflag) {
    this.bbarsettleflag = bbarsettleflag;
  }

  public UFBoolean getBlargessflag() {
    return this.blargessflag == null ? UFBoolean.FALSE : this.blargessflag;
  }

  public void setBlargessflag(UFBoolean blargessflag) {
    this.blargessflag = blargessflag;
  }

  public UFDouble getNtotalsendnum() {
    return this.ntotalsendnum;
  }

  public void setNtotalsendnum(UFDouble ntotalsendnum) {
    this.ntotalsendnum = ntotalsendnum;
  }

  public UFDouble getNtotaloutnum() {
    return this.ntotaloutnum;
  }

  public void setNtotaloutnum(UFDouble ntotaloutnum) {
    this.ntotaloutnum = ntotaloutnum;
  }

  public UFDouble getNtranslossnum() {
    return this.ntranslossnum;
  }

  public void setNtranslossnum(UFDouble ntranslossnum) {
    this.ntranslossnum = ntranslossnum;
  }

  public UFDouble getNtotalrushnum() {
    return this.ntotalrushnum;
  }

  public void setNtotalrushnum(UFDouble ntotalrushnum) {
    this.ntotalrushnum = ntotalrushnum;
  }

  public UFDouble getNtotalestarnum() {
    return this.ntotalestarnum;
  }

  public void setNtotalestarnum(UFDouble ntotalestarnum) {
    this.ntotalestarnum = ntotalestarnum;
  }

  public UFDouble getNtotalarnum() {
    return this.ntotalarnum;
  }

  public void setNtotalarnum(UFDouble ntotalarnum) {
    this.ntotalarnum = ntotalarnum;
  }

  public UFDouble getNtotalestarmny() {
    return this.ntotalestarmny;
  }

  public void setNtotalestarmny(UFDouble ntotalestarmny) {
    this.ntotalestarmny = ntotalestarmny;
  }

  public UFDouble getNtotalarmny() {
    return this.ntotalarmny;
  }

  public void setNtotalarmny(UFDouble ntotalarmny) {
    this.ntotalarmny = ntotalarmny;
  }

  public UFDouble getInvoiceNorigtaxmny() {
    return this.invoiceNorigtaxmny;
  }

  public void setInvoiceNorigtaxmny(UFDouble invoiceNorigtaxmny) {
    this.invoiceNorigtaxmny = invoiceNorigtaxmny;
  }
}
