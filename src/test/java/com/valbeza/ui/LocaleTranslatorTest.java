/*
 * Checks that LocaleTranslator returns strings for the current default locale, falls back to the
 * English strings for Dutch, and that its static setFont applies a font except when the default
 * locale is Japanese.
 */
package com.valbeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Font;
import java.util.Locale;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class LocaleTranslatorTest {

    /**
     * The default locale is captured when the test instance is created. Both tests change this
     * JVM-wide setting, so restoreLocale puts it back after each test to keep other tests
     * unaffected.
     */
    final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void englishStringsLoadAndOtherLanguagesFallBackToThem() {
        Locale.setDefault(Locale.ENGLISH);
        LocaleTranslator english = new LocaleTranslator(".resources");
        // The test relies on the default locale at construction time choosing the language, so
        // switching it between the two constructions gives translators for different languages.
        Locale.setDefault(new Locale("nl"));
        LocaleTranslator dutch = new LocaleTranslator("resources");

        assertEquals("Finished", english.getString("FinishedButton"));
        assertEquals("Finished", dutch.getString("FinishedButton"));
        // A key with no entry is expected to give a single space, not null and not the key itself.
        assertEquals(" ", dutch.getString("NoSuchKey"));
    }

    @Test
    public void setFontLeavesTheFontAloneForJapanese() {
        Font bold = new Font("Dialog", Font.BOLD, 17);
        JLabel english = new JLabel();
        JLabel japanese = new JLabel();
        // Kept so the test can check by identity that setFont left the Japanese label's own font
        // in place.
        Font before = japanese.getFont();

        Locale.setDefault(Locale.ENGLISH);
        LocaleTranslator.setFont(english, bold);
        Locale.setDefault(Locale.JAPANESE);
        LocaleTranslator.setFont(japanese, bold);

        assertSame(bold, english.getFont());
        assertSame(before, japanese.getFont());
    }
}
