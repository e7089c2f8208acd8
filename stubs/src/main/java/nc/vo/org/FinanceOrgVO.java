// Stand-in for the org master's finance org (org_financeorg).
package nc.vo.org;

import nc.vo.pub.SuperVO;

public class FinanceOrgVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /** enablestate of an enabled org. */
  public static final int ENABLED = 2;

  private String pk_financeorg;

  @Override
  public String getTableName() {
    return "org_financeorg";
  }

  @Override
  public String getPKFieldName() {
    return "pk_financeorg";
  }

  public String getPk_financeorg() {
    return this.pk_financeorg;
  }

  public void setPk_financeorg(String pk_financeorg) {
    this.pk_financeorg = pk_financeorg;
  }
}
