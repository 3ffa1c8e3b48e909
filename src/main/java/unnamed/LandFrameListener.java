package unnamed;

/**
 * A stock page component that asks under the landscape page's frame while the screen is turned
 * (StockBSMM): the landscape page tells it that frame.
 */
public interface LandFrameListener {

    void setmCurLandFrameid(int frameId);
}
