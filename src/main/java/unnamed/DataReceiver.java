package unnamed;

public interface DataReceiver {
}
