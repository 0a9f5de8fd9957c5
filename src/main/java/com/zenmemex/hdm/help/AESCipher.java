package com.zenmemex.hdm.help;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding text cipher used for the request and reply "content" field while the
 * version reply has encryption on, and for scanned codes. The AES key is the SHA-256 of the key
 * text the caller passes (so any length of text works); the IV is fixed. Cipher text travels as
 * Base64 without line breaks. decryptAES(encryptAES(s, k), k) gives s back.
 */
public class AESCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CHARSET = "UTF-8";
    private static final String IV = "0102030405060708";

    public static String encryptAES(String content, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(content.getBytes(CHARSET));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * Text that is not Base64 throws IllegalArgumentException.
     */
    public static String decryptAES(String content, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
        byte[] result = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(result, CHARSET);
    }

    private static Cipher cipher(int mode, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            UnsupportedEncodingException {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(CHARSET));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(IV.getBytes(CHARSET)));
        return cipher;
    }
}
