package de.pellerio.mst.libs.framework.mstapp.util.xml;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * translates Strings containing reserved xml-control-characters into codings which can be represented in xml 
 * 
 */
public class XMLCoder {

	public static final class Entry {
		public final String reservedChar;
		public final String encodedChar;

		public Entry(String reservedChar, String encodedChar) {
			this.reservedChar = reservedChar;
			this.encodedChar = encodedChar;
		}
	}

	/**
	 * "&" must be replaced first. Otherwise the "&" introduced by the other entities would be
	 * encoded again, e.g. "<" to "&lt;" to "&amp;lt;".
	 */
	public static final Entry[] entries = new Entry[] {
      // first:
			new Entry("&", "&amp;"),
			// then (all other):
			new Entry("\"", "&quot;"),
			new Entry(">", "&gt;"),
			new Entry("<", "&lt;")
			
	};

	/**
	 * A null argument throws NullPointerException at the first replace.
	 */
	public static final String encode(String stringMitReservedChars) {
		String retVal = stringMitReservedChars;
		for (int i = 0; (i < entries.length); i++) {
			Entry co = entries[i];
			String tmp = retVal.replace(co.reservedChar, co.encodedChar);
			retVal = tmp;
		}
		return retVal;
	}

	public static final String decode(String stringMitKodiertenReservedChars) {
		String retVal = stringMitKodiertenReservedChars;
		// inverse order!
		for (int i = entries.length - 1; (0 <= i ); i--) {
			Entry co = entries[i];
			String tmp = retVal.replace(co.encodedChar, co.reservedChar);
			retVal = tmp;
		}
		return retVal;
	}

    /**
     * returns an xml-coded java-bean as string, just including the object itself
     * @see java.beans.XMLEncoder
     * @param javaBean the bean to be represented in xml
     * 
     * @see #stringToBean(String) 
     */
    public static String beanToString(Object javaBean) {
        // just 'streaming' into a byteArrayOutStream:
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(baos);
        encoder.writeObject(javaBean);
        encoder.close();
        // XMLEncoder writes UTF-8 by default, so the bytes are decoded with the same charset.
        return new String(baos.toByteArray(), StandardCharsets.UTF_8);
    }
    
    /**
     * The wrapper tags written by XMLEncoder; strip removes them and decorate adds them back.
     */
    static final String XMLDECODER_END_TAG;
    static final String XMLDECODER_BEG_TAG;

	static {
        // see tags used by xmlDecoder:
        XMLDECODER_BEG_TAG = "<java class=\"" + XMLDecoder.class.getName() + "\">";
        XMLDECODER_END_TAG = "</java>";
	}
    /**
     * performs a 'reverse engineering' : create an object from it's string representation
     * 
     * @param javaBeanEncodedString the string containing the java-bean encoded in xml
     * @throws Exception if the string cannot be decoded
     * 
     * @see #beanToString(Object)
     */
    public static Object stringToBean(String javaBeanEncodedString) throws Exception {
    	
    	String xmlcode = decorate(javaBeanEncodedString);

        byte[] bytes = xmlcode.getBytes(StandardCharsets.UTF_8);
        ByteArrayInputStream baos = new ByteArrayInputStream(bytes);

        XMLDecoder decoder = new XMLDecoder(baos);
    	// Only the first object in the stream is read.
    	Object readObject = decoder.readObject();
        decoder.close();
        return readObject;
    }

    /**
     * Produces the compact form that stringToBean accepts again, since decorate restores the
     * wrapper.
     */
    public static String beanToStringStripped(Object javaBean) {
    	String s = beanToString(javaBean);
    	s = strip(s);
    	return s;
    }
    /**
     * tries to strip from overhead: means:
     * <dl>
     * <dt>newlines</dt>      <dd>and somehow multiple whitespace</dd>
     * <dt>xml-prolog</dt>       <dd><tt> {@code <?xml version="1.0" encoding="UTF-8"?>  }</tt></dd>
     * <dt>xmldecoder-begin-tag</dt><dd><tt> <code>{@code <java ... xmlDecoder } </code> </tt> </dd>
     * <dt>xmldecoder-end-tag</dt>    <dd><tt> <code>{@code </java>} </code></tt> </dd>
     * </dl></p>
     * 
     * @param javaBeanEncodedString
     * @return the stripped xml code
     */
    private static String strip(String javaBeanEncodedString) {
    	
    	String xmlcode = javaBeanEncodedString;

// **** part1 remove newline-
    	final String NEWLINE = "\n";
    	
    	// newlines inside string and char values are kept as character references
    	Matcher m = Pattern.compile("<(string|char)>[^<]*</\\1>").matcher(xmlcode);
    	StringBuffer sb = new StringBuffer();
    	// For example, <string>a\nb</string> becomes <string>a&#10;b</string>. Only values without
    	// nested tags match [^<]*.
    	while (m.find()) {
    		m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replace(NEWLINE, "&#10;")));
    	}
    	m.appendTail(sb);
    	// Once values are protected, every remaining raw newline is formatting and is dropped.
    	String tmp = sb.toString().replace(NEWLINE, "");
    	xmlcode = tmp;
    	
    	// Dropping newlines leaves the indentation spaces between tags; runs of one to three
    	// spaces are collapsed.
    	final String oldS1 = "> <";
    	final String oldS2 = ">  <";
    	final String oldS3 = ">   <";
    	final String oldS4 = ">   <";
    	final String oldS5 = ">   <";
    	final String newS = "><";
    	
    	tmp = xmlcode.replace(oldS1, newS);
    	tmp = tmp.replace(oldS2, newS);
    	tmp = tmp.replace(oldS3, newS);
    	tmp = tmp.replace(oldS4, newS);
    	tmp = tmp.replace(oldS5, newS);
    	xmlcode = tmp;
    	
    	
    // **** part 2:  remove document-prolog
    	final String XMLDECL_START = "<?xml";
    	final String XMLDECL_END = "?>";

    	int start = 0;
    	int ende  = 0;

    	// The prolog is removed only when the text starts with it. Everything up to the first "?>"
    	// is dropped.
    	if (xmlcode.startsWith(XMLDECL_START)) {
    		start = xmlcode.indexOf(XMLDECL_END) + XMLDECL_END.length();
    		tmp = xmlcode.substring(start);
    		xmlcode = tmp;
    	}
    	
    	/*
     * tags used by xmlDecoder:
     <java class="java.beans.XMLDecoder">
    </java>    
     */    	
    	final String XMLDECODER_START = XMLDecoder.class.getName()+"\">";
					
    	start = xmlcode.indexOf(XMLDECODER_START) + XMLDECODER_START.length();
    	if (start > -1) {
    		// Only the text between the java open tag and the last closing java tag is kept.
    		ende = xmlcode.lastIndexOf(XMLDECODER_END_TAG);
    		tmp = xmlcode.substring(start,ende);
    		xmlcode = tmp;
    	}
    	
    	tmp = xmlcode.trim();
    	xmlcode = tmp;
    	
    	return xmlcode;
    }
	
    private static String decorate(String javaBeanEncodedString) {
    	// Input that already contains the closing java tag is passed on unchanged. Anything else,
    	// such as stripped output, is wrapped so XMLDecoder finds its root element.
    	if (javaBeanEncodedString.contains(XMLDECODER_END_TAG)) return javaBeanEncodedString;
		return XMLDECODER_BEG_TAG + javaBeanEncodedString + XMLDECODER_END_TAG;
	}
}
