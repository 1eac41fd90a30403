/*
 * Decrypts a Base64 string with AES under the fixed KEY constant and returns the plaintext in the
 * platform default charset. Bad Base64 or a failed decryption throws to the caller.
 */
package io.horizon.chess;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UserNameDecryption {
    private static final String ALGORITHM = "AES";
    private static final String KEY = "0123456789abcdef";

    public String decrypt(String encryptedText) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText));
        return new String(decryptedBytes);
    }
}
