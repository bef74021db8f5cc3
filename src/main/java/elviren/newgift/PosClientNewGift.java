/*
 * Runs one encrypted request/response exchange with a server over a plain TCP socket, with a new
 * key exchange on every call. Each service call generates a fresh RSA key pair and sends the
 * modulus. It reads back an RSA-encrypted session key and turns it into a 32-int round key table
 * with seedx. sendData then encrypts the start of the request, and receiveData reads a response
 * that is either length-prefixed or a fixed block, decrypts it and checks a trailing MD5. The
 * socket, streams, keys and round key table are instance fields that each call overwrites, so
 * concurrent calls on one instance would clobber each other; release runs in finally on every
 * path.
 */
package elviren.newgift;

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

import kr.co.elviren.pos.seedx;

/**
 * 서버와의 연결 처리를 위한 클래스
 */
public class PosClientNewGift{
    	/**
    	 * Matches the 16-byte MD5 digest length that is appended to each hashed response.
    	 */
    	private static final int HASH_LEN	= 16;
    	/**
    	 * Only the first REQ_LEN bytes of a request are encrypted; any bytes beyond them are sent
    	 * unencrypted.
    	 */
    	private static final int REQ_LEN   	= 208;
    	/**
    	 * Total size of a fixed-format response, including its first 4 bytes and its trailing
    	 * hash.
    	 */
    	private static final int RESP_LEN   = 480;

	private DataOutputStream dos			= null;
	private DataInputStream dis     		= null;
	private Socket socket                   = null;

    private RSAPublicKey pubKey;
    private PrivateKey privKey;

	/**
	 * Session key obtained by RSA-decrypting the server's reply; replaced on every service call.
	 */
	byte[] pbUserKey;
	/**
	 * Round key table derived from pbUserKey and used by every seedx encrypt/decrypt in the same
	 * call.
	 */
	int[] pdwRoundKey;
	
	/**
	 * 서버로 요청 전문을 보내고, 응답 전문을 받아오는 메서드
	 * 전문 처리 중 오류 code를 String 형태로 return한다. -> 새로운 전문용
	 * 오류 코드는 다음과 같다
	 * -1 : 소켓 접속 실패
	 * -2 : 전문 송신 실패
	 * -3 : 전문 수신 실패
	 * -4 : Key교환 실패
	 * -5 : 암복호화 실패
	 * 기타 처리 오류 시 null을 return한다.
	 * @param	strIp		접속할 ip주소
	 * @param	port		포트번호
	 * @param	data		전송할 요청 데이터
	 * @return	byte[]  	수신한 결과 값(오류코드 또는 응답 전문 데이터)
	 */
	public byte[] service(String strIp, int port, byte[] data) {
		// Error codes come back as the ASCII bytes of "-1", "-2" and so on, so callers must tell
		// them apart from real response data.
		try {
            rsaKeyGenerator();
            // For a 1024-bit modulus, toByteArray yields 129 bytes whose first is a 0 sign byte,
            // so writing from index 1 sends 128 bytes, and the server's reply is expected to be
            // that same length.
            byte[] bakByte = pubKey.getModulus().toByteArray();

			if( initConnect(strIp, port) == -1 ) return (new String("-1")).getBytes();
            try 
            {
                dos.write(bakByte, 1, bakByte.length - 1);
                dos.flush();
                byte[] enBytes = new byte[bakByte.length - 1];
                // Only a timeout on this 4-second read maps to "-4"; other I/O errors fall to the
                // outer catch and give null.
                socket.setSoTimeout(4000);
                dis.readFully(enBytes, 0, enBytes.length);

                Cipher c1 = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c1.init(Cipher.DECRYPT_MODE, privKey);
                try {
                    pbUserKey = c1.doFinal(enBytes);
                }
                catch (Exception e) {
                    System.out.println("service() RSA Seed Decrypt Error : " + e.toString());
                    return (new String("-5")).getBytes();
                }

                pdwRoundKey = new int[32];
                // Must run before sendData, which encrypts with pdwRoundKey.
                seedx.SeedEncRoundKey(pdwRoundKey, pbUserKey);
            }
            catch(SocketTimeoutException e) {
                    System.out.println("service() RSA public key Error : " + e.toString());
                    return (new String("-4")).getBytes();
            }

			int rtnCode = sendData(data);

			if(rtnCode != 1) {
				if(rtnCode == -2) return (new String("-2")).getBytes();
				else if(rtnCode == -5) return (new String("-5")).getBytes();
			}

			// May itself return the bytes of "-3" if the 4-byte header cannot be read.
			return receiveData();
        
		}
        catch(Exception e) {
			e.printStackTrace();

			// Also reached when receiveData throws DigestException on a hash mismatch.
			return null;

		}
        finally {
            release();
		}
    }

	/**
	 * Same exchange as the byte[] variant, but it returns int codes and writes the response into
	 * recvByte, which must hold either the unhashed length-prefixed data or RESP_LEN bytes; any
	 * other exception gives -9.
	 */
	public int service(String strIp, int port, byte[] data, byte[] recvByte) {
		try {
            rsaKeyGenerator();
            byte[] bakByte = pubKey.getModulus().toByteArray();

			if( initConnect(strIp, port) == -1 ) return -1;
            try 
            {
                dos.write(bakByte, 1, bakByte.length - 1);
                dos.flush();
                byte[] enBytes = new byte[bakByte.length - 1];
                socket.setSoTimeout(4000);
                dis.readFully(enBytes, 0, enBytes.length);

                Cipher c1 = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c1.init(Cipher.DECRYPT_MODE, privKey);
                try {
                    pbUserKey = c1.doFinal(enBytes);
                }
                catch (Exception e) {
                    System.out.println("service() RSA Seed Decrypt Error : " + e.toString());
                    return -5;
                }

                pdwRoundKey = new int[32];
                seedx.SeedEncRoundKey(pdwRoundKey, pbUserKey);
            }
            catch(SocketTimeoutException e) {
                    System.out.println("service() RSA public key Error : " + e.toString());
                    return -4;
            }

			int rtnCode = sendData(data);

			if(rtnCode != 1) {
				if(rtnCode == -2) return -2;
				else if(rtnCode == -5) return -5;
			}
            
			// The byte count returned on success is discarded; only -3 is checked.
			if(receiveData(recvByte) == -3) return -3;
			return 1;
		}
        catch(Exception e) {
			e.printStackTrace();
			return -9;
		}
        finally {
			release();
		}
    }
    /**
     * A new key pair per call means no key material carries over between exchanges.
     */
    private void rsaKeyGenerator() throws Exception
    {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.genKeyPair();
        pubKey = (RSAPublicKey)kp.getPublic();
        privKey = kp.getPrivate();
    }
    
	/**
	 * IP, Port를 접속하기 위해 접속 객체등을 setting하는 메서드
	 */
	private int initConnect(String strIp, int port) throws Exception{
		
		try {
			socket = new Socket(strIp, port);
			dos = new DataOutputStream(socket.getOutputStream());
			dis = new DataInputStream(socket.getInputStream());
			
			return 1;
		}
		catch (Exception e) {
			System.out.println("initConnect() Error :" + e.toString());
			// Connection failures are reported as -1 rather than thrown, so service can map them
			// to its own code.
			return -1;
		}
		
	}
	
	/**
	 * 접속 종료, 통신 종료 후 객체 해제
	 */
	private void release() {

		// Fields are nulled after closing so a second release is a no-op.
		if (dis != null) {
			try { dis.close(); } catch(Exception e) { }
			dis = null; 
		}

		if (dos != null) {  
			try { dos.close(); } catch (Exception e) {}
			dos = null; 
		}

		if (socket != null) {
			try { socket.close(); } catch (Exception e) {}
			socket = null; 
		}
   
	}
	
    
	/**
	 * 전문 송신
	 */
	private int sendData(byte[] data) throws Exception {
		
        // data must have at least REQ_LEN bytes, or this copy throws and service reports a generic
        // failure.
        byte[] cmpData = new byte[REQ_LEN];

        System.arraycopy(data, 0, cmpData, 0, REQ_LEN);
		try {
            seedx.encrypt(cmpData, cmpData, REQ_LEN, pdwRoundKey);
		}
		catch (Exception e) {
			System.out.println("sendData() Seed Encryption Error :" + e.toString());
			return -5;
		}
        // Example: a 300-byte request sends bytes 0-207 encrypted followed by bytes 208-299 copied
        // unchanged.
        byte[] encryData = new byte[data.length];
        System.arraycopy(cmpData, 0, encryData, 0, REQ_LEN);
        System.arraycopy(data, REQ_LEN, encryData, REQ_LEN, data.length-REQ_LEN);

		try {
			dos.write(encryData, 0, encryData.length);
			dos.flush();
		}
		catch (Exception e) {
			System.out.println("sendData() Encryption Data Send Error :" + e.toString());

			// Both buffers end zeroed before returning, on the error path as on success.
			Arrays.fill( cmpData,(byte) 1);
			Arrays.fill( encryData,(byte) 1);
			Arrays.fill( cmpData,(byte) 9);
			Arrays.fill( encryData,(byte) 9);
			Arrays.fill( cmpData,(byte) 0);
			Arrays.fill( encryData,(byte) 0);

			return -2;
		}

		Arrays.fill( cmpData,(byte) 1);
		Arrays.fill( encryData,(byte) 1);
		Arrays.fill( cmpData,(byte) 9);
		Arrays.fill( encryData,(byte) 9);
		Arrays.fill( cmpData,(byte) 0);
		Arrays.fill( encryData,(byte) 0);

		return 1;
	}
	
	/**
	 * Returns true for an empty string; otherwise every char must be an ASCII digit.
	 */
	public static boolean isNumber(String s) {

		for( int i=0; i < s.length(); i++ ) {
			if( !isNumber(s.charAt(i)) ) return false;  
		}

		return true;
	}

	
    
	/**
	 * 서버로 부터 결과 전문을 수신.
	 */
	private byte[] receiveData() throws Exception {
		byte[] dataLen = new byte[4];
		int readLen;

			// 4byte 뭉치로  전문의 길이를 읽어옴
        try {
            socket.setSoTimeout(4000);
            dis.readFully(dataLen, 0, dataLen.length);
        }
        catch (Exception e) {
            System.out.println("receiveData() Error :" + e.toString());
            return((new String("-3")).getBytes());
        }
		// If all 4 header bytes are ASCII digits, they are a decimal body length; otherwise they
		// are the first bytes of a fixed RESP_LEN block.
		if( isNumber(new String(dataLen)) )
		{
                // Here the count excludes the header: "0052" reads 52 body bytes and returns 56
                // bytes with the header in front. This branch performs no hash check.
                readLen = Integer.parseInt(new String(dataLen));
                byte[] cmpData = new byte[readLen];
           byte[] totData = new byte[readLen + dataLen.length];
           dis.readFully(cmpData, 0, cmpData.length);
                seedx.decrypt(cmpData, cmpData, cmpData.length, pdwRoundKey);
           System.arraycopy(dataLen, 0, totData, 0, dataLen.length);
           System.arraycopy(cmpData, 0, totData, dataLen.length, cmpData.length);
			Arrays.fill( cmpData,(byte) 1);
			Arrays.fill( cmpData,(byte) 9);
			Arrays.fill( cmpData,(byte) 0);
           return(totData);
		} 
        else 
		{
           // The header bytes are prepended to the remaining 476 bytes and the whole 480-byte
           // block is decrypted as one unit.
           byte[] enBytes = new byte[RESP_LEN];
           byte[] cmpData = new byte[RESP_LEN - 4];
           dis.readFully(cmpData, 0, cmpData.length);
           System.arraycopy(dataLen, 0, enBytes, 0, dataLen.length);
           System.arraycopy(cmpData, 0, enBytes, dataLen.length, cmpData.length);

                seedx.decrypt(enBytes, enBytes, RESP_LEN, pdwRoundKey);

			// The hash covers the first 464 bytes; the last 16 must equal their MD5.
			byte[] hashData = new byte[RESP_LEN-HASH_LEN];
			byte[] hashCompareValue = new byte[HASH_LEN];

			System.arraycopy(enBytes, 0, hashData, 0, hashData.length);
			System.arraycopy(enBytes, hashData.length, hashCompareValue, 0, HASH_LEN);
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(hashData);

                        if(!compHash(md5.digest(), hashCompareValue)) {
			throw new DigestException("md5 error");
			}
			Arrays.fill( hashData,(byte) 1);
			Arrays.fill( hashCompareValue,(byte) 1);
			Arrays.fill( cmpData,(byte) 1);
			Arrays.fill( hashData,(byte) 9);
			Arrays.fill( hashCompareValue,(byte) 9);
			Arrays.fill( cmpData,(byte) 9);
			Arrays.fill( hashData,(byte) 0);
			Arrays.fill( hashCompareValue,(byte) 0);
			Arrays.fill( cmpData,(byte) 0);
                // Returned with the 16-byte hash still attached.
                return enBytes;
		}
	}
	
    
	private int receiveData(byte recvByte[]) throws Exception {
           byte[] dataLen = new byte[4];
           int readLen;
        try {
            socket.setSoTimeout(4000);
            dis.readFully(dataLen, 0, dataLen.length);
        }
        catch (Exception e) {
            System.out.println("receiveData() Error :" + e.toString());
            return(-3);
        }      
            
          // 4byte 뭉치로  전문의 길이를 읽어옴
		if( isNumber(new String(dataLen)) ) {
                // Unlike the byte[] variant, the count here includes the header: "0100" reads 96
                // body bytes into a 100-byte totData, hashes the first 84 bytes and compares the
                // last 16.
                readLen = Integer.parseInt(new String(dataLen)) - dataLen.length;
                byte[] cmpData = new byte[readLen];
           byte[] totData = new byte[readLen + dataLen.length];
           dis.readFully(cmpData, 0, cmpData.length);
                seedx.decrypt(cmpData, cmpData, cmpData.length, pdwRoundKey);
           System.arraycopy(dataLen, 0, totData, 0, dataLen.length);
           System.arraycopy(cmpData, 0, totData, dataLen.length, cmpData.length);
			byte[] hashData = new byte[totData.length-HASH_LEN];
			byte[] hashCompareValue = new byte[HASH_LEN];
			System.arraycopy(totData, 0, hashData, 0, hashData.length);
			System.arraycopy(totData, hashData.length, hashCompareValue, 0, HASH_LEN);
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(hashData);
                        if(!compHash(md5.digest(), hashCompareValue)) {
			throw new DigestException("md5 error");
			}
			// Only the data before the hash is handed back, header included.
			System.arraycopy(totData, 0, recvByte, 0, hashData.length);
			Arrays.fill( hashData,(byte) 1);
			Arrays.fill( hashCompareValue,(byte) 1);
			Arrays.fill( cmpData,(byte) 1);
			Arrays.fill( totData,(byte) 1);
			Arrays.fill( hashData,(byte) 9);
			Arrays.fill( hashCompareValue,(byte) 9);
			Arrays.fill( cmpData,(byte) 9);
			Arrays.fill( totData,(byte) 9);
			Arrays.fill( hashData,(byte) 0);
			Arrays.fill( hashCompareValue,(byte) 0);
			Arrays.fill( cmpData,(byte) 0);
			Arrays.fill( totData,(byte) 0);
                // Overwriting the array's contents leaves its length intact, so this returns the
                // number of bytes copied into recvByte.
                return(hashData.length);
		} else {
           byte[] enBytes = new byte[RESP_LEN];
           byte[] cmpData = new byte[RESP_LEN - 4];
           dis.readFully(cmpData, 0, cmpData.length);
           System.arraycopy(dataLen, 0, enBytes, 0, dataLen.length);
           System.arraycopy(cmpData, 0, enBytes, dataLen.length, cmpData.length);
                seedx.decrypt(enBytes, enBytes, RESP_LEN, pdwRoundKey);
			byte[] hashData = new byte[RESP_LEN-HASH_LEN];
			byte[] hashCompareValue = new byte[HASH_LEN];
			System.arraycopy(enBytes, 0, hashData, 0, hashData.length);
			System.arraycopy(enBytes, hashData.length, hashCompareValue, 0, HASH_LEN);
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(hashData);
                        if(!compHash(md5.digest(), hashCompareValue)) {
			throw new DigestException("md5 error");
			}
                // Unlike the length-prefixed branch, all 480 bytes are copied, including the hash.
                System.arraycopy(enBytes, 0, recvByte, 0, enBytes.length);
			Arrays.fill( hashData,(byte) 1);
			Arrays.fill( hashCompareValue,(byte) 1);
			Arrays.fill( cmpData,(byte) 1);
			Arrays.fill( enBytes,(byte) 1);
			Arrays.fill( hashData,(byte) 9);
			Arrays.fill( hashCompareValue,(byte) 9);
			Arrays.fill( cmpData,(byte) 9);
			Arrays.fill( enBytes,(byte) 9);
			Arrays.fill( hashData,(byte) 0);
			Arrays.fill( hashCompareValue,(byte) 0);
			Arrays.fill( cmpData,(byte) 0);
			Arrays.fill( enBytes,(byte) 0);
                return(RESP_LEN);
		}
	}

	private boolean compHash(byte[] h1, byte[] h2) {
		// Both digests are converted to Strings with the platform charset and compared; a null on
		// either side gives false.
		return h1 !=null && h2 !=null && (new String(h1)).equals(new String(h2));
    }

	public static boolean isNumber(char ch) {
    	// Only ASCII '0' through '9' count as digits.
    	return ch >= '0' && ch <= '9';
	}
  
}
