package unnamed;

public class BitmapUtil {
    public static android.graphics.Bitmap decodeBitmap(android.content.res.Resources arg0, ft_daily_income_flag_img arg1, float arg2, float arg3, Object arg4) { return null; }
    public static android.graphics.Bitmap decodeBitmap(android.content.res.Resources arg0, int arg1, int arg2, int arg3, boolean arg4) { return null; }
    public static android.graphics.Bitmap decodeScaledBitmap(android.content.res.Resources arg0, int arg1, int arg2, int arg3, boolean arg4) { return null; }
    public static class ft_daily_income_flag_img {
    }
}
