// Stand-in for the host container: a service that hands data items on to its data listeners.
package atg.service.datacollection;

import atg.nucleus.GenericService;

public class GenericDataListenerService extends GenericService {
  DataListener[] mDataListeners = new DataListener[0];

  public DataListener[] getDataListeners() { return mDataListeners; }
  public void setDataListeners(DataListener[] pDataListeners) { mDataListeners = pDataListeners; }

  /** Hands the item to each data listener, in order. */
  public void sendDataItem(Object pDataItem) {
    for (DataListener listener : mDataListeners)
      listener.addDataItem(pDataItem);
  }
}
