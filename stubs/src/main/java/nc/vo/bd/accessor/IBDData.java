// Stand-in for the host platform's base-data accessor entry: the key, code and name of one record.
package nc.vo.bd.accessor;

public interface IBDData {

  String getPk();

  String getCode();

  String getName();
}
