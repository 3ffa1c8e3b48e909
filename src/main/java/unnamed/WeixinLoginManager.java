package unnamed;

public class WeixinLoginManager {
}

