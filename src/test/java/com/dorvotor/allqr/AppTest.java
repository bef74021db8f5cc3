package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvotor.allqr.Util.Main_ADDRESS;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Runs the app under Robolectric against the stub servers, started once per test JVM on a free
 * HTTP port; the settings point the app at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        useStubServers();
        // Retrofit hands its answers to the main thread on an Android VM only, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Starts the stub servers (once per JVM) and points the settings at them. */
    static void useStubServers() {
        int port = StubServers.start(0);
        System.setProperty("allqr.main_address", "http://127.0.0.1:" + port + "/mobilee/");
        System.setProperty("allqr.pay_address", "http://127.0.0.1:" + port + "/pay/m400");
        System.setProperty("allqr.van_ip", "127.0.0.1");
        System.setProperty("allqr.task_server", "http://127.0.0.1:" + port);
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

    /** Sea Bakery's (id 201, cat_id 2393300002) sales of day for payCo, as the REST server answers the sales screens. */
    protected static String seaBakerySales(String day, String payCo) {
        try {
            return new String(new URL(Main_ADDRESS.MAIN_ADDRESS + "sales/today?day=" + day + "&pay_co=" + payCo + "&id=201&page=1").openStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts an approval (0210) or cancel (0430) of the store cat_id to the pay server as InfoDivider uploads it. */
    protected static void upload(String catId, String docType, String payType, long amount, Calendar at, String approvalNum) throws IOException {
        String json = String.format("{\"doc_type\":\"%s\",\"res_cd\":\"0000\",\"pay_type\":\"%s\",\"doc_txt\":\"PRO\","
                        + "\"amount\":\"%012d\",\"approval_date\":\"%s\",\"approval_num\":\"%s\",\"cat_id\":\"%s\"}",
                docType, payType, amount, new SimpleDateFormat("yyMMddHHmmss").format(at.getTime()), approvalNum, catId);
        HttpURLConnection c = (HttpURLConnection) new URL(Main_ADDRESS.PAY_ADDRESS).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("m=" + URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
