/*
 * Runs one encrypted request/response exchange with a server over TCP. Each service call generates
 * a fresh 1024-bit RSA key pair, sends its raw modulus, and RSA-decrypts the server's reply into a
 * key from which seedx.SeedEncRoundKey fills the round-key array. sendData and receiveData use
 * that array, so they work only after this handshake; each frames its data with an MD5 digest that
 * the receiving side checks. The socket, streams and key fields hold per-call state that release
 * clears in a finally block, so every call opens and closes its own connection.
 */
package kr.co.elviren.pos;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.DigestException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

public class PosClient
{
    /**
     * Private half of the key pair made by rsaKeyGenerator; service uses it to decrypt the key
     * block the server returns.
     */
    private         PrivateKey              privKey;
    /**
     * Public half; only its modulus is sent to the server, not the exponent.
     */
    private         RSAPublicKey            pubKey;

    // 통신 소켓
    private         Socket                  socket = null;

    // 소켓 데이터 입출력 스트림
    private         DataOutputStream        dos = null;
    /**
     * Both streams wrap the socket opened by initConnect and are nulled again by release after
     * each service call.
     */
    private         DataInputStream         dis = null;

    /**
     * Number of leading request bytes that sendData hashes and encrypts; any bytes after them are
     * sent as they are.
     */
    final private   static int              REQ_LEN = 240;
    /**
     * Size of a reply whose 4-byte header is not all digits; such a reply is read and processed as
     * exactly this many bytes.
     */
    final private   static int              RESP_LEN = 480;
    /**
     * Length of an MD5 digest, which sits at the end of every frame in both directions.
     */
    final private   static int              HASH_LEN = 16;

    /**
     * Key bytes recovered from the server's RSA block; each service call overwrites both fields,
     * and receiveData and sendData read pdwRoundKey.
     */
    byte[]          pbUserKey;
    int[]           pdwRoundKey;

    // 해시값을 비교한다.
    private boolean compHash(byte[] hash1, byte[] hash2) 
    {
        // A null on either side counts as a mismatch, so a missing digest never passes.
        if(hash1==null || hash2==null)
            return false;

        // Both digests are turned into Strings with the platform default charset, and those
        // Strings are compared instead of the raw bytes.
        String str1=new String(hash1);
        String str2=new String(hash2);
        
        if(str1.equals(str2))
            return true;

        return false;
    }

    // 통신 연결을 시도한다.
    private int initConnect(String serverIP, int serverPort) throws Exception
    {
        try
        {
            // The socket and both streams are stored in fields so that sendData, receiveData and
            // release can reach them.
            socket = new Socket(serverIP, serverPort);

            dos = new DataOutputStream(socket.getOutputStream());
            dis = new DataInputStream(socket.getInputStream());

            // Returns 1 on success and -1 on any failure; the exception is printed and not
            // rethrown.
            return 1;
        }
        catch(Exception e)
        {
            System.out.println("initConnect() Error :" + e.toString());
            return -1;
        }
    }

    // 숫자여부를 리턴한다.
    public static boolean isNumber(char c)
    {
        return c >= '0' && c <= '9';
    }

    public static boolean isNumber(String str)
    {
        // An empty string has no characters to reject, so it returns true.
        for(int i = 0; i < str.length(); i++)
        {
            if(!isNumber(str.charAt(i)))
                return false;
        }

        return true;
    }

    // 데이터 수신
    private int receiveData(byte[] buffer) throws Exception
    {
        byte[] header = new byte[4];
        String tl = "";        

        try
        {
            // The 4-second timeout stays set on the socket, so it also applies to the body reads
            // below, whose failures are not caught here.
            socket.setSoTimeout(4000);
            // Only a failure in this header read yields -3; later read errors and digest
            // mismatches propagate as exceptions.
            dis.readFully(header, 0, 4);
        }
        catch(Exception e)
        {
            System.out.println("receiveData() Error :" + e.toString());
            return -3;
        }

        tl = new String(header);

        // A header of four ASCII digits gives the frame's total length including the header; any
        // other header means a fixed 480-byte frame.
        if(isNumber(tl)) {
            // For header "0260", nl is 256 body bytes, chkSum becomes 260 bytes, and the data part
            // is 244 bytes followed by a 16-byte digest.
            int nl = Integer.parseInt(tl) - 4;

            byte[] seedDec = new byte[nl];
            byte[] chkSum = new byte[nl + 4];

            dis.readFully(seedDec, 0, nl);

            // Only the body is passed to seedx.decrypt here, as both source and destination; the
            // digit header stays plain text.
            seedx.decrypt(seedDec, seedDec, nl, pdwRoundKey);

            // The plain header is put back in front of the body, so the digest covers the header
            // as well.
            System.arraycopy(header, 0, chkSum, 0, 4);
            System.arraycopy(seedDec, 0, chkSum, 4, nl);
            
            // The last 16 bytes of the rebuilt frame are the digest, and everything before them,
            // including the header, is what gets hashed.
            int nLenOfData = chkSum.length - HASH_LEN;

            byte[] enc = new byte[nLenOfData];
            byte[] hash = new byte[HASH_LEN];

            System.arraycopy(chkSum, 0, enc, 0, nLenOfData);
            System.arraycopy(chkSum, nLenOfData, hash, 0, HASH_LEN);

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            
            md5.update(enc);

            if (compHash(md5.digest(), hash)) {
                // The caller's buffer must hold at least nLenOfData bytes; it receives the header
                // and data but not the digest.
                System.arraycopy(chkSum, 0, buffer, 0, nLenOfData);

                // The temporary arrays are overwritten three times, ending with zeros, so no
                // decrypted bytes stay in them.
                Arrays.fill(enc, (byte) 1);
                Arrays.fill(hash, (byte) 1);
                Arrays.fill(seedDec, (byte) 1);
                Arrays.fill(chkSum, (byte) 1);
                
                Arrays.fill(enc, (byte) 9);
                Arrays.fill(hash, (byte) 9);
                Arrays.fill(seedDec, (byte) 9);
                Arrays.fill(chkSum, (byte) 9);
                
                Arrays.fill(enc, (byte) 0);
                Arrays.fill(hash, (byte) 0);
                Arrays.fill(seedDec, (byte) 0);
                Arrays.fill(chkSum, (byte) 0);

                return nLenOfData;
            }
            else
            {
                // A digest mismatch is thrown rather than returned, so service reports it through
                // its general exception path.
                throw new DigestException("md5 error");
            }
            
        } else {
            // Here the first four bytes are not a length, so they are kept and decrypted together
            // with the rest as one 480-byte block.
            byte[] chkSum = new byte[RESP_LEN];
            byte[] seedDec = new byte[RESP_LEN - 4];
            
            // 헤더 이후의 나머지 데이터를 읽는다.
            dis.readFully(seedDec, 0, RESP_LEN - 4);
            System.arraycopy(header, 0, chkSum, 0, 4);
            System.arraycopy(seedDec, 0, chkSum, 4, RESP_LEN - 4);

            // 헤더를 포함한 전체를 디크립트한다.
            seedx.decrypt(chkSum, chkSum, RESP_LEN, pdwRoundKey);

            // 480 minus 16 gives 464 hashed bytes followed by the 16-byte digest.
            byte[] enc = new byte[RESP_LEN - HASH_LEN];
            byte[] hash = new byte[HASH_LEN];
             
            System.arraycopy(chkSum, 0, enc, 0, RESP_LEN - HASH_LEN);
            System.arraycopy(chkSum, RESP_LEN - HASH_LEN, hash, 0, HASH_LEN);
             
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            
            md5.update(enc);
          
            if (compHash(md5.digest(), hash)) {
                // In this branch the whole 480 bytes, digest included, are copied and 480 is
                // returned.
                System.arraycopy(chkSum, 0, buffer, 0, RESP_LEN);
                
                Arrays.fill(enc, (byte) 1);
                Arrays.fill(hash, (byte) 1);
                Arrays.fill(seedDec, (byte) 1);
                Arrays.fill(chkSum, (byte) 1);
                
                Arrays.fill(enc, (byte) 9);
                Arrays.fill(hash, (byte) 9);
                Arrays.fill(seedDec, (byte) 9);
                Arrays.fill(chkSum, (byte) 9);
                
                Arrays.fill(enc, (byte) 0);
                Arrays.fill(hash, (byte) 0);
                Arrays.fill(seedDec, (byte) 0);
                Arrays.fill(chkSum, (byte) 0);
                
                return RESP_LEN;             
            } else {
                throw new DigestException("md5 error");
            }              
        }      
    }

    // 데이터 수신
    private byte[] receiveData() throws Exception
    {
        // Works like the buffer-filling overload, but returns the verified frame as a new array
        // and reports a failed header read as the ASCII bytes of "-3".
        byte[] header = new byte[4];
        String tl = "";        

        try
        {
            socket.setSoTimeout(4000);
            dis.readFully(header, 0, 4);

        } catch(Exception e) {
            System.out.println("receiveData() Error :" + e.toString());
            return new String("-3").getBytes();
        }

        tl = new String(header);
        
        if(isNumber(tl)) {
            int nl = Integer.parseInt(tl) - 4;

            byte[] seedDec = new byte[nl];
            byte[] chkSum = new byte[nl + 4];

            dis.readFully(seedDec, 0, nl);

            // As in the other overload, only the body is decrypted when the header gives a length.
            seedx.decrypt(seedDec, seedDec, nl, pdwRoundKey);

            System.arraycopy(header, 0, chkSum, 0, 4);
            System.arraycopy(seedDec, 0, chkSum, 4, nl);
            
            int nLenOfData = chkSum.length - HASH_LEN;

            byte[] enc = new byte[nLenOfData];
            byte[] hash = new byte[HASH_LEN];
            
            System.arraycopy(chkSum, 0, enc, 0, nLenOfData);
            System.arraycopy(chkSum, nLenOfData, hash, 0, HASH_LEN);
            
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.update(enc);
            
            if (compHash(md5.digest(), hash)) {
                // chkSum is not scrubbed because it is the return value: header, data and trailing
                // digest together.
                Arrays.fill(enc, (byte) 1);
                Arrays.fill(hash, (byte) 1);
                Arrays.fill(seedDec, (byte) 1);
                
                Arrays.fill(enc, (byte) 9);
                Arrays.fill(hash, (byte) 9);
                Arrays.fill(seedDec, (byte) 9);
                
                Arrays.fill(enc, (byte) 0);
                Arrays.fill(hash, (byte) 0);
                Arrays.fill(seedDec, (byte) 0);
                
                return chkSum;
            } else {
                throw new DigestException("md5 error");
            }
        } else {
            // The fixed-size branch decrypts all 480 bytes, header included, and returns them with
            // the digest still at the end.
            byte[] chkSum = new byte[RESP_LEN];
            byte[] seedDec = new byte[RESP_LEN - 4];
            
            // 헤더 이후의 나머지 데이터를 읽는다.
            dis.readFully(seedDec, 0, RESP_LEN - 4);
            System.arraycopy(header, 0, chkSum, 0, 4);
            System.arraycopy(seedDec, 0, chkSum, 4, RESP_LEN - 4);
            
            // 헤더를 포함한 전체를 디크립트한다.
            seedx.decrypt(chkSum, chkSum, RESP_LEN, pdwRoundKey);

            byte[] enc = new byte[RESP_LEN - HASH_LEN];
            byte[] hash = new byte[HASH_LEN];
             
            System.arraycopy(chkSum, 0, enc, 0, RESP_LEN - HASH_LEN);
            System.arraycopy(chkSum, RESP_LEN - HASH_LEN, hash, 0, HASH_LEN);
             
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            
            md5.update(enc);
          
            if (compHash(md5.digest(), hash)) {
                Arrays.fill(enc, (byte) 1);
                Arrays.fill(hash, (byte) 1);
                Arrays.fill(seedDec, (byte) 1);
                
                Arrays.fill(enc, (byte) 9);
                Arrays.fill(hash, (byte) 9);
                Arrays.fill(seedDec, (byte) 9);
                
                Arrays.fill(enc, (byte) 0);
                Arrays.fill(hash, (byte) 0);
                Arrays.fill(seedDec, (byte) 0);
                
                return chkSum;             
            } else {
                throw new DigestException("md5 error");
            }     
        }
    }

    // 모든 스트림을 닫는다.
    private void release() 
    {
        // Closes the input stream, output stream and socket, ignoring close errors, and nulls each
        // one so a second call does nothing.
        if (dis != null) 
        {
            try {
                dis.close();
            } catch (Exception e) {

            }
            dis = null;
        }
        if (dos != null) 
        {
            try {
                dos.close();
            } catch (Exception e) {

            }
            dos = null;
        }
        if (socket != null) 
        {
            try {
                socket.close();
            } catch (Exception e) {

            }
            socket = null;
        }
    }

    // 키 초기화
    private void rsaKeyGenerator() throws Exception 
    {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        // With a 1024-bit modulus, service sends 128 bytes and expects a 128-byte RSA block back.
        keyPairGenerator.initialize(1024);
        KeyPair keyPair = keyPairGenerator.genKeyPair();
        this.pubKey=(RSAPublicKey) keyPair.getPublic();
        this.privKey=keyPair.getPrivate();
    }

    // 앞 240 바이트와 그 해시를 암호화하고 나머지는 그대로 붙여 전송한다.
    private int sendData(byte[] in) throws Exception
    {
        // The request must be at least 240 bytes long, or the copies below throw an index
        // exception.
        byte[] sSeedMkey = new byte[REQ_LEN + HASH_LEN];
        System.arraycopy(in, 0, sSeedMkey, 0, REQ_LEN);

        byte[] enc = new byte[REQ_LEN];
        System.arraycopy(in, 0, enc, 0, REQ_LEN);

        MessageDigest md5 = MessageDigest.getInstance("MD5");

        md5.update(enc);

        // The MD5 of the first 240 bytes goes right after them, giving a 256-byte block for
        // seedx.encrypt.
        System.arraycopy(md5.digest(), 0, sSeedMkey, REQ_LEN, HASH_LEN);

        try
        {
            // Needs pdwRoundKey from the handshake in service; a failure here is reported as -5
            // before anything is written.
            seedx.encrypt(sSeedMkey, sSeedMkey, REQ_LEN + HASH_LEN, pdwRoundKey);
        }
        catch(Exception e)
        {
            System.out.println("sendData() Seed Encryption Error :" + e.toString());
            return -5;
        }

        // For a 300-byte request the frame is 316 bytes: 256 encrypted bytes followed by the
        // remaining 60 bytes unchanged.
        byte[] sendData =new byte[in.length + HASH_LEN];
        System.arraycopy(sSeedMkey, 0, sendData, 0, REQ_LEN + HASH_LEN);
        // Bytes after the first 240 are appended without encryption or hashing.
        System.arraycopy(in, REQ_LEN, sendData, REQ_LEN + HASH_LEN, in.length - REQ_LEN);

        try
        {
            dos.write(sendData, 0, sendData.length);
            dos.flush();
        }
        catch(Exception e)
        {
            System.out.println("sendData() Encryption Data Send Error :" + e.toString()); 
            // 전송 버퍼 지우기
            Arrays.fill(enc, (byte)1);
            Arrays.fill(sSeedMkey, (byte)1);
            Arrays.fill(sendData, (byte)1);

            Arrays.fill(enc, (byte)9);
            Arrays.fill(sSeedMkey, (byte)9);
            Arrays.fill(sendData, (byte)9);

            Arrays.fill(enc, (byte)0);
            Arrays.fill(sSeedMkey, (byte)0);
            Arrays.fill(sendData, (byte)0);

            // A write failure returns -2 after the buffers have been scrubbed in the same way as
            // on success.
            return -2;
        }

        // 전송 버퍼 지우기
        Arrays.fill(enc, (byte)1);
        Arrays.fill(sSeedMkey, (byte)1);
        Arrays.fill(sendData, (byte)1);

        Arrays.fill(enc, (byte)9);
        Arrays.fill(sSeedMkey, (byte)9);
        Arrays.fill(sendData, (byte)9);

        Arrays.fill(enc, (byte)0);
        Arrays.fill(sSeedMkey, (byte)0);
        Arrays.fill(sendData, (byte)0);
        // Returns 1 once the whole frame has been written and flushed.
        return 1;
    }

    /**
     * Returns 1 on success, -1 if the connection fails, -4 on a key-exchange timeout, -5 on an RSA
     * or SEED error, -2 on a send error, -3 if the reply header cannot be read, and -9 for
     * anything else, including a reply digest mismatch.
     */
    public int service(String serverIP, int serverPort, byte[] send, byte[] recvByte) 
    {
        try 
        {
            // 공개키 얻어오기
            rsaKeyGenerator();
            // BigInteger.toByteArray adds a leading sign byte to a positive 1024-bit modulus,
            // giving 129 bytes; index 0 is skipped below so that exactly 128 bytes are sent.
            byte[] pubArry1 = pubKey.getModulus().toByteArray();
            
            if(initConnect(serverIP, serverPort) == -1)
                return -1;
            
            byte[] buffer;
            try 
            {
                dos.write(pubArry1, 1, pubArry1.length - 1);
                dos.flush();

                buffer = new byte[pubArry1.length - 1];
                // Only a timeout maps to -4; other I/O errors during the key exchange fall through
                // to the outer handler.
                socket.setSoTimeout(4000);
                dis.readFully(buffer, 0, buffer.length);
            }
            catch(SocketTimeoutException e)
            {
                System.out.println("service() RSA public key Error : " + e.toString()); 
                return -4;
            }

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            cipher.init(Cipher.DECRYPT_MODE, privKey);
            try
            {
                // The decrypted bytes become the session key that the request and reply below both
                // depend on.
                pbUserKey = cipher.doFinal(buffer);
            }
            catch(Exception e)
            {
                System.out.println("service() RSA Seed Decrypt Error : " + e.toString()); 
                return -5;
            }
            
            // The round-key array has to be filled before sendData and receiveData run, because
            // both read it.
            pdwRoundKey = new int[32];

            seedx.SeedEncRoundKey(pdwRoundKey, pbUserKey);

            // 서버에 요청을 전송한다.
            int nRet = sendData(send);

            if(nRet == -2)
                return -2;
            else if(nRet == -5)
                return -5;

            // Only -3 is checked; the buffer overload's other outcomes are a length or an
            // exception, and an exception ends in -9.
            if(receiveData(recvByte) == -3)
                return -3;

            return 1;
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            return -9;
        }
        finally 
        {
            // Runs on every return path, so the connection is always closed and the streams are
            // nulled.
            release();
        }
    }

    /**
     * Same handshake and send steps as the int overload, but each error code is returned as its
     * ASCII bytes, such as "-1" or "-4", and unexpected exceptions, including a digest mismatch,
     * return null.
     */
    public byte[] service(String serverIP, int serverPort, byte[] send) 
    {
        try 
        {
            // 공개키 얻어오기
            rsaKeyGenerator();
            byte[] pubArry1 = pubKey.getModulus().toByteArray();
            
            if(initConnect(serverIP, serverPort) == -1)
                return new String("-1").getBytes();

            byte[] buffer;
            try 
            {
                dos.write(pubArry1, 1, pubArry1.length - 1);
                dos.flush();

                buffer = new byte[pubArry1.length - 1];
                socket.setSoTimeout(4000);
                dis.readFully(buffer, 0, buffer.length);
            }
            catch(SocketTimeoutException e)
            {
                System.out.println("service() RSA public key Error : " + e.toString()); 
                return new String("-4").getBytes();
            }

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            cipher.init(Cipher.DECRYPT_MODE, privKey);
            try
            {
                pbUserKey = cipher.doFinal(buffer);
            }
            catch(Exception e)
            {
                System.out.println("service() RSA Seed Decrypt Error : " + e.toString()); 
                return new String("-5").getBytes();
            }
            
            pdwRoundKey = new int[32];

            seedx.SeedEncRoundKey(pdwRoundKey, pbUserKey);

            // 서버에 요청을 전송한다.
            int nRet = sendData(send);

            if(nRet == -2)
                return new String("-2").getBytes();
            else if(nRet == -5)
                return new String("-5").getBytes();

            // On success the caller gets the full verified reply frame, header and trailing digest
            // included.
            return receiveData();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            // Null here signals an unexpected exception and is distinct from the coded error
            // strings returned above.
            return null;
        }
        finally 
        {
            release();
        }
    }
}
