// Stand-in for the process-flow engine's configuration service, over table pf_billbusiflow.
package nc.impl.uap.pf;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.itf.uap.pf.IPFConfig;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.pub.PubAppTool;

public class PFConfigImpl implements IPFConfig {

  @Override
  public String retBusitypeCanStart(String billType, String transType, String pkOrg, String userId)
      throws BusinessException {
    StringBuilder sql = new StringBuilder("select pk_businesstype from pf_billbusiflow where dr = 0 "
        + "and billtype = ? and pk_group = ?");
    SQLParameter param = new SQLParameter();
    param.addParam(billType);
    param.addParam(InvocationInfoProxy.getInstance().getGroupId());
    String[][] optional = {{"transtype", transType}, {"pk_org", pkOrg}, {"cuserid", userId}};
    // a given transaction type, org or user narrows to the flows open to it (an empty column: any)
    for (String[] col : optional) {
      if (!PubAppTool.isNull(col[1])) {
        sql.append(" and (").append(col[0]).append(" is null or ").append(col[0]).append(" = '~' or ")
            .append(col[0]).append(" = ?)");
        param.addParam(col[1]);
      }
    }
    sql.append(" order by pk_businesstype");
    IRowSet rows = new DataAccessUtils().query(sql.toString(), param);
    return rows.next() ? rows.getString(0) : null;
  }
}
