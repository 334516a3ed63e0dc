package codec.base64;

import java.io.ByteArrayOutputStream;

/**
 * Provides static methods to decode base64.
 */
public final class Base64Decoder {

  /**
   * One shared instance serves every call; decode keeps its state in locals and only reads the
   * table built in the constructor.
   */
  private static final StreamDecoder decoder = new Base64StreamDecoder();

  /**
   * Decodes the given base64 encoded string.
   */
  public static byte[] decode(String encoded) {
    // estimate the output size: every 4 input characters give up to 3 bytes
    int capacity = (encoded.length() / 4) * 3;

    ByteArrayOutputStream stream = new ByteArrayOutputStream(capacity);
    try {
      decoder.decode(encoded, stream);
    } catch (Exception exception) {
      // Every failure is rethrown as an unchecked DecodeException, including index errors on input
      // shorter than four characters.
      throw new DecodeException("unable to decode base64 string: " + exception.getMessage(), exception);
    }

    return stream.toByteArray();
  }
}
