// Stand-in for the host container: renders template e-mails and delivers them to mailboxes
// held in memory, which the host can read.
package atg.userprofiling.email;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplateEmailSender {
  final Map mMailboxes = new HashMap();

  /** Renders the body with pParams and delivers "subject\n\nbody" to pRecipient's mailbox. */
  public synchronized void sendEmailMessage(TemplateEmailInfo pInfo, Map pParams, String pRecipient) {
    String body = pInfo.getBodyTemplate();
    for (Iterator entries = pParams.entrySet().iterator(); entries.hasNext(); ) {
      Map.Entry entry = (Map.Entry) entries.next();
      body = body.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
    }
    getMessages(pRecipient).add(pInfo.getSubject() + "\n\n" + body);
  }

  /** The messages delivered to pAddress, oldest first. */
  public synchronized List getMessages(String pAddress) {
    return (List) mMailboxes.computeIfAbsent(pAddress, address -> new ArrayList());
  }
}
