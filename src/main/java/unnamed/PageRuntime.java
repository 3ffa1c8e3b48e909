package unnamed;

/** The root view of a page (see ComponentContainer). */
public interface PageRuntime extends ComponentContainer {
}
