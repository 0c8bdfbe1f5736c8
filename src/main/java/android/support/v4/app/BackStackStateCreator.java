/*
 * Rebuilds BackStackState objects from a Parcel and allocates typed arrays for them; the untyped
 * Creator methods hand straight off to the typed create and createArray.
 */
package android.support.v4.app;

import android.os.Parcel;
import android.os.Parcelable;

public final class BackStackStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return create(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public BackStackState create(Parcel parcel) {
        return new BackStackState(parcel);
    }

    public BackStackState[] createArray(int size) {
        return new BackStackState[size];
    }
}
