// Stand-in for the host container: takes data items.
package atg.service.datacollection;

public interface DataListener {
  void addDataItem(Object pDataItem);
}
