/*
 * Stores one transaction-type row under a limit type, kept in its own table with its own key and
 * linked to the header by climittypeid.
 */
package nc.vo.credit.limittype.entity;

import nc.vo.pub.SuperVO;

/**
 * 信用类型交易类型明细（vtrantypecode 存交易类型主键）
 */
public class LimitTypeBtypeVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String climittypebtypeid;

  private String climittypeid;

  private String vtrantypecode;

  private Integer dr;

  @Override
  public String getTableName() {
    return "so_limittype_btype";
  }

  @Override
  public String getPKFieldName() {
    return "climittypebtypeid";
  }

  /**
   * Names climittypeid as the parent key. LimitTypeHVO returns the same name as its primary key
   * field, which is what ties these rows to a header.
   */
  @Override
  public String getParentPKFieldName() {
    return "climittypeid";
  }

  public String getClimittypebtypeid() {
    return this.climittypebtypeid;
  }

  public void setClimittypebtypeid(String climittypebtypeid) {
    this.climittypebtypeid = climittypebtypeid;
  }

  public String getClimittypeid() {
    return this.climittypeid;
  }

  public void setClimittypeid(String climittypeid) {
    this.climittypeid = climittypeid;
  }

  public String getVtrantypecode() {
    return this.vtrantypecode;
  }

  public void setVtrantypecode(String vtrantypecode) {
    this.vtrantypecode = vtrantypecode;
  }

  public Integer getDr() {
    return this.dr;
  }

  public void setDr(Integer dr) {
    this.dr = dr;
  }
}
