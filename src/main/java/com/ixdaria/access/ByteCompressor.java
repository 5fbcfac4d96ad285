package com.ixdaria.access;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reduces any number of input bytes to a fixed-size fingerprint (MD5, 16 bytes): setInput may be
 * called several times, finish writes the result.
 */
public class ByteCompressor
{
    private final MessageDigest digest;

    public ByteCompressor()
    {
        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public int getOutputSize()
    {
        return digest.getDigestLength();
    }

    public void setInput(byte[] data, int offset, int length)
    {
        digest.update(data, offset, length);
    }

    public void finish(byte[] out, int offset)
    {
        // digest() also resets the state, so the next setInput starts a new fingerprint.
        byte[] d = digest.digest();
        // out needs 16 free bytes from offset, else the copy throws an index exception.
        System.arraycopy(d, 0, out, offset, d.length);
    }
}
