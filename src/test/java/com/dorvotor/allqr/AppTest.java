package com.dorvotor.allqr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Runs the app under Robolectric against the stub servers, started once per test JVM on a free
 * HTTP port; the settings point the app at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        int port = StubServers.start(0);
        System.setProperty("allqr.main_address", "http://127.0.0.1:" + port + "/mobilee/");
        System.setProperty("allqr.pay_address", "http://127.0.0.1:" + port + "/pay/m400");
        System.setProperty("allqr.van_ip", "127.0.0.1");
        // Retrofit hands its answers to the main thread on an Android VM only, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Runs the main looper until done holds, as the phone would while a server answers. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
