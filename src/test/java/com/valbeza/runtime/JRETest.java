/*
 * Checks how JRE builds and edits java command lines: quoting the class path, turning relative
 * entries into absolute ones, reading the -cp word, and converting separators.
 */
package com.valbeza.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class JRETest {

    /**
     * The class-path separator is ":" on Unix and ";" on Windows, so the expected strings follow
     * the platform.
     */
    static final String sep = File.pathSeparator;

    @Test
    public void getCommandPrefixQuotesAClassPathEntryWithASpace() {
        // Only the entry with a space is quoted. The prefix ends in a space so that a class name
        // can follow it directly.
        String prefix = JRE.getCommandPrefix("java", "/a b/x.jar" + sep + "/c.jar");

        assertTrue(prefix.startsWith(JRE.getJavaHome() + "bin" + File.separator + "java -cp "));
        assertTrue(prefix.endsWith(" -cp \"/a b/x.jar\"" + sep + "/c.jar "));
        // no classpath, no switch
        assertEquals(JRE.getNativeExecutable("java") + " ", JRE.getCommandPrefix("java"));
    }

    @Test
    public void adjustJreClasspathTurnsLeadingDotsIntoTheCurrentDirectory() {
        // "." becomes "/app" and "./lib/x.jar" becomes "/app/lib/x.jar". The absolute "/y.jar" and
        // the words after the class path stay as they are.
        assertEquals("/jdk/bin/java -cp /app" + sep + "/app/lib/x.jar" + sep + "/y.jar Main -v",
              JRE.adjustJreClasspath("/jdk/bin/java -cp ." + sep + "./lib/x.jar" + sep + "/y.jar Main -v",
                    "/app", true, false));
        // The quoted java path is kept. ".." is joined to "/app", and the backslash in "..\\b.jar"
        // becomes "/", but "a\\b" after the class path is not touched.
        assertEquals("\"/my jdk/bin/java\" -cp /app/../a.jar" + sep + "/app/../b.jar Main a\\b",
              JRE.adjustJreClasspath("\"/my jdk/bin/java\" -cp ../a.jar" + sep + "..\\b.jar Main a\\b",
                    "/app", true, false));
    }

    @Test
    public void getClasspathReadsTheWordAfterTheSwitch() {
        assertEquals("a.jar" + sep + "b.jar", JRE.getClasspath("/jdk/bin/java -Dx=1 -cp a.jar" + sep + "b.jar Main"));
        // When -cp is the last word, no class path follows it, so the result is empty.
        assertEquals("", JRE.getClasspath("/jdk/bin/java -cp"));
    }

    @Test
    public void convertFileSeparatorKeepsAnEscapedSlash() {
        String s = File.separator;
        assertEquals("http://host" + s + "a" + s + "b", JRE.convertFileSeparator("http:\\/\\/host/a\\b"));
    }
}
