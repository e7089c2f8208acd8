package nc.vo.credit.engrossmaintain.pub;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import nc.vo.credit.engrossmaintain.pub.action.M4CEngrossAction;

/**
 * 信用占用维护常量：按钮编码与出库单动作
 */
public class EngrossConstant {

  /**
   * Sale-out buttons of the app whose occupation changes, when the modules run as separate
   * services, go back to the sale-out service through the saga callback.
   */
  public static final Collection<String> APP_BTN_CODE =
      Collections.unmodifiableList(Arrays.asList("Sign", "UnSign"));

  /** Sale-out actions that take the saga callback path. */
  public static final Collection<M4CEngrossAction> ACTION_4C =
      Collections.unmodifiableList(Arrays.asList(M4CEngrossAction.M4CSign, M4CEngrossAction.M4CUnSign));

  /** Sale-out buttons that sign without the credit check; their changes are saved unlocked. */
  public static final Collection<String> NOCHECK_BTN_CODE =
      Collections.unmodifiableList(Arrays.asList("SignNoCheck", "UnSignNoCheck"));

  /** Sale-out actions of the no-check buttons. */
  public static final Collection<M4CEngrossAction> NOCHECK_ACTION_4C =
      Collections.unmodifiableList(Arrays.asList(M4CEngrossAction.M4CSign, M4CEngrossAction.M4CUnSign));

}
