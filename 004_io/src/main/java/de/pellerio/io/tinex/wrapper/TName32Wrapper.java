package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.types.NAME32;

/**
 * A {@link de.pellerio.io.tinex.wrapper.TDataWrapper} offering access to data of
 * {@link de.pellerio.tine.dataUtils.TDataType#Name32Type}
 */
public class TName32Wrapper extends AbstractTDataWrapper {

    /**
     * The maximum length passed is 1, yet reading accepts any positive completion length and
     * returns only the first name.
     */
    public TName32Wrapper() {
        // wrapped TDataType id and maximum array length
        super((short) 13, 1);
    }

    /*
     * (non-Javadoc)
     * 
     * @seede.desy.io.tinex.wrapper.TDataWrapper#tine2object(de.pellerio.tine.dataUtils.
     * TDataType)
     */
    @Override
    public String tine2object(final TDataType tineData) {

        // The checks run in order: null, then element type, then completion length, so each
        // message names the first rule broken.
        final Object dataObject = tineData.getDataObject();
        if (dataObject == null) {

            throw new IllegalArgumentException("dataObject == null!");
        }

        if (!(dataObject instanceof NAME32[])) {

            throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());
        }

        // TODO how to test, if several subsequent strings (byte arrays) shall be read?

        final int actualSize = tineData.getCompletionLength();
        // Any positive completion length passes, unlike the numeric wrappers, which demand exactly
        // 1; for example, a length of 3 still yields only the first entry.
        if (actualSize <= 0) {

            throw new IllegalArgumentException("invalid data size: " + actualSize);
        }

        final NAME32[] tineValue = (NAME32[]) dataObject;
        // Returns the name field of element 0 as it stands; no trimming happens here.
        return tineValue[0].name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.pellerio.io.tinex.wrapper.TDataWrapper#object2tine(java.lang.Object)
     */
    @Override
    public NAME32 object2tine(final Object object) {

        // A null object raises IllegalArgumentException, unlike the numeric wrappers, which throw
        // NullPointerException.
        if (object == null) {

            throw new IllegalArgumentException("object == null!");
        }

        if (!(object instanceof String)) {

            throw new IllegalArgumentException("unexpected object type: " + object.getClass());
        }

        // Returns a single NAME32, not an array, built straight from the string.
        return new NAME32((String) object);
    }

}
