/*
 * Gives a Nucleus service a replaceable Hashtable of session properties and names a key for the
 * agent session start time.
 */
package atg.agent;

import atg.nucleus.GenericService;

import java.util.Hashtable;

public class SessionInfo extends GenericService {

    /**
     * Class version string
     */
    public final static String CLASS_VERSION =
            "$Id: //product/Agent/version/11.2/src/classes/atg/agent/SessionInfo.java#3 $$Change: 1174377 $";

    /**
     * Agent session start time property name
     */
    public static final String AGENT_SESSION_START = "atg.agent.sessionstarttime";

    /**
     * The getter returns this table itself, so entries added through it change the service's
     * state, while the setter swaps in a whole new table.
     */
    Hashtable mSessionProperties = new Hashtable();

    public Hashtable getSessionProperties() {
        return mSessionProperties;
    }

    public void setSessionProperties(Hashtable pSessionProperties) {
        mSessionProperties = pSessionProperties;
    }
}
