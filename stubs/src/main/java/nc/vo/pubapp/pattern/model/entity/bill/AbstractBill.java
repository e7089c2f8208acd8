// Stand-in for the host platform's bill with typed bodies.
package nc.vo.pubapp.pattern.model.entity.bill;

import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Map;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.SuperVO;

// BillQuery loads a head and, per item class, the bodies whose parent key is the head's key.
public abstract class AbstractBill extends AggregatedValueObject {

  private static final long serialVersionUID = 1L;

  private final Map<Class<?>, SuperVO[]> items = new LinkedHashMap<Class<?>, SuperVO[]>();

  /** The head VO class. */
  public abstract Class<? extends SuperVO> getHeadClass();

  /** The body VO classes, the first one is the plain children. */
  public abstract Class<? extends SuperVO>[] getItemClasses();

  @SuppressWarnings("unchecked")
  public <T extends SuperVO> T[] getChildren(Class<T> clazz) {
    SuperVO[] vos = this.items.get(clazz);
    if (vos == null) {
      vos = (SuperVO[]) Array.newInstance(clazz, 0);
    }
    return (T[]) vos;
  }

  public void setChildren(Class<? extends SuperVO> clazz, SuperVO[] vos) {
    SuperVO[] typed = (SuperVO[]) Array.newInstance(clazz, vos == null ? 0 : vos.length);
    if (vos != null) {
      System.arraycopy(vos, 0, typed, 0, vos.length);
    }
    this.items.put(clazz, typed);
  }

  @Override
  public SuperVO[] getChildrenVO() {
    return getChildren(getItemClasses()[0]);
  }

  @Override
  public void setChildrenVO(SuperVO[] children) {
    setChildren(getItemClasses()[0], children);
  }
}
