// Stand-in for the host container: a data listener that collects items and can flush them.
package atg.service.datacollection;

public interface DataCollector extends DataListener {
  void flush();
}
