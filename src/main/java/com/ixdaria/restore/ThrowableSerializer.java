/*
 * Checks whether a throwable survives Java serialization, and swaps in a text-only
 * SerializationException when it does not.
 */
package com.ixdaria.restore;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

public class ThrowableSerializer {
  /**
   * Writes the throwable with ObjectOutputStream and returns the bytes as Base64; null gives an
   * empty string. Any failure is wrapped in an Exception and rethrown without being declared.
   */
  private static String serialize(Throwable t) {
    try {
      try {
        if (t == null) {
          return "";
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(t);
        oos.close();

        return Base64.getEncoder().encodeToString(bos.toByteArray());
      } catch (Throwable tt) {
        throw new Exception("Fail to serialize 'Throwable' object", tt);
      }
    } catch (Throwable t0) {
      throw sneakyThrow(t0);
    }
  }

  public static Throwable ensureSerializable(Throwable t) {
    try {
      if (t != null) {
        serialize(t);
      }

      return t;
    } catch (Throwable tt) {
      // The replacement's message joins the two formatted throwables with " > ".
      return new SerializationException(ExceptionFormatter.format(t) + " > " + ExceptionFormatter.format(tt));
    }
  }

  // Rethrows the given throwable unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
