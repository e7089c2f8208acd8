/*
 * Holds one limit type header: its key, group, organization and a set of Integer and UFBoolean
 * settings, stored under its own table and key field. LimitTypeBtypeVO and LimitTypeCtypeVO rows
 * name this header's climittypeid as their parent key. The class only stores the settings; it
 * applies none of them.
 */
package nc.vo.credit.limittype.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

/**
 * 信用类型表头：控制方式、占用时点、信用客户等
 */
public class LimitTypeHVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String climittypeid;

  private String pk_group;

  private String pk_org;

  /**
   * Integer settings are boxed and null until set. Unboxing a null one to an int throws
   * NullPointerException, so readers must check for null first.
   */
  private Integer fcreditflag;

  /**
   * CreditCheckMessage has a field with the same name; nothing here copies it there.
   */
  private Integer fvoccupiedflag;

  /**
   * UFBoolean settings are references that start null, so a flag that was never set is neither
   * true nor false until a reader decides how to treat null.
   */
  private UFBoolean bcreditcheck;

  private UFBoolean bcontrolflag;

  private UFBoolean creditadd;

  /**
   * Unlike the UFBoolean settings around it, this one is an Integer.
   */
  private Integer creditcustomer;

  private UFBoolean bredbillflag;

  private UFBoolean bsubflag;

  private Integer fcalculateflag;

  private Integer facclimitflag;

  private Integer finneracclimitflag;

  private Integer dr;

  @Override
  public String getTableName() {
    return "so_limittype";
  }

  @Override
  public String getPKFieldName() {
    // climittypeid is both this table's key and the parent key that its detail rows return, so
    // renaming it means changing both detail classes too.
    return "climittypeid";
  }

  public String getClimittypeid() {
    return this.climittypeid;
  }

  public void setClimittypeid(String climittypeid) {
    this.climittypeid = climittypeid;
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

  public Integer getFcreditflag() {
    return this.fcreditflag;
  }

  public void setFcreditflag(Integer fcreditflag) {
    this.fcreditflag = fcreditflag;
  }

  public Integer getFvoccupiedflag() {
    return this.fvoccupiedflag;
  }

  public void setFvoccupiedflag(Integer fvoccupiedflag) {
    this.fvoccupiedflag = fvoccupiedflag;
  }

  public UFBoolean getBcreditcheck() {
    return this.bcreditcheck;
  }

  public void setBcreditcheck(UFBoolean bcreditcheck) {
    this.bcreditcheck = bcreditcheck;
  }

  public UFBoolean getBcontrolflag() {
    return this.bcontrolflag;
  }

  public void setBcontrolflag(UFBoolean bcontrolflag) {
    this.bcontrolflag = bcontrolflag;
  }

  public UFBoolean getCreditadd() {
    return this.creditadd;
  }

  public void setCreditadd(UFBoolean creditadd) {
    this.creditadd = creditadd;
  }

  public Integer getCreditcustomer() {
    return this.creditcustomer;
  }

  public void setCreditcustomer(Integer creditcustomer) {
    this.creditcustomer = creditcustomer;
  }

  public UFBoolean getBredbillflag() {
    return this.bredbillflag;
  }

  public void setBredbillflag(UFBoolean bredbillflag) {
    this.bredbillflag = bredbillflag;
  }

  public UFBoolean getBsubflag() {
    return this.bsubflag;
  }

  public void setBsubflag(UFBoolean bsubflag) {
    this.bsubflag = bsubflag;
  }

  public Integer getFcalculateflag() {
    return this.fcalculateflag;
  }

  public void setFcalculateflag(Integer fcalculateflag) {
    this.fcalculateflag = fcalculateflag;
  }

  public Integer getFacclimitflag() {
    return this.facclimitflag;
  }

  public void setFacclimitflag(Integer facclimitflag) {
    this.facclimitflag = facclimitflag;
  }

  public Integer getFinneracclimitflag() {
    return this.finneracclimitflag;
  }

  public void setFinneracclimitflag(Integer finneracclimitflag) {
    this.finneracclimitflag = finneracclimitflag;
  }

  public Integer getDr() {
    return this.dr;
  }

  public void setDr(Integer dr) {
    this.dr = dr;
  }
}
