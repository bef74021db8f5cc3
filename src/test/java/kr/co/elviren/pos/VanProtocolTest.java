/*
 * Runs PosClient and PosClientNewGift two ways. Against Main_ADDRESS.VAN_IP on ports 9701 and
 * 4457, each approves and then cancels with fields copied from the approval's reply, checked at
 * fixed offsets. Against a one-connection loopback server, each must finish the key exchange, send
 * a request of the length the server reads, and read a reply that comes in two halves, partly
 * SEED-encrypted under that exchange's round key. A server that never replies gives -3.
 */
package kr.co.elviren.pos;

import static org.junit.Assert.assertEquals;

import com.dorvotor.allqr.AppTest;
import com.dorvotor.allqr.Util.Main_ADDRESS;
import com.dorvotor.allqr.payInfoHandle.InfoCreat;
import com.dorvotor.allqr.payInfoHandle.InfoCreateBoucher;

import org.junit.Test;

import java.io.DataInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.function.Function;

import elviren.newgift.PosClientNewGift;
import stubserver.VanServer;

public class VanProtocolTest extends AppTest {
    private static final String CAT = "2393309999";

    /**
     * ISO-8859-1 maps each byte to one char, so the substring offsets below are byte offsets.
     */
    private static String text(byte[] b) {
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    /**
     * A VAN on a free port for one exchange: takes the client's key and a request of requestLength
     * bytes, then sends reply(round key) (none if null), each in two pieces as a slow network does.
     */
    private static int oneExchange(int requestLength, Function<int[], byte[]> reply) throws IOException {
        // Port 0 picks a free port, and with a single accept each call serves one client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket ss = server; Socket s = ss.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = inTwoPieces(s.getOutputStream());
                byte[] key = VanServer.exchangeKey(in, out);
                // The request is read but not checked. requestLength must equal what the client
                // sends, or the server waits for bytes that never arrive.
                in.readFully(new byte[requestLength]);
                int[] roundKey = new int[32];
                // SEED's 32 round-key words are built from the exchanged key, so the reply is
                // encrypted under this connection's key.
                seedx.SeedEncRoundKey(roundKey, key);
                if (reply != null) {
                    out.write(reply.apply(roundKey));
                }
                // Waits for the client to send a byte or close, which keeps the socket open until
                // the client has read the reply; with no reply, the server waits here.
                in.read();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).start();
        return server.getLocalPort();
    }

    /** Writes each array it is given in two pieces, 200 ms apart. */
    private static OutputStream inTwoPieces(OutputStream out) {
        return new FilterOutputStream(out) {
            @Override
            public void write(byte[] b) throws IOException {
                // Only write(byte[]) is split: 496 bytes go as 248 and 248, and 481 would go as
                // 240 and 241.
                out.write(b, 0, b.length / 2);
                out.flush();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                out.write(b, b.length / 2, b.length - b.length / 2);
                out.flush();
            }
        };
    }

    /** A reply of length bytes: a length header (when numeric), "REPLY", then spaces, the last 16 bytes the MD5 of the rest. */
    private static byte[] hashedReply(int length, boolean numeric) throws Exception {
        byte[] b = new byte[length];
        Arrays.fill(b, (byte) ' ');
        // Copies 9 bytes, the 4-byte header then REPLY: 0496REPLY for a numeric 496-byte reply,
        // ____REPLY otherwise.
        System.arraycopy(((numeric ? String.format("%04d", length) : "____") + "REPLY").getBytes(StandardCharsets.ISO_8859_1), 0, b, 0, 9);
        // For 496 bytes, the MD5 of bytes 0 to 479 fills bytes 480 to 495.
        System.arraycopy(MessageDigest.getInstance("MD5").digest(Arrays.copyOf(b, length - 16)), 0, b, length - 16, 16);
        return b;
    }

    /** The reply as a VAN sends it: SEED from byte from on (a shorter last block stays as it is). */
    private static Function<int[], byte[]> encrypted(byte[] reply, int from) {
        return roundKey -> {
            // Cloned, so the plain reply is left for comparison. With from 4 on 496 bytes, 492 are
            // passed in: 30 whole 16-byte blocks, with 12 bytes left plain.
            byte[] b = reply.clone();
            byte[] tail = Arrays.copyOfRange(b, from, b.length);
            seedx.encrypt(tail, tail, tail.length, roundKey);
            System.arraycopy(tail, 0, b, from, tail.length);
            return b;
        };
    }

    @Test
    public void cardVanApprovesAndCancelsThroughPosClient() {
        InfoCreat approve = new InfoCreat("PRO", "", "0200", "10", CAT, "930000000000000001", "", "1500", "", "", "", "N", "");
        approve.Approval_type = 1;
        String r = text(new PosClient().service(Main_ADDRESS.VAN_IP, 9701, approve.DataCreat().getBytes()));
        assertEquals(496, r.length());
        assertEquals("0496PRO", r.substring(0, 7));
        // Reply offsets: 27-31 must be 0210, 55-59 must be 0000, 60-99 must hold the number sent,
        // and 125-137 must hold the amount as 12 digits (1500 becomes 000000001500).
        assertEquals("0210 0000 930000000000000001 000000001500", r.substring(27, 31) + " " + r.substring(55, 59) + " "
                + r.substring(60, 99).trim() + " " + r.substring(125, 137));

        // Fields of the approval reply (7-27, 247-259, 235-241, 259-271) build the cancel, and the
        // cancel's reply must echo 247-259 of the approval.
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

        // Bytes 326-334 of the approval reply go into the cancel and must come back at the same
        // offset in its reply; 334-342 and 342-348 are reused as well.
        String number = r.substring(326, 334);
        String cancel = new InfoCreateBoucher("NICE000", "201810221609", "0420", "C4", CAT, "01", "", "", "ZH", "90002018101000000001", "03", "W", "1",
                r.substring(334, 342), r.substring(342, 348), "K1234", "999999", "", "0000001001", "", "1", "8665000000000003", "000000001000", "", "",
                number, r.substring(334, 342)).DataCreat();
        String c = text(new PosClientNewGift().service(Main_ADDRESS.VAN_IP, 4457, cancel.getBytes()));
        assertEquals("0430 0000 " + number, c.substring(23, 27) + " " + c.substring(282, 286) + " " + c.substring(326, 334));
    }

    @Test
    public void posClientReadsRepliesArrivingInPiecesAndReportsNoReply() throws Exception {
        byte[] reply = hashedReply(496, true);
        // The server reads 256 bytes for this 240-byte request, so PosClient sends 16 bytes more
        // than it is given.
        assertEquals(text(reply), text(new PosClient().service("127.0.0.1", oneExchange(256, encrypted(reply, 4)), new byte[240])));

        byte[] fixed = hashedReply(480, false);
        byte[] buffer = new byte[480];
        assertEquals(1, new PosClient().service("127.0.0.1", oneExchange(256, encrypted(fixed, 0)), new byte[240], buffer));
        assertEquals(text(fixed), text(buffer));

        // No reply is sent: the server waits for the client, which returns -3.
        assertEquals(-3, new PosClient().service("127.0.0.1", oneExchange(256, null), new byte[240], new byte[480]));
    }

    @Test
    public void giftClientChecksTheHashOfEachReplyFormAndReportsNoReply() throws Exception {
        byte[] fixed = hashedReply(480, false);
        // PosClientNewGift sends exactly the 208 bytes given.
        assertEquals(text(fixed), text(new PosClientNewGift().service("127.0.0.1", oneExchange(208, encrypted(fixed, 0)), new byte[208])));

        byte[] buffer = new byte[480];
        assertEquals(1, new PosClientNewGift().service("127.0.0.1", oneExchange(208, encrypted(fixed, 0)), new byte[208], buffer));
        assertEquals(text(fixed), text(buffer));

        byte[] numeric = hashedReply(400, true);
        buffer = new byte[480];
        assertEquals(1, new PosClientNewGift().service("127.0.0.1", oneExchange(208, encrypted(numeric, 4)), new byte[208], buffer));
        // Only the first 384 bytes, 400 less the 16-byte MD5, are compared.
        assertEquals(text(Arrays.copyOf(numeric, 384)), text(Arrays.copyOf(buffer, 384)));

        assertEquals(-3, new PosClientNewGift().service("127.0.0.1", oneExchange(208, null), new byte[208], new byte[480]));
    }
}
