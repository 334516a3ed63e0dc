package codec.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes decoded bytes to a stream. Invalid input and write failures are both reported as
 * IOException.
 */
public interface StreamDecoder {

  /**
   * Decode base64 characters from
   * the given input and write the decoded bytes to the given output stream.
   *
   * @param original A string of base64 characters
   * @param output   An output stream
   *
   * @return Number of decoded bytes output
   *
   * @throws java.io.IOException When the input is invalid or writing to the output stream fails
   */
  public int decode(final String original, final OutputStream output) throws IOException;
}
