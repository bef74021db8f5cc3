// Stands in for the card VAN on TCP 9701 (kr.co.elviren.pos.PosClient's protocol, InfoCreat's request, InfoDivider's reply), approving by the rules of /van.json.
package stubserver;

import com.google.gson.Gson;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class VanServer {
    static final Charset EUC = Charset.forName("EUC-KR");
    // length, doc_txt, mng_num, doc_div, tran_div, "H1", pay_div, cat_id, wcc, "37" card "=", halbu, service, tax, amount, approval_num, approval_date, transact_num
    private static final Pattern REQUEST = Pattern.compile(
            "^\\d{4}(.{3})(.{20})(0200|0420)(\\d\\d)H1.{10}(.{10,}?)([LG])37(.*?)= *(\\d\\d)\\d{24}(\\d{12})(.{8}).{6}(.{12})", Pattern.DOTALL);
    static final Data DATA = new Gson().fromJson(new InputStreamReader(VanServer.class.getResourceAsStream("/van.json"), StandardCharsets.UTF_8), Data.class);
    static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() / 1000 % 100000000L);
    private static final Map<String, byte[]> approvals = new HashMap<>();

    static class Rule { String doc, qr, pay_type, issuer_cd, issuer_nm; }
    static class Voucher { String number, pin; long balance; }
    static class Data { List<Rule> rules; List<Voucher> vouchers; }

    interface Handler { void handle(DataInputStream in, OutputStream out) throws Exception; }

    public static void start(int port) throws IOException {
        serve(port, VanServer::handle);
    }

    static void serve(int port, Handler handler) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    daemon(() -> {
                        try (Socket c = s) {
                            handler.handle(new DataInputStream(c.getInputStream()), c.getOutputStream());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** Reads the client's 128-byte RSA modulus and answers a fresh SEED key under it; returns the key. */
    public static byte[] exchangeKey(DataInputStream in, OutputStream out) throws Exception {
        byte[] modulus = new byte[128];
        in.readFully(modulus);
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(1, modulus), BigInteger.valueOf(65537))));
        out.write(rsa.doFinal(key));
        out.flush();
        return key;
    }

    /** SEED over the whole 16-byte blocks of b[off, off+len); a shorter tail stays as it is. */
    static void seed(byte[] key, boolean encrypt, byte[] b, int off, int len) {
        SEEDEngine engine = new SEEDEngine();
        engine.init(encrypt, new KeyParameter(key));
        for (int i = off; i + 16 <= off + len; i += 16) {
            engine.processBlock(b, i, b, i);
        }
    }

    static void put(byte[] b, int off, int width, String value) {
        byte[] v = value.getBytes(EUC);
        Arrays.fill(b, off, off + width, (byte) ' ');
        System.arraycopy(v, 0, b, off, Math.min(width, v.length));
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String nextNumber() {
        return String.format("%08d", SEQ.incrementAndGet() % 100000000L);
    }

    private static void handle(DataInputStream in, OutputStream out) throws Exception {
        byte[] key = exchangeKey(in, out);
        byte[] head = new byte[256];
        in.readFully(head);
        seed(key, false, head, 0, head.length);
        byte[] request = Arrays.copyOf(head, Integer.parseInt(new String(head, 0, 4, StandardCharsets.ISO_8859_1)));
        in.readFully(request, 240, request.length - 240);

        byte[] reply = Arrays.copyOf(answer(new String(request, StandardCharsets.ISO_8859_1)), 496);
        put(reply, 0, 4, String.format("%04d", reply.length));
        System.arraycopy(MessageDigest.getInstance("MD5").digest(Arrays.copyOf(reply, 480)), 0, reply, 480, 16);
        seed(key, true, reply, 4, reply.length - 4);
        out.write(reply);
        out.flush();
    }

    private static synchronized byte[] answer(String request) {
        byte[] b = new byte[480];
        Arrays.fill(b, (byte) ' ');
        Matcher m = REQUEST.matcher(request);
        if (!m.find()) {
            return decline(b, "9999", "전문 형식 오류");
        }
        put(b, 4, 3, m.group(1));
        put(b, 7, 20, m.group(2));
        put(b, 31, 2, m.group(4));
        put(b, 33, 2, "H1");
        put(b, 45, 10, m.group(5));
        put(b, 59, 1, m.group(6));
        put(b, 60, 39, m.group(7));
        put(b, 99, 2, m.group(8));
        put(b, 101, 24, "000000000000000000000000");
        put(b, 125, 12, m.group(9));
        if (m.group(3).equals("0420")) {
            String number = m.group(10).trim().isEmpty() ? m.group(11).trim() : m.group(10).trim();
            byte[] approved = approvals.remove(number);
            if (approved == null) {
                put(b, 27, 4, "0430");
                return decline(b, "8003", "취소할 승인 내역이 없습니다");
            }
            put(approved, 27, 4, "0430");
            put(approved, 31, 2, m.group(4));
            put(approved, 235, 12, now("yyMMddHHmmss"));
            put(approved, 272, 40, "취소완료");
            return approved;
        }
        put(b, 27, 4, "0210");
        Rule rule = null;
        for (Rule r : DATA.rules) {
            if ((r.doc == null || r.doc.equals(m.group(1))) && (r.qr == null || Pattern.compile(r.qr).matcher(m.group(7)).lookingAt())) {
                rule = r;
                break;
            }
        }
        if (rule == null) {
            return decline(b, "8001", "등록되지 않은 QR코드입니다");
        }
        if (Long.parseLong(m.group(9)) <= 0) {
            return decline(b, "8002", "결제금액이 없습니다");
        }
        String number = nextNumber();
        put(b, 35, 10, rule.pay_type);
        put(b, 55, 4, "0000");
        put(b, 176, 2, rule.issuer_cd);
        put(b, 178, 20, rule.issuer_nm);
        put(b, 220, 15, m.group(5));
        put(b, 235, 12, now("yyMMddHHmmss"));
        put(b, 247, 12, number);
        put(b, 259, 12, now("yyMMdd") + number.substring(2));
        put(b, 272, 40, "정상승인");
        put(b, 457, 20, m.group(7));
        approvals.put(number, b.clone());
        return b;
    }

    private static byte[] decline(byte[] b, String code, String message) {
        put(b, 55, 4, code);
        put(b, 272, 40, message);
        return b;
    }
}
