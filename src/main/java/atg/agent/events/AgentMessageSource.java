package atg.agent.events;

import atg.core.util.StringUtils;
import atg.dms.patchbay.MessageSource;
import atg.dms.patchbay.MessageSourceContext;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.transaction.TransactionManager;

/** 
 * <p>
 * AgentMessageSource is a MessageSource used to send AgentEvents.
 * <p>
 *
 *
 *
 */
public class AgentMessageSource
  extends GenericService
  implements MessageSource
{

  public static final String CLASS_VERSION = "$Id: //product/Agent/version/11.2/src/classes/atg/agent/events/AgentMessageSource.java#3 $$Change: 1174377 $";

  /**
   * Default port name. This is the name of the output port to send message
   * on, if none is specified.
   */
  String mDefaultPortName;

  /** Reference to the Transaction manager. */
  TransactionManager mTransactionManager;

  /**
   * Property mMessageSourceContext.
   */
  MessageSourceContext mMessageSourceContext;

  //--------------------------------------
  //
  // Properties
  //
  //--------------------------------------

  //--------------------------------------
  /**
   * Property Default output port name to use.
   *
   * @param pDefaultPortName port name.
   */
  public void setDefaultPortName(String pDefaultPortName) {
    mDefaultPortName = pDefaultPortName;
  }
  //--------------------------------------
  /**
   * Property Default output port name to use.
   *
   * @return default output port name.
   */
  public String getDefaultPortName() {
    return mDefaultPortName;
  }

  //--------------------------------------
  /**
   * Property Transaction Manager to use.
   *
   * @param pTransactionManager the transaction manager used by this service 
   */
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }
  //--------------------------------------
  /**
   * Property: The TransactionManager that this component will
   * use.
   *
   * @return the current transaction manager.
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  //----------------------------------------
  /**
   * Set the property MessageSourceContext, the context to use to
   * send the message.
   *
   * @param pContext set the MessageSourceContext reference for this service.
   */
  public void setMessageSourceContext(MessageSourceContext pContext) {
    mMessageSourceContext = pContext;
  }

  //----------------------------------------
  /**
   * Get the current MessageSourceContext.
   *
   * @return the current MessageSourceContext reference for this service.
   */
  public MessageSourceContext getMessageSourceContext() {
    return mMessageSourceContext;
  }

  //--------------------------------------
  // MessageSource start / stop
  //--------------------------------------

  boolean mSendingMessages;  

  /**
   * Start the message source, this only sets the sending message
   * flag.
   */
  public void startMessageSource ()
  { mSendingMessages = true; }

  /**
   * Stop the message source, this only clears the sending message
   * flag.
   */
  public void stopMessageSource ()
  { mSendingMessages = false; }

  //---------------------------------------
  // AgentMessageSource Interface
  //---------------------------------------

  //---------------------------------------
  /**
   * Allow the active components to send messages. This is used by property
   * listeners to allow messages to be explicitly sent.
   *
   * @param pAgentEvent The Agent Event created.
   * @param pJmsType The JMS type associated with this object.
   */
  public void sendAgentEventMessage
    (AgentEvent pAgentEvent, String pJmsType)
  { sendAgentEventMessage(pAgentEvent, getDefaultPortName(), pJmsType); }

  //---------------------------------------
  /**
   * Allow the active components to send messages. This is used by property
   * listeners to allow messages to be explicitly sent.
   *
   * @param pAgentEvent The Agent Event created.
   * @param pPortName port to use as output destination for this AgentEvent.
   * @param pJmsType The JMS type associated with this object.
   */
  public void sendAgentEventMessage
    (AgentEvent pAgentEvent, String pPortName, String pJmsType)
  { sendMessage (pAgentEvent, pPortName, pJmsType); }

  //---------------------------------------
  /**
   * Send a message using the reference message source 
   * and transaction manager references.
   *
   * @param pMessageBean message to send.
   * @param pPortName port to use as output destination for this AgentEvent.
   * @param pJmsType The JMS type associated with this object.
   */
  protected void sendMessage
    (Serializable pMessageBean, String pPortName, String pJmsType)
  {

    //----------------------------
    // Check for defaults
    //----------------------------

    if (mMessageSourceContext == null) {

      // With no context there is no port to send on. The message is dropped with only a debug log.
      if (isLoggingDebug())
        logDebug("sendAgentMessage: Source context is null");

      return;
    } // end of if ()

    if (mTransactionManager == null) {

      // Unlike the other guards, a missing transaction manager is logged at warning level. The
      // message is still dropped.
      if (isLoggingWarning())
        logWarning("sendAgentMessage: Transaction manager is null");

      return;
    } // end of if ()
    
    // Before startMessageSource or after stopMessageSource, every message is dropped. Only those
    // two methods change this flag.
    if (!mSendingMessages) {

      if (isLoggingDebug())
        logDebug("sendAgentMessage: not sending messages");

      return;
    } // end of if ()  

    if (isLoggingDebug())
      logDebug("sendAgentMessage: type " + pJmsType +
               " to output port " + pPortName +
               ", message = " + pMessageBean);

    TransactionDemarcation td = null;

    try {

      td = new TransactionDemarcation();
      // The message is created and sent inside this demarcation, so the send takes part in the
      // transaction it sets up.
      td.begin(mTransactionManager, 3);

      String portName = pPortName;

      // A null, empty or whitespace-only port falls back to the default port. The two-argument
      // send already passes the default.
      if (StringUtils.isBlank (portName))
        portName = getDefaultPortName();

      ObjectMessage message =
        mMessageSourceContext.createObjectMessage(portName);

      // A null JMS type is set as given.
      message.setJMSType(pJmsType);
      message.setObject(pMessageBean);
      mMessageSourceContext.sendMessage(portName, message);
    } // end of try
    catch (JMSException jmse) {

      // JMS failures are logged rather than thrown, so callers cannot tell that a send failed.
      if (isLoggingError()) 
        logError (jmse);

    } // end of catch
    catch (TransactionDemarcationException exc) 
      {
      	if(isLoggingError())
          logError(exc);
      }
    finally
      {
        try
          {
            // end() runs after success or failure, so any demarcation that was begun is always
            // closed. Errors from end() are logged.
            if(td != null)
              td.end();
          }
        catch(TransactionDemarcationException exc)
          {
            if(isLoggingError())
              logError(exc);
          }
      }

  } 
} 





// end of AgentMessageSource
