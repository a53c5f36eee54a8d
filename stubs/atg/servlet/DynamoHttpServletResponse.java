// Stand-in for the host container: the response of a page request.
package atg.servlet;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class DynamoHttpServletResponse extends HttpServletResponseWrapper {
  public DynamoHttpServletResponse(HttpServletResponse pResponse) { super(pResponse); }
}
