// Stand-in for the host platform's bill query.
package nc.impl.pubapp.pattern.data.bill;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import nc.impl.pubapp.pattern.data.vo.VOQuery;
import nc.impl.pubapp.pattern.data.vo.VOTool;
import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.model.entity.bill.AbstractBill;
import nc.vo.pubapp.pattern.pub.MapList;

// Heads by key, with the bodies of each item class whose parent key points at them; dr = 0
// throughout.
public class BillQuery<E extends AbstractBill> {

  private final Class<E> clazz;

  public BillQuery(Class<E> clazz) {
    this.clazz = clazz;
  }

  /** The bills of the head keys, in their order; unknown keys are left out. */
  @SuppressWarnings("unchecked")
  public E[] query(String[] pks) {
    E sample = VOTool.newVO(this.clazz);
    SuperVO[] heads = new VOQuery<SuperVO>((Class<SuperVO>) sample.getHeadClass()).query(pks);
    List<E> bills = new ArrayList<E>();
    for (SuperVO head : heads) {
      E bill = VOTool.newVO(this.clazz);
      bill.setParentVO(head);
      bills.add(bill);
    }
    for (Class<? extends SuperVO> itemClass : sample.getItemClasses()) {
      SuperVO item = VOTool.newVO(itemClass);
      String parent = item.getParentPKFieldName();
      SuperVO[] items = VOTool.loadIn((Class<SuperVO>) itemClass,
          "select * from " + item.getTableName(), parent, pks);
      MapList<String, SuperVO> byParent = new MapList<String, SuperVO>();
      for (SuperVO vo : items) {
        byParent.put((String) vo.getAttributeValue(parent), vo);
      }
      for (E bill : bills) {
        List<SuperVO> list = byParent.get(bill.getPrimaryKey());
        bill.setChildren(itemClass, list == null ? new SuperVO[0] : list.toArray(new SuperVO[0]));
      }
    }
    return bills.toArray((E[]) Array.newInstance(this.clazz, bills.size()));
  }
}
