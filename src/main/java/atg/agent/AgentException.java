/*
 * Signals failures raised by agent components as a kind of ContainerException, with constructors
 * that pass a message, a cause, both or neither straight to the superclass.
 */
package atg.agent;

import atg.core.exception.ContainerException;

/**
 * Exception raised by agent components.
 */
public class AgentException extends ContainerException
{
  //-------------------------------------
  public final static String CLASS_VERSION =
     "$Id: //product/Agent/version/11.2/src/classes/atg/agent/AgentException.java#3 $$Change: 1174377 $";

  //-------------------------------------
  public AgentException()
  {
  }

  //-------------------------------------
  public AgentException(String pStr)
  {
    super(pStr);
  }

  //-------------------------------------
  public AgentException(Throwable pSourceException)
  {
    // Keeps the underlying failure as the cause, so its stack trace stays reachable.
    super(pSourceException);
  }

  //-------------------------------------
  public AgentException(String pStr, Throwable pSourceException)
  {
    super(pStr, pSourceException);
  }

}  // AgentException
