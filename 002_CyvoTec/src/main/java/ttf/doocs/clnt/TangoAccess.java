/*
 * Loads a class by name through reflection, creates one instance of it per object from the
 * address, info and output buffer, and forwards set, get and monitor calls to it. The class and
 * its constructor are kept in static fields, so every object shares one lookup. Failures are
 * reported as error 101 in the given output buffer instead of being thrown. A separate, statically
 * shared instance answers name lookups through name_connect.
 */
package ttf.doocs.clnt;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Class to check, load and get access to the Tango DOOCS server class
 */
public class TangoAccess
{
    private static Class TtD_class = null;
    private static Class[] ArgsClass;
    private static Constructor ArgsConstructor;
    private ITangoToDoocs Ttd = null;

    public TangoAccess(EqAdr adr, ENSinfo info, EqData dataOut)
    {
	// While TtD_class is null the lookup is retried on each construction. After a missing
	// constructor, though, the class stays set and ArgsConstructor stays null, so later objects
	// return early without writing a new error to dataOut.
	if ( TtD_class == null )
	{
	    try
	    {
		TtD_class = Class.forName("tangoatk.jdoocs.TangoToDoocs");
		ArgsClass = new Class[]{EqAdr.class, ENSinfo.class, EqData.class};
		ArgsConstructor = TtD_class.getConstructor(ArgsClass);
	    }
	    catch (ClassNotFoundException e)
	    {
		String msg = "Cannot load the tangoatk.jdoocs.TangoToDoocs class";
		System.err.println(msg);
		dataOut.error(101, msg);
	    }
	    catch (NoSuchMethodException e)
	    {
		String msg = "Cannot find constructor for the tangoatk.jdoocs.TangoToDoocs class";
		System.err.println(msg);
		dataOut.error(101, msg);
	    }
	}
	// Leaves Ttd null, so set_connect, get_connect and add_monitor answer with error 101, and
	// remove_monitor does nothing.
	if ( ArgsConstructor == null ) return;
	Object[] Args = {adr, info, dataOut};
	Ttd = (ITangoToDoocs)createObject(ArgsConstructor, Args, dataOut);
    }

    private static Object createObject(Constructor constructor, Object[] arguments, EqData dataOut)
    {
	Object object = null;
	String msg = "Cannot create an object of the tangoatk.jdoocs.TangoToDoocs class\n";
	try
	{
	    // An exception thrown inside the target constructor arrives wrapped in
	    // InvocationTargetException, goes to the catch, and null is returned.
	    object = constructor.newInstance(arguments);
	    return object;
	}
	catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
	{
	    System.err.println(msg + e);
	    dataOut.error(101, msg);
	    return object;
	}
    }

    public void set_connect(EqData dataIn, EqData dataOut)
    {
	if ( Ttd == null )
	{
	    dataOut.error(101, "Tango access not initialised!");
	    return;
	}
	Ttd.set_value(dataIn, dataOut);
    }

    public void get_connect(EqData dataIn, EqData dataOut)
    {
	if ( Ttd == null )
	{
	    dataOut.error(101, "Tango access not initialised!");
	    return;
	}
	Ttd.get_value(dataIn, dataOut);
    }

    /**
     * Add a model to the attribute to speed-up
     * @param dataIn      information to access the device
     * @param dataOut     the output buffer
     * @param rate        the data access rate
     * @param callBack    the callBack function if available
     * @param userDataObj user data object forwarded to the callBack
     */
    public void add_monitor(EqData dataIn, EqData dataOut, float rate, EqCallback callBack, Object userDataObj)
    {
	if ( Ttd == null )
	{
	    dataOut.error(101, "Tango access not initialised!");
	    return;
	}
	Ttd.set_model(dataIn, dataOut, rate, callBack, userDataObj);
    }

    /**
     * Remove a model, monitor from the attribute
     */
    public void remove_monitor()
    {
	// Unlike the other methods, this one writes no error when there is no instance, since it has
	// no output buffer.
	if ( Ttd == null ) return;
	Ttd.remove_model();
    }

// ENS
    private static Class TtEns_class = null;
    private static ITangoToEns TtEns = null;

    public static EqDataBlock name_connect(EqAdr ea, ENSinfo info, EqData dataOut)
    {
	// TtEns is shared by all callers. A failed load leaves it null, so each call tries again and
	// returns null with error 101 in dataOut.
	if ( TtEns == null )
	{
	    try
	    {
		TtEns_class = Class.forName("tangoatk.jdoocs.TangoToEns");
		TtEns = (ITangoToEns) TtEns_class.getDeclaredConstructor().newInstance();
	    }
	    catch (ClassNotFoundException e)
	    {
		String msg = "Cannot load the tangoatk.jdoocs.TangoToEns class";
		System.err.println(msg);
		dataOut.error(101, msg);
	    }
	    catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e)
	    {
		String msg = "Cannot create an object of the tangoatk.jdoocs.TangoToEns class";
		System.err.println(msg);
		dataOut.error(101, msg);
	    }
	}
	if ( TtEns != null ) return TtEns.name_connect(ea, info, dataOut);
	return null;
    }
}
