/*
 * Checks access locks on one server from the command line. It prints the current lock holder,
 * takes a persistent lock, polls the lock information once a second for ten seconds, then removes
 * the lock and exits. The static initializer sets the context and server names, and every query
 * uses them.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;
import de.pellerio.tine.client.TLinkFactory;
import de.pellerio.tine.definitions.TErrorList;
import de.pellerio.tine.queryUtils.TQuery;

public class AccessLockLinkTest implements TLinkCallback {

	private static final int ARRAY_SIZE = 1;
	int[] outputBuffer = new int[ARRAY_SIZE];

	private static String context;
	private static String server;

	static {
		context = "TEST";
		server = "SineServer";
	}

	public static void main(String argv[]) {
		int cc;
		String[] lckinfo = TQuery.getAccessLockInformation(context, server);
		System.out.println("LxSineServer locked by " + lckinfo[0] + " at address " + lckinfo[1] + " (" + lckinfo[2] + ")");
		// A nonzero completion code is only printed as text. Polling and lock removal still run
		// afterwards.
		if ((cc = TQuery.setAccessLock(context, server, TLinkFactory.AccessLockType.LOCK_PERSISTENT, 60)) != 0) {
			System.out.println("setAccessLock: " + TErrorList.getErrorString(cc));
		}
		try {
			for (int i = 0; i < 10; i++) {
				Thread.sleep(1000);
				lckinfo = TQuery.getAccessLockInformation(context, server);
				System.out.println("SineServer locked by " + lckinfo[0] + " at address " + lckinfo[1] + " (" + lckinfo[2] + ")");
			}
		} catch (InterruptedException ex) {
		}

		TLinkFactory.removeAccessLock(context, server);
		System.exit(0);
	}

	@Override
	public void callback(TLink link) {
	}

}
