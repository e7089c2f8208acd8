// Stand-in for the receivables module's account-period result.
package nc.vo.arap.basebill;

import java.io.Serializable;

import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

// Either the overdue figures of one currency (money, largest overdue days and inner overdue days)
// or one receivable row with its overdue days.
public class PeriodpaymentReturnVO implements Serializable {

  private static final long serialVersionUID = 1L;

  private String currtype;

  private UFDouble money;

  private Integer day;

  private Integer innerdays;

  private String pk_bill;

  private String billtype;

  private String billno;

  private String rowno;

  private UFDate billdate;

  /** The due date of a receivable row. */
  private UFDate date;

  private String vtrancode;

  private String channeltype;

  /** The product line of a receivable row. */
  private String protectline;

  public String getCurrtype() {
    return this.currtype;
  }

  public void setCurrtype(String currtype) {
    this.currtype = currtype;
  }

  public UFDouble getMoney() {
    return this.money;
  }

  public void setMoney(UFDouble money) {
    this.money = money;
  }

  public Integer getDay() {
    return this.day;
  }

  public void setDay(Integer day) {
    this.day = day;
  }

  public Integer getInnerdays() {
    return this.innerdays;
  }

  public void setInnerdays(Integer innerdays) {
    this.innerdays = innerdays;
  }

  public String getPk_bill() {
    return this.pk_bill;
  }

  public void setPk_bill(String pk_bill) {
    this.pk_bill = pk_bill;
  }

  public String getBilltype() {
    return this.billtype;
  }

  public void setBilltype(String billtype) {
    this.billtype = billtype;
  }

  public String getBillno() {
    return this.billno;
  }

  public void setBillno(String billno) {
    this.billno = billno;
  }

  public String getRowno() {
    return this.rowno;
  }

  public void setRowno(String rowno) {
    this.rowno = rowno;
  }

  public UFDate getBilldate() {
    return this.billdate;
  }

  public void setBilldate(UFDate billdate) {
    this.billdate = billdate;
  }

  public UFDate getDate() {
    return this.date;
  }

  public void setDate(UFDate date) {
    this.date = date;
  }

  public String getVtrancode() {
    return this.vtrancode;
  }

  public void setVtrancode(String vtrancode) {
    this.vtrancode = vtrancode;
  }

  public String getChanneltype() {
    return this.channeltype;
  }

  public void setChanneltype(String channeltype) {
    this.channeltype = channeltype;
  }

  public String getProtectline() {
    return this.protectline;
  }

  public void setProtectline(String protectline) {
    this.protectline = protectline;
  }
}
