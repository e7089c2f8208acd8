/*
 * Stores one channel-type row under a limit type, in its own table with its own key, with
 * climittypeid pointing at the LimitTypeHVO header.
 */
package nc.vo.credit.limittype.entity;

import nc.vo.pub.SuperVO;

/**
 * 信用类型渠道类型明细
 */
public class LimitTypeCtypeVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String climittypectypeid;

  private String climittypeid;

  /**
   * cchanneltypeid is also a column of the AccountMnyVO ledger rows.
   */
  private String cchanneltypeid;

  private Integer dr;

  @Override
  public String getTableName() {
    return "so_limittype_ctype";
  }

  @Override
  public String getPKFieldName() {
    return "climittypectypeid";
  }

  /**
   * Uses the same parent key name as LimitTypeBtypeVO, so both kinds of detail row hang off one
   * header key.
   */
  @Override
  public String getParentPKFieldName() {
    return "climittypeid";
  }

  public String getClimittypectypeid() {
    return this.climittypectypeid;
  }

  public void setClimittypectypeid(String climittypectypeid) {
    this.climittypectypeid = climittypectypeid;
  }

  public String getClimittypeid() {
    return this.climittypeid;
  }

  public void setClimittypeid(String climittypeid) {
    this.climittypeid = climittypeid;
  }

  public String getCchanneltypeid() {
    return this.cchanneltypeid;
  }

  public void setCchanneltypeid(String cchanneltypeid) {
    this.cchanneltypeid = cchanneltypeid;
  }

  public Integer getDr() {
    return this.dr;
  }

  public void setDr(Integer dr) {
    this.dr = dr;
  }
}
