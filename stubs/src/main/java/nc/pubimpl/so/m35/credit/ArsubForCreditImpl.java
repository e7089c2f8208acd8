// Stand-in for the sale module's customer charge service.
package nc.pubimpl.so.m35.credit;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nc.impl.pubapp.pattern.data.vo.VOQuery;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.pubitf.so.m35.credit.IArsubForCredit;
import nc.vo.pub.BusinessException;
import nc.vo.so.m35.entity.ArsubBVO;
import nc.vo.so.m35.entity.ArsubHVO;
import nc.vo.so.m35.entity.ArsubViewVO;

// Runs the caller's id query, then loads the lines (so_arsub_b) and their heads (so_arsub).
public class ArsubForCreditImpl implements IArsubForCredit {

  @Override
  public ArsubViewVO[] queryArSubViewVO(String sql) throws BusinessException {
    String[] bids = new DataAccessUtils().query(sql).toOneDimensionStringArray();
    if (bids.length == 0) {
      return new ArsubViewVO[0];
    }
    ArsubBVO[] items = new VOQuery<ArsubBVO>(ArsubBVO.class).query(bids);
    Set<String> hids = new LinkedHashSet<String>();
    for (ArsubBVO item : items) {
      hids.add(item.getCarsubid());
    }
    ArsubHVO[] heads = new VOQuery<ArsubHVO>(ArsubHVO.class).query(hids.toArray(new String[0]));
    List<ArsubViewVO> views = new ArrayList<ArsubViewVO>();
    for (ArsubBVO item : items) {
      for (ArsubHVO head : heads) {
        if (head.getCarsubid().equals(item.getCarsubid())) {
          views.add(new ArsubViewVO(head, item));
        }
      }
    }
    return views.toArray(new ArsubViewVO[views.size()]);
  }
}
