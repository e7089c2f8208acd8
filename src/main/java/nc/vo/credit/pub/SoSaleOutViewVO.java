/*
 * Carries one sale-out bill line for credit calculations as a row of a data view over three
 * tables: the header, its body lines inner-joined on cgeneralhid, and the extension row
 * left-joined on cgeneralbid. getViewMeta describes that join to the view framework. Every other
 * member is a plain field accessor, except getCfinanceorgid, which reads the same field as
 * getCfanaceorgoid. The two UFBoolean getters never return null, while every other getter returns
 * whatever was last set, null included.
 */
package nc.vo.credit.pub;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.model.meta.entity.view.DataViewMeta;
import nc.vo.pubapp.pattern.model.meta.entity.view.IDataViewVO;

/**
 * 销售出库信用占用视图：出库单表头 ic_saleout_h、表体 ic_saleout_b 与扩展 ic_saleout_e 的一行，另带来源订单的
 * 渠道类型、开票结束标志、开票金额、订单金额和出库结算数量（不存库，由计算补充）。
 * The finance org is the body's. Flags that are not set read as N.
 */
public class SoSaleOutViewVO extends SuperVO implements IDataViewVO {

  private static final long serialVersionUID = 1L;

  /**
   * Header key; the join condition in getViewMeta matches body lines to their header on this
   * column.
   */
  private String cgeneralhid;

  private String pk_group;

  private String pk_org;

  private String ccustomerid;

  private String csaleorgoid;

  private String cdptid;

  private String cbizid;

  private Integer fbillflag;

  private UFDate dbilldate;

  /**
   * Body line key; getViewMeta matches the extension row to its line through this column.
   */
  private String cgeneralbid;

  /**
   * Backs both getCfanaceorgoid and getCfinanceorgid. getViewMeta maps this attribute to the body
   * table, so it holds the line's org, not one from the header.
   */
  private String cfanaceorgoid;

  private String cinvoicecustid;

  private String cprodlineid;

  private String corigcurrencyid;

  private String cfirsttranstype;

  private String cfirstbillhid;

  private String cfirstbillbid;

  private UFDouble nnum;

  private UFDouble norigtaxnetprice;

  private UFDouble naccumwastnum;

  private UFDouble nrushnum;

  private String cchanneltypeid;

  /**
   * Stored exactly as set, null included; getBbinvoicendflag turns null into FALSE only when it is
   * read.
   */
  private UFBoolean bbinvoicendflag;

  /**
   * These order and settlement figures have no default, so their getters return null until a
   * setter runs, unlike the two flags.
   */
  private UFDouble invoiceNorigtaxmny;

  private UFDouble orderNastnum;

  private UFDouble orderNorigtaxmny;

  private UFDouble orderNtotalarmny;

  private UFDouble orderNtotalestarmny;

  /**
   * Stored as set; getBsquarearfinish applies the same null-to-FALSE rule on read.
   */
  private UFBoolean bsquarearfinish;

  private UFDouble nsquareestnum;

  private UFDouble nsquarearnum;

  private UFDouble nsquarennum;

  private UFDouble ndownarnum;

  /**
   * Builds a new DataViewMeta on each call. The inner join drops headers that have no body lines.
   * The left join keeps lines without an extension row and leaves their extension columns null.
   */
  @Override
  public DataViewMeta getViewMeta() {
    return new DataViewMeta("ic_saleout_h")
        .join("ic_saleout_b", "{ic_saleout_b}.cgeneralhid = {ic_saleout_h}.cgeneralhid")
        .leftJoin("ic_saleout_e", "{ic_saleout_e}.cgeneralbid = {ic_saleout_b}.cgeneralbid")
        .attribute("cfanaceorgoid", "ic_saleout_b");
  }

  /** 结算财务组织（表体） */
  public String getCfinanceorgid() {
    // Has no setter of its own, so the value comes from setCfanaceorgoid or from the view query.
    return this.cfanaceorgoid;
  }

  public String getCgeneralhid() {
    return this.cgeneralhid;
  }

  public void setCgeneralhid(String cgeneralhid) {
    this.cgeneralhid = cgeneralhid;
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

  public String getCcustomerid() {
    return this.ccustomerid;
  }

  public void setCcustomerid(String ccustomerid) {
    this.ccustomerid = ccustomerid;
  }

  public String getCsaleorgoid() {
    return this.csaleorgoid;
  }

  public void setCsaleorgoid(String csaleorgoid) {
    this.csaleorgoid = csaleorgoid;
  }

  public String getCdptid() {
    return this.cdptid;
  }

  public void setCdptid(String cdptid) {
    this.cdptid = cdptid;
  }

  public String getCbizid() {
    return this.cbizid;
  }

  public void setCbizid(String cbizid) {
    this.cbizid = cbizid;
  }

  public Integer getFbillflag() {
    return this.fbillflag;
  }

  public void setFbillflag(Integer fbillflag) {
    this.fbillflag = fbillflag;
  }

  public UFDate getDbilldate() {
    return this.dbilldate;
  }

  public void setDbilldate(UFDate dbilldate) {
    this.dbilldate = dbilldate;
  }

  public String getCgeneralbid() {
    return this.cgeneralbid;
  }

  public void setCgeneralbid(String cgeneralbid) {
    this.cgeneralbid = cgeneralbid;
  }

  public String getCfanaceorgoid() {
    return this.cfanaceorgoid;
  }

  /**
   * Also changes what getCfinanceorgid returns, because both getters read this one field.
   */
  public void setCfanaceorgoid(String cfanaceorgoid) {
    this.cfanaceorgoid = cfanaceorgoid;
  }

  public String getCinvoicecustid() {
    return this.cinvoicecustid;
  }

  public void setCinvoicecustid(String cinvoicecustid) {
    this.cinvoicecustid = cinvoicecustid;
  }

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public void setCprodlineid(String cprodlineid) {
    this.cprodlineid = cprodlineid;
  }

  public String getCorigcurrencyid() {
    return this.corigcurrencyid;
  }

  public void setCorigcurrencyid(String corigcurrencyid) {
    this.corigcurrencyid = corigcurrencyid;
  }

  public String getCfirsttranstype() {
    return this.cfirsttranstype;
  }

  public void setCfirsttranstype(String cfirsttranstype) {
    this.cfirsttranstype = cfirsttranstype;
  }

  public String getCfirstbillhid() {
    return this.cfirstbillhid;
  }

  public void setCfirstbillhid(String cfirstbillhid) {
    this.cfirstbillhid = cfirstbillhid;
  }

  public String getCfirstbillbid() {
    return this.cfirstbillbid;
  }

  public void setCfirstbillbid(String cfirstbillbid) {
    this.cfirstbillbid = cfirstbillbid;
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

  public UFDouble getNaccumwastnum() {
    return this.naccumwastnum;
  }

  public void setNaccumwastnum(UFDouble naccumwastnum) {
    this.naccumwastnum = naccumwastnum;
  }

  public UFDouble getNrushnum() {
    return this.nrushnum;
  }

  public void setNrushnum(UFDouble nrushnum) {
    this.nrushnum = nrushnum;
  }

  public String getCchanneltypeid() {
    return this.cchanneltypeid;
  }

  public void setCchanneltypeid(String cchanneltypeid) {
    this.cchanneltypeid = cchanneltypeid;
  }

  public UFBoolean getBbinvoicendflag() {
    // An unset flag reads as FALSE, so a caller cannot tell an unset flag from an explicit N.
    return this.bbinvoicendflag == null ? UFBoolean.FALSE : this.bbinvoicendflag;
  }

  /**
   * Accepts null; a null stored here still reads as FALSE through the getter.
   */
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

  public UFBoolean getBsquarearfinish() {
    // Same null-to-FALSE rule as getBbinvoicendflag.
    return this.bsquarearfinish == null ? UFBoolean.FALSE : this.bsquarearfinish;
  }

  /**
   * Accepts null, which the getter then reports as FALSE.
   */
  public void setBsquarearfinish(UFBoolean bsquarearfinish) {
    this.bsquarearfinish = bsquarearfinish;
  }

  public UFDouble getNsquareestnum() {
    return this.nsquareestnum;
  }

  public void setNsquareestnum(UFDouble nsquareestnum) {
    this.nsquareestnum = nsquareestnum;
  }

  public UFDouble getNsquarearnum() {
    return this.nsquarearnum;
  }

  public void setNsquarearnum(UFDouble nsquarearnum) {
    this.nsquarearnum = nsquarearnum;
  }

  public UFDouble getNsquarennum() {
    return this.nsquarennum;
  }

  public void setNsquarennum(UFDouble nsquarennum) {
    this.nsquarennum = nsquarennum;
  }

  public UFDouble getNdownarnum() {
    return this.ndownarnum;
  }

  public void setNdownarnum(UFDouble ndownarnum) {
    this.ndownarnum = ndownarnum;
  }
}
