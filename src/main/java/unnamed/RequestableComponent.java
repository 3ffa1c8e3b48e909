package unnamed;

/**
 * A page component that asks the server for its data itself (request), under the frame of the
 * page that it stands in (updateCurFrameid).
 */
public interface RequestableComponent extends FrameIdComponent {

    void request();
}
