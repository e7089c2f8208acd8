// Stand-in for the sale module's customer charge view: one charge line with its head.
package nc.vo.so.m35.entity;

import java.io.Serializable;

/**
 * 客户费用单视图
 */
public class ArsubViewVO implements Serializable {

  private static final long serialVersionUID = 1L;

  private final ArsubHVO head;

  private final ArsubBVO item;

  public ArsubViewVO(ArsubHVO head, ArsubBVO item) {
    this.head = head;
    this.item = item;
  }

  public ArsubHVO getHead() {
    return this.head;
  }

  public ArsubBVO getItem() {
    return this.item;
  }
}
