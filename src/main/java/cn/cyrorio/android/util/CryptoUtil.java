/*
 * Static helpers for hashing and encryption: an MD5 hex digest, hex-encoded HMAC signatures over
 * SHA-2, and RSA encryption with a public key read from a system property or the built-in default.
 * encodePasswd chains rsaEncrypt, Base64 without line wraps and URL encoding, so the result can go
 * into a query string or form body. Failures are printed, and the methods return null instead of
 * throwing.
 */
package cn.cyrorio.android.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class CryptoUtil {

	public static String md5(String input) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			md.update(input.getBytes());
			result = toHexString(md.digest());
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the result falls back to the decimal String.hashCode. Keys
			// stay stable, but they are shorter, not hex, and may start with a minus sign.
			result = String.valueOf(input.hashCode());
		}
		return result;
	}
	
	private static String toHexString(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255. A single hex digit gets a leading
            // zero, so byte -1 becomes "ff" and 10 becomes "0a", and every byte takes two
            // characters.
            String s = Integer.toHexString(0xFF & buffer[i]);
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }
	
	public static String hmacWithAlgorithm(String key, String value, String algorithm) {
		String result = null;
        try {
            byte[] byteKey = key.getBytes("UTF-8"); 
            byte[] byteValue = value.getBytes("UTF-8"); 
            
            Mac mac = null;
            String algValue = null;
            
            // Only these three names are mapped. Any other algorithm leaves mac null, so mac.init
            // throws, the catch prints it, and null is returned.
            if ("SHA-512".equals(algorithm)) {
            	mac = Mac.getInstance("HmacSHA512");
            	algValue = "HMACSHA512";
            } else if ("SHA-256".equals(algorithm)) {
            	mac = Mac.getInstance("HmacSHA256");
            	algValue = "HMACSHA256";
            } else if ("SHA-384".equals(algorithm)) {
            	mac = Mac.getInstance("HmacSHA384");
            	algValue = "HMACSHA384";
            }
			mac.init(new SecretKeySpec(byteKey,algValue));       
			byte[] source = mac.doFinal(byteValue); 
			// Hex encoding gives two lowercase ASCII digits per MAC byte, so SHA-512 yields 128
			// characters.
			byte[] hex = new Hex().encode(source);
			result = new String(hex);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
	}
	
	public static String hmacSha512(String key, String value) {
		return hmacWithAlgorithm(key, value, "SHA-512");
	}
	
	public static byte[] rsaEncrypt(String str) {
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA");
			// The cyrorio.rsa.publicKey system property overrides the embedded Base64 X.509 public
			// key when it is set.
			String key = System.getProperty("cyrorio.rsa.publicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDL/imfeRuAL7TuZ8/svG3YBm4yIpi9ZrZt+SaoyZwmj+rkSnwU+gmaKYgWknekFRJ3cJHa84w8yxyQX0SRrHUmURSBw5KWDleKgOp9ynXDDA/fG2mlVC42sU7v7SdpnGaJJ3pXTM67+mzIS0rEP61dqwmY7zCDpZdfqOyOzdFIlQIDAQAB");
			byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
	        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
	        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
	        // The password bytes use the platform default charset.
	        result = cipher.doFinal(str.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String encodePasswd(String passwd) {
		// RSA output is binary, so it is Base64 encoded on one line and then URL encoded, which
		// turns characters such as + / = into percent escapes.
		String result = Base64.encodeToString(rsaEncrypt(passwd), Base64.NO_WRAP);
		try {
			result = URLEncoder.encode(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return result;
	}
	
}
