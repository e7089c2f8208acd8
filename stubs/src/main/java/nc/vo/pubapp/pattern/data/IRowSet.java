// Stand-in for the host platform's result rows of a query; indexes start at 0.
package nc.vo.pubapp.pattern.data;

import nc.vo.pub.lang.UFDouble;

public interface IRowSet {

  boolean next();

  int size();

  String getString(int index);

  int getInt(int index);

  UFDouble getUFDouble(int index);

  /** The first column of every row. */
  String[] toOneDimensionStringArray();
}
