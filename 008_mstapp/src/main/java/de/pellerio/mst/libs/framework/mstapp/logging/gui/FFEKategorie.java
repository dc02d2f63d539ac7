/*
 * Filter on the Logger category of log messages that wraps an equality filter and also lets
 * sub-categories pass, as decided by Logger.isKategorie; inverted filters are rejected.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

class FFEKategorie extends AFFE<Logger,LogMsg> {
    static final String                          INFIX  = "Kategorie: ";


    final FFEValueEquality<Logger, LogMsg>       ffeEqual;


    public FFEKategorie(FFEValueEquality<Logger, LogMsg> ffeEqual) {
        super(ffeEqual.getField());
        this.ffeEqual = ffeEqual;

        // ffeEqual is assigned first because getInverted reads it; an inverted equality filter is
        // refused here.
        if (getInverted()) throw new IllegalArgumentException("inverted ist nicht unterstuetzt");
    }


    public FFEKategorie(Logger kategorie) {
        // Built on the category field of the MsgModel_MstLog instance, not inverted.
        this(new FFEValueEquality<Logger, LogMsg>(MsgModel_MstLog.getInstance().getKategorieField(), kategorie, false));
    }


    @Override
    protected Object clone() {
        return new FFEKategorie(this.ffeEqual);
    }


    @Override
    public boolean equals(Object obj) {
        // Equality and hash code both come from the wrapped filter, so they stay consistent with
        // each other.
        return obj instanceof FFEKategorie && this.ffeEqual.equals(((FFEKategorie)obj).ffeEqual);
    }


    @Override
    public int hashCode() { return this.ffeEqual.hashCode(); }


    @Override
    public String asString() {
        return getField().asStringLong(getRefValue());
    }


    /**
     * Passt, wenn {@code value} die Referenz-Kategorie ist oder zu ihr gehoert.
     */
    @Override
    public boolean passesForInvertedIsFalse(Logger value) {
        final Logger refValue = getRefValue();

        // The same instance passes, including when both are null; with a null reference every
        // other value fails, otherwise value.isKategorie(refValue) decides.
        return refValue==value || (refValue!=null && value.isKategorie(refValue));
    }


    public Logger getRefValue() {
        return this.ffeEqual.getRefValue();
    }


    @Override
    public String toString() {
        return "FFEKategorie: "+calcInvertedPrefix()+getRefValue().toString();
    }


    /**
     * Invertierung wird nicht unterstuetzt; geliefert wird der Wert von {@link #ffeEqual}.
     */
    @Override
    public boolean getInverted() { return ffeEqual.getInverted(); }
}
