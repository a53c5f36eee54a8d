// Stand-in for the host container: reads dotted property paths of beans.
package atg.beans;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class DynamicBeans {
  /**
   * Follows pPath part by part: a bean getter, or where there is none a public no-argument
   * method of that name (so "propertyUpdates.size" works). A null part gives null.
   */
  public static Object getPropertyValue(Object pBean, String pPath) throws PropertyNotFoundException {
    Object value = pBean;
    for (String part : pPath.split("\\.")) {
      if (value == null) return null;
      try {
        value = readMethod(value.getClass(), part).invoke(value);
      }
      catch (ReflectiveOperationException | IntrospectionException exc) {
        throw new PropertyNotFoundException(part + " of " + value.getClass().getName() + ": " + exc);
      }
    }
    return value;
  }

  static Method readMethod(Class pClass, String pName) throws NoSuchMethodException, IntrospectionException {
    for (PropertyDescriptor descriptor : Introspector.getBeanInfo(pClass).getPropertyDescriptors())
      if (descriptor.getName().equals(pName) && descriptor.getReadMethod() != null)
        return descriptor.getReadMethod();
    return pClass.getMethod(pName);
  }
}
