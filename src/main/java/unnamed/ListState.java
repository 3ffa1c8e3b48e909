package unnamed;

/**
 * Where a quote list stood when its page left (a page's savePageState), kept by the application
 * (HexinApplication.saveListState / getListState) so that the list asks from there when it shows
 * again; -1: nothing kept. The lists write it under the name they read it by.
 */
public class ListState {

    public int firstVisiblePosition = -1;
    public int firstVisible = -1;
}
