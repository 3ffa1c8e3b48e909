package unnamed;

public class PatternDot {
    public PatternDot(int arg0, int arg1, int arg2, int arg3, android.widget.ImageView arg4, int arg5) {
    }
    protected PatternDot() {
    }
    private boolean checked;
    private Object number;
    private float centerX;
    private float centerY;
    private Object left;
    private Object right;
    private Object top;
    private Object bottom;
    public Object getBottom() { return bottom; }
    public float getCenterX() { return centerX; }
    public float getCenterY() { return centerY; }
    public Object getLeft() { return left; }
    public Object getNumber() { return number; }
    public Object getRight() { return right; }
    public Object getTop() { return top; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
