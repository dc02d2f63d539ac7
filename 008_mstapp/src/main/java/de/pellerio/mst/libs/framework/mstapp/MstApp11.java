package de.pellerio.mst.libs.framework.mstapp;

/**
 * Unterklasse von MstFrameMain ohne zusätzliche Funktionalität.
 */
class MstApp11 extends MstFrameMain {

	/**
	 * Adds nothing; it only forwards to the MstFrameMain constructors.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @deprecated 
	 */
	@Deprecated
	public MstApp11() {
	}

	/**
	 * @param mstApp Das Kontextobjekt des MST-Programmes.
	 */
	public MstApp11(MstApp mstApp) {
		super(mstApp);
	}

}
