// Stands in for the gift-voucher VAN on TCP 4457 (elviren.newgift.PosClientNewGift's protocol, InfoCreateBoucher's request, InfoDividerBoucher's reply), on the vouchers of /van.json.
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GiftVanServer {
    // approval number -> {voucher number, amount}
    private static final Map<String, String[]> approvals = new HashMap<>();

    public static void start(int port) throws IOException {
        VanServer.serve(port, GiftVanServer::handle);
    }

    private static void handle(DataInputStream in, OutputStream out) throws Exception {
        byte[] key = VanServer.exchangeKey(in, out);
        byte[] head = new byte[208];
        in.readFully(head);
        VanServer.seed(key, false, head, 0, head.length);
        byte[] request = Arrays.copyOf(head, 4 + Integer.parseInt(new String(head, 0, 4, StandardCharsets.ISO_8859_1)));
        in.readFully(request, 208, request.length - 208);

        byte[] reply = answer(request);
        VanServer.put(reply, 0, 4, String.format("%04d", reply.length - 4));
        VanServer.seed(key, true, reply, 4, reply.length - 4);
        out.write(reply);
        out.flush();
    }

    private static synchronized byte[] answer(byte[] request) {
        String q = new String(request, StandardCharsets.ISO_8859_1);
        byte[] b = Arrays.copyOf(request, 386);
        Arrays.fill(b, 282, b.length, (byte) ' ');
        VanServer.Voucher voucher;
        long amount;
        String number;
        if (q.startsWith("0200", 23)) {
            VanServer.put(b, 23, 4, "0210");
            voucher = find(q.substring(209, 225));
            amount = Long.parseLong(q.substring(247, 259).trim());
            if (voucher == null || !voucher.pin.equals(q.substring(259, 265))) {
                return decline(b, "7001", "상품권 번호 또는 PIN이 맞지 않습니다");
            }
            if (voucher.balance < amount) {
                return decline(b, "7002", "상품권 잔액이 부족합니다");
            }
            voucher.balance -= amount;
            number = VanServer.nextNumber();
            approvals.put(number, new String[] {voucher.number, String.valueOf(amount)});
            VanServer.put(b, 286, 38, "정상승인");
        } else {
            VanServer.put(b, 23, 4, "0430");
            number = q.substring(266, 274).trim();
            String[] approved = approvals.remove(number);
            if (approved == null) {
                return decline(b, "7003", "취소할 승인 내역이 없습니다");
            }
            voucher = find(approved[0]);
            amount = Long.parseLong(approved[1]);
            voucher.balance += amount;
            VanServer.put(b, 286, 38, "취소완료");
            VanServer.put(b, 360, 12, String.format("%012d", amount));
        }
        VanServer.put(b, 282, 4, "0000");
        VanServer.put(b, 326, 8, number);
        VanServer.put(b, 334, 14, VanServer.now("yyyyMMddHHmmss"));
        VanServer.put(b, 348, 12, String.format("%012d", voucher.balance));
        return b;
    }

    private static VanServer.Voucher find(String number) {
        for (VanServer.Voucher v : VanServer.DATA.vouchers) {
            if (v.number.equals(number)) {
                return v;
            }
        }
        return null;
    }

    private static byte[] decline(byte[] b, String code, String message) {
        VanServer.put(b, 282, 4, code);
        VanServer.put(b, 286, 38, message);
        return b;
    }
}
