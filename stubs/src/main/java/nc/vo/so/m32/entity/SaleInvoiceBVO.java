// Stand-in for the sale module's sale invoice line (table so_saleinvoice_b).
package nc.vo.so.m32.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

/**
 * 销售发票表体
 */
public class SaleInvoiceBVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /**
   * Only four columns of so_saleinvoice_b are held here; the sale module's own invoice line VO
   * carries many more, which this stub lacks.
   */
  private String csaleinvoicebid;

  private String csaleinvoiceid;

  private String cfirstbid;

  private UFDouble norigtaxmny;

  @Override
  public String getTableName() {
    return "so_saleinvoice_b";
  }

  @Override
  public String getPKFieldName() {
    return "csaleinvoicebid";
  }

  @Override
  public String getParentPKFieldName() {
    return "csaleinvoiceid";
  }

  public String getCsaleinvoicebid() {
    return this.csaleinvoicebid;
  }

  public void setCsaleinvoicebid(String csaleinvoicebid) {
    this.csaleinvoicebid = csaleinvoicebid;
  }

  public String getCsaleinvoiceid() {
    return this.csaleinvoiceid;
  }

  public void setCsaleinvoiceid(String csaleinvoiceid) {
    this.csaleinvoiceid = csaleinvoiceid;
  }

  public String getCfirstbid() {
    return this.cfirstbid;
  }

  public void setCfirstbid(String cfirstbid) {
    this.cfirstbid = cfirstbid;
  }

  public UFDouble getNorigtaxmny() {
    return this.norigtaxmny;
  }

  public void setNorigtaxmny(UFDouble norigtaxmny) {
    this.norigtaxmny = norigtaxmny;
  }
}
