package unnamed;

public class QiquanAccount {
}
