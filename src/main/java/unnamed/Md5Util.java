package unnamed;

public class Md5Util {
}

