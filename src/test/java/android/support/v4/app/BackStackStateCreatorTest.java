/*
 * Writes values into a Parcel in the order the creator reads them and rewinds it. It then checks
 * that createFromParcel rebuilds those values and that newArray returns an array of the requested
 * size.
 */
package android.support.v4.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackStackStateCreatorTest {

    @Test
    public void rebuildsBackStackStateFromParcel() {
        Parcel parcel = Parcel.obtain();
        // Each write must sit where the creator's reader expects it; adding or dropping one shifts
        // every later field.
        parcel.writeIntArray(new int[] { 1, 2, 3 });
        parcel.writeInt(4097);
        parcel.writeInt(0);
        parcel.writeString("detail");
        parcel.writeInt(5);
        parcel.writeInt(0);
        TextUtils.writeToParcel("Title", parcel, 0);
        parcel.writeInt(0);
        TextUtils.writeToParcel(null, parcel, 0);
        parcel.writeStringList(null);
        parcel.writeStringList(null);
        // This value is read back as true for mReorderingAllowed.
        parcel.writeInt(1);
        // Rewinding is needed because reads start at the current position, which is past the last
        // write.
        parcel.setDataPosition(0);

        BackStackState state = (BackStackState) new BackStackStateCreator().createFromParcel(parcel);

        assertArrayEquals(new int[] { 1, 2, 3 }, state.mOps);
        assertEquals(4097, state.mTransition);
        assertEquals("detail", state.mName);
        assertEquals(5, state.mIndex);
        assertEquals("Title", state.mBreadCrumbTitleText.toString());
        assertTrue(state.mReorderingAllowed);
        assertEquals(4, new BackStackStateCreator().newArray(4).length);
    }
}
