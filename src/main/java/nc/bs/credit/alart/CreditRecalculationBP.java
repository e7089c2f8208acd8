/*
 * Runs a credit recalculation from a background task context. Organisations from the context and
 * non-empty entries of its key map are copied onto a ReCalQueryVO. When nothing was set,
 * recalAlter recalculates everything instead of a filtered set.
 */
package nc.bs.credit.alart;

import java.util.Map;

import nc.bs.credit.recalculation.ReCalAction;
import nc.bs.pub.taskcenter.BgWorkingContext;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.pub.BusinessException;

/**
 * 信用重新计算
 */
public class CreditRecalculationBP {

  private ReCalQueryVO getReCalQueryVO(BgWorkingContext context) {
    int validCount = 0;
    ReCalQueryVO queryvo = new ReCalQueryVO();

    Map<String, Object> keyMap = context.getKeyMap();
    String[] pk_orgs = context.getPk_orgs();
    if (null != pk_orgs && pk_orgs.length != 0) {
      queryvo.setCreditorg(pk_orgs);
      validCount++;
    }

    // Keys are matched case-insensitively, and validCount grows for every non-empty value whatever
    // its key.
    for (Map.Entry<String, Object> entry : keyMap.entrySet()) {
      String key = entry.getKey();
      if (null == entry.getValue() || entry.getValue().toString().length() <= 0) {
        continue;
      }
      // The value's text is split on commas, so "c1,c2" gives two ids.
      String[] values = getValue(entry.getValue().toString());
      validCount++;
      if (key.equalsIgnoreCase("limittype")) {
        queryvo.setClimittype(values);
      }
      else if (key.equalsIgnoreCase("custclass")) {
        queryvo.setCcustclass(values);
      }
      else if (key.equalsIgnoreCase("custsaleclass")) {
        queryvo.setCcustsaleclass(values);
      }
      else if (key.equalsIgnoreCase("areaclass")) {
        queryvo.setCareaclass(values);
      }
      else if (key.equalsIgnoreCase("customer")) {
        queryvo.setCcustomer(values);
      }
      else if (key.equalsIgnoreCase("saleorg")) {
        queryvo.setCsaleorg(values);
      }
    }
    // 至少设置了一个条件 。
    if (validCount == 0) {
      // A null return sends recalAlter down the recalculate-all path.
      return null;
    }

    return queryvo;
  }

  /**
   * String.split drops trailing empty strings, so "a,b," yields two entries, while "a,,b" keeps an
   * empty middle entry.
   */
  private String[] getValue(String value) {
    return value.split(",");
  }

  public void recalAlter(BgWorkingContext context) throws BusinessException {

    ReCalQueryVO queryvo = getReCalQueryVO(context);
    ReCalAction action = new ReCalAction();
    if (null != queryvo) {
      action.recaculateUpdate(queryvo);
    }
    else {
      action.recaculateUpdateForAll();
    }
  }

}
