package DalsaBex.dial;

/**
 * Which characters of a ranged double's text are digits, the places that can be stepped.
 */
class _Crementabilities {

    private final _ARangedDouble rd;
    private final int nChars;

    _Crementabilities(_ARangedDouble rd) {
        this.rd = rd;
        // This count stays valid for the object's life because the text of the ranged double is
        // final.
        this.nChars = rd.getSValue().length();
    }

    /**
     * The next digit from iChar in the direction inc (+1 right, -1 left); at the end of the text
     * the place beyond it; iChar itself when only non-digits follow inside the text.
     */
    int nextActiveICharWithInc(int iChar, int inc) {
        // This search skips non-digits. For example, in "12.34", starting from 1 and going right
        // gives 3.
        for (int i = iChar + inc; i >= 0 && i < nChars; i += inc) {
            if (rd.isDigit(i)) {
                return i;
            }
        }
        int beyond = iChar + inc;
        // The result is -1 or nChars when the step leaves the text, so a caller can tell that it
        // ran off an end.
        return beyond < 0 || beyond >= nChars ? beyond : iChar;
    }

    /** The digit closest to iChar; of two equally close, the left one with left bias. iChar when there is none. */
    int closestValidIcharSoftly(int iChar, boolean hasLeftBias) {
        // The range of d reaches every index of the text even when iChar lies outside it. When d
        // is 0, iChar itself is tested.
        for (int d = 0; d < nChars + Math.abs(iChar); d++) {
            int first = hasLeftBias ? iChar - d : iChar + d;
            int second = hasLeftBias ? iChar + d : iChar - d;
            if (rd.isDigit(first)) {
                return first;
            }
            if (rd.isDigit(second)) {
                return second;
            }
        }
        return iChar;
    }
}
