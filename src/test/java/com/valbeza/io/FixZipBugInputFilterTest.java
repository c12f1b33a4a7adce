/*
 * Deflates 20000 random bytes and keeps only the first half of the packed data. It then reads that
 * through FixZipBugInputFilter on top of an InflaterInputStream. The read is expected to end
 * normally instead of throwing EOFException.
 */
package com.valbeza.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

public class FixZipBugInputFilterTest {

    @Test
    public void deflateDataCutShortEndsWithoutAnException() throws Exception {
        byte[] text = new byte[20000];
        // The fixed seed makes the run repeatable. Random bytes barely compress, so halving the
        // packed data cuts off real content.
        new Random(1).nextBytes(text);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        DeflaterOutputStream dOut = new DeflaterOutputStream(packed);
        dOut.write(text);
        dOut.close();
        byte[] cut = Arrays.copyOf(packed.toByteArray(), packed.size() / 2);

        InputStream in = new FixZipBugInputFilter(new InflaterInputStream(new ByteArrayInputStream(cut)));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buffer = new byte[1000];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            got.write(buffer, 0, n);
        }

        // The output must be a non-empty, strict prefix of the text. After the end, read gives -1
        // and available gives 0, because the eof flag is set.
        assertTrue(got.size() > 0 && got.size() < text.length);
        assertTrue(Arrays.equals(Arrays.copyOf(text, got.size()), got.toByteArray()));
        assertEquals(-1, in.read());
        assertEquals(0, in.available());
    }
}
