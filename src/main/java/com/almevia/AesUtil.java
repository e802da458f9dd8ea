/*
 * Encrypts text with AES in CBC mode with no cipher padding and returns unwrapped Base64. The
 * UTF-8 bytes of inKey serve as both key and IV, so inKey must encode to exactly 16 bytes.
 */
package com.almevia;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static String encrypt (String inKey, String content ) throws Exception{
        Cipher cipher = Cipher.getInstance ( "AES/CBC/NOPadding" ) ;
        int blockSize = cipher.getBlockSize () ;
        byte[] dataBytes = content.getBytes ( "UTF-8" ) ;
        int plaintextLength = dataBytes.length;
        if(plaintextLength % blockSize != 0){
            // Rounds the length up to a whole block and leaves the tail as zero bytes: 20 bytes
            // with a 16-byte block give 20 + (16 - 4) = 32.
            plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
        }
        byte[] plaintext = new byte[plaintextLength];
        System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(inKey.getBytes ("UTF-8"), "AES"), new IvParameterSpec(inKey.getBytes("UTF-8")));
        return Base64.encodeToString(cipher.doFinal(plaintext), Base64.NO_WRAP);
    }
}
