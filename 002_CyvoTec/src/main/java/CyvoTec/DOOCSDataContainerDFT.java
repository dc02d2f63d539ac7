/*
 * Turns each spectrum reading from a DOOCS channel into a frequency spectrum and plots it.
 * dataCallback receives every reading under the plot's SyncLock and fills the inherited sample
 * buffer, keeping only the globally selected spectrum range when one is defined. It then computes
 * a normalized magnitude and a phase in degrees per bin, using the radix-2 FFT for power-of-two
 * lengths and the direct DFT otherwise, optionally after a Hanning window. The results sit in
 * magnitude and angleOut on the frequency grid lowF + delta*i, which getXData, getYData, the
 * autoscale methods, drawData and print all read. In persistence mode the old trace is erased by
 * redrawing it in the clear colour before the update, and the new trace is drawn after it.
 */
package CyvoTec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.PrintStream;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.time_t;

public class DOOCSDataContainerDFT extends DOOCSDataContainerSpect {

    /**
     * Set to the number of transformed points after a successful transform and reset to 0 when the
     * transform throws.
     */
    private int resultLength = 0;
    private int lastUpdCount = 0;
    
    /** Creates a new instance of DOOCSDataContainerDFT */
    public DOOCSDataContainerDFT( DOOCSChannel ch ) {
        super( ch );
        pt = new Point();
        resultLength = 0;
    }
    
    /**
     * Runs in one pass under the plot lock: erase the old persistent trace, read or reject the new
     * data, transform it, and draw the new persistent trace. The repaint request is made after the
     * lock is released.
     */
    public void dataCallback( EqData dataOut, Object userData ) {
        int i,len;
        int dataStart = 0;
        int iStart = 0;
        long nowMilli = System.currentTimeMillis();
        // Taken before the lock and the transform, so the 100 ms throttle is measured from when
        // the callback starts.
        boolean flagRedraw = nowMilli - 100L > lastRedraw;

        // here comes the temporary data
        synchronized( channel.plot.SyncLock ) {
	    try {
                // Redrawing the previous trace in the clear colour erases it from the persistent
                // offscreen image. This must happen before the buffers are overwritten.
                if ( hasData ) {     // old data from before
                    if ( channel.isVisible ) {      // is my plot visible ?
			if ( channel.plot.getPersistanceMode() ) {      // persistance mode ?
			    if ( channel.plot.getOffscreenGraphics() != null && !wasCleared ) {
				setTransform( false );  // prepare for PERSISTANCE
				drawData( channel.plot.getOffscreenGraphics(), channel.plot.cyvoTecAxisX, channel.plot.cyvoTecAxisY, channel.plot.clearColor );     // clear the old graph
			    }
			}
                    }
                }
                i = dataOut.error();
                if ( 0 != i ) {
                    errorMsg = dataOut.get_string();
                    hasData = false;
                    // Only these four error codes reset the request range, the address and the
                    // data buffer. Any other error just marks no data and keeps the message.
                    if ( i == 73 || i == 45 || i == 2 || i == 38 ) {
                        setRequestRange = false;
                        ea.adr( channel.doocsAdr );  // this will break the data exchange cycle !
                        data.init();
                    }
                } else {
                    len = dataOut.array_length();
                    if ( len > maxLength ) {
                        len = maxLength;
                    }
		    // The buffer is reallocated only when the previously stored length is shorter than the
		    // new (capped) length, so a large buffer is reused for shorter readings.
		    if ( dataLength[1] < len ) {
			dataArray = new float[len];
		    }
                    hasData = true;
                    errorMsg = "";
                    try {
                        
			// For data type 19 the requested resolution is kept; every other type reports a
			// resolution of 1.
			if ( dataOut.type() == 19 ) {
                            resolutionResult = resolutionReq;
                        } else {
                            resolutionResult = 1;
                        }

			if (channel.plot.useGlobalTimeRange && channel.plot.cyvoTecSelection.isGlobalSpectRangeDefined()) {// cut range based on choosen range

			    comment = dataOut.get_spec_comm();
			    dataLength[1] = dataOut.array_length();
			    xInc = dataOut.get_increment();
			    // Sentinel meaning no point has been copied yet. It is replaced by the position of
			    // the first sample that lies inside the selected range.
			    xStart = -1.111111E06f;	// avoid starting from 0
			    int cnt = 0;
			    for ( int j = 0; j < dataLength[1]; j++) {
				float f = dataOut.get_float(j);
				if (channel.plot.cyvoTecSelection.isInSpectRange(j,j )) {
				    dataArray[cnt] = f;
				    if (xStart == -1.111111E06f) { // first point defines output range
					// Example: get_start() 10, first in-range index 5 and xInc 0.5 give xStart =
					// 7.5.
					xStart = (dataOut.get_start()+j)*xInc;
				    }
				    cnt++;
				}
			    }
			    dataLength[1] = cnt;
			    // Forced to 1 so that the zero-result check below does not discard the filtered
			    // data.
			    i = 1;
			} else {
			    i = dataOut.get_spectrum(  dataComment, dataLength, dataInc, dataStatus, dataTime, dataArray );
			    xStart = dataInc[0];
			    xInc = dataInc[1];
			    if (dataLength[0] > 0) {
				// Drops the last character of the reported comment length, then trims the result.
				comment = (new String(dataComment)).substring( 0, dataLength[0] - 1 ).trim();
				bufferNumber = dataStatus[0];
			    } else {
				comment = "";
			    }
			}
                        sampleIncrement = xInc;
                        // A non-positive increment is replaced by 1, so later divisions by it stay
                        // finite.
                        if ( sampleIncrement <= 0.0 ) {
                            sampleIncrement = 1.0f;
                        }
                        sampleStart = xStart * sampleIncrement / sampleIncrement;
                        // A userData of 1 marks this reading as the channel's native resolution,
                        // whose increment, length and start are remembered.
                        if ( ((Integer)userData).intValue() == 1 ) {
                            nativeIncrement = sampleIncrement;
                            nativeLength = len;
                            nativeStart = xStart;
                        }
                        if ( 0 == i ) {
                            hasData = false;     // if the result is zero, I have no data
                        }
                    } catch (Exception e) {
                        hasData = false;
                        errorMsg = "Can't read: " + e.getMessage();
                    }
                }
            } catch (Exception e) {
                errorMsg = "Read ERROR!" + e.toString();
                hasData = false;
            }
            
	    double inc, f, p;
	    long t1, t2;
            if (hasData) {
		try {
		    len = getDataLength();
		    inc = getDataInc();
		    errorMsg = "";
		    // With fewer than 10 samples nothing is transformed, and the previous magnitude and
		    // angle arrays stay as they were.
		    if (dataArray == null || len < 10) {
			// nothing to do..
		    } else {
			hasNewData = false;
			angleOut = new double[len];
			magnitude = new double[len];
			lowF = 0;	// lower frequency bound; the frequency resolution follows from the bounds
			if (inc != 0) {
			    // The upper bound is half the sample rate. Example: an increment of 0.001 gives
			    // highF = 500.
			    highF = 0.5 / inc;
			} else {
			    highF = 488;
			}
			// Bin spacing is 1/(inc*len). Example: highF 500 and len 1000 give delta = 1.
			delta = 2*(highF-lowF) / len;
			zero = 0;

                        f = Math.log(len)/Math.log(2);	// log to base 2
			// Nearest power of two to len. Example: len 1000 gives f ≈ 9.97 and p = 1024, which is
			// not equal to len, so no FFT; len 1024 gives p = 1024 and uses the FFT.
			p = Math.pow(2, Math.rint(f));
                        t1 = System.currentTimeMillis();
  
                        // windowing
                        if (channel.plot instanceof CyvoTecDFT && ((CyvoTecDFT)channel.plot).checkBoxHanningWindow.isSelected()) {
			    // dataStart and iStart are both 0 here, so filtered sample i comes from source
			    // sample i.
			    float[] dataFilt = new float[len+dataStart];
			    for ( int i1 = 0; i1 < len; i1++ ) {
				// windowing and def of length
                                double arg = (2*Math.PI*(double)i1)/(double)(len - 1);
                                // The weight is 0 at both ends and 1 at the middle sample.
                                float scale = (float)(0.5-0.5*Math.cos(arg));
                                // classical Hanning window !
                                
                                dataFilt[i1+dataStart] = dataArray[i1+iStart] * scale;
			    }
			    // The windowed path never shortens the data: any length that is not a power of two
			    // goes to the direct DFT, however long it is.
			    if (p == len) {
				FFTtransform(dataFilt, len, dataStart, angleOut, magnitude);
			    } else {
				DFTtransform(dataFilt, len, angleOut, magnitude);
			    }
                        } else {
			    // routine without windowing
			    if ( p==len ){
				FFTtransform(dataArray, len, iStart, angleOut, magnitude);
			    } else {
				// Example: len 3000 gives p = 4096 > 3000, so len becomes 2048; len 2500 gives p =
				// 2048, so len becomes 2048. The trailing samples are ignored.
				if (len > 2048) {
				    // long and not a power of 2: use the FFT on a power-of-2 length
				    if (p>len) {
					len=(int)p/2;
				    } else {
					len=(int)p;
				    }
				    FFTtransform(dataArray, len,iStart, angleOut, magnitude);
				    // Recomputed so the bin spacing matches the shortened length; highF stays
				    // unchanged.
				    delta = 2*(highF-lowF) / len;
				    errorMsg = "length reduced to lower power of 2";
				} else {
				    DFTtransform(dataArray, len, angleOut, magnitude);
				}
			    }
                        }
                        
			t2 = System.currentTimeMillis() - t1;
			System.out.println("Transform "+len+" points in "+t2+" ms");

			resultLength=len;
			hasData = true;
		    }
		} catch (Exception e) {
		    resultLength = 0;
		    errorMsg = String.format( "Read ERROR! " + e.toString() );
		    hasData = false;
		}
            }
	    // Records whether this callback ended with usable data.
	    hasNewDataOnce = hasData;

	    // Draws the fresh trace into the persistent image, which the next callback erases again.
	    if ( channel.isVisible ) {      // is my plot visible ?
		if ( channel.plot.getPersistanceMode() ) {      // persistance mode ?
		    if ( channel.plot.getOffscreenGraphics() != null ) {
			setTransform( false );  // prepare the transform for PERSISTANCE
			drawData( channel.plot.getOffscreenGraphics(), channel.plot.cyvoTecAxisX, channel.plot.cyvoTecAxisY, channel.lineColor );        // draw new data
		    }
		}
	    }
	}
        
        // Requested outside the lock and at most once per 100 ms, measured against lastRedraw.
        if ( flagRedraw ) {
            channel.plot.scheduleRepaint();
        }
    }
    
    @Override
    public boolean update()
    {
        return hasData;
    }

    /**
     * Per-bin results of the last transform, together with the frequency grid lowF + delta*i that
     * they are plotted on.
     */
    double[] angleOut;
    double[] magnitude;
    double lowF;
    double highF;
    double delta;
    int zero;

    /**
     * No bounds check: counter must lie below the length of the last magnitude array.
     */
    public double getYData(int counter) {
	return magnitude[counter];
    }

    public double getXData(int counter) {
	return lowF + delta * counter;
    }

    /**
     * Copies dataLen samples starting at offset into a complex buffer with zero imaginary part and
     * transforms it in place. It then writes the magnitude divided by dataLen and the phase in
     * degrees for every bin. dataLen must be a power of two for complexToComplex.
     */
    public void FFTtransform(float[] data, int dataLen, int offset, double[] angleOut, double[] magnitude) {
	double pi = 3.14159265358979323846;

	double[] realOut = new double[dataLen], imagOut = new double[dataLen];

	for (int i = 0; i < dataLen; i++) {
	    realOut[i] = data[i + offset];
	}
	complexToComplex(1, dataLen, realOut, imagOut);

        for (int cnt = 0; cnt < dataLen; cnt++) {
            magnitude[cnt] = Math.sqrt( realOut[cnt] * realOut[cnt] + imagOut[cnt] * imagOut[cnt] ) / dataLen;
            if (imagOut[cnt] == 0 && realOut[cnt] == 0) {
                angleOut[cnt] = 0;
            } else {
                // atan alone yields only −90..90 degrees, so the branches below move results with
                // a negative real part into the left half-plane.
                angleOut[cnt] = Math.atan( (imagOut[cnt])/realOut[cnt] ) * 180 / pi;
            }
            // correction of the angle in order to calculate [-180, 180] angles
            if (realOut[cnt] < 0 && imagOut[cnt] == 0) {
                angleOut[cnt] = 180;
            } else if (realOut[cnt] < 0 && imagOut[cnt] == -0) {
                angleOut[cnt] = -180;
            } else if (realOut[cnt] < 0 && imagOut[cnt] > 0) {
                // Example: real −1 and imag 1 give atan = −45, and adding 180 gives 135.
                angleOut[cnt] = angleOut[cnt] + 180;
            } else if (realOut[cnt] < 0 && imagOut[cnt] < 0) {
                angleOut[cnt] = angleOut[cnt] + -180;
            }
	}
    }
    
    /**
     * In-place radix-2 transform with no normalization. len must be a power of two. sign sets the
     * sign of the twiddle angles.
     */
    public static void complexToComplex(int sign, int len, double[] real, double[] imag) {
        double scale = 1;

        /* Bit-reversed addressing permutation */
        for (int i = 0, j = 0; i < len; i++) {
            // The test j >= i swaps each pair only once; when j == i the swap leaves the value in
            // place.
            if (j >= i) {
                double tempr = real[j] * scale;
                double tempi = imag[j] * scale;
                real[j] = real[i] * scale;
                imag[j] = imag[i] * scale;
                real[i] = tempr;
                imag[i] = tempi;
            }

            // Advances j as a bit-reversed counter. For len 8, j runs 0, 4, 2, 6, 1, 5, 3, 7.
            int m = len / 2;
            while (m >= 1 && j >= m) {
                j -= m;
                m /= 2;
            }
            j += m;
        }

        /* Cooley-Tukey decimation-in-time radix-2 FFT */
        int maxSpectraForStage = 1;
        int stepSize = 2 * maxSpectraForStage;
        while (maxSpectraForStage < len) {
            // maxSpectraForStage is half the butterfly span (1, 2, 4, …), and the twiddle angle
            // per index is ±π divided by it.
            double deltaAngle = sign * Math.PI / maxSpectraForStage;
            for (int spectraCnt = 0; spectraCnt < maxSpectraForStage; ++spectraCnt) {
                double angle = (double) spectraCnt * deltaAngle;
                double realCorrection = Math.cos(angle);
                double imagCorrection = Math.sin(angle);
                int right = 0;
                // Each butterfly combines left with right, which lies half a span further on, and
                // writes the sum and the difference back in place.
                for (int left = spectraCnt; left < len; left += stepSize) {
                    right = left + maxSpectraForStage;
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
     * Direct O(n²) transform using the kernel e^(−2πi·t·k/n). It writes the magnitude divided by n
     * and the phase in degrees, with the same quadrant correction as FFTtransform. It is used for
     * lengths that are not a power of two.
     */
    public static void DFTtransform( float[] inreal, int dataLen, double[] angleOut, double[] magnitude ) {
	int n=dataLen;
        for (int k=0; k<n; k++) {   // For each output element
            double sumreal = 0;
            double sumimag = 0;
	    double ang = 0;
            for (int t=0; t<n; t++) {   // For each input element
                // Example: with n = 4 and k = 1, successive t advance the angle by π/2.
                double angle = 2 * Math.PI * t * k / n;
                sumreal +=  inreal[t] * Math.cos(angle);
                sumimag += -inreal[t] * Math.sin(angle);
            }
	    magnitude[k] = Math.sqrt(sumreal * sumreal + sumimag * sumimag) / n;

	    //to obtain angle in range [-180, 180]
	    if (sumimag == 0 && sumreal == 0) {
		ang = 0;
	    } else {
		ang = Math.atan( (sumimag)/sumreal )*180/Math.PI;
	    }
 
	    //correction of the angle in order to calculate [-180, 180] angles
	    if (sumreal < 0 && sumimag == 0) {
		ang = 180;
	    } else if (sumreal < 0 && sumimag == -0) {
		ang = -180;
	    } else if (sumreal < 0 && sumimag > 0) {
		ang = ang + 180;
	    } else if (sumreal < 0 && sumimag < 0) {
		ang = ang + -180;
	    }
	    angleOut[k] = ang;
	}

    }

    /**
     * Evaluates dataLen frequencies evenly spaced from lowF toward highF. freq is multiplied by
     * the sample index, so it is in cycles per sample, and the phase is referenced to sample index
     * zero. Magnitude is divided by dataLen and the phase is corrected as in DFTtransform.
     */
    public void transform(float[] data, int dataLen, int offset, double[] angleOut, double[] magnitude, int zero, double lowF, double highF) {
	double pi = 3.14159265358979323846;

	double delF = (highF - lowF) / dataLen;
	for (int i = 0; i < dataLen; i++) {
	    double freq = lowF + i * delF;

	    double real = 0, imag = 0;
	    double ang = 0;
	    for (int j = 0; j < dataLen; j++) {
		real += data[j + offset] * Math.cos(2 * pi * freq * (j - zero));
		imag += data[j + offset] * Math.sin(2 * pi * freq * (j - zero));
	    }

	    magnitude[i] = Math.sqrt(real * real + imag * imag) / dataLen;

	    //to obtain angle in range [-180, 180]
	    if (imag == 0 && real == 0) {
		ang = 0;
	    } else {
		ang = Math.atan( (imag)/real )*180/Math.PI;
	    }
 
	    //correction of the angle in order to calculate [-180, 180] angles
	    if (real < 0 && imag == 0) {
		ang = 180;
	    } else if (real < 0 && imag == -0) {
		ang = -180;
	    } else if (real < 0 && imag > 0) {
		ang = ang + 180;
	    } else if (real < 0 && imag < 0) {
		ang = ang + -180;
	    }
	    angleOut[i] = ang;
	}
    }

    // this function adds the address of the EGU source to the address of the source
    public void readEGU() {
        if ( channel.doocsReadEGU ) {
	// The log setting of the Y axis is saved before the EGU read and restored after it.
	boolean logFlag = channel.plot.cyvoTecAxisY.getIsLog();
            EqAdr eaa = new EqAdr( channel.doocsAdr + ".EGU" );
            super.readEGU( eaa );
        channel.plot.cyvoTecAxisY.setIsLog( logFlag );        // it normally set to true by EGU read..
            descriptionMsg = "DFT of " + descriptionMsg;
            String xeguText = "[MHz]";
            // The X axis shows the computed frequency grid, so its unit label is replaced rather
            // than read from the source.
            channel.plot.cyvoTecAxisX.eguText = xeguText;
        }
    }
    
    // this function is called in order to set the x axis to max and min values
    public void autoScaleX( CyvoTecAxis xaxis, CyvoTecAxis yaxis ) {
    	// Only widens the automatic X range so it covers lowF..highF; it never narrows it.
    	if( xaxis.autoMin > lowF ) {
            xaxis.autoMin = lowF;	}
	if(	xaxis.autoMax < highF ) {
	    xaxis.autoMax = highF;	}
    }

    // this function is called in order to set the y axis to max and min values
    public void autoScaleY( CyvoTecAxis xaxis, CyvoTecAxis yaxis ) {
        // x steps by delta in parallel with the bin index, so only bins inside the currently
        // visible X range affect the Y autoscale.
        double xMin = xaxis.actMin;
        double xMax = xaxis.actMax;
        double x = lowF;

        if (magnitude != null && getDataLength() > 0) {
            for (int i = 0; i < (getDataLength()); i++) {
                if (!((x < xMin) || (x > xMax))) {
                    // On a log axis, non-positive magnitudes are skipped because they cannot be
                    // plotted.
                    if (!(yaxis.isLog && ((float)magnitude[i] <= 0))) {
                        if ((float)magnitude[i] > yaxis.autoMax) {
                            yaxis.autoMax = (float)magnitude[i];
                        }
                        if ((float)magnitude[i] < yaxis.autoMin) {
                            yaxis.autoMin = (float)magnitude[i];
                        }
                    }
                } // if xMin and xMax
                x = x + delta;
            } // for i
        } // if length>0
    }

    /**
     * <p>Title: draw</p>
     * <p>Description: draws the spectrum magnitude on the surface given by g,
     * using the ranges of the given axes</p>
     * @param g Graphics
     * @param xaxis CyvoTecAxis
     * @param yaxis CyvoTecAxis
     * @param lineColor Color
     */
    protected void drawData( Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, Color lineColor ) {
        // Draws the magnitude of each bin as a connected line through CyvoTecDataPoint, starting
        // at lowF.
        double xPrev = 0.0, yPrev = 0.0;
        boolean compress = false;

        Graphics2D g2d = (Graphics2D) g;
        CyvoTecDataPoint dataPoint;
        
        // this creates the specData object, which does the job
        g2d.setColor( lineColor );
        g2d.setStroke( channel.strokeSize );
        // draw the Y data
        int len = getDataLength();
        
	if ( magnitude == null ) return;

        dataPoint = new CyvoTecDataPoint( g, xaxis, yaxis, channel, lineColor, tr, len );
        
        // in case of log scale on Y scale the y base is minY otherwise it is zero
        double y;
        // Bars rise from the bottom of the visible range on a log axis and from zero on a linear
        // axis.
        if ( yaxis.isLog ) {
            y = Math.log10( yaxis.actMin );
        } else {
            y = 0;
        }
        dataPoint.setBarBase( y );
        int pl = channel.plot.cyvoTecAxisX.pixelLength;
        // Bins per pixel. Example: a visible range of 500, a width of 500 pixels and delta 0.25
        // give rel = 4, so compression is on when no marks are drawn.
        double rel = ( xaxis.actMax - xaxis.actMin ) / ( float ) pl / delta;   // samples in one pixel
        compress = ( rel > 3.0 ) && ( channel.marks == DOOCSChannel.Marks.None );        // enable compressed mode if possible
        
        // With fewer than 10 points nothing is drawn.
        if ( len < 10 ) return;
            y = magnitude[0];
            double x = lowF;
            dataPoint.draw( x, y, x, y, 0.0, 0.0, 0, true, compress );
            xPrev = x;
            yPrev = y;
            for ( int i = 1; i < len; i++ ) {
                y = magnitude[i];
                x = delta * i + lowF;
                // Since delta = 2*highF/len, the loop stops once i exceeds about len/2, so only
                // the bins up to half the sample rate are drawn.
                if ( x > highF ) {
                    break;
                }
                
                dataPoint.draw( xPrev, yPrev, x, y, 0.0, 0.0, 0, false, compress );
                
                xPrev = x;
                yPrev = y;
            }
            // Flushes any points still buffered by compressed drawing.
            dataPoint.drawRemaining();
    }

    // this is important to write sofware readable data
    // note that the xaxis is the own frequency axis
    public void print(java.io.PrintStream stream) {
        // Held under the plot lock so that magnitude cannot be replaced by a callback while it is
        // being copied.
        synchronized(channel.plot.SyncLock) {
            float fp[] = new float[getDataLength()];
            for (int i = 0; i < getDataLength(); i++) {
                fp[i] = (float)magnitude[i];
            }
            // Stores the magnitudes as a spectrum starting at lowF with spacing delta. The time
            // taken from data is divided by 1000.
            data.set("DFT [MHz]", new time_t((int)(data.get_time()/1000)),(float)lowF, (float)delta, 0, fp, getDataLength());
            data.saveToStream(stream, channel.doocsAdr);
        }
    }

}
