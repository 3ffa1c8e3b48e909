package unnamed;

public interface ImeActionListener {
}
