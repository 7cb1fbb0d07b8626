package net.garvotro.mobile2.common;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import net.garvotro.mobile2.util.Log;

public class EncryptUtil {
	/**
	 * Base64 of an X.509-encoded RSA public key, parsed by getPublicKey for toRSA.
	 */
	private static final String keyString = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvLTMF9SiyXRsvypQ4vUMvIaBgZSd/0+6Xyvx4qmx0jMRI6ds5evFwPSkOnGNcrJh/SrMVLWrUeJJ7r7YDr7sqXaXBW36CGbFknjszZuMHVVzwyayDfxN+cvLNtPUMZmMQZSvCua9mqoawkSFYsyWdhmbhfBYNpp+5xosGhtTm38LJVq6DC7wTeQ5OwMCYksJaKP53cg6kiuESj4Dbuxq7cWqxzrYUDrf2GKiFgpYqMpyLNBNTkQQmCkmJAxHG4/HK0uBOW3xo93rHGECADHOzYn3vYubLwxqWqtBGqwERb0//c5ymf/b83np6Fj70lv3CoD7cxi6bBTIBkXC6dLp4QIDAQAB";
	
	private static final String TAG = EncryptUtil.class.getSimpleName();

	/**
	 * hash 처리된 비빌번호를 반환한다.
	 */
	public static String passwordSha512(String pw) {
		String hashedStr = "";
		try {
			MessageDigest sh = MessageDigest.getInstance("SHA-512"); // SHA-512
																		// 해시함수를
																		// 사용합니다.

			sh.update(pw.getBytes(Charset.forName("UTF-8"))); // passwd 를 해쉬에
																// 업데이트
			// 하기때문에, 해시의 완성은 다음 라인의 digest() 메서드를 실행했을때입니다.

			byte byteData[] = sh.digest(); // 해쉬를 완성합니다.

			hashedStr = new String(Base64.encode(byteData, Base64.NO_WRAP), Charset.forName("UTF-8"));
			return hashedStr;

		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e);
		}

		return hashedStr;
	}

	/**
	 * RSA 로 암호화한 문자열을 반환한다.
	 */
	public static String toRSA(String plainText) {
		String encodedString = "";
		try {
			encodedString = encryptRSA(plainText, getPublicKey(keyString));

		} catch (Exception e) {
			Log.e(TAG, e);
		}

		return encodedString;
	}

	/**
	 * 설명 : 문자열을 RSA 키를 이용해 암호
	 */
	private static String encryptRSA(String value, PublicKey key) {
		byte[] cipherText = null;
		String encrypted = null;
		try {
			// get an RSA cipher object
			final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

			// encrypt the plain text using the public key
			cipher.init(Cipher.ENCRYPT_MODE, key);
			cipherText = cipher.doFinal(value.getBytes("UTF-8"));

			// The Base64 output is ASCII, so the platform default charset decodes it unchanged.
			encrypted = new String(Base64.encode(cipherText, Base64.NO_WRAP));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}

	/**
	 * 설명 : 비대칭키 public 키 읽어드리기
	 * 
	 * @throws Exception
	 */
	private static PublicKey getPublicKey(String key) throws Exception {
		KeyFactory kf = KeyFactory.getInstance("RSA");
		byte[] keyBytes = Base64.decode(key.getBytes("UTF-8"), Base64.NO_WRAP);
		X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
		PublicKey pKey = kf.generatePublic(spec);
		return pKey;
	}
}
