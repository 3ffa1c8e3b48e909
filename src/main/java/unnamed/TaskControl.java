package unnamed;

/** Whether the control's background task is to stop (the page left). */
public interface TaskControl {

    boolean isCancel();
}
