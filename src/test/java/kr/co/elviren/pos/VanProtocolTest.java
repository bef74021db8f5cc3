package kr.co.elviren.pos;

import static org.junit.Assert.assertEquals;

import com.dorvotor.allqr.AppTest;
import com.dorvotor.allqr.Util.Main_ADDRESS;
import com.dorvotor.allqr.payInfoHandle.InfoCreat;
import com.dorvotor.allqr.payInfoHandle.InfoCreateBoucher;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import elviren.newgift.PosClientNewGift;

public class VanProtocolTest extends AppTest {
    private static final String CAT = "2393309999";

    private static String text(byte[] b) {
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    @Test
    public void cardVanApprovesAndCancelsThroughPosClient() {
        InfoCreat approve = new InfoCreat("PRO", "", "0200", "10", CAT, "930000000000000001", "", "1500", "", "", "", "N", "");
        approve.Approval_type = 1;
        String r = text(new PosClient().service(Main_ADDRESS.VAN_IP, 9701, approve.DataCreat().getBytes()));
        assertEquals(496, r.length());
        assertEquals("0496PRO", r.substring(0, 7));
        assertEquals("0210 0000 930000000000000001 000000001500", r.substring(27, 31) + " " + r.substring(55, 59) + " "
                + r.substring(60, 99).trim() + " " + r.substring(125, 137));

        InfoCreat cancel = new InfoCreat("PRO", r.substring(7, 27).trim(), "0420", "30", CAT, "930000000000000001", "", "1500",
                r.substring(247, 259).trim(), r.substring(235, 241), r.substring(259, 271).trim(), "N", "");
        cancel.Approval_type = 2;
        String c = text(new PosClient().service(Main_ADDRESS.VAN_IP, 9701, cancel.DataCreat().getBytes()));
        assertEquals("0430 0000 " + r.substring(247, 259), c.substring(27, 31) + " " + c.substring(55, 59) + " " + c.substring(247, 259));
    }

    @Test
    public void giftVanApprovesAndCancelsThroughPosClientNewGift() {
        String approve = new InfoCreateBoucher("NICE000", "201810221609", "0200", "A4", CAT, "01", "", "", "ZH", "90002018101000000001", "03", "@", "1",
                "20250101", "120000", "K1234", "999999", "", "0000001001", "", "1", "8665000000000003", "1000", "111111", "", "", "").DataCreat();
        assertEquals(282, approve.length());
        String r = text(new PosClientNewGift().service(Main_ADDRESS.VAN_IP, 4457, approve.getBytes()));
        assertEquals(386, r.length());
        assertEquals("0210 0000 000000001000", r.substring(23, 27) + " " + r.substring(282, 286) + " " + r.substring(247, 259));

        String number = r.substring(326, 334);
        String cancel = new InfoCreateBoucher("NICE000", "201810221609", "0420", "C4", CAT, "01", "", "", "ZH", "90002018101000000001", "03", "W", "1",
                r.substring(334, 342), r.substring(342, 348), "K1234", "999999", "", "0000001001", "", "1", "8665000000000003", "000000001000", "", "",
                number, r.substring(334, 342)).DataCreat();
        String c = text(new PosClientNewGift().service(Main_ADDRESS.VAN_IP, 4457, cancel.getBytes()));
        assertEquals("0430 0000 " + number, c.substring(23, 27) + " " + c.substring(282, 286) + " " + c.substring(326, 334));
    }
}
