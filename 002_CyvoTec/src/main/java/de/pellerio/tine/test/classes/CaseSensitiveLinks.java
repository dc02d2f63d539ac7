/*
 * Attaches two links whose addresses differ only in the letter case of one device name, each with
 * its own labelled callback. The printed link status and error then show how each spelling
 * resolves. main returns right after attaching both links and does no waiting of its own.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;

public class CaseSensitiveLinks {
	static String tgt1 = "/PETRA_TEST/PiPrivCond_piFieldPetraNoT/sfgGewarnt/displayState";
	static String tgt2 = "/PETRA_TEST/PiPrivCond_piFieldPetraNoT/SFGGewarnt/displayState";

	public static void main(String[] args) {
		TLink link1 = new TLink(tgt1);
		link1.attach((short) 3, new PrintCallback("link1"), 1000);

		TLink link2 = new TLink(tgt2);
		link2.attach((short) 3, new PrintCallback("link2"), 1000);
	}

	/**
	 * Prints its label together with the link address, link status and last error on each
	 * callback.
	 */
	private static class PrintCallback implements TLinkCallback {
		private final String linkName;

		public PrintCallback(String linkName) {
			this.linkName = linkName;
		}

		@Override
		public void callback(TLink link) {
			System.out.println(linkName + " callback for " + link.getFullDeviceNameAndProperty() + " with link status " + link.getLinkStatus() + " (" + link.getLastError() + ")");
		}
	}
}
