/*
 * Uni_QR decodes the text and calls parse. parse walks the TLV bytes and stores tags 4F, 57, 63
 * and 9F60 in instance fields. Uni_QR then turns those fields into hex or text and writes each one
 * with put. The fields carry state between these two steps, so calls on one instance must not
 * overlap.
 */
package kr.co.elviren.niceqruni;

import android.util.Base64;

/**
 * Converts the Base64 text of an EMV consumer-presented QR (85 "CPV01", template 61, inner
 * template 63) into zero-terminated ASCII outputs. Returns 1 on success, 0 otherwise.
 */
public class NiceUniQr {
    private byte[] aid, track2, emv, uplan;

    public int Uni_QR(byte[] qr, byte[] outAid, byte[] outPan, byte[] outEmv, byte[] outTlv, byte[] outUplan) {
        // Clears the previous call's values, so a tag missing from this QR is not taken from an
        // earlier one.
        aid = track2 = emv = uplan = null;
        byte[] data;
        try {
            data = Base64.decode(new String(qr), Base64.DEFAULT);
            if (!parse(data, 0, data.length)) {
                return 0;
            }
        } catch (RuntimeException e) {
            // Bad Base64 text and any length that runs past the data throw runtime exceptions,
            // which land here.
            return 0;
        }
        // The AID and track 2 are required; emv and uplan may be missing and are then written as
        // empty text.
        if (aid == null || aid.length == 0 || track2 == null) {
            return 0;
        }
        String track2Hex = toHex(track2);
        // In track 2 data the PAN ends at the separator nibble D. For example, hex
        // "6212345678901234D2512" gives "6212345678901234".
        int sep = track2Hex.indexOf('D');
        put(outAid, toHex(aid).substring(0, 1));
        put(outPan, sep < 0 ? track2Hex : track2Hex.substring(0, sep));
        put(outEmv, emv == null ? "" : toHex(emv));
        // outTlv receives the whole decoded QR as hex, two characters per byte plus the
        // terminator.
        put(outTlv, toHex(data));
        put(outUplan, uplan == null ? "" : new String(uplan));
        return 1;
    }

    // Walks the TLVs of data[start..end), stepping into template 61; true once 85 holds "CPV01".
    private boolean parse(byte[] data, int start, int end) {
        boolean cpv = false;
        int i = start;
        while (i < end) {
            int tag = data[i++] & 0xff;
            // When the low five bits of the first tag byte are all set, the tag continues while
            // bytes have their high bit set. For example, 9F then 60 gives tag 0x9F60.
            if ((tag & 0x1f) == 0x1f) {
                int b;
                do {
                    b = data[i++] & 0xff;
                    tag = (tag << 8) | b;
                } while ((b & 0x80) != 0);
            }
            int len = data[i++] & 0xff;
            // Above 0x80, the low seven bits count the length bytes that follow. For example, 82
            // 01 00 gives 256.
            if (len > 0x80) {
                int n = len & 0x7f;
                len = 0;
                for (int k = 0; k < n; k++) {
                    len = (len << 8) | (data[i++] & 0xff);
                }
            }
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);
            if (tag == 0x85) {
                cpv = "CPV01".equals(new String(value));
            } else if (tag == 0x61) {
                // The nested walk fills the fields, but its result is ignored, so only an 85 at
                // the outer level decides the return value.
                parse(data, i, i + len);
            } else if (tag == 0x4F) {
                aid = value;
            } else if (tag == 0x57) {
                track2 = value;
            } else if (tag == 0x63) {
                emv = value;
            } else if (tag == 0x9F60) {
                uplan = value;
            }
            // Skips the value, including a template that was already walked inside.
            i += len;
        }
        return cpv;
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // Uppercase digits matter: Uni_QR searches for 'D'.
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    private static void put(byte[] out, String s) {
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, out, 0, b.length);
        // out needs room for the text plus the 0 byte. A shorter array throws, and that exception
        // is not caught by Uni_QR.
        out[b.length] = 0;
    }
}
