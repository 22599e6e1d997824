package com.pelvinex.plus.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the saved login with a key made from the seed (AES-GCM, a fresh IV in front of the
 * cipher text, all in Base64), so that only decrypt with the same seed gives the text back.
 */
public class SecurePasswordEnc
{
	private static final int IV_LENGTH = 12;

	public static String encrypt(String seed, String cleartext) throws Exception
	{
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, seed, iv).doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	/** Throws on anything that encrypt with this seed did not make, the blank values of a cleared login among them. */
	public static String decrypt(String seed, String encrypted) throws Exception
	{
		byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
		byte[] clear = cipher(Cipher.DECRYPT_MODE, seed, data).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(clear, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String seed, byte[] iv) throws Exception
	{
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv, 0, IV_LENGTH));
		return cipher;
	}
}
