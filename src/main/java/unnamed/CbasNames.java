package unnamed;

public class CbasNames {
}

