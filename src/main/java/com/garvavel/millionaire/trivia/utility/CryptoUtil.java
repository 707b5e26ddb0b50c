/*
 * Decrypts a Base64 string with an AES key given as text and wraps the outcome in a result object
 * holding the plain text, a hex string of the first 16 decoded bytes, or an error message. decrypt
 * never throws: on any failure it returns an instance whose plain text is null and whose error is
 * the exception message.
 */
package com.garvavel.millionaire.trivia.utility;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    protected String error;
    protected String iv;
    protected String plainText;
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private CryptoUtil()
    {
    }

    private CryptoUtil(String iv, String plainText, String error)
    {
        this.iv = iv;
        this.plainText = plainText;
        this.error = error;
    }

    public static CryptoUtil decrypt(String secret, String encrypted)
    {
        try
        {
            // Counts characters, not bytes; with single-byte UTF-8 characters, 16, 24 and 32 match
            // 128-, 192- and 256-bit AES keys.
            if (!isValidKeyLength(secret))
            {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }

            byte[] rawData = Base64.decode(encrypted, Base64.DEFAULT);
            IvParameterSpec iv = new IvParameterSpec(rawData, 0, 16);
            SecretKeySpec skeySpec = new SecretKeySpec(secret.getBytes("UTF-8"), "AES");
            // ECB mode takes no IV, so the cipher is initialised with the key alone and decrypts
            // the entire decoded buffer.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] cleartext = cipher.doFinal(rawData);
            // Bytes are turned into text with the platform default charset.
            String plain = new String(cleartext);
            return new CryptoUtil(toHex(iv.getIV()), plain, null);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return new CryptoUtil(null, null, t.getMessage());
        }
    }

    public static String toHex(byte[] bytes)
    {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ )
        {
            // Masking with 0xFF turns a signed byte into 0 to 255; for example byte -1 becomes
            // 255, written as FF.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    public String getPlainText()
    {
        return plainText;
    }

    @Override
    public String toString()
    {
        return getPlainText();
    }

    public static boolean isValidKeyLength(String secretKey)
    {
        return secretKey.length() == 16 || secretKey.length() == 24 || secretKey.length() == 32;
    }
}
