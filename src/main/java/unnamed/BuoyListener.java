package unnamed;

import java.lang.reflect.Method;

/**
 * Hears a curve's buoy (the marker over the curve): shown, clicked, closed (codes 1 to 4). The
 * curves take the buoy as their own buoy class (onBuoyAction(CurveBuoy, int),
 * onBuoyAction(AndroidCurveBuoy, int)): the call reaches the listener's method whose first
 * parameter takes the buoy.
 */
public interface BuoyListener {

    /** The component chart's buoy (CurveCtrl overrides it). */
    default void onBuoyAction(com.evtanix.android.view.CurveBuoy buoy, int action) {
    }

    default void onBuoyAction(Object buoy, int action) {
        for (Method method : getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals("onBuoyAction") && types.length == 2 && types[1] == int.class
                    && types[0] != Object.class && types[0].isInstance(buoy)) {
                try {
                    method.invoke(this, buoy, action);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
