/*
 * Drives TineIO and TinePropertyIO against addresses seeded in StubStore. It covers a static read
 * and the name listings, a write with the value first, a round trip through every TDataWrapper, a
 * subscription, and the failures. The context TLIST is seeded only by the listing test, so each
 * list below it holds a single name.
 */
package de.pellerio.io.tinex;

import static org.junit.jupiter.api.Assertions.*;

import de.pellerio.io.tinex.wrapper.AbstractTDataWrapper;
import de.pellerio.io.tinex.wrapper.TDataWrapper;
import de.pellerio.tine.stub.StubStore;
import de.pellerio.tine.types.IMAGE;
import de.pellerio.tine.types.NAME64;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Reads, writes and subscriptions through TineIO on the tine stand-in, seeded here. */
class TineIOTest {
	/**
	 * Access mode flags for setAccessMode, of which the tests use WRITE.
	 */
	private static final int READ = 1, WRITE = 2;

	@Test
	void readsASeededValueAndListsNames() throws IOException {
		// Seeding one address is enough for its context, server, device and property to be listed.
		StubStore.put("/TLIST/SRV/DEV/VALUE", new int[] { 7, 8 });

		assertArrayEquals(new int[] { 7, 8 }, (int[]) TineIO.read("/TLIST/SRV/DEV/VALUE"));
		assertTrue(List.of(TineIO.getContexts()).contains("TLIST"));
		assertArrayEquals(new String[] { "SRV" }, TineIO.getServers("TLIST"));
		assertArrayEquals(new String[] { "DEV" }, TineIO.getDevices("TLIST", "SRV"));
		assertArrayEquals(new String[] { "VALUE" }, TineIO.getProperties("TLIST", "SRV", "DEV"));
	}

	@Test
	void writesThroughTineIOWithValueFirst() throws IOException {
		String address = "/TIO/SRV/DEV/SETPOINT";
		// The property from TineIO.get is given integer input and output and write mode.
		// TineIO.write(value, address) then returns 42, and a fresh reader reads 42 back.
		TinePropertyIO property = TineIO.get(address);
		property.setInputDataType(TDataWrapper.INTEGER);
		property.setOutputDataType(TDataWrapper.INTEGER);
		property.setAccessMode(WRITE);

		assertEquals(42, TineIO.write(42, address));
		assertEquals(42, new TinePropertyIO(address, TDataWrapper.INTEGER).read());
	}

	@Test
	void everyWrapperConvertsItsTypeBothWays() throws IOException {
		IMAGE image = new IMAGE(3);
		image.getImageFrameBuffer()[1] = 5;
		// A FLTINT value is taken as the first element of the array that StubStore parses from
		// "fltint:1.5:3".
		Object fltint = ((Object[]) StubStore.parse("fltint:1.5:3"))[0];
		Object[][] cases = {
				{ TDataWrapper.SHORT, (short) 3 }, { TDataWrapper.INTEGER, 4 }, { TDataWrapper.LONG, 5L },
				{ TDataWrapper.FLOAT, 1.5f }, { TDataWrapper.DOUBLE, 2.5 },
				{ TDataWrapper.NAME16, "n16" }, { TDataWrapper.NAME32, "n32" }, { TDataWrapper.NAME64, "n64" },
				{ TDataWrapper.ARRAY_BYTE, new byte[] { 1, 2 } }, { TDataWrapper.ARRAY_SHORT, new short[] { 1, 2 } },
				{ TDataWrapper.ARRAY_INTEGER, new int[] { 1, 2 } }, { TDataWrapper.ARRAY_LONG, new long[] { 1, 2 } },
				{ TDataWrapper.ARRAY_FLOAT, new float[] { 1, 2 } }, { TDataWrapper.ARRAY_DOUBLE, new double[] { 1, 2 } },
				{ TDataWrapper.ARRAY_NAME16, List.of("a", "b") }, { TDataWrapper.ARRAY_NAME32, List.of("c") },
				{ TDataWrapper.ARRAY_NAME64, List.of("d", "e") }, { TDataWrapper.ARRAY_NAME64I, new TreeMap<Integer, String>(Map.of(1, "one", 2, "two")) },
				{ TDataWrapper.FLTINT, fltint }, { TDataWrapper.IMAGE, image } };

		for (Object[] c : cases) {
			AbstractTDataWrapper wrapper = (AbstractTDataWrapper) c[0];
			// The address is built from the wrapper's format and size. The writer uses the wrapper
			// for both directions and is closed before a new reader reads the value back.
			String address = "/TIO/WRAP/DEV/F" + wrapper.getFormat() + "_" + wrapper.getSize();
			TinePropertyIO writer = new TinePropertyIO(address, wrapper, wrapper);
			writer.setAccessMode(WRITE);
			writer.write(c[1]);
			writer.close();

			Object read = new TinePropertyIO(address, wrapper).read();
			// IMAGE is compared by its frame buffer. The other values compare through
			// Arrays.deepToString, which prints arrays, lists and maps by content, so the int
			// array becomes [[1, 2]].
			if (wrapper == TDataWrapper.IMAGE)
				assertArrayEquals(image.getImageFrameBuffer(), ((IMAGE) read).getImageFrameBuffer());
			else
				assertEquals(Arrays.deepToString(new Object[] { c[1] }), Arrays.deepToString(new Object[] { read }), address);
		}
	}

	@Test
	void subscriptionDeliversUpdates() throws Exception {
		String address = "/TIO/SRV/DEV/COUNTER";
		StubStore.put(address, new NAME64[] { new NAME64("first") });
		BlockingQueue<Object> values = new LinkedBlockingQueue<Object>();
		TinePropertyIO property = new TinePropertyIO(address, TDataWrapper.NAME64);
		// Only events named "value" are queued, and each carries its new value.
		property.subscribe((PropertyChangeEvent e) -> {
			if ("value".equals(e.getPropertyName()))
				values.add(e.getNewValue());
		}, 10);

		assertEquals("first", values.poll(5, TimeUnit.SECONDS));
		StubStore.put(address, new NAME64[] { new NAME64("second") });
		Object value;
		// Updates can repeat the old value before the new one arrives, so "first" is skipped. A 5
		// s timeout yields null and ends the loop.
		do {
			value = values.poll(5, TimeUnit.SECONDS);
		} while ("first".equals(value));
		assertEquals("second", value);
		property.close();
	}

	@Test
	void failuresBecomeIOExceptions() {
		// The message names the operation and the address and ends with the reason.
		IOException missing = assertThrows(IOException.class, () -> TineIO.read("/TIO/SRV/DEV/NONE"));
		assertTrue(missing.getMessage().startsWith("Read \"/TIO/SRV/DEV/NONE\" failed: "), missing.getMessage());
		assertTrue(missing.getMessage().endsWith("address not found"), missing.getMessage());

		StubStore.put("/TIO/SRV/DEV/NAME", new NAME64[] { new NAME64("text") });
		// Reading a name64 entry through the INTEGER wrapper fails with a data type mismatch.
		IOException type = assertThrows(IOException.class,
				() -> new TinePropertyIO("/TIO/SRV/DEV/NAME", TDataWrapper.INTEGER).read());
		assertTrue(type.getMessage().endsWith("data type mismatch"), type.getMessage());

		// A null value and an address with five parts both throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> TineIO.write(null, "/TIO/SRV/DEV/NAME"));
		assertThrows(IllegalArgumentException.class, () -> TineIO.get("/TIO/SRV/DEV/PROP/EXTRA"));
	}
}
