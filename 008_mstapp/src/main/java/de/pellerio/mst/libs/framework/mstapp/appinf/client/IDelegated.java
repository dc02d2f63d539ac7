package de.pellerio.mst.libs.framework.mstapp.appinf.client;

/**
 * 
 * This interface corresponds to a delegation object. This object
 * delegates the calls to other objects.<br> 
 * A delegation object has a target to delegate to. When this
 * target can't be initialized or when delegation is otherwise
 * not working the {@link #isInformationAvailable()} call returns
 * <code>false</code>.
 *
 */
public interface IDelegated {

	/**
	 * Returns <code>true</code> when the related
	 * delegation is operative
	 * @return <code>true</code> when the related
	 * delegation is operative
	 */
	boolean isInformationAvailable();

	/**
	 * Returns reason of failure when {@link #isInformationAvailable()}
	 * returns <code>false</code>
	 * @return reason of failure or <code>null</code> when information is available
	 */
	Exception getFailureReason();
}
