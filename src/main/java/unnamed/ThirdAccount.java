package unnamed;

/**
 * A broker that trades through its own app, as the add-account page takes it (a type-41
 * parameter): its broker code and name; the page finds the broker's app by the code.
 */
public class ThirdAccount implements java.io.Serializable {

    public String code;

    public String name;
}
