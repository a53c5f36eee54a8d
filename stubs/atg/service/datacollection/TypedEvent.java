// Stand-in for the host container: marks an event that carries a type.
package atg.service.datacollection;

public interface TypedEvent {
}
