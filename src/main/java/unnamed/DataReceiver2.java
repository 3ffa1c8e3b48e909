package unnamed;

public interface DataReceiver2 {
}
