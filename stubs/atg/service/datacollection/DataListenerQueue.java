// Stand-in for the host container: a data listener passing each item on to its listeners, in order.
package atg.service.datacollection;

public class DataListenerQueue extends GenericDataListenerService implements DataListener {
  public void addDataItem(Object pDataItem) {
    // Sends at once in the caller's thread, unlike ATG, whose queue delivers items from a separate
    // thread.
    sendDataItem(pDataItem);
  }
}
