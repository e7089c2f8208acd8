// Stand-in for the host platform's currency-rate service.
package nc.itf.scmpub.reference.uap.bd.currency;

import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;

// Rates per exchange-rate scheme and date (bd_currrate).
public class CurrencyRateService {

  /**
   * The amount in the source currency converted into the destination currency with the scheme's
   * rate in force on the date (the latest rate dated on or before it; the inverse of the opposite
   * rate when only that one exists). Same currency: the amount itself.
   */
  public static UFDouble convert(String pk_exratescheme, String srcCurrency, String destCurrency,
      UFDouble amount, UFDate date) {
    if (amount == null || PubAppTool.isEqual(srcCurrency, destCurrency)) {
      return amount;
    }
    UFDouble rate = rate(pk_exratescheme, srcCurrency, destCurrency, date);
    if (rate != null) {
      return amount.multiply(rate);
    }
    rate = rate(pk_exratescheme, destCurrency, srcCurrency, date);
    if (rate != null && rate.compareTo(UFDouble.ZERO_DBL) != 0) {
      return amount.div(rate);
    }
    ExceptionUtils.wrappBusinessException("No exchange rate from " + srcCurrency + " to "
        + destCurrency + " in scheme " + pk_exratescheme + " on " + date);
    return null;
  }

  private static UFDouble rate(String scheme, String src, String dest, UFDate date) {
    SQLParameter param = new SQLParameter();
    param.addParam(scheme);
    param.addParam(src);
    param.addParam(dest);
    param.addParam(date.toString());
    IRowSet set = new DataAccessUtils().query("select rate from bd_currrate where dr = 0 "
        + "and pk_exratescheme = ? and pk_currtype_src = ? and pk_currtype_dest = ? "
        + "and ratedate <= ? order by ratedate desc", param);
    return set.next() ? set.getUFDouble(0) : null;
  }
}
