package de.pellerio.mst.libs.info.appadmin;

/**
 * Message listeners only an directly connected to {@link _Msg}
 * in order to use the power of composition, but not to expose the
 * implementation (no wrapping in a concrete class) and to separate the _Msg
 * implementation from its abstraction.
 */
interface _IInternalMsgListener extends _IMsgListener<_Msg> {
}
