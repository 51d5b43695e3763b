/*
 * Checks the byte encoding that carries CVarList values in both directions. Also checks a
 * synchronous call that goes from a message ordinal through a registered JNIMessageHandler and
 * comes back as encoded bytes.
 */
package com.sdk.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.gl2jni.GL2JNILib;
import com.sdk.utils.CVarList;
import com.tortetro.message.CProjectInvokeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JNISupportTest {

    @Test
    public void roundTripKeepsEveryValue() throws Exception {
        CVarList list = new CVarList();
        // One value of each type. 1L << 40 is beyond the int range, so a truncated long would show
        // up, and the Vietnamese string checks non-ASCII text.
        list.addInt(-7);
        list.addLong(1L << 40);
        list.addFloat(1.5f);
        list.addDouble(-2.25);
        list.addString("Tiếng Việt");
        CVarList back = CVarList.decodeByteArray(CVarList.encodeByteArray(list));
        assertEquals(5, back.size());
        assertEquals(-7, back.getInt(0));
        assertEquals(1L << 40, back.getLong(1));
        // 1.5 and -2.25 are exact in binary, so they must come back with zero tolerance.
        assertEquals(1.5f, back.getFloat(2), 0f);
        assertEquals(-2.25, back.getDouble(3), 0.0);
        assertEquals("Tiếng Việt", back.getString(4));
    }

    @Test
    public void syncCallReachesItsHandlerAndAnUnknownNameIsRefused() throws Exception {
        // The handler is keyed by the enum constant's name, while the call below passes the
        // constant's ordinal.
        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_REFLECT_TEST", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList args) {
                CVarList ret = new CVarList();
                ret.addString(args.getString(0) + "!");
                return ret;
            }
        });
        CVarList args = new CVarList();
        args.addString("ping");
        byte[] encoded = CVarList.encodeByteArray(args);

        byte[] reply = (byte[]) GL2JNILib.InvokePlatFuncSync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_REFLECT_TEST.ordinal(), encoded);
        assertEquals("ping!", CVarList.decodeByteArray(reply).getString(0));

        // This test registers no handler for PLATFORM_SYNC_CALL_GET_GPU_INFO, and the call returns
        // null instead of a reply.
        assertNull(GL2JNILib.InvokePlatFuncSync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_GPU_INFO.ordinal(), encoded));
    }
}
