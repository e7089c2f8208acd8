// Stand-in for the host platform's unchecked carrier of a business exception.
package nc.vo.pubapp.pattern.exception;

public class BusinessRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public BusinessRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
