/*
 * Encrypts and decrypts strings with a javax.crypto Cipher whose key algorithm, transformation,
 * provider and charset all come from StringDecryptor, and passes ciphertext as Base64 text. Both
 * methods normalize the key to 16 characters the same way, and a round trip depends on that. Any
 * failure yields null.
 */
package app.util;

import android.text.TextUtils;

import com.google.crypto.tink.subtle.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.core.StringDecryptor;

public class AesCipher {
	public static String encrypt(String value, String key) {
		try {
			if(TextUtils.isEmpty(key)) {
				System.out.print(StringDecryptor.decrypt("", ""));
				return null;
			}
			// Keys longer than 16 characters are cut to their first 16. Shorter keys get one
			// padding string appended per missing character, so a 10-character key receives 6
			// appends.
			int strLen = key.length();
			if(strLen != 16){
				if(strLen > 16){
					key = key.substring(0,16);
				} else if(strLen < 16){
					int temp = 16 - strLen;
					for(int i=0;i<temp;i++){
						key = key + StringDecryptor.decrypt("", "");
					}
				}
			}
			byte[] raw = key.getBytes(StringDecryptor.decrypt("", ""));
			SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecryptor.decrypt("", ""));
			Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(value.getBytes(StringDecryptor.decrypt("", "")));
			// Ciphertext is returned as Base64 text, which is the form decrypt expects as input.
			return Base64.encode(encrypted);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static String decrypt(String str, String key) {
		try {
			// There is no empty-key check here; a null key throws at length(), and the outer catch
			// returns null.
			int strLen = key.length();
			if(strLen != 16){
				if(strLen > 16){
					key = key.substring(0,16);
				} else if(strLen < 16){
					int temp = 16 - strLen;
					for(int i=0;i<temp;i++){
						key = key + StringDecryptor.decrypt("", "");
					}
				}
			}
			byte[] raw = key.getBytes(StringDecryptor.decrypt("", ""));
			SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecryptor.decrypt("", ""));
			Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] encrypted1 = Base64.decode(str);
			// A failure in doFinal, such as from a wrong key or damaged data, is printed here and
			// also ends in the null return below.
			try {
				byte[] original = cipher.doFinal(encrypted1);
				return new String(original, StringDecryptor.decrypt("", ""));
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
