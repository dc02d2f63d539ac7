/*
 * Records which observer callbacks were called and keeps the last tree passed to
 * onNewIniAvailable; onPrepareForExport returns that stored tree unchanged, and
 * getDefaultIniBaumRoot returns the field set from outside.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

/**
 * Observer intern im Mgr.
 */
class IniFileObserverBuffer implements IIniFileObserver, Cloneable {

	public Object defaultIniBaumRoot = null;
	public Object iniBaumRoot = null;
	public boolean getDefaultIniBaumRoot_WasCalled = false;
	public boolean onPrepareForExport_WasCalled = false;
	public boolean onNewIniAvailable_WasCalled = false;

	public Object getDefaultIniBaumRoot() {
		getDefaultIniBaumRoot_WasCalled = true;
		return defaultIniBaumRoot;
	}

	public Object onPrepareForExport() {
		onPrepareForExport_WasCalled = true;
		return iniBaumRoot;
	}

	public void onNewIniAvailable(Object iniBaumRoot) {
		onNewIniAvailable_WasCalled = true;
		this.iniBaumRoot = iniBaumRoot;
	}

	public boolean equals(final Object obj) {
		if ( ! (obj instanceof IniFileObserverBuffer) ) {
			return false;
		}
		IniFileObserverBuffer rhs = (IniFileObserverBuffer) obj;
		// Compares both trees by reference, so equal-content but distinct trees are unequal;
		// hashCode stays consistent with this.
		return ((this.defaultIniBaumRoot == rhs.defaultIniBaumRoot) && (this.iniBaumRoot == rhs.iniBaumRoot));
	}

	public int hashCode() {
		int h1 = (iniBaumRoot == null) ? 13 : iniBaumRoot.hashCode();
		int h2 = (defaultIniBaumRoot == null) ? 129 : defaultIniBaumRoot.hashCode();
		return h1 + h2;
	}

	public IniFileObserverBuffer copy() {
		try {
			// Shallow copy sharing the same tree references; since the class implements Cloneable,
			// the null branch is not reached.
			return (IniFileObserverBuffer) super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
}
