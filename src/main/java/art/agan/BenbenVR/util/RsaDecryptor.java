/*
 * Decrypts a Base64 RSA ciphertext with a Base64 PKCS#8 private key and returns the plaintext
 * bytes as a String in the platform default charset. Malformed Base64, a bad key or a padding
 * mismatch throws to the caller.
 */
package art.agan.BenbenVR.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RsaDecryptor {
    public static String decrypt(String encryptedStr, String privateKeyStr) throws Exception {
        byte[] priKeyPbk = Base64.getDecoder().decode(privateKeyStr);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(priKeyPbk);
        PrivateKey priKey= KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        // A bare "RSA" leaves mode and padding to the provider default, which must match the
        // encrypting side.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        byte[] bData = Base64.getDecoder().decode(encryptedStr);
        return new String(cipher.doFinal(bData));
    }
}
