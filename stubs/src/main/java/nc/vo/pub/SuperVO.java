// Stand-in for the host platform's value object.
package nc.vo.pub;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.vo.pubapp.pattern.data.ValueUtils;

// A bean that names its table and keys; attributes are read and written by name through the bean's
// getters and setters.
public abstract class SuperVO implements Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  private static final Map<Class<?>, Map<String, PropertyDescriptor>> PROPS =
      new ConcurrentHashMap<Class<?>, Map<String, PropertyDescriptor>>();

  /** The table the VO is stored in, null for a VO that is not stored. */
  public String getTableName() {
    return null;
  }

  public String getPKFieldName() {
    return null;
  }

  /** The column that points a body row at its head. */
  public String getParentPKFieldName() {
    return null;
  }

  public String getPrimaryKey() {
    return getPKFieldName() == null ? null : (String) getAttributeValue(getPKFieldName());
  }

  public void setPrimaryKey(String key) {
    if (getPKFieldName() != null) {
      setAttributeValue(getPKFieldName(), key);
    }
  }

  /** The row's edit state: 0 unchanged, 1 updated, 2 new, 3 deleted (not a column). */
  private int status;

  public int getStatus() {
    return this.status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  private static Map<String, PropertyDescriptor> props(Class<?> clazz) {
    Map<String, PropertyDescriptor> map = PROPS.get(clazz);
    if (map == null) {
      map = new LinkedHashMap<String, PropertyDescriptor>();
      try {
        for (PropertyDescriptor pd : Introspector.getBeanInfo(clazz, SuperVO.class)
            .getPropertyDescriptors()) {
          if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
            map.put(pd.getName().toLowerCase(), pd);
          }
        }
      }
      catch (IntrospectionException e) {
        throw new IllegalStateException(e);
      }
      PROPS.put(clazz, map);
    }
    return map;
  }

  /** The attribute names, lower case, in declaration order of the bean's properties. */
  public String[] getAttributeNames() {
    return props(getClass()).keySet().toArray(new String[0]);
  }

  /** The Java type of an attribute, null when the VO has no such attribute. */
  public Class<?> getAttributeType(String name) {
    PropertyDescriptor pd = name == null ? null : props(getClass()).get(name.toLowerCase());
    return pd == null ? null : pd.getPropertyType();
  }

  public Object getAttributeValue(String name) {
    PropertyDescriptor pd = name == null ? null : props(getClass()).get(name.toLowerCase());
    if (pd == null) {
      return null;
    }
    try {
      return pd.getReadMethod().invoke(this);
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Sets an attribute, converting the value to the attribute's type; unknown names are ignored. */
  public void setAttributeValue(String name, Object value) {
    PropertyDescriptor pd = name == null ? null : props(getClass()).get(name.toLowerCase());
    if (pd == null) {
      return;
    }
    try {
      pd.getWriteMethod().invoke(this, ValueUtils.convert(value, pd.getPropertyType()));
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
