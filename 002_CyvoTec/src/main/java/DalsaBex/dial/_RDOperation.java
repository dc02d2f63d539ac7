package DalsaBex.dial;

import DalsaBex.dcutil.dcformattednumberutil.DCFormattedNumber.Operation;

/**
 * An operation of the tick dial at one character of its text: Inc, Dec, or NULL (only the
 * place). hasLeftBias: the place was hit in the left half of the character.
 */
class _RDOperation {

    final Operation opType;
    final int iChar;
    final boolean hasLeftBias;

    _RDOperation(Operation opType, int iChar, boolean hasLeftBias) {
        this.opType = opType;
        this.iChar = iChar;
        this.hasLeftBias = hasLeftBias;
    }

    /** Not null, with a type and a place in the text. */
    static boolean isValid(_RDOperation op) {
        // The place is not bounded above here. isDigit rejects any place beyond the text.
        return op != null && op.opType != null && op.iChar >= 0;
    }

    /** Same type, place and bias, or both null. */
    static boolean equals(_RDOperation a, _RDOperation b) {
        // This is a static helper, not an override of Object.equals, so collections still compare
        // by identity.
        if (a == null || b == null) {
            return a == b;
        }
        return a.opType == b.opType && a.iChar == b.iChar && a.hasLeftBias == b.hasLeftBias;
    }

    @Override
    public String toString() {
        // The bias is not shown.
        return "_RDOperation [" + opType + " at " + iChar + "]";
    }
}
