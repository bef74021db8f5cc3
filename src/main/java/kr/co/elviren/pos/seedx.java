package kr.co.elviren.pos;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED block cipher over the whole 16-byte blocks of len; a shorter tail is copied unchanged.
 * The round key array holds the 128-bit user key (words 0-3) from which the engine is set up.
 */
public class seedx {
    private static final int BLOCK = 16;

    public static void SeedEncRoundKey(int[] roundKey, byte[] userKey) {
        for (int i = 0; i < 4; i++) {
            roundKey[i] = ((userKey[i * 4] & 0xff) << 24) | ((userKey[i * 4 + 1] & 0xff) << 16)
                    | ((userKey[i * 4 + 2] & 0xff) << 8) | (userKey[i * 4 + 3] & 0xff);
        }
    }

    public static void encrypt(byte[] in, byte[] out, int len, int[] roundKey) {
        process(true, in, out, len, roundKey);
    }

    public static void decrypt(byte[] in, byte[] out, int len, int[] roundKey) {
        process(false, in, out, len, roundKey);
    }

    private static void process(boolean forEncryption, byte[] in, byte[] out, int len, int[] roundKey) {
        byte[] key = new byte[BLOCK];
        for (int i = 0; i < BLOCK; i++) {
            key[i] = (byte) (roundKey[i / 4] >>> (24 - 8 * (i % 4)));
        }
        SEEDEngine engine = new SEEDEngine();
        engine.init(forEncryption, new KeyParameter(key));
        int full = len - len % BLOCK;
        for (int off = 0; off < full; off += BLOCK) {
            engine.processBlock(in, off, out, off);
        }
        if (in != out) {
            System.arraycopy(in, full, out, full, len - full);
        }
    }
}
