// Stand-in for the customer master's credit-control record.
package nc.vo.bd.cust.creditctl;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

// One row of bd_custcreditctl per customer and credit org.
public class CustCreditCtlVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String pk_custcreditctl;

  private String pk_customer;

  private String pk_org;

  private String creditlevel;

  private UFBoolean creditcontrol;

  private UFBoolean acclimitcontrol;

  private UFBoolean freeofcremnycheck;

  private UFBoolean freeofacclmtcheck;

  @Override
  public String getTableName() {
    return "bd_custcreditctl";
  }

  @Override
  public String getPKFieldName() {
    return "pk_custcreditctl";
  }

  public String getPk_custcreditctl() {
    return this.pk_custcreditctl;
  }

  public void setPk_custcreditctl(String pk_custcreditctl) {
    this.pk_custcreditctl = pk_custcreditctl;
  }

  public String getPk_customer() {
    return this.pk_customer;
  }

  public void setPk_customer(String pk_customer) {
    this.pk_customer = pk_customer;
  }

  public String getPk_org() {
    return this.pk_org;
  }

  public void setPk_org(String pk_org) {
    this.pk_org = pk_org;
  }

  public String getCreditlevel() {
    return this.creditlevel;
  }

  public void setCreditlevel(String creditlevel) {
    this.creditlevel = creditlevel;
  }

  public UFBoolean getCreditcontrol() {
    return this.creditcontrol;
  }

  public void setCreditcontrol(UFBoolean creditcontrol) {
    this.creditcontrol = creditcontrol;
  }

  public UFBoolean getAcclimitcontrol() {
    return this.acclimitcontrol;
  }

  public void setAcclimitcontrol(UFBoolean acclimitcontrol) {
    this.acclimitcontrol = acclimitcontrol;
  }

  public UFBoolean getFreeofcremnycheck() {
    return this.freeofcremnycheck;
  }

  public void setFreeofcremnycheck(UFBoolean freeofcremnycheck) {
    this.freeofcremnycheck = freeofcremnycheck;
  }

  public UFBoolean getFreeofacclmtcheck() {
    return this.freeofacclmtcheck;
  }

  public void setFreeofacclmtcheck(UFBoolean freeofacclmtcheck) {
    this.freeofacclmtcheck = freeofacclmtcheck;
  }
}
