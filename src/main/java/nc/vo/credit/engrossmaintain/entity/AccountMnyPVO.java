/*
 * Pending occupation rows reuse every column of the AccountMnyVO ledger and add the bill key, bill
 * type, bill date and a process date. They point the SuperVO base at their own table and key
 * field.
 */
package nc.vo.credit.engrossmaintain.entity;

import nc.vo.pub.lang.UFDate;

/**
 * 信用占用待处理（增量）：单据动作前后占用的差额，压缩时并入台账
 */
public class AccountMnyPVO extends AccountMnyVO {

  private static final long serialVersionUID = 1L;

  private String caccountmnypid;

  private String cbillid;

  private String vbilltype;

  private UFDate dbilldate;

  /**
   * Held as a String, unlike dbilldate, which is a UFDate, so no date parsing or checking happens
   * on set.
   */
  private String dprocessdate;

  @Override
  public String getTableName() {
    return "so_accountmny_p";
  }

  /**
   * The inherited caccountmnyid field remains, but this subclass names caccountmnypid as its key.
   */
  @Override
  public String getPKFieldName() {
    return "caccountmnypid";
  }

  public String getCaccountmnypid() {
    return this.caccountmnypid;
  }

  public void setCaccountmnypid(String caccountmnypid) {
    this.caccountmnypid = caccountmnypid;
  }

  public String getCbillid() {
    return this.cbillid;
  }

  public void setCbillid(String cbillid) {
    this.cbillid = cbillid;
  }

  public String getVbillType() {
    return this.vbilltype;
  }

  public void setVbillType(String vbilltype) {
    this.vbilltype = vbilltype;
  }

  public UFDate getDbilldate() {
    return this.dbilldate;
  }

  public void setDbilldate(UFDate dbilldate) {
    this.dbilldate = dbilldate;
  }

  public String getDprocessdate() {
    return this.dprocessdate;
  }

  public void setDprocessdate(String dprocessdate) {
    this.dprocessdate = dprocessdate;
  }
}
