package com.ixdaria.access;

import java.io.UnsupportedEncodingException;

import com.ixdaria.ani.util.StringUtil;

public class TextCodec extends StringUtil
{
    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    static public final byte[] compress(byte[] data)
    {
        return compress(data, 0);
    }

    static public final byte[] compress(byte[] data, int startIndex)
    {
        return compress(data, startIndex, data.length);
    }

    /**
     * If dataLength or more bytes do not remain after startIndex, the rest is read from index 0.
     * Example: with length 10, start 8 and dataLength 5, bytes 8-9 are read, then 0-2.
     */
    static public final byte[] compress(byte[] data, int startIndex, int dataLength)
    {
        int len = dataLength, ofs2 = 0;
        if (data.length - startIndex > dataLength)
        {
            len = dataLength;
        }
        else
        {
            len = data.length - startIndex;
            ofs2 = dataLength - len;
        }
        ByteCompressor compressor = new ByteCompressor();
        byte[] buf = new byte[compressor.getOutputSize()];
        compressor.setInput(data, startIndex, len);
        if (ofs2 != 0)
        {
            // wrap around to the start of the array
            compressor.setInput(data, 0, ofs2);
        }
        compressor.finish(buf, 0);
        return buf;
    }

    /**
     * UTF-8 bytes, compressed, then Base64 encoded. If UTF8 is unavailable, the platform charset
     * is used.
     */
    static public String compressString(String text)
    {
        try
        {
            return Base64Encoder.encode(compress(text.getBytes("UTF8")));
        }
        catch (UnsupportedEncodingException e)
        {
            return Base64Encoder.encode(compress(text.getBytes()));
        }
    }

    /**
     * Replaces all occurrences of a substring found in a string with another substring.
     * @param text input text possibly with text to replace
     * @param from string to be replaced
     * @param to replacing string
     * @return the resulting string
     */
    public final static String replace(String text, String from, String to)
    {
        return replace(text, from, to, Integer.MAX_VALUE);
    }

    /**
     * Replaces at most the given number of occurrences of a substring with another substring.
     * @param text input text possibly with text to replace
     * @param from string to be replaced
     * @param to replacing string
     * @param maxLength max number of replacements
     * @return the resulting string, or the input text if maxLength is not positive
     */
    public final static String replace(String text, String from, String to, int maxLength)
    {
        return replace(text, from, to, maxLength, 0);
    }
    
    /**
     * Replaces at most the given number of occurrences of a substring with another substring,
     * starting at the given offset; characters before the offset are copied unchanged.
     * @param text Input text possibly with text to replace, must not be null
     * @param from String to be replaced, must not be null
     * @param to Replacing string, must not be null
     * @param maxLength Max number of replacements
     * @param offset Offset that the replacement action begins
     * @return the resulting string, or the input text if maxLength is not positive
     */
    public final static String replace(String text, String from, String to, int maxLength, int offset)
    {
        if (maxLength <= 0)
        {
            return text;
        }
        StringBuffer sb = new StringBuffer(text.length() << 1); // double buffer to reduce reallocation
        int j, found = 0;
        // Characters before the offset are copied without being checked for matches.
        for (j = 0; j < offset && j < text.length(); j++)
        {
            sb.append(text.charAt(j));
        }
        int i;
        for (i = j; i < text.length(); i++)
        {
            if (text.startsWith(from, i)) // match
            {
                sb.append(to); // replace with this string
                i += from.length() - 1; // skip
                if (++found == maxLength) // max occurrence
                {
                    break;
                }
            }
            else
            {
                sb.append(text.charAt(i)); // not a substring to be replaced
            }
        }
        // remaining...
        for (i++; i < text.length(); i++)
        {
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Joins an array of strings with the given separator.
     * @param array array of strings
     * @param separator embedding separator
     * @return joined string
     */
    public final static String join(String[] array, String separator)
    {
        return join(array, separator, -1);
    }

    /**
     * Joins an array of strings with the given separator in the requested length of array.<br>
     * A negative length, or one beyond the array, joins the whole array; zero gives an empty string.<br>
     * Example:<br>
     * join({"A","B","C","D"}, ",", 2) // return "A,B";
     * @param array array of strings
     * @param separator embedding separator, null joins without separator
     * @param length max length of array lister
     * @return joined string
     */
    public final static String join(String[] array, String separator, int length)
    {
        // validate input argument(s)
        String result = "";
        if (array == null || array.length <= 0 || length == 0)
        {
            return result; // return empty string
        }
        if (separator == null)
        {
            separator = "";
        }
        if (length < 0 || length > array.length)
        {
            length = array.length;
        }
        // join string
        for (int i = 0; i < length; i++)
        {
            // Builds by repeated concatenation, so cost grows with the square of the joined
            // length.
            result += (i != 0 ? separator : "") + array[i];
        }
        return result;
    }

    public static boolean safeEquals(String compared, String value)
    {
        if (compared != null)
        {
            return compared.equals(value);
        }
        else
        {
            return value == null; // 2 null values are equal
        }
    }
}
