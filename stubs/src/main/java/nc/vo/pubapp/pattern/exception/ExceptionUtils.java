// Stand-in for the host platform's exception helpers.
package nc.vo.pubapp.pattern.exception;

import nc.vo.pub.BusinessException;

// Wrap into unchecked exceptions and unwrap the business exception again at a service boundary.
public class ExceptionUtils {

  /** Throws an unchecked exception that carries a business exception with the message. */
  public static void wrappBusinessException(String message) {
    throw new BusinessRuntimeException(message, new BusinessException(message));
  }

  /** Rethrows a runtime exception as it is, any other wrapped in an unchecked exception. */
  public static void wrappException(Exception e) {
    if (e instanceof RuntimeException) {
      throw (RuntimeException) e;
    }
    throw new BusinessRuntimeException(e.getMessage(), e);
  }

  /** Throws the business exception inside e, or e as a business exception. */
  public static void marsh(Exception e) throws BusinessException {
    Throwable t = e;
    while (t != null) {
      if (t instanceof BusinessException) {
        throw (BusinessException) t;
      }
      t = t.getCause();
    }
    throw new BusinessException(e.getMessage(), e);
  }
}
