package unnamed;

/** A page that names its own statistics id for a stock (null: the default id). */
public interface CbasIdProvider {

    String onComponentCreateCbasId(String stockCode);
}
