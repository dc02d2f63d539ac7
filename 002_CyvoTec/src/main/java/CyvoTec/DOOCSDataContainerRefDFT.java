/*
 * Computes and plots the frequency spectrum of another container's samples. update() reads the
 * reference container's selected data while holding its plot's SyncLock and narrows it to the
 * active x selection. It can apply a Hanning window, then fills magnitude and angleOut.
 * Power-of-two lengths use the in-place radix-2 FFT here; other lengths use
 * DOOCSDataContainerDFT.DFTtransform. update() also sets lowF, highF and delta, the frequency axis
 * that getXData, the auto-scaling methods, drawData and print read. Those methods give meaningful
 * results only after an update has succeeded.
 */
package CyvoTec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.PrintStream;
import java.util.Arrays;

import ttf.doocs.clnt.time_t;

public class DOOCSDataContainerRefDFT extends DOOCSDataContainer {
    /**
     * Samples last taken from the reference container; the transform reads a window of them
     * starting at the selection's start index.
     */
    public float[] srcData;
    /**
     * Number of valid bins in magnitude and angleOut. It is zero until an update succeeds and is
     * reset to zero on a read error, which makes hasValidData false.
     */
    private int resultLength;
    private DOOCSDataContainer refContainer;
    double[] angleOut;
    double[] magnitude;
    double lowF;
    double highF;
    double delta;
    int zero;
    /**
     * updateCounter of the reference container at the last transform. A new transform runs only
     * when that counter has moved past this value or the plot requests recalculation.
     */
    private int lastUpdCount;

    public DOOCSDataContainerRefDFT(DOOCSChannel ch, DOOCSDataContainer ref) {
        super(ch);
        this.resultLength = 0;
        this.lastUpdCount = 0;
        this.refContainer = ref;
        this.pt = new Point();
        this.resultLength = 0;
        if (this.refContainer != null) {
            this.refContainer.hasNewData = true;
        }
    }

    public int getDataLength() {
        return this.resultLength;
    }

    public double getDataInc() {
        return 1.0;
    }

    public double getYData(int idx) {
        return this.magnitude[idx];
    }

    public double getXData(int idx) {
        // Bin idx lies at lowF + idx*delta. For example, with lowF 0 and delta 1.0, bin 25 is at
        // 25.
        return this.lowF + this.delta * (double)idx;
    }

    public boolean hasValidData() {
        return this.resultLength > 0;
    }

    /**
     * Real-input FFT. It copies dataLen samples from offset into the real part with a zero
     * imaginary part and transforms them in place. It then stores |X|/dataLen and the phase in
     * degrees for each bin. dataLen must be a power of two for complexToComplex.
     */
    public void FFTtransform(float[] data, int dataLen, int offset, double[] angleOut, double[] magnitude) {
        double pi = 3.141592653589793;
        double[] realOut = new double[dataLen];
        double[] imagOut = new double[dataLen];

        int cnt;
        for(cnt = 0; cnt < dataLen; ++cnt) {
            realOut[cnt] = (double)data[cnt + offset];
        }

        complexToComplex(1, dataLen, realOut, imagOut);

        for(cnt = 0; cnt < dataLen; ++cnt) {
            magnitude[cnt] = Math.sqrt(realOut[cnt] * realOut[cnt] + imagOut[cnt] * imagOut[cnt]) / (double)dataLen;
            // A zero vector gets angle 0 rather than the NaN of atan(0/0). atan alone only covers
            // -90..90 degrees, so the branches below move results with a negative real part into
            // the left half-plane. For example, real -1 and imag 1 give atan -45, plus 180 = 135.
            if (imagOut[cnt] == 0.0D && realOut[cnt] == 0.0D) {
                angleOut[cnt] = 0.0D;
            } else {
                angleOut[cnt] = Math.atan(imagOut[cnt] / realOut[cnt]) * 180.0D / pi;
            }

            if (realOut[cnt] < 0.0D && imagOut[cnt] == 0.0D) {
                angleOut[cnt] = 180.0D;
            } else if (realOut[cnt] < 0.0D && imagOut[cnt] == -0.0D) {
                angleOut[cnt] = -180.0D;
            } else if (realOut[cnt] < 0.0D && imagOut[cnt] > 0.0D) {
                angleOut[cnt] += 180.0D;
            } else if (realOut[cnt] < 0.0D && imagOut[cnt] < 0.0D) {
                angleOut[cnt] += -180.0D;
            }
        }

    }

    /**
     * Iterative radix-2 FFT done in place on separate real and imaginary arrays. len must be a
     * power of two; otherwise the bit-reversal and butterfly indices do not line up. sign sets the
     * sign of the twiddle angle. scale stays 1, so no 1/len normalisation is applied.
     */
    public static void complexToComplex(int sign, int len, double[] real, double[] imag) {
        double scale = 1.0D;
        int j = 0;

        // bit-reversal reordering of the input
        int i;
        int m;
        // j holds the bit-reversed value of i, and swapping only when j >= i exchanges each pair
        // once. The inner loop adds one in reversed bit order: it clears leading set bits from the
        // top down, then sets the first clear one. For len 8, j runs 0,4,2,6,1,5,3,7.
        for(i = 0; i < len; ++i) {
            if (j >= i) {
                double tempr = real[j] * scale;
                double tempi = imag[j] * scale;
                real[j] = real[i] * scale;
                imag[j] = imag[i] * scale;
                real[i] = tempr;
                imag[i] = tempi;
            }

            for(m = len / 2; m >= 1 && j >= m; m /= 2) {
                j -= m;
            }

            j += m;
        }

        // butterfly stages
        int maxSpectraForStage = 1;
        int stepSize = 2 * maxSpectraForStage;

        // Each stage merges pairs of sub-spectra of length maxSpectraForStage (1, 2, 4, ...) into
        // spectra twice as long, until one spectrum of length len remains. For len 8 that takes
        // three stages.
        while(maxSpectraForStage < len) {
            double deltaAngle = (double)sign * 3.141592653589793D / (double)maxSpectraForStage;

            // spectraCnt selects the twiddle factor cos(angle) + i*sin(angle). Every butterfly at
            // that offset inside its block shares it.
            for(int spectraCnt = 0; spectraCnt < maxSpectraForStage; ++spectraCnt) {
                double angle = (double)spectraCnt * deltaAngle;
                double realCorrection = Math.cos(angle);
                double imagCorrection = Math.sin(angle);

                int right;
                for(int left = spectraCnt; left < len; left += stepSize) {
                    right = left + maxSpectraForStage;
                    // Butterfly: the twiddled right element is subtracted from, and added to, the
                    // left element, and both results are written back in place.
                    double tempReal = realCorrection * real[right] - imagCorrection * imag[right];
                    double tempImag = realCorrection * imag[right] + imagCorrection * real[right];
                    real[right] = real[left] - tempReal;
                    imag[right] = imag[left] - tempImag;
                    real[left] += tempReal;
                    imag[left] += tempImag;
                }
            }

            maxSpectraForStage = stepSize;
            maxSpectraForStage = stepSize;
            stepSize = 2 * maxSpectraForStage;
        }

    }

    /**
     * Direct DFT over a chosen band. It evaluates dataLen frequencies spaced (highF -
     * lowF)/dataLen apart, starting at lowF, with frequency in cycles per sample and phase
     * measured from sample index zero. It costs dataLen squared sine/cosine pairs and uses the
     * same magnitude scaling and quadrant rules as FFTtransform.
     */
    public void transform(float[] data, int dataLen, int offset, double[] angleOut, double[] magnitude, int zero, double lowF, double highF) {
        double pi = 3.141592653589793;
        double delF = (highF - lowF) / (double)dataLen;

        for(int i = 0; i < dataLen; ++i) {
            double freq = lowF + (double)i * delF;
            double real = 0.0D;
            double imag = 0.0D;
            double ang = 0.0D;

            for(int j = 0; j < dataLen; ++j) {
                real += (double)data[j + offset] * Math.cos(2.0D * pi * freq * (double)(j - zero));
                imag += (double)data[j + offset] * Math.sin(2.0D * pi * freq * (double)(j - zero));
            }

            magnitude[i] = Math.sqrt(real * real + imag * imag) / (double)dataLen;
            if (imag == 0.0D && real == 0.0D) {
                ang = 0.0D;
            } else {
                ang = Math.atan(imag / real) * 180.0D / pi;
            }

            if (real < 0.0D && imag == 0.0D) {
                ang = 180.0D;
            } else if (real < 0.0D && imag == -0.0D) {
                ang = -180.0D;
            } else if (real < 0.0D && imag > 0.0D) {
                ang += 180.0D;
            } else if (real < 0.0D && imag < 0.0D) {
                ang += -180.0D;
            }

            angleOut[i] = ang;
        }

    }

    /**
     * Recomputes the spectrum from the reference and returns true only when a new spectrum was
     * stored. It holds the reference plot's SyncLock while reading samples and selection. An
     * exception leaves resultLength at 0 and puts the message in errorMsg.
     */
    public boolean update() {
        boolean flag = false;
        double inc = 1.0D;
        int dataStart = 0;
        int iStart = 0;
        if (this.refContainer == null) {
            this.hasData = false;
            return false;
        } else {
            synchronized(this.refContainer.channel.plot.SyncLock) {
                try {
                    this.srcData = this.refContainer.getSelectedData();
                    int len = this.refContainer.getDataLength();
                    inc = this.refContainer.getDataInc();
                    if (this.refContainer.channel.plot.cyvoTecSelection.isActive()) {
                        // For data type 24 the selection bounds become indices through
                        // getIndexOfT. Otherwise the index is (x - dataOffset)/inc, clamped to
                        // 0..len.
                        if (this.refContainer.channel.dataContainer.data.type() == 24) {
                            iStart = this.refContainer.getIndexOfT(this.refContainer.channel.plot.cyvoTecSelection.getXMin());
                            int iStop = this.refContainer.getIndexOfT(this.refContainer.channel.plot.cyvoTecSelection.getXMax());
                            len = iStop - iStart;
                        } else {
                            iStart = (int)((this.refContainer.channel.plot.cyvoTecSelection.getXMin() - this.refContainer.getDataOffset()) / inc);
                            if (iStart < 0) {
                                iStart = 0;
                            }

                            int iStop = (int)((this.refContainer.channel.plot.cyvoTecSelection.getXMax() - this.refContainer.getDataOffset()) / inc);
                            if (iStop < 0) {
                                iStop = 0;
                            }

                            if (iStop > len) {
                                iStop = len;
                            }

                            len = iStop - iStart;
                        }
                    }

                    // At least 10 samples are needed. With fewer samples, or no new update count
                    // and no recalculation request, the previous spectrum stays in place.
                    if (this.srcData != null && len >= 10 && (this.refContainer.updateCounter > this.lastUpdCount || this.channel.plot.recalcFlag)) {
                        this.lastUpdCount = this.refContainer.updateCounter;
                        this.refContainer.hasNewData = false;
                        this.angleOut = new double[len];
                        this.magnitude = new double[len];
                        this.descriptionMsg = "f Spectrum of " + this.refContainer.descriptionMsg;
                        this.errorMsg = "";
                        this.lowF = 0.0D;
                        // highF is the Nyquist frequency 0.5/inc, for example 500 for inc 0.001.
                        // 488 is used when inc is zero to avoid dividing by zero.
                        if (inc != 0.0D) {
                            this.highF = 0.5D / inc;
                        } else {
                            this.highF = 488.0D;
                        }

                        // delta equals 1/(inc*len), the bin spacing of the transform. For inc
                        // 0.001 and len 1000 it is 1.0.
                        this.delta = 2.0D * (this.highF - this.lowF) / (double)len;
                        this.zero = 0;
                        // p is len rounded to the nearest power of two on a log2 scale; p == len
                        // selects the FFT path.
                        double f = Math.log((double)len) / Math.log(2.0D);
                        double p = Math.pow(2.0D, Math.rint(f));
                        if (this.channel.plot instanceof CyvoTecRefDFT && ((CyvoTecRefDFT)this.channel.plot).checkBoxHanningWindow.isSelected()) {
                            // The Hanning window 0.5 - 0.5cos(2πi/(len-1)) tapers both ends to
                            // zero. It is written into a new array, leaving srcData unchanged.
                            float[] dataFilt = new float[len + dataStart];

                            for(int i = 0; i < len; ++i) {
                                double arg = 6.283185307179586D * (double)i / (double)(len - 1);
                                float scale = (float)(0.5D - 0.5D * Math.cos(arg));
                                dataFilt[i + dataStart] = this.srcData[i + iStart] * scale;
                            }

                            if (p == (double)len) {
                                this.FFTtransform(dataFilt, len, dataStart, this.angleOut, this.magnitude);
                            } else {
                                DOOCSDataContainerDFT.DFTtransform(dataFilt, len, this.angleOut, this.magnitude);
                            }
                        } else if (p == (double)len) {
                            this.FFTtransform(this.srcData, len, iStart, this.angleOut, this.magnitude);
                        } else if (len > 2048) {
                            if (p > (double)len) {
                                len = (int)p / 2;
                            } else {
                                len = (int)p;
                            }

                            this.FFTtransform(this.srcData, len, iStart, this.angleOut, this.magnitude);
                            this.delta = 2.0D * (this.highF - this.lowF) / (double)len;
                            this.errorMsg = "length reduced to lower power of 2";
                        } else {
                            // Shorter lengths that are not powers of two use DFTtransform on a
                            // copy of just the selected range.
                            DOOCSDataContainerDFT.DFTtransform(Arrays.copyOfRange(this.srcData, iStart, iStart + len), len, this.angleOut, this.magnitude);
                        }

                        // resultLength is the length actually transformed. After the power-of-two
                        // cut it can be smaller than the arrays.
                        this.resultLength = len;
                        flag = true;
                        this.hasData = true;
                    }
                } catch (Exception e) {
                    this.resultLength = 0;
                    this.errorMsg = String.format("Read ERROR! " + e.toString());
                    this.hasData = false;
                }

                return flag;
            }
        }
    }

    /**
     * Widens the x auto-scale range to cover lowF..highF.
     */
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        if (xaxis.autoMin > this.lowF) {
            xaxis.autoMin = this.lowF;
        }

        if (xaxis.autoMax < this.highF) {
            xaxis.autoMax = this.highF;
        }

    }

    /**
     * Widens the y auto-scale range using the magnitudes of bins whose frequency lies in the
     * visible x range. On a log axis, nonpositive magnitudes are skipped because they cannot be
     * shown.
     */
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        double xMin = xaxis.actMin;
        double xMax = xaxis.actMax;
        double x = this.lowF;
        if (this.resultLength > 0) {
            for(int i = 0; i < this.resultLength; ++i) {
                if (!(x < xMin) && !(x > xMax) && (!yaxis.isLog || !((float)this.magnitude[i] <= 0.0F))) {
                    if ((float)this.magnitude[i] > yaxis.autoMax) {
                        yaxis.autoMax = (float)this.magnitude[i];
                    }

                    if ((float)this.magnitude[i] < yaxis.autoMin) {
                        yaxis.autoMin = (float)this.magnitude[i];
                    }
                }

                x += this.delta;
            }
        }

    }

    protected void drawData(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, Color col) {
        double xPrev = 0.0D;
        double yPrev = 0.0D;
        boolean compress = false;
        Graphics2D g2d = (Graphics2D)g;
        g2d.setStroke(this.channel.strokeSize);
        int len = this.getDataLength();
        if (this.magnitude == null) {
            return;
        }
        CyvoTecDataPoint dataPoint = new CyvoTecDataPoint(g, xaxis, yaxis, this.channel, col, this.tr, len);
        double y;
        // Bars rise from the bottom of the axis. On a log axis that is log10(actMin), since zero
        // has no logarithm.
        if (yaxis.isLog) {
            y = Math.log10(yaxis.actMin);
        } else {
            y = 0.0D;
        }

        dataPoint.setBarBase(y);
        int pl = this.channel.plot.cyvoTecAxisX.pixelLength;
        // rel is the number of bins per pixel column. Above 3, and with no markers, drawing is
        // compressed.
        double rel = (xaxis.actMax - xaxis.actMin) / (float)pl / this.delta;
        compress = rel > 3.0D && this.channel.marks == DOOCSChannel.Marks.None;
        if (len >= 10) {
            y = this.magnitude[0];
            double x = this.lowF;
            dataPoint.draw(x, y, x, y, 0.0D, 0.0D, 0, true, compress);
            xPrev = x;
            yPrev = y;

            for(int i = 1; i < len; ++i) {
                y = this.magnitude[i];
                x = this.delta * (double)i + this.lowF;
                // delta is 2*highF/len, so frequencies pass highF after bin len/2; for len 1024
                // the loop stops at bin 513. This leaves the mirrored upper half undrawn.
                if (x > this.highF) {
                    break;
                }

                dataPoint.draw(xPrev, yPrev, x, y, 0.0D, 0.0D, 0, false, compress);
                xPrev = x;
                yPrev = y;
            }

            dataPoint.drawRemaining();
        }

    }

    /**
     * Writes the magnitudes as a float spectrum starting at lowF with step delta. It is stamped
     * with the reference data's time divided by 1000 and saved under the channel's address.
     */
    public void print(PrintStream stream) {
        float[] fp = new float[this.getDataLength()];

        for(int i = 0; i < this.getDataLength(); ++i) {
            fp[i] = (float)this.magnitude[i];
        }

        this.data.set("DFT [MHz]", new time_t((int)(this.refContainer.data.get_time() / 1000L)), (float)this.lowF, (float)this.delta, 0, fp, this.getDataLength());
        this.data.saveToStream(stream, this.channel.doocsAdr);
    }
}
