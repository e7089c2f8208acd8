// Stand-in for the report engine's description of one result column.
package nc.pub.smart.metadata;

public class Field {

  private String fldname;

  private int dbColumnType;

  private int precision;

  private int scale;

  public void setFldname(String fldname) {
    this.fldname = fldname;
  }

  /** A java.sql.Types constant. */
  public void setDbColumnType(int dbColumnType) {
    this.dbColumnType = dbColumnType;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }
}
