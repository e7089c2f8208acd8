// Stand-in for the host platform's base-data accessor entry: the key of one record.
package nc.vo.bd.accessor;

public interface IBDData {

  String getPk();
}
