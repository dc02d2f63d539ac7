/*
 * Holds one plotted channel's array data as received from DOOCS monitor callbacks, decodes it into
 * a float buffer with optional sigma and status arrays, and draws it either as one polyline or as
 * separate groups. startMonitoring calls init, which reads units and descriptions via readEGU,
 * then registers this object as the callback with user data 1. dataCallback fills the buffers and
 * the x mapping under channel.plot.SyncLock and then schedules a repaint. The plot's update calls
 * recompute the requested index range through setXRange and, when it changed, restart the monitor
 * with user data 0. dataLength[1] is the sample count that every reader, autoscaler and drawer
 * relies on.
 */
package CyvoTec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.PrintStream;

import ttf.doocs.clnt.ENS_DB;
import ttf.doocs.clnt.ENSinfo;
import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.dIMH;
import ttf.doocs.clnt.dUSTR;
import ttf.doocs.clnt.time_t;

/**
 * Registered with the client library as an EqCallback, so dataCallback may run on a library
 * thread; it takes channel.plot.SyncLock around its buffer updates and offscreen drawing.
 */
public class DOOCSDataContainerSpect extends DOOCSDataContainer implements EqCallback {

    int x1Store = 0;
    /**
     * Upper bound of 24*1024*256 = 6,291,456 samples, applied both to incoming row counts and to
     * the length sent in a range request.
     */
    int maxLength = 24*1024*256;
    /**
     * Initial buffer size; the constructor also stores it as dataLength[1], so the first callback
     * reuses the buffer unless it brings more rows.
     */
    int defaultLength = 2048;
    
    /**
     * Out-buffer for comment text from get_spectrum, get_gspectrum or get_image_comm;
     * dataLength[0] tells how many of its bytes are used.
     */
    byte[] dataComment = new byte[80];
    String comment;
    /**
     * Two-slot out-array shared with the library readers: [0] is the comment length and [1] the
     * number of valid samples in dataArray.
     */
    int[] dataLength = new int[2];
    /**
     * x of the first sample as last decoded; it becomes sampleStart after each successful
     * callback.
     */
    public float xStart;
    /**
     * x spacing as last decoded; a zero increment is replaced by 1 before it is used as
     * sampleIncrement.
     */
    public float xInc;
    /**
     * Out-array for the spectrum readers: [0] receives the x start and [1] the increment.
     */
    float[] dataInc = new float[2];
    /**
     * Out-array for get_gspectrum: [0] is the number of groups, [1] the samples per group.
     */
    int[] groups = new int[2];
    /**
     * groupInc[0] is the extra x gap inserted between consecutive groups in getXData, autoScaleX
     * and drawDataGSpectrum.
     */
    float[] groupInc = new float[2];
    //statistics
    int[] statisticsMask = new int[1];
    /**
     * Filled by get_gspectrum; getStatistics prints entry i when bit i of statisticsMask[0] is
     * set.
     */
    float[] statistics = new float[24];
    /**
     * Out-array required by get_gspectrum; nothing else in this class reads it.
     */
    int[] timing_params = new int[8];
    
    /**
     * x spacing used for drawing, autoscaling and index lookup; the callback never leaves it at
     * zero.
     */
    float sampleIncrement = 1.0f;
    float sampleStart = 0.0f;
    /**
     * Allocated only for the YWithSigma interpretation and resized to match the row count, so it
     * can be null for other channels.
     */
    float[] sigmaArray;
    /**
     * Per-sample status taken from column 3 when the data type is 21; allocated only for that
     * type.
     */
    int[] statusArray;
    /**
     * dataStatus[0] from the spectrum readers is kept as bufferNumber for the status line.
     */
    int[] dataStatus = new int[1];
    time_t[] dataTime = new time_t[1];
    protected Color bgColor;
    /**
     * Cleared on four specific error codes; once false, setXRange stops putting an index range
     * into the request.
     */
    protected boolean setRequestRange = true;

    /**
     * Bounds of the active selection range, read from the per-plot range first and the global
     * range otherwise.
     */
    private int startS = 0;
    private int stopS = 0;
    //buffer number
    protected int bufferNumber;

    /**
     * dataP1 to dataP4 remember the last four values passed to ed.set (fixed -1, start index,
     * step, count) so setXRange can tell whether the request changed.
     */
    private int dataP1 = -1;
    private int dataP2 = 0;
    private int dataP3 = 0;
    private int dataP4 = 0;
    /**
     * Resolution mode from setResolution: 0 and -2 are automatic, positive values are a fixed
     * step, other negatives turn off range requests.
     */
    private int resolution = 1;
    /**
     * Step sent in the request; startMonitoring resets it to 1 so the first monitor fetches every
     * sample.
     */
    protected int resolutionReq = 1;
    protected int resolutionResult = 1;
    /**
     * Step actually used by the last draw; getStatusMsg shows it in place of resolutionReq when it
     * is not 1.
     */
    protected int resolutionDraw = 1;
    /**
     * Latched true when a full-resolution callback brings fewer than 2500 samples; nothing in this
     * class clears it, and while set calResolution returns 1.
     */
    protected boolean useFullResolution = false;
    /**
     * Latches true once a nonzero buffer number has been seen, enabling the buffer part of the
     * status text.
     */
    private boolean bufferAvailable = false;

    /**
     * Set by the callback and consumed by update, which returns it once and clears it.
     */
    protected boolean hasNewDataOnce = false;
    /**
     * nativeIncrement, nativeLength and nativeStart capture the x mapping only from callbacks with
     * user data 1, the full-range monitor, so later range requests convert axis values to indices
     * against the unreduced data.
     */
    protected float nativeIncrement = 1.0f;
    protected int nativeLength;
    protected float nativeStart;

    //GSPECTRUM
    protected boolean groupSpectrum = false;
    protected int nGroupSize = 0;
    protected int nGroups = 0;

    /**
     * Set false for data types that are not handled as spectra; setXRange then sends no index
     * range and a single value is drawn as a flat line.
     */
    protected boolean isSpectrumType = true;


    /**
     * Prepares an empty 2048-sample buffer and a zero-based unit x mapping so drawing and lookups
     * work before any callback arrives.
     */
    public DOOCSDataContainerSpect(DOOCSChannel ch) {
        super(ch);
        channel = ch;
        color = new Color(0, 0, 0);
        // Alpha 60 of 255 makes the background colour mostly transparent.
        bgColor = new Color(128, 128, 128, 60);// transparent
        pt = new Point();
        
        dataArray = new float[defaultLength];
        dataLength[0] = 80;
        dataLength[1] = defaultLength;
        dataTime[0] = new time_t();
        xStart=0;
        xInc=1;
    }

    /**
     * Releases the buffers after the superclass has detached the channel.
     */
    @Override
    void remove() {
        super.remove();
        dataArray = null;
        dataLength = null;
        dataTime = null;
    }

    /**
     * Setting wasCleared stops the next callback from repainting the previous trace in the clear
     * colour, and the filter restarts on fresh data.
     */
    @Override
    public void plotWasCleared() {
        wasCleared = true;
        resetFilter();
    }

    /**
     * Recalculation only restarts the filter state; the raw buffer stays as it is.
     */
    @Override
    public void recalc() {
        resetFilter();
    }

    /**
     * Decodes one delivery into dataArray and the x mapping, choosing the path by data type and
     * channel interpretation. userData is an Integer: 1 marks the full-range monitor from
     * startMonitoring and 0 the ranged monitor restarted by update. Success sets hasData; any
     * failure leaves errorMsg set and hasData false.
     */
    @Override
    public void dataCallback(EqData dataOut, Object userData) {
        int code = 0;
        // A null delivery changes nothing, not even updateCounter.
        if (dataOut == null) {
            return;
        }
        synchronized (channel.plot.SyncLock) {
            // In persistence mode the previous trace is first redrawn in the plot's clear colour
            // on the offscreen image, which erases it before the buffers change; this is skipped
            // right after a clear.
            if (channel.isVisible && channel.plot.getPersistanceMode() && channel.plot.getOffscreenGraphics() != null && !wasCleared) {
                setTransform(false);
                drawData(channel.plot.getOffscreenGraphics(), channel.plot.cyvoTecAxisX, channel.plot.cyvoTecAxisY, channel.plot.clearColor);
            }
            try {
                // A nonzero error code keeps the old samples but marks them invalid and stores the
                // error text for the status line.
                int i = dataOut.error();
                if (i != 0) {
                    errorMsg = dataOut.get_string();
                    hasData = false;
                    // For these four codes the range request is switched off and the address and
                    // data object are reset, so the next request goes out without index
                    // parameters.
                    if (i == 73 || i == 45 || i == 2 || i == 38) {
                        setRequestRange = false;
                        ea.adr(channel.doocsAdr);
                        data.init();
                    }
                } else {
                    // Row count of the delivery, capped at maxLength before any buffer sizing.
                    int len = dataOut.get_numberOfRows();
                    
                    if (len > maxLength) {
                        len = maxLength;
                    }
                    // The buffer grows when the previous sample count is below the incoming rows;
                    // for example 2048 stored and 4096 arriving allocates a new float[4096].
                    if (this.dataLength[1] < len) {
                        dataArray = new float[len];
                    }
                    if (channel.interpretation == DOOCSChannel.Interpretation.YWithSigma
                            && (sigmaArray == null || sigmaArray.length != len)) {
                        sigmaArray = new float[len];
                    }
                    if (dataOut.type() == 21
                            && (statusArray == null || statusArray.length != len)) {
                        statusArray = new int[len];
                    }
                    // The low-pass filter keeps four floats of state per sample; after growing the
                    // chain it is reset so no stale state is applied.
                    if (channel.getMathType() == CyvoTecSelection.MathType.LowPass
                            && (filter_chain == null || filter_chain.length < len)){
                                filter_chain = new float [len][4];
                                resetFilter();
                            }            
                    hasData = true;
                    errorMsg = "";
                    try {
                        // Only type 19 keeps the requested step as the result step; every other
                        // type reports step 1 and starts as not spectrum-typed, which the branches
                        // below may override.
                        if (dataOut.type() == 19) {
                            resolutionResult = resolutionReq;
                            isSpectrumType = true;
                        } else {
                            resolutionResult = 1;
                            isSpectrumType = false;
                        }
                        // With a global spectrum range, only the samples whose index
                        // isInSpectRange accepts are packed to the front of dataArray. -1111111
                        // marks xStart as not yet set, so it takes the x of the first kept index.
                        // For example, with indices 100 to 199 accepted, get_start 0 and increment
                        // 0.5, xStart becomes 50 and dataLength[1] becomes 100.
                        if (channel.plot.useGlobalTimeRange && channel.plot.cyvoTecSelection.isGlobalSpectRangeDefined()) {                         
                            comment = dataOut.get_spec_comm();                            
                            dataLength[1] = len;
                            xInc = dataOut.get_increment();
                            xStart=-1111111;
                            int cnt=0;
                            for (int j=0;j<dataLength[1];j++){
                                if (channel.plot.cyvoTecSelection.isInSpectRange(j, j)){
                                    if (channel.interpretation == DOOCSChannel.Interpretation.YWithSigma){
                                        dataArray[cnt] = dataOut.get_float_2D(j,0);
                                        sigmaArray[cnt] = dataOut.get_float_2D(j,1);
                                    }else
                                        dataArray[cnt] = dataOut.get_float(j);
                                    if (xStart==-1111111)
                                       xStart = (dataOut.get_start()+j)*xInc;
                                    cnt++;
                                }
                            }
                            dataLength[1]=cnt;                         
                            evaluateFilter();
                            code = 1;                             

                         }else {                             
                        // get_gspectrum fills the comment, lengths, start and increment, group
                        // layout, status, time, statistics and the samples in one call; its return
                        // value becomes code.
                        if (dataOut.type() == 24) {
                            isSpectrumType = true;
                            code = dataOut.get_gspectrum(dataComment, dataLength, dataInc, groups, groupInc, dataStatus, dataTime, statisticsMask, statistics, timing_params, dataArray);

                            xStart = dataInc[0];
                            xInc = dataInc[1];
                            this.nGroups = groups[0];
                            this.nGroupSize = groups[1];
                            evaluateFilter();
                            if (dataLength[0] > 0) {
                                // Keeps the first dataLength[0]-1 bytes of the comment, then
                                // trims; a length of 10 keeps 9 characters.
                                comment = new String(dataComment).substring(0, dataLength[0] - 1).trim();
                                bufferNumber = dataStatus[0];
                            } else {
                                comment = "";
                            }
                            groupSpectrum = true;

                        } else if (dataOut.type() == 19) {

                            // Same as the grouped path but without group layout or statistics, so
                            // groupSpectrum is cleared.
                            code = dataOut.get_spectrum(dataComment, dataLength, dataInc, dataStatus, dataTime, dataArray);
                            xStart = dataInc[0];
                            xInc = dataInc[1];
                            evaluateFilter();
                            if (dataLength[0] > 0) {
                                comment = new String(dataComment).substring(0, dataLength[0] - 1).trim();
                                bufferNumber = dataStatus[0];
                            } else {
                                comment = "";
                            }
                            groupSpectrum = false;
                        } else if (dataOut.type() == 22) {

                            isSpectrumType = true;
                            // Image data is decoded only when format is 0 and aoi_height is not
                            // -1; otherwise the type is flagged as not a spectrum and the buffers
                            // keep their previous content.
                            byte[] iba = dataOut.get_image_bytes();
                            dIMH header = dataOut.get_image_header();
                            code = 1;
                            if (header.aoi_height == -1 || header.image_format != 0) {
                                isSpectrumType = false;
                            } else {
                                // The header's spare fields supply the x start, x increment, group
                                // gap, group count and group size, and ispare4 is used as the
                                // signed flag.
                                xStart = header.fspare2;
                                xInc = header.fspare3;
                                groupInc[0] = header.fspare4;

                                this.nGroups = header.ispare2;
                                this.nGroupSize = header.ispare3;
                                statisticsMask[0] = 0;
                                dataOut.get_timestamp(dataTime, null, null);

                                int signed = header.ispare4;
                                int ebit = header.ebitpp;
                                int bpp = header.bpp;
                                // Masks each value to ebitpp bits and finds that field's top bit
                                // for sign extension. With ebitpp 12 the mask is 0xFFF and the
                                // sign bit 0x800, so a signed 0x900 becomes 2304 - 4096 = -1792.
                                int ebit_mask = (1 << ebit) - 1;
                                int sign_bit = 1 << (ebit - 1);
                                // The comment length comes from the image reader and is stored in
                                // dataLength[0] so the status line and drawing can use it.
                                int comm_len = dataOut.get_image_comm_len();
                                dataOut.get_image_comm(dataComment, comm_len);
                                dataLength[0] = comm_len;

                                if (comm_len == 0) {
                                    comment = "";
                                } else {
                                    comment = new String(dataComment).substring(0, comm_len - 1).trim();
                                }

                                // The image's event number stands in as the buffer number shown on
                                // the status line.
                                bufferNumber = header.event;

                                if (header.image_format == 0) {
                                    // Only a single row is unpacked; for any other height
                                    // dataLength[1] is set to 0 below, leaving nothing to draw.
                                    if (header.aoi_height == 1 || header.height == 1) {
                                        if (dataArray.length < header.aoi_width) {
                                            dataArray = new float[header.aoi_width];
                                        }
                                        int ind = 0;
                                        // One byte per sample, masked and, when signed,
                                        // sign-extended.
                                        if (bpp == 1) {
                                            for (int l = 0, asInt; l < header.aoi_width; l++) {
                                                asInt = iba[l] & ebit_mask;
                                                if (signed == 1 && (asInt & sign_bit) != 0) {
                                                    asInt |= ~ebit_mask;
                                                }
                                                dataArray[l] = asInt;
                                            }
                                        } else if (bpp == 2) {
                                            // Two bytes per sample with the first byte high; l
                                            // advances twice per pass (loop step plus l++) while
                                            // ind counts samples, so aoi_width 3 reads l = 0, 2, 4
                                            // into ind 0 to 2.
                                            for (int l = 0, asInt; l < 2 * header.aoi_width; l++) {
                                                asInt = ((iba[l] & ebit_mask >> 8) << 8) | (iba[l + 1] & 0xff);
                                                if (signed == 1 && (asInt & sign_bit) != 0) {
                                                    asInt |= ~ebit_mask;
                                                }
                                                dataArray[ind++] = asInt;
                                                l++;
                                            }
                                        }


                                    }
                                    // Sample count equals the row width for a single-row image and
                                    // 0 otherwise.
                                    dataLength[1] = (header.aoi_height == 1 || header.height == 1) ? header.aoi_width : 0;
                                    evaluateFilter();

                                    groupSpectrum = true;
                                } else {
                                    isSpectrumType = false;
                                }
                            }

                        } else {
                            // Generic arrays: the row count becomes the sample count and code is
                            // set only when there is at least one row, so an empty delivery ends
                            // with hasData false.
                            comment = dataOut.get_spec_comm();
                            dataLength[1] = len;
                            if (dataLength[1] > 0) {
                                code = 1;
                            }
                            xInc = dataOut.get_increment();
                            if (xInc == 0.0d) {
                                xInc = 1.0f;
                            }
                            if (dataOut.get_numberOfCols() > 1) { // complex, etc.
                                switch (channel.interpretation) {
                                    case YWithSigma:
                                        for (int j = 0; j < dataLength[1]; j++) {
                                            dataArray[j] = dataOut.get_float_2D(j, 0);
                                            sigmaArray[j] = dataOut.get_float_2D(j, 1);
                                            if (dataOut.type() == 21) {
                                                statusArray[j] = (int) dataOut.get_float_2D(j, 3);
                                            }
                                        }
                                        break;
                                    case I:
                                        for (int j = 0; j < dataLength[1]; j++) {
                                            dataArray[j] = dataOut.get_float_2D(j, 0);
                                        }
                                        break;
                                    case Q:
                                        for (int j = 0; j < dataLength[1]; j++) {
                                            dataArray[j] = dataOut.get_float_2D(j, 1);
                                        }
                                        break;
                                    case Phase:
                                        for (int j = 0; j < dataLength[1]; j++) {
                                            dataArray[j] = (float) (Math.atan2(dataOut.get_double_2D(j, 0), dataOut.get_double_2D(j, 1)) * DOOCSDataContainerSpectDAQ.RAD2DEG);
                                        }
                                        break;
                                    default: // Amplitude
                                        for (int j = 0; j < dataLength[1]; j++) {
                                            double d = dataOut.get_double_2D(j, 0) * dataOut.get_double_2D(j, 0)
                                                    + dataOut.get_double_2D(j, 1) * dataOut.get_double_2D(j, 1);
                                            // A zero sum of squares stores 0 directly instead of
                                            // calling sqrt.
                                            if (d != 0.0) {
                                                dataArray[j] = (float) Math.sqrt(d);
                                            } else {
                                                dataArray[j] = 0.0f;
                                            }
                                        }

                                }
                            } else {
                                for (int j = 0; j < dataLength[1]; j++) {
                                    dataArray[j] = dataOut.get_float(j);
                                }
                            }
                        }
                         }
                        // Runs for every decode path that reaches here, including the generic
                        // branch, which does not call evaluateFilter itself.
                        evaluateFilter();



                        // A zero increment falls back to 1 so index-to-x mapping and its inverse
                        // never divide by zero.
                        sampleIncrement = xInc;
                        if (sampleIncrement == 0.0) {
                            sampleIncrement = 1.0f;
                        }
                        sampleStart = xStart * sampleIncrement / sampleIncrement;
                        // A full-resolution request that produced under 2500 samples pins later
                        // automatic resolution to 1.
                        if (resolutionReq == 1 && dataLength[1] < 2500) {
                            useFullResolution = true;
                        }
                        // save reference data

                        if (((Integer) userData).intValue() == 1) {
                            nativeIncrement = sampleIncrement;
                            nativeLength = len;
                            nativeStart = xStart;
                        }
                        // A zero code from the reader means no usable samples, even though no
                        // exception occurred.
                        if (code == 0) {
                            hasData = false;
                        }
                    } catch (Exception e) {                        
                        hasData = false;
                        errorMsg = "Can't read: " + e.getMessage();
                    }
                    // In persistence mode the new trace is drawn onto the offscreen image in the
                    // line colour, pairing with the erase done at entry.
                    if (channel.isVisible && channel.plot.getPersistanceMode()
                            && channel.plot.getOffscreenGraphics() != null) {
                        setTransform(false);
                        drawData(channel.plot.getOffscreenGraphics(), channel.plot.cyvoTecAxisX, channel.plot.cyvoTecAxisY, channel.lineColor);
                    }

                    channel.plot.scheduleRepaint();
                }
            } catch (Exception e) {
                errorMsg = "Read ERROR!" + e.toString();
                hasData = false;
            }            
        }
        // X autoscaling follows only full-range deliveries and runs outside the plot lock.
        if (((Integer) userData).intValue() == 1 && channel.plot.cyvoTecAxisX.getAutoScale()) {            
            channel.plot.autoScaleX(); 
        }
        // Both new-data flags mirror hasData; update later consumes hasNewDataOnce.
        hasNewData = hasData;
        hasNewDataOnce = hasData;
        updateCounter++;
    }

    /**
     * Reads units and descriptive texts from sibling properties of the channel address when the
     * channel asks for it. ".EGU" goes through the superclass; for protocols other than 2 and 3 in
     * the ENS lookup, ".COMMENT" replaces the description and ".XEGU" sets the x-axis unit text.
     * Failures are swallowed and leave defaults in place.
     */
    public void readEGU() {
        if (channel.doocsReadEGU) {
            EqAdr eaa = new EqAdr(channel.doocsAdr + ".EGU");
            super.readEGU(eaa);
            descriptionMsg = facDev2Desc(channel.doocsAdr);

            ENSinfo info = ENS_DB.getInstance().find(eaa);
            if (info.protocol != 3 && info.protocol != 2) {

                eaa.adr(channel.doocsAdr + ".COMMENT");
                try {                    
                    // data is reinitialised before each read so type and content from the previous
                    // request do not carry over.
                    data.init();
                     eq.get(eaa, ed, data);                    
                    if (data.error() == 0) {
                        descriptionMsg = data.get_string_arg().trim();
                        // A comment shorter than two characters is treated as empty and the
                        // description falls back to facDev2Desc.
                        if (descriptionMsg.length() < 2) {
                            descriptionMsg = facDev2Desc(channel.doocsAdr);
                        }
                    }
                } catch (Exception e) {
                    ;
                }

                eaa.adr(channel.doocsAdr + ".XEGU");
                String xeguText; 
                try {
                                        
                    data.init();
                    eq.get(eaa, ed, data);
                    if (data.error() == 0) {
                        xeguText = "[" + data.get_string_arg().trim() + "]";
                        dUSTR ustr = data.get_ustr(0);
                        // The x-axis scale is taken from the server only when the axis is set to
                        // accept it and the plot has not finished its first initialisation, so
                        // user changes are not overridden later.
                        if (channel.plot.cyvoTecAxisX.isScaleFromServer && !channel.plot.isFirstInitDone() && ustr != null) {

                            int i = ustr.i1_data;
                            // i1_data equal to 1 selects a logarithmic axis with grid; any other
                            // value selects linear and leaves the grid setting unchanged.
                            if (i == 1) {
                                channel.plot.cyvoTecAxisX.setIsLog(true);
                            } else {
                                channel.plot.cyvoTecAxisX.setIsLog(false);
                            }
                            if (i == 1) {
                                channel.plot.cyvoTecAxisX.setHasGrid(true);
                            }
                            double f1 = ustr.f1_data;
                            double f2 = ustr.f2_data;
                            // Both limits zero means the server gives no range, so the axis
                            // autoscales; otherwise the limits are applied as fixed.
                            if (f1 == 0 && f2 == 0) {
                                channel.plot.cyvoTecAxisX.setAutoScale(true);
                            } else {
                                channel.plot.cyvoTecAxisX.setAutoScale(false);
                                channel.plot.cyvoTecAxisX.setActMinMax(f1, f2);
                            }

                        }
                    }else 
                        xeguText ="";
                        
                } catch (Exception e) {
                    // Any read failure leaves the x unit text empty rather than keeping an old
                    // value.
                    xeguText ="";                    
                }
                channel.plot.cyvoTecAxisX.eguText = xeguText;
                
                
            }
        }
    }

    /**
     * Starts a full-resolution monitor: ed.init drops any index range, resolutionReq returns to 1,
     * any previous monitor is cleared, and this object is registered with user data 1 so the
     * callback records the native mapping.
     */
    @Override
    void startMonitoring() {
        init();
        if (ea.isValidFullAdr()) {
            data.init();            
            if (channel.plot.doocsRunMode) {                
                ed.init();
                resolutionReq = 1;
                eq.clear_monitor(eaId);
                eaId = eq.get_monitor(ea, ed, data, 3, channel.plot.doocsUpdateTime, this, 1);
            }
        }
    }

    /**
     * Resets the status text and address; units are read only in run mode and only for a complete
     * address.
     */
    @Override
    protected void init() {
        errorMsg = "no data";
        descriptionMsg = facDev2Desc(channel.doocsAdr);
        ea.adr(channel.doocsAdr);
        if (!channel.plot.doocsRunMode) {
            return;
        }

        if (ea.isValidFullAdr()) {
            readEGU();
        }
    }

    /**
     * Derives an automatic step from how many native samples fall on one pixel. For an axis from 0
     * to 10000 over 500 pixels with increment 1, rel is 20, so mode 0 gives 20 and mode -2 gives
     * 20 * 0.25 = 5; below rel 1 (or 4 for mode -2) the step stays 1.
     */
    private int calResolution() {
        int res = 1;
        if (useFullResolution) {
            return 1;
        }
        double xmin = channel.plot.cyvoTecAxisX.actMin;
        double xmax = channel.plot.cyvoTecAxisX.actMax;
        int pl = channel.plot.cyvoTecAxisX.pixelLength;
        double rel = (xmax - xmin) / (float) pl / nativeIncrement;
        if (resolution == 0) {
            if (rel > 1.0) {
                res = (int) rel;
            }
        } else if (resolution == -2) {
            if (rel > 4.0) {
                res = (int) (rel * 0.25);
            }
        }
        return res;
    }

    /**
     * Computes the index range to request and returns true when it differs from the one last sent,
     * which makes update restart the monitor. Without a selection range the visible axis range is
     * used; with one, the selection bounds are used at step 1.
     */
    private boolean setXRange() {
        boolean rtn = false;
        if (!(channel.plot.cyvoTecSelection.isSpectRangeDefined() || channel.plot.cyvoTecSelection.isGlobalSpectRangeDefined())) {
            if (resolution == 0 || resolution == -2) {  // Auto
                resolutionReq = calResolution();
            } else if (resolution > 0) {
                resolutionReq = resolution;
            } else {
                resolutionReq = 1;
            }

            int n = maxLength;
            double xmin = channel.plot.cyvoTecAxisX.actMin;
            double xmax = channel.plot.cyvoTecAxisX.actMax;
            // Requests 1.2 times the visible span in steps of resolutionReq, capped at maxLength
            // and at least 1. For xmin 100, xmax 600, increment 1 and step 5 this gives 120
            // samples starting at index 100.
            double length = Math.abs((xmax - xmin) * 1.2f / (double) nativeIncrement / (double) resolutionReq);
            int len = (int) (length);
            if (len < n) {
                n = len;
            }
            if (n < 1) {
                n = 1;
            }
            int newP2 = (int) (xmin / nativeIncrement);            
            // In these cases no index range is sent; clearing ed reports a change only when it
            // previously carried a request type, so a range already absent does not trigger a
            // restart.
            if ((resolution < 0 && resolution != -2) || setRequestRange == false || isSpectrumType == false ||  (this instanceof DOOCSDataContainerSpectXY) || groupSpectrum) {
                if (ed.type() != 0) {                    
                    rtn = true;
                }
                ed.init();
            } else {

                // Any change in start, step or count against the last request counts as a change.
                if (dataP1 != -1 || dataP2 != newP2 || dataP3 != resolutionReq || dataP4 != n) {
                    rtn = true;
                }
                dataP1 = -1;
                dataP2 = newP2;
                dataP3 = resolutionReq;
                dataP4 = n;                
                ed.set(dataP1, dataP2, dataP3, dataP4);
                // For addresses whose protocol string starts with tine, the data type is set to 19
                // before the ranged request.
                if (ea.protocol().startsWith("tine")) {
                    data.set_type(19);
                }
            }

        } else {
            if (channel.plot.cyvoTecSelection.isSpectRangeDefined()) {
                startS = (int) channel.plot.cyvoTecSelection.getSpectRangeMin();
                stopS = (int) channel.plot.cyvoTecSelection.getSpectRangeMax();
            } else {
                startS = (int) channel.plot.cyvoTecSelection.getGlobalSpectRangeMin();
                stopS = (int) channel.plot.cyvoTecSelection.getGlobalSpectRangeMax();
            }
            int n = maxLength;
            // The count spans both ends of the selection at step 1; start 200, stop 300 and
            // increment 0.5 give 201 samples from index 400.
            if (((stopS - startS) / sampleIncrement) < n) {
                n = (int) ((stopS - startS) / sampleIncrement + 1);
            }
            int inc = 1;
            // When range requests are off or the data is not spectrum-typed nothing is set here,
            // and the method reports no change.
            if (setRequestRange && isSpectrumType ) {
                if (dataP1 != -1 || dataP2 != (int) (startS / sampleIncrement) || dataP3 != inc || dataP4 != n) {
                    rtn = true;
                }
                dataP1 = -1;
                dataP2 = (int) (startS / sampleIncrement);
                dataP3 = inc;
                dataP4 = n;                
                ed.set(dataP1, dataP2, dataP3, dataP4);
                
                 data.set_type(19);
            }
        }
        return rtn;
    }

    /**
     * Called from the plot on each refresh. When valid data exists and the request changed, the
     * old monitor is cancelled, the plot is scheduled for clearing, and after a 100 ms pause a new
     * monitor starts with user data 0 so the native mapping is kept. Returns whether new data
     * arrived since the last call.
     */
    @Override
    public boolean update() {
        boolean test = setXRange();
        if (hasData && (test) && channel.plot.doocsRunMode) {
            cancel();
            channel.plot.scheduleClearPlot();
            try {
                // An interrupted pause is ignored and the restart goes ahead.
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }
            hasNewData = false;
            hasNewDataOnce = false;
            eaId = eq.get_monitor(ea, ed, data, 3, channel.plot.doocsUpdateTime, this, 0);
        }
        boolean flag = hasNewDataOnce;
        hasNewDataOnce = false;
        return flag;
    }

    /**
     * Errors take priority and include the address. Otherwise the text is the description,
     * extended with the buffer number once a nonzero one has been seen and a comment is present,
     * and with the step when it is not 1; buffer 17 at step 4 gives "; Buf=17 Res=1/4".
     */
    @Override
    public String getStatusMsg(int idx) {
        String str = "";
        if (errorMsg != null && errorMsg.length() > 0) {
            return errorMsg + " in " + channel.doocsAdr;
        }
        if (bufferNumber != 0) {
            bufferAvailable = true;
        }
        int res;
        // A drawing step other than 1 is shown in preference to the requested step, since it is
        // the one actually visible.
        if (resolutionDraw == 1) {
            res = resolutionReq;
        } else {
            res = resolutionDraw;
        }

        if (mathResult != null) { // with a math result only the description is shown
            return descriptionMsg;
        }
        if (dataLength[0] > 0 && bufferAvailable) {
            if (res != 1) {
                str = "; Buf=" + bufferNumber + " Res=1/" + res;
            } else {
                str = "; Buf=" + bufferNumber;
            }
            return descriptionMsg + str;
        } else if (res != 1) {
            return descriptionMsg + " Res=1/" + res;
        } else {
            return descriptionMsg;
        }
    }

    /**
     * Only widens the axis auto limits from valid data. Groups span nGroups * (gap + (size - 1) *
     * increment); 3 groups of 10 with increment 1 and gap 5 from 0 reach 42. Plain spectra are
     * widened to cover the native full-range span plus a left margin of one twentieth of it, so
     * 1000 samples at increment 1 from 0 allow -50 to 1000.
     */
    @Override
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        if (hasData && data.error() == 0) {
            if (groupSpectrum) {
                xaxis.autoMin = sampleStart;
                xaxis.autoMax = sampleStart + nGroups * (groupInc[0] + (nGroupSize - 1) * sampleIncrement);
            } else {
                xaxis.autoMin = sampleStart;
                xaxis.autoMax = sampleStart + getDataLength() * sampleIncrement;

                double d = nativeIncrement * nativeLength / 20.0;
                if (nativeStart - d < xaxis.autoMin) {
                    xaxis.autoMin = nativeStart - d;
                }
                try {
                    if (nativeIncrement * nativeLength + nativeStart > xaxis.autoMax) {
                        xaxis.autoMax = nativeIncrement * nativeLength + nativeStart;
                    }
                } catch (Exception e) {
                    int i = 0;
                }
            }
        }
    }

    /**
     * Extends the y auto limits over samples whose x lies inside the visible x range; a single
     * sample is always included. Sigma, when present, widens each point by its absolute value. The
     * limits are only ever pushed outward, so the caller must reset them first.
     */
    @Override
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        double xMin= xaxis.actMin;
        double xMax= xaxis.actMax;
        double d= 0.0;
        if (hasData && data.error() == 0 && dataLength[1] > 0) {
            for (int i = 0; i < dataLength[1]; i++) {
                double x = sampleStart + sampleIncrement * i;
                if (dataLength[1]>1 && ((x<xMin) || (x>xMax)))
                    continue;
                // Log axes skip non-positive values and points whose lower sigma bound is not
                // positive.
                if (yaxis.isLog && dataArray[i] <= 0.0) {
                    continue; // can not take logarithm of non-positive values
                }
                double y = dataArray[i];
                if (channel.interpretation == DOOCSChannel.Interpretation.YWithSigma)
                    d = Math.abs(sigmaArray[i]);
                if (yaxis.isLog && y - d <= 0) {
                    continue;
                }
                if (y + d > yaxis.autoMax) {
                    yaxis.autoMax = y + d;
                }
                if (y - d < yaxis.autoMin) {
                    yaxis.autoMin = y - d;
                }
            }
        }
    }

    /**
     * -1 is folded into 0 so both select the same automatic mode in setXRange and drawing.
     */
    @Override
    public void setResolution(int res) {
        if (res == -1) {
            res = 0;
        }
        resolution = res;
    }

    /**
     * Returns the live buffer itself, which can be longer than getDataLength.
     */
    @Override
    public float[] getSelectedData() {
        return dataArray;
    }
    //for math

    @Override
    public int getDataLength() {
        // The valid sample count from the last decode; dataArray may have more slots beyond it.
        return dataLength[1];
    }

    @Override
    public double getDataInc() {
        return sampleIncrement;
    }

    @Override
    public double getDataOffset() {
        return sampleStart;
    }

    /**
     * Bounds are checked against the buffer size rather than the sample count; out-of-range
     * indices read as 0.
     */
    @Override
    public double getYData(int idx) {
        if (idx < 0 || idx >= dataArray.length) {
            return 0.0;
        }

        return dataArray[idx];

    }

    /**
     * Returns 0 for a missing sigma buffer or an out-of-range index.
     */
    @Override
    public double getSigmaData(int idx) {
        if (idx < 0 || sigmaArray == null || idx >= sigmaArray.length) {
            return 0.0;
        }
        return sigmaArray[idx];
    }

    /**
     * For groups, idx splits into group m and position k; with group size 10, increment 1, gap 5
     * and start 0, index 23 gives m 2, k 3 and x = 2 * 14 + 3 = 31.
     */
    @Override
    public double getXData(int idx) {
        if (groupSpectrum) {
            int m = idx / nGroupSize;
            int k = idx - m * nGroupSize;
            return sampleStart + m * (groupInc[0] + (nGroupSize - 1) * sampleIncrement) + k * sampleIncrement;
        } else {
            return sampleStart + sampleIncrement * idx;
        }
    }

    /**
     * Inverse of getXData, rounding to the nearest sample; x 31 in the example layout gives group
     * 2, offset 3 and index 23. x before the first group returns 0, and in plain spectra negative
     * indices clamp to the first sample.
     */
    @Override
    public double getYofT(double x) { // x - Time
        int idx;
        if (groupSpectrum) {
            double dG = groupInc[0] + (nGroupSize - 1) * sampleIncrement; // length of one group
            int i = (int) ((x - sampleStart) / dG); // group index
            if (i < 0) {
                return 0.0;
            }
            double xRel = x - sampleStart - i * dG; // correction of x in group
            if (xRel < 0.0) {
                xRel = 0.0;
            }
            idx = (int) Math.round(xRel / getDataInc()) + i * nGroupSize;
        } else {
            idx = (int) Math.round((x - getDataOffset()) / getDataInc());
            if (idx < 0) {
                idx = 0;
            }
        }
        if (idx > getDataLength()) {
            return 0.0;
        }
        return getYData(idx);
    }

    /**
     * Same mapping as getYofT but returns the index, clamping to 0 before the start and to
     * getDataLength() - 1 past the end.
     */
    @Override
    public int getIndexOfT(double x) { // x - Time
        int idx;
        if (groupSpectrum) {
            double dG = groupInc[0] + (nGroupSize - 1) * sampleIncrement; // length of one group
            int i = (int) ((x - sampleStart) / dG); // group index
            if (i < 0) {
                return 0;
            }
            double xRel = x - sampleStart - i * dG; // correction of x in group
            if (xRel < 0.0) {
                xRel = 0.0;
            }
            idx = (int) Math.round(xRel / getDataInc()) + i * nGroupSize;
        } else {
            idx = (int) Math.round((x - getDataOffset()) / getDataInc());
            if (idx < 0) {
                idx = 0;
            }
        }
        if (idx > getDataLength()) {
            return getDataLength() - 1;
        }
        return idx;
    }

    //<editor-fold defaultstate="collapsed" desc="LineTitle">
    public String lineTitle[] =
    {"Min", "Max", "Mean", "RMS/CofM", "Sigma", "PV_ON", "PV_A0", "PV_A1", "PV_A2", "PS_ON", "PS_A0", "PS_A1", "PS_A2",
    "ImWidth", "ImHeight", "ImBPP", "DAQFlag", "X0", "Y0", "HS", "VS", "Angle", "CW", "CS",
    "SPARE0", "SPARE1", "SPARE2", "SPARE3", "SPARE4", "SPARE5", "SPARE6", "SPARE7"
    };
    //</editor-fold>
    

    @Override
    public String getStatistics() {
        // Only grouped data yields statistics: each set bit i of the mask adds an HTML bullet with
        // lineTitle[i] and the value formatted by %g, so a mask of 0b101 lists Min and Mean.
        StringBuilder tmp = new StringBuilder();
        if (groupSpectrum) {
            for (int i = 0; i < 32; i++) {
                if (((statisticsMask[0] >> i) & 1) == 1) {
                    String str = String.format("&#8226; %s: %g<br/>", lineTitle[i], statistics[i]);
                    tmp.append(str);
                }
            }
        }
        return (tmp.toString());
    }

    /**
     * Writes a header line from the data object, then the samples under the plot lock. Single-row
     * images are unpacked again into a local array and printed as x and value; other data prints
     * every row whose column-0 value lies inside the visible x range. Output is flushed every 256
     * rows, and a math result longer than two characters is appended.
     */
    @Override
    public void print(PrintStream stream) {
        String timeStr = data.getHeaderString(channel.doocsAdr);
        stream.println(timeStr);

        synchronized (channel.plot.SyncLock) {
            if (data.type() == 22) {
                byte[] iba = data.get_image_bytes();
                dIMH header = data.get_image_header();
                
                if (header.aoi_height > 0 || header.image_format == 0) {
                    
                    float image_xStart = header.fspare2;
                    float image_xInc = header.fspare3;
                   
                    int signed = header.ispare4;
                    int ebit = header.ebitpp;
                    int bpp = header.bpp;
                    int ebit_mask = (1 << ebit) - 1;
                    int sign_bit = 1 << (ebit - 1);
                    float[] imagedataArray = new float[1];
                    if (header.image_format == 0) {
                        if (header.aoi_height == 1 || header.height == 1) {
                            if (imagedataArray.length < header.aoi_width) {
                                imagedataArray = new float[header.aoi_width];
                            }
                            int ind = 0;
                            if (bpp == 1) {
                                for (int l = 0, asInt; l < header.aoi_width; l++) {
                                    asInt = iba[l] & ebit_mask;
                                    if (signed == 1 && (asInt & sign_bit) != 0) {
                                        asInt |= ~ebit_mask;
                                    }
                                    imagedataArray[l] = asInt;
                                    // The first sample is printed with a tab separator and later
                                    // ones with ": ".
                                    if (l == 0) {
                                        stream.println(image_xStart + "\t" + imagedataArray[l]);
                                    } else {
                                        stream.println(image_xStart + l * image_xInc + ": " + imagedataArray[l]);
                                    }
                                    if (l % 256 == 0) {
                                        stream.flush();
                                    }
                                }
                            } else if (bpp == 2) {
                                for (int l = 0, asInt; l < 2 * header.aoi_width; l++) {
                                    asInt = ((iba[l] & ebit_mask >> 8) << 8) | (iba[l + 1] & 0xff);
                                    if (signed == 1 && (asInt & sign_bit) != 0) {
                                        asInt |= ~ebit_mask;
                                    }
                                    imagedataArray[ind] = asInt;
                                    if (ind == 0) {
                                        stream.println(image_xStart + "\t" + imagedataArray[ind]);
                                    } else {
                                        stream.println(image_xStart + ind * image_xInc + ": " + imagedataArray[ind]);
                                    }
                                    if (ind % 256 == 0) {
                                        stream.flush();
                                    }
                                    ind++;
                                    l++;
                                }
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < data.get_numberOfRows(); i++) {
                    float x = data.get_float_2D(i, 0);
                    if (x >= channel.plot.cyvoTecAxisX.actMin && x <= channel.plot.cyvoTecAxisX.actMax) {
                        stream.println(data.get_string(i)); //Here we need the x position in text
                        if (i % 256 == 0) {
                            stream.flush();
                        }
                    }
                }
            }
        }
        if (mathResult != null && mathResult.length() > 2) {
            stream.println("#Math result = " + mathResult);
        }
    }

    /**
     * Valid means a successful decode and no error on the data object.
     */
    @Override
    public boolean hasValidData() {
        return (hasData && data.error() == 0);

    }

    /**
     * Dispatches to the grouped or plain drawer; once a non-empty valid trace is drawn, wasCleared
     * is reset so the persistence erase in the callback resumes.
     */
    @Override
    protected void drawData(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, Color col) {

        if (groupSpectrum) {
            drawDataGSpectrum(g, xaxis, yaxis, col);
        } else {
            drawDataSpectrum(g, xaxis, yaxis, col);
        }
        if (hasData && data.error() == 0 && getDataLength() > 0) {
            wasCleared = false;
        }
    }

    /**
     * Draws the buffer as a connected trace and refreshes the description from the comment when it
     * is not blank. The bar base is log10 of the axis minimum on log axes and 0 otherwise.
     */
    protected void drawDataSpectrum(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, Color col) {
        double yPrev = 0.0;
        Graphics2D g2d = (Graphics2D) g;
        g2d.setStroke(channel.strokeSize);
        if (hasData && data.error() == 0) {

            CyvoTecDataPoint dataPoint = new CyvoTecDataPoint(g, xaxis, yaxis, channel, col, tr, dataLength[1]);
            if (dataLength[0] > 0) {
                String tmp = new String(dataComment).substring(0, dataLength[0] - 1).trim();
                if (tmp.length() > 0) {
                    descriptionMsg = tmp;
                }
            }
            double y;
            if (yaxis.isLog) {
                y = Math.log10(yaxis.actMin);
            } else {
                y = 0.0;
            }
            dataPoint.setBarBase(y);

            // A single value that is not spectrum-typed spans the whole plot: for Q a vertical
            // dashed line at x equal to the value, otherwise a horizontal line at y equal to the
            // value.
            if (getDataLength() == 1 && !isSpectrumType) {
                if (channel.interpretation == DOOCSChannel.Interpretation.Q) {
                    yPrev = yaxis.actMin;
                    y = yaxis.actMax;
                    double x = getYData(0);
                    dataPoint.drawDashed(x, yPrev, x, y, 0.0, 0.0, 0, false, false);
                } else {
                    double xPrev = xaxis.actMin;
                    double x = xaxis.actMax;
                    y = getYData(0);
                    dataPoint.drawDashed(xPrev, y, x, y, 0.0, 0.0, 0, false, false);
                }
            } else if (getDataLength() > 0) {
                double x = sampleStart;
                y = getYData(0);

                int inc;
                // In automatic mode with more than 8192 samples the loop steps by the
                // pixel-derived stride, so long traces draw about one point per pixel.
                if (resolution == 0 && dataLength[1] > 8192) {
                    inc = calResolution();
                } else {
                    inc = 1;
                }
                resolutionDraw = inc;

                double xPrev = x - inc;

                int pl = channel.plot.cyvoTecAxisX.pixelLength;
                double rel = (xaxis.actMax - xaxis.actMin) / (float) pl / inc;
                // Compression is used when one step covers more than 3 x units per pixel and no
                // marks are drawn.
                boolean compress = (rel > 3) && (channel.marks == DOOCSChannel.Marks.None);
                // have to reflect behave of subplots 
                if (channel.interpretation == DOOCSChannel.Interpretation.YWithSigma) {
                    // The first point is drawn with the start flag set, so no line leads into it
                    // from the preceding position.
                    dataPoint.draw(xPrev, yPrev, x, y, 0.0, sigmaArray[0], 0, true, channel.lineStyle, channel.marks);
                } else if (channel.interpretation == DOOCSChannel.Interpretation.YWithSigma
                        && !compress) {
                    dataPoint.draw(xPrev, y, x, y, 0.0, 0.0, 0, true, channel.lineStyle, channel.marks);
                } else {
                    dataPoint.draw(xPrev, y, x, y, 0.0, 0, 0, true, compress);
                }

                xPrev = x;
                yPrev = y;

                for (int i = 1; i < getDataLength(); i += inc) {
                    x = sampleStart + sampleIncrement * i;
                    y = getYData(i);
                    if (channel.interpretation == DOOCSChannel.Interpretation.YWithSigma) {
                        dataPoint.draw(xPrev, yPrev, x, y, 0.0, sigmaArray[i], 0, false, channel.lineStyle, channel.marks);
                    } else if (channel.interpretation == DOOCSChannel.Interpretation.YWithSigma
                            && !compress) {
                        dataPoint.draw(xPrev, yPrev, x, y, 0.0, 0, 0, false, channel.lineStyle, channel.marks);
                    } else {
                        dataPoint.draw(xPrev, yPrev, x, y, 0.0, 0, 0, false, compress);
                    }

                    xPrev = x;
                    yPrev = y;
                }


                // A single sample is additionally drawn as a flat line across the axis; otherwise
                // drawRemaining finishes the trace.
                if (getDataLength() == 1) {
                    dataPoint.draw(xaxis.actMin, y, xaxis.actMax, y, 0.0, 0.0, 0, false, DOOCSChannel.LineStyle.NoLine, DOOCSChannel.Marks.None);
                } else {
                    dataPoint.drawRemaining(); // last point
                }
            }

        }
    }

    /**
     * Draws each group as its own trace: the x of a group's first sample advances by (size - 1) *
     * increment + gap per group, and the start flag is set again at each group so no line joins
     * the end of one group to the next. The sample index runs across groups and stops at
     * getDataLength; the inner loop visits every sample, and the stride only affects compression
     * and resolutionDraw.
     */
    protected void drawDataGSpectrum(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, Color col) {

        double xPrev = 0.0;
        double yPrev = 0.0;

        boolean isFirstLine = true;
        Graphics2D g2d = (Graphics2D) g;
        g2d.setStroke(channel.strokeSize);
        if (hasData && data.error() == 0) {

            CyvoTecDataPoint dataPoint = new CyvoTecDataPoint(g, xaxis, yaxis, channel, col, tr, dataLength[1]);
            if (dataLength[0] > 0) {
                String tmp = new String(dataComment).substring(0, dataLength[0] - 1).trim();
                if (tmp.length() > 0) {
                    descriptionMsg = tmp;
                }
            }
            if (getDataLength() < 1) {
                return;
            }
            double x = sampleStart;
            double y;
            if (yaxis.isLog) {
                y = Math.log10(yaxis.actMin);
            } else {
                y = 0.0;
            }
            dataPoint.setBarBase(y);

            y = getYData(0);
            int inc;
            if (resolution == 0 && dataLength[1] > 8192) {
                inc = calResolution();
            } else {
                inc = 1;
            }
            resolutionDraw = inc;
            xPrev = x - sampleIncrement;
            int pl = channel.plot.cyvoTecAxisX.pixelLength;
            double rel = (xaxis.actMax - xaxis.actMin) / (float) pl / inc;
            boolean compress = (rel > 3) && (channel.marks == DOOCSChannel.Marks.None);
            // have to reflect behave of subplots 
            if (channel.interpretation == DOOCSChannel.Interpretation.YWithSigma && !compress) {
                dataPoint.draw(xPrev, y, x, y, 0.0, 0, 0, true, channel.lineStyle, channel.marks);
            } else {
                dataPoint.draw(xPrev, y, x, y, 0.0, 0, 0, true, compress);
            }
            xPrev = x;
            yPrev = y;
            for (int iGrp = 0, iCnt, idx = 0; iGrp < nGroups; iGrp++) {
                double xGrp = sampleStart + ((nGroupSize - 1) * sampleIncrement + groupInc[0]) * iGrp; // group start
                isFirstLine = true; // prevent line drawing from end of last group
                xPrev = xGrp - sampleIncrement;
                for (iCnt = 0; iCnt < nGroupSize; iCnt++) {
                    x = xGrp + iCnt * sampleIncrement;
                    if (idx < getDataLength()) {
                        y = getYData(idx);
                        if (channel.interpretation == DOOCSChannel.Interpretation.YWithSigma && !compress) {
                            dataPoint.draw(xPrev, yPrev, x, y, 0.0, 0, 0, isFirstLine, channel.lineStyle, channel.marks);
                        } else {
                            dataPoint.draw(xPrev, yPrev, x, y, 0.0, 0, 0, isFirstLine, compress);
                        }
                        xPrev = x;
                        yPrev = y;
                        isFirstLine = false;
                        idx++;
                    }
                }
                // drawRemaining is called after every group, so each group's trace is completed
                // before the next begins.
                if (getDataLength() == 1) {
                    dataPoint.draw(xaxis.actMin, y, xaxis.actMax, y, 0.0, 0.0, 0, false, DOOCSChannel.LineStyle.NoLine, DOOCSChannel.Marks.None);
                } else {
                    dataPoint.drawRemaining(); // last point
                }
            }
        }
    }

}
