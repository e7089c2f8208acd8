// Stand-in for the host platform's precision helper.
package nc.vo.pubapp.scale;

import java.math.RoundingMode;

import nc.pubitf.bbd.CurrtypeQuery;
import nc.vo.bd.currtype.CurrtypeVO;
import nc.vo.pub.lang.UFDouble;

// Rounds money to its currency's digits the way the currency's rounding type says (0 up, 1 down,
// else half up, as the credit module's SQL reads it).
public class ScaleUtils {

  private static final ScaleUtils INSTANCE = new ScaleUtils();

  public static ScaleUtils getScaleUtilAtBS() {
    return INSTANCE;
  }

  /** The amount at the currency's digits and rounding mode; unchanged for a null amount or an
   * unknown currency. */
  public UFDouble adjustMnyScale(UFDouble mny, String pk_currtype) {
    CurrtypeVO currtype = CurrtypeQuery.getInstance().getCurrtypeVO(pk_currtype);
    if (mny == null || currtype == null || currtype.getCurrdigit() == null) {
      return mny;
    }
    int roundtype = currtype.getRoundtype() == null ? -1 : currtype.getRoundtype().intValue();
    RoundingMode mode =
        roundtype == 0 ? RoundingMode.CEILING : roundtype == 1 ? RoundingMode.FLOOR : RoundingMode.HALF_UP;
    return new UFDouble(mny.toBigDecimal().setScale(currtype.getCurrdigit().intValue(), mode));
  }
}
