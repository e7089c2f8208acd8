/*
 * Mutable, serializable bean with eight string fields, one finance org plus seven dimensions, each
 * with a plain getter and setter. Each field stays null until set, and nothing here validates the
 * values.
 */
package nc.vo.credit.billcreditquery.para;

import java.io.Serializable;

/**
 * 单据信用查询参数：单据一行的财务组织和信用维度。
 * 作为 Map 的键按对象本身区分（不重写 equals/hashCode），查询中客户会被替换为根客户。
 */
public class BillQueryPara implements Serializable {

  private static final long serialVersionUID = 1L;

  /** 财务组织 */
  private String cfinanceorgid;

  /** 产品线 */
  private String cprodlineid;

  /** 交易类型 */
  private String vtrantypecode;

  /** 渠道类型 */
  private String cchanneltypeid;

  /** 销售组织 */
  private String csaleorgid;

  /** 销售部门 */
  private String csaledeptid;

  /** 业务员 */
  private String cemployeeid;

  /** 客户 */
  private String ccustomerid;

  public String getCfinanceorgid() {
    return this.cfinanceorgid;
  }

  public void setCfinanceorgid(String cfinanceorgid) {
    this.cfinanceorgid = cfinanceorgid;
  }

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public void setCprodlineid(String cprodlineid) {
    this.cprodlineid = cprodlineid;
  }

  public String getVtrantypecode() {
    return this.vtrantypecode;
  }

  public void setVtrantypecode(String vtrantypecode) {
    this.vtrantypecode = vtrantypecode;
  }

  public String getCchanneltypeid() {
    return this.cchanneltypeid;
  }

  public void setCchanneltypeid(String cchanneltypeid) {
    this.cchanneltypeid = cchanneltypeid;
  }

  public String getCsaleorgid() {
    return this.csaleorgid;
  }

  public void setCsaleorgid(String csaleorgid) {
    this.csaleorgid = csaleorgid;
  }

  public String getCsaledeptid() {
    return this.csaledeptid;
  }

  public void setCsaledeptid(String csaledeptid) {
    this.csaledeptid = csaledeptid;
  }

  public String getCemployeeid() {
    return this.cemployeeid;
  }

  public void setCemployeeid(String cemployeeid) {
    this.cemployeeid = cemployeeid;
  }

  public String getCcustomerid() {
    return this.ccustomerid;
  }

  /**
   * Because equals and hashCode are not overridden, replacing the customer on an instance that is
   * already a map key leaves lookups by that instance working.
   */
  public void setCcustomerid(String ccustomerid) {
    this.ccustomerid = ccustomerid;
  }
}
