package unnamed;

/** A table control whose rows are a window of a longer list: its size and where it starts. */
public interface DataSource {

    int getDataSize();

    int getDataStartPos();
}
