/*
 * Holds the column names of the credit occupation report's temp table, split into string, amount
 * and integer groups so callers can read each column with its type.
 */
package nc.vo.credit.report.engross;

/**
 * 信用占用查询报表的字段：与临时表 temp_engross_query 的列一致，按类型分组。
 */
public class EngrossQueryViewMeta {

  /** 字符型字段（组织、类型、维度、级别、币种） */
  public static final String[] ENGROSSFIELDS = new String[] {"pk_org", "climittypeid",
    "csaleorgid", "cdeptid", "cemployeeid", "ccustomerid", "climitlevelid", "corigcurrencyid"};

  /** 金额字段：额度、占用、余额 */
  public static final String[] DOUBLEFIELDS = new String[] {"nlimitmny", "nengrossmny",
    "nbalancemny"};

  /** 整型字段：预占标志 */
  public static final String[] INTEGERFIELDS = new String[] {"fvoccupiedflag"};

  /**
   * Constants only; the private constructor stops instances from being created.
   */
  private EngrossQueryViewMeta() {
    super();
  }
}
