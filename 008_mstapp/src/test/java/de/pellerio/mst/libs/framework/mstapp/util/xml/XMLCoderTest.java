package de.pellerio.mst.libs.framework.mstapp.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The stripped XML form that preferences such as PrefPosition store, and its way back. */
class XMLCoderTest {

	@Test
	void aLineBreakInAStringValueSurvivesTheStrippedForm() throws Exception {
		Map<String, String> map = new HashMap<>();
		map.put("text", "a\nb");

		assertEquals(map, XMLCoder.stringToBean(XMLCoder.beanToStringStripped(map)));
	}
}
