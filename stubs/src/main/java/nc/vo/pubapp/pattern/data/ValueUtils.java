// Stand-in for the host platform's value conversions between Java, VO and database types.
package nc.vo.pubapp.pattern.data;

import java.math.BigDecimal;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

public class ValueUtils {

  public static int getInt(Object value) {
    Integer i = (Integer) convert(value, Integer.class);
    return i == null ? 0 : i.intValue();
  }

  public static String getString(Object value) {
    return (String) convert(value, String.class);
  }

  /** Converts a database or Java value to the given VO attribute type. */
  public static Object convert(Object value, Class<?> type) {
    if (value == null || type == null || type.isInstance(value) && type != Object.class) {
      return value;
    }
    if (type == String.class) {
      return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }
    if (type == UFDouble.class) {
      if (value instanceof BigDecimal) {
        return new UFDouble((BigDecimal) value);
      }
      String s = value.toString().trim();
      return s.length() == 0 ? null : new UFDouble(new BigDecimal(s));
    }
    if (type == UFBoolean.class) {
      if (value instanceof Boolean) {
        return UFBoolean.valueOf(((Boolean) value).booleanValue());
      }
      return UFBoolean.valueOf(value.toString());
    }
    if (type == UFDate.class) {
      if (value instanceof java.util.Date) {
        return new UFDate((java.util.Date) value);
      }
      String s = value.toString().trim();
      return s.length() == 0 ? null : new UFDate(s);
    }
    if (type == Integer.class || type == int.class) {
      if (value instanceof Number) {
        return Integer.valueOf(((Number) value).intValue());
      }
      String s = value.toString().trim();
      return s.length() == 0 ? null : Integer.valueOf(new BigDecimal(s).intValue());
    }
    return value;
  }

  /** Converts a VO value to what JDBC stores. */
  public static Object toDb(Object value) {
    if (value instanceof UFDouble) {
      return ((UFDouble) value).toBigDecimal();
    }
    if (value instanceof UFBoolean || value instanceof UFDate) {
      return value.toString();
    }
    return value;
  }
}
