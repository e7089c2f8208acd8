/*
 * One row of a credit check: an amount plus the org and limit type that the check fills in, with
 * the row's dimension values held in a separate CreditDimensionVO. The dimension getters and the
 * two customer setters go through dimension(), which creates an empty dimension on first use, so
 * none of them fails when no dimension was set.
 */
package nc.vo.credit.pub;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

/**
 * 信用检查项：一行单据的金额和检查维度，检查时补上授信核算组织和额度类型。维度的取值都读写 dimensionVO。
 */
public class ExamItemVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private UFDouble nmny;

  private CreditDimensionVO dimensionVO;

  /**
   * Not forwarded: this billtype and the dimension's billtype are two separate values.
   */
  private String billtype;

  private String creditorg;

  private String climittypeid;

  public UFDouble getNmny() {
    return this.nmny;
  }

  public void setNmny(UFDouble nmny) {
    this.nmny = nmny;
  }

  public CreditDimensionVO getDimensionVO() {
    return this.dimensionVO;
  }

  /**
   * Stores the given object itself, so later changes to it show through this item's getters. Null
   * is allowed and is replaced by an empty dimension on the next forwarded call.
   */
  public void setDimensionVO(CreditDimensionVO dimensionVO) {
    this.dimensionVO = dimensionVO;
  }

  public String getBilltype() {
    return this.billtype;
  }

  public void setBilltype(String billtype) {
    this.billtype = billtype;
  }

  /** The credit accounting org the item is checked in. */
  public String getCreditorg() {
    return this.creditorg;
  }

  public void setCreditorg(String creditorg) {
    this.creditorg = creditorg;
  }

  public String getClimittypeid() {
    return this.climittypeid;
  }

  public void setClimittypeid(String climittypeid) {
    this.climittypeid = climittypeid;
  }

  /**
   * Side effect: a plain read such as getCsaleorgid on a fresh item creates the dimension and then
   * returns null.
   */
  private CreditDimensionVO dimension() {
    if (this.dimensionVO == null) {
      this.dimensionVO = new CreditDimensionVO();
    }
    return this.dimensionVO;
  }

  public String getCcustomerid() {
    return dimension().getCcustomerid();
  }

  public void setCcustomerid(String ccustomerid) {
    dimension().setCcustomerid(ccustomerid);
  }

  public String getCinvoicecustid() {
    return dimension().getCinvoicecustid();
  }

  public void setCinvoicecustid(String cinvoicecustid) {
    dimension().setCinvoicecustid(cinvoicecustid);
  }

  /**
   * Only the two customer fields have setters here; set the other dimension values on the
   * CreditDimensionVO itself.
   */
  public String getCemployeeid() {
    return dimension().getCemployeeid();
  }

  public String getCfinanceorgid() {
    return dimension().getCfinanceorgid();
  }

  public String getCprodlineid() {
    return dimension().getCprodlineid();
  }

  public String getCsaledeptid() {
    return dimension().getCsaledeptid();
  }

  public String getCsaleorgid() {
    return dimension().getCsaleorgid();
  }

  public String getVtrantypecode() {
    return dimension().getVtrantypecode();
  }

  public String getCchanneltypeid() {
    return dimension().getCchanneltypeid();
  }

  public String getCorigcurrencyid() {
    return dimension().getCorigcurrencyid();
  }

  /** The copy has its own dimension, so rewriting the customer of one copy leaves the others. */
  @Override
  public Object clone() {
    ExamItemVO vo = (ExamItemVO) super.clone();
    if (this.dimensionVO != null) {
      vo.dimensionVO = (CreditDimensionVO) this.dimensionVO.clone();
    }
    return vo;
  }
}
