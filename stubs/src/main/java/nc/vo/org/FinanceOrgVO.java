// Stand-in for the org master's finance org (org_financeorg).
package nc.vo.org;

import nc.vo.pub.SuperVO;

public class FinanceOrgVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /** enablestate of an enabled org. */
  public static final int ENABLED = 2;

  private String pk_financeorg;

  private String pk_group;

  private String code;

  private String name;

  private Integer enablestate;

  private Integer dr;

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

  public String getPk_group() {
    return this.pk_group;
  }

  public void setPk_group(String pk_group) {
    this.pk_group = pk_group;
  }

  public String getCode() {
    return this.code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getEnablestate() {
    return this.enablestate;
  }

  public void setEnablestate(Integer enablestate) {
    this.enablestate = enablestate;
  }

  public Integer getDr() {
    return this.dr;
  }

  public void setDr(Integer dr) {
    this.dr = dr;
  }
}
