/*
 * One product-line row of a credit limit type, mapped to table so_limittype_prc with key
 * climittypeprcid. getParentPKFieldName names climittypeid as the column that ties each row to its
 * parent, and LimitTypeVO lists this class first among its item classes.
 */
package nc.vo.credit.limittype.entity;

import nc.vo.pub.SuperVO;

/**
 * 信用类型产品线明细
 */
public class LimitTypePrcVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String climittypeprcid;

  private String climittypeid;

  /**
   * Product line id; MatchLimitTypePara carries a value under the same name for matching.
   */
  private String cprodlineid;

  private Integer dr;

  @Override
  public String getTableName() {
    return "so_limittype_prc";
  }

  @Override
  public String getPKFieldName() {
    return "climittypeprcid";
  }

  @Override
  public String getParentPKFieldName() {
    return "climittypeid";
  }

  public String getClimittypeprcid() {
    return this.climittypeprcid;
  }

  public void setClimittypeprcid(String climittypeprcid) {
    this.climittypeprcid = climittypeprcid;
  }

  public String getClimittypeid() {
    return this.climittypeid;
  }

  public void setClimittypeid(String climittypeid) {
    this.climittypeid = climittypeid;
  }

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public void setCprodlineid(String cprodlineid) {
    this.cprodlineid = cprodlineid;
  }

  public Integer getDr() {
    return this.dr;
  }

  public void setDr(Integer dr) {
    this.dr = dr;
  }
}
