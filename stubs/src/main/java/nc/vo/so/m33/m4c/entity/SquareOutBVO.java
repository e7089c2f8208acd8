// Stand-in for the sale module's sale-out settlement line (table so_squareout_b).
package nc.vo.so.m33.m4c.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;

/**
 * 销售出库结算单表体
 */
public class SquareOutBVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /**
   * Only these columns of so_squareout_b are held here; the sale module's own settlement line VO
   * carries many more, which this stub lacks.
   */
  private String csquarebid;

  private String csquarebillbid;

  private UFDouble nnum;

  private UFDouble nsquareestnum;

  private UFDouble nsquarearnum;

  private UFDouble ndownarnum;

  private UFBoolean bsquarearfinish;

  @Override
  public String getTableName() {
    return "so_squareout_b";
  }

  @Override
  public String getPKFieldName() {
    return "csquarebid";
  }

  public String getCsquarebid() {
    return this.csquarebid;
  }

  public void setCsquarebid(String csquarebid) {
    this.csquarebid = csquarebid;
  }

  public String getCsquarebillbid() {
    return this.csquarebillbid;
  }

  public void setCsquarebillbid(String csquarebillbid) {
    this.csquarebillbid = csquarebillbid;
  }

  public UFDouble getNnum() {
    return this.nnum;
  }

  public void setNnum(UFDouble nnum) {
    this.nnum = nnum;
  }

  public UFDouble getNsquareestnum() {
    return this.nsquareestnum;
  }

  public void setNsquareestnum(UFDouble nsquareestnum) {
    this.nsquareestnum = nsquareestnum;
  }

  public UFDouble getNsquarearnum() {
    return this.nsquarearnum;
  }

  public void setNsquarearnum(UFDouble nsquarearnum) {
    this.nsquarearnum = nsquarearnum;
  }

  public UFDouble getNdownarnum() {
    return this.ndownarnum;
  }

  public void setNdownarnum(UFDouble ndownarnum) {
    this.ndownarnum = ndownarnum;
  }

  public UFBoolean getBsquarearfinish() {
    return this.bsquarearfinish;
  }

  public void setBsquarearfinish(UFBoolean bsquarearfinish) {
    this.bsquarearfinish = bsquarearfinish;
  }
}
