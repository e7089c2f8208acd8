/*
 * Holds the lookup values fixed at construction. With no setters, one instance describes a single
 * match request and can be passed along unchanged.
 */
package nc.vo.credit.limittype.pub;

import java.io.Serializable;

/**
 * 匹配信用类型的参数：产品线、交易类型、渠道类型
 */
public class MatchLimitTypePara implements Serializable {

  private static final long serialVersionUID = 1L;

  private String cprodlineid;

  private String vtrantypecode;

  private String cchanneltypeid;

  /**
   * Any argument may be null; the constructor stores each one as given.
   */
  public MatchLimitTypePara(String cprodlineid, String vtrantypecode, String cchanneltypeid) {
    this.cprodlineid = cprodlineid;
    this.vtrantypecode = vtrantypecode;
    this.cchanneltypeid = cchanneltypeid;
  }

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public String getVtrantypecode() {
    return this.vtrantypecode;
  }

  public String getCchanneltypeid() {
    return this.cchanneltypeid;
  }
}
