/*
 * Picks a character-set name for decoded barcode bytes. A CHARACTER_SET hint wins outright.
 * Otherwise one pass over the bytes tests UTF-8, ISO-8859-1 and Shift_JIS side by side, drops each
 * candidate as soon as a byte breaks its rules, and collects counts that show how typical the text
 * looks for each. A fixed priority then chooses among the candidates still valid, and the
 * platform's file.encoding is returned when none are. Results are Java charset aliases such as
 * "UTF8", "SJIS" and "ISO8859_1".
 */
package barcode;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public final class CharacterSetGuesser {

    /**
     * Set once in the static block below. When the platform default is Shift_JIS or EUC_JP, any
     * input still valid as Shift_JIS is reported as SJIS without needing long katakana or
     * double-byte runs.
     */
    private static final boolean PLATFORM_SJIS_OR_EUCJP;
    /**
     * Is null when the file.encoding property is unset; it is the last fallback of guessEncoding.
     */
    private static final String PLATFORM_ENCODING;

    static {
        PLATFORM_ENCODING = System.getProperty("file.encoding");
        PLATFORM_SJIS_OR_EUCJP = "SJIS".equalsIgnoreCase(PLATFORM_ENCODING) ||
                "EUC_JP".equalsIgnoreCase(PLATFORM_ENCODING);
    }

    /**
     * The hint value is cast to String, so a hint of another type throws ClassCastException. When
     * no hint applies, rawBytes must be non-null, because its length is read next.
     */
    public static String guessEncoding(byte[] rawBytes, Map<DecodeHintType, ?> hints) {
        if (hints != null) {
            String charSet = (String) hints.get(DecodeHintType.CHARACTER_SET);
            if (charSet != null) {
                return charSet;
            }
        }

        int length = rawBytes.length;
        boolean canBeISO88591 = true;
        boolean canBeShiftJIS = true;
        boolean canBeUTF8 = true;

        // This needs more than three bytes, so input that is exactly EF BB BF is not flagged here.
        // EF still begins a three-byte UTF-8 sequence and BB BF complete it, so that input returns
        // UTF8 anyway.
        boolean hasBOM = rawBytes.length > 3 &&
                rawBytes[0] == (byte) 0xEF &&
                rawBytes[1] == (byte) 0xBB &&
                rawBytes[2] == (byte) 0xBF;

        int utf8BytesLeft = 0;
        int sjisBytesLeft = 0;
        int utf2BytesChars = 0;
        int utf3BytesChars = 0;
        int utf4BytesChars = 0;
        int sjisKatakanaChars = 0;
        int sjisCurKatakanaWordLength = 0;
        int sjisCurDoubleBytesWordLength = 0;
        int sjisMaxKatakanaWordLength = 0;
        int sjisMaxDoubleBytesWordLength = 0;
        int isoHighOther = 0;

        boolean utf8bom = hasBOM;

        // The loop stops early once all three candidates are ruled out. The three checks are
        // independent, so each byte updates every candidate still alive.
        for (int i = 0;
             i < length && (canBeISO88591 || canBeShiftJIS || canBeUTF8);
             i++) {

            int value = rawBytes[i] & 0xFF;

            // UTF-8 stuff
            if (canBeUTF8) {
                // utf8BytesLeft counts the continuation bytes the current sequence still owes.
                // While it is positive, any byte with the top bit set counts as a continuation,
                // and an ASCII byte rules UTF-8 out.
                if (utf8BytesLeft > 0) {
                    if ((value & 0x80) == 0) {
                        canBeUTF8 = false;
                    } else {
                        utf8BytesLeft--;
                    }
                } else if ((value & 0x80) != 0) {
                    // The leading one-bits of a lead byte give the sequence length: 110xxxxx owes
                    // one continuation byte, 1110xxxx two and 11110xxx three. A 10xxxxxx byte with
                    // no pending sequence, or a 11111xxx byte, rules UTF-8 out. Example: for C3
                    // A9, C3 sets utf8BytesLeft to 1 and utf2BytesChars to 1, then A9 brings
                    // utf8BytesLeft back to 0.
                    if ((value & 0x40) == 0) {
                        canBeUTF8 = false;
                    } else {
                        utf8BytesLeft++;
                        if ((value & 0x20) == 0) {
                            utf2BytesChars++;
                        } else {
                            utf8BytesLeft++;
                            if ((value & 0x10) == 0) {
                                utf3BytesChars++;
                            } else {
                                utf8BytesLeft++;
                                if ((value & 0x08) == 0) {
                                    utf4BytesChars++;
                                } else {
                                    canBeUTF8 = false;
                                }
                            }
                        }
                    }
                }
            }

            // ISO-8859-1 stuff
            if (canBeISO88591) {
                // Bytes 0x80–0x9F rule ISO-8859-1 out. The bytes counted in isoHighOther feed the
                // one-tenth test that can prefer SJIS below.
                if (value > 0x7F && value < 0xA0) {
                    canBeISO88591 = false;
                } else if (value > 0x9F &&
                        (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
                    isoHighOther++;
                }
            }

            // Shift_JIS stuff
            if (canBeShiftJIS) {
                // sjisBytesLeft is 1 after a double-byte lead byte. The trail byte that follows
                // must lie in 0x40–0xFC and must not be 0x7F.
                if (sjisBytesLeft > 0) {
                    if (value < 0x40 || value == 0x7F || value > 0xFC) {
                        canBeShiftJIS = false;
                    } else {
                        sjisBytesLeft--;
                    }
                } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
                    canBeShiftJIS = false;
                } else if (value > 0xA0 && value < 0xE0) {
                    // Bytes 0xA1–0xDF are single-byte half-width katakana in Shift_JIS. A katakana
                    // byte resets the double-byte run, a double-byte lead resets the katakana run,
                    // and an ASCII byte resets both. The two maxima therefore measure the longest
                    // unbroken run of each kind.
                    sjisKatakanaChars++;
                    sjisCurDoubleBytesWordLength = 0;
                    sjisCurKatakanaWordLength++;
                    if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
                        sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
                    }
                } else if (value > 0x7F) {
                    sjisBytesLeft++;
                    sjisCurKatakanaWordLength = 0;
                    sjisCurDoubleBytesWordLength++;
                    if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
                        sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
                    }
                } else {
                    sjisCurKatakanaWordLength = 0;
                    sjisCurDoubleBytesWordLength = 0;
                }
            }
        }
        // A sequence cut off by the end of input rules the encoding out; for example, a trailing
        // C3 with nothing after it.
        if (canBeUTF8 && utf8BytesLeft > 0) {
            canBeUTF8 = false;
        }
        if (canBeShiftJIS && sjisBytesLeft > 0) {
            canBeShiftJIS = false;
        }

        // UTF-8 is chosen only with evidence: the mark, or at least one multi-byte character. Pure
        // ASCII passes every UTF-8 check but still falls through to the branches below.
        if (canBeUTF8 && (utf8bom || utf2BytesChars + utf3BytesChars + utf4BytesChars > 0)) {
            return "UTF8";
        }
        if (canBeShiftJIS && (PLATFORM_SJIS_OR_EUCJP || sjisMaxKatakanaWordLength >= 3 || sjisMaxDoubleBytesWordLength >= 3)) {
            return "SJIS";
        } else if (canBeISO88591 && canBeShiftJIS) {
            // SJIS wins here if the text holds exactly two katakana in one run, or if isoHighOther
            // bytes are at least a tenth of the input. With length 20 and isoHighOther 2, 2*10 >=
            // 20 gives SJIS. Empty input also gives SJIS, since 0 >= 0. Plain ASCII of length 5
            // gives 0 >= 5, which is false, so ISO8859_1.
            return (sjisMaxKatakanaWordLength == 2 && sjisKatakanaChars == 2) ||
                    isoHighOther * 10 >= length ? "SJIS" : "ISO8859_1";
        } else if (canBeISO88591) {
            return "ISO8859_1";
        } else if (canBeShiftJIS) {
            return "SJIS";
        } else if (canBeUTF8) {
            return "UTF8";
        } else {
            // Reached only when every candidate was ruled out, and null when file.encoding is
            // unset.
            return PLATFORM_ENCODING;
        }
    }

}
