// Stand-in for the host container: an entry of a reporting log.
package atg.reporting.datacollection;

public class LogEntry {
  protected Long mId;

  public LogEntry(Long pId) {
    mId = pId;
  }
}
