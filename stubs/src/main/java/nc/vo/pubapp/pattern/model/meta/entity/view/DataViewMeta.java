// Stand-in for the host platform's view metadata.
package nc.vo.pubapp.pattern.model.meta.entity.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.impl.pubapp.pattern.data.vo.VOTool;

// The tables a view VO joins (the first is the main table), how each joins, and which table an
// attribute is read from.
public class DataViewMeta {

  /** One joined table; its join condition names tables as {table} placeholders. */
  public static class ViewTable {

    private final String name;

    private final String on;

    private final boolean outer;

    ViewTable(String name, String on, boolean outer) {
      this.name = name.toLowerCase();
      this.on = on;
      this.outer = outer;
    }

    public String getName() {
      return this.name;
    }

    public String getOn() {
      return this.on;
    }

    public boolean isOuter() {
      return this.outer;
    }
  }

  private final List<ViewTable> tables = new ArrayList<ViewTable>();

  private final Map<String, String> owners = new HashMap<String, String>();

  public DataViewMeta(String mainTable) {
    this.tables.add(new ViewTable(mainTable, null, false));
  }

  /** An inner join, e.g. on "{so_saleorder_b}.csaleorderid = {so_saleorder}.csaleorderid". */
  public DataViewMeta join(String table, String on) {
    this.tables.add(new ViewTable(table, on, false));
    return this;
  }

  public DataViewMeta leftJoin(String table, String on) {
    this.tables.add(new ViewTable(table, on, true));
    return this;
  }

  /** Reads the attribute from this table, where several tables have its column. */
  public DataViewMeta attribute(String attr, String table) {
    this.owners.put(attr.toLowerCase(), table.toLowerCase());
    return this;
  }

  public List<ViewTable> getTables() {
    return this.tables;
  }

  /** The table holding the attribute's column: the one named for it, else the first that has it. */
  public String getOwnerTable(String attr) {
    String name = attr.toLowerCase();
    if (this.owners.containsKey(name)) {
      return this.owners.get(name);
    }
    for (ViewTable table : this.tables) {
      if (VOTool.columns(table.getName()).contains(name)) {
        return table.getName();
      }
    }
    return null;
  }
}
