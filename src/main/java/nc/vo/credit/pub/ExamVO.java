/*
 * Plain holder with no logic. The header values apply to the whole document, and each element of
 * examitemvos is checked with its own amount and dimension.
 */
package nc.vo.credit.pub;

import java.io.Serializable;

/**
 * 信用检查数据：单据表头的业务类型、制单人、组织和交易类型（动作约束按它们查找），以及每行的检查项
 */
public class ExamVO implements Serializable {

  private static final long serialVersionUID = 1L;

  private String cbiztypeid;

  private String operator;

  private String pk_org;

  private String ctrantypeid;

  private String vtrantypecode;

  private ExamItemVO[] examitemvos;

  public String getCbiztypeid() {
    return this.cbiztypeid;
  }

  public void setCbiztypeid(String cbiztypeid) {
    this.cbiztypeid = cbiztypeid;
  }

  public String getOperator() {
    return this.operator;
  }

  public void setOperator(String operator) {
    this.operator = operator;
  }

  public String getPk_org() {
    return this.pk_org;
  }

  public void setPk_org(String pk_org) {
    this.pk_org = pk_org;
  }

  public String getCtrantypeid() {
    return this.ctrantypeid;
  }

  public void setCtrantypeid(String ctrantypeid) {
    this.ctrantypeid = ctrantypeid;
  }

  public String getVtrantypecode() {
    return this.vtrantypecode;
  }

  public void setVtrantypecode(String vtrantypecode) {
    this.vtrantypecode = vtrantypecode;
  }

  public ExamItemVO[] getExamitemvos() {
    return this.examitemvos;
  }

  /**
   * Keeps the caller's array, not a copy, so edits to the array or its items after this call are
   * seen by whoever reads getExamitemvos; null stays null.
   */
  public void setExamitemvos(ExamItemVO[] examitemvos) {
    this.examitemvos = examitemvos;
  }
}
