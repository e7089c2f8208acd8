// Stand-in for the host platform's generic query service.
package nc.itf.uap;

import java.util.Collection;

import nc.vo.pub.BusinessException;

public interface IUAPQueryBS {

  /**
   * The rows of the VO's table that meet the where clause (without "where"), read into VOs; only
   * the named fields are read, all of them when fields is null.
   */
  <T> Collection<T> retrieveByClause(Class<T> voClass, String where, String[] fields)
      throws BusinessException;
}
