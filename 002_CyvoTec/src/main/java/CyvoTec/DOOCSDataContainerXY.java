/*
 * Keeps the X/Y curve of one plot channel and fills it from DOOCS monitor callbacks, then
 * autoscales, draws, hit-tests and prints it. startMonitoring registers one monitor on the channel
 * address, tagged with user data 1, and, when a second address exists, another tagged with 2.
 * dataCallback uses that tag to decide which array or error message each reply updates. With one
 * address the reply is read as a 2D float array of X/Y pairs. With two addresses the first address
 * fills dataX and the second fills dataY. All reads and writes of the arrays during callbacks,
 * hit-testing and printing hold channel.plot.SyncLock, so drawing code under the same lock never
 * sees a half-filled curve.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.util.Locale;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.dUSTR;

public class DOOCSDataContainerXY extends DOOCSDataContainer {

    /**
     * Both arrays are always replaced together and grow only, so their capacity is arrayLength,
     * while dataLengthX and dataLengthY count the valid entries.
     */
    private float[] dataX;
    private float[] dataY;

    /**
     * Upper bound on points accepted per reply: 3 * 2048 * 1024 = 6,291,456 floats, longer replies
     * are truncated to this.
     */
    int maxLength = 3 * 2048 * 1024;
    int defaultLength = 2048;
    private int dataLengthX = 0;
    private int dataLengthY = 0;
    private int arrayLength = 0;
    /**
     * Set by startMonitoring when a second address exists; it switches dataCallback from 2D pair
     * reading to separate X and Y replies.
     */
    public boolean hasYchannel = false;

    protected boolean setRequestRange = true;

    private int resolution = 1;
    protected int resolutionReq = 1;
    protected int resolutionResult = 1;
    protected int resolutionDraw = 1;

    byte[] dataComment = new byte[80];
    String comment;

    int[] dataSpectLength = new int[2]; // {number of spectra in one frame,number of data points in a spectra}
    float[] dataInc = new float[2]; //x/y axis increments
    float sampleIncrement = 1.f;
    float sampleStart = 0.f;

    int dataStatus[] = new int[1];

    protected EqAdr ea2;
    protected EqData data2;
    protected int ea2Id = 0;

    public String eguText2 = "";

    public String errorMsg2 = "";

    public String descriptionMsg2 = "";

    /**
     * Starts with 2048-point arrays and zero valid lengths, so getDataLength is 0 until the first
     * good reply.
     */
    public DOOCSDataContainerXY(DOOCSChannel ch) {
        super(ch);
        dataX = new float[defaultLength];
        dataY = new float[defaultLength];
        arrayLength = defaultLength;
    }

    @Override
    public void dataCallback(EqData dataOut, Object userData) {
        // In persistence mode the old curve is first redrawn in the clear color on the offscreen
        // image, which erases it before the arrays change.
        synchronized (channel.plot.SyncLock) {
            if (channel.isVisible && (channel.plot.getPersistanceMode()) && (channel.plot.getOffscreenGraphics() != null)) {
                //erase the previous graph in the offscreen image...
                setTransform(false);
                drawData(channel.plot.getOffscreenGraphics(), channel.plot.cyvoTecAxisX, channel.plot.cyvoTecAxisY, channel.plot.clearColor);
            }

            try {
                int i = dataOut.error();

                if (i != 0) {
                    // Bit 2 of the user data is set only for the second-address monitor (tag 2),
                    // so a clear bit means the reply belongs to the first address.
                    if ((((Integer) userData).intValue() & 2) == 0) {

                        errorMsg = dataOut.get_string();
                        hasData = false;
                        //reset ea and data to make new connection attempt

                        if (i == 73 || i == 45 || i == 2 || i == 38) {
                            setRequestRange = false; //get full range after next reconnect
                            ea.adr(channel.doocsAdr);
                            data.init();
                        }

                    } else {
                        errorMsg2 = dataOut.get_string();
                        hasData = false;
                        //reset ea2 and data2 to make new connection attempt

                        if (i == 73 || i == 45 || i == 2 || i == 38) {
                            ea2.adr(channel.doocsSecondAdr);
                            data2.init();
                        }
                    }
                } else {
                    int len = dataOut.array_length();
                    // A scalar reply reports array length 0 but a nonzero type, so it is treated
                    // as one point.
                    if (len == 0 && dataOut.type() != 0) {
                        len = 1;
                    }
                    if (len > maxLength) {
                        len = maxLength;
                    }

                    // Arrays grow to the reply length but never shrink, e.g. a 5000-point reply
                    // after the default 2048 reallocates both to 5000.
                    if (arrayLength < len) {
                        dataX = new float[len];
                        dataY = new float[len];
                        arrayLength = len;
                    }

                    hasData = true;
                    if ((((Integer) userData).intValue() & 2) == 0) {
                        errorMsg = "";
                    } else {

                        errorMsg2 = "";
                    }
                    try {
                        // With two addresses each reply sets one axis and its own length, and the
                        // usable length becomes the smaller of the two.
                        if (hasYchannel) {
                            if ((((Integer) userData).intValue() & 2) == 0) { 
                                for (int j = 0; j < len; j++) {
                                    dataX[j] = dataOut.get_float(j);
                                }
                                dataLengthX = len;
                            } else {
                                comment = dataOut.get_string_arg();
                                for (int j = 0; j < len; j++) {
                                    dataY[j] = dataOut.get_float(j);
                                }
                                dataLengthY = len;
                            }
                        } else {
                            comment = dataOut.get_string_arg();
                            for (int j = 0; j < len; j++) {
                                // Column 0 of each row is X and column 1 is Y.
                                dataX[j] = dataOut.get_float_2D(j, 0);
                                dataY[j] = dataOut.get_float_2D(j, 1);
                            };
                            dataLengthX = len;
                            dataLengthY = len;
                        }
                    } catch (Exception e) {
                        hasData = false;
                        if ((((Integer) userData).intValue() & 2) == 0) {
                            errorMsg = "Can't read X: " + e.getMessage();
                        } else {
                            errorMsg2 = "Can't read Y: " + e.getMessage();
                        }
                    }
                }
            } catch (Exception e) {
                if ((((Integer) userData).intValue() & 2) == 0) {
                    errorMsg = "Read ERROR!" + e.toString();
                } else {
                    errorMsg2 = "Read ERROR!" + e.toString();
                }
                hasData = false;
            }
            // hasNewData mirrors the outcome of this reply, true after a successful read and false
            // after any error.
            hasNewData = hasData;
            updateCounter++;

            // The fresh curve is drawn in the line color onto the offscreen image and a repaint is
            // requested, the second half of the erase-then-draw pair above.
            if (channel.isVisible && (channel.plot.getPersistanceMode()) && (channel.plot.getOffscreenGraphics() != null)) {
                //draw the influx line to the offscreen image ...
                setTransform(false);
                drawData(channel.plot.getOffscreenGraphics(), channel.plot.cyvoTecAxisX, channel.plot.cyvoTecAxisY, channel.lineColor);
                channel.plot.scheduleRepaint();
            }

        }
    }

    @Override
    public boolean update() {
        // Returns the flag as set by the last callback, without clearing it.
        return hasNewData;
    }

    @Override
    void cancel() {
        super.cancel();
        // Stops the second monitor before freeing data2, and zeroing lastRedraw makes the next
        // redraw happen without waiting.
        if (channel.doocsSecondAdr != null) {
            eq.clear_monitor(ea2Id);
        }
        if (data2 != null) {
            data2.free();
        }
        lastRedraw = 0l;
    }

    @Override
    void startMonitoring() {
        init();
        // Nothing is registered for an invalid address, and outside run mode only the data object
        // is reset.
        if (ea.isValidFullAdr()) {
            data.init();

            if (channel.plot.doocsRunMode) {
                ed.init();
                // Any earlier monitor under the same id is cleared first, so repeated starts do
                // not stack monitors.
                eq.clear_monitor(eaId);
                eaId = eq.get_monitor(ea, ed, data, 3, channel.plot.doocsUpdateTime, this, Integer.valueOf(1));

                if (channel.doocsSecondAdr != null) {
                    hasYchannel = true;
                    // ea2 and data2 are created lazily and reused on later restarts.
                    if (ea2 == null) {
                        ea2 = new EqAdr(channel.doocsSecondAdr);
                    }
                    if (data2 == null) {
                        data2 = new EqData();
                    }
                    ed.init();
                    data2.init();
                    eq.clear_monitor(ea2Id);
                    ea2Id = eq.get_monitor(ea2, ed, data2, 3, channel.plot.doocsUpdateTime, this, Integer.valueOf(2));
                }
            }
        }
    }

    @Override
    public void readEGU(EqAdr ea) {
        // The base class fills descriptionMsg and eguText from the first address.
        super.readEGU(ea);

        // With two addresses, the first address's unit becomes the X-axis label and is saved as
        // eguText2/descriptionMsg2. The second read then overwrites descriptionMsg and eguText
        // with the second address's values.
        if (channel.doocsSecondAdr != null) { //add for x axis legend!
            channel.plot.cyvoTecAxisX.eguText = getEguText();

            descriptionMsg2 = descriptionMsg;
            eguText2 = getEguText();

            EqAdr eaTmp = new EqAdr();
            eaTmp.adr(channel.doocsSecondAdr + ".EGU");
            super.readEGU(eaTmp);
        }

        // The XEGU property overrides the X-axis label set above, and an error or exception leaves
        // the label empty.
        if (channel.doocsReadEGU) {
            String xeguText;
            EqAdr eaa = new EqAdr(channel.doocsAdr + ".XEGU");
            try {
                data.init();
                eq.get(eaa, ed, data);
                if (data.error() == 0) {
                    xeguText = "[" + data.get_string_arg().trim() + "]";
                    dUSTR ustr = data.get_ustr(0);

                    //todo: What happens when user change axis options?
                    //add calls for set the actMax/actMin to current range

                    if (channel.plot.cyvoTecAxisX.isScaleFromServer && !channel.plot.isFirstInitDone() && ustr != null) {
                        int i = ustr.i1_data;

                        if (i == 1) {
                            channel.plot.cyvoTecAxisX.setIsLog(true);
                        } else {
                            channel.plot.cyvoTecAxisX.setIsLog(false);
                        }

                        if (i == 1) {
                            channel.plot.cyvoTecAxisX.setHasGrid(true);
                        };

                        double f1 = ustr.f1_data;
                        double f2 = ustr.f2_data;
                        if (f1 == 0 && f2 == 0) {
                            channel.plot.cyvoTecAxisX.setAutoScale(true);
                        } else {
                            channel.plot.cyvoTecAxisX.setAutoScale(false);
                            channel.plot.cyvoTecAxisX.setActMinMax(f1, f2);
                        }

                    }
                } else {
                    xeguText = "";
                }
            } catch (Exception e) {
                xeguText = "";
            }
            channel.plot.cyvoTecAxisX.eguText = xeguText;
        }

    }

    @Override
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        // Only widens autoMin/autoMax, which the caller is expected to have reset, and scans just
        // the common length of both arrays.
        for (int i = 0; i < (this.getDataLength()); i++) {
            double x = dataX[i];
            if (x > xaxis.autoMax) {
                xaxis.autoMax = x;
            };
            if (x < xaxis.autoMin) {
                xaxis.autoMin = x;
            };
        };
    }

    @Override
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        for (int i = 0; i < (this.getDataLength()); i++) {
            double y = dataY[i];
            // On a log axis zero and negative Y values are left out, since they have no logarithm.
            if (y <= 0 && yaxis.isLog) {
                continue;
            };
            if (y > yaxis.autoMax) {
                yaxis.autoMax = y;
            };
            if (y < yaxis.autoMin) {
                yaxis.autoMin = y;
            };
        };
    }

    @Override
    public double getXData(int idx) {
        // Indexes outside the valid common length yield 0.0 instead of throwing.
        if (idx < this.getDataLength() && idx >= 0) {
            return dataX[idx];
        } else {
            return 0.0;
        }
    }

    @Override
    public double getYData(int idx) {
        if (idx < this.getDataLength() && idx >= 0) {
            return dataY[idx];
        } else {
            return 0.0;
        }
    }

    @Override
    public int getDataLength() {
        // The usable length is the shorter of the two axes, e.g. 100 X values and 80 Y values give
        // 80 points.
        return dataLengthX < dataLengthY ? dataLengthX : dataLengthY;
    }

    @Override
    public String getStatusMsg(int idx) {
        // Priority is a first-address error, then a second-address error, then the description and
        // units of both addresses. idx is not used.
        if (errorMsg != null && errorMsg.length() > 0) {
            return errorMsg + " in " + channel.doocsAdr;
        } else if (errorMsg2 != null && errorMsg2.length() > 0) {
            return errorMsg2 + " in Y: " + channel.doocsSecondAdr;
        } else if (channel.doocsSecondAdr != null) {
            return descriptionMsg + " " + eguText + ";X= " + descriptionMsg2 + " " + eguText2;
        } else {
            return descriptionMsg + " " + eguText;
        }
    }

    @Override
    public String getLegendMsg() {
        return getStatusMsg(0);
    }

    @Override
    public String getToolTipText(double dataX, double dataY, double sigmaY, String adrString, String yExtra, Color fg) {

        String tcol = null;
        String tfg = null;

        // The data values arrive in log10 space for a log axis, so they are converted back, e.g.
        // 2.0 becomes 100.
        double x = dataX;
        double y = dataY;

        if (channel.plot.cyvoTecAxisX.isLog) {
            x = Math.pow(10.0, dataX);
        };

        if (channel.plot.cyvoTecAxisY.isLog) {
            y = Math.pow(10.0, dataY);
        };

        // Masking with 0xffffff drops alpha so the color fits a six-digit HTML hex code.
        tfg = String.format("style='color:#%06X;'", (0xffffff & fg.getRGB()));
        tcol = String.format("<span style='color:#%06X;'>&#9679;&nbsp;</span>", (0xffffff & channel.lineColor.getRGB()));

        // While the cross marker is shown, the tooltip gives the difference to the cross point
        // instead of absolute values.
        if (channel.plot.crossDP.isCrossVisible()) {
            return String.format(Locale.ENGLISH, "<html><div %s>%s &Delta;X=%g &nbsp;<br/>%s &Delta;Y=%g %s &nbsp;<br/> %s : %s &nbsp;</div></html>", tfg, tcol, x - channel.plot.crossDP.getDataX(), tcol, y - channel.plot.crossDP.getDataY(), eguText, yExtra, adrString);

        } else {
            if (eguText.startsWith("[dBm]")) {
                // dBm is converted to watts as 10^(y/10)/1000, e.g. 30 dBm gives 1000/1000 = 1 W.
                String eng = DOOCSParameter.convertToEngineering( Math.pow( 10.0, y/10.0) / 1000.0 , 2 );
                return String.format(Locale.ENGLISH, "<html><div %s>%s X=%g &nbsp;<br/>%s Y=%g %s = %sW&nbsp;<br/> %s : %s &nbsp;</div></html>", tfg, tcol, x, tcol, y, eguText, eng, yExtra, adrString);
            } else {
                return String.format(Locale.ENGLISH, "<html><div %s>%s X=%g &nbsp;<br/>%s Y=%g %s &nbsp;<br/> %s : %s &nbsp;</div></html>", tfg, tcol, x, tcol, y, eguText, yExtra, adrString);
            }
        }

    }

    @Override
    public String getXEguText() {
        // After readEGU this holds the first address's units, which label the X axis when a second
        // address is used.
        return eguText2;
    }

    @Override
    public String getXDescText() {
        return descriptionMsg2;
    }

    @Override
    public void findClosestDataPoint(DOOCSFindDataPoint dp, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        synchronized (channel.plot.SyncLock) {
            double xmin = xaxis.actMin;
            double xmax = xaxis.actMax;
            double ymin = yaxis.actMin;
            double ymax = yaxis.actMax;
            // setTransform(true) is called before tr converts data coordinates to pixels.
            setTransform(true);
            if (hasData) {
                // The visible range is compared in the same log10 space as the points, so both are
                // converted.
                if (xaxis.isLog) {
                    xmin = Math.log10(xmin);
                    xmax = Math.log10(xmax);
                }
                if (yaxis.isLog) {
                    ymin = Math.log10(ymin);
                    ymax = Math.log10(ymax);
                }

                for (int i = 0; i < (this.getDataLength()); i++) {
                    double x = dataX[i];
                    double y = dataY[i];
                    if (xaxis.isLog) {
                        // Non-positive values cannot be logged and are pinned to -20, far below
                        // any normal visible decade, so they fall outside the range test.
                        if (x <= 0.0) {
                            x = -20.0;
                        } else {
                            x = Math.log10(x);
                        }

                    }
                    if (yaxis.isLog) {
                        if (y <= 0.0) {
                            y = -20.0;
                        } else {
                            y = Math.log10(y);
                        }

                    }
                    pt_s.setLocation(x, y);
                    tr.transform(pt_s, pt);
                    int x2 = (int) pt.getX();
                    int y2 = (int) pt.getY();
                    // Only points inside the current axis ranges compete, so off-screen points are
                    // never picked.
                    if (x >= xmin && x <= xmax && y >= ymin && y <= ymax) {
                        dp.find(x2, y2, x, y, 0.0, getLocationAdr(0), getStatusMsg(i), channel, "");
                    }
                };
            };
        }
    }

    @Override
    public void drawData(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, Color col) {
        // x2/y2 carry the previous point's pixel position so drawDataPoint can join consecutive
        // points. y0 is the pixel row of the Y-axis minimum.
        int x1, y1, x2, y2, y0;

        x2 = y2 = 0;
        Point2D po = new Point2D.Double(); // TODO : make a local field to avoid creation!

        // Reference channels are not drawn by this method.
        if (!channel.isRefChannel) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(col);
            g2d.setStroke(channel.strokeSize);
            Rectangle clip = g2d.getClipBounds();

            double x = xaxis.actMin;
            double y = yaxis.actMin;

            // The baseline uses the Y minimum, converted to log10 on a log axis, so it lines up
            // with the transformed points.
            if (yaxis.isLog) {
                y = Math.log10(y);
            }
            po.setLocation(x, y);
            tr.transform(po, po);
            y0 = (int) po.getY();
            for (int i = 0; i < (this.getDataLength()); i++) {
                x = dataX[i];
                y = dataY[i];
                if (xaxis.isLog) {
                    if (x <= 0.0) {
                        x = -20.0;
                    } else {
                        x = Math.log10(x);
                    }
                }

                if (yaxis.isLog) {
                    if (y <= 0.0) {
                        y = -20.0;
                    } else {
                        y = Math.log10(y);
                    }
                }

                pt_s.setLocation(x, y);
                tr.transform(pt_s, pt);
                x1 = (int) pt.getX();
                y1 = (int) pt.getY();

                // Only the X position is checked against the clip, so points above or below it are
                // still passed on.
                if ((clip == null) || (x1 >= clip.x && x1 <= clip.x + clip.width)) {
                    // i == 0 marks the first point, for which the zeroed x2/y2 hold no real
                    // predecessor.
                    drawDataPoint(g2d, x1, y1, x2, y2, y0, (i == 0), false, false);
                }

                x2 = x1;
                y2 = y1;
            } // for i
        }

    }

    @Override
    public void print(PrintStream stream) {
        synchronized (channel.plot.SyncLock) {
            // A null stream prints nothing.
            if (stream == null) {
                return;
            }

            try {
                // The curve is copied into a new float 2D container of the common length and saved
                // under the channel address. Any failure is reported on standard error and not
                // rethrown.
                EqData xyData = new EqData();
                xyData.allocate_array( 102, getDataLength(), 0 ); // 102 = float2D
            for (int i = 0; i < getDataLength(); i++) {
                float x = (float)getXData(i), y = (float)getYData(i);
                    xyData.set( x, y, i );
            }
                xyData.saveToStream( stream, channel.doocsAdr );
                } catch(Exception ex) {
                System.err.println("DOOCSDataContainerXY: "+ex);
            }
        }
    }
}
