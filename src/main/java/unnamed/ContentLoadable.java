package unnamed;

/** A first-page node that loads its content again each time the page comes to the front. */
public interface ContentLoadable {
}
