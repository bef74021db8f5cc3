/*
 * Calls NiceUniQr.Uni_QR directly on a Base64 QR text and reads its five output buffers as
 * zero-terminated strings: 0 the AID, 1 the PAN, 2 the EMV tail, 3 the full TLV hex and 4 the code
 * string. Uni_QR returns 1 on success, and 0 for text that is not Base64 or lacks the expected
 * header.
 */
package kr.co.elviren.niceqruni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NiceUniQrTest {
    static final String SAMPLE = "hQVDUFYwMWFvTwigAAADMwEBAlcRYpJgAog3SFTSMGIBAAABiAFfNAEAn2AWMDAwMTY0MTQzOTAyODM0MjA0OTkwOGMznyYIVosAGkEYomafJwGAnxARBwABA6AAAAEIMDAwMDAwMDGfNgIAAYICAACfNwQFqMG/";

    /**
     * text() relies on a zero byte after the written bytes, so an output that filled all 1024
     * bytes would run its scan past the end.
     */
    private final byte[][] out = new byte[5][1024];

    private int convert(String qr) {
        return new NiceUniQr().Uni_QR(qr.getBytes(), out[0], out[1], out[2], out[3], out[4]);
    }

    private String text(int i) {
        int n = 0;
        while (out[i][n] != 0) n++;
        return new String(out[i], 0, n);
    }

    @Test
    public void sampleCodeGivesItsFields() {
        assertEquals(1, convert(SAMPLE));
        assertEquals("A", text(0));
        assertEquals("6292600288374854", text(1));
        assertTrue(text(2).startsWith("9F2608568B001A4118A266"));
        assertTrue(text(3).startsWith("85054350563031616F4F08A000000333010102"));
        assertEquals("0001641439028342049908", text(4));
    }

    @Test
    public void badCodesFail() {
        assertEquals(0, convert("hQVDUF#not base64#"));
        // valid Base64 without the CPV01 header
        assertEquals(0, convert("YW55IG90aGVyIGRhdGE="));
    }
}
