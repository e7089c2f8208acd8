// Stand-in for the report engine's description of a result set: its columns in order.
package nc.pub.smart.metadata;

public class MetaData {

  private final Field[] fields;

  public MetaData(Field[] fields) {
    this.fields = fields == null ? new Field[0] : fields;
  }
}
