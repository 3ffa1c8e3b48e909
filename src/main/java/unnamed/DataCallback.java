package unnamed;

public class DataCallback extends android.view.View {
    private int currentPage;
    public void requestNews() { }
    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
}
