/*
 * Checks an OpMode for a named button and exposes an OpModeListe; the deprecated no-argument check
 * may throw AccessControlException.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import java.security.AccessControlException;

public interface ISetOpModeProtection {

	public void check(OpMode opMode, String buttonName);

	@Deprecated
	public void check() throws AccessControlException;

	public OpModeListe getGeschuetzteOpModeList();
}
