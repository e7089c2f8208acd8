package nc.bs.credit.recalculation.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.impl.pubapp.pattern.database.TempTable;
import nc.vo.credit.limittype.entity.LimitTypeBtypeVO;
import nc.vo.credit.limittype.entity.LimitTypeCtypeVO;
import nc.vo.credit.limittype.entity.LimitTypeHVO;
import nc.vo.credit.limittype.entity.LimitTypePrcVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.pub.JavaType;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 信用重算临时表
 */
public class ReCalTempTable {

  /** The dimension keys of an occupation row, in the order the recalculation SQL writes them. */
  static final String[] KEYS = new String[] {
    "pk_group", "pk_org", "climittypeid", "cprodlineid", "vtrantypecode", "cchanneltypeid",
    "csaleorgid", "cdeptid", "cemployeeid", "ccustomerid", "corigcurrencyid"
  };

  static final String[] AMOUNTS = new String[] {
    "nmny", "nestarmny", "narmny", "nnoverifymny", "nsubmny"
  };

  /**
   * An empty table for recalculated amounts: the dimension keys, the bill date and the five
   * amounts.
   */
  public String getReCaculateTempTable() {
    String[] columns = new String[KEYS.length + 1 + AMOUNTS.length];
    String[] types = new String[columns.length];
    int i = 0;
    for (String key : KEYS) {
      columns[i] = key;
      types[i++] = "varchar(20)";
    }
    columns[i] = "dbilldate";
    types[i++] = "varchar(19)";
    for (String amount : AMOUNTS) {
      columns[i] = amount;
      types[i++] = "decimal(28,8)";
    }
    return new TempTable().getTempTable("temp_credit_recal", columns, types);
  }

  /** The columns of the dimension table, in the order its rows are written. */
  static final String[] DIMENSIONS = new String[] {
    "pk_org", "csettleorg", "climittypeid", "cprodlineid", "vtrantypecode", "cchanneltypeid",
    "bredbillflag", "bsubflag", "fcalculateflag", "fvoccupiedflag", "creditcustomer"
  };

  /** Empty detail value: the limit type matches every value of that dimension. */
  private static final String ALL = "~";

  /**
   * The credit dimensions to recalculate: one row per credit org found in both maps, settlement
   * org of the org, limit type of the org, and product line x transaction type x channel of the
   * limit type's details ('~' where a limit type has no detail of a kind), with the limit type's
   * flags. Null when no row would be written.
   */
  public String getDimensionTempTable(Map<String, String[]> orgmap,
      Map<String, List<LimitTypeVO>> limittypemap) {
    if (null == orgmap || null == limittypemap) {
      return null;
    }
    Set<List<Object>> rows = new LinkedHashSet<List<Object>>();
    for (Map.Entry<String, List<LimitTypeVO>> entry : limittypemap.entrySet()) {
      String[] settleorgs = orgmap.get(entry.getKey());
      if (null == settleorgs || null == entry.getValue()) {
        continue;
      }
      for (LimitTypeVO vo : entry.getValue()) {
        LimitTypeHVO head = vo.getHead();
        List<String> prodlines = new ArrayList<String>();
        for (LimitTypePrcVO item : vo.getLimitTypePrcItem()) {
          prodlines.add(item.getCprodlineid());
        }
        List<String> trantypes = new ArrayList<String>();
        for (LimitTypeBtypeVO item : vo.getLimitTypeBtypeItem()) {
          trantypes.add(item.getVtrantypecode());
        }
        List<String> channels = new ArrayList<String>();
        for (LimitTypeCtypeVO item : vo.getLimitTypeCtypeItem()) {
          channels.add(item.getCchanneltypeid());
        }
        for (String settleorg : settleorgs) {
          if (PubAppTool.isNull(settleorg)) {
            continue;
          }
          for (String prodline : orAll(prodlines)) {
            for (String trantype : orAll(trantypes)) {
              for (String channel : orAll(channels)) {
                rows.add(Arrays.<Object> asList(entry.getKey(), settleorg,
                    head.getClimittypeid(), prodline, trantype, channel,
                    flag(head.getBredbillflag()), flag(head.getBsubflag()),
                    intValue(head.getFcalculateflag()), intValue(head.getFvoccupiedflag()),
                    intValue(head.getCreditcustomer())));
              }
            }
          }
        }
      }
    }
    if (rows.isEmpty()) {
      return null;
    }
    String[] types = new String[DIMENSIONS.length];
    JavaType[] javaTypes = new JavaType[DIMENSIONS.length];
    for (int i = 0; i < types.length; i++) {
      types[i] = i < 6 ? "varchar(20)" : i < 8 ? "char(1)" : "int";
      javaTypes[i] = i < 8 ? JavaType.String : JavaType.Integer;
    }
    String table = new TempTable().getTempTable("temp_credit_recal_dim", DIMENSIONS, types);
    new DataAccessUtils().update("insert into " + table + " (" + String.join(",", DIMENSIONS)
        + ") values (?,?,?,?,?,?,?,?,?,?,?)", javaTypes, new ArrayList<List<Object>>(rows));
    return table;
  }

  /** The detail values, blanks as '~'; '~' alone for no details. */
  private static Set<String> orAll(List<String> values) {
    Set<String> set = new LinkedHashSet<String>();
    for (String value : values) {
      set.add(PubAppTool.isNull(value) ? ALL : value);
    }
    if (set.isEmpty()) {
      set.add(ALL);
    }
    return set;
  }

  private static String flag(UFBoolean value) {
    return null != value && value.booleanValue() ? "Y" : "N";
  }

  private static Integer intValue(Integer value) {
    return null == value ? Integer.valueOf(0) : value;
  }

}
