// Stand-in for the host container: a transaction that could not be begun or ended.
package atg.dtm;

public class TransactionDemarcationException extends Exception {
  public TransactionDemarcationException(Throwable pCause) {
    super(pCause);
  }
}
