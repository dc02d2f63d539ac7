package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.util.List;

interface __IAutoAppend {
	interface IAAServer<L> {
		boolean supportsAutoAppend();

		/**
		 * @param client Ziel, an das dieser Server eventuell Nachrichten anhängt
		 * @return {@code true}, falls das anhängen von Ereignissen unterstützt wird
		 * (abhängig vom endgültigen {@link ALogSource}).
		 */
		boolean register(IAAClient<L> client);

		/**
		 * @param convenience Ziel, an das dieser Server eventuell Nachrichten anhängt;
		 * in diesem Fall ist dieser Parameter unwichtig
		 * @return {@code true}, falls das anhängen von Ereignissen unterstützt wird
		 * (abhängig vom endgültigen {@link ALogSource}).
		 */
		boolean deregister(Object convenience);
	}

	interface IAAClient<L> {
		void onNewEntry(L entry);
		void onNewEntries(List<L> entries);
	}
}
