/*
 * Carries one showing flag through a view's saved state. writeToParcel stores it as int 1 or 0
 * after the parent's state, and CREATOR's private Parcel constructor reads it back in the same
 * order.
 */
package view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

final class SavedState extends View.BaseSavedState {
    protected boolean showing;

    protected SavedState(Parcelable superState) {
        super(superState);
    }

    private SavedState(Parcel in) {
        super(in);
        // A stored 1 reads as true; any other int reads as false.
        showing = in.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(showing ? 1 : 0);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public final SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public final SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
