/*
 * Stand-in for the AES helper of KT's Olleh market in-app purchase SDK (not served by any
 * registry). Real AES: the key is made from the first string, the IV from the second; the cipher
 * text is Base64.
 */
package com.kt.olleh.manager.purchase;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	private final SecretKeySpec m_Key;
	private final IvParameterSpec m_Iv;

	public AES(String key, String iv) {
		try {
			m_Key = new SecretKeySpec(digest(key), "AES");
			m_Iv = new IvParameterSpec(digest(iv));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] digest(String text) throws GeneralSecurityException {
		return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
	}

	public String encrypt(String text) throws GeneralSecurityException {
		byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String text) throws GeneralSecurityException {
		byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
		return new String(out, StandardCharsets.UTF_8);
	}

	private Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, m_Key, m_Iv);
		return cipher;
	}
}
