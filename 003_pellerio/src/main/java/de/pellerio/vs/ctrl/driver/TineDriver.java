/*
 * Reads and writes device values through TLink calls instead of a stream. readProperties sends
 * each property name over one cached link on the "Read" property and converts the single NAME64
 * reply with the property's valueOf. writeString builds a fresh link on the "Write" property for
 * each call and closes it afterwards. connect does nothing and isConnected always reports true,
 * while the cached link is created by getLink on first read and dropped by close. A dynamic driver
 * needs no address to validate; otherwise the address must be three slash-separated segments.
 */
package de.pellerio.vs.ctrl.driver;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.definitions.TErrorList;
import de.pellerio.tine.types.NAME64;
import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class TineDriver extends AbstractDriver {

    private static final String PROPERTY_ADDRESS = "address";

    private static final String DYNAMIC_ADDRESS = "<dynamic>";

    private static final String PROPERTY_READ = "Read";

    private static final String PROPERTY_WRITE = "Write";

    private static final String PROPERTY_DYNAMIC = "dynamic";

    /**
     * Cached read link, null until the first read and again after close; it keeps the address it
     * was built with, so setAddress affects reads only after close.
     */
    private TLink tlink;

    private String address;

    private boolean isDynamic;

    /**
     * Dynamic with no address: validate passes, but isApplicable returns false until an address is
     * set.
     */
    public TineDriver() {
        this.isDynamic = true;
    }

    /**
     * Rejects a null address at once and marks the driver as not dynamic.
     */
    public TineDriver(String address) {
        if (address == null) {
            throw new NullPointerException("address == null");
        }
        this.isDynamic = false;
        this.address = address;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        String oldValue = this.address;
        this.address = address;
        firePropertyChange(PROPERTY_ADDRESS, oldValue, address);
    }

    public boolean isDynamic() {
        return this.isDynamic;
    }

    public void setDynamic(boolean dynamic) {
        boolean oldValue = this.isDynamic;
        this.isDynamic = dynamic;
        firePropertyChange(PROPERTY_DYNAMIC, oldValue, dynamic);
    }

    /**
     * Prepares nothing; links are created on demand in getLink and writeString.
     */
    @Override
    public synchronized void connect() throws IOException {
    }

    /**
     * Builds the read link once with the current address and the "Read" property, then returns the
     * same instance until close clears it.
     */
    private TLink getLink() {
        if (this.tlink == null) {
            this.tlink = new TLink(this.address, PROPERTY_READ, new TDataType(1, (short) 36),
                     new TDataType(new NAME64[1]), (short) 1);
        }
        return this.tlink;
    }

    /**
     * Close failures are logged rather than thrown, and the field is cleared either way so the
     * next read builds a new link; unlike the read and write methods, this one is not
     * synchronized.
     */
    @Override
    public void close() throws IOException {

        if (this.tlink != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("[" + this + "] Closing connection...");
            }
            if (this.tlink != null) {
                try {
                    this.tlink.close();

                } catch (Exception e) {
                    logger.error("[" + this + "] Close connection failed: " + e.getMessage());
                } finally {
                    this.tlink = null;
                }
            }
        }
    }

    /**
     * Always true because no persistent connection exists; a failure only shows when a link
     * executes.
     */
    @Override
    public synchronized boolean isConnected() {
        return true;
    }

    /**
     * Returns only the values that were read successfully: a failure for one property is logged
     * and that name is left out, so callers detect failed reads by missing keys.
     */
    @SuppressWarnings("null")
    @Override
    public synchronized Map<String, Object> readProperties(String deviceName, List<AbstractUniqueProperty> properties)
        throws IOException {

        if (logger.isTraceEnabled()) {
            logger.trace("[" + deviceName + "] Reading properties, driver: " + this + " ...");
        }

        int dataSize = properties.size();
        Map<String, Object> map = new HashMap<String, Object>(dataSize);

        // An empty list returns an empty map without creating a link.
        if (dataSize == 0) {
            return map;
        }

        for (AbstractUniqueProperty property : properties) {

            String name = property.getName();

            if (logger.isTraceEnabled()) {
                logger.debug("[" + deviceName + "] Reading property \"" + name + "\" ...");
            }

            try {
                // execute Read Property
                TLink tlink = this.getLink();
                if (tlink == null)
                    throw new NullPointerException("create link error");
                // The property name is the request payload; the reply is read from the output
                // object of the same link.
                tlink.getInputDataObject().dataFill(property.getName());

                // Blocks up to DEFAULT_READ_TIMEOUT; any non-zero code is turned into its text
                // from TErrorList.
                int error = tlink.execute(DEFAULT_READ_TIMEOUT, true);
                // get Result
                if (error != 0) {
                    throw new IOException(TErrorList.getErrorString(error));
                }
                TDataType dout = tlink.getOutputDataObject();
                if (dout == null)
                    throw new NullPointerException("data output is Null");

                NAME64[] value = new NAME64[1];
                if ((error = dout.getData(value)) != 0) {
                    throw new IOException(TErrorList.getErrorString(error));
                }
                NAME64 data = value[0];
                if (data == null)
                    throw new NullPointerException("data is Null");

                // The reply text is handed to the property, which converts it into its own value
                // type.
                Object dataValue = property.valueOf(data.toString());
                if (dataValue == null)
                    throw new NullPointerException("data value is Null");

                String valueString = dataValue.toString();
                // Rejects a value whose text is empty or is literally "null", so such values never
                // reach the map.
                if (valueString.isEmpty() || valueString.equals("null"))
                    throw new IOException("invalid data value");

                if (logger.isTraceEnabled()) {
                    logger.trace("[" + deviceName + ":" + name + "] data value: " + dataValue);
                }
                map.put(name, dataValue);
            } catch (Exception e) {
                logger.warn("[" + deviceName + ":" + property.getName() + "] Read failed, msg = \"" + e.getMessage() +
                         "\"");
            }
        }

        return map;
    }

    /**
     * Unlike reads, a write throws on failure: null or empty text throws IllegalArgumentException,
     * and a non-zero error code throws IOException.
     */
    @Override
    public synchronized void writeString(String arg) throws IOException {

        if (arg == null || arg.isEmpty()) {
            throw new IllegalArgumentException("arg is " + (arg == null ? "null!" : "empty!"));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Writing string <" + arg + "> to '" + this.getLocation() + "'...");
        }

        TLink tlinkWriter = null;
        TDataType din = null;
        try {
            // din is assigned while the constructor arguments are evaluated, so it refers to the
            // link's data object; it is filled after the link exists and before execute sends it.
            tlinkWriter = new TLink(this.address, PROPERTY_WRITE, null, din = new TDataType(1, (short) 36), (short) 2);
            din.putData(new NAME64(arg));
            int error = tlinkWriter.execute();

            if (error != 0) {
                throw new IOException("Write '" + arg + "' failed <" + TErrorList.getErrorString(error) + ">");
            }
        } finally {
            if (tlinkWriter != null) {
                tlinkWriter.close();
            }
        }
    }

    /**
     * A dynamic driver passes without any check. Otherwise a null, empty or blank-padded address
     * throws InvalidObjectException, and so does one not made of exactly three slash-led segments:
     * "/ctx/srv/dev" passes, while "/ctx/srv" and "/a/b/c/d" fail.
     */
    @Override
    public void validate() throws InvalidObjectException, IllegalStateException {

        if (this.isDynamic()) {
            return;
        }

        if (this.address != null) {
            if (!this.address.isEmpty()) {
                String addrTrimmed = this.address.trim();
                if (this.address.equals(addrTrimmed)) {
                    if (!Pattern.compile("[/]([a-zA-Z_0-9-.()]+)[/]([a-zA-Z_0-9-.()]+)[/]([a-zA-Z_0-9-.()]+)").matcher(this.address).matches()) {
                        throw new InvalidObjectException("Driver address \"" + this.address + "\" is invalid.");
                    }
                } else {
                    throw new InvalidObjectException("Driver address name must not start or end with a blank.");
                }
            } else {
                throw new InvalidObjectException("Driver address is undefined.");
            }
        } else {
            throw new InvalidObjectException("Driver address is undefined.");
        }
    }

    /**
     * Can return false after validate succeeds: a dynamic driver without an address passes
     * validate but has no address to use.
     */
    @Override
    public boolean isApplicable() throws InvalidObjectException, IllegalStateException {
        this.validate();
        return this.address != null && !this.address.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        return obj.toString().equals(this.toString());
    }

    @Override
    public int hashCode() {
        return 31 * this.toString().hashCode();
    }

    /**
     * A dynamic driver always shows "<dynamic>", even when an address is set.
     */
    @Override
    public String getLocation() {
        return this.isDynamic() ? DYNAMIC_ADDRESS : this.address == null ? "<unknown>" : this.address;
    }

    /**
     * Holds only the dynamic flag and address, without the superclass text, so equals and hashCode
     * compare just these two.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("isDynamic = " + this.isDynamic);
        sb.append(", address = " + (address == null ? "null" : "\"" + this.address + "\""));
        return sb.toString();
    }

    /**
     * Copies the flag and address onto the clone; the cached link is not reassigned here.
     */
    @Override
    public TineDriver clone() throws CloneNotSupportedException {
        TineDriver driver = (TineDriver) super.clone();
        driver.isDynamic = this.isDynamic;
        driver.address = this.address;
        return driver;
    }
}
