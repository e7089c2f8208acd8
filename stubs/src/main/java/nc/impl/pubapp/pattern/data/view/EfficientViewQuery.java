// Stand-in for the host platform's view query.
package nc.impl.pubapp.pattern.data.view;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.impl.pubapp.pattern.data.vo.VOTool;
import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.model.meta.entity.view.DataViewMeta;
import nc.vo.pubapp.pattern.model.meta.entity.view.DataViewMeta.ViewTable;
import nc.vo.pubapp.pattern.model.meta.entity.view.IDataViewVO;

// Selects a view VO's attributes from the tables its metadata joins (dr = 0 on each), with the
// condition fragment the caller appends.
public class EfficientViewQuery<T extends SuperVO> {

  private final Class<T> clazz;

  private final DataViewMeta meta;

  /** Table name -> alias; tables without one get t0, t1, ... by position. */
  private final Map<String, String> aliases = new HashMap<String, String>();

  public EfficientViewQuery(Class<T> clazz) {
    this.clazz = clazz;
    T sample = VOTool.newVO(clazz);
    if (!(sample instanceof IDataViewVO)) {
      throw new IllegalArgumentException(clazz.getName() + " is not a view VO");
    }
    this.meta = ((IDataViewVO) sample).getViewMeta();
  }

  /** The table that holds the attribute's column is named by this alias in the condition. */
  public void setTableAliasName(String attr, String alias) {
    String table = this.meta.getOwnerTable(attr);
    if (table == null) {
      throw new IllegalArgumentException("no table of the view holds " + attr);
    }
    this.aliases.put(table, alias);
  }

  private String alias(ViewTable table) {
    String alias = this.aliases.get(table.getName());
    return alias != null ? alias : "t" + this.meta.getTables().indexOf(table);
  }

  private String resolve(String on) {
    String text = on;
    for (ViewTable table : this.meta.getTables()) {
      text = text.replace("{" + table.getName() + "}", alias(table));
    }
    return text;
  }

  /** condition: a fragment starting with " and "; the rows come back as view VOs, never null. */
  public T[] query(String condition) {
    T sample = VOTool.newVO(this.clazz);
    StringBuilder select = new StringBuilder();
    for (String attr : sample.getAttributeNames()) {
      String table = this.meta.getOwnerTable(attr);
      if (table == null) {
        continue;
      }
      for (ViewTable t : this.meta.getTables()) {
        if (t.getName().equals(table)) {
          select.append(select.length() == 0 ? "" : ", ").append(alias(t)).append(".")
              .append(attr).append(" as ").append(attr);
        }
      }
    }
    StringBuilder from = new StringBuilder();
    StringBuilder where = new StringBuilder(" where 1 = 1");
    List<ViewTable> tables = this.meta.getTables();
    for (ViewTable t : tables) {
      boolean hasDr = VOTool.columns(t.getName()).contains("dr");
      String alias = alias(t);
      if (t.getOn() == null) {
        from.append(t.getName()).append(" ").append(alias);
      }
      else {
        from.append(t.isOuter() ? " left join " : " inner join ").append(t.getName()).append(" ")
            .append(alias).append(" on ").append(resolve(t.getOn()));
        if (hasDr && t.isOuter()) {
          from.append(" and ").append(alias).append(".dr = 0");
        }
      }
      if (hasDr && !t.isOuter()) {
        where.append(" and ").append(alias).append(".dr = 0");
      }
    }
    String sql = "select " + select + " from " + from + where + VOTool.andCondition(condition);
    return VOTool.load(this.clazz, sql);
  }
}
