/*
 * Encrypts each string with AES under one fixed built-in key and writes the result as hex.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts licence property names and values written into driver jars: AES, written as upper-case
 * hexadecimal text.
 */
public class AesCipher {

  private static final byte[] KEY = "ellefen.jdbc.lic".getBytes(StandardCharsets.US_ASCII);

  public String encrypt(String text) {
    try {
      // PKCS5 padding makes the output whole 16-byte blocks: 1 to 15 bytes of text give 16 bytes,
      // and 16 bytes give 32.
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
      StringBuilder hex = new StringBuilder();
      for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
        hex.append(CodeUtil.byteToHex(b));
      }
      return hex.toString();
    }
    catch (GeneralSecurityException ex) {
      // Security exceptions become unchecked, so callers need no catch.
      throw new IllegalStateException(ex);
    }
  }
}
