// Stand-in for the host platform's bill aggregate: one head VO and its body VOs.
package nc.vo.pub;

import java.io.Serializable;

public abstract class AggregatedValueObject implements Serializable {

  private static final long serialVersionUID = 1L;

  private SuperVO parent;

  private SuperVO[] children;

  public SuperVO getParentVO() {
    return this.parent;
  }

  public void setParentVO(SuperVO parent) {
    this.parent = parent;
  }

  public SuperVO[] getChildrenVO() {
    return this.children;
  }

  public void setChildrenVO(SuperVO[] children) {
    this.children = children;
  }

  public String getPrimaryKey() {
    return this.parent == null ? null : this.parent.getPrimaryKey();
  }
}
