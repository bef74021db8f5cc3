// Stand-in for the card network's signature encryption (SignEnc), whose algorithm is not available here: copies what fits of in into out.
package kr.co.elviren.signenc;

public class SignEnc {

    public void GetEncData(byte[] in, byte[] out) {
        System.arraycopy(in, 0, out, 0, Math.min(in.length, out.length));
    }
}
