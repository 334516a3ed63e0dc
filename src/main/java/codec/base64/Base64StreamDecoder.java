/*
 * Decodes base64 text and writes the bytes to an OutputStream, returning how many were written.
 * The constructor builds a reverse lookup table from the 64-character alphabet, and decode
 * consults it for every character. Trailing whitespace is trimmed and whitespace between groups
 * skipped; each four-character group before the last four yields three bytes, and the final four
 * are decoded apart so padding can shorten them to one or two bytes.
 */
package codec.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes base64 text into a byte stream.
 */
public final class Base64StreamDecoder implements StreamDecoder {

  /**
   * Index in this array is the 6-bit value of each character, so 'A' is 0 and '/' is 63.
   */
  private byte[] alphabet = {
      'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
      'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
      'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
      'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
      'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
      'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
      'w', 'x', 'y', 'z', '0', '1', '2', '3',
      '4', '5', '6', '7', '8', '9', '+', '/'
  };

  private byte padding = '=';
  /**
   * Maps a character code below 128 to its 6-bit value, or -1 for characters outside the alphabet,
   * including the padding sign.
   */
  private byte[] decodeTable = new byte[128];

  public Base64StreamDecoder() {
    initDecodeTable();
  }

  private static boolean isWhitespace(char ch) {
    return ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ';
  }

  private int skipWhitespace(final String s, final int from, final int to) {
    int idx = from;
    while (idx < to && isWhitespace(s.charAt(idx))) {
      idx++;
    }
    return idx;
  }

  private void initDecodeTable() {
    // setup default entries so that any non-alphabet characters
    // are rejected
    for (int index = 0; index < 128; index++) {
      // A negative entry lets the decoder catch any invalid character by OR-ing the looked-up
      // values and testing the sign.
      decodeTable[index] = -1;
    }

    // create reverse table ignoring padding
    for (int index = 0; index < 64; index++) {
      decodeTable[alphabet[index]] = (byte) index;
    }
  }

  /**
   * Decode the Base64-coded characters in input
   * and write the resulting bytes to output.
   */
  @Override
  public final int decode(final String original, final OutputStream output) throws IOException {
    int numOutputChars = 0;

    int refindex = original.length();
    while (refindex > 0 && isWhitespace(original.charAt(refindex - 1))) {
      refindex--;
    }
    // The loop stops four characters short of the trimmed end; those last four, which may hold
    // padding, are decoded after it.
    final int len = refindex - 4;

    int idx0 = skipWhitespace(original, 0, len);
    while (idx0 < len) {
      // read four "valid input characters"
      int idx1 = skipWhitespace(original, idx0 + 1, len);
      int idx2 = skipWhitespace(original, idx1 + 1, len);
      int idx3 = skipWhitespace(original, idx2 + 1, len);

      byte b0 = decodeTable[original.charAt(idx0)];
      byte b1 = decodeTable[original.charAt(idx1)];
      byte b2 = decodeTable[original.charAt(idx2)];
      byte b3 = decodeTable[original.charAt(idx3)];

      // Only -1 entries are negative, so one test covers all four values.
      if ((b0 | b1 | b2 | b3) < 0) {
        throw new IOException("invalid characters encountered in base64 data");
      }

      // For "TWFu" the values 19, 22, 5, 46 give 77, 353 and 366; write keeps only the low 8 bits,
      // so 77, 97, 110, which is "Man".
      output.write((b0 << 2) | (b1 >> 4));
      output.write((b1 << 4) | (b2 >> 2));
      output.write((b2 << 6) | b3);
      numOutputChars += 3;
      idx0 = skipWhitespace(original, idx3 + 1, len);
    }

    char ch0 = original.charAt(refindex - 4);
    char ch1 = original.charAt(refindex - 3);
    char ch2 = original.charAt(refindex - 2);
    char ch3 = original.charAt(refindex - 1);
    // "xx==" yields one byte, "xxx=" two, and four alphabet characters three.
    if (ch2 == padding) {
      byte b0 = decodeTable[ch0];
      byte b1 = decodeTable[ch1];
      if ((b0 | b1) < 0) {
        throw new IOException("invalid characters encountered at end of base64 data");
      }
      output.write((b0 << 2) | (b1 >> 4));
      numOutputChars += 1;
    } else if (ch3 == padding) {
      byte b0 = decodeTable[ch0];
      byte b1 = decodeTable[ch1];
      byte b2 = decodeTable[ch2];
      if ((b0 | b1 | b2) < 0) {
        throw new IOException("invalid characters encountered at end of base64 data");
      }
      output.write((b0 << 2) | (b1 >> 4));
      output.write((b1 << 4) | (b2 >> 2));
      numOutputChars += 2;
    } else {
      byte b0 = decodeTable[ch0];
      byte b1 = decodeTable[ch1];
      byte b2 = decodeTable[ch2];
      byte b3 = decodeTable[ch3];
      if ((b0 | b1 | b2 | b3) < 0) {
        throw new IOException("invalid characters encountered at end of base64 data");
      }
      output.write((b0 << 2) | (b1 >> 4));
      output.write((b1 << 4) | (b2 >> 2));
      output.write((b2 << 6) | b3);
      numOutputChars += 3;
    }
    return numOutputChars;
  }
}
