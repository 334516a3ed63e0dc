/*
 * Checks Base64Decoder.decode on valid and bad input. On valid input, four characters give three
 * bytes, and padding and whitespace are handled. On bad input, a failure must be a DecodeException
 * with a fixed message prefix, and for "QU*D" its cause must be an IOException.
 */
package codec.base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class Base64DecoderTest {

    private static String decode(String text) {
        return new String(Base64Decoder.decode(text));
    }

    @Test
    public void decodesGroupsPaddingAndWhitespace() {
        assertEquals("ABC", decode("QUJD"));
        // The space and newline between groups are skipped, so two groups still decode to six
        // bytes.
        assertEquals("ABCDEF", decode("QUJD REVG\n"));
        assertEquals("ABCDE", decode("QUJDREU="));
        // Two padding characters leave a single data byte in the last group, so eight characters
        // give four bytes.
        assertEquals("ABCD", decode("QUJDRA=="));
    }

    @Test
    public void badInputThrowsDecodeException() {
        // Covers a bad character, a misplaced padding character, a group too short without
        // padding, and a non-ASCII character.
        for (String bad : new String[] {"QU*D", "QUJD#EVG", "Q=JD", "QQ", "QUJ\u00e9"}) {
            try {
                Base64Decoder.decode(bad);
                fail(bad);
            } catch (DecodeException expected) {
                assertTrue(bad, expected.getMessage().startsWith("unable to decode base64 string"));
            }
        }
        try {
            Base64Decoder.decode("QU*D");
        } catch (DecodeException expected) {
            assertTrue(expected.getCause() instanceof IOException);
        }
    }
}
