package com.valbeza.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * A manifest in the jar manifest format, such as an installed program's list of its files.
 */
public class JarManifest {
    
    /** A Properties for each entry section, holding its "Name" and its other attributes. */
    Vector items = new Vector();
    
    /**
     * The list itself is returned, so changes the caller makes show here too.
     */
    public Vector getItems() {
        return items;
    }
    
    /**
     * The manifest's path inside its directory, with '/' as the separator.
     */
    public static String getManifestPathname() {
        return "META-INF/MANIFEST.MF";
    }
    
    public static String getManifestDirname() {
        return "META-INF";
    }
    
    /**
     * Reads the manifest; the main section is skipped.
     */
    public JarManifest(InputStream in) throws IOException {
        // getEntries holds only the named sections, so the main section's attributes never appear.
        Manifest manifest = new Manifest(in);
        Iterator entries = manifest.getEntries().entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            Properties section = new Properties();
            // The section's name is stored under "Name", because getEntries keeps it only as the
            // map key.
            section.put("Name", entry.getKey());
            Iterator attributes = ((Attributes)entry.getValue()).entrySet().iterator();
            while (attributes.hasNext()) {
                Map.Entry attribute = (Map.Entry)attributes.next();
                // Keys are Attributes.Name objects; toString gives the plain header name, e.g.
                // "SHA-Digest".
                section.put(attribute.getKey().toString(), attribute.getValue());
            }
            items.addElement(section);
        }
    }
    
}
