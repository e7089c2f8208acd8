package nc.bs.credit.engrossmaintain.util;

import java.util.LinkedHashSet;
import java.util.Set;

import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.data.vo.VOInsert;
import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 维护信用占用待处理表 so_accountmny_p：每次单据动作的占用变化量作为新行写入，压缩时并入台账
 */
public class MaintainAccountMny {

  /** Writes the rows, holding the occupation lock of their credit orgs. */
  public void save(AccountMnyPVO[] vos) {
    this.dosave(vos, true);
  }

  /**
   * Writes each row as a new so_accountmny_p row of the current group, dated with the business
   * date as its processing date. With lock, the rows' credit orgs are locked first, so the compress
   * and recalculation jobs, which take the same lock, cannot fold pending rows meanwhile; a lock
   * held by another user raises its message. Null or empty input writes nothing.
   */
  public void dosave(AccountMnyPVO[] vos, boolean lock) {
    if (vos == null || vos.length == 0) {
      return;
    }
    if (lock) {
      Set<String> creditorgs = new LinkedHashSet<String>();
      for (AccountMnyPVO vo : vos) {
        creditorgs.add(vo.getPk_org());
      }
      new EngrossLockUtil().engrossLock(creditorgs.toArray(new String[creditorgs.size()]));
    }
    String processdate = BSContext.getInstance().getDate().toString();
    for (AccountMnyPVO vo : vos) {
      vo.setPrimaryKey(null);
      if (PubAppTool.isNull(vo.getPk_group())) {
        vo.setPk_group(BSContext.getInstance().getGroupID());
      }
      vo.setDprocessdate(processdate);
      vo.setDr(Integer.valueOf(0));
    }
    new VOInsert<AccountMnyPVO>().insert(vos);
  }

}
