// Stand-in for the inventory module's sale-out line (table ic_saleout_b).
package nc.vo.ic.m4c.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

/**
 * 销售出库单表体
 */
public class SaleOutBodyVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String cgeneralbid;

  private String cgeneralhid;

  private String cprodlineid;

  private String cfirsttranstype;

  private String cfirstbillhid;

  private String corigcurrencyid;

  private String cinvoicecustid;

  private UFDouble nmny;

  @Override
  public String getTableName() {
    return "ic_saleout_b";
  }

  @Override
  public String getPKFieldName() {
    return "cgeneralbid";
  }

  @Override
  public String getParentPKFieldName() {
    return "cgeneralhid";
  }

  public String getCgeneralbid() {
    return this.cgeneralbid;
  }

  public void setCgeneralbid(String cgeneralbid) {
    this.cgeneralbid = cgeneralbid;
  }

  public String getCgeneralhid() {
    return this.cgeneralhid;
  }

  public void setCgeneralhid(String cgeneralhid) {
    this.cgeneralhid = cgeneralhid;
  }

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public void setCprodlineid(String cprodlineid) {
    this.cprodlineid = cprodlineid;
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

  public String getCorigcurrencyid() {
    return this.corigcurrencyid;
  }

  public void setCorigcurrencyid(String corigcurrencyid) {
    this.corigcurrencyid = corigcurrencyid;
  }

  public String getCinvoicecustid() {
    return this.cinvoicecustid;
  }

  public void setCinvoicecustid(String cinvoicecustid) {
    this.cinvoicecustid = cinvoicecustid;
  }

  public UFDouble getNmny() {
    return this.nmny;
  }

  public void setNmny(UFDouble nmny) {
    this.nmny = nmny;
  }
}
