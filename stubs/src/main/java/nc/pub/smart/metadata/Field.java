// Stand-in for the report engine's description of one result column.
package nc.pub.smart.metadata;

public class Field {

  private String fldname;

  private int dbColumnType;

  private int precision;

  private int scale;

  public String getFldname() {
    return this.fldname;
  }

  public void setFldname(String fldname) {
    this.fldname = fldname;
  }

  /** A java.sql.Types constant. */
  public int getDbColumnType() {
    return this.dbColumnType;
  }

  public void setDbColumnType(int dbColumnType) {
    this.dbColumnType = dbColumnType;
  }

  public int getPrecision() {
    return this.precision;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public int getScale() {
    return this.scale;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }
}
