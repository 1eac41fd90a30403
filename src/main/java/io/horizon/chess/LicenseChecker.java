package io.horizon.chess;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LicenseChecker{
    private static final String ALGORITHM = "AES";

    public boolean validateKey(String userName, String licenseKey) {
        try {
            // Split the license key into two parts: the encoded key and the encoded userName
            String[] parts = licenseKey.split(":");
            if (parts.length != 2) {
                return false; // Invalid license key format
            }

            String encodedKey = parts[0];
            String encodedUserName = parts[1];

            // Decode the key
            byte[] decodedKeyBytes = Base64.getDecoder().decode(encodedKey);
            SecretKeySpec keySpec = new SecretKeySpec(decodedKeyBytes, 0, decodedKeyBytes.length, ALGORITHM);

            // Decrypt the userName
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decodedUserNameBytes = cipher.doFinal(Base64.getDecoder().decode(encodedUserName));

            // Compare the decoded userName with the provided userName
            String decodedUserName = new String(decodedUserNameBytes);
            return decodedUserName.equals(userName);
        } catch (Exception e) {
            // An exception occurred, which means the key is not valid
            return false;
        }
    }

    public String decodeKey(String licenseKey) throws Exception {
        // Split the license key into two parts: the encoded key and the encoded userName
        String[] parts = licenseKey.split(":");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid license key format");
        }

        String encodedKey = parts[0];
        String encodedUserName = parts[1];

        // Decode the key
        byte[] decodedKeyBytes = Base64.getDecoder().decode(encodedKey);
        SecretKeySpec keySpec = new SecretKeySpec(decodedKeyBytes, 0, decodedKeyBytes.length, ALGORITHM);

        // Decrypt the userName
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] decodedUserNameBytes = cipher.doFinal(Base64.getDecoder().decode(encodedUserName));

        return new String(decodedUserNameBytes);
    }
}
