package unnamed;

/** A component of a chart cell that sends its requests under the frame id of the chart it shows. */
public interface FrameIdComponent {

    void updateCurFrameid(int frameId);
}
