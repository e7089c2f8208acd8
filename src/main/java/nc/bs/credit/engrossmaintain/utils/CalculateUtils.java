package nc.bs.credit.engrossmaintain.utils;

import java.util.LinkedHashSet;
import java.util.Set;

import nc.bs.credit.pub.CreditCommonUtil;
import nc.impl.pubapp.pattern.data.vo.VOQuery;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.so.m30.entity.SaleOrderBVO;
import nc.vo.so.m32.entity.SaleInvoiceBVO;

/**
 * 信用占用计算的公共查询：来源订单行、订单开票和出库结算
 * <p>
 * beforeflag tells whether the caller reads the figures before or after the bill action. The
 * caller's Begin and End run before and after the action writes its rows, so both read the
 * current rows and the flag changes nothing.
 */
public class CalculateUtils {

  /** 出库结算单表体查询的字段 */
  public static final String[] QRY_SQUARE_KEYS = new String[] {
    "csquarebillbid", "nsquareestnum", "nsquarearnum", "nnum", "ndownarnum", "bsquarearfinish"
  };

  /**
   * The sale invoice lines (dr = 0) that the condition selects; condition is a fragment starting
   * with " and ", e.g. " and cfirstid in (...)".
   */
  public static SaleInvoiceBVO[] queryInvoiceBVO(UFBoolean beforeflag, String condition) {
    return new VOQuery<SaleInvoiceBVO>(SaleInvoiceBVO.class).query(condition, null);
  }

  /**
   * The sale order lines of the ids, with the received amounts (ntotalarmny, ntotalestarmny) of
   * their execution rows; unknown and null ids are left out.
   */
  public static SaleOrderBVO[] querySaleOrderBVO(UFBoolean beforeflag, String[] bids) {
    Set<String> ids = new LinkedHashSet<String>();
    if (bids != null) {
      for (String bid : bids) {
        if (bid != null) {
          ids.add(bid);
        }
      }
    }
    if (ids.isEmpty()) {
      return new SaleOrderBVO[0];
    }
    String[] idarray = ids.toArray(new String[ids.size()]);
    SaleOrderBVO[] bvos = new VOQuery<SaleOrderBVO>(SaleOrderBVO.class).query(idarray);
    StringBuilder sql = new StringBuilder(
        "select csaleorderbid, ntotalarmny, ntotalestarmny from so_saleorder_exe "
            + "where dr = 0 and csaleorderbid");
    SQLParameter param = new SQLParameter();
    CreditCommonUtil.appendIn(sql, param, idarray);
    IRowSet rows = new DataAccessUtils().query(sql.toString(), param);
    while (rows.next()) {
      for (SaleOrderBVO bvo : bvos) {
        if (bvo.getCsaleorderbid().equals(rows.getString(0))) {
          bvo.setNtotalarmny(rows.getUFDouble(1));
          bvo.setNtotalestarmny(rows.getUFDouble(2));
        }
      }
    }
    return bvos;
  }

}
