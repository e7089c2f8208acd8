// Stand-in for the supply chain's request context.
package nc.vo.scmpub.util;

// The code of the button that started the current request (null when none); the host sets it.
public class AppInfoContext {

  private static volatile String btnCode;

  public static String getBtnCode() {
    return btnCode;
  }

  public static void setBtnCode(String code) {
    btnCode = code;
  }
}
