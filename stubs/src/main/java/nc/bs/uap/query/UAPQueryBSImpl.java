// Stand-in for the host platform's generic query service: a select on the VO's table.
package nc.bs.uap.query;

import java.util.Arrays;
import java.util.Collection;

import nc.impl.pubapp.pattern.data.vo.VOTool;
import nc.itf.uap.IUAPQueryBS;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public class UAPQueryBSImpl implements IUAPQueryBS {

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public <T> Collection<T> retrieveByClause(Class<T> voClass, String where, String[] fields)
      throws BusinessException {
    if (!SuperVO.class.isAssignableFrom(voClass)) {
      throw new BusinessException(voClass.getName() + " is not a stored VO");
    }
    SuperVO vo = (SuperVO) VOTool.newVO(voClass);
    StringBuilder sql = new StringBuilder("select ");
    if (fields == null || fields.length == 0) {
      sql.append("*");
    }
    else {
      for (int i = 0; i < fields.length; i++) {
        sql.append(i == 0 ? "" : ",").append(fields[i]);
      }
    }
    sql.append(" from ").append(vo.getTableName());
    if (where != null && where.trim().length() > 0) {
      sql.append(" where ").append(where);
    }
    Object[] vos = VOTool.load((Class) voClass, sql.toString());
    return (Collection<T>) Arrays.asList(vos);
  }
}
