/*
 * Runs the main method of each machine-state enum with System.out redirected. The output must have
 * one line per constant, in declaration order, each starting with that constant's name.
 */
package de.pellerio.mst.libs.framework.mstapp.util.machinestates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The mains print one line "NAME: number, German, English" per state. */
class MachineStatesMainTest {

	@Test
	void eachMainPrintsOneLinePerState() throws Exception {
		for (Class<?> type : new Class<?>[] { EMachineStatesD2.class, EMachineStatesL2.class, EMachineStatesP3.class,
				EBeamFor.class }) {
			String[] lines = captureMain(type).split("\\R");
			Object[] states = type.getEnumConstants();
			assertEquals(states.length, lines.length, type.getSimpleName());
			for (int i = 0; i < states.length; i++) {
				// The pattern is the name, a colon, a number that may be negative, a German text
				// without commas, and then any English text.
				assertTrue(lines[i].matches(states[i] + ": -?\\d+, [^,]+, .+"), lines[i]);
			}
		}
	}

	/**
	 * Calls the static main through reflection with an empty argument array and returns what it
	 * printed, decoded as UTF-8. System.out is restored in finally even when main throws.
	 */
	static String captureMain(Class<?> type) throws Exception {
		Method main = type.getMethod("main", String[].class);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			// The cast to Object passes the array as the single argument instead of spreading it
			// as varargs.
			main.invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(old);
		}
		return out.toString(StandardCharsets.UTF_8);
	}
}
