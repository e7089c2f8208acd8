/*
 * Folds the current group's pending so_accountmny_p rows into so_accountmny and so_accountmny_d,
 * then clears the pending table. compressData first calls the engross lock over all credit orgs.
 * It returns early when there are no credit orgs or no pending rows. The two merge steps run
 * before the delete because both read so_accountmny_p, and deleting first would leave them nothing
 * to merge.
 */
package nc.bs.credit.alart;

import nc.bs.credit.engrossmaintain.util.EngrossLockUtil;
import nc.bs.credit.engrossmaintain.util.MatchCcregion;
import nc.bs.credit.recalculation.util.MaintainReCal;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

public class CompressAccountMnyBP {

  public void compressData() {
    
    // 加锁
    MatchCcregion match = new MatchCcregion();
    String[] creditorgs = match.getAllCreditOrgs();
    if (null == creditorgs || creditorgs.length == 0) {
      return;
    }
    lock(creditorgs);
    // 查询待处理表是否有数据
    if (!queryHasData()) {
      return;
    }
    // 合并所有的处理表
    saveAccountMny();
    // 如果目标表有删除再合并，如果没有直接合并
    saveAccountDMny();
    // 删除待处理表
    dropAccountPMny();

  }

  private void dropAccountPMny() {
    SqlBuilder builder = new SqlBuilder();
    builder.append(" delete from  so_accountmny_p where ");
    // Removes every pending row of the group whatever its dr value, while the merge steps read
    // only rows with dr=0.
    builder.append("pk_group", BSContext.getInstance().getGroupID());

    MaintainReCal cal = new MaintainReCal();
    cal.deleteAccountMny(builder.toString());

  }

  private void lock(String[] creditorgs) {
    EngrossLockUtil util = new EngrossLockUtil();
    util.engrossLock(creditorgs);
  }

  private boolean queryHasData() {
    boolean flag = false;
    SqlBuilder builder = new SqlBuilder();
    builder.append("select count(1) from so_accountmny_p where ");
    builder.append("pk_group", BSContext.getInstance().getGroupID());
    DataAccessUtils util = new DataAccessUtils();
    IRowSet set = util.query(builder.toString());
    // count(1) normally yields one row, and this check only covers an empty result, which returns
    // false.
    if (set.size() == 0)
      return flag;
    while (set.next()) {
      int count = set.getInt(0);
      if (count > 0) {
        flag = true;
      }
    }
    return flag;
  }

  private void saveAccountDMny() {
    // 按照项目，合并待删除当期的所有数据
    CompressDMny compress = new CompressDMny();
    compress.saveAccountDMny();

  }

  private void saveAccountMny() {
    // 铺表，合并add_p 和 add ，合并修改前和修改后
    CompressMny compress = new CompressMny();
    compress.saveAccountMny();

  }

}
