/*
 * Loads a so_orderhistory head joined to each so_orderhistory_b line as one object holding the
 * order keys and six revisable values. ALLEITEMKEY lists those six attribute names, and each is
 * also a field of SoSaleOrderViewVO, so values can be moved between the two classes by name.
 */
package nc.vo.credit.pub;

import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.model.meta.entity.view.DataViewMeta;
import nc.vo.pubapp.pattern.model.meta.entity.view.IDataViewVO;

/**
 * 销售订单修订视图：修订历史表头 so_orderhistory 与表体 so_orderhistory_b 的一行。
 * ALLEITEMKEY names the revisable head fields that overwrite the order view's values; they are
 * head fields only, because the overlay matches revise rows to order rows by order id.
 */
public class SoSaleOrderReviseViewVO extends SuperVO implements IDataViewVO {

  private static final long serialVersionUID = 1L;

  /** 修订后覆盖订单视图的字段 */
  public static final String[] ALLEITEMKEY = new String[] {
    "ccustomerid", "cinvoicecustid", "cdeptid", "cemployeeid", "cchanneltypeid", "corigcurrencyid"
  };

  /**
   * Same field name as the order head key in SoSaleOrderViewVO.
   */
  private String csaleorderid;

  /**
   * Org of the revision; it is not among ALLEITEMKEY, so it is not one of the revised values
   * listed there.
   */
  private String pk_org;

  /**
   * Renaming this field or any of the five after it means updating ALLEITEMKEY and
   * SoSaleOrderViewVO to match, since the list refers to them by name.
   */
  private String ccustomerid;

  private String cinvoicecustid;

  private String cdeptid;

  private String cemployeeid;

  private String cchanneltypeid;

  private String corigcurrencyid;

  /**
   * Order line key, named as in SoSaleOrderViewVO.
   */
  private String csaleorderbid;

  @Override
  public DataViewMeta getViewMeta() {
    // Built anew on each call; the join pairs each history line with its history head by
    // corderhistoryid.
    return new DataViewMeta("so_orderhistory").join("so_orderhistory_b",
        "{so_orderhistory_b}.corderhistoryid = {so_orderhistory}.corderhistoryid");
  }

  public String getCsaleorderid() {
    return this.csaleorderid;
  }

  public void setCsaleorderid(String csaleorderid) {
    this.csaleorderid = csaleorderid;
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

  public String getCsaleorderbid() {
    return this.csaleorderbid;
  }

  public void setCsaleorderbid(String csaleorderbid) {
    this.csaleorderbid = csaleorderbid;
  }
}
