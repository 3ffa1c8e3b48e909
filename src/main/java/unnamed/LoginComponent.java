package unnamed;

/** LoginComponentView under the name that the account list and the binding form implement. */
public interface LoginComponent extends LoginComponentView {
}
