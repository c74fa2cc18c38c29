/*
 * Robolectric tests for the play-services helpers: API exception messages, the client version
 * cache, two safe-parcel readers and a binder callbacks stub. The parcel tests build their input
 * by hand with begin, end and writeInt, in the layout the reader expects, then rewind to position
 * 0 and read the object back. The cache test counts availability calls through an anonymous
 * subclass, and the stub test drives transact directly with a written request Parcel.
 */
package gms.rpc;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.ArrayMap;

import app.apierror.ApiException;
import app.apierror.AvailabilityException;
import app.apierror.ConnectionRequest;
import app.apierror.MissingFeatureException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.zzj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** The play-services helpers. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    @Test
    public void exceptionMessages() {
        // A status with no message gives just the code and ": ".
        assertEquals("7: ", new ApiException(new Status(7, null)).getMessage());

        ArrayMap<ApiKey<?>, ConnectionResult> results = new ArrayMap<ApiKey<?>, ConnectionResult>();
        results.put(new ApiKey<Object>("b"), new ConnectionResult(7));
        // With one key, and that key failing, the message starts "None of the queried APIs are
        // available."
        assertEquals("None of the queried APIs are available. b: ConnectionResult{statusCode=7}",
                new AvailabilityException(results).getMessage());
        // ArrayMap keeps its keys in the order of their hash codes: the first one succeeds.
        results.put(new ApiKey<Object>("a"), new ConnectionResult(7));
        // Index 0 is whichever key ArrayMap stores first, so the expected message reads the keys
        // back in stored order rather than insertion order.
        results.setValueAt(0, new ConnectionResult(0));
        assertEquals("Some of the queried APIs are unavailable. " + results.keyAt(0).zaa() + ": ConnectionResult{statusCode=0}; "
                        + results.keyAt(1).zaa() + ": ConnectionResult{statusCode=7}",
                new AvailabilityException(results).getMessage());

        assertEquals("Missing Feature{name=maps, version=2}", new MissingFeatureException(new Feature("maps", 2)).getMessage());
    }

    /**
     * A fixed ConnectionInfo whose validity and version come from the arguments.
     */
    private static ConnectionRequest.ConnectionInfo request(boolean valid, int version) {
        return new ConnectionRequest.ConnectionInfo() {
            @Override
            public boolean isValid() {
                return valid;
            }

            @Override
            public int getVersion() {
                return version;
            }
        };
    }

    @Test
    public void clientVersionsAreResolvedOncePerVersion() {
        int[] asked = new int[1];
        // The stub counts each call and answers 0 for version 10 or higher and 2 below it.
        ClientVersionCache cache = new ClientVersionCache(new GoogleApiAvailabilityLight() {
            @Override
            public int isGooglePlayServicesAvailable(Context context, int version) {
                asked[0]++;
                return version >= 10 ? 0 : 2;
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2, cache.resolveVersion(context, request(true, 5)));
        assertEquals(0, cache.resolveVersion(context, request(true, 12)));
        assertEquals(0, cache.resolveVersion(context, request(true, 12)));
        // The second request for version 12 came from the cache, so only two calls were made.
        assertEquals(2, asked[0]);
        assertEquals(0, cache.resolveVersion(context, request(true, 8)));
        // Version 8 gets 0 with no new call, even though the stub would answer 2 for it.
        assertEquals(2, asked[0]);
        assertEquals(0, cache.resolveVersion(context, request(false, 3)));
        // An invalid request also gets 0 without a call.
        assertEquals(2, asked[0]);
    }

    /** Safe-parcel form: an object header, then a header per field (id in the low half, size in the high half). */
    private static int begin(Parcel parcel, int id) {
        // The high half is all ones, so the size is taken from the next int; that int starts as 0
        // and end() fills it in.
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Goes back to the size slot just before start, writes the byte length of the block, then
     * returns to the end.
     */
    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    private static void writeInt(Parcel parcel, int id, int value) {
        // Size 4 in the high half, then the value.
        parcel.writeInt((4 << 16) | id);
        parcel.writeInt(value);
    }

    @Test
    public void methodInvocationsAreReadBackSkippingUnknownFields() {
        Parcel parcel = Parcel.obtain();
        int object = begin(parcel, 0x4F45);
        writeInt(parcel, 1, 11);
        writeInt(parcel, 2, 22);
        writeInt(parcel, 3, 33);
        // Fields 4 and 5 are longs, so their headers give size 8.
        parcel.writeInt((8 << 16) | 4);
        parcel.writeLong(44L);
        parcel.writeInt((8 << 16) | 5);
        parcel.writeLong(55L);
        // Strings go in sized blocks, so the reader learns their length from the header.
        int name = begin(parcel, 6);
        parcel.writeString("pkg");
        end(parcel, name);
        int tag = begin(parcel, 7);
        parcel.writeString("tag");
        end(parcel, tag);
        // Field 99 is not known to the reader; placing it between 7 and 8 checks that the reader
        // skips it by its size and still reads 8 and 9.
        writeInt(parcel, 99, 123);
        writeInt(parcel, 8, 88);
        writeInt(parcel, 9, 99);
        end(parcel, object);
        // Rewound so the reader starts at the object header.
        parcel.setDataPosition(0);

        MethodInvocation read = (MethodInvocation) new MethodInvocationCreator().createFromParcel(parcel);
        assertEquals(11, read.versionCode);
        assertEquals(22, read.gCoreRequestAttempts);
        assertEquals(33, read.methodKey);
        assertEquals(44L, read.securityToken);
        assertEquals(55L, read.spatulaHeaderLength);
        assertEquals("pkg", read.packageName);
        assertEquals("tag", read.attributionTag);
        assertEquals(88, read.contextStatusBytes);
        assertEquals(99, read.appRequestAttempts);
    }

    @Test
    public void telemetryConfigurationsAreReadBack() {
        Parcel parcel = Parcel.obtain();
        int object = begin(parcel, 0x4F45);
        // Field 1 is a nested object with its own header, holding only its own field 1 with the
        // value 3.
        int root = begin(parcel, 1);
        int rootObject = begin(parcel, 0x4F45);
        writeInt(parcel, 1, 3);
        end(parcel, rootObject);
        end(parcel, root);
        // Fields 2 and 3 are ints 1 and 0, read back as true and false.
        writeInt(parcel, 2, 1);
        writeInt(parcel, 3, 0);
        int first = begin(parcel, 4);
        parcel.writeIntArray(new int[]{1, 2});
        end(parcel, first);
        writeInt(parcel, 5, 50);
        int second = begin(parcel, 6);
        parcel.writeIntArray(new int[]{9});
        end(parcel, second);
        end(parcel, object);
        parcel.setDataPosition(0);

        ConnectionTelemetryConfiguration read = (ConnectionTelemetryConfiguration) new ConnectionTelemetryConfigCreator().createFromParcel(parcel);
        assertEquals(3, read.rootConfiguration.version);
        assertEquals(true, read.firstFlag);
        assertFalse(read.secondFlag);
        assertArrayEquals(new int[]{1, 2}, read.firstArray);
        assertEquals(50, read.number);
        assertArrayEquals(new int[]{9}, read.secondArray);
    }

    @Test
    public void callbacksStubDispatchesBinderCallsAndChecksTheToken() throws Exception {
        Bundle[] changed = new Bundle[1];
        int[] status = new int[1];
        GmsCallbacksStub stub = new GmsCallbacksStub() {
            @Override
            public void onServiceConnected(int statusCode, IBinder service, Bundle resolution) {
            }

            @Override
            public void onStatusChanged(int statusCode, Bundle resolution) {
                status[0] = statusCode;
                changed[0] = resolution;
            }

            @Override
            public void onServiceConnectedWithInfo(int statusCode, IBinder service, zzj info) {
            }
        };
        Bundle resolution = new Bundle();
        resolution.putString("key", "value");
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The request must start with the interface token the stub checks, or it is refused.
        data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks");
        data.writeInt(4);
        // The 1 before the bundle marks it as present.
        data.writeInt(1);
        resolution.writeToParcel(data, 0);
        data.setDataPosition(0);
        // Transaction code 2 is dispatched to onStatusChanged, with code 4 and the bundle.
        stub.transact(2, data, reply, 0);
        assertEquals(4, status[0]);
        assertEquals("value", changed[0].getString("key"));

        Parcel wrong = Parcel.obtain();
        wrong.writeInterfaceToken("some.other.Interface");
        wrong.writeInt(5);
        wrong.writeInt(0);
        wrong.setDataPosition(0);
        Parcel refused = Parcel.obtain();
        // Under a wrong token the stub writes a SecurityException into the reply rather than
        // dispatching.
        stub.transact(2, wrong, refused, 0);
        refused.setDataPosition(0);
        try {
            refused.readException();
            fail("a wrong interface token is refused");
        } catch (SecurityException expected) {
            // The status stays 4, so the refused call never reached onStatusChanged.
            assertEquals(4, status[0]);
        }
    }
}
