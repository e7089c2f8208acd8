// Stand-in for the base data currency (table bd_currtype): money digits and rounding mode.
package nc.vo.bd.currtype;

import nc.vo.pub.SuperVO;

/**
 * 币种
 */
public class CurrtypeVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String pk_currtype;

  private Integer currdigit;

  /** Rounding type: 0 round up (进位), 1 round down (舍位), other half up (四舍五入). */
  private Integer roundtype;

  @Override
  public String getTableName() {
    return "bd_currtype";
  }

  @Override
  public String getPKFieldName() {
    return "pk_currtype";
  }

  public String getPk_currtype() {
    return this.pk_currtype;
  }

  public void setPk_currtype(String pk_currtype) {
    this.pk_currtype = pk_currtype;
  }

  public Integer getCurrdigit() {
    return this.currdigit;
  }

  public void setCurrdigit(Integer currdigit) {
    this.currdigit = currdigit;
  }

  public Integer getRoundtype() {
    return this.roundtype;
  }

  public void setRoundtype(Integer roundtype) {
    this.roundtype = roundtype;
  }
}
