/*
 * Carries a paged view's current screen through state saving, on top of its parent's saved state,
 * by way of a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/** The saved state of a paged view: its current screen (-1 none). */
public class SavedState extends View.BaseSavedState {

    public int currentScreen = -1;

    public SavedState(Parcelable superState) {
        super(superState);
    }

    private SavedState(Parcel in) {
        super(in);
        // The int is read after the superclass state, in the same order writeToParcel writes it;
        // any other order would read the wrong value.
        currentScreen = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(currentScreen);
    }

    /**
     * Android's Parcelable machinery uses CREATOR to rebuild this state from a Parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
