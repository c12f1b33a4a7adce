package com.valbeza.ui;

import com.valbeza.io.LineEndingInputFilter;
import com.valbeza.io.Log;
import com.valbeza.runtime.JRE;
import com.valbeza.util.DataFinder;

import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import javax.swing.JLabel;

/**
 * LocaleTranslator is a helper for internationalizing.
 *
 * LocaleTranslator handles reading locale specific text properties files
 * and retrieving properties strings.
 * <P>
 * Text properties files, e.g. english.resources and spanish.resources
 * are maintained in a simple format: key=value, read by
 * PropertyResourceBundle.
 * <P>
 * The caller uses keys to access the text through getString.
 * Values missing from the localized file are taken from the
 * English file.
 */

public class LocaleTranslator {
	/**
	 * English resources
	 */
	public static final String EnglishResources = "english";

	/**
	 * Spanish resources
	 */
	public static final String SpanishResources = "spanish";

	/**
	 * German resources
	 */
	public static final String GermanResources = "german";

	/**
	 * French resources
	 */
	public static final String FrenchResources = "french";
	/**
	 * Polish resources
	 */
	public static final String PolishResources = "polish";
	/**
	 * Japanese resources
	 */
	public static final String JapaneseResources = "japanese";
	/**
	 * Portuguese resources
	 */
	public static final String PortugueseResources = "portuguese";
	/**
	 * Italian resources
	 */
	public static final String ItalianResources = "italian";
	/**
	 * Dutch resources
	 */
	public static final String DutchResources = "dutch";
	public static final String DefaultExtension = ".resources";
	public static final String LocaleLog = "locale";

	String resourceExtension;
	String defaultLanguage;
	/**
	 * Always this instance; its runtime class anchors the classpath lookups below.
	 */
	LocaleTranslator localeTranslator;
	PropertyResourceBundle localizedBundle;
	PropertyResourceBundle defaultBundle;
	boolean inited;

	Log localeLog;

	private final void init() {
		setResourceBundle();
		inited = true;
		log("inited LocaleTranslator");
	}

	/**
	 * Tries DataFinder, then the class resource stream, then the resource URL; returns null if all
	 * fail. Failures are logged, not thrown.
	 */
	private final InputStream getResourceAsStream(String name) {
		InputStream in = null;

		// DataFinder is preferred
		try {
		in = DataFinder.getStream(name);
		} catch (RuntimeException e) { log(e); }

		// fall back to getResourceAsStream from localeTranslator
		if (in == null) {
			// The name has no leading slash, so Class resolves it relative to that class's
			// package.
			try {
				in = localeTranslator.getClass().getResourceAsStream(name);
			} catch (Exception e) { log(e); }
		}

		if (in == null) {
			try {
				in = localeTranslator.getClass().getResource(name).openStream();
			} catch (Exception e) { log(e); }
		}

		return in;
	}

	/**
	 * First match wins: the user's language, then defaultLanguage, then English. With none found
	 * the process exits.
	 */
	private final void setResourceBundle() {
		final String Spanish = "es";
		final String Polish = "pl";
		final String Portuguese = "pt";
		final String Dutch = "nl";

		log("setting resource bundle");

		boolean found = false;
		InputStream localStream = null;
		String filename = null;

		// A code such as "es", compared below with two-letter codes.
		String language = Locale.getDefault().getLanguage();
		log("user's native language " + language );
		if (resourceExtension == null) {
			resourceExtension = DefaultExtension;
			log("using default resources");
		}
		// For example an extension of "txt" becomes ".txt", giving "english.txt".
		if (!resourceExtension.startsWith(".")) {
			resourceExtension = ("." + resourceExtension);
			log("added . to resourceExtension " + resourceExtension);
		}

		// English
		if (language.equals(Locale.ENGLISH.getLanguage())) {
			filename = EnglishResources + resourceExtension;
			log("looking for resource filename " + filename);
			localStream = getResourceAsStream(filename);
			if (localStream != null) {
				found = true;
			}
		}

		// Spanish
		if (!found && language.equals(Spanish)) {
			filename = SpanishResources + resourceExtension;
			log("looking for resource filename " + filename);
			localStream = getResourceAsStream(filename);
			if (localStream != null) {
				found = true;
			}
		}

		// German
		if (!found && language.equals(Locale.GERMAN.getLanguage())) {
			filename = GermanResources + resourceExtension;
			log("looking for resource filename " + filename);
			localStream = getResourceAsStream(filename);
			if (localStream != null) {
				found = true;
			}
		}

		// French
		if (!found && language.equals(Locale.FRENCH.getLanguage())) {
			filename = FrenchResources + resourceExtension;
			log("looking for resource filename " + filename);
			localStream = getResourceAsStream(filename);
			if (localStream != null) {
				found = true;
			}
		}

		// Polish
		if (!found && language.equals(Polish)) {
			filename = PolishResources + resourceExtension;
			log("looking for resource filename " + filename);
			localStream = getResourceAsStream(filename);
			if (localStream != null) {
				found = true;
			}
		}

		// Italian
		if (!found && language.equals(Locale.ITALIAN.getLanguage())) {
			filename = ItalianResources + resourceExtension;
			log("looking for resource filename " + filename);
			localStream = getResourceAsStream(filename);
			if (localStream != null) {
				found = true;
			}
		}

		// Portuguese
		if (!found && language.equals(Portuguese)) {
			filename = PortugueseResources + resourceExtension;
			log("looking for resource filename " + filename);
			localStream = getResourceAsStream(filename);
			if (localStream != null) {
				found = true;
			}
		}

		// Dutch
		if (!found && language.equals(Dutch)) {
			filename = DutchResources + resourceExtension;
			log("looking for resource filename " + filename);
			localStream = getResourceAsStream(filename);
			if (localStream != null) {
				found = true;
			}
		}

		// Japanese is only used if the JRE has the Japanese font properties
		if (!found && language.equals(Locale.JAPANESE.getLanguage())) {
			filename = JapaneseResources + resourceExtension;
			log("looking for resource filename " + filename);
			localStream = getResourceAsStream(filename);
			if (localStream != null) {
				// Japanese needs both the resource file and the JRE font file; without the font,
				// found stays false and the default-language steps below replace localStream.
				File japaneseFontFile = new File(	JRE.getActiveJavaHome() + "lib",
																					"font.properties." + Locale.JAPANESE.getLanguage() );
				if (japaneseFontFile.exists()) {
					found = true;
				} else {
					log("Japanese font *not* found");
					try { localStream.close(); } catch (Exception e) { log(e); }
				}
			}
		}

		// give me default when all else fails
		if (!found) {
			// defaultLanguage starts as "english", so unless changed this step and the next look
			// for the same file.
			filename = defaultLanguage + resourceExtension;
			log("looking for default resource filename " + filename);
			localStream = getResourceAsStream(filename);
			if (localStream != null) {
				found = true;
			}
		}
		// give me *any* translations when all else fails
		if (!found) {
			filename = EnglishResources + resourceExtension;
			log("looking for English resource filename " + filename);
			localStream = getResourceAsStream(filename);
			if (localStream != null) {
				found = true;
			}
		}

		if (!found) {
			log("Unable to find any resources");
			UiUtilities.note("Unable to find any resources");
			// getString cannot work without a bundle, so the process ends here.
			System.exit(0);
		} else {
			if (filename != null) {
				log("found resources " + filename);
			}
			try {
				// read the resources as text through LineEndingInputFilter
				LineEndingInputFilter in = new LineEndingInputFilter(localStream);
				in.setIsText(true);
				localizedBundle =	new PropertyResourceBundle( in );
				in.close();
				log("returned from PropertyResourceBunde instantiation");
			} catch (Throwable e) {
				log("Exception getting local resources");
				UiUtilities.note("Exception getting local resources: " + e);
				System.exit(0);
			}

			try {
				// English is always loaded as the second bundle for keys missing from the
				// localized file; if it is absent, defaultBundle stays null and only the localized
				// file is used.
				filename = EnglishResources + resourceExtension;
				InputStream defaultStream = getResourceAsStream(filename);
				if (defaultStream != null) {
					// read the resources as text through LineEndingInputFilter
					LineEndingInputFilter in = new LineEndingInputFilter(defaultStream);
					in.setIsText(true);
					defaultBundle =	new PropertyResourceBundle( in );
					in.close();

					log("found default resources " + filename);
				}
			} catch (Exception e) {
				filename = EnglishResources + resourceExtension;
				log("Exception getting default resources " + filename);
				UiUtilities.note("Exception getting default resources " + filename + ": " + e);
				System.exit(0);
			}
		}
	}

	// setLocale( "en", "EN" )
	//
	public void setLocale(String newLanguage, String newCountry) {
		Locale newLocale = new Locale( newLanguage, newCountry );
		Locale.setDefault( newLocale );
		log("setLocale to " + newLanguage + ' ' + newCountry);
	}

	public String getLanguage() {
		log("getLanguage " + Locale.getDefault().getLanguage() );
		return Locale.getDefault().getLanguage();
	}

	public String getCountry() {
		log("getCountry " + Locale.getDefault().getCountry() );
		return Locale.getDefault().getCountry();
	}

	public void setDefaultLanguage(String newDefaultLanguage) {
		defaultLanguage = newDefaultLanguage;
		log("setDefaultLanguage to " + defaultLanguage );
	}

	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	/**
	 * Takes effect only before bundles load; the constructor loads them, so a later call changes
	 * only the reported value.
	 */
	public void setLanguageExtension( String newFileExtension) {
		log("setLanguageExtension from " + resourceExtension + " to " + newFileExtension );
		resourceExtension = newFileExtension;
	}

	public String getLanguageExtension() {
		log("getLanguageExtension " + resourceExtension );
		return resourceExtension;
	}

	/**
	 * getString
	 * Get the locale translation string
	 */
	public String getString( String key ) {
		String value = null;
		log("getString for " + key );

		// The only constructor already runs init, so this branch does not run for instances it
		// builds.
		if (!inited) {
			log("! inited");
			init();
		}

		try {
			value = localizedBundle.getString( key );
		} catch ( MissingResourceException ignore ) {
			value = null;
			log("value missing in locale file");
		}

		// Substitution applies only when the localized file lacks the key; an empty localized
		// value is returned as the empty string.
		if (value == null) {
			try {
				if (defaultBundle != null) {
					value = defaultBundle.getString( key );
				}
			} catch ( MissingResourceException ignore ) {
				value = null;
				log("value missing in default file");
			}

			// give blank default rather than error message
			if (value == null || value.length()==0) {
				value = " ";
				log("value set to blank");
			}
		}
		log("value /" + value + '/');
		return value;
	}

	/**
	 * Sets the label's font, unless the default language is
	 * Japanese, Korean or Chinese.
	 */
	public static void setFont(JLabel label, Font font) {
		// Read at call time, so a setLocale call changes the outcome of later calls.
		String language = Locale.getDefault().getLanguage();
		if (	!language.equals(Locale.JAPANESE.getLanguage())
				&&	!language.equals(Locale.KOREAN.getLanguage())
				&&	!language.equals(Locale.CHINESE.getLanguage())
				&&	!language.equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
				&&	!language.equals(Locale.TRADITIONAL_CHINESE.getLanguage())
		) {
			label.setFont(font);
		}
	}

	/**
	 * Though the log message doesn't describe itself specifically,
	 * it's context is LocaleTranslator.
	 */
	private final void log(String s) {
		startLog();
		localeLog.write( s );
	}
	/**
	 * Though the log message doesn't describe itself specifically,
	 * it's context is LocaleTranslator.
	 */
	private final void log(Exception e) {
		startLog();
		localeLog.write( e );
	}
	/**
	 * By starting Log Lazily, log methods can be used
	 * even by constructor initialization.
	 */
	private final void startLog() {
		// Each log call creates the Log on first use, so logging works even before the constructor
		// sets fields.
		if (localeLog == null) {
			localeLog = new Log( LocaleLog );
		}
	}

	private final void initFields() {
		resourceExtension = DefaultExtension;
		defaultLanguage = EnglishResources;
		inited = false;
	}

	public LocaleTranslator(String extension) {
		initFields();
		localeTranslator = this;
		// Overrides the default set by initFields; a null extension falls back to DefaultExtension
		// in setResourceBundle.
		this.resourceExtension = extension;
		init();
		log("LocaleTranslator instantiated with " + extension);
		log("resourceExtension is " + resourceExtension);
	}
}
