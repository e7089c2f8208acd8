/*
 * Turns the customer conditions of a recalculation query into customer keys, using the first
 * non-empty condition in a fixed order.
 */
package nc.impl.credit.recalculation.util;

import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.credit.util.FindCustomer;

/**
 * 把查询条件中的客户类条件换算成客户主键。
 */
public class SqlChangeUtil {

  /**
   * 客户类条件只取一个，依次为：客户、地区分类、信用级别、客户名称；
   * 都没有时取所选信用组织信用控制下的全部客户。没有客户时返回空数组。
   */
  public String[] findCustomer(ReCalQueryVO queryvo) {
    FindCustomer find = new FindCustomer();
    // Explicit customers are returned as given, with no lookup. Once an earlier condition is
    // non-empty, the later ones are ignored.
    if (this.isNotEmpty(queryvo.getCcustomer())) {
      return queryvo.getCcustomer();
    }
    if (this.isNotEmpty(queryvo.getCareaclass())) {
      return find.getCustomerByAreaClass(queryvo.getCareaclass());
    }
    if (this.isNotEmpty(queryvo.getClimitlevel())) {
      return find.getCustomerByCreditLevel(queryvo.getClimitlevel());
    }
    if (this.isNotEmpty(queryvo.getCustname())) {
      return find.getCustomerByCustName(queryvo.getCustname());
    }
    return find.getAllCustomer(queryvo.getCreditorg());
  }

  /**
   * An empty array counts as absent, just like null.
   */
  private boolean isNotEmpty(String[] values) {
    return values != null && values.length > 0;
  }
}
