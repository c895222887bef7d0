/*
 * These tests run GbaoPayConfigMgr.request against a local GisServer on a port chosen by the
 * system. The stubbed host and game-code lookups are pointed at it through system properties.
 * setUp saves the three properties, then sets the host and the game code; tearDown stops the
 * server and puts each property back. Each test then checks the callback's response code, return
 * code and data.
 */
package com.tordarex.home.datamgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jolo.account.net.AbstractNetSource;
import com.tordarex.home.bean.GbaoPayConfig;

import gis.GisServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayConfigTest {
    /**
     * These are all the properties the tests change; they are restored after each test so no value
     * carries over into other tests in the same JVM.
     */
    private static final String[] PROPS = {"jolo.gis.host", "jolo.game.code", "gis.gbaopayconfig"};
    private final String[] saved = new String[PROPS.length];
    private GisServer server;
    private Object[] result;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < PROPS.length; i++) {
            saved[i] = System.getProperty(PROPS[i]);
        }
        // Port 0 lets the system choose; getPort gives the real port for the host URL.
        server = new GisServer(0);
        System.setProperty("jolo.gis.host", "http://127.0.0.1:" + server.getPort());
        System.setProperty("jolo.game.code", "game42");
    }

    @After
    public void tearDown() {
        server.stop();
        for (int i = 0; i < PROPS.length; i++) {
            // System.setProperty throws on a null value, so properties that were unset are cleared
            // instead.
            if (saved[i] == null) {
                System.clearProperty(PROPS[i]);
            } else {
                System.setProperty(PROPS[i], saved[i]);
            }
        }
    }

    /** Requests the pay config and idles the main looper until the callback fires (max 10 s). */
    private void requestAndWait() throws InterruptedException {
        new GbaoPayConfigMgr((requestCode, responseCode, returnCode, data) -> {
            // The callback runs inside idle() in the loop below, so a failed thread check surfaces
            // there.
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            result = new Object[]{responseCode, returnCode, data};
        }).request();
        // The request runs on its own thread in real time; sleeping gives it time, and idle runs
        // the result posted to the main thread.
        long deadline = System.currentTimeMillis() + 10_000;
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("callback did not fire within 10 s", result);
    }

    @Test
    public void serverByteReachesCallbackOnMainThread() throws Exception {
        System.setProperty("gis.gbaopayconfig", "7");
        requestAndWait();
        assertEquals(200, result[0]);
        assertEquals(AbstractNetSource.RETURN_OK, result[1]);
        assertEquals(Byte.valueOf((byte) 7), ((GbaoPayConfig) result[2]).gbaoPayConfig);
    }

    @Test
    public void stoppedServerGivesFailure() throws Exception {
        server.stop();
        requestAndWait();
        // Since the connection is refused, no HTTP status arrives and the response code stays -1.
        assertEquals(-1, result[0]);
        assertEquals(AbstractNetSource.RETURN_FAILED, result[1]);
        assertTrue(result[2] instanceof Exception);
    }

    @Test
    public void missingGameCodeIsRefusedAsFailure() throws Exception {
        System.clearProperty("jolo.game.code");
        requestAndWait();
        // Without a game code the server answers 400, which arrives as a failure carrying an
        // exception.
        assertEquals(400, result[0]);
        assertEquals(AbstractNetSource.RETURN_FAILED, result[1]);
        assertTrue(result[2] instanceof Exception);
    }
}
