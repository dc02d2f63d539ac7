package DalsaBex.dcpeers.dcpedatacons;

import JalveZo.ShowException;

import DalsaBex.dial.DalsaBex_2;

import java.awt.Component;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.dIFFF;
import ttf.doocs.clnt.dIIII;

import xmlparser.IntegerParser;

class _JDoocsWriter
{

	/**
	 * writes doocsValue to the given address
	 * 
	 * @param ea
	 * @param doocsValue
	 *            nothing is sent if null
	 * @param rcvData
	 *            we need this values
	 *            <ol>
	 *            <li>data.type(): decides how doocsValue is converted</li>
	 *            <li>if error: throw exception!</li>
	 *            </ol>
	 * @param doocsIndex
	 *            array index or member index if the parameter is of data.type() ==
	 *            dIFFF.TYPE or dIIII.TYPE
	 * @param user
	 *            sent with the call if not null or empty
	 * @throws _JDoocsException
	 *             if error!=0
	 * @throws NumberFormatException
	 *             if doocsValue cannot be parsed
	 */
	static void sendData(EqAdr ea, String doocsValue, int doocsIndex, EqData rcvData, String user) throws _JDoocsException, NumberFormatException
	{

		// A null value sends nothing and raises no error.
		if (doocsValue == null)
			return; 

		final EqCall eq = new EqCall();
		final EqData ed = new EqData();
		final EqData data = new EqData();
		// Error 2 is cleared and treated as an integer type before the general error check, so it
		// does not throw.
		if (rcvData.error() == 2)
		{
			tineWriteOnlyValueGetsDataTypeInt(rcvData);
		} // error== 2 //write only address
		if (rcvData.error() != 0)
			throw new _JDoocsException(_JDoocsWriter.class.getSimpleName() + ".send(" + ea + ", " + doocsValue + ") resulted in a data.error() = " + rcvData.error()
					+ " with data.get_string_arg() = \"" + rcvData.get_string_arg() + "\"");

		// Type 0 is sent as type 4, the bool case below.
		if (rcvData.type() == 0)
		{
			rcvData.set_type(4);
		}

		setEdToDoocsValue(ed, doocsValue, rcvData, doocsIndex);

		sendData(eq, ea, ed, data, user);
		// Runs before the error check so a permission message is shown even though the call then
		// throws.
		handleNoPermission(data.get_string_arg());
		if (data.error() != 0)
			throw new _JDoocsException(data.get_string_arg() + " in:" + _JDoocsWriter.class.getSimpleName() + ".send(" + ea + ", " + doocsValue + ") resulted in a data.error() = "
					+ data.error());


	}
	
	private static void sendData(EqCall eq, EqAdr ea, EqData ed, EqData data, String user)
	{
		if (user == null || user.isEmpty())
		{
			eq.set(ea, ed, data); // without user identification
		}
		else
		{
			eq.set(ea, ed, data, user); // with user identification
		}
	}

	private static volatile boolean exceptionIsShown = false;  // shows a permission error only once until a write succeeds

	private static void handleNoPermission(String errorMessage)
	{
		// Matches case-insensitively; any other result, success included, re-arms the dialog.
		if (errorMessage != null && (errorMessage.equalsIgnoreCase("no permission") || errorMessage.equalsIgnoreCase("access denied")))
		{
			if (exceptionIsShown)
				return;

			exceptionIsShown = true;
			final Component parentComponent = null;
			final String title = DalsaBex_2.class.getSimpleName();
			final String msg = System.getProperty("user.name") + ": " + errorMessage;
			ShowException.show(parentComponent, title, msg);
		}
		else
		{
			exceptionIsShown = false;
		}
	}

	/**
	 * write only address (EqData.error() == 2): the data is reset and its type
	 * is treated as integer
	 * 
	 * @param data
	 */
	private static void tineWriteOnlyValueGetsDataTypeInt(EqData data)
	{
		data.init();
		data.set_type(1);
	}

	/**
	 * @param ed
	 *            outputEqData
	 * @param doocsValue
	 *            input doocs String
	 * @param data
	 *            type for this
	 * @param doocsIndex
	 *            array index or member index if the parameter is of data.type() ==
	 *            dIFFF.TYPE or dIIII.TYPE
	 * @throws NumberFormatException
	 *             if doocsValue cannot be parsed
	 */
	private static void setEdToDoocsValue(EqData ed, String doocsValue, EqData data, int doocsIndex) throws NumberFormatException
	{
		switch (data.type())
		{
		case 1:
		case 25:
			// Parsed as float and rounded, e.g. "2.6" sends 3.
			ed.set(Math.round(Float.parseFloat(doocsValue)));	break;
		
		
		
		case 27:
		case 28:
			ed.set(Math.round(Float.parseFloat(doocsValue)));	break;
			
		case 2:
		case 6:
			ed.allocate_array(data.type(), 1, 0);
			ed.set( Float.parseFloat(doocsValue) );	break;
	
		case 3:
		case 7:
		case 5:
		case 16:
		case 103:
			ed.allocate_array(data.type(), 1, 0);
			ed.set_from_string(doocsValue);		break;
					
		case 4: //bool
			ed.set_bool(IntegerParser.parseInt(doocsValue));	break;
						
		case 14: // IIII
		{
			// Starts from the received IIII value and replaces only the member chosen by
			// doocsIndex; other indices change nothing.
			final dIIII iiiiValue = data.get_iiii();
			final int iVal = Math.round(Float.parseFloat(doocsValue));
			if (doocsIndex == 0) {
				iiiiValue.i1_data = iVal;
			}
			if (doocsIndex == 1) {
				iiiiValue.i2_data = iVal;
			}
			if (doocsIndex == 2) {
				iiiiValue.i3_data = iVal;
			}
			if (doocsIndex == 3) {
				iiiiValue.i4_data = iVal;
			}
			ed.set(iiiiValue);
		}
			break;


		case 15: // IFFF
		{
			// Same as IIII: only the chosen member changes; member 0 is rounded to an integer.
			final dIFFF ifffvalue = data.get_ifff();
			if(doocsIndex == 0)
			{
				ifffvalue.i1_data = Math.round(Float.parseFloat(doocsValue));
			}
			
			if(doocsIndex == 1)
			{
				ifffvalue.f1_data = Float.parseFloat(doocsValue);
			}
			
			if(doocsIndex == 2)
			{
				ifffvalue.f2_data = Float.parseFloat(doocsValue);
			}
			
			if(doocsIndex == 3)
			{
				ifffvalue.f3_data = Float.parseFloat(doocsValue);
			}
			
						ed.set(ifffvalue);break;
		}	
			
			
			
		case 26:
		case 29:
			ed.set(Math.round(Double.parseDouble(doocsValue)));	break;
			
			
		case 100: //float array
		{
			// Array types copy the received data first, so only the element at doocsIndex changes.
			ed.copy_from(data);
			ed.set( Float.parseFloat(doocsValue),doocsIndex);
		}
		break;
		
		case 105:
		case 111:
		case 116:
		case 113:
		case 117:
		{
			final int iValue = Math.round(Float.parseFloat(doocsValue));
			ed.copy_from(data);
			ed.set( iValue,doocsIndex);
		}	
		break;
		
		case 110://double array
		{
			ed.copy_from(data);
			ed.set( Double.parseDouble(doocsValue),doocsIndex);
		}
		break;
		case 114:
		case 118:
			ed.copy_from(data);
			ed.set_from_string(doocsValue, doocsIndex);break;
			
			
		// An unknown type sends the call with an empty value after showing the message.
		default: ShowException.show(null, _JDoocsWriter.class.getSimpleName(), "to Anna or Bernd : insert new Data type " + data.type() + " in " + _JDoocsWriter.class.getSimpleName());
	
	
		}// switch data.type()
		
	}// setEdToDoocsValue

	
}
