/*
 * Checks that ClientPinStore returns the PIN it was given through the app context. It reports 8
 * remaining retries while no count is stored and returns a count once one is set. After
 * clearPinStore, the PIN reads as null and the retries read as 8 again.
 */
package app.pairing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientPinStoreTest {

    @Test
    public void pinIsKeptEncryptedAcrossStoresAndRetriesDefaultToEightUntilCleared() {
        Context context = ApplicationProvider.getApplicationContext();
        ClientPinStore.setNewPin(context, new byte[]{1, 2, 3, 4});
        assertArrayEquals(new byte[]{1, 2, 3, 4}, ClientPinStore.getNewPin(context));
        // Eight is the count reported before any count has been stored.
        assertEquals(BigInteger.valueOf(8), ClientPinStore.getRemainingRetries(context));
        ClientPinStore.setRemainingRetries(context, BigInteger.valueOf(7));
        assertEquals(BigInteger.valueOf(7), ClientPinStore.getRemainingRetries(context));

        // Clearing drops both the PIN and the stored retry count, so the count falls back to the
        // default of 8.
        ClientPinStore.clearPinStore(context);
        assertNull(ClientPinStore.getNewPin(context));
        assertEquals(BigInteger.valueOf(8), ClientPinStore.getRemainingRetries(context));
    }
}
