/*
 * An empty interface: it declares no methods, only a type to implement.
 */
package unnamed;

public interface LifecycleListener {
}
