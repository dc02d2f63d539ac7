/*
 * Fetches one spectrum channel from the DAQ for a plot channel and draws it as a polyline. The
 * first update() call builds a DAQeqData cache for the plot's global time range and returns false.
 * Later calls poll the receiver status, copy the first and last cached events into the selection,
 * and fetch one record by event number or by time, unpacking it into dataArray and, for some
 * types, dataArray2. getYData turns these arrays into the plotted value for the channel's
 * interpretation, and the autoscale, draw and print methods read samples through it, with x taken
 * from the offset and step in dataInc. State such as initDone, cacheReady, prevEventNo and
 * dataAccessMode carries between update() calls, so the cache must exist before any fetch.
 */
package CyvoTec;

import CyvoTec.utils.EventNumberDialog;

import daq.DAQeqData;
import daq.DAQeqResult;
import daq.DAQgetOptions;
import daq.EqDataCache;
import daq.EqDataCacheEntry;
import daq.EventUtil;
import daq.time_stamp;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.PrintStream;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.time_t;

/**
 * Big monster class for displaying any spectrum associated with an equipment in DOOCS,
 * read from the DAQ.
 */

public class DOOCSDataContainerSpectDAQ extends DOOCSDataContainer {

    /**
     * When true, createDataCache prints a start message and an end message with the elapsed
     * milliseconds to standard output.
     */
    boolean debugFlag = false;

    protected String daqName;
    protected String expName = "FLASH";
    protected String dirName = "";

    /**
     * Upper bound applied to the array length reported by a fetched record.
     */
    int maxLength = 6291456;
    int defaultLength = 2048;

    float[] dataArray;
    float[] dataArray2;
    byte[] dataComment = new byte[80];
    /**
     * Index 0 holds the comment length (80 matches the dataComment buffer) and index 1 the sample
     * count; the DAQ spectrum getters in update() fill both.
     */
    int[] dataLength = new int[2];
    float[] dataInc = new float[2]; // exactly 2 elements for offset and step
    int[] dataStatus = new int[1]; // exactly 1 element
    time_t dataTime[] = new time_t[1]; // exactly one element for Array
    int startT = 0;
    int stopT = 0;
    protected Color bgColor; // color of the background

    public static final double RAD2DEG = 57.29578;

    /**
     * Created in createDataCache; update() calls status() on it only after initDone is set.
     */
    DAQeqData daqData;
    /**
     * Event number of the record fetched last; it is published globally and compared with
     * prevEventNo.
     */
    int actEventNo = 0;
    /**
     * Event handled last; zero means none yet, which forces a fetch even in mode 4.
     */
    int prevEventNo = 0;
    /**
     * 2 after a cache is created and 4 once the event range is known or the record allows it; it
     * is OR-ed with the selection flag into DAQgetOptions.access.
     */
    int dataAccessMode;
    time_stamp time = new time_stamp();
    /**
     * Set once the cache's first and last event numbers are in the selection; each new cache
     * clears it.
     */
    boolean cacheReady;
    /**
     * False until a time range is defined and a cache created; until then update() only tries to
     * create the cache.
     */
    private boolean initDone;


    /**
     * Counts calls into createDataCache that have not returned; a value above one is printed to
     * standard error.
     */
    private int count = 0;
    /**
     * Constructor of spectrum data fetching from DOOCS.
     *
     * @param ch   DOOCSChannel (regular channel in the plotter)
     * @param name a String of the spectrum equipment name
     */

    public DOOCSDataContainerSpectDAQ(DOOCSChannel ch, String name) {
        super(ch);
        initDone = false;
        channel = ch;
        daqName = name;
        color = new Color(0, 0, 0);
        bgColor = new Color(128, 128, 128, 60);
        pt = new Point();

        ea = new EqAdr(ch.doocsAdr);
        // Defaults of an 80-byte comment, 2048 samples, offset 0 and step 1 make x equal the
        // sample index until a record fills them.
        dataLength[0] = 80;
        dataLength[1] = defaultLength;
        dataTime[0] = new time_t();

        dataInc[0] = 0.0f;
        dataInc[1] = 1.0f;

        errorMsg = "INIT ...";

    }
    /**
     * Used to read the channel count of type 1013 and 1015 records.
     */
    EventUtil ev_util;

    /**
     * Builds a new single-channel DAQ cache for startT to stopT, starts its receiver and resets
     * the cache state so update() learns the event range again.
     */
    private void createDataCache(int startT, int stopT) {
        String[] chans = new String[1];
        chans[0] = daqName;
        String experiment = null;
        // XFEL.RF must be tested first, since every XFEL.RF name also starts with XFEL. For
        // example "XFEL.RF.X" gets experiment "llrf_gun", "XFEL.DIAG" gets only expName XFEL, and
        // any other name gets FLASH.
        if (daqName.startsWith("XFEL.RF")) {
            expName = "XFEL";
            experiment = "llrf_gun";
        } else if (daqName.startsWith("XFEL")){
            expName = "XFEL";
        } else expName = "FLASH";
        if (debugFlag) {
            System.out.println("*******Start Create DAQ: " + daqName);
        }
        daqData = new DAQeqData(chans, startT, stopT, 0, experiment, null, expName);
        cacheReady = false;
        // The event selected at creation becomes prevEventNo. A fetch for that same event is
        // therefore requested by time, not by number, because of the evt != prevEventNo test in
        // update().
        prevEventNo = channel.plot.cyvoTecSelection.getEventActual();
        ev_util = new EventUtil();
        dataAccessMode = 2;
        errorMsg = "DAQ: waiting for data...";
        channel.chanErrorMsg = "DAQ: waiting for data...";
        long ss = System.nanoTime();
        // A true return from start_receiver is treated as failure.
        if (daqData.start_receiver()) {
            errorMsg ="Problems with start_receiver():";
        } else {
            errorMsg = "DAQ: requesting...";
        }
        long se = System.nanoTime();
        if (debugFlag) {
            System.out.println("*******End Create DAQ: " + daqName + " Finished in " + (se - ss) / 1000000 + " msec");
        }
        // Lets the first status-0 poll after this cache was created count once in the global
        // received-channel counter.
        startRequest = true;
    }

    /**
     * Sets the description to the DAQ name and clears the X axis label.
     * <p/>
     */

    public void readEGU() {
        if (channel.doocsReadEGU) {
            String xeguText = "";
            descriptionMsg = daqName;
            channel.plot.cyvoTecAxisX.eguText = xeguText;
        }
    }

    private double lastPhase = 0.0;
    private boolean startRequest = false;

    /**
     * Returns whether data is available, and sets errorMsg and the channel message along the way.
     * A call that creates or re-creates the cache always returns false.
     */
    @Override
    public boolean update() {
        long eNo = 0;
        // Without a channel or outside run mode nothing is polled and hasData keeps its previous
        // value.
        if (channel == null) {
            errorMsg = "Internal ERROR! No channel defined";
            return false;
        }
        if (!channel.plot.doocsRunMode) {
            return false;
        }

        // A change of either bound of the global time range discards the current cache. The bounds
        // are cast to int, so a change within the same integer value is not detected.
        boolean aChange = startT != (int) channel.plot.cyvoTecSelection.getGlobalTimeRangeMin() ||
                stopT != (int) channel.plot.cyvoTecSelection.getGlobalTimeRangeMax();
        if (!initDone || aChange) {
            if (channel.plot.cyvoTecSelection.isGlobalTimeRangeDefined()) {
                startT = (int) channel.plot.cyvoTecSelection.getGlobalTimeRangeMin();
                stopT = (int) channel.plot.cyvoTecSelection.getGlobalTimeRangeMax();
                count++;
                if (count > 1) {
                    System.err.println("Counter = " + count);
                }
                createDataCache(startT, stopT);
                count--;
                initDone = true;
            } else {
                errorMsg = "No time range selected";
            }
            hasData = false;
            return false;
        } else if (firstRead) {
            readEGU();
            firstRead = false;
        }

        // The receiver status picks the message. Only status 0 allows data; 3 shows the reply, 5
        // and 6 the connect status, and 1 and 2 progress texts.
        int status = daqData.status();

        if (status == 3) {
            errorMsg = daqData.get_reply();
            hasData = false;
        } else if (status == 5) {
            errorMsg = daqData.connect_status_string();
            hasData = false;
        } else if (status == 4) {
            errorMsg = "Error: Status unknown";
            hasData = false;
        } else if (status == 1) {
            errorMsg = "...";
            hasData = false;
        } else if (status == 2) {
            errorMsg = "DAQ: receiving data...";
            hasData = false;
        } else if (status == 0) {
            channel.chanErrorMsg = null;
            hasData = true;
        } else if (status == 6) {
            errorMsg = "Error: " + daqData.connect_status_string();
            hasData = false;
        } else {
            hasData = false;
        }

        if (hasData) {
            if (channel.plot.evtPanel.isVisible()) {
                ((EventNumberDialog) channel.plot.evtPanel).updateData();
            }
            if (startRequest) {
                startRequest = false;
                CyvoTecSelection.incGlobalDaqChannelsReceived();
            }
            // The event range is read once per cache, after receiving has ended. get_monitor with
            // 0 and then 1 writes the first and the last cached event into ev_num[0]. A true
            // return means no cache yet, so the attempt repeats on later calls.
            if (!cacheReady && (status != 2)) {
                int[] ev_num = new int[2];
                // 0: first cached event, 1: last cached event
                boolean hasNoCache = daqData.get_monitor(ev_num, 0);
                if (!hasNoCache) {
                    channel.plot.cyvoTecSelection.setEventFirst(ev_num[0]);
                    daqData.get_monitor(ev_num, 1);
                    channel.plot.cyvoTecSelection.setEventLast(ev_num[0]);
                    cacheReady = true;

                    this.dataAccessMode = 4;
                    int evt = channel.plot.cyvoTecSelection.getEventActual();
                    // With no event selected, the midpoint is taken in long arithmetic so the sum
                    // cannot overflow int; for example first 100 and last 201 give 150.
                    if (evt == 0) {
                        eNo = ((long) (channel.plot.cyvoTecSelection.getEventFirst()) +
                                channel.plot.cyvoTecSelection.getEventLast())/2;
                    }
                    channel.plot.cyvoTecSelection.setEventActual((int) eNo);
                }
            }
            // In mode 4, with an event already shown, the selection unchanged and data present, no
            // request is made; every other case fetches one record.
            if (!((dataAccessMode == 4) &&
                    (prevEventNo != 0) &&
                    (channel.plot.cyvoTecSelection.getEventActual() == prevEventNo) && (dataArray != null))) {
                DAQgetOptions opt = new DAQgetOptions();
                int optext;
                int evt = channel.plot.cyvoTecSelection.getEventActual();
                // A new positive event number is requested by number; otherwise the record at the
                // selected time is requested. The time is split into whole units and thousandths,
                // so 10.5 becomes set_time(10, 500).
                if (evt > 0 && evt != prevEventNo) {
                    optext = 1024; // select by event number
                    opt.set_evnum(evt);
                } else {
                    optext = 512; // select by time
                    double d = channel.plot.cyvoTecSelection.getGlobalTimeActual();
                    double dUp = Math.floor(d);
                    time.set_time((int) dUp, (int) ((d-dUp)*1000));
                    opt.set_time(time);
                }
                opt.access = dataAccessMode | optext;

                opt.set_channel(daqName);
                // One request for daqName only, with the access mode and the selector built above.
                DAQeqResult out = daqData.get_monitor(opt);
                // Bit 1 of status marks success; only the first entry is read, because only one
                // channel was requested.
                if (((out.status & 1) != 0) && (out.rec != null)) {
                    if (out.rec.size() > 0) {
                        errorMsg ="";
                        daq.EqDataCacheEntry cacheEntry = out.rec.entry.get(0); //request only one channel!
                        data = cacheEntry.data.data;
                        chDataType = cacheEntry.data.dtype;
                        int len = data.array_length();
                        // len is capped here, but each case below sizes its own arrays.
                        if (len > maxLength) {
                            len = maxLength;
                        }
                        try {
                            actEventNo = out.rec.event_number;
                            CyvoTecSelection.setGlobalActualEvent(actEventNo);
                            String evtTime = out.rec.get_time_string();
                            int subch;
                            String comm = "No comment";
                            int chNum;
                            switch (data.type()) {
                                // A single-value record: the comment string fills dataComment and
                                // its length, the record time is divided by 1000 into dataTime,
                                // and one sample fills a one-element dataArray.
                                case 103: // comment string with a value
                                    subch = 1;
                                    comm = data.get_string_arg(0);
                                    dataComment = comm.getBytes();
                                    dataLength[0] = comm.length();
                                    dataLength[1] = 1;
                                    dataInc[0] = 1.0f;
                                    dataInc[0] = 1.0f;
                                    dataStatus[0] = data.error();
                                    long tm = data.get_time(subch-1)/1000;
                                    dataTime[0] = new time_t((int) tm);
                                    len = 1;
                                    dataArray = new float[len];
                                    dataArray[0] = data.get_float(subch + len-1); // counts a comment line!
                                    break;
                                case 1013:
                                    // Reads channel 0 into dataArray; when chDataType is 11,
                                    // channel 1 is read into dataArray2, which Amplitude, Phase
                                    // and Q use.
                                    subch = ev_util.get_channel_number(chDataType, data) - 1;
                                    subch = 0;
                                    len = data.array_length(0);
                                    dataArray = new float[len];
                                    int code = data.get_ts_spectrum(dataComment, dataLength, dataInc, dataStatus, dataTime, dataArray, subch);
                                    comm = (new String(dataComment)).trim();
                                    if(chDataType == 11) {
                                        len = data.array_length(1);
                                        dataArray2 = new float[len];
                                        code = data.get_ts_spectrum(dataComment, dataLength, dataInc, dataStatus, dataTime, dataArray2, 1);
                                    }
                                    break;
                                case 1015:
                                    // The channel is taken from the interpretation: Q and Phase
                                    // use 1, and Amplitude falls to 0. It is capped at the
                                    // record's last channel; for example a channel count of 3
                                    // gives subch 2, so Chan5 reads channel 2.
                                    subch = ev_util.get_channel_number(chDataType, data) - 1;
                                    switch (channel.interpretation) {
                                        case Q:
                                        case Phase:
                                            chNum = 1;
                                            break;
                                        case Chan0:
                                            chNum = 0;
                                            break;
                                        case Chan1:
                                            chNum = 1;
                                            break;
                                        case Chan2:
                                            chNum = 2;
                                            break;
                                        case Chan3:
                                            chNum = 3;
                                            break;
                                        case Chan4:
                                            chNum = 4;
                                            break;
                                        case Chan5:
                                            chNum = 5;
                                            break;
                                        case Chan6:
                                            chNum = 6;
                                            break;
                                        case Chan7:
                                            chNum = 7;
                                            break;
                                        case Chan8:
                                            chNum = 8;
                                            break;
                                        case Chan9:
                                            chNum = 9;
                                            break;
                                        default:
                                            chNum = 0;
                                    }
                                    if (chNum > subch) chNum = subch;

                                    int ll = data.array_length(0);
                                    dataArray = new float[ll];
                                    int[] dataGroup = new int[2];
                                    int[] dataMask = new int[2];
                                    float[] groupInc = new float[2];
                                    float[] statistics = new float[24];
                                    int[] timing_params = new int[8];
                                    // get_ts_gspectrum also fills the group, mask, statistics and
                                    // timing arrays, which stay local to this case.
                                    int code1 = data.get_ts_gspectrum(dataComment, dataLength, dataInc, dataGroup, groupInc, dataStatus, dataTime, dataMask, statistics, timing_params, dataArray, chNum);
                                    comm = (new String(dataComment)).trim();
                                    if(chDataType == 11) {
                                        ll = data.array_length(1);
                                        dataArray2 = new float[ll];
                                        code1 = data.get_ts_gspectrum(dataComment, dataLength, dataInc, dataGroup, groupInc, dataStatus, dataTime, dataMask, statistics, timing_params, dataArray2, 1);
                                    }
                                    break;
                                default:
                                    errorMsg ="Unknown data type="+data.type();
                            }
                            // The description shows the channel label and the record time string;
                            // Q and the default case take the label from EventUtil for channel 1
                            // and channel 0.
                            switch (channel.interpretation) {
                                case Amplitude:
                                    descriptionMsg = daqName + " Ampl" +"; T="+evtTime;
                                    break;
                                case Phase:
                                    descriptionMsg = daqName + " Phase"+"; T="+evtTime;
                                    break;
                                case Q:
                                    descriptionMsg = daqName + " "+EventUtil.get_chan_name(chDataType, 1, null)+" T="+evtTime;
                                    break;
                                case Chan0:
                                    descriptionMsg = daqName + " Chan 0"+"; T="+evtTime;
                                    break;
                                case Chan1:
                                    descriptionMsg = daqName + " Chan 1"+"; T="+evtTime;
                                    break;
                                case Chan2:
                                    descriptionMsg = daqName + " Chan 2"+"; T="+evtTime;
                                    break;
                                case Chan3:
                                    descriptionMsg = daqName + " Chan 3"+"; T="+evtTime;
                                    break;
                                case Chan4:
                                    descriptionMsg = daqName + " Chan 4"+"; T="+evtTime;
                                    break;
                                case Chan5:
                                    descriptionMsg = daqName + " Chan 5"+"; T="+evtTime;
                                    break;
                                case Chan6:
                                    descriptionMsg = daqName + " Chan 6"+"; T="+evtTime;
                                    break;
                                case Chan7:
                                    descriptionMsg = daqName + " Chan 7"+"; T="+evtTime;
                                    break;
                                case Chan8:
                                    descriptionMsg = daqName + " Chan 8"+"; T="+evtTime;
                                    break;
                                case Chan9:
                                    descriptionMsg = daqName + " Chan 9"+"; T="+evtTime;
                                    break;
                                default:
                                    descriptionMsg = daqName + " "+EventUtil.get_chan_name(chDataType, 0, null)+" T="+evtTime;
                            }
                            // The counter and the selection change only when the fetched event
                            // differs, so fetching the same event again does not move them.
                            if (actEventNo != prevEventNo) {
                                prevEventNo = actEventNo;

                                // update counter just every time the read's been done
                                updateCounter++;
                                if (dataAccessMode == 4) {
                                    // In mode 4 the selection follows the record: its time is
                                    // timeup plus timelow divided by DAQ_DATA_TIME_LOW_SCALE, and
                                    // its event number becomes the actual event.
                                    channel.plot.cyvoTecSelection.setGlobalTimeActual(out.rec.get_time().timeup + out.rec.get_time().timelow / EqDataCache.DAQ_DATA_TIME_LOW_SCALE);
                                    channel.plot.cyvoTecSelection.setEventActual(actEventNo);
                                }
                            }
                        } catch (Exception e) {
                            // An exception while unpacking only sets the message; hasData is still
                            // set to true below.
                            errorMsg = "Read error= " + e.toString();
                        }
                        hasData = true;
                        // A repaint is scheduled after every successful fetch.
                        channel.plot.scheduleRepaint();
                        // When status bit 4 is set, the comment length is positive and the actual
                        // time lies within the selected range, later requests use mode 4.
                        if (((out.status & 4) != 0) && (out.rec != null) && (dataLength[0] > 0)) {
                            double Tmin = channel.plot.cyvoTecSelection.getGlobalTimeRangeMin();
                            double Tmax = channel.plot.cyvoTecSelection.getGlobalTimeRangeMax();
                            double T = channel.plot.cyvoTecSelection.getGlobalTimeActual();
                            if (T <= Tmax && T >= Tmin) {
                                dataAccessMode = 4;
                            }
                            hasData = true;
                        }
                    } else {
                        hasData = false;
                        errorMsg = "No DAQ data";
                    }
                } else {
                    hasData = false;
                    // The 0x400 status bit is reported as data not found before a missing record
                    // is checked.
                    if ((out.status & 0x400) != 0) {
                        errorMsg = "DAQ: data not found ";
                    } else if (out.rec == null) {
                        errorMsg = "DAQ: no record ";
                    } else {
                        errorMsg = "DAQ: other error ";
                    }
                }
            }
        }
        // Every path that reaches this point copies errorMsg to the channel; the early returns
        // leave chanErrorMsg as it was.
        channel.chanErrorMsg = errorMsg;
        hasNewData = hasData;
        return hasData;
    }

    /**
     * Widens the x autoscale range to cover offset through offset plus step times length, and
     * never narrows it; for example offset 0, step 0.5 and 2048 samples give 0 to 1024.
     */
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        if (hasData && data.error() == 0) {
            if (dataInc[0] < xaxis.autoMin) {
                xaxis.autoMin = dataInc[0];
            }
            try {
                if (dataInc[1] * (getDataLength()) + dataInc[0] > xaxis.autoMax) {
                    xaxis.autoMax = dataInc[1] * (getDataLength()) + dataInc[0];
                }
            } catch (Exception ignored) {
                int i=0;
            }
        }
    }

    /**
     * Widens the y autoscale range with the values of samples whose x lies within the axis's
     * current range; on a log axis non-positive values are skipped.
     */
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        //no superAutoscale here
        double xMin = xaxis.actMin;
        double xMax = xaxis.actMax;
        if (hasData && data.error() == 0) {
            if (getDataLength() > 0) {
                for (int i = 0; i < getDataLength(); i++) {
                    double x = (dataInc[0] + (dataInc[1] * (float) i));
                    if (x < xMin || x > xMax ) {
                        continue;
                    }
                    if (yaxis.isLog&&((float) getYData(i))<=0.0) {
                        continue;
                    }

                    if (((float) getYData(i)) > yaxis.autoMax) {
                        yaxis.autoMax = ((float) getYData(i));
                    }
                    if (((float) getYData(i)) < yaxis.autoMin) {
                        yaxis.autoMin = ((float) getYData(i));
                    }
                }
            }
        }
    }

    public float[] getSelectedData() {
        return dataArray;
    }

    /**
     * Zero whenever hasData is false, so loops bounded by this length do nothing without data.
     */
    public int getDataLength() {
        if (hasData && dataArray != null) {
            return dataArray.length;
        } else {
            return 0;
        }
    }

    public double getDataInc() {
        return dataInc[1];
    }

    public double getDataOffset() {
        return dataInc[0];
    }

    /**
     * Returns the plotted value at idx for the interpretation; an idx past the end is clamped to
     * the last element.
     */
    public double getYData(int idx) {
        if(idx>=dataArray.length) {
            idx = dataArray.length -1;
        }
        switch(channel.interpretation) {
            case Amplitude:
                // Neighbouring samples are paired: an even idx uses the sample minus the next one,
                // an odd idx the next minus the sample, in both arrays, and the result is
                // sqrt(dI²+dQ²). For example I=[4,-2] and Q=[6,-2] at idx 0 give dI=3, dQ=4 and 5.
                if (dataArray2 == null || dataArray2.length < 1) {
                    return 0.0;
                } else {
                    double dI, dQ;
                    // Stepping back from the last element keeps idx+1 inside both arrays.
                    if(idx>= dataArray.length -1) idx--;
                    if((idx&1) == 1) {
                        dI = (-dataArray[idx] + dataArray[idx + 1]) / 2.0;
                        dQ = (-dataArray2[idx]+dataArray2[idx+1])/2.0;
                    } else {
                        dI = (dataArray[idx] - dataArray[idx + 1]) / 2.0;
                        dQ = (dataArray2[idx]-dataArray2[idx+1])/2.0;
                    }
                    return Math.sqrt(dI * dI + dQ * dQ);
                }
            // The phase is atan2(dQ, dI) in degrees. lastPhase carries continuity between calls,
            // so callers must go in index order from 0, which restarts it. A jump across ±150 is
            // unwrapped by 360; for example last 170 and new -175 give 185.
            case Phase:
                if(dataArray2==null || dataArray2.length<1) {
                    return 0.0;
                } else {
                    double dI, dQ, phase;
                    if(idx>= dataArray.length -1) idx--;
                    if((idx&1) == 1) {
                        dI = (-dataArray[idx] + dataArray[idx + 1]) / 2.0;
                        dQ = (-dataArray2[idx]+dataArray2[idx+1])/2.0;
                    } else {
                        dI = (dataArray[idx] - dataArray[idx + 1]) / 2.0;
                        dQ = (dataArray2[idx]-dataArray2[idx+1])/2.0;
                    }
                    phase = Math.atan2(dQ, dI) * RAD2DEG;
                    if (idx == 0) {
                        lastPhase = phase;
                        return phase;
                    }
                    if (phase < -150.0 && lastPhase > 150.0) {
                        phase += 360.0;
                    } else if (phase > 150.0 && lastPhase < -150.0) {
                        phase -= 360.0;
                    }
                    lastPhase = phase;
                    return phase;
                }
            // Q reads the second array directly and gives 0 when it was never filled.
            case Q:
                if (dataArray2 == null) {
                    return 0.0;
                }
                return dataArray2[idx];

            default:
                // All other interpretations plot the raw first array.
                return dataArray[idx];
        }
    }

    /**
     * For example offset 2, step 0.5 and idx 4 give 4.0.
     */
    public double getXData(int idx) {
        return dataInc[0] + (dataInc[1] * idx);
    }

    /**
     * Also requires the DAQ data to report no error, the same test that drawing and autoscaling
     * use.
     */
    public boolean hasValidData() {
        return hasData && data.error() == 0;
    }

    /**
     * Stops the receiver of the current cache; initDone stays set, so update() does not build a
     * new cache unless the time range changes.
     */
    void cancel() {
        if (daqData != null) daqData.stop_receiver();
        hasData = false;
        lastRedraw = 0;
    }

    /**
     * Draws the samples as consecutive segments through the transform tr prepared by setTransform.
     * y0 is the screen y of value 0, or of the axis minimum on a log axis, and is passed to
     * drawDataPoint as the baseline for each segment.
     */
    public void drawData(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, Color col) {
        int x1, y1, y0;
        int x2 = 0, y2 = 0;
        int x0 = 0;
        Point2D po = new Point2D.Double();
        Graphics2D g2d = (Graphics2D) g;
        setTransform(false);
        g2d.setColor(col);
        g2d.setStroke(channel.strokeSize);
        double x,y;
        Rectangle clip = g.getClipBounds();
        if (hasData && data.error() == 0) {
            if (getDataLength() > 0) {

                x = dataInc[0];
                if (yaxis.isLog) {
                    y = Math.log10(yaxis.actMin);
                } else {
                    y = 0.0;
                }
                po.setLocation(x, y);
                tr.transform(po, pt);
                y0 = (int) pt.getY();

                // On log axes non-positive values are moved to -20, so they fall far outside the
                // visible range instead of failing in log10.
                if (xaxis.isLog) {
                    if (x <= 0) {
                        x = -20.0;
                    } else {
                        x = Math.log10(x);
                    }
                }
                y=getYData(0);
                if (yaxis.isLog) {
                    if (y <= 0) {
                        y=-20.0;// does not matter! But do not show on the screen!
                    } else  {
                        y = Math.log10(y);
                    }
                }
                pt_s=new Point2D.Double();
                pt_s.setLocation(x, y);
                tr.transform(pt_s, pt);

                x1 = (int) pt.getX();
                y1 = (int) pt.getY();
                int i;
                for (i = 1; i < getDataLength(); i++) {
                    x = (dataInc[0] + (dataInc[1] * (float) i));
                    if (xaxis.isLog) {
                        if (x <= 0) {
                            x = -20.0;
                        } else {
                            x = Math.log10(x);
                        }
                    }
                    y = getYData(i);
                    if (yaxis.isLog) {
                        if (y <= 0) {
                            y=-20.0;// does not matter! But do not show on the screen!
                        } else  {
                            y = Math.log10(y);
                        }
                    }
                    pt_s.setLocation(x, y);
                    tr.transform(pt_s, pt);

                    x2 = (int) pt.getX();
                    y2 = (int) pt.getY();

                    // A segment is skipped only when both of its ends lie left of the clip or both
                    // lie right of it.
                    if (((x1 >= clip.x) || (x2 >= clip.x))
                            && ((x1 <= clip.x + clip.width) ||
                            (x2 <= clip.x + clip.width))) {
                        drawDataPoint(g2d, x1, y1, x2, y2, y0,
                                false, false, false);
                    }
                    // Each end point becomes the start of the next segment.
                    x1 = x2;
                    y1 = y2;
                    x0=x2-x1;
                }
                drawDataPoint(g2d, x1, y1, x2 + x0, y2, y0,
                        false, false, false);
            }
        }
    }

    /**
     * Collects the values as plotted, then writes them into the record's data under a name chosen
     * from the interpretation and saves that to the stream. Later reads of data see these values.
     */
    public void print(PrintStream stream) {
        float[] fp = new float[getDataLength()];
        String tmp;
        // Every element, from index 0 on, is filled for the printed data.
        for (int i = 0; i < getDataLength(); i++) {
            fp[i] = (float) getYData(i);
        }
        switch (channel.interpretation) {
            case Amplitude:
                tmp = daqName + " Ampl";
                break;
            case Phase:
                tmp = daqName + " Phase";
                break;
            case Q:
                tmp = daqName + " " + EventUtil.get_chan_name(chDataType, 1, null);
                break;
            default:
                tmp = daqName + " " + EventUtil.get_chan_name(chDataType, 0, null);
        }
        // set replaces the record contents with the name, the time, the offset and step, and the
        // computed samples.
        data.set(tmp, dataTime[0], dataInc[0], dataInc[1], 0, fp, getDataLength());

        data.saveToStream(stream, channel.doocsAdr);
    }
}
