/*
 * Exercises DoocsIO against the doocs client classes. Each test first sets a property under one
 * address with EqCall.set, then reads it back through DoocsIO, so every read depends on an earlier
 * set to the same address. The read helper builds an EqData from a type code and its text form,
 * and seed stores it and returns the address. The assertions then check which Java value or model
 * type DoocsIO returns for each code. Further tests cover writes, the name lists of DNamesReader,
 * and the exceptions for unknown addresses, unsupported types and values that cannot be written.
 */
package de.pellerio.io.doocsx;

import static org.junit.jupiter.api.Assertions.*;

import de.pellerio.io.UnsupportedTypeException;
import de.pellerio.io.doocsx.model.DFI;
import de.pellerio.io.doocsx.model.DIIII;
import de.pellerio.io.doocsx.model.DSPECTRUM;
import de.pellerio.io.doocsx.model.DSTRING16;
import de.pellerio.io.doocsx.model.DTTII;
import de.pellerio.io.doocsx.model.DUSTR;
import de.pellerio.io.doocsx.model.EDataWrapper;
import de.pellerio.io.doocsx.ns.DNamesReader;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.time_t;

/** Reads, writes and name lists through DoocsIO on the doocs stand-in, seeded here. */
class DoocsIOTest {

	/**
	 * Stores data at the property below DTEST/DEV/LOC and returns that full address, so a later
	 * DoocsIO.read sees the value. The third EqData receives the reply and is not kept.
	 */
	private static String seed(String property, EqData data) {
		String address = "DTEST/DEV/LOC/" + property;
		new EqCall().set(new EqAdr(address), data, new EqData());
		return address;
	}

	/** Seeds a value given as text of the type code and reads it back through DoocsIO. */
	private static Object read(String property, int type, String text) throws IOException {
		EqData data = new EqData();
		data.set_type(type);
		// set_from_string must report 1 for the text to count as accepted for this type. The
		// property name is the failure message, so a bad type code or text fails here instead of
		// at the read.
		assertEquals(1, data.set_from_string(text), property);
		return DoocsIO.read(seed(property, data));
	}

	/**
	 * Wraps the array in a one-element Object array so deepToString also renders primitive arrays.
	 * For int[] {1, 2} this gives "[[1, 2]]", which is why the expected strings below carry double
	 * brackets.
	 */
	private static String text(Object array) {
		return Arrays.deepToString(new Object[] { array });
	}

	@Test
	void readsEveryKindTheWrappersConvert() throws IOException {
		// Scalar codes come back as boxed Java values, so 7 compares with an Integer and 8 needs a
		// short cast to match a Short.
		assertEquals(7, read("INT", 1, "7"));
		assertEquals((short) 8, read("SHORT", 8, "8"));
		assertEquals(1.5f, read("FLOAT", 2, "1.5"));
		assertEquals(2.5, read("DOUBLE", 6, "2.5"));
		assertEquals(true, read("BOOL", 4, "1"));
		assertEquals("hello", read("STRING", 3, "hello"));
		assertEquals("s16", ((DSTRING16) read("STRING16", 5, "s16")).toString());
		assertEquals("some text", read("TEXT", 7, "some text").toString());
		assertEquals("<a>1</a>", read("XML", 20, "<a>1</a>").toString());
		assertEquals("1 2 3 4", ((DIIII) read("IIII", 14, "1 2 3 4")).toString());
		assertEquals("1 2.5 3.5 4.5", read("IFFF", 15, "1 2.5 3.5 4.5").toString());
		DTTII ttii = (DTTII) read("TTII", 18, "1700000000 120 5 6");
		// The four numbers keep their text order through the getters tm1, tm2, i1 and i2.
		assertEquals(List.of(1700000000, 120, 5, 6), List.of(ttii.getTm1(), ttii.getTm2(), ttii.getI1(), ttii.getI2()));
		assertTrue(ttii.toString().contains("2023 1700000000 "), ttii.toString());
		// The text is given as tm, status, data, but toString orders it as status, tm, data. So
		// "60 1 2.5" reads back as status=1,tm=60,data=2.5.
		assertEquals("status=1,tm=60,data=2.5", read("TDS", 12, "60 1 2.5").toString());
		String ustr = ((DUSTR) read("USTR", 16, "3 1.5 2.5 1700000000 some words")).toString();
		assertTrue(ustr.startsWith("3 1.5 2.5 ") && ustr.endsWith("2023 1700000000 some words"), ustr);
		assertTrue(((DUSTR[]) read("A_USTR", 103, "4 0 0 0 w"))[0].toString().startsWith("4 "));
		assertEquals("[[a, b]]", text(read("A_NAME16", 203, "a b")));
		assertEquals("[[c]]", text(read("A_NAME32", 208, "c")));
		assertEquals("[[d, e]]", text(read("A_NAME64", 207, "d e")));
		assertEquals("[[1, 2]]", text(read("A_INT", 105, "1 2")));
		assertEquals("[[1, -2]]", text(read("A_BYTE", 106, "1 -2")));
		assertEquals("[[1, 2]]", text(read("A_SHORT", 113, "1 2")));
		assertEquals("[[1, 2]]", text(read("A_LONG", 114, "1 2")));
		assertEquals("[[1.5, 2.0]]", text(read("A_FLOAT", 100, "1.5 2")));
		assertEquals("[[1.5, 2.0]]", text(read("A_DOUBLE", 110, "1.5 2")));
		assertEquals("[[true, false]]", text(read("A_BOOL", 111, "1 0")));

		// set(1.5f, 2, 0) stores one float/int pair. The read returns a DFI array whose element
		// prints the float first, as "1.5 2".
		EqData fi = new EqData();
		fi.set(1.5f, 2, 0);
		assertEquals("[[1.5 2]]", text((DFI[]) DoocsIO.read(seed("A_FI", fi))));
		// parse takes each element as int then float, so "[5 1.5, 6 2.5]" comes back as elements
		// printing "1.5 5" and "2.5 6". DFI.valueOf in writesAValue shows the same reordering.
		EqData parsedFi = EDataWrapper.DATA_A_FI.encode(EDataWrapper.DATA_A_FI.parse("[5 1.5, 6 2.5]"));
		assertEquals("[[1.5 5, 2.5 6]]", text((DFI[]) DoocsIO.read(seed("A_FI_TEXT", parsedFi))));

		EqData spectrum = new EqData();
		spectrum.set("peak", new time_t(60), 10f, 0.5f, 3, new float[] { 1, 2, 3 }, 3);
		DSPECTRUM s = (DSPECTRUM) DoocsIO.read(seed("SPECTRUM", spectrum));
		// The fields print in the order comment, start, increment, status, time, samples, which is
		// not the argument order of set above.
		assertEquals("peak 10.0 0.5 3 60 [1.0, 2.0, 3.0]", new String(s.comment) + " " + s.s_start + " " + s.s_inc + " "
				+ s.status + " " + s.tm.value + " " + Arrays.toString(s.d_spect_array));
	}

	@Test
	void writesAValue() throws IOException {
		String address = "DTEST/DEV/LOC/WRITE";
		// write returns a value equal to the one written, and the following read of the same
		// address returns it again.
		assertEquals(42, DoocsIO.write(address, 42));
		assertEquals(42, DoocsIO.read(address));

		assertEquals("5 6 7 8", DoocsIO.write(address, DIIII.valueOf("5 6 7 8"), 5000).toString());
		assertEquals("5 6 7 8", DoocsIO.read(address, null, 5000).toString());
		assertEquals("1.5 5", DFI.valueOf("5 1.5").toString());
		// A DUSTR text without trailing words must survive a second parse unchanged, so its
		// toString output is valid input for valueOf.
		String noText = DUSTR.valueOf("3 1.5 2.5 10:00:00 14.Nov.2023 1700000000").toString();
		assertEquals(noText, DUSTR.valueOf(noText).toString());
	}

	@Test
	void browsesNames() throws IOException {
		// Three properties under one facility, with devices out of order and every property on
		// location LOC. The lists below must come back sorted and without duplicates, for example
		// DEV1 before DEV2 although DEV2 was created first.
		for (String p : new String[] { "NAMESF/DEV2/LOC/P", "NAMESF/DEV1/LOC/Q", "NAMESF/DEV1/LOC/P" })
			new EqCall().set(new EqAdr(p), new EqData(), new EqData());

		assertTrue(DNamesReader.getFacilities().contains("NAMESF"));
		// The facility name is passed with surrounding spaces and still matches, while the blank
		// name in failuresAreReported raises NullPointerException.
		assertEquals(List.of("DEV1", "DEV2"), DNamesReader.getDevices(" NAMESF "));
		assertEquals(List.of("LOC"), DNamesReader.getLocations("NAMESF", "DEV1"));
		assertEquals(List.of("P", "Q"), DNamesReader.getProperties("NAMESF", "DEV1", "LOC"));
	}

	@Test
	void failuresAreReported() {
		IOException missing = assertThrows(IOException.class, () -> DoocsIO.read("DTEST/DEV/LOC/NONE"));
		// The message begins with the client's code and result, both 1 for an address that was
		// never set.
		assertTrue(missing.getMessage().startsWith("code = 1, res = 1"), missing.getMessage());

		EqData gspectrum = new EqData();
		// Type code 24 is stored with no value. DoocsIO refuses it with UnsupportedTypeException
		// instead of returning a value.
		gspectrum.set_type(24);
		String unsupported = seed("GSPECTRUM", gspectrum);
		assertThrows(UnsupportedTypeException.class, () -> DoocsIO.read(unsupported));

		assertThrows(IllegalArgumentException.class, () -> DoocsIO.write("DTEST/DEV/LOC/W2", null));
		assertThrows(IllegalArgumentException.class, () -> DoocsIO.write("DTEST/DEV/LOC/W2", new int[] { 1 }));
		assertThrows(NullPointerException.class, () -> DNamesReader.getDevices("  "));
	}
}
