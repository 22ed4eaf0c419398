/*
 * Decodes a bit sequence into text by walking it in three modes (numeric, alphanumeric and
 * punctuation), each reading variable-width codes and switching mode when it meets a latch
 * pattern. decodeText calls decodeSegment repeatedly. decodeSegment resets the shared builder,
 * seeds it with any value carried over from the previous segment, positions the shared cursor and
 * lets decodeSegments dispatch on the cursor's mode. The cursor and the builder are instance state
 * used by every decoding method, so one instance cannot decode two inputs at once.
 */
package dataparser;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import barcode.a_2;

final class BitStreamDecoder {

    private final ParseCursor cursor = new ParseCursor();
    private final StringBuilder result = new StringBuilder();
    private final a_2 bits;

    BitStreamDecoder(a_2 bits) {
        this.bits = bits;
    }

    /**
     * The result parameter shadows the field: converted text goes into the caller's builder, while
     * decodeSegment reuses the field for each segment. A segment's trailing value is passed on as
     * a string so that it starts the next segment's raw text.
     */
    String decodeText(StringBuilder result, int position)
            throws NotFoundException, FormatException {
        String nextTriplet = null;

        while (true) {
            DecodedSegment segment = decodeSegment(position, nextTriplet);
            String text = TextConverter.convert(segment.getText());
            if (text != null) {
                result.append(text);
            }

            nextTriplet = segment.hasValue() ? String.valueOf(segment.getValue()) : null;

            // A segment that consumed nothing ends the loop; without this check the same position
            // would be decoded forever.
            if (position == segment.getNewPosition()) {
                break;
            }

            position = segment.getNewPosition();
        }

        return result.toString();
    }


    DecodedSegment decodeSegment(int position, String nextTriplet)
            throws FormatException {
        // The decoding methods append to this field, so it is cleared first to keep the previous
        // segment's text out.
        result.setLength(0);

        if (nextTriplet != null) {
            result.append(nextTriplet);
        }
        cursor.setPosition(position);
        DecodedSegment lastSegment = decodeSegments();

        // The segment from decodeSegments is null-checked because a run that stops without
        // finishing may yield none; any value it carries is copied into the new segment along with
        // the cursor's final position.
        if (lastSegment != null && lastSegment.hasValue()) {
            int value = lastSegment.getValue();

            return new DecodedSegment(cursor.getPosition(), result.toString(), value);
        }

        return new DecodedSegment(cursor.getPosition(), result.toString());
    }

    // Decodes blocks until one finishes or the position stops advancing.
    private DecodedSegment decodeSegments() throws FormatException {
        ParseResult parseResult;
        boolean parsed;
        do {
            int position = cursor.getPosition();

            if (cursor.isAlphanumeric()) {
                parseResult = decodeAlphanumeric();
                parsed = parseResult.isDone();
            }
            else if (cursor.isPunctuation()) {
                parseResult = decodePunctuation();
                parsed = parseResult.isDone();
            }
            else {
                parseResult = decodeNumeric();
                parsed = parseResult.isDone();
            }

            // Stopping when the position did not move and nothing finished prevents looping
            // forever on bits that no mode can read; a mode switch that skips latch bits counts as
            // progress.
            if (position == cursor.getPosition() && !parsed) {
                break;
            }
        } while (!parsed);

        return parseResult.getSegment();
    }


    /**
     * Reads characters until the next bits no longer start an alphanumeric code. It then checks
     * for three clear padding bits, which finish decoding, or the five-bit shift pattern, which
     * moves to punctuation mode. It returns not done unless a character reports an end.
     */
    private ParseResult decodeAlphanumeric() {
        while (isAlphanumericStart(cursor.getPosition())) {
            DecodedChar parsePunctuation = readAlphanumeric(cursor.getPosition());

            cursor.setPosition(parsePunctuation.getNewPosition());

            if (parsePunctuation.isEnd()) {

                DecodedSegment segment = new DecodedSegment(cursor.getPosition(), result.toString());
                return new ParseResult(segment, true);
            }

            result.append(parsePunctuation.getValue());
        }

        if (isEndPadding(cursor.getPosition())) {
            cursor.skip(3);
            cursor.finish();
        }
        else if (isShiftLatch(cursor.getPosition())) {
            // If skipping five bits would reach or pass bits.f(), the cursor is placed at bits.f()
            // so that it never moves beyond that bound.
            if (cursor.getPosition() + 5 < bits.f()) {
                cursor.skip(5);
            }
            else {
                cursor.setPosition(bits.f());
            }

            cursor.toPunctuation();
        }

        return new ParseResult(false);
    }

    /**
     * True only when three bits fit before bits.f() and all three are clear.
     */
    private boolean isEndPadding(int position) {
        if (position + 3 > bits.f()) {
            return false;
        }

        int extra = position + 3;
        for (int i = position; i < extra; i++) {
            if (bits.b(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Matches the pattern 00100: the third bit set and the others clear. Bits at or past bits.f()
     * are not checked, so a cut-off tail such as 001 also matches, but at least one bit must be
     * available.
     */
    private boolean isShiftLatch(int position) {
        if (position + 1 > bits.f()) {
            return false;
        }

        for (int i = 0; i < 5; i++) {
            int index = i + position;
            if (index >= bits.f()) {
                break;
            }

            if (i == 2) {
                if (!bits.b(position + 2)) {
                    return false;
                }
            }
            else if (bits.b(index)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Mirrors decodeAlphanumeric with the wider punctuation code set, and its shift pattern
     * switches back to alphanumeric mode.
     */
    private ParseResult decodePunctuation() throws FormatException {
        while (isPunctuationStart(cursor.getPosition())) {
            DecodedChar parsePunctuation = readPunctuation(cursor.getPosition());

            cursor.setPosition(parsePunctuation.getNewPosition());

            if (parsePunctuation.isEnd()) {
                DecodedSegment segment = new DecodedSegment(cursor.getPosition(), result.toString());
                return new ParseResult(segment, true);
            }

            result.append(parsePunctuation.getValue());
        }

        if (isEndPadding(cursor.getPosition())) {
            cursor.skip(3);
            cursor.finish();
        }
        else if (isShiftLatch(cursor.getPosition())) {
            if (cursor.getPosition() + 5 < bits.f()) {
                cursor.skip(5);
            }
            else {
                cursor.setPosition(bits.f());
            }

            cursor.toAlphanumeric();
        }

        return new ParseResult(false);
    }

    /**
     * Reads digit pairs. A pair holding only a first digit finishes the segment after that digit
     * is appended. A pair that reports an end finishes without appending, and if it has a second
     * digit, that digit becomes the segment's carried value.
     */
    private ParseResult decodeNumeric() throws FormatException {
        while (isNumericStart(cursor.getPosition())) {
            DecodedPair parseNumeric = readNumeric(cursor.getPosition());

            cursor.setPosition(parseNumeric.getNewPosition());

            if (parseNumeric.isEnd()) {
                DecodedSegment segment;
                if (parseNumeric.isFirstOnly()) {
                    segment = new DecodedSegment(cursor.getPosition(), result.toString());
                }

                else {
                    segment = new DecodedSegment(cursor.getPosition(), result.toString(),
                            parseNumeric.getSecond());
                }

                return new ParseResult(segment, true);
            }

            result.append(parseNumeric.getFirst());

            if (parseNumeric.isFirstOnly()) {
                DecodedSegment segment = new DecodedSegment(cursor.getPosition(), result.toString());
                return new ParseResult(segment, true);
            }

            result.append(parseNumeric.getSecond());
        }

        // Four clear bits, or fewer when the input ends, latch to alphanumeric mode; the mode is
        // switched and then the four latch bits are skipped.
        if (isUpperLatch(cursor.getPosition())) {
            cursor.toAlphanumeric();
            cursor.skip(4);
        }

        return new ParseResult(false);
    }

    private boolean isUpperLatch(int position) {
        if (position + 1 > bits.f()) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            int index = i + position;
            if (index >= bits.f()) {
                break;
            }
            if (bits.b(index)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Accepts a five-bit value from 5 to 15, otherwise a six-bit value from 16 to 62; any width
     * that would run past bits.f() is rejected.
     */
    private boolean isAlphanumericStart(int position) {
        if (position + 5 > bits.f()) {
            return false;
        }
        int value = readBits(position, 5);
        if (value >= 5 && value < 16) {
            return true;
        }

        if (position + 6 > bits.f()) {
            return false;
        }

        value = readBits(position, 6);

        return value >= 16 && value < 63;
    }

    /**
     * Accepts five-bit values 5 to 15, then seven-bit values 64 to 115, then eight-bit values 232
     * to 252, rejecting any width that would run past bits.f().
     */
    private boolean isPunctuationStart(int position) {
        if (position + 5 > bits.f()) {
            return false;
        }

        int value = readBits(position, 5);
        if (value >= 5 && value < 16) {
            return true;
        }

        if (position + 7 > bits.f()) {
            return false;
        }

        value = readBits(position, 7);
        if (value >= 64 && value < 116) {
            return true;
        }

        if (position + 8 > bits.f()) {
            return false;
        }

        value = readBits(position, 8);

        return value >= 232 && value < 253;
    }


    /**
     * With fewer than seven bits left, a pair can still be read from four bits, so only four are
     * required. Otherwise the start is numeric unless the first four bits are all clear: 0001 is
     * numeric and 0000 is not, because 0000 is the upper latch.
     */
    private boolean isNumericStart(int position) {
        if (position + 7 > bits.f()) {

            return position + 4 <= bits.f();

        }
        for (int i = position; i < position + 3; ++i) {
            if (bits.b(i)) {
                return true;
            }
        }
        return bits.b(position + 3);
    }

    /**
     * Five-bit codes 5 to 14 give digits, e.g. 7 gives '0' + 2 = '2', and 15 gives '$'. Six-bit
     * codes 32 to 57 map to value + 33, so 32 gives 'A' and 57 gives 'Z', and 58 to 62 use the
     * table below. Anything else throws IllegalStateException rather than FormatException.
     */
    private DecodedChar readAlphanumeric(int position) {
        int value = readBits(position, 5);
        if (value == 15) {
            return new DecodedChar(position + 5, '$');

        }

        if (value >= 5 && value < 15) {
            return new DecodedChar(position + 5, (char) ('0' + value - 5));
        }

        value = readBits(position, 6);

        if (value >= 32 && value < 58) {
            return new DecodedChar(position + 6, (char) (value + 33));

        }
        char c;
        switch (value) {
            case 58:
                c = '*';
                break;
            case 59:
                c = ',';
                break;
            case 60:
                c = '-';
                break;
            case 61:
                c = '.';
                break;
            case 62:
                c = '/';
                break;
            default:
                throw new IllegalStateException("Decoding invalid alphanumeric value: " + value);
        }
        return new DecodedChar(position + 6, c);

    }

    private DecodedChar readPunctuation(int position) throws FormatException {
        int value = readBits(position, 5);
        if (value == 15) {
            return new DecodedChar(position + 5, '$');

        }

        if (value >= 5 && value < 15) {
            return new DecodedChar(position + 5, (char) ('0' + value - 5));
        }

        value = readBits(position, 7);

        // Seven-bit codes 64 to 89 give 'A' to 'Z' (64 + 1 = 65) and 90 to 115 give 'a' to 'z' (90
        // + 7 = 97). Other codes are reread as eight bits, and an unmatched one raises
        // FormatException.
        if (value >= 64 && value < 90) {
            return new DecodedChar(position + 7, (char) (value + 1));

        }

        if (value >= 90 && value < 116) {
            return new DecodedChar(position + 7, (char) (value + 7));
        }
        char c;
        switch (readBits(position, 8)) {
            case 232:
                c = '!';
                break;
            case 233:
                c = '"';
                break;
            case 234:
                c = '%';
                break;
            case 235:
                c = '&';
                break;
            case 236:
                c = '\'';
                break;
            case 237:
                c = '(';
                break;
            case 238:
                c = ')';
                break;
            case 239:
                c = '*';
                break;
            case 240:
                c = '+';
                break;
            case 241:
                c = ',';
                break;
            case 242:
                c = '-';
                break;
            case 243:
                c = '.';
                break;
            case 244:
                c = '/';
                break;
            case 245:
                c = ':';
                break;
            case 246:
                c = ';';
                break;
            case 247:
                c = '<';
                break;
            case 248:
                c = '=';
                break;
            case 249:
                c = '>';
                break;
            case 250:
                c = '?';
                break;
            case 251:
                c = '_';
                break;
            case 252:
                c = ' ';
                break;
            default:
                throw FormatException.getFormatInstance();
        }
        return new DecodedChar(position + 8, c);

    }


    private DecodedPair readNumeric(int position) throws FormatException {

        // Near the end only four bits are read and the cursor jumps to bits.f(). Code 0 yields the
        // pair 10, 10, and any other code n yields n - 1 with a second value of 10.
        if (position + 7 > bits.f()) {
            int numeric = readBits(position, 4);
            if (numeric == 0) {
                return new DecodedPair(bits.f(), 10, 10);

            }

            return new DecodedPair(bits.f(), numeric - 1, 10);

        }

        // Seven bits hold two base-11 values offset by 8, e.g. 31 gives (31 - 8) / 11 = 2 and 23 %
        // 11 = 1.
        int numeric = readBits(position, 7);

        int digit1 = (numeric - 8) / 11;
        int digit2 = (numeric - 8) % 11;

        return new DecodedPair(position + 7, digit1, digit2);

    }


    int readBits(int position, int bitsCount) {
        return readBitsFrom(bits, position, bitsCount);
    }

    // Reads bitsCount bits starting at position, most significant bit first.
    static int readBitsFrom(a_2 bits, int position, int bitsCount) {
        int result = 0;

        for (int i = 0; i < bitsCount; ++i) {
            if (bits.b(position + i)) {
                result |= 1 << (bitsCount - i - 1);
            }
        }

        return result;
    }

}
