// Stand-in for the sale module's sale order line (table so_saleorder_b).
package nc.vo.so.m30.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;

// The received amounts ntotalarmny and ntotalestarmny live in so_saleorder_exe and are filled only
// by queries that join it.
/**
 * 销售订单表体
 */
public class SaleOrderBVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String csaleorderbid;

  private String csaleorderid;

  private String crowno;

  private String cprodlineid;

  private String csettleorgid;

  private String cmaterialvid;

  private Integer frowstatus;

  private UFDouble nnum;

  private UFDouble nastnum;

  private UFDouble norigtaxnetprice;

  private UFDouble norigtaxmny;

  private UFBoolean bdiscountflag;

  private UFBoolean blaborflag;

  private UFBoolean bbsendendflag;

  private UFBoolean bboutendflag;

  private UFBoolean bbinvoicendflag;

  private UFBoolean bbarsettleflag;

  private UFBoolean blargessflag;

  private UFDouble ntotalarmny;

  private UFDouble ntotalestarmny;

  @Override
  public String getTableName() {
    return "so_saleorder_b";
  }

  @Override
  public String getPKFieldName() {
    return "csaleorderbid";
  }

  @Override
  public String getParentPKFieldName() {
    return "csaleorderid";
  }

  public String getCsaleorderbid() {
    return this.csaleorderbid;
  }

  public void setCsaleorderbid(String csaleorderbid) {
    this.csaleorderbid = csaleorderbid;
  }

  public String getCsaleorderid() {
    return this.csaleorderid;
  }

  public void setCsaleorderid(String csaleorderid) {
    this.csaleorderid = csaleorderid;
  }

  public String getCrowno() {
    return this.crowno;
  }

  public void setCrowno(String crowno) {
    this.crowno = crowno;
  }

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public void setCprodlineid(String cprodlineid) {
    this.cprodlineid = cprodlineid;
  }

  public String getCsettleorgid() {
    return this.csettleorgid;
  }

  public void setCsettleorgid(String csettleorgid) {
    this.csettleorgid = csettleorgid;
  }

  public String getCmaterialvid() {
    return this.cmaterialvid;
  }

  public void setCmaterialvid(String cmaterialvid) {
    this.cmaterialvid = cmaterialvid;
  }

  public Integer getFrowstatus() {
    return this.frowstatus;
  }

  public void setFrowstatus(Integer frowstatus) {
    this.frowstatus = frowstatus;
  }

  public UFDouble getNnum() {
    return this.nnum;
  }

  public void setNnum(UFDouble nnum) {
    this.nnum = nnum;
  }

  public UFDouble getNastnum() {
    return this.nastnum;
  }

  public void setNastnum(UFDouble nastnum) {
    this.nastnum = nastnum;
  }

  public UFDouble getNorigtaxnetprice() {
    return this.norigtaxnetprice;
  }

  public void setNorigtaxnetprice(UFDouble norigtaxnetprice) {
    this.norigtaxnetprice = norigtaxnetprice;
  }

  public UFDouble getNorigtaxmny() {
    return this.norigtaxmny;
  }

  public void setNorigtaxmny(UFDouble norigtaxmny) {
    this.norigtaxmny = norigtaxmny;
  }

  public UFBoolean getBdiscountflag() {
    return this.bdiscountflag;
  }

  public void setBdiscountflag(UFBoolean bdiscountflag) {
    this.bdiscountflag = bdiscountflag;
  }

  public UFBoolean getBlaborflag() {
    return this.blaborflag;
  }

  public void setBlaborflag(UFBoolean blaborflag) {
    this.blaborflag = blaborflag;
  }

  public UFBoolean getBbsendendflag() {
    return this.bbsendendflag;
  }

  public void setBbsendendflag(UFBoolean bbsendendflag) {
    this.bbsendendflag = bbsendendflag;
  }

  public UFBoolean getBboutendflag() {
    return this.bboutendflag;
  }

  public void setBboutendflag(UFBoolean bboutendflag) {
    this.bboutendflag = bboutendflag;
  }

  public UFBoolean getBbinvoicendflag() {
    return this.bbinvoicendflag;
  }

  public void setBbinvoicendflag(UFBoolean bbinvoicendflag) {
    this.bbinvoicendflag = bbinvoicendflag;
  }

  public UFBoolean getBbarsettleflag() {
    return this.bbarsettleflag;
  }

  public void setBbarsettleflag(UFBoolean bbarsettleflag) {
    this.bbarsettleflag = bbarsettleflag;
  }

  public UFBoolean getBlargessflag() {
    return this.blargessflag;
  }

  public void setBlargessflag(UFBoolean blargessflag) {
    this.blargessflag = blargessflag;
  }

  public UFDouble getNtotalarmny() {
    return this.ntotalarmny;
  }

  public void setNtotalarmny(UFDouble ntotalarmny) {
    this.ntotalarmny = ntotalarmny;
  }

  public UFDouble getNtotalestarmny() {
    return this.ntotalestarmny;
  }

  public void setNtotalestarmny(UFDouble ntotalestarmny) {
    this.ntotalestarmny = ntotalestarmny;
  }
}
