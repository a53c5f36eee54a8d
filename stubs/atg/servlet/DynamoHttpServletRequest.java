// Stand-in for the host container: an HTTP request carrying page parameters of any type.
package atg.servlet;

import atg.nucleus.naming.ParameterName;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class DynamoHttpServletRequest extends HttpServletRequestWrapper {
  final Map mParameters = new HashMap();

  public DynamoHttpServletRequest(HttpServletRequest pRequest) { super(pRequest); }

  public void setParameter(String pName, Object pValue) { mParameters.put(pName, pValue); }

  public Object getObjectParameter(ParameterName pName) { return mParameters.get(pName.getName()); }
}
