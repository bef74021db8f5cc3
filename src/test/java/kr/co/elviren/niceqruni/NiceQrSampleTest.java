/*
 * Drives MainActivity under Robolectric through its buttons. SEND before any QR gives an HPS
 * message; QR then fills tvAID, tvPAN, tvEMV, tvTLV and tvUPLANCODE; a second SEND gives a CUP
 * message built from those fields, while tvRECVDATA stays empty. The expected field values are the
 * ones NiceUniQrTest gets from Uni_QR.
 */
package kr.co.elviren.niceqruni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dorvotor.allqr.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NiceQrSampleTest extends AppTest {
    private static final String HEAD = "23933000010816140030020010H1          2393300001G37";
    /**
     * Hex TLV expected in tvTLV. tvEMV must hold its last 102 characters, the part from tag 9F26
     * on, and the CUP message ends with them.
     */
    private static final String TLV = "85054350563031616F4F08A00000033301010257116292600288374854D230620100000188015F3401009F6016"
            + "3030303136343134333930323833343230343939303863339F2608568B001A4118A2669F2701809F101107000103A00000010830303030303030"
            + "319F36020001820200009F370405A8C1BF";

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void qrButtonFillsTheFieldsAndSendShowsTheMessage() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btnSEND).performClick();
        // Before any QR, six spaces follow the header where, after a QR, the PAN starts.
        assertTrue(text(a, R.id.tvSENDDATA).startsWith("0694HPS" + HEAD + "      "));

        a.findViewById(R.id.btnQR).performClick();
        String emv = TLV.substring(TLV.length() - 102);
        assertEquals("A", text(a, R.id.tvAID));
        assertEquals("6292600288374854", text(a, R.id.tvPAN));
        assertEquals(emv, text(a, R.id.tvEMV));
        assertEquals(TLV, text(a, R.id.tvTLV));
        assertEquals("0001641439028342049908", text(a, R.id.tvUPLANCODE));

        a.findViewById(R.id.btnSEND).performClick();
        String sent = text(a, R.id.tvSENDDATA);
        assertTrue(sent.startsWith("0694CUP" + HEAD + "6292600288374854 "));
        assertTrue(sent.endsWith("N" + emv));
        assertEquals("", text(a, R.id.tvRECVDATA));
    }
}
