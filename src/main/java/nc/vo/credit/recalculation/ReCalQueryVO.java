/*
 * Carries one array of keys per filter dimension for credit recalculation and credit reports. The
 * object only stores what it is given, with no copying or checks. The SQL builders that read it
 * decide how each array narrows their rows. In the reconciliation tests, a new instance with every
 * array null produces the same statement as passing no query at all.
 */
package nc.vo.credit.recalculation;

import java.io.Serializable;

/**
 * 信用重算及信用报表的查询条件：每项为所选主键的数组，空表示不限
 */
public class ReCalQueryVO implements Serializable {

  private static final long serialVersionUID = 1L;

  private String[] creditorg;

  private String[] climittype;

  private String[] climitlevel;

  private String[] ccustclass;

  private String[] ccustsaleclass;

  private String[] careaclass;

  private String[] ccustomer;

  private String[] custname;

  private String[] csaleorg;

  private String[] cdept;

  private String[] cemploy;

  private String[] cprodline;

  private String[] vtrancode;

  private String[] cchanneltype;

  private String[] currency;

  /**
   * Returns the stored array itself, so a caller that modifies the result also changes this query.
   */
  public String[] getCreditorg() {
    return this.creditorg;
  }

  /**
   * Keeps the caller's array by reference; null and an empty array are both stored as given.
   */
  public void setCreditorg(String[] creditorg) {
    this.creditorg = creditorg;
  }

  public String[] getClimittype() {
    return this.climittype;
  }

  public void setClimittype(String[] climittype) {
    this.climittype = climittype;
  }

  public String[] getClimitlevel() {
    return this.climitlevel;
  }

  public void setClimitlevel(String[] climitlevel) {
    this.climitlevel = climitlevel;
  }

  public String[] getCcustclass() {
    return this.ccustclass;
  }

  public void setCcustclass(String[] ccustclass) {
    this.ccustclass = ccustclass;
  }

  public void setCcustsaleclass(String[] ccustsaleclass) {
    this.ccustsaleclass = ccustsaleclass;
  }

  public String[] getCareaclass() {
    return this.careaclass;
  }

  public void setCareaclass(String[] careaclass) {
    this.careaclass = careaclass;
  }

  public String[] getCcustomer() {
    return this.ccustomer;
  }

  /**
   * The reconciliation tests set this together with the sales org array on one instance, narrowing
   * each generated statement to lines that match both.
   */
  public void setCcustomer(String[] ccustomer) {
    this.ccustomer = ccustomer;
  }

  public String[] getCustname() {
    return this.custname;
  }

  public void setCustname(String[] custname) {
    this.custname = custname;
  }

  public String[] getCsaleorg() {
    return this.csaleorg;
  }

  public void setCsaleorg(String[] csaleorg) {
    this.csaleorg = csaleorg;
  }

  public String[] getCdept() {
    return this.cdept;
  }

  public void setCdept(String[] cdept) {
    this.cdept = cdept;
  }

  public String[] getCemploy() {
    return this.cemploy;
  }

  public void setCemploy(String[] cemploy) {
    this.cemploy = cemploy;
  }

  public String[] getCprodline() {
    return this.cprodline;
  }

  public void setCprodline(String[] cprodline) {
    this.cprodline = cprodline;
  }

  public String[] getVtrancode() {
    return this.vtrancode;
  }

  public void setVtrancode(String[] vtrancode) {
    this.vtrancode = vtrancode;
  }

  public String[] getCchanneltype() {
    return this.cchanneltype;
  }

  public void setCchanneltype(String[] cchanneltype) {
    this.cchanneltype = cchanneltype;
  }

  public String[] getCurrency() {
    return this.currency;
  }

  public void setCurrency(String[] currency) {
    this.currency = currency;
  }
}
