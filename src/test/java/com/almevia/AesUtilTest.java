/*
 * Checks AesUtil.encrypt by decrypting its Base64 output with NoPadding, so any padding bytes it
 * added stay visible in the result.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilTest {
    private static final String KEY = "0123456789abcdef";

    private static byte[] decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP));
    }

    /** The text, zero-padded to whole blocks (none added to a whole block), AES-CBC with the key as IV, Base64. */
    @Test
    public void encryptsZeroPaddedTextWithTheKeyAsIv() throws Exception {
        // The two CJK characters take three UTF-8 bytes each, so the 9 bytes fill one 16-byte
        // block with 7 zeros, the last at index 15.
        byte[] plain = decrypt(AesUtil.encrypt(KEY, "实名abc"));
        assertEquals(16, plain.length);
        assertEquals("实名abc", new String(plain, StandardCharsets.UTF_8).replace("\0", ""));
        assertEquals(0, plain[15]);
        // A 16-byte input decrypts to exactly 16 bytes, so no extra zero block is appended.
        assertEquals("0123456789ABCDEF", new String(decrypt(AesUtil.encrypt(KEY, "0123456789ABCDEF")), StandardCharsets.UTF_8));
    }
}
