// Stand-in for the supply-chain platform's array helper.
package nc.vo.scmpub.util;

public class ArrayUtil {

  /** True for a null or zero-length array. */
  public static boolean isEmpty(Object[] array) {
    return array == null || array.length == 0;
  }
}
