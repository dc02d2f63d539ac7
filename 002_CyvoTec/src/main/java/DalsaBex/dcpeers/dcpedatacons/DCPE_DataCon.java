package DalsaBex.dcpeers.dcpedatacons;

import DalsaBex.dcpeers.DCPeerElement;

/**
 *
 * Data connection peer element, used to update the parent peer.
 *
 */
public interface DCPE_DataCon extends DCPeerElement {

    /**
     * Should get from outside both parts, the RPC-path part and the URL part.
     *
     * @param fullDoocsAddress RPC-path and the URL, or the RPC-path part only
     */
    public void setFullDoocsAddress(String fullDoocsAddress);

    /**
     * Returns the address as last passed to setFullDoocsAddress. That may be the RPC-path part
     * only rather than both parts. In ADCPE_DataCon_DataHolder_Number it is stored apart from the
     * "adr" parameter and plays no part in equals or hashCode.
     */
    public String getFullDoocsAddress();

    /**
     * This method shall set whether the DCPE_DataCon instance does anything in forwarding information to parent peers,
     * start threads, etc. while true.<br>
     * It is also the right time to bound to the signal from the (DOOCS) server. <br>
     * <br>
     * This allows to properly switch the mode in a fail-safe manner.
     *
     * @param b if true, run mode is entered
     */
    public void setRunMode(boolean b);

    /**
     * @return if this {@link DCPE_DataCon} is currently in run mode, which means it enabled to do something with the
     *         forwarding updates to the parent, initialize threads, etc.
     */
    public boolean isRunMode();

    /**
     * Do not confuse dead time of the DOOCS server with the run mode
     *
     * @return if this {@link DCPE_DataCon} is currently in a state of reestablishing a DOOCS connection
     */
    public boolean isDeadTime();

    /**
     * @return An error message, if the {@link DCPE_DataCon} instance has any (e.g. {@link #setRunMode(boolean)} did
     *         not get a valid signal from the server), else an empty {@link String}.
     */
    public String getErrorMessage();

    /**
     * By setting {@link #setRunMode(boolean)} to false and true this can be done, and it can also be done if run mode
     * is false. After this has been executed, {@link #isRunMode()} shall return <u><b>true</b></u>, if the DCPeCI
     * manages to bind to the signal of the new server.
     *
     */
    public void reconnect();

    /**
     * Time between Updates, in seconds.
     *
     * @param timeInSec time in seconds, > 0
     */
    public void setUpdateTime(float timeInSec);

    /**
     * Time between Updates, in seconds.
     *
     * @return the time in seconds
     */
    public float getUpdateTime();

    /*
     * Documentation of optional methods
     */
    /**
     * Passes in user set user name (could be null) to the data connection. If used is logically up to the implementing
     * DCPE.<br>
     * Allows defaults, so that not implementations not use this are not forced to.<br>
     * <br>
     * <b>Defaults: does nothing</b>
     *
     * @param user -
     */
    default void setUser(String user) {
    }

    /**
     * Regardless of the run mode state, enforce a read access.
     * <p>
     * <b>Defaults: does nothing</b>
     */
    default void readOnce() {
    }

}
