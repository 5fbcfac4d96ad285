package com.ixdaria.afc.net.ms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One message of the message stream: its sequence number, status, named headers, a text content
 * and a data block. On the wire it is its length (int) and its body: sequence (long), status
 * (byte), header count (int) and each name and value (UTF), the content (int length, UTF-8) and
 * the data (int length, bytes). With a key other than "" the body is AES/GCM-encrypted with the key
 * under a random IV, which goes before it; a body altered on the way fails to read.
 * The bytes pass the flow control (if any) as they are read or written.
 */
public class Message implements IConstants
{
    private static final int CHUNK = 8192;

    private static final int IV_LENGTH = 12;

    private long sequence;

    private byte status = STATUS_OK;

    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    private String content = "";

    private byte[] data = new byte[0];

    public long getSequence()
    {
        return sequence;
    }

    public void setSequence(long sequence)
    {
        this.sequence = sequence;
    }

    public byte getStatus()
    {
        return status;
    }

    public void setStatus(byte status)
    {
        this.status = status;
    }

    /**
     * The header of this name; null when there is none.
     */
    public String getHeader(String name)
    {
        return headers.get(name);
    }

    public void setHeader(String name, String value)
    {
        headers.put(name, value);
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public static Message read(DataInputStream in, String key, FlowControl flowControl) throws IOException
    {
        byte[] body = new byte[in.readInt()];
        for (int off = 0; off < body.length; off += CHUNK)
        {
            int n = Math.min(CHUNK, body.length - off);
            in.readFully(body, off, n);
            if (flowControl != null)
            {
                flowControl.transfer(n);
            }
        }
        DataInputStream din = new DataInputStream(new ByteArrayInputStream(crypt(body, key, Cipher.DECRYPT_MODE)));
        Message msg = new Message();
        msg.sequence = din.readLong();
        msg.status = din.readByte();
        for (int i = din.readInt(); i > 0; i--)
        {
            msg.headers.put(din.readUTF(), din.readUTF());
        }
        byte[] text = new byte[din.readInt()];
        din.readFully(text);
        msg.content = new String(text, StandardCharsets.UTF_8);
        msg.data = new byte[din.readInt()];
        din.readFully(msg.data);
        return msg;
    }

    public void write(DataOutputStream out, String key, FlowControl flowControl) throws IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(buf);
        dout.writeLong(sequence);
        dout.writeByte(status);
        dout.writeInt(headers.size());
        for (Map.Entry<String, String> e : headers.entrySet())
        {
            dout.writeUTF(e.getKey());
            dout.writeUTF(e.getValue());
        }
        byte[] text = content.getBytes(StandardCharsets.UTF_8);
        dout.writeInt(text.length);
        dout.write(text);
        dout.writeInt(data.length);
        dout.write(data);
        byte[] body = crypt(buf.toByteArray(), key, Cipher.ENCRYPT_MODE);
        out.writeInt(body.length);
        for (int off = 0; off < body.length; off += CHUNK)
        {
            int n = Math.min(CHUNK, body.length - off);
            if (flowControl != null)
            {
                flowControl.transfer(n);
            }
            out.write(body, off, n);
        }
        out.flush();
    }

    private static byte[] crypt(byte[] body, String key, int mode) throws IOException
    {
        if ((key == null) || key.isEmpty())
        {
            return body;
        }
        try
        {
            byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (mode == Cipher.ENCRYPT_MODE)
            {
                byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                cipher.init(mode, new SecretKeySpec(k, "AES"), new GCMParameterSpec(128, iv));
                byte[] out = Arrays.copyOf(iv, IV_LENGTH + cipher.getOutputSize(body.length));
                cipher.doFinal(body, 0, body.length, out, IV_LENGTH);
                return out;
            }
            int n = Math.min(IV_LENGTH, body.length);
            cipher.init(mode, new SecretKeySpec(k, "AES"), new GCMParameterSpec(128, body, 0, n));
            return cipher.doFinal(body, n, body.length - n);
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException("[Message.crypt] " + e.getMessage(), e);
        }
    }
}
