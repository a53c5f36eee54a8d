package atg.agent.logging;

import atg.core.exception.ContainerException;

/**
 * Basic checked exception to be thrown for audit logging input errors.
 */

public class AgentAuditLoggingException extends ContainerException
{
  public static String CLASS_VERSION =
  "$Id: //product/Agent/version/11.2/src/classes/atg/agent/logging/AgentAuditLoggingException.java#3 $$Change: 1174377 $";

  /**
   * Default constructor.
   */

  public AgentAuditLoggingException() {
    // Subclasses of AgentAuditRecorder throw this from their populate methods; addDataItem catches
    // and logs it.
    super();
  }


  /**
   * Constructor that sets detailed message string.
   */

  public AgentAuditLoggingException(String pStr) {
    super(pStr);
  }


  /**
   * Constructor that associates an inner-exception or source
   * exception with the new exception.
   */

  public AgentAuditLoggingException(Throwable pSourceException) {
    super(pSourceException);
  }


  /**
   * Constructor that sets detailed message string and inner-exception.
   */

  public AgentAuditLoggingException(String pStr, Throwable pSourceException) {
    // The message and the cause are both kept, so the log output shows the text and the stack of
    // the cause.
    super(pStr, pSourceException);
  }
}
