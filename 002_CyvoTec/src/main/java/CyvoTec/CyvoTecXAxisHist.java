/*
 * Builds and draws a time-based X axis for a history plot, with values held as seconds since the
 * epoch. roundActMinMax picks a row of the step table by span and snaps the range to calendar
 * boundaries in the default time zone. linRoundUp and logRoundUp turn that row into tick counts
 * and steps, then call setScale, which stores actMin/actMax, computes pixels per unit and pushes
 * the range to the plot. setActMinMax, setMasterScaleMinMax and rescaleDrag change the range from
 * outside or from mouse drags, bounded by limitMin, limitMax and the current time. paintComponent
 * reads nMajorTicks, nMinorTicks and delMajor to place ticks and two-line labels.
 */
package CyvoTec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CyvoTecXAxisHist extends CyvoTecAxis {
	


		/**
		 * Column indexes into each tab row: span limit, rounding unit code, major step and minor
		 * step; the span and step columns are in seconds.
		 */
		private static final int DEL_SEC = 0,
								 T_SEL = 1,
								 DEL_MAJ = 2,
								 DEL_MIN = 3;
		
		/**
		 * Rounding unit codes found in column T_SEL. Rows holding 0 match the switch case labelled
		 * DEL_SEC, which has the same value as T_SEC, and rows written with T_SEL hold 1, the
		 * value of T_MIN.
		 */
		private static final int T_SEC = 0,
								 T_MIN = 1,
								 T_HOUR = 2,
								 T_DAY = 3,
								 T_MONTH = 4,
								 T_YEAR = 5;
			
		public boolean scalePast = false;
		public boolean scaleFuture = false;

		public CyvoTecXAxisHist() {
			super(CyvoTecAxis.AxisType.XAxis);
		}

		/**
		 * Only this constructor sets plot and isTimeScale; most methods here dereference plot, so
		 * the no-argument form needs plot assigned before use.
		 */
		public CyvoTecXAxisHist(CyvoTec_2 hostPlot) {
			super(CyvoTecAxis.AxisType.XAxis);
			plot = hostPlot;
			isTimeScale = true;
		}

		/**
		 * Equals the 34 rows of tab; the lookup loops stop at the last row, so spans above its
		 * limit still use that row.
		 */
		private static final int TAB_LENGTH = 34;
		
		// max timescale diff, rounding unit, delta major, delta minor
		private int [][]tab = {
				{	 10, 0, 	  2,	 1},	
				{	 20, 0, 	  2,	 1},	
				{	 40, 0, 	  2, 	 1},	
				{	 60, 0, 	  5,	 1},	
				{	 90, 0, 	  5,	 1},
				{	120, 0, 	 10,	10},	
				{	180, 0, 	 10,	10},
				{	240, 0, 	 20,	10},	
				{	360, 0, 	 20,	10},	
				{	480, 0, 	 20,	10},	
				{	600, T_SEL, 	 60,	60},		
				{	900, T_SEL, 	 60,	60},		
				{   1200, T_SEL, 	120,	60},	
				{   1800, T_SEL, 	120,	60},	
				{   2600, T_SEL, 	300,	60},	
				{   3600, T_SEL, 	300,	60},	
				{   5400, T_SEL, 	300,	60},	
				{   7200, T_SEL, 	600,	60},	
				{  14400, T_SEL, 	600, 	60},	
				{  21600, T_HOUR, 	3600,  600},	
				{  36000, T_HOUR, 	3600,  600},	
				{  61000, T_HOUR, 	3600,  600},	
				{  86400, T_HOUR, 	3600,  600},	
				{ 172800, T_HOUR, 	3600,  600},	
				{ 345600, T_HOUR, 	21600,  3600},	
				{ 604800, T_HOUR, 	21600,  3600},	
				{1209600, T_DAY, 	86400,  21600},	
				{2635200, T_DAY, 	86400,  21600},	
				{5182000, T_DAY, 	86400,  21600},
				{10364000, T_DAY, 	86400,  21600},			
				{15552000, T_MONTH, 	604800,  86400},			
				{31536000, T_MONTH, 	604800,  86400},			
				{62208000, T_MONTH, 	604800,  86400},			
				{311040000, T_YEAR, 	31536000,  5182000},	
		};
		
		public 	void logRoundUp(double rmin,double rmax) {
			double d;
			
			int i = roundActMinMax( rmin, rmax) ;
			// Decades needed to cover the span in units of the row's minor step, rounded up. For
			// example, a 3600 s span at row 15 gives log10(3600/60) = 1.78, so 2 decades and
			// actMax = actMin + 100 * 60.
			d = Math.log10((actMax - actMin)/tab[i][DEL_MIN]);
			nMajorTicks = (int) (d + 0.99);
			if (nMajorTicks < 1) nMajorTicks = 1;
			delMajor = tab[i][DEL_MIN];
			actMax = actMin + Math.pow(10.,(double) nMajorTicks) * delMajor ;
			nMinorTicks = 10;
			delMinor = delMajor/10.;
			setScale(actMin, actMax);
		}
		
		/**
		 * Returns the tab row used and leaves actMin/actMax snapped outward to that row's calendar
		 * unit. Arguments may be absolute epoch seconds or small relative offsets.
		 */
		protected int roundActMinMax( double rmin,double rmax) {
			long cTime;
			int sec1, min, hour, day, month, year;					 
			int sec2, min2, hour2, day2, month2, year2;					 
			long t1;
			long t2;
			double del;
			int i;
			CyvoTecHist plotHist = (CyvoTecHist) plot;
			cTime = System.currentTimeMillis() / 1000;
			Calendar cal = Calendar.getInstance();
			if (rmin > rmax) {
				double tmp = rmax;
				rmax = rmin;
				rmin = tmp;
			}
			// Values under 100000 are offsets: rmin counts seconds before now and rmax seconds
			// after now.
			if( rmin < 100000)	rmin = cTime - rmin;
			if( rmax < 100000)	rmax += cTime;
			if (rmin < 500000000) rmin = 500000000;
			if (rmin > rmax) {
				double tmp = rmin;
				rmin = rmax;
				rmax = tmp;
			}
			del = rmax - rmin;
			// On the first call the span is kept but the window is moved to end at the current
			// time.
			if (!initDone) {
				initDone = true;
				rmax = (double) cTime;
				rmin = rmax - del;
				}
			
			i = 0;
			t1 = (long)rmin;
			// Both ends are split into calendar fields before the loop, so later passes round the
			// same original instants with a coarser unit.
			cal.setTimeInMillis(t1 * 1000L);
			sec1 = cal.get(Calendar.SECOND);
			min = cal.get(Calendar.MINUTE);
			hour = cal.get(Calendar.HOUR_OF_DAY);
			day = cal.get(Calendar.DAY_OF_MONTH);
			month = cal.get(Calendar.MONTH);
			year = cal.get(Calendar.YEAR);
			
			
			t2 = (long)rmax;
			cal.setTimeInMillis(t2 * 1000L);
			sec2 = cal.get(Calendar.SECOND);
			min2 = cal.get(Calendar.MINUTE);
			hour2 = cal.get(Calendar.HOUR_OF_DAY);
			day2 = cal.get(Calendar.DAY_OF_MONTH);
			month2 = cal.get(Calendar.MONTH);
			year2 = cal.get(Calendar.YEAR);						

			
			while (true) {
				// Takes the first row whose span limit is at least del, starting from the current
				// i. A 1000 s span skips every row up to 900 and stops at 1200 (minute rounding,
				// 120 s major, 60 s minor).
				while ((i < TAB_LENGTH-1) && (del > tab[i][DEL_SEC])) {
					i++;
				}
				
				switch(tab[i][T_SEL]) {
				case DEL_SEC:
					// year year month month day day hour hour min min sec sec
					actMin = t1;
					actMax = t2;
					// Second-level rows keep the exact ends but widen a span shorter than one
					// major step to exactly one step.
					if (del < tab[i][DEL_MAJ]) actMax = actMin + tab[i][DEL_MAJ];
					break;
					
					/* year month day hour min sec sec ignores (always 00)*/ 
				case T_MIN:
					// Start drops to the whole minute; the end rises to the next minute when it
					// has any seconds. Milliseconds stay zero because the calendar was loaded from
					// whole seconds.
					cal.set(year,month,day,hour,min,0);
					actMin = cal.getTimeInMillis() / 1000;
					if (sec2 > 0) {
						cal.set(year2,month2,day2,hour2,min2 + 1,0);
					} else {
						cal.set(year2,month2,day2,hour2,min2,0);
					}
					actMax = cal.getTimeInMillis() / 1000;
					break;
					
					/* year month day hour hour min min sec sec */ 
				case T_HOUR:
					// mh is the major step in hours, for example 6 for a 21600 s step; the start
					// hour is floored to a multiple of it.
					int mh = tab[i][DEL_MAJ] / 3600;
					if (mh < 1) mh = 1;
					int h = hour / mh;
					h = h * mh;
					cal.set(year,month,day,h,0,0);
					actMin = cal.getTimeInMillis() / 1000;	
					// The cast applies to the sum before the integer division. With hour2 = 13,
					// min2 = 30, mh = 6: (int)(13.5 + 5.94) = 19, 19 / 6 = 3, end hour 18. An hour
					// of 24 rolls to the next day because the default Calendar is lenient.
					h = (int) (hour2 + min2 / 60. + .99 * mh) / mh;
					h = h * mh;
					cal.set(year2,month2,day2,h,0,0);
					actMax = cal.getTimeInMillis() / 1000;	
					break;
					
					/* year month day day hour hour min min sec sec */ 
				case T_DAY:
					// Start at midnight; the end moves to the next midnight only when its hour or
					// minute is non-zero, so seconds alone do not extend it.
					cal.set(year,month,day,0,0,0);
					actMin = cal.getTimeInMillis() / 1000;

					if ((min2 > 0) || (hour2 > 0)) {
						cal.set(year2,month2,day2 + 1,0,0,0);
					} else {
						cal.set(year2,month2,day2,0,0,0);
					}					
					actMax = cal.getTimeInMillis() / 1000;
					
					
					
					break;
					
					/* year year month month day day hour hour min min sec sec */ 
				case T_MONTH:
					cal.set(year,month,1,0,0,0);
					actMin = cal.getTimeInMillis() / 1000;
					// The end moves to the first of the next month when it lies past midnight or
					// past the first day.
					if ((hour2 > 0) || (day2 > 1)) {
						cal.set(year2,month2 + 1,1,0,0,0);
					} else {
						cal.set(year2,month2,1,0,0,0);
					}
					actMax = cal.getTimeInMillis() / 1000;
					break;
					
				case T_YEAR:
					cal.set(year,0,1,0,0,0);
					actMin = cal.getTimeInMillis() / 1000;
					// The month index is zero-based, so the end moves to next January only for
					// March or later, or when the day is past the first.
					if ((month2 > 1) || (day2 > 1)) {
						cal.set(year2+1,0,1,0,0,0);
					}
					else {
						cal.set(year2,0,1,0,0,0);
					}
					actMax = cal.getTimeInMillis() / 1000;
					break;
					
				}
				
				// repeat with a coarser scale while the rounded range exceeds the current one
				if (i >= TAB_LENGTH-1) return i;
				// Snapping can widen the range beyond the row's limit; the loop then resumes the
				// row search with the new span until it fits or the last row is reached.
				del = actMax - actMin;
				if (!(del > tab[i][DEL_SEC])) return i;
			}
		}
		
		public void linRoundUp(double rmin,double rmax) {
			double del = rmax - rmin;
			double r;
			int i = roundActMinMax(rmin, rmax);
			r = actMax - actMin;
			// Adding 0.9 rounds up unless the fraction is at most 0.1. A 1100 s span with a 120 s
			// step gives 9.17 + 0.9, so 10 ticks and actMax = actMin + 1200, with 2 minor ticks
			// per major.
			nMajorTicks = (int)((actMax - actMin)/tab[i][DEL_MAJ] + 0.90);
			if (nMajorTicks < 1) nMajorTicks = 1;
			actMax = actMin + nMajorTicks * tab[i][DEL_MAJ];
			nMinorTicks = tab[i][DEL_MAJ]/tab[i][DEL_MIN];
			delMajor = tab[i][DEL_MAJ];
			delMinor = tab[i][DEL_MIN];
			r = actMax - actMin;
			this.setScale(actMin, actMax);
		}
		
		
		/**
		 * Chooses the row from the given span without calendar snapping, then applies the
		 * linRoundUp tick rules to the current actMin/actMax.
		 */
		public 	void recalcScale(double rmin,double rmax)  {
			int i = 0;

			double del = rmax - rmin;
			double r;
			while((i < TAB_LENGTH-1) && (del > tab[i][DEL_SEC])) {
				i++;
			}
			r = actMax - actMin;
			nMajorTicks = (int)((actMax - actMin)/tab[i][DEL_MAJ] + 0.90);
			if (nMajorTicks < 1) nMajorTicks = 1;
			actMax = actMin + nMajorTicks * tab[i][DEL_MAJ];
			nMinorTicks = tab[i][DEL_MAJ]/tab[i][DEL_MIN];
			delMajor = tab[i][DEL_MAJ];
			delMinor = tab[i][DEL_MIN];
			r = actMax - actMin;
			this.setScale(actMin, actMax);
		}
		

		
		public void setAutoScale(boolean val) {
			autoScale = val;
		}
		
		public void setScale(double rmin, double rmax) {
			actMin = rmin;
			actMax = rmax;
			if (isLog) {
				// In log mode the pixel scale covers decades of the span minus actTimeOffset; a
				// non-positive span uses -20 in place of the logarithm.
				rmax = rmax - rmin - actTimeOffset;
				double lmax;
				if(rmax <= 0) lmax = -20.;
				else lmax = Math.log10(rmax);
				transformScale = pixelLength / lmax;
			} else transformScale = pixelLength / (actMax - actMin);
			tickStringLength = 10;
			// send values to the plot
			plot.setTimeRangeFrom(actMin);
			plot.setTimeRangeTo(actMax);
		}
		

		
		public void setActMinMax(double newMin, double newMax) {
			double old1 = actMin;
			double old2 = actMax;
			double tLower, tUpper;
			
			CyvoTecHist plotHist = (CyvoTecHist) plot;
			
			if (newMax < newMin) {
				double t = newMin;
				newMin = newMax;
				newMax = t;
			}
			// Lower bound is now minus 100000 s, replaced by limitMin when histories exist or
			// limitMin is later. A window ending below the bound is shifted up with its span kept,
			// then its start is clamped.
			if (limitMin < 0) limitMin = 946681200;
			tLower = (double) System.currentTimeMillis() / 1000. - 100000;
			if ((plotHist.countHistories > 0) || (limitMin > tLower)) tLower = limitMin; 
			if (newMax < tLower) newMax = tLower + (newMax - newMin);
			if (newMin < tLower) newMin = tLower;
			tUpper = (double) System.currentTimeMillis() / 1000. + 100000;
			if (limitMax > tUpper) tUpper = limitMax; 
			
			
			// A zero-width range is widened by 10 percent, or to 0.1 when it sits at zero, so
			// later divisions by the span get a non-zero width.
			if (newMin == newMax) {
				if (newMin == 0) newMax = 0.1;
				else newMax = newMin * 1.1;
			}
			actMin = newMin;
			actMax = newMax;
			setDuration(newMax-newMin);
			plot.setTimeRangeFrom(actMin);
			plot.setTimeRangeTo(actMax);
			if(axisType == AxisType.XAxis) {
				plot.scaleToMasterXScale();
			}
			
		
			
			// The base-class update runs only when either end actually changed.
			if ((old1 != actMin) || (old2 != actMax)) super.update(true);
		}
		
	
		
		
		public void setMasterScaleMinMax(double newMin,double newMax, double auto) {
			double old1 = actMin;
			double old2 = actMax;
			long cTime;
			
			if (newMax < newMin) {
				double t = newMin;
				newMin = newMax;
				newMax = t;
			}
			// A zero-width request becomes a one-hour window: now minus 3500 s to now plus 100 s
			// when the value is zero, otherwise one hour after newMin.
			if (newMin == newMax) {
				cTime = System.currentTimeMillis() / 1000;
				if (newMin == 0) {
					newMin = cTime - 3500;
					newMax = cTime + 100;
				} else {
					newMax = newMin + 3600;
				}
			}
			actMin = newMin;
			actMax = newMax;
			setAutoScale(false);
			// Scale recalculation and plot clearing happen only on a change, but the duration is
			// always passed on.
			if ((old1 != actMin) || (old2 != actMax)) {
				recalcScale(actMin, actMax);
				plot.scheduleClearPlot();
			}
			setDurationInternal(actMax-actMin);
		}
	
		
		/**
		 * min and max are positions as fractions of the current range; a fraction below 0 or above
		 * 1 extends the range instead of zooming into it.
		 */
		public void rescaleDrag(double min,double max) {
			 double delta,lmin,lmax,ldmin,ldmax,llmin,llmax;
			 CyvoTecHist plotHist = (CyvoTecHist) plot;
			 double tLower, tUpper;
				
			
			 // Same lower bound as in setActMinMax; the upper bound is now plus 100000 s or
			 // limitMax if later, applied only when the plot has no futures.
			 tLower = (double) System.currentTimeMillis() / 1000. - 100000;
			 if ((plotHist.countHistories > 0) || (limitMin > tLower)) tLower = limitMin; 
			 tUpper = System.currentTimeMillis() / 1000. + 100000;
			 if (limitMax > tUpper) tUpper = limitMax; 
			if (isLog) {
				delta = Math.log10(actMax) - Math.log10(actMin);
				lmin = Math.log10(actMin);
				lmax = Math.log10(actMax);
				ldmin = defaultMin > 0 ? Math.log10(defaultMin) : lmin;
				ldmax = defaultMax > 0 ? Math.log10(defaultMax) : lmax;
				llmin = tLower > 0 ? Math.log10(tLower) : lmin;
				llmax = tUpper > 0 ? Math.log10(tUpper) : lmax;
				// In log mode the fractions are mapped onto decades between log10(actMin) and
				// log10(actMax).
				min = min * delta + lmin;
				max = max * delta + lmin;
				if(min < lmin) {
					if (min > ldmin) actMin = defaultMin;
					else actMin = actMin / 100;
					if (lmin < llmin) actMin = limitMin;
				} else actMin = Math.pow(10., min);
				if(max > lmax) {
					if(max < ldmax ) actMax = defaultMax; 
					else actMax = actMax * 100;
					if(plotHist.countFutures == 0) {
						if (lmax > llmax) actMax = tUpper;
					}
				} else actMax = Math.pow(10., max);
			}
			else {
				// Linear example: actMin = 1000000000, actMax = 1000003600, min = -0.1, max = 0.5
				// gives delta 3600, a new start of 1000000000 - 10800 and an end of 1000001800.
				delta = actMax - actMin;
				min = min * delta + actMin;
				max = max * delta + actMin;
				if(min < actMin) {
					// When stepping back three spans would reach below zero, the start jumps to a
					// fixed value and is then clamped to limitMin.
					if(3. * delta > actMin) actMin = 504838601.;
					else actMin = actMin - 3. * delta;
					if(actMin < limitMin) actMin = limitMin;
				} else actMin = min;
				if(max > actMax) {
					actMax = actMax + 3. * delta;
					if(plotHist.countFutures == 0) if(actMax > tUpper) actMax = tUpper;
				} else actMax = max;
			}
			plot.setTimeRangeFrom(actMin);
			plot.setTimeRangeTo(actMax);
			if(axisType == AxisType.XAxis) {
				plot.scaleToMasterXScale();
			}
			plot.scheduleUpdate();
		}
		
		public void setIsLog(boolean val) {
			// Ignores val and always leaves the axis linear.
			isLog = false;
		}

	
		public String numberToString(double d) {
			String tmp;
			
			if(plot.plotType == CyvoTec_2.PlotType.PLOTHIST) {
				Calendar cal1 = new GregorianCalendar();
				cal1.setTimeInMillis((long)d * 1000L);
				// History plots show the seconds value as day.month.two-digit-year hour:minute in
				// the default time zone; other plots show a general-format number.
				tmp = String.format("%te.%tm.%ty %tR", cal1,cal1,cal1,cal1);
			} else tmp = String.format(Locale.ENGLISH, "%g", d);
			return tmp;
		}
		
		public  void paintComponent(Graphics g) {
			String str[];
			Graphics2D g2d = (Graphics2D) g;
			int cw2 = 0;
			int markTick = 0;
			int l;
			int pos,pos2;
			
			
			float x = 0,x2,delx,delx2;
			float space;
			long t;
			int ix,ix2;
			int chAscent, ch;
			Color saveColor;
			
			g2d.setFont(getFont());
			Stroke myStroke = new BasicStroke(strokeSize);
			g2d.setStroke(myStroke);
			space = p1X - p0X;
			// Pixel width of one major interval and of one minor interval between the axis ends
			// p0X and p1X.
			delx = (float) (space / (double) nMajorTicks);
			delx2 = (float) (delx / (double) nMinorTicks);
			/* draw ticks and scale */
			saveColor = g2d.getColor();
			g2d.setColor(scaleColor);
			space = 0;
			chAscent = g2d.getFontMetrics().getAscent();
			ch = g2d.getFontMetrics().getHeight();
			
			String strE[];
			long t2;
			
			// The end label is computed first so its half-width can reserve room at the right edge
			// before the loop places labels.
			if (isLog) {
				t2 = (long) Math.pow(10.,(double)nMajorTicks) * (long) delMajor;
				strE = time_to_str(t2 * 1000);	
			} else {
				t = (long)actMax;
				strE = time_to_str(t * 1000);
			}
		
			
			int cwE,cw2E;
			cwE = cw2E= g2d.getFontMetrics().stringWidth(strE[0]);
			if (strE[1] != null) {
				cw2E= g2d.getFontMetrics().stringWidth(strE[1]);
			}
			int cwMaxE = Math.max(cwE,cw2E);
			
			// x value of right border on screen where text may be written
			int spaceE = p1X - cwMaxE / 2 + 10;
			for(int i = 0; i < nMajorTicks;i++ ) {
				x = p0X + delx * (float)i;
				ix = (int)(x + 0.5);
				if (isLog) {
					t = (long) Math.pow(10.,(double)i) * (long) delMajor;
				} else {
					t = (long) actMin + (long) delMajor * (long)i;
				}
				str = time_to_str(t * 1000);				
				int cw = cw2 = g2d.getFontMetrics().stringWidth(str[0]);
				if (str[1] != null) {
					cw2= g2d.getFontMetrics().stringWidth(str[1]);
				}
				int cwMax = Math.max(cw, cw2);
				pos = ix - cw / 2;
				pos2 = ix - cw2 / 2;
				if ( pos < 2) pos = 2;
				// A label is drawn only if both lines start right of the previous label, stay 20
				// px clear of the end-label area, and text is enabled; with showMinMaxOnly only
				// the first tick qualifies.
				if( (pos > space) && (pos2 > space)
						&& (pos + cw + 20 < spaceE) && (pos2 + cw2 + 20 < spaceE)
						&& showText && spaceForText
						&& (!showMinMaxOnly || (i == 0))) {
					space = pos + cwMax + 10;
					// Labelled ticks are drawn 2 px longer than unlabelled ones.
					markTick = 2;
					g2d.drawString(str[0], pos, p1Y + ch + tickLength);
					if (getAutoScaleXmax() && (i == 0)) {
						g2d.drawLine(pos, p1Y + tickLength + 2, pos + cw, p1Y + tickLength + 2);
					}
					if(str[1] != null) {
						g2d.drawString(str[1], pos2, p1Y + ch + chAscent + tickLength);
					}
				}  else markTick = 0;
				if(hasGrid) {
					// With a grid, the tick line runs from below the label area up to the far edge
					// p2XY instead of being a short tick.
					g2d.drawLine(ix, p1Y + tickLength + markTick, ix, p2XY);
				} else {
					g2d.drawLine(ix, p1Y, ix, p1Y + tickLength + markTick);
				}
				// After the last major tick the free-space marker is pulled back half an interval,
				// letting the end label sit closer.
				if(i + 1 == nMajorTicks) space -= delx / 2;
				/* draw small ticks */
				if(isLog) {
					int istep = 1;
					// Log minor ticks sit at log10(j) of each decade; when minor spacing is under
					// 10 px only every other one is drawn.
					if(delx2 < 10) istep = 2;
					for(int j = 1; j < 10; j += istep) {
						ix2 = (int)(Math.log10((double) j) * delx + x + 0.5);
						
						g2d.drawLine(ix2, p1Y, ix2, p1Y + tickLength / 2);
					}
						
				} else { 						
					for(int j = 1; j < nMinorTicks; j++) {
						x2 = x + delx2 * j;					
						ix2 = (int)(x2 + 0.5);
						g2d.drawLine(ix2, p1Y, ix2, p1Y + tickLength / 2);
					}
				}
				
			}
			x = p0X + delx * nMajorTicks;
			ix = (int) (x + 0.5);
			if(showText && spaceForText) {
				pos = ix - cwE / 2;
				pos2 = ix - cw2E / 2;
				// The end label must clear the last drawn label and fit inside the plot width.
				if( (pos > space) && (pos2 > space) && ( pos + cwE <= plot.getWidth()) &&(pos2 + cw2E <= plot.getWidth())) {
					g2d.drawString(strE[0], pos, p1Y + ch + tickLength);
					markTick = 2;
					if(strE[1] != null) {
						g2d.drawString(strE[1], pos2, p1Y + ch + chAscent + tickLength);
					}	
				} else markTick = 0;
				
				if(eguText != null) {
					if (eguText.length() > 0){
						l = g2d.getFontMetrics().stringWidth(eguText);
						// The unit text is right-aligned 10 px from the plot edge on the second
						// label row.
						pos = plot.getWidth() - 10 - l;
						g2d.drawString(eguText,pos, p1Y + ch + chAscent + tickLength);
					}
				}
			}
			
			// Closing tick at the right end, then the axis line and the matching line along the
			// opposite edge p2XY.
			g2d.drawLine(ix, p1Y, ix, p1Y + tickLength + markTick);
	        g2d.drawLine(p0X, p1Y, ix, p1Y);
	        g2d.drawLine(p0X, p2XY, ix, p2XY);
			g2d.setColor(saveColor);
		}
}
