/*
 * Builds RSA public keys from a modulus and exponent, and encrypts input of any length with RSA
 * PKCS#1 padding by splitting it into chunks. Each chunk is encrypted on its own, and its output
 * is written into its own fixed-size slot of a single result buffer, in input order. Any failure
 * is printed and reported as null.
 */
package com.nd.overseas.crypto;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
    private static String transformation = "RSA/ECB/PKCS1Padding";

    private static String algorithm = "RSA";

    public static RSAPublicKey createPublicKey(byte[] modulus, byte[] exponent) {
        try {
            // BigInteger reads the bytes as signed big-endian, so a modulus whose top bit is set
            // needs a leading zero byte to stay positive.
            RSAPublicKeySpec pubSpec = new RSAPublicKeySpec(new BigInteger(modulus),
                    new BigInteger(exponent));
            KeyFactory f = KeyFactory.getInstance(algorithm);
            return (RSAPublicKey) f.generatePublic(pubSpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        return null;
    }
    
    public static RSAPublicKey createPublicKey(String modulus,String exponent) {
        // Hex strings parse as positive, and toByteArray adds a leading zero where needed, so the
        // value survives the trip through bytes.
        return createPublicKey(new BigInteger(modulus,16).toByteArray(),new BigInteger(exponent,16).toByteArray());
    }

    public static byte[] encryptBlocks(Key key, byte[] srcBytes) {
        byte[] tempBuff = null;
        try {
            Cipher cp = Cipher.getInstance(transformation);
            cp.init(Cipher.ENCRYPT_MODE, key);
            int rawIndex = 0;

            // The chunk size is the cipher's block size, and each chunk's output slot is
            // getOutputSize of the full input length.
            int roundCount = cp.getBlockSize();
            int tempBuffSize = cp.getOutputSize(srcBytes.length);

            // This is a ceiling division: 250 bytes with a chunk size of 100 gives 3 rounds,
            // covering 100, 100 and 50 bytes.
            int round = (srcBytes.length % roundCount != 0) ? srcBytes.length / roundCount + 1
                    : srcBytes.length / roundCount;

            tempBuff = new byte[round * tempBuffSize];
            int resultIndex = 0;

            while (true) {
                // The loop stops once the offset reaches the input length; empty input gives zero
                // rounds and an empty array.
                if (srcBytes.length - rawIndex * roundCount <= 0) {
                    break;
                }

                // Full chunks take exactly roundCount bytes, and the final chunk takes whatever
                // remains, which may itself be a full chunk.
                if (srcBytes.length - rawIndex * roundCount > roundCount) {
                    cp.doFinal(srcBytes, rawIndex * roundCount, roundCount, tempBuff, resultIndex
                            * tempBuffSize);

                } else {
                    cp.doFinal(srcBytes, rawIndex * roundCount, srcBytes.length - rawIndex
                            * roundCount, tempBuff, resultIndex * tempBuffSize);

                }
                resultIndex++;
                rawIndex++;

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null key or input, yields null instead of a partial
            // buffer.
            return null;
        }
        return tempBuff;

    }

}
