/*
 * Connects a numeric data holder to a control-system address through EqCall. It reads values
 * through a monitor and fires each change as an event, and it writes user values back to the
 * address. setFullDoocsAddress parses the address into an EqAdr. Run mode and dead time then
 * switch between listening and not listening. Listening may first load min/max from the server and
 * then registers a monitor whose callback, MyEqCallback, publishes error text and values; not
 * listening clears that monitor. Writes put only the newest pending value into an AtomicReference,
 * and a single-thread executor drains it, so rapid writes collapse to the latest one. The
 * forceInitialisationRead flag lets a write-only holder monitor only until its first good read,
 * while an input-field holder never monitors and only fires its start value.
 */
package DalsaBex.dcpeers.dcpedatacons;

import JalveZo.DOOCSParameter;
import JalveZo.ShowException;

import DalsaBex.dcutil.DCAlgUtil;
import DalsaBex.dial.DalsaBex_2;

import editor.jddd;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

/**
 * JDoocs implementation. 
 * <br>Coding convention
 * <li>Method start with set or get. They are used within fire loops. Do NOT fire methods from within set or get methods.
 * They are for internal use, to hold a state. </li>
 * <li>Method start with fire. They are self referenced fired events/methods.
 *  Try to write only on place, where the method is called and not used from within a fireing loop on in some different place</li>
 *  
 * <li>In case of writeOnly monitors are only set for the forced initialisation read.</li>
 * <li>In case inputField monitors will never be set.</li>
 * @see #forceInitialisationRead
 */
public class DCPE_DataCon_DataHolder_Number_JDoocs extends ADCPE_DataCon_DataHolder_Number
{
    /**
     * Appended to write error messages so they name this class.
     */
    private static final String THISCLASSNAME = DCPE_DataCon_DataHolder_Number_JDoocs.class.getSimpleName();
    /**
     * Holds a copy of the latest monitor reply, including replies that carry an error. It is
     * written on the callback thread and handed to _JDoocsWriter.sendData on the executor thread.
     */
    private final EqData rcvData = new EqData();
    /**
     * Set only through setUser and passed with every write; volatile because the executor thread
     * reads it.
     */
    private volatile String user = null;


    /**
     * Receives monitor replies from EqCall; the single instance eqCallBack is registered in
     * startMonitors.
     */
    private class MyEqCallback implements EqCallback
    {
        /**
         * Delay in milliseconds before a reconnect after a reply whose value could not be read:
         * 10000 ms, that is 10 s.
         */
        private static final int RECONNECTION_TIME_AFTER_ERROR = 10000;

        @Override
        public void dataCallback(EqData dataOut, Object userData)
        {
            // Any exception from handling a reply is printed here instead of leaving dataCallback.
            try
            {
                dataCallback_guarded(dataOut);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        private void dataCallback_guarded(EqData dataOut)
        {
            // In design mode a reply is dropped before rcvData or any event is touched.
            if(DCPE_DataCon_DataHolder_Number_JDoocs.this.isDesignMode())return; // do nothing
            DCPE_DataCon_DataHolder_Number_JDoocs.this.rcvData.copy_from(dataOut);
            // The error message is fired for every reply. It is null for a good reply, so a good
            // reply clears an earlier message.
            final String errorMessage = retrieveErrorMessage(dataOut);
            fireNewErrorMessage(errorMessage);
            if (dataOK(dataOut))
            {
                try
                {
                    fireNewValIfDifferent(retrieveValue(dataOut));
                    // Cleared only after a value was read successfully; from then on startMonitors
                    // refuses a write-only holder until the flag is set again.
                    forceInitialisationRead = false;
                }
                catch (IllegalStateException ex)
                {
                    // A delayed reconnect is started only in pure monitor mode (update time 0); in
                    // both cases the exception text is printed.
                    if (DCPE_DataCon_DataHolder_Number_JDoocs.this.getUpdateTime()==0.0)
                    { // only for monitors
                        createReconnectLaterThread().start();
                    }
                    System.out.print(ex.getMessage());
                }
            }
            else
            {
                // Failed replies go to handleNoPermission, which reacts only to the text "no
                // permission".
                handleNoPermission(errorMessage);
            }
            // Checked after every reply, good or not. forceReinitialisation re-registers the
            // monitor, and startMonitors then restarts the interval through updateNextMS.
            if (getReinitIntervalIndicator().shouldUpdate())
            {
                forceReinitialisation();
            }

        }

        /**
         * oldSValue stores the received value as text. Example: a reply of 2.5 sets oldSValue to
         * "2.5", so a later setDOOCSParameter("value", "2.5") is caught by DCAlgUtil.equals and
         * not written back.
         */
        private void fireNewValIfDifferent(double dbl)
        {
            if(equalsWithinPrecsion(dbl))
                return;
            oldSValue = "" + dbl;
            fireNewVal(dbl);
        }

        /**
         * Asks the "#hasEqualValue" property; any answer other than Boolean true counts as a
         * different value.
         */
        boolean equalsWithinPrecsion(double dbl)
        {
            return getDCPropertyValueEqualsWithinPrecision(dbl);

        }

        private boolean dataOK(EqData dataOut)
        {
            // watch out. all read_*() guarded by this.
            return dataOut.error() == 0;
        }

        /**
         * Error text is taken from the reply only when error() is nonzero; otherwise the result is
         * null.
         */
        private String retrieveErrorMessage(EqData dataOut)
        {
            return dataOK(dataOut) ?  null : dataOut.get_string_arg();
        }

        /**
         * The reader type is resolved from the first good reply and cached until
         * setFullDoocsAddress resets it to DTUnknown. The value is then read at getDoocsIndex().
         */
        private double retrieveValue(EqData dataOut)
        {
            if (dataType == _E_JDoocsReader.DTUnknown)
            {
                dataType = _E_JDoocsReader.retrieve(dataOut.type());
            }
            return dataType.get(dataOut, getDoocsIndex());
        }

        /**
         * The thread is only created here; the caller starts it. reconnect runs after the sleep
         * and also when the sleep is interrupted.
         */
        private Thread createReconnectLaterThread()
        {
            return new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(RECONNECTION_TIME_AFTER_ERROR);
                        reconnect();
                    }
                    catch (InterruptedException ex)
                    {
                        reconnect();
                    }

                }

            };
        }
    }

    /**
     * Volatile because the callback thread resolves it while setFullDoocsAddress resets it.
     */
    private volatile _E_JDoocsReader dataType = _E_JDoocsReader.DTUnknown;

    private _E_JDoocsReader getDataType()
    {
        return dataType;
    }

    private void setDataType(_E_JDoocsReader dataType)
    {
        this.dataType = dataType;
    }

    /**
     * Null while no address is set or the address is invalid. Monitors are then not started, and
     * writes report "Addr Invalid".
     */
    private volatile EqAdr adrData = null;

    private EqAdr getAdrData()
    {
        return adrData;
    }

    private void setAdrData(EqAdr newAdrData)
    {
        adrData = newAdrData;
    }

    /**
     * Id returned by get_monitor; 0 means no monitor has been registered yet. stopMonitors leaves
     * the value unchanged.
     */
    private volatile int adrDataId = 0;

    /**
     * One EqCall serves monitor registration, monitor clearing and the plain gets of the limit
     * reads.
     */
    private final EqCall eq = new EqCall();
    /**
     * Request data passed with every get and get_monitor call.
     */
    private final EqData ed = new EqData();
    /**
     * Receives data both for the monitor and for retrieveData; switchToListenMode_Conditionally
     * uses it for the limit reads first and only then registers the monitor.
     */
    private final EqData data = new EqData();

    private final MyEqCallback eqCallBack = new MyEqCallback();

    /**
     * Text of the last value either received by the callback or passed to a write.
     */
    private volatile String oldSValue = null;

    private MyEqCallback getEqCallBack()
    {
        return this.eqCallBack;
    }

    private EqData getData()
    {
        return data;
    }

    private EqCall getEq()
    {
        return eq;
    }

   private EqData getEd()
   {
       return ed;
   }


    /**
     * Clears the monitor by its id only when an address exists.
     */
    private void stopMonitors()
    {
        final EqAdr adrData = getAdrData();
        if (adrData != null)
        {
            getEq().clear_monitor(adrDataId);
        }
    }

    private void startMonitors()
    {
        // A write-only holder gets a monitor only while the initialisation read is still pending.
        if(isWriteOnlyAndNotInitialisation()) return;

        final EqAdr adrData = getAdrData();
        if ( adrData==null || isInputField())
        {
            return;
        }
        final float updateTime = getUpdateTime();
        final EqData data = getData();
        // With update time 0, data is re-initialised before it is handed to get_monitor.
        if(updateTime==0)data.init();
        // 1: on change only, 3: on change and repeated with the update time
        final int eqCallMode = updateTime==0 || isWriteOnly ? 1 : 3;
        // Any earlier monitor is cleared first, so re-registering leaves one monitor per holder.
        if(adrDataId!=0)
        {
            getEq().clear_monitor(adrDataId);
        }
        adrDataId = getEq().get_monitor(adrData, getEd(), data, eqCallMode, updateTime, getEqCallBack(), null);
        getReinitIntervalIndicator().updateNextMS();
    }



    /** Stops the monitors and restarts them with a forced initialisation read.
     * If the monitors can not be stopped, they are not restarted.
     */
    private void forceReinitialisation()
    {
        // Set before stopping and restarting, so startMonitors admits a write-only holder and the
        // next good reply clears the flag. Outside run mode only the flag changes.
        forceInitialisationRead = true;
        try
        {
            if (isRunMode())
            stopMonitors();
        }
        catch(Exception e)
        {
            String mName = getClass().getSimpleName()+"forceReinitialisation()";
            System.out.println(mName +" can not stop monitors. Ignore");
            // Returning here skips the restart, as the method comment requires.
            return;
        }
        try
        {
            if (isRunMode())
            switchToListenMode_Conditionally();
        }
        catch(Exception e)
        {
            String mName = getClass().getSimpleName()+"forceReinitialisation()";
            System.out.println(mName +" can not switchToListenMode_Conditionally(). Ignore");
        }
    }


    /**
     * The protocol is option 1 of the address, compared case-insensitively. For any other protocol
     * only a message is printed and min/max stay unchanged.
     */
    private void initLimitsFromServer()
    {
        if (isProtocol("EPICS"))
        {
            initLimitsFromServerEpics();
        }
        else if (isProtocol("DOOCS"))
        {
            initLimitsFromServerDoocs();
        }
        else if (isProtocol("TINE"))
        {
            initLimitsFromServerTine();
        }
        else
        {
            System.err.println(getFullDoocsAddress() + "  " + getClass().getSimpleName() + ".initLimitsFromServer() not supported for protocoll: " + getEq().get_option(new EqAdr(getFullDoocsAddress()), 1));
        }

    }

    /**
     * Reads the address with the suffixes ".LOPR" and ".HOPR". Each limit is fired only if its own
     * read succeeds; for example, "A/B/C" is read as "A/B/C.LOPR".
     */
    private void initLimitsFromServerEpics()
    {
        if (retrieveData(getFullDoocsAddress() + ".LOPR"))
        {
            fireNewMin(getData().get_float());
        }
        if (retrieveData(getFullDoocsAddress() + ".HOPR"))
        {
            fireNewMax(getData().get_float());
        }

    }

    /**
     * A single ".EGU" read; floats 1 and 2 of that reply become min and max.
     */
    private void initLimitsFromServerDoocs()
    {
        if (retrieveData(getFullDoocsAddress() + ".EGU"))
        {
            fireNewMin(getData().get_float(1));
            fireNewMax(getData().get_float(2));
        }

    }

    private void initLimitsFromServerTine()
    {
        // This path uses its own EqCall and EqData instead of the shared eq and data.
        EqCall eq = new EqCall();
        EqData data = new EqData();
        if (retrieveData(getFullDoocsAddress() + ".EGU",data,eq))
        {
            fireNewMin(data.get_float(1));
            fireNewMax(data.get_float(2));
        }
    }



   // option 1 is the protocol of the address
   private boolean isProtocol(String protocolName)
   {
       return getEq().get_option(new EqAdr(getFullDoocsAddress()), 1).equalsIgnoreCase(protocolName);
   }

    private boolean retrieveData(String fullDoocsAddressQualified)
    {
        return retrieveData(fullDoocsAddressQualified, getData(), getEq());
    }

    private boolean retrieveData(String fullDoocsAddressQualified, EqData data, EqCall eq)
    {
        // data is re-initialised before every get, and success is judged only by error() of that
        // reply.
        data.init();
        eq.get(new EqAdr(fullDoocsAddressQualified), getEd(), data);
        return data.error() == 0;
    }

    /**
     * Renews the monitors by restarting the run mode. Only done for monitors (update time 0).
     */
    @Override
    public void reconnect()
    {
        if (isRunMode() && getUpdateTime()==0.0)
        {
            // Going through setRunMode stops listening and restarts it, with the initialisation
            // flag set both times.
            setRunMode(false);
            setRunMode(true);
        }
    }



    // bRun true to start update, false to stop update. Does nothing
    // if the "runMode" is already equal to the parameter value
    @Override
    public void setRunMode(boolean bRun)
    {
        if( bRun == isRunMode()) return;
        super.setRunMode(bRun);
        // Set on both start and stop, so the next start admits a write-only holder for one read.
        forceInitialisationRead = true;
        if(bRun)
        {
            switchToListenMode_Conditionally();
        }
        else
        {
            switchToNotListenMode_Unconditionally();
        }
    }


    @Override
    public final void setUser(String user)
    {
        // Only stored here; it is read for each write on the executor thread.
        this.user = user;
    }

    /** changes reading to deadTime mode and back to active. It will NOT touch writing values.
     * @param bDeadTime
     */
    @Override
    public void setDeadTime(boolean bDeadTime)
    {
        if( bDeadTime == isDeadTime()) return;
        super.setDeadTime(bDeadTime);
        if(bDeadTime)
        {
            // Entering dead time only clears the monitor. Leaving it re-enters listening, still
            // subject to the guards of switchToListenMode_Conditionally.
            switchToNotListenMode_Unconditionally();
        }
        else
        {
            switchToListenMode_Conditionally();
        }
    }


    private void switchToListenMode_Conditionally()
    {
        // Nothing is started in dead time or design mode, nor for a write-only holder whose
        // initial read is done.
        if(  isDeadTime() || isDesignMode()|| isWriteOnlyAndNotInitialisation()) return;
        if(isLimitsFromServer())
        {
            // Limits are fetched before the monitor is registered, so min and max are fired before
            // the first value.
            initLimitsFromServer();
        }
        startMonitors();
    }

    private void switchToNotListenMode_Unconditionally()
    {
        stopMonitors();
    }




    /** Sets a new address and restarts reading in run mode. An address equal to the old one is ignored.
     * @param newFullAdress the new full address; null is ignored */
    @Override
    public void setFullDoocsAddress(String newFullAdress)
    {
        if(newFullAdress==null) return; // refuse to delete doocsAddress
        String oldFullAddress = getFullDoocsAddress();
        // The same address is ignored and leaves monitors running.
        if( oldFullAddress != null && newFullAdress.equals(oldFullAddress)) return;

        super.setFullDoocsAddress(newFullAdress);

        // The reader type is reset because the new address may carry a different data type.
        setDataType( _E_JDoocsReader.DTUnknown);
        forceInitialisationRead = true;
        // The old monitor is stopped before adrData is replaced. If the new address were invalid
        // first, stopMonitors would see null and skip the clear.
        stopMonitors();
        // An invalid address is stored as null and is not sent to EqCall.
        setAdrData( EqAdr.isValidAdr(newFullAdress) ? new EqAdr( newFullAdress) : null);
        if(isRunMode()) forceReinitialisation();
    }

   
    @Override
    public void addDoocsParameter(List<DOOCSParameter> paramLst, Component cmp)
    {
        super.addDoocsParameter(paramLst, cmp);
        paramLst.add(new DOOCSParameter("inputField",jddd.ParameterTypes.BOOLEAN,jddd.Levels.NORMAL));
        paramLst.add(new DOOCSParameter("writeOnly",jddd.ParameterTypes.BOOLEAN,jddd.Levels.EXPERT));
        // startValue is listed only while the holder is an input field.
        if(isInputField())
        {
            paramLst.add(new DOOCSParameter("startValue",jddd.ParameterTypes.STRING,jddd.Levels.NORMAL));
        }
    }


    @Override
    public Object getDOOCSParameter(String parameter,Component dc, Object ... ofArray)
    {
        // Parameter names are matched case-insensitively.
        if("inputField".equalsIgnoreCase(parameter)) return isInputField();
        else if("startValue".equalsIgnoreCase(parameter)) return getStartValue();
        else if("writeOnly".equalsIgnoreCase(parameter)) return isWriteOnly;
        else return super.getDOOCSParameter(parameter,dc);
    }

 
    @Override
    public void setDOOCSParameter(String parameter, String value,Component dc)
    {
        if("value".equalsIgnoreCase(parameter))
        {
            try
            {
                // A "value" parameter becomes a write to the server.
                setValViaJDoocsConnection(value);
            }
            catch (Exception e)
            {
               int i=0;// do nothing
            }
        }
        else if("inputField".equalsIgnoreCase(parameter)) setInputField(Boolean.parseBoolean(value));
        else if("startValue".equalsIgnoreCase(parameter)) setStartValue(DCAlgUtil.toDouble(value));
        else if("writeOnly".equalsIgnoreCase(parameter)) setWriteOnly(Boolean.parseBoolean(value));
        else super.setDOOCSParameter(parameter, value,dc);
    }


    private void setValViaJDoocsConnection(String sValue)
    {
        // Text equal to the last received or sent value is not written again.
        if(DCAlgUtil.equals(sValue, oldSValue)) return;
        setValViaJDoocsConnection(DCAlgUtil.toDouble(sValue).doubleValue());
    }

    void setValViaJDoocsConnection(final double dblValue)
    {
        final String fullDoocsAddress = getFullDoocsAddress();
        // Input fields never write, and an empty or null address returns without any message.
        if(isInputField())return;
        if (fullDoocsAddress==null ||fullDoocsAddress.isEmpty())
        {
            return;
        }
        EqAdr adrData = getAdrData();
        if (adrData == null)
        {
            fireNewTemporaryErrorMessage("Addr Invalid");
        }
        else
        {
            setValViaJDoocsConnection(dblValue, adrData);
        }

    }

    /**
     * Shows the message, then fires null after 5000 ms on a separate thread, which removes the
     * message.
     */
    private void fireNewTemporaryErrorMessage(final String errMsg)
    {
        fireNewErrorMessage(errMsg);
        final int DELAY = 5000;
        new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try{Thread.sleep(DELAY);}
                        catch (InterruptedException  e){}
                        fireNewErrorMessage(null);
                    }
                }
        ,"DCPE_DataCon_DataHolder_Number_JDoocs fire error message").start();
    }

    private void setValViaJDoocsConnection(final double dblValue, final EqAdr adrData)
    {
        // Called before the range check, so it also runs for values that are refused.
        suppressReadingForADeadtime();

        String sValue="" +dblValue;
        oldSValue = sValue;
        // Example: with min 0 and max 10, the value 12 is not sent; oldDValue still becomes 12,
        // and a "HighValue" message is fired.
        if(isOutOfRange(dblValue))
        {
            oldDValue = dblValue;
            fireNewErrorMessage(createOutOfRangeErrorMessage(dblValue));
        }
        else
        try
        {
            setValViaJDoocsConnection(new __SendDataValues(sValue,adrData));
            // Updated once the value is queued, before the executor has sent it.
            oldDValue=dblValue;
        }
        catch (Exception ex)
        {
            fireNewErrorMessage(ex.getMessage() + " : " + THISCLASSNAME + ".setValViaJDoocsConnection(" + sValue + ")");
        }
    }



    // Only the latest value is kept; a new sending task is started only if none is running.
    private void setValViaJDoocsConnection(__SendDataValues newDataValues) throws _JDoocsException
    {
        // getAndSet returns the pending value it replaced. Null means the sender loop has finished
        // by setting the reference to null, so a new task is needed. Otherwise the running loop
        // will pick up the new value.
        __SendDataValues oldDataValues = refNextSendDataValues.getAndSet(newDataValues);
        boolean noSendDataRunning = oldDataValues ==null;

        if (noSendDataRunning)
        {
            startSendDataFromReference();
        }

    }


    private void startSendDataFromReference() throws _JDoocsException
    {
        // Guards against a reference that is already empty when a task would be submitted.
        if(refNextSendDataValues.get()==null)
        {
            final String msg = this.getClass().getSimpleName() + ".startSendDataFromReference() is null???";
            System.err.println(msg);
            return;
        }
        singleThreadExecutor.submit(
                new Callable<__SendDataValues>()
                {
                    @Override
                    public __SendDataValues call() throws Exception, _JDoocsException
                    {
                        __SendDataValues nextDataValues = null;
                        boolean hasNoNewData;
                        // Example: while value 1 is being sent, writes of 2 and 3 arrive.
                        // compareAndSet(1, null) then fails because the reference holds 3, so the
                        // loop sends 3 next and skips 2.
                        do
                        {
                            nextDataValues = refNextSendDataValues.get();
                            if (nextDataValues == null)
                            {
                                return nextDataValues;
                            }

                            try
                            {
                                // Each send carries the address, the value text, the index, the
                                // last reply copy and the user.
                                _JDoocsWriter.sendData(nextDataValues.adrData, nextDataValues.sValue, getDoocsIndex(), rcvData, user);
                            }
                            catch (_JDoocsException jDoocsException)
                            {
                                System.out.println("Dials write Exception Addr=" + nextDataValues.adrData + " --> " + jDoocsException);
                                // A failed send is reported as an error message, and the loop
                                // still continues with any newer value.
                                fireNewErrorMessage(  jDoocsException.getMessage() + " : " + THISCLASSNAME + ".setValViaJDoocsConnection(" + nextDataValues.sValue + ")");
                            }
                            catch(NumberFormatException e)
                            {

                            }
                            // stop if no newer value was set meanwhile
                            __SendDataValues expect = nextDataValues;
                            __SendDataValues update = null;
                            hasNoNewData = refNextSendDataValues.compareAndSet(expect, update);
                        }
                        while (!hasNoNewData);
                        return null;
                    }
                }
        );

    }

    /**
     * A single thread runs sends one after another, never in parallel.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private final AtomicReference<__SendDataValues> refNextSendDataValues = new AtomicReference<__SendDataValues>(null);

    /**
     * Immutable pair of a value text and the address it is sent to.
     */
    private class __SendDataValues
    {
        public final String sValue;
        public final EqAdr adrData;
        __SendDataValues(String sValue, EqAdr adrData)
        {
            this.sValue = sValue;
            this.adrData=adrData;
        }
    }

    /**
     * Last value passed to a write, including refused ones; NaN until the first write.
     */
    private volatile double oldDValue =Double.NaN;
    private boolean isOutOfRange(double dblValue)
    {
        return getDCPropertyValueMin() > dblValue || getDCPropertyValueMax() < dblValue;
    }

    private double getDCPropertyValueMin()
    {
        return DCAlgUtil.toDouble("" + getDCPropertyValue("min", null));
    }
    private double getDCPropertyValueValue()
    {
        return DCAlgUtil.toDouble("" + getDCPropertyValue("value", null));
    }
    private double getDCPropertyValueMax()
    {
        return DCAlgUtil.toDouble("" + getDCPropertyValue("max", null));
    }
    private boolean getDCPropertyValueEqualsWithinPrecision(double dbl)
    {
        // The value is passed as an extra argument so the property can compare it.
        Object oValueEquals = getDCPropertyValue("#hasEqualValue", null, new Double(dbl));
        return oValueEquals instanceof Boolean && ((Boolean)oValueEquals).booleanValue();
    }



    private String createOutOfRangeErrorMessage(double dblValue)
    {
        // "Low" when the value is below min, otherwise "High".
        return (getDCPropertyValueMin() >  dblValue ? "Low" : "High") + "Value : The value "+  dblValue +" "
                + "is out of the allowed Range ["+getDCPropertyValue("min",null)+", "+getDCPropertyValue("max", null)+"]. "
                + "It will not be sent to "
                + "\"" + getFullDoocsAddress()+"\".";
    }

    /**
     * Keeps repeated "no permission" replies from opening more dialogs; any other reply rearms it.
     */
    private volatile boolean exceptionIsShown =false;
    private void handleNoPermission(final String errorMessage)
    {
        // The comparison ignores case, and a null message counts as a different result.
        if(errorMessage!=null && errorMessage.equalsIgnoreCase("no permission"))
        {
            if (exceptionIsShown) return;
            exceptionIsShown = true;
            Component parentComponent = null;
            String title = DalsaBex_2.class.getSimpleName();
            // The message is prefixed with the local user name from the "user.name" system
            // property.
            String msg = System.getProperty("user.name") + ": " + errorMessage;
            ShowException.show(parentComponent, title, msg);
        }
        else
        {
            exceptionIsShown = false;
        }


    }



// ******************************************************************************** Input Field
    private volatile boolean isInputField =false;
    /**
     * Value fired instead of server data while the holder is an input field.
     */
    private volatile double startValue = 0;
    private volatile boolean isWriteOnly =false;
    /**
     * Set on every run-mode change, address change and reinitialisation; cleared by the first good
     * reply.
     */
    private volatile boolean forceInitialisationRead =true;	// allows monitors for the initialisation read in writeOnly mode


    boolean isInputField()
    {
        return isInputField;
    }

    /**
     * Turning input mode off reinitialises so monitoring resumes. Turning it on fires the start
     * value unless it already equals the "value" property.
     */
    void setInputField(boolean isInputField)
    {
        if( isInputField() == isInputField) return;
        this.isInputField = isInputField;
        fireNewIsInputField(isInputField);
        if (!isInputField())
        {
        	forceReinitialisation();
        }
        else if(getStartValue()!=getDCPropertyValueValue())
        {
            fireNewVal(getStartValue());
        }

    }

    void fireNewIsInputField(boolean isInputField)
    {
        fireDCPropertyChange("inputField",""+isInputField,null);
    }


    double getStartValue()
    {
        return startValue;
    }

    /**
     * A new start value is fired at once only in input-field mode.
     */
    void setStartValue(double startValue)
    {
        if ( startValue==getStartValue()) return;
        this.startValue = startValue;
        if(isInputField())
        {
            fireNewVal(startValue);
        }
    }

    /**
     * True only for a write-only holder whose initialisation read has already succeeded.
     */
    boolean isWriteOnlyAndNotInitialisation()
    {
        return isWriteOnly && !forceInitialisationRead;
    }

    /**
     * Reinitialisation sets the initialisation flag and, in run mode, re-registers the monitor
     * under the new setting.
     */
    void setWriteOnly(boolean isWriteOnly)
    {
        if ( this.isWriteOnly == isWriteOnly) return;
        this.isWriteOnly = isWriteOnly;
        fireNewIsWriteOnly(isWriteOnly);
        forceReinitialisation();
    }

    void fireNewIsWriteOnly(boolean isWriteOnly)
    {
        fireDCPropertyChange("writeOnly",""+isWriteOnly,null);
    }

    @Override
    public void readOnce()
    {
        // Runs a full reinitialisation, which admits one more read even for a write-only holder.
        forceReinitialisation();
    }
}
