/*
 * Tests LineEndingInputFilter in several cases: converting line endings in text mode, reading to
 * the end from sources that report nothing available, passing binary data unchanged, and choosing
 * text mode from a file name's extension.
 */
package com.valbeza.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;

import org.junit.Test;

public class LineEndingInputFilterTest {

    /**
     * ISO-8859-1 maps each byte to exactly one char. This keeps lone CRs and the 0xFF byte visible
     * in the result.
     */
    static String readAll(InputStream in) throws Exception {
        return new String(in.readAllBytes(), "ISO-8859-1");
    }

    static InputStream bytes(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }

    @Test
    public void textModeGivesThePlatformLineSeparator() throws Exception {
        // The input mixes CRLF and LF and has no final newline. Each ending is expected to become
        // line.separator, and nothing is added after "c".
        LineEndingInputFilter in = new LineEndingInputFilter(bytes("a\r\nb\nc"));
        in.setIsText(true);

        String eol = System.getProperty("line.separator");
        assertEquals("a" + eol + "b" + eol + "c", readAll(in));
    }

    @Test
    public void textModeReadsToTheEndAndNoFurther() throws Exception {
        // a source that reports nothing available, as a pipe may
        LineEndingInputFilter in = new LineEndingInputFilter(new FilterInputStream(bytes("ab")) {
            // If the filter stopped whenever available() returned 0, it would end before reading
            // "ab".
            public int available() {
                return 0;
            }
        });
        in.setIsText(true);
        assertEquals("ab", readAll(in));

        // a lone CR as the last byte is dropped
        in = new LineEndingInputFilter(bytes("a\r"));
        in.setIsText(true);
        assertEquals("a", readAll(in));
    }

    @Test
    public void binaryModePassesBytesUnchanged() throws Exception {
        assertEquals("a\r\nb\n\u00ff", readAll(new LineEndingInputFilter(
              new ByteArrayInputStream("a\r\nb\n\u00ff".getBytes("ISO-8859-1")))));
    }

    @Test
    public void textExtensionsTurnTextModeOnForMatchingNamesOnly() {
        // The setting is static, so it remains in effect for later tests in the same JVM. Both the
        // "*.props" and ".cfg" forms are given.
        LineEndingInputFilter.setTextExtensions("*.props .cfg");

        assertTrue(new LineEndingInputFilter("dir/app.cfg", bytes("")).getIsText());
        // "appcfg" lacks the dot, so it must not match ".cfg".
        assertFalse(new LineEndingInputFilter("dir/appcfg", bytes("")).getIsText());
        assertFalse(new LineEndingInputFilter("dir/app.jar", bytes("")).getIsText());
    }
}
