// Stand-in for the host container: marks out a piece of work in a JTA transaction.
package atg.dtm;

import javax.transaction.TransactionManager;

public class TransactionDemarcation {
  TransactionManager mTransactionManager;
  boolean mBegun;

  /** Joins the active transaction, or begins one when there is none; every mode acts so here. */
  public void begin(TransactionManager pTransactionManager, int pMode) throws TransactionDemarcationException {
    mTransactionManager = pTransactionManager;
    try {
      if (pTransactionManager.getTransaction() == null) {
        pTransactionManager.begin();
        mBegun = true;
      }
    }
    catch (Exception exc) {
      throw new TransactionDemarcationException(exc);
    }
  }

  /** Commits the transaction that begin began. */
  public void end() throws TransactionDemarcationException {
    if (!mBegun) return;
    mBegun = false;
    try {
      mTransactionManager.commit();
    }
    catch (Exception exc) {
      throw new TransactionDemarcationException(exc);
    }
  }
}
