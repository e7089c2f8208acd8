/*
 * Reads credit parameters per organization straight from pub_sysinit: getCC02 asks getValue for
 * one code and turns the text into a UFBoolean. The shared instance holds no state, so each call
 * runs a fresh query.
 */
package nc.vo.credit.para;

import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pubapp.pattern.data.IRowSet;

/**
 * 信用管理的组织级参数，取自参数设置表 pub_sysinit（组织、参数编码、参数值）
 */
public class ParaUtilsForCredit {

  /** 是否允许编辑信用等级维度的授信额度 */
  private static final String CC02 = "CC02";

  private static final ParaUtilsForCredit INSTANCE = new ParaUtilsForCredit();

  public static ParaUtilsForCredit getInstance() {
    return INSTANCE;
  }

  /** CC02：组织是否允许编辑信用等级维度的授信额度；组织未设置时为 Y */
  public UFBoolean getCC02(String pk_org) {
    String value = this.getValue(pk_org, CC02);
    return value == null ? UFBoolean.TRUE : UFBoolean.valueOf(value);
  }

  private String getValue(String pk_org, String initcode) {
    SQLParameter param = new SQLParameter();
    param.addParam(pk_org);
    param.addParam(initcode);
    // Only rows with dr = 0 count, and if several match, only the first row read is used.
    IRowSet rs = new DataAccessUtils().query(
        "select initvalue from pub_sysinit where pk_org = ? and initcode = ? and dr = 0", param);
    if (rs.next()) {
      return rs.getString(0);
    }
    return null;
  }
}
