/*
 * Loads each joined pair of a so_delivery head and a so_delivery_b line into one object, so head
 * values repeat on every line of the same delivery. Three getters present columns under the names
 * CreditDimensionVO uses, without fields of their own. Amounts, unlike flags, have no default and
 * read as null until set.
 */
package nc.vo.credit.pub;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.model.meta.entity.view.DataViewMeta;
import nc.vo.pubapp.pattern.model.meta.entity.view.IDataViewVO;

/**
 * 发货单信用占用视图：发货单表头 so_delivery 与表体 so_delivery_b 的一行，另带来源订单行的开票结束标志、
 * 开票金额与订单数量金额（不存库，由计算补充）。
 * The customer is the order customer, the finance org the settle org and the transaction type
 * the source order's. Flags that are not set read as N.
 */
public class SoDelivBillViewVO extends SuperVO implements IDataViewVO {

  private static final long serialVersionUID = 1L;

  /**
   * Head key and also the join column; all lines of one delivery share it.
   */
  private String cdeliveryid;

  /**
   * Group id, stored as loaded.
   */
  private String pk_group;

  /**
   * Owning org of the delivery; kept apart from csettleorgid, which is the value getCfinanceorgid
   * reads.
   */
  private String pk_org;

  private String cbiztypeid;

  /**
   * Status held as a raw Integer; no getter maps it to a default.
   */
  private Integer fstatusflag;

  /**
   * Document date as UFDate; null when unset, like the amounts.
   */
  private UFDate dbilldate;

  /**
   * Line key; together with cdeliveryid it identifies one row of this view.
   */
  private String cdeliverybid;

  private String csettleorgid;

  private String csaleorgid;

  private String cordercustid;

  /**
   * Invoice customer, kept beside the order customer; only setCinvoicecustid and getCinvoicecustid
   * reach it.
   */
  private String cinvoicecustid;

  private String cdeptid;

  private String cemployeeid;

  private String cchanneltypeid;

  private String corigcurrencyid;

  /**
   * Product line of the line, readable under the same getter name as CreditDimensionVO without any
   * mapping.
   */
  private String cprodlineid;

  /**
   * Source document type; no getter in this class other than getVsrctype reads it.
   */
  private String vsrctype;

  private String vsrctrantype;

  private String cfirstid;

  /**
   * cfirstid and cfirstbid are stored as given; no getter in this class derives anything from
   * them.
   */
  private String cfirstbid;

  /**
   * Quantities and amounts from here through ntotalarnum are UFDouble values with no default. An
   * unset one reads as null, so arithmetic on them needs a null check first.
   */
  private UFDouble nnum;

  /**
   * norigtaxnetprice and norigtaxmny are held independently; setting one does not update the
   * other.
   */
  private UFDouble norigtaxnetprice;

  private UFDouble norigtaxmny;

  /**
   * Running totals for the line; each is set on its own, and none is checked against nnum here.
   */
  private UFDouble ntotaloutnum;

  private UFDouble ntranslossnum;

  private UFDouble ntotalrushnum;

  private UFDouble ntotalestarnum;

  private UFDouble ntotalarnum;

  /**
   * Flag fields may hold null, and their getters turn null into UFBoolean.FALSE, so callers can
   * test the result directly. Passing null to a setter returns the field to that default reading.
   */
  private UFBoolean boutendflag;

  private UFBoolean blargessflag;

  private UFBoolean bbarsettleflag;

  private UFBoolean bbinvoicendflag;

  /**
   * Nothing in this class computes invoiceNorigtaxmny or the four order fields below; each stays
   * null until its setter is called.
   */
  private UFDouble invoiceNorigtaxmny;

  private UFDouble orderNastnum;

  /**
   * orderNorigtaxmny, orderNtotalarmny and orderNtotalestarmny are independent of norigtaxmny;
   * changing one leaves the others as they were.
   */
  private UFDouble orderNorigtaxmny;

  private UFDouble orderNtotalarmny;

  private UFDouble orderNtotalestarmny;

  @Override
  public DataViewMeta getViewMeta() {
    // Built anew on each call. The join pairs each so_delivery_b line with its so_delivery head by
    // cdeliveryid, the same key held in the cdeliveryid field.
    return new DataViewMeta("so_delivery").join("so_delivery_b",
        "{so_delivery_b}.cdeliveryid = {so_delivery}.cdeliveryid");
  }

  /** 订货客户 */
  public String getCcustomerid() {
    // There is no ccustomerid field or setter; set the value with setCordercustid. cinvoicecustid
    // is never returned here.
    return this.cordercustid;
  }

  /** 结算财务组织 */
  public String getCfinanceorgid() {
    // Reads csettleorgid, not pk_org or csaleorgid; change it through setCsettleorgid.
    return this.csettleorgid;
  }

  /** 来源订单交易类型 */
  public String getVtrantypecode() {
    // No field of its own: it returns vsrctrantype, so setVsrctrantype is how to change it;
    // vsrctype is not involved.
    return this.vsrctrantype;
  }

  public String getCdeliveryid() {
    return this.cdeliveryid;
  }

  public void setCdeliveryid(String cdeliveryid) {
    this.cdeliveryid = cdeliveryid;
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

  public String getCbiztypeid() {
    return this.cbiztypeid;
  }

  public void setCbiztypeid(String cbiztypeid) {
    this.cbiztypeid = cbiztypeid;
  }

  public Integer getFstatusflag() {
    return this.fstatusflag;
  }

  public void setFstatusflag(Integer fstatusflag) {
    this.fstatusflag = fstatusflag;
  }

  public UFDate getDbilldate() {
    return this.dbilldate;
  }

  public void setDbilldate(UFDate dbilldate) {
    this.dbilldate = dbilldate;
  }

  public String getCdeliverybid() {
    return this.cdeliverybid;
  }

  public void setCdeliverybid(String cdeliverybid) {
    this.cdeliverybid = cdeliverybid;
  }

  public String getCsettleorgid() {
    return this.csettleorgid;
  }

  public void setCsettleorgid(String csettleorgid) {
    this.csettleorgid = csettleorgid;
  }

  public String getCsaleorgid() {
    return this.csaleorgid;
  }

  public void setCsaleorgid(String csaleorgid) {
    this.csaleorgid = csaleorgid;
  }

  public String getCordercustid() {
    return this.cordercustid;
  }

  public void setCordercustid(String cordercustid) {
    this.cordercustid = cordercustid;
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

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public void setCprodlineid(String cprodlineid) {
    this.cprodlineid = cprodlineid;
  }

  public String getVsrctype() {
    return this.vsrctype;
  }

  public void setVsrctype(String vsrctype) {
    this.vsrctype = vsrctype;
  }

  public String getVsrctrantype() {
    return this.vsrctrantype;
  }

  public void setVsrctrantype(String vsrctrantype) {
    this.vsrctrantype = vsrctrantype;
  }

  public String getCfirstid() {
    return this.cfirstid;
  }

  public void setCfirstid(String cfirstid) {
    this.cfirstid = cfirstid;
  }

  public String getCfirstbid() {
    return this.cfirstbid;
  }

  public void setCfirstbid(String cfirstbid) {
    this.cfirstbid = cfirstbid;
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

  public UFBoolean getBoutendflag() {
    // Returns the shared UFBoolean.FALSE constant rather than storing it, so the field stays null
    // after the read.
    return this.boutendflag == null ? UFBoolean.FALSE : this.boutendflag;
  }

  public void setBoutendflag(UFBoolean boutendflag) {
    this.boutendflag = boutendflag;
  }

  public UFBoolean getBlargessflag() {
    return this.blargessflag == null ? UFBoolean.FALSE : this.blargessflag;
  }

  public void setBlargessflag(UFBoolean blargessflag) {
    this.blargessflag = blargessflag;
  }

  public UFBoolean getBbarsettleflag() {
    return this.bbarsettleflag == null ? UFBoolean.FALSE : this.bbarsettleflag;
  }

  public void setBbarsettleflag(UFBoolean bbarsettleflag) {
    this.bbarsettleflag = bbarsettleflag;
  }

  public UFBoolean getBbinvoicendflag() {
    return this.bbinvoicendflag == null ? UFBoolean.FALSE : this.bbinvoicendflag;
  }

  public void setBbinvoicendflag(UFBoolean bbinvoicendflag) {
    this.bbinvoicendflag = bbinvoicendflag;
  }

  public UFDouble getInvoiceNorigtaxmny() {
    return this.invoiceNorigtaxmny;
  }

  public void setInvoiceNorigtaxmny(UFDouble invoiceNorigtaxmny) {
    this.invoiceNorigtaxmny = invoiceNorigtaxmny;
  }

  public UFDouble getOrderNastnum() {
    return this.orderNastnum;
  }

  public void setOrderNastnum(UFDouble orderNastnum) {
    this.orderNastnum = orderNastnum;
  }

  public UFDouble getOrderNorigtaxmny() {
    return this.orderNorigtaxmny;
  }

  public void setOrderNorigtaxmny(UFDouble orderNorigtaxmny) {
    this.orderNorigtaxmny = orderNorigtaxmny;
  }

  public UFDouble getOrderNtotalarmny() {
    return this.orderNtotalarmny;
  }

  public void setOrderNtotalarmny(UFDouble orderNtotalarmny) {
    this.orderNtotalarmny = orderNtotalarmny;
  }

  public UFDouble getOrderNtotalestarmny() {
    return this.orderNtotalestarmny;
  }

  public void setOrderNtotalestarmny(UFDouble orderNtotalestarmny) {
    this.orderNtotalestarmny = orderNtotalestarmny;
  }
}
