package unnamed;

public class TitleStructBuilder {
}
