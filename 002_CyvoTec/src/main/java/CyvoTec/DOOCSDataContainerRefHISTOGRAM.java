/*
 * Builds a 100-bin histogram of another container's y values and draws it with an optional
 * Gaussian overlay. update() takes the bin range from this plot's current x axis, in decades when
 * that axis is logarithmic. It counts the reference points inside the plot selection and computes
 * mean, standard deviation and RMS of the in-range values. minX and deltaX position the bins for
 * getXData, autoScaleY, paintComponent and print. area, resMean and resSigma feed the overlay
 * drawn by paintComponent.
 */
package CyvoTec;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.PrintStream;
import java.util.Locale;

import ttf.doocs.clnt.time_t;

public class DOOCSDataContainerRefHISTOGRAM extends DOOCSDataContainer {
    private int resultLength;
    private final DOOCSDataContainer refContainer;
    double[] counts;
    /**
     * Bin count, set to 100 in the constructor, where counts is sized to it.
     */
    int bins;
    /**
     * Bin width: in decades of log10 when the plot's x axis is logarithmic, otherwise in x units.
     */
    double deltaX;
    /**
     * deltaX times the number of counted values. It scales the Gaussian overlay to the same height
     * as the bars.
     */
    double area;
    double minX;
    double resSigma;
    double resMean;

    public DOOCSDataContainerRefHISTOGRAM(DOOCSChannel ch, DOOCSDataContainer ref) {
        super(ch);
        this.resultLength = 0;
        this.refContainer = ref;
        this.pt = new Point();
        this.bins = 100;
        this.resultLength = 0;
        this.counts = new double[bins];
        if (this.refContainer != null) {
            this.refContainer.hasNewData = true;
        }

    }

    public int getDataLength() {
        return this.bins;
    }

    public double getDataInc() {
        return this.deltaX;
    }

    public double getYData(int idx) {
        return this.counts[idx];
    }

    public double getXData(int idx) {
        if (this.channel.plot.cyvoTecAxisX.isLog) {
            // On a log axis deltaX is in decades, so bin idx lies at 10^(log10(minX) +
            // idx*deltaX). For example, minX 1 and deltaX 0.1 put bin 10 at 10.
            return Math.pow(10.0D, Math.log10(this.minX) + this.deltaX * (double)idx);
        } else {
            return this.minX + this.deltaX * (double)idx;
        }
    }

    public boolean hasValidData() {
        return this.resultLength > 0;
    }

    public String getEguText() {
        return "[counts]";
    }

    /**
     * Rebuilds counts when the reference reports new data or the plot requests recalculation;
     * otherwise it returns the previous hasData. minX and deltaX are recomputed from the x axis on
     * every call, even when counts is not rebuilt.
     */
    public boolean update() {
        long count = 0L;
        int bNr = 0;
        double res = 0.0D;
        double sxx = 0.0D;
        this.minX = this.channel.plot.cyvoTecAxisX.actMin;
        double xMax = this.channel.plot.cyvoTecAxisX.actMax;
        boolean isLog = this.channel.plot.cyvoTecAxisX.isLog;
        // Logarithms need positive limits, so nonpositive bounds are replaced by tiny positive
        // ones. A zero decade width falls back to 0.1 and a nonpositive linear width to 1, so
        // binning never divides by zero.
        if (isLog) {
            if (xMax <= 0.0D) {
                xMax = 1.0E-20D;
            }

            if (this.minX <= 0.0D) {
                this.minX = 1.0E-21D;
            }

            this.deltaX = (Math.log10(xMax) - Math.log10(this.minX)) / (double)this.bins;
            if (this.deltaX == 0.0D) {
                this.deltaX = 0.1D;
            }
        } else {
            this.deltaX = (xMax - this.minX) / (double)this.bins;
            if (this.deltaX <= 0.0D) {
                this.deltaX = 1.0D;
            }
        }

        if (this.refContainer == null) {
            this.hasData = false;
            return false;
        } else {
            try {
                int len = this.refContainer.getDataLength();
                int i;
                if (len >= 2 && (this.refContainer.hasNewData || this.channel.plot.recalcFlag)) {
                    this.refContainer.hasNewData = false;
                    this.descriptionMsg = "Histogram of " + this.refContainer.descriptionMsg;

                    for(i = 0; i < this.bins; ++i) {
                        this.counts[i] = 0.0D;
                    }

                    double rms;
                    for(i = 0; i < len; ++i) {
                        double x = this.refContainer.getXData(i);
                        double y = this.refContainer.getYData(i);
                        // Only points inside the plot selection that pass getIsValid are binned.
                        // The reference's y value is the quantity being counted.
                        if (this.refContainer.channel.plot.cyvoTecSelection.isIn(x, y) && this.getIsValid(i)) {
                            // values outside the axis range go into the outermost bins
                            if (y < this.minX) {
                                this.counts[0]++;
                            } else if (y > xMax) {
                                this.counts[this.bins - 1]++;
                            } else {
                                if (isLog) {
                                    double t = y;
                                    if (y <= 0.0D) {
                                        t = 1.0E-21D;
                                    }

                                    bNr = Math.round((float)((Math.log10(t) - Math.log10(this.minX)) / this.deltaX));
                                } else {
                                    // Rounding centres bin i on minX + i*deltaX. With minX 0 and
                                    // deltaX 0.1, y 0.04 goes to bin 0, while y 10 rounds to 100
                                    // and the check below places it in the last bin.
                                    bNr = Math.round((float)((y - this.minX) / this.deltaX));
                                }

                                if (bNr < this.bins) {
                                    this.counts[bNr]++;
                                } else {
                                    this.counts[this.bins - 1]++;
                                }

                                // Only in-range values enter the sums, so values counted in the
                                // edge bins do not affect mean or SD.
                                res += y;
                                sxx += y * y;
                                ++count;
                            }
                        }
                    }

                    // Sample SD comes from the sums as (n*Σy² - (Σy)²)/(n(n-1)), and RMS as
                    // sqrt(Σy²/n). For values 1,2,3: SD 1, mean 2, RMS ≈ 2.16. With fewer than two
                    // values the text is cleared, and resMean, resSigma and area keep their
                    // previous values.
                    if (count > 1L) {
                        rms = Math.sqrt(sxx / (double)count);
                        double s = ((double)count * sxx - res * res) / (double)((count - 1L) * count);
                        this.resSigma = Math.sqrt(s);
                        this.resMean = res / (double)count;
                        this.area = this.deltaX * (double)count;
                        this.mathResult = String.format(Locale.ENGLISH, "Mean=%.4g, SD=%.4g, RMS=%.4g, N=%d", this.resMean, this.resSigma, rms, count);
                    } else {
                        this.mathResult = "";
                    }

                    this.resultLength = this.bins;
                    this.errorMsg = "";
                    // Flags this container's own result as new, in the same way as the reference
                    // flag cleared above.
                    this.hasNewData = true;
                    this.hasData = true;
                }
            } catch (Exception e) {
                this.resultLength = 0;
                this.hasData = false;
                this.errorMsg = String.format("Read ERROR!");
            }

            return this.hasData;
        }
    }

    /**
     * Widens the x auto range to cover the y values of the selected, valid reference points,
     * because those values lie along this histogram's x axis.
     */
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        double xMin = xaxis.autoMin;
        double xMax = xaxis.autoMax;
        if (this.refContainer == null) {
            return;
        }
        int len = this.refContainer.getDataLength();
        if (len >= 2) {
            for(int i = 0; i < len; ++i) {
                double x = this.refContainer.getXData(i);
                double y = this.refContainer.getYData(i);
                if (this.refContainer.channel.plot.cyvoTecSelection.isIn(x, y) && this.getIsValid(i)) {
                    if (y < xMin) {
                        xMin = y;
                    }

                    if (y > xMax) {
                        xMax = y;
                    }
                }
            }

            if (xaxis.autoMin > xMin) {
                xaxis.autoMin = xMin;
            }

            if (xaxis.autoMax < xMax) {
                xaxis.autoMax = xMax;
            }

        }
    }

    /**
     * Widens the y auto range using counts of bins whose position lies in the visible x range. On
     * a log y axis, empty bins are skipped.
     */
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        double xMin = xaxis.actMin;
        double xMax = xaxis.actMax;
        if (this.resultLength > 0) {
            for(int i = 0; i < this.resultLength; ++i) {
                double x;
                if (xaxis.isLog) {
                    x = Math.pow(10.0D, Math.log10(this.minX) + this.deltaX * (double)i);
                } else {
                    x = this.minX + this.deltaX * (double)i;
                }

                if (!(x < xMin) && !(x > xMax) && (!yaxis.isLog || !((float)this.counts[i] <= 0.0F))) {
                    if ((float)this.counts[i] > yaxis.autoMax) {
                        yaxis.autoMax = (float)this.counts[i];
                    }

                    if ((float)this.counts[i] < yaxis.autoMin) {
                        yaxis.autoMin = (float)this.counts[i];
                    }
                }
            }
        }

    }

    /**
     * Draws the bars from counts. When the legend is shown and a nonzero SD exists, it also draws
     * a thin line of the normal density for the stored mean and SD, multiplied by area, which is
     * the count expected per bin.
     */
    void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        Graphics2D g2d = (Graphics2D)g;
        if (this.refContainer == null) {
            return;
        }
        g2d.setStroke(this.channel.strokeSize);
        BasicStroke thin = new BasicStroke();
        this.setTransform(false);
        int len = this.resultLength;
        CyvoTecDataPoint dataPoint = new CyvoTecDataPoint(g, xaxis, yaxis, this.channel, this.channel.lineColor, this.tr, len);
        if (len >= 1) {
            double y = 0.0D;
            double x = this.minX;
            double xPrev = x;
            double yPrev = y;
            double yPrev2 = y;
            dataPoint.setBarBase(y);

            for(int i = 0; i < len; ++i) {
                y = this.counts[i];
                x = this.minX + (double)i * this.deltaX;
                dataPoint.draw(xPrev, yPrev, x, y, 0.0D, 0.0D, 0, i == 0, this.channel.lineStyle, this.channel.marks);
                if (this.channel.plot.getShowLegend() && this.resSigma != 0.0D) {
                    double rS = this.resSigma;
                    double rM = this.resMean;
                    // On a log axis the mean and SD are converted to log10, with nonpositive
                    // values mapped to -20.
                    if (xaxis.isLog) {
                        if (rS > 0.0D) {
                            rS = Math.log10(rS);
                        } else {
                            rS = -20.0D;
                        }

                        if (rM > 0.0D) {
                            rM = Math.log10(rM);
                        } else {
                            rM = -20.0D;
                        }
                    }

                    // fitted Gaussian overlay scaled to the histogram area
                    double z = (x - rM) / rS;
                    // 0.3989 ≈ 1/sqrt(2π). For example, with area 10, SD 1 and x at the mean, yg ≈
                    // 3.99.
                    double yg = 0.3989D / rS * Math.exp(-0.5D * z * z) * this.area;
                    // The overlay uses a thin stroke; the channel stroke is restored before the
                    // next bar.
                    g2d.setStroke(thin);
                    dataPoint.draw(xPrev, yPrev2, x, yg, 0.0D, 0.0D, 0, i == 0, DOOCSChannel.LineStyle.LineFit, DOOCSChannel.Marks.None);
                    yPrev2 = yg;
                    g2d.setStroke(this.channel.strokeSize);
                }

                xPrev = x;
                yPrev = y;
            }
        }

    }

    /**
     * Writes the counts as a float series starting at minX with step deltaX. It is stamped with
     * the reference data's time divided by 1000 and saved under the channel's address.
     */
    public void print(PrintStream stream) {
        float[] fp = new float[this.getDataLength()];

        for(int i = 0; i < this.getDataLength(); ++i) {
            fp[i] = (float)this.counts[i];
        }

        this.data.set("Histogram", new time_t((int)(this.refContainer.data.get_time() / 1000L)), (float)this.minX, (float)this.deltaX, 0, fp, this.getDataLength());
        this.data.saveToStream(stream, this.channel.doocsAdr);
    }
}
