/*
 * Reads one numeric value out of DOOCS EqData as a double, with one constant per data-type family
 * choosing the accessor. retrieve maps a numeric type code to its constant and falls back to
 * DTUnknown, which reads a float. Integer-like types read through get_int and most others through
 * get_float.
 */
package DalsaBex.dcpeers.dcpedatacons;

import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.dIFFF;

enum _E_JDoocsReader
{
	
	DTUnknown 
	{
		@Override
		double get(EqData data, int index)
		{
			return data.get_float(index);		
		}
	},

	DTShort 
	{
		@Override
		double get(EqData data, int index)
		{
			return data.get_int(index);
		}
	},
	
	DTInteger 
	{
		@Override
		double get(EqData data, int index)
		{
			return data.get_int(index);
		}
	},
	
	DTFloat 
	{
		@Override
		double get(EqData data, int index)
		{
			return data.get_float(index);
		}
	},
	DTDouble 
	{
		@Override
		double get(EqData data, int index)
		{
			return data.get_float(index);
		}
	},
	DTIII 
	{
		@Override
		double get(EqData data, int index)
		{
			return data.get_int(index);
		}
	},
	
	DTAUSTR 
	{
		@Override
		double get(EqData data, int index)
		{
			return data.get_float(index);
		}
	},
	
	DTString16 
	{
		@Override
		double get(EqData data, int index)
		{
			return data.get_float(index);
		}
	},
	
	
	
	DIFFF 
	{
		@Override
		double get(EqData data, int doocsIndex)
		{
			// Here the index picks a member rather than an array slot: 0 gives i1_data, 1 to 3
			// give f1_data to f3_data, and any other index falls back to i1_data.
			final dIFFF ifffvalue = data.get_ifff();
			if(doocsIndex == 0)
			{
				return ifffvalue.i1_data;
			}
			if(doocsIndex == 1)
			{
				return ifffvalue.f1_data;
			}
			if(doocsIndex == 2)
			{
				return ifffvalue.f2_data;
			}
			if(doocsIndex == 3)
			{
				return ifffvalue.f3_data;
			}
			return ifffvalue.i1_data;
		}
	};

	/**
	 * get the actual value
	 * 
	 * @param data
	 * @param index index into the data; for IFFF data it selects the member
	 * @return double: Actual value read from data
	 */
	abstract double get(EqData data, int index);
	

	public static _E_JDoocsReader retrieve(int type)
	{
		// Several codes share one reader; for example, both 1 and 105 give DTInteger.
		switch (type)
		{
			case 1:  case 105: return DTInteger; 
			case 2:  case 100: return DTFloat; 
			case 5: return DTString16;      
			case 6:  case 110:	return DTDouble; 
			case 14: return DTIII; 
			case 15: return DIFFF; 
			case 25:  case 113:	return DTShort; 
			case 103: return DTAUSTR;
	
			default: return DTUnknown; 
		}
	}

}
