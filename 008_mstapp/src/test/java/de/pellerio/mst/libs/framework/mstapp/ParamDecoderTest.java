/*
 * Checks that a ParamDecoder built with null as its last argument still keeps the given
 * application name.
 */
package de.pellerio.mst.libs.framework.mstapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;

import org.junit.jupiter.api.Test;

class ParamDecoderTest {

	@Test
	void theUserParametersAreOptional() {
		final ParamDecoder decoder = new ParamDecoder("de.pellerio.mst.libs.framework.mstapp.MstApp11", "App",
				Maschine.getDefaultMaschine().getLangenNamen(), null);

		assertEquals("App", decoder.appName);
		// Index 0 of the user parameters gives null rather than an exception.
		assertNull(decoder.userParameter(0));
	}
}
