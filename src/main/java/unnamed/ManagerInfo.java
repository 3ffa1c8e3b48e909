package unnamed;

/** A branch model's account-opening entry (SalesDepartmentListModel keeps two: account and wealth). */
public class ManagerInfo extends OpenAccountInfo {
    private static final long serialVersionUID = 1L;
}
