/*
 * Converts between DOOCS EqData values and Java objects, one enum constant per EqData type code.
 * decode turns a DataUnion into a Java value, encode builds an EqData from one, and parse, where a
 * constant overrides it, reads a value from text. Two lookup tables are filled at class
 * initialisation. fromEqData dispatches on the union's data_sel code, and toEqData dispatches on
 * the value's exact runtime class. Every code and every class must be unique, or class
 * initialisation fails. The numeric and boolean array constants share one text scheme: brackets
 * are dropped, commas become spaces, and tokens are parsed one by one.
 */
package de.pellerio.io.doocsx.model;

import de.pellerio.io.UnsupportedTypeException;

import java.util.HashMap;
import java.util.Map;

import javax.lang.model.type.NullType;

import ttf.doocs.clnt.DataUnion;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.EqDataBlock;
import ttf.doocs.clnt.dA_BYTE;
import ttf.doocs.clnt.dFI;
import ttf.doocs.clnt.dNAME16;
import ttf.doocs.clnt.dNAME32;
import ttf.doocs.clnt.dNAME64;
import ttf.doocs.clnt.dTDS;
import ttf.doocs.clnt.dUSTR;

/**
 * Enumeration of EqData compatible types.
 * 
 * {@link DATA_NULL 0} - This is a null type for EqData (no type)
 * {@link DATA_A_BYTE 106} - DARR8;
 * {@link DATA_A_FI 204} - DAFI;
 * {@link DATA_INT 1} - Integer;
 * {@link DATA_A_LONG 114} - DARR64;
 * {@link DATA_A_INT 105} - DARR32;
 * {@link DATA_SHORT 8} - Short;
 * {@link DATA_A_SHORT 113} - DARR16;
 * {@link DATA_BOOL 4} - Boolean;
 * {@link DATA_A_BOOL 111} - DARRL;
 * {@link DATA_FLOAT 2} - Float;
 * {@link DATA_A_FLOAT 100} - DARRF;
 * {@link DATA_DOUBLE 6} - Double;
 * {@link DATA_A_DOUBLE 110} - DARRD;
 * {@link DATA_STRING16 5} - String16;
 * {@link DATA_STRING 3} - String;
 * {@link DATA_TEXT 7} - DText;
 * {@link DATA_A_USTR 103} - DAUstr;
 * {@link DATA_XML 20} - XMLTYPE;
 * {@link DATA_IFFF 15} - Quadruples;
 * {@link DATA_TTII 18} - Tuples;
 */
public enum EDataWrapper {

	/**
	 * Code 0 stands for no value: decode ignores its input and gives null, encode ignores its
	 * value and gives a fresh EqData, and parse gives null for any text.
	 */
	DATA_NULL(NullType.class, 0) {
		@Override
		public NullType decode(DataUnion data_u) {
			return null;
		}

		@Override
		public EqData encode(Object value) {
			return new EqData();
		}
		
		@Override
		public String parse(String arrayStr) {
			return null;
		}
		
	},

	DATA_A_BYTE(byte[].class, 106) {
		@Override
		public byte[] decode(DataUnion data_u) {
			dA_BYTE byte_struct = data_u.d_byte_struct;
			// A missing byte struct yields null rather than an empty array.
			return byte_struct == null ? null : byte_struct.d_byte_array;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				byte[] doubleArray = (byte[]) value;
				// The array is first sized with the constant's own type code, then the indexed set
				// calls store each element at position i; the other array encoders follow the same
				// pattern.
				data.allocate_array(106, doubleArray.length, 0);
				for (int i = 0; i < doubleArray.length; i++) {
					data.set(doubleArray[i], i);
				}
			}
			return data;
		}
		
		@Override
		public byte[] parse(String arrayStr) {
			// Unlike the other array types, the text is not split into numbers: its characters are
			// encoded with the platform default charset, so "abc" gives three bytes.
			return (arrayStr == null) ? null : arrayStr.getBytes();
		}		
	},

	DATA_A_FI(DFI[].class, 204) {
		@Override
		public DFI[] decode(DataUnion data_u) {
			// Only a null union is checked here. Each null element of the wrapped array stays null
			// in the result, so the result keeps the source length.
			if (data_u == null) {
				return null;
			}
			dFI[] fi_array = data_u.d_fi_array;
			int length = fi_array.length;
			DFI[] data = new DFI[length];
			for (int i = 0; i < length; i++) {
				dFI element = fi_array[i];
				if (element != null) {
					data[i] = new DFI(element);
				}
			}
			return data;
		}

		@Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				DFI[] doubleArray = (DFI[]) value;
				data.allocate_array(204, doubleArray.length, 0);
				// Each element contributes its f_data and i_data as one pair stored at index i.
				for (int i = 0; i < doubleArray.length; i++)
					data.set(doubleArray[i].f_data, doubleArray[i].i_data, i);
			}
			return data;
		}
		
		@Override
		public DFI[] parse(String arrayStr) {
			if (arrayStr == null) {
				return null;
			} else {
				// Brackets are dropped and the pairs are separated by commas, each read as
				// DFI.valueOf reads it: "[5 1.5, 6 2.5]" gives i_data 5, f_data 1.5 and i_data 6,
				// f_data 2.5.
				String[] pairs = arrayStr.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
				DFI[] fiArray = new DFI[pairs.length];
				for (int i = 0; i < pairs.length; i++) {
					fiArray[i] = DFI.valueOf(pairs[i]);
				}
				return fiArray;
			}
		}	
	},

	DATA_INT(Integer.class, 1) {
		@Override
		public Integer decode(DataUnion data_u) {
			return data_u.d_int;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				data.set(((Integer) value).intValue());
			}

			return data;
		}

		@Override
		public Integer parse(String intStr) {
			// Only null is turned into null; Integer.valueOf throws NumberFormatException on text
			// such as "1.5" or " 7" with a leading space.
			return (intStr == null) ? null : Integer.valueOf(intStr);
		}
	},

	DATA_A_LONG(long[].class, 114) {
		@Override
		public long[] decode(DataUnion data_u) {
			return data_u.d_long_array;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				long[] longArray = (long[]) value;
				data.allocate_array(114, longArray.length, 0);
				for (int i = 0; i < longArray.length; i++) {
					data.set(longArray[i], i);
				}
			}
			return data;
		}

        @Override
		public long[] parse(String arrayStr) {
			if (arrayStr == null) {
				return null;
			} else {
				// Brackets are dropped, commas become spaces, and the trimmed text is split on runs
				// of whitespace. "[1,2,3]" gives {1, 2, 3}, and "1, 2" gives {1, 2}. Any token
				// that does not parse is left as 0 rather than failing the whole
				// call.
				String[] indexes = arrayStr.replaceAll("\\[", "")
						.replaceAll(",", " ").replaceAll("\\]", "").trim().split("\\s+");
				long[] longArray = new long[indexes.length];
				for (int i = 0; i < indexes.length; i++) {
					try {
						longArray[i] = Long.parseLong(indexes[i].trim());
					} catch(NumberFormatException e) {}
				}
				return longArray;
			}
		}
	},

	DATA_A_INT(int[].class, 105) {
		@Override
		public int[] decode(DataUnion data_u) {
			return data_u.d_int_array;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				int[] intArray = (int[]) value;
				data.allocate_array(105, intArray.length, 0);
				for (int i = 0; i < intArray.length; i++) {
					data.set(intArray[i], i);
				}
			}
			return data;
		}

        @Override
		public int[] parse(String arrayStr) {
			if (arrayStr == null) {
				return null;
			} else {
				// Same scheme as DATA_A_LONG.parse. An empty or blank string still splits into one
				// empty token, so the result is {0} of length one, not an empty array.
				String[] indexes = arrayStr.replaceAll("\\[", "")
						.replaceAll(",", " ").replaceAll("\\]", "").trim().split("\\s+");
				int[] intArray = new int[indexes.length];
				for (int i = 0; i < indexes.length; i++) {
					try {
						// Values beyond int range also fail and stay 0, so "[1, 3000000000]" gives
						// {1, 0}.
						intArray[i] = Integer.parseInt(indexes[i].trim());
					} catch(NumberFormatException e) {}
				}
				return intArray;
			}
		}
	},

	DATA_SHORT(Short.class, 8) {
		@Override
		public Short decode(DataUnion data_u) {
			return data_u.d_short;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				data.set(((Short) value).shortValue());
			}
			return data;
		}

		@Override
		public Short parse(String shortStr) {
			// Short.valueOf rejects text outside -32768..32767, so "40000" throws
			// NumberFormatException.
			return (shortStr == null) ? null : Short.valueOf(shortStr);
		}
	},

	DATA_A_SHORT(short[].class, 113) {
		@Override
		public short[] decode(DataUnion data_u) {
			return data_u.d_short_array;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				short[] doubleArray = (short[]) value;
				data
						.allocate_array(113, doubleArray.length, 0);
				for (int i = 0; i < doubleArray.length; i++) {
					data.set(doubleArray[i], i);
				}
			}
			return data;
		}

        @Override
		public short[] parse(String arrayStr) {
			if (arrayStr == null) {
				return null;
			} else {
				String[] indexes = arrayStr.replaceAll("\\[", "")
						.replaceAll(",", " ").replaceAll("\\]", "").trim().split("\\s+");
				short[] shortArray = new short[indexes.length];
				for (int i = 0; i < indexes.length; i++) {
					try {
						// Unlike the scalar parser, an out-of-range token such as 40000 does not
						// throw; it leaves 0 at its position.
						shortArray[i] = Short.parseShort(indexes[i].trim());
					} catch(NumberFormatException e) {}
				}
				return shortArray;
			}
		}
	},

	DATA_BOOL(Boolean.class, 4) {
		@Override
		public Boolean decode(DataUnion data_u) {
			int d_bool = data_u.d_bool;
			// Any nonzero wire value counts as true, so 2 decodes as true, not only 1.
			return d_bool != 0;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				// Unlike the numeric scalars, the flag goes through set_bool, with true written as
				// 1 and false as 0.
				data.set_bool(((Boolean) value).booleanValue() ? 1 : 0);
			}
			return data;
		}
	
		@Override
		public Boolean parse(String boolStr) {
			// Boolean.valueOf never throws: "true" in any letter case gives true, and every other
			// text, including "1" or "yes", gives false.
			return (boolStr == null) ? null : Boolean.valueOf(boolStr);
		}
	},

	DATA_A_BOOL(boolean[].class, 111) {
		@Override
		public boolean[] decode(DataUnion data_u) {
			// Boolean arrays come back through the int array field; each nonzero entry becomes
			// true, so {0, 3, 1} decodes to {false, true, true}.
			int[] d_int_array = data_u.d_int_array;
			boolean[] data = new boolean[d_int_array.length];
			for (int i = 0; i < d_int_array.length; i++) {
				data[i] = d_int_array[i] != 0;
			}
			return data;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				boolean[] doubleArray = (boolean[]) value;
				data
						.allocate_array(111, doubleArray.length, 0);
				for (int i = 0; i < doubleArray.length; i++) {
					// Each flag is stored as the long 1 or 0 at its index.
					data.set(doubleArray[i] ? 1L : 0L, i);
				}
			}
			return data;
		}
		
		@Override
		public boolean[] parse(String arrayStr) {
			if (arrayStr == null) {
				return null;
			} else {
				String[] indexes = arrayStr.replaceAll("\\[", "")
						.replaceAll(",", " ").replaceAll("\\]", "").trim().split("\\s+");
				boolean[] boolArray = new boolean[indexes.length];
				for (int i = 0; i < indexes.length; i++) {
					try {
						// Tokens other than "true" in any letter case become false, so "[true, 1,
						// TRUE]" gives {true, false, true}.
						boolArray[i] = Boolean.parseBoolean(indexes[i].trim());
					} catch(NumberFormatException e) {}
				}
				return boolArray;
			}
		}
	},

	DATA_FLOAT(Float.class, 2) {
		@Override
		public Float decode(DataUnion data_u) {
			return data_u.d_float;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				data.set(((Float) value).floatValue());
			}
			return data;
		}
		
		@Override
		public Float parse(String floatStr) {
			// Float.valueOf also accepts exponent forms, so "1e3" gives 1000.0; malformed text
			// throws NumberFormatException.
			return (floatStr == null) ? null : Float.valueOf(floatStr);
		}		
	},

	DATA_A_FLOAT(float[].class, 100) {
		@Override
		public float[] decode(DataUnion data_u) {
			return data_u.d_float_array;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				float[] floatArray = (float[]) value;
				data.allocate_array(100, floatArray.length, 0);
				for (int i = 0; i < floatArray.length; i++) {
					data.set(floatArray[i], i);
				}
			}
			return data;
		}

        @Override
		public float[] parse(String arrayStr) {
			if (arrayStr == null) {
				return null;
			} else {
				String[] indexes = arrayStr.replaceAll("\\[", "")
						.replaceAll(",", " ").replaceAll("\\]", "").trim().split("\\s+");
				float[] floatArray = new float[indexes.length];
				for (int i = 0; i < indexes.length; i++) {
					try {
						// Tokens that fail to parse leave 0.0, so "[1.5, a]" gives {1.5f, 0.0f}.
						floatArray[i] = Float.parseFloat(indexes[i].trim());
					} catch(NumberFormatException e) {}
				}
				return floatArray;
			}
		}
	},
	

	DATA_DOUBLE(Double.class, 6) {
		@Override
		public Double decode(DataUnion data_u) {
			return data_u.d_double;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				data.set(((Double) value).doubleValue());
			}
			return data;
		}

		@Override
		public Double parse(String doubleStr) {
			return (doubleStr == null) ? null : Double.valueOf(doubleStr);
		}	
	},

	DATA_A_DOUBLE(double[].class, 110) {
		@Override
		public double[] decode(DataUnion data_u) {
			return data_u.d_double_array;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				double[] doubleArray = (double[]) value;
				data.allocate_array(110, doubleArray.length, 0);
				for (int i = 0; i < doubleArray.length; i++) {
					data.set(doubleArray[i], i);
				}
			}
			return data;
		}

        @Override
		public double[] parse(String arrayStr) {
			if (arrayStr == null) {
				return null;
			} else {
				String[] indexes = arrayStr.replaceAll("\\[", "")
						.replaceAll(",", " ").replaceAll("\\]", "").trim().split("\\s+");
				double[] doubleArray = new double[indexes.length];
				for (int i = 0; i < indexes.length; i++) {
					try {
						doubleArray[i] = Double.parseDouble(indexes[i].trim());
					} catch(NumberFormatException e) {}
				}
				return doubleArray;
			}
		}
	},

	DATA_STRING16(DSTRING16.class, 5) {
		@Override
		public DSTRING16 decode(DataUnion data_u) {
			return new DSTRING16(data_u);
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			// The type is assigned before the null check, so a null value still gives an EqData
			// typed 5. Most encoders here give an untyped EqData for null instead.
			data.assign_type(5);
			if (value != null) {
				// Any object is accepted through toString, though toEqData only routes DSTRING16
				// values here.
				data.set(value.toString());
			}
			return data;
		}
		
		@Override
		public DSTRING16 parse(String stringStr) {
			return (stringStr == null) ? null : DSTRING16.valueOf(stringStr);
		}			
	},

	DATA_STRING(String.class, 3) {
		@Override
		public String decode(DataUnion data_u) {
			byte[] d_char = data_u.d_char;
			// A missing char buffer gives an empty string rather than null. The bytes are decoded
			// with the platform default charset, and trim removes leading and trailing characters
			// up to the space character, NUL padding included.
			return d_char == null ? "" : new String(d_char).trim();
		}

		@Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			// As with DATA_STRING16, the type comes first, so a null value still yields an EqData
			// typed 3.
			data.assign_type(3);
			if (value != null) {
				data.set((String) value);
			}
			return data;
		}

		@Override
		public String parse(String stringStr) {
			// Text is returned as is, so null stays null and no trimming happens.
			return stringStr; 
		}
		
	},

	DATA_TEXT(DTEXT.class, 7) {
		@Override
		public DTEXT decode(DataUnion data_u) {
			return new DTEXT(data_u);
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				// The value is written as its toString text through set_text rather than through
				// set.
				data.set_text(((DTEXT) value).toString());
			}
			return data;
		}
		
		@Override
		public DTEXT parse(String stringStr) {
			return (stringStr == null) ? null : DTEXT.valueOf(stringStr);
		}			
	},

	DATA_XML(DXML.class, 20) {
		@Override
		public DXML decode(DataUnion data_u) {
			return new DXML(data_u);
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				// As with DATA_TEXT, the value goes in as its toString text, here through set_xml.
				data.set_xml(((DXML) value).toString());
			}
			return data;
		}
		
		@Override
		public DXML parse(String stringStr) {
			return (stringStr == null) ? null : DXML.valueOf(stringStr);
		}			
	},

	DATA_IFFF(DIFFF.class, 15) {
		@Override
		public DIFFF decode(DataUnion data_u) {
			return new DIFFF(data_u);
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				data.set((DIFFF) value);
			}
			return data;
		}

		@Override
		public DIFFF parse(String stringStr) {
			return (stringStr == null) ? null : DIFFF.valueOf(stringStr);
		}		
	},

	DATA_IIII(DIIII.class, 14) {
		@Override
		public DIIII decode(DataUnion data_u) {
			return new DIIII(data_u);
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				data.set((DIIII) value);
			}
			return data;
		}

		@Override
		public DIIII parse(String stringStr) {
			return (stringStr == null) ? null : DIIII.valueOf(stringStr);
		}		
	},

	DATA_TTII(DTTII.class, 18) {
		@Override
		public DTTII decode(DataUnion data_u) {
			return new DTTII(data_u);
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				data.set((DTTII) value);
			}
			return data;
		}
		
		@Override
		public DTTII parse(String stringStr) {
			return (stringStr == null) ? null : DTTII.valueOf(stringStr);
		}			
	},

	DATA_USTR(DUSTR.class, 16) {

		// Position of the single element that decode reads from the union's ustr array.
		private static final int INDEX = 0;

		@Override
		public DUSTR decode(DataUnion data_u) {
			dUSTR[] d_ustr_array = data_u.d_ustr_array;
			if (d_ustr_array == null) {
				return null;
			} else {
				// Only the first entry is used, so the array must hold at least one element; a
				// null entry decodes to null.
				dUSTR element = d_ustr_array[INDEX];
				return element == null ? null : new DUSTR(element);
			}
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			if (value != null) {
				// The value is stored at index 0, the same position decode reads.
				data.set((DUSTR) value, 0);
			}
			return data;
		}
        
		@Override
		public DUSTR parse(String stringStr) {
			return (stringStr == null) ? null : DUSTR.valueOf(stringStr);
		}	        	        
	},

	DATA_SPECTRUM(DSPECTRUM.class, 19) {
		@Override
		public DSPECTRUM decode(DataUnion data_u) {
			return new DSPECTRUM(data_u);
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			// TODO Data is not set.
			return data;
		}
		
	},

	DATA_A_USTR(DUSTR[].class, 103) {
		@Override
		public DUSTR[] decode(DataUnion data_u) {
			// Unlike DATA_USTR, the whole array is converted, and null entries stay null at their
			// index.
			dUSTR[] ustr_array = data_u.d_ustr_array;
			int length = ustr_array.length;
			DUSTR[] data = new DUSTR[length];
			for (int i = 0; i < length; i++) {
				dUSTR element = ustr_array[i];
				if (element != null) {
					data[i] = new DUSTR(element);
				}
			}
			return data;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			// TODO Data is not set.
			return data;
		}
		
	},

	DATA_A_NAME16(DNAME16[].class, 203) {
		@Override
		public DNAME16[] decode(DataUnion data_u) {
			dNAME16[] name16_array = data_u.d_name16;
			int length = name16_array.length;
			DNAME16[] data = new DNAME16[length];
			for (int i = 0; i < length; i++) {
				dNAME16 element = name16_array[i];
				// Entries with no string data are left null, so the result keeps the source length
				// and positions.
				if (element != null && element.str_data != null) {
					data[i] = new DNAME16(element.str_data);
				}
			}
			return data;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			// TODO Data is not set.
			return data;
		}
		
	},

	DATA_A_NAME32(DNAME32[].class, 208) {
		@Override
		public DNAME32[] decode(DataUnion data_u) {
			dNAME32[] name32Array = data_u.d_name32;
			int length = name32Array.length;
			DNAME32[] data = new DNAME32[length];
			for (int i = 0; i < length; i++) {
				dNAME32 element = name32Array[i];
				// Same null handling as DATA_A_NAME16: empty entries stay null in place.
				if (element != null && element.str_data != null) {
					data[i] = new DNAME32(element.str_data);
				}
			}
			return data;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			// TODO Data is not set.
			return data;
		}
		
	},

	DATA_A_NAME64(DNAME64[].class, 207) {
		@Override
		public DNAME64[] decode(DataUnion data_u) {
			dNAME64[] name64Array = data_u.d_name64;
			int length = name64Array.length;
			DNAME64[] data = new DNAME64[length];
			for (int i = 0; i < length; i++) {
				dNAME64 element = name64Array[i];
				// Same null handling as DATA_A_NAME16 and DATA_A_NAME32.
				if (element != null && element.str_data != null) {
					data[i] = new DNAME64(element.str_data);
				}
			}
			return data;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			// TODO Data is not set.
			return data;
		}
		
	},

	DATA_TDS(DTDS.class, 12) {
		@Override
		public DTDS decode(DataUnion data_u) {
			// The union's d_tds struct is wrapped directly, with no null check in this method.
			return new DTDS(data_u.d_tds);
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			// TODO Data is not set.
			return data;
		}
		
	},

	DATA_A_TDS(DTDS[].class, 101) {
		@Override
		public DTDS[] decode(DataUnion data_u) {
			dTDS[] tds_array = data_u.d_tds_array;
			int length = tds_array.length;
			DTDS[] data = new DTDS[length];
			for (int i = 0; i < length; i++) {
				dTDS element = tds_array[i];
				if (element != null) {
					data[i] = new DTDS(element);
				}
			}
			return data;
		}

        @Override
		public EqData encode(Object value) {
			EqData data = new EqData();
			// TODO Data is not set.
			return data;
		}

	};

	/**
	 * Maps type code to constant. It is filled once during class initialisation, after all
	 * constants exist, and is only read afterwards.
	 */
	private static Map<Integer, EDataWrapper> mapType = new HashMap<>(
			values().length);
	static {
		for (EDataWrapper enumerator : values()) {
			// put returns the earlier mapping, so a repeated type code aborts class initialisation
			// with InternalError instead of silently shadowing a constant.
			if (mapType.put(enumerator.value, enumerator) != null) {
				throw new InternalError("duplicate value: " + enumerator.value);
			}
		}
	}

	/**
	 * Maps exact runtime class to constant. Lookups do not consider supertypes, so a subclass of a
	 * mapped class finds no entry.
	 */
	private static Map<Class<?>, EDataWrapper> mapClass = new HashMap<>(
			values().length);
	static {
		for (EDataWrapper enumerator : values()) {
			// Classes must be unique too; two constants declaring the same class would fail
			// initialisation the same way.
			if (mapClass.put(enumerator.clazz, enumerator) != null) {
				throw new InternalError("duplicate value: " + enumerator.clazz);
			}
		}
	}

	/**
	 * Converts {@link DataUnion} to {@link Object}.
	 * 
	 * @param data_u Value of {@link DataUnion} to convert.
	 * @return Converted value, or null 
	 */
	public abstract Object decode(DataUnion data_u);

	/**
	 * Converts {@link Object} to {@link EqData}.
	 * 
	 * @param value Value to convert.
	 * @return Built {@link EqData} object.
	 */
	public abstract EqData encode(Object value);

	// Parsing is not supported unless a type overrides this method
	public Object parse(String value) {
		// The message carries the constant name, e.g. "DATA_TDS.parse(String)" for a type without
		// an override.
		throw new UnsupportedOperationException(name() + ".parse(String)");
	}

	/**
	 * Type code as found in the union's data_sel; it is the key of mapType.
	 */
	private final int value;
	/**
	 * Java type that decode produces and encode expects; it is the key of mapClass.
	 */
	private final Class<?> clazz;

	private EDataWrapper(Class<?> clazz, int value) {
		this.value = value;
		this.clazz = clazz;
	}

	/**
	 * @return {@link EqData} type value supported by this type
	 */
	public int getValue() {
		return this.value;
	}

	/**
	 * @return {@link Object} class supported by this type
	 */
	public Class<?> getClazz() {
		return clazz;
	}

	/**
	 * Decodes {@link EqData} object and returns its converted value.
	 * 
	 * @param data {@link EqData} object to decode.
	 * @return Converted value or null
	 * @throws UnsupportedTypeException Data type for the decoded {@link EqData} object is not supported.
     * @see EqData#get_Block() 
	 */
	public static Object fromEqData(EqData data) throws UnsupportedTypeException,
			IllegalArgumentException {
		
		// Checks run from the outside in: the EqData, then its block, then the union, each failing
		// with its own message.
		if(data == null) {
			throw new IllegalArgumentException("eqData is undefined");
		}
		
		EqDataBlock block = data.get_Block();
		
		if(block == null) {
			throw new IllegalArgumentException("Invalid 'eqData', data block is undefined");
		}

		DataUnion data_u = block.data_u;
		if(data_u == null) {
			throw new IllegalArgumentException("Invalid 'eqData', data union is undefined");
		}
		
		// data_sel picks the constant. A code of 0 maps to DATA_NULL and decodes to null rather
		// than failing.
		int type = data_u.data_sel;
		EDataWrapper wrapper = mapType.get(type);
		if (wrapper == null) {
			// The exception carries the type name as EqData reports it, the numeric code and the
			// data's string form.
			throw new UnsupportedTypeException(data.type_string(type), type, data.get_string());
		}

		return wrapper.decode(data_u);
	}

	/**
	 * Encodes object to an {@link EqData} object.
	 * 
	 * @param value Value to encode.
	 * @return Encoded value as an {@link EqData} object.
	 */
	public static EqData toEqData(Object value) {
		// A null value never reaches the maps and gives an empty EqData, the same result as
		// DATA_NULL.encode.
		if (value == null) {
			return new EqData();
		}

		// This calls the Class overload below, not the enum's built-in valueOf(String). An
		// unmapped class such as Long throws IllegalArgumentException.
		EDataWrapper instance = valueOf(value.getClass());
		if (value.getClass() != instance.clazz) {
			throw new IllegalArgumentException("unexpected value class:"
					+ value.getClass());
		}

		return instance.encode(value);
	}

	/**
	 * Returns relevant {@link EDataWrapper} for <code>clazz</code>
	 * 
	 * @param clazz {@link Object} class.
	 * @return Relevant {@link EDataWrapper}.
	 * @throws IllegalArgumentException {@link EDataWrapper} for an object of class
	 * {@link Object} does not exist.
	 */
	public static EDataWrapper valueOf(Class<?> clazz)
			throws IllegalArgumentException {
		// Boxed types and primitive array classes are distinct keys: Integer.class and int[].class
		// map to different constants, while int.class has no entry.
		EDataWrapper instance = mapClass.get(clazz);
		if (instance == null) {
			throw new IllegalArgumentException("non-existing class: " + clazz);
		}
		return instance;
	}

}
