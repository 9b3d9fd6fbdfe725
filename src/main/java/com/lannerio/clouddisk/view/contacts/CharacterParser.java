/*
 * A lazily created shared instance holds one ICU Transliterator that turns Han text into Latin
 * letters and then reduces accents to ASCII. getSelling walks the text by code point, so
 * characters outside the basic plane stay whole, and it sends only Han characters through the
 * transliterator.
 */
package com.lannerio.clouddisk.view.contacts;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in pinyin (without tones), so contacts can be grouped and sorted by the
 * first letter of their names; other characters stay as they are.
 */
public class CharacterParser {
    private static CharacterParser sInstance;
    private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    /**
     * Because the method is synchronized, concurrent first calls build only one instance.
     */
    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /** The pinyin of each Chinese character of text, run together. */
    public String getSelling(String text) {
        StringBuilder builder = new StringBuilder();
        // text must not be null; an empty string returns an empty string.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                // Each character is transliterated on its own and trimmed, so two Han characters
                // give two syllables joined with no space.
                builder.append(mTransliterator.transliterate(ch).trim());
            } else {
                builder.append(ch);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
