/*
 * Parses a small manifest through JarManifest and checks how its entry sections become Properties.
 */
package com.valbeza.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class JarManifestTest {

    @Test
    public void eachEntrySectionBecomesPropertiesAndTheMainSectionIsSkipped() throws Exception {
        String text = "Manifest-Version: 1.0\n\n"
              + "Name: lib/a.jar\nSHA-Digest: abc\n\n"
              + "Name: doc/readme.txt\n\n";

        // The main section, which holds Manifest-Version, is skipped, so only the two Name
        // sections become items.
        Vector items = new JarManifest(new ByteArrayInputStream(text.getBytes())).getItems();

        // The items' order isn't fixed by the manifest's text, so sections are looked up by their
        // Name.
        Map byName = new HashMap();
        for (int i = 0; i < items.size(); i++) {
            Properties section = (Properties) items.elementAt(i);
            byName.put(section.getProperty("Name"), section);
        }
        assertEquals(2, items.size());
        assertEquals("abc", ((Properties) byName.get("lib/a.jar")).getProperty("SHA-Digest"));
        // A size of 1 means the section holds only "Name", because it had no other attributes.
        assertEquals(1, ((Properties) byName.get("doc/readme.txt")).size());
    }
}
