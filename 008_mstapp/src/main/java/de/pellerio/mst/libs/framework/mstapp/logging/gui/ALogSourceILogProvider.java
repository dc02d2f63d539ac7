/*
 * Serves LogMsg rows with the MsgModel_MstLog model by delegating reloads, single messages, the
 * message list, the size and the description to a wrapped ILogProvider. Subclasses add the
 * remaining behaviour, such as chunking or writing.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.ILogProvider;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;

import java.io.IOException;
import java.util.List;

/**
 * Wrapper
 */
abstract class ALogSourceILogProvider extends ALogSource<LogMsg, MsgModel_MstLog> {

    private final ILogProvider logProvider;

    ALogSourceILogProvider(final ILogProvider logProvider,
                                   final __IAutoAppend.IAAServer<LogMsg> autoAppendServer,
                                   final MsgModel_MstLog logMsgModel) {
        super(logMsgModel, autoAppendServer);
        this.logProvider = logProvider;
    }

    ILogProvider getLogProvider() {
        return this.logProvider;
    }

    @Override
    public void reloadAllData() throws IOException {
        getLogProvider().reloadAllData();
    }

    @Override
    public LogMsg getMessage(final int index) {
        return getLogProvider().getMessage(index);
    }

    @Override
    public __IRList<LogMsg> getMessages() {
        // Each call wraps the provider's current list in a new adapter.
        return new __ListAdapt<LogMsg>(getLPMessages());
    }

    private List<LogMsg> getLPMessages() {
        return getLogProvider().getMessages();
    }

    @Override
    public int getSize() {
        // The size is taken from the provider directly rather than from the adapted list.
        return getLogProvider().getSize();
    }

    @Override
    public String toString() {
        return "ALogSourceILogProvider (" + getLogProvider().toString() + ") " + System.identityHashCode(this);
    }

    @Override
    public String getBezeichnung() {
        // The provider's toString serves as the source part of the description.
        return getBezeichnung(getLogProvider().toString());
    }

}
