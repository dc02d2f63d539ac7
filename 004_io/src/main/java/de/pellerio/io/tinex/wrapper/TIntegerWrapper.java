/*
 * Converts a single int held in a TDataType into an Integer through tine2object. object2tine only
 * checks that an object is an Integer and returns that same instance. Both directions reject bad
 * input by throwing, never by returning null.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;

/**
 * A {@link de.pellerio.io.tinex.wrapper.TDataWrapper} offering access to data of
 * {@link de.pellerio.tine.dataUtils.TDataType#IntegerType}
 */
public class TIntegerWrapper extends AbstractTDataWrapper {

    public TIntegerWrapper() {
        // wrapped TDataType id and maximum array length
        super((short) 3, 1);
    }

    /*
     * (non-Javadoc)
     * 
     * @seede.desy.io.tinex.wrapper.TDataWrapper#tine2object(de.pellerio.tine.dataUtils.
     * TDataType)
     */
    @Override
    public Integer tine2object(final TDataType tineData) {

        final Object dataObject = tineData.getDataObject();
        // This check comes first because instanceof is false for null and the error message below
        // calls getClass on the object.
        if (dataObject == null) {

            throw new IllegalArgumentException("dataObject == null!");
        }

        if (!(dataObject instanceof int[])) {

            throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());
        }

        final int actualSize = tineData.getCompletionLength();
        // The size is the completion length reported by tineData, not the array length. Any value
        // but exactly one, such as 0 or 2, is rejected.
        if (actualSize != 1) {

            throw new IllegalArgumentException("invalid data size: " + actualSize);
        }

        final int[] tineValue = (int[]) dataObject;
        final Integer result = tineValue[0];
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.pellerio.io.tinex.wrapper.TDataWrapper#object2tine(java.lang.Object)
     */
    @Override
    public Integer object2tine(final Object object) {

        // Null raises NullPointerException here, while tine2object reports a null data object as
        // IllegalArgumentException.
        if (object == null) {

            throw new NullPointerException("object == null");
        }

        if (!(object instanceof Integer)) {

            throw new IllegalArgumentException("unexpected object type: " + object.getClass());
        }

        return (Integer) object;
    }

}
