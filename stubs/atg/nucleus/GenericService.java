// Stand-in for the host container: the base of its components, with logging and the Nucleus.
package atg.nucleus;

public class GenericService {
  boolean mLoggingError = true;
  boolean mLoggingWarning = true;
  boolean mLoggingDebug = false;
  Nucleus mNucleus;
  String mAbsoluteName;

  public boolean isLoggingError() { return mLoggingError; }
  public void setLoggingError(boolean pLoggingError) { mLoggingError = pLoggingError; }
  public boolean isLoggingWarning() { return mLoggingWarning; }
  public void setLoggingWarning(boolean pLoggingWarning) { mLoggingWarning = pLoggingWarning; }
  public boolean isLoggingDebug() { return mLoggingDebug; }
  public void setLoggingDebug(boolean pLoggingDebug) { mLoggingDebug = pLoggingDebug; }

  public Nucleus getNucleus() { return mNucleus; }
  public void setNucleus(Nucleus pNucleus) { mNucleus = pNucleus; }

  public void logError(String pMessage) { log("Error", pMessage); }
  public void logError(Throwable pThrowable) { log("Error", String.valueOf(pThrowable)); }
  public void logWarning(String pMessage) { log("Warning", pMessage); }
  public void logDebug(String pMessage) { log("Debug", pMessage); }

  /**
   * This stub prints to standard output, whereas ATG's GenericService sends log events to its log
   * listeners.
   */
  void log(String pLevel, String pMessage) {
    String name = mAbsoluteName != null ? mAbsoluteName : getClass().getName();
    System.out.println("**** " + pLevel + "\t" + name + "\t" + pMessage);
  }
}
