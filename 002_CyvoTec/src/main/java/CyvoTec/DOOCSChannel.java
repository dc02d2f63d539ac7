/*
 * Represents one plotted signal: it keeps the signal's address pair and drawing style, chooses a
 * data container that fits the owning plot's type and the address form, and passes scaling,
 * painting, tooltip, printing and lifecycle calls on to that container. A channel is built with
 * its plot, gets a container from setDoocsAdr or init (through createContainer), starts reading
 * with startMonitoring, and is then polled by update and drawn by paintComponent. The plot's
 * colorIndex and doocsAdrList.countChannels counters are shared by all channels of a plot. cancel
 * and remove stop the containers, and most forwarding methods do nothing while dataContainer is
 * null.
 */
package CyvoTec;

import CyvoTec.utils.InterpretationComboBox;
import CyvoTec.utils.MarksComboBox;
import CyvoTec.utils.PlotDataTable;
import CyvoTec.utils.StyleComboBox;
import CyvoTec.utils.msTimeRange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

public class DOOCSChannel {

	/**
	 * Active source of the plotted data; null until createContainer finds a container that fits
	 * the address and plot type, and null again after remove.
	 */
	public DOOCSDataContainer dataContainer;
	/**
	 * Source container for the reference plot types; clone fills it, and initDFTRef and
	 * initHISTOGRAMRef wrap it in a new dataContainer.
	 */
	public DOOCSDataContainer refContainer;

	public Color lineColor;

	public String regexFilter;

	/**
	 * Position of this channel in the plot's last update pass; update assigns it and
	 * setDataParameter matches against it.
	 */
	public int channelIndex;

	public boolean isRefChannel = false;
	private boolean isTd = false;
	
	void dispose() {
		remove();
	}

	public enum LineStyle {
		NoLine, Line, LineFit, LineFilled, Bar, BarFilled, VarBar, CandleStickFull, CandleStickAvr, StepLine
	};

	public LineStyle lineStyle = LineStyle.Line;
	public BasicStroke strokeSize;

	public enum Marks {
		None, Dot, Cross, CrossSmall, Square, Cross45, Circle, Triangle, Diamond
	};

	public Marks marks = Marks.None;

	public enum Interpretation {
		Standard, Amplitude, Phase, I, Q, Chan0, Chan1, Chan2, Chan3, Chan4, Chan5, Chan6, Chan7, Chan8, Chan9, YWithSigma
	};

	public Interpretation interpretation = Interpretation.Standard;

	/**
	 * Static, so it is shared by every channel; each constructor replaces it with an equal dashed
	 * stroke (4 on, 2 off).
	 */
	public static BasicStroke strokeMath;

	public CyvoTec_2 plot;

	public String doocsAdr;
	public String doocsSecondAdr;

	private CyvoTecMath mathFct;

	public CyvoTecSelection selection;

	public boolean doocsReadEGU = true;
	public boolean isInitialized = false;
	public boolean isVisible = true;
	public boolean isHist = false;

	public String chanErrorMsg = null;

	public DOOCSInfoTip infoTip;
	
	/**
	 * Returned by hasDataTips; nothing shown here sets it to true.
	 */
	protected boolean hasDataTip = false;

	/**
	 * Index cached by isOnDataTip and read by getDataTipText and getDataTipPosition, so a hit test
	 * has to come before those two calls.
	 */
	private int detectedIndex;

	public enum DataSource {
		NONE, DOOCS, FILE, DOOCS_HIST, DAQ, DOOCS_SPECT,DOOCS_XY,DOOCS_XY2,DOOCS_DFT
	};



	/**
	 * Default line colours, chosen by createColorByIndex through the plot's running colorIndex.
	 */
	public static final Color colTab[] = { new Color(51, 0, 102), new Color(0, 250, 0), 
		new Color(0, 0, 250),new Color(250, 200, 0), new Color(0, 250, 250),new Color(250, 0, 250),
		new Color(80, 130, 250),new Color(250, 130, 130),new Color(130, 250, 0),new Color(0, 250, 130), 
		new Color(200, 130, 0), new Color(0, 130, 250), new Color(130, 0, 250), new Color(130, 250, 130), 
		new Color(130, 80, 250), new Color(200, 130, 130), new Color(0, 130, 0), new Color(130, 0, 0), 
		new Color(0, 0, 130), new Color(0, 130, 130), new Color(130, 130, 0), new Color(130, 0, 130),
		new Color(120, 200, 120), new Color(100, 100, 100), new Color(0, 150, 50), new Color(0, 200, 150), 
		new Color(80, 200, 50),new Color(150, 200, 200),new Color(80, 200, 250), new Color(80, 150, 200), 
		new Color(80, 250, 50), new Color(80, 150, 250), new Color(0, 200, 100), new Color(0, 250, 120), 
		new Color(0, 250, 200), new Color(50, 150, 0), new Color(50, 200, 0), new Color(50, 50, 100), 
		new Color(50, 50, 200),new Color(80, 250, 0), new Color(80, 50, 50), new Color(80, 50, 150), 
		new Color(80, 50, 250), new Color(80, 100, 50), new Color(80, 100, 100), new Color(80, 150, 50),
		new Color(80, 100, 150), new Color(80, 150, 250),new Color(80, 150, 150), new Color(120, 100, 200), 
		new Color(80, 150, 100), new Color(120, 150, 200), new Color(80, 200, 50), new Color(80, 200, 150), 
		new Color(120, 200, 250), new Color(80, 250, 50), new Color(80, 200, 200), new Color(120, 200, 100), 
		new Color(80, 250, 250), new Color(80, 250, 100),new Color(100, 250, 250),new Color(120, 250, 200), 
		new Color(150, 250, 250), new Color(250, 250, 250),new Color(50, 250, 150)};

	/**
	 * Colours used in place of colTab when the plot type is PLOTHIST.
	 */
	protected static final Color colTabHist[] = { new Color(255, 255, 150),
			new Color(255, 0, 255), new Color(255, 205, 5),
			new Color(5, 50, 255), new Color(255, 50, 5),
			new Color(5, 255, 5), new Color(170, 120, 5),
			new Color(5, 130, 130), new Color(130, 5, 255),
			new Color(255, 5, 120), new Color(50, 130, 255),
			new Color(255, 130, 5), new Color(130, 255, 5),
			new Color(130, 5, 130), new Color(130, 175, 5),
			new Color(55, 130, 130), new Color(255, 130, 255),
			new Color(130, 255, 255), new Color(255, 255, 130),
			new Color(255, 130, 130), new Color(130, 130, 255),
			new Color(130, 255, 130), new Color(135, 55, 135),
			new Color(155, 155, 155), new Color(255, 105, 205),
			new Color(255, 55, 105), new Color(175, 55, 205),
			new Color(105, 55, 55), new Color(175, 55, 5),
			new Color(175, 105, 55), new Color(175, 5, 205),
			new Color(175, 105, 5), new Color(255, 55, 155),
			new Color(255, 5, 135), new Color(255, 5, 55),
			new Color(205, 105, 255), new Color(205, 55, 255),
			new Color(205, 205, 155), new Color(205, 205, 55),
			new Color(175, 5, 255), new Color(175, 205, 205),
			new Color(175, 205, 105), new Color(175, 205, 5),
			new Color(175, 155, 205), new Color(175, 155, 155),
			new Color(175, 105, 205), new Color(175, 155, 105),
			new Color(175, 105, 5), new Color(175, 105, 105),
			new Color(135, 155, 55), new Color(175, 105, 155),
			new Color(135, 105, 55), new Color(175, 55, 205),
			new Color(175, 55, 105), new Color(135, 55, 5),
			new Color(175, 5, 205), new Color(175, 55, 55),
			new Color(135, 55, 155), new Color(175, 5, 5),
			new Color(175, 5, 155), new Color(155, 5, 5),
			new Color(135, 5, 55), new Color(105, 5, 5),
			new Color(5, 5, 5), new Color(205, 5, 155) };

	/**
	 * Status colours returned by getErrorColor for the low four bits of a status word.
	 */
	public static final Color colRed = new Color(1.0f, 0, 0);
	public static final Color colOff = new Color(0.5f, 0.5f, 0.5f);
	public static final Color colTrans = new Color(1.0f, 1.0f, 0);
	public static final Color colAlt = new Color(1.0f, 0, 1.0f);
	public static final Color colOffLine = new Color(0.25f, 0.25f, 0.25f);

	/**
	 * Returned by getErrorColor when bit 0x8000 of the status word is set; bit 0 then picks
	 * between these two.
	 */
	public static final Color colORnoError = Color.CYAN;
	public static final Color colORwError = Color.ORANGE;


	/**
	 * Each new channel takes the next colour from the plot's colorIndex and advances it. No
	 * container is built here, so the channel stays uninitialised until setDoocsAdr or init is
	 * called.
	 */
	public DOOCSChannel(CyvoTec_2 p, String adr, String adr2) {
		plot = p;
		doocsAdr = adr;
		doocsSecondAdr = adr2;
		dataContainer = null;
		chanErrorMsg = null;

		lineColor = createColorByIndex(p.colorIndex, p.getBackground());
		plot.colorIndex++;

		strokeSize = new BasicStroke(2.0f);

		float[] dash1 = { 4.0f, 2.0f };
		strokeMath = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);

		infoTip = new DOOCSInfoTip(p);
	}

	/**
	 * The new channel is built on plot ps, so it uses up one of ps's colour indices before its
	 * colour is replaced by the source's. For the two reference plot types, the source's
	 * dataContainer becomes refContainer, and init() then builds a reference container around it
	 * through setDoocsAdr and createContainer, based on ps.plotType.
	 */
	static DOOCSChannel clone(CyvoTec_2 ps, CyvoTec_2 p, DOOCSChannel chan, CyvoTec_2.PlotType plotT) {
		if (chan.dataContainer == null)
			System.out.println("Ref == NULL!! " + chan.toString());
		DOOCSChannel ch = new DOOCSChannel(ps, chan.doocsAdr, chan.doocsSecondAdr);
		if (plotT == CyvoTec_2.PlotType.PLOTDFTREF
				|| plotT == CyvoTec_2.PlotType.PLOTHISTOGRAMREF) {

			ch.refContainer = chan.dataContainer;

			ch.init();
		}

		ch.lineColor = chan.lineColor;
		ch.doocsAdr = chan.doocsAdr;
		ch.doocsSecondAdr = chan.doocsSecondAdr;

		return ch;
	}

	/**
	 * A trailing ".HIST" is removed first, so "X/Y/Z/P.HIST" is handled as "X/Y/Z/P". The second
	 * address counts as changed only when it is non-null and the primary address is unchanged. A
	 * container is rebuilt when either address changed or when none exists yet.
	 */
	public void setDoocsAdr(String adr, String adr2) {
		if (adr == null)
			return;

		if (adr.endsWith(".HIST"))
			adr = adr.substring(0, adr.length() - 5);

		boolean adrHasChanged = doocsAdr == null || !doocsAdr.contentEquals(adr);
		if (!adrHasChanged && adr2 != null)
			adrHasChanged = doocsSecondAdr == null || !doocsSecondAdr.contentEquals(adr2);

		if (adrHasChanged || dataContainer == null) {

			// The old container is cancelled before it is replaced, so that it stops delivering
			// data.
			if (dataContainer != null)
				dataContainer.cancel();
			createContainer(adr, adr2);
		}
	}

	/**
	 * Decrements the plot's shared channel counter. dispose uses the same path.
	 */
	public void remove() {
		cancel();
		dataContainer = null;
		if (refContainer != null) {
			refContainer.cancel();
			refContainer = null;
		}
		plot.doocsAdrList.countChannels--;
	}

	public void plotWasCleared() {
		if (dataContainer != null)
			dataContainer.plotWasCleared();
	}

	public void refWasUpdated(boolean amount, msTimeRange range) {
		if (!isRefChannel)
			dataContainer.refWasUpdated(amount, range);

	}

	public void recalc() {
		if (dataContainer != null)
			dataContainer.recalc();
		if (refContainer != null)
			refContainer.recalc();
	}

	/**
	 * The bg argument is not read. The remainder keeps the index between 0 and 62 for any
	 * non-negative i; for example, index 65 gives entry 2.
	 */
	public Color createColorByIndex(int i, Color bg) {
		if (plot.plotType == CyvoTec_2.PlotType.PLOTHIST)
			return colTabHist[i % 63];
		else
			return colTab[i % 63];
	}

	public static Color createColorByIndex(int i, CyvoTec_2 p) {
		if (p.plotType == CyvoTec_2.PlotType.PLOTHIST)
			return colTabHist[i % 63];
		else
			return colTab[i % 63];
	}

	
	/**
	 * The new container takes the reference container's unit text when a reference exists.
	 */
	void initDFTRef(DataSource src, File file) {
		dataContainer = new DOOCSDataContainerRefDFT(this,refContainer);
		if (refContainer!=null)
			dataContainer.eguText = refContainer.eguText;
	}
	/**
	 * For histogram references, the reference unit text is put on the plot's x axis, and bars are
	 * drawn filled.
	 */
	void initHISTOGRAMRef(DataSource src, File file) {
		dataContainer = new DOOCSDataContainerRefHISTOGRAM(this,refContainer);
		if (refContainer!=null)
			plot.cyvoTecAxisX.setEguText(refContainer.eguText);
		lineStyle = LineStyle.BarFilled;
	}
	void initHISTOGRAM(DataSource src, File file) {
		switch (src) {
		case DOOCS:
			dataContainer = new DOOCSDataContainerHistogram(this);
			break;
		default:
			dataContainer = null;
		}
	
		lineStyle = LineStyle.BarFilled;
	}

	/**
	 * Marks the channel as time-domain; isTD() reports this flag.
	 */
	void initSpect(DataSource src, File file) {
		switch (src) {
		case DOOCS_SPECT:
			dataContainer = new DOOCSDataContainerSpect(this);
			break;
		case FILE:
			dataContainer = new DOOCSDataContainerSpectFile(this, file);
			break;
		default:
			dataContainer = null;
		}
		isTd = true;
	}

	void initDFT(DataSource src, File file) {
		switch (src) {
		case FILE:
			dataContainer = new DOOCSDataContainerDFTFile(this);
			break;
		case DOOCS_DFT:
			dataContainer = new DOOCSDataContainerDFT(this);
			break;
		default:
			dataContainer = null;
		}
		isTd = true;
	}

	void initSpectDAQ(DataSource src, String file) {
		switch (src) {
		case DAQ:
			dataContainer = new DOOCSDataContainerSpectDAQ(this, file);
			break;
		default:
			dataContainer = null;
		}
	}

	void initHist(DataSource src, File file, String strFile) {
		switch (src) {
		case DOOCS:
			dataContainer = new DOOCSDataContainerHist(this);
			break;
		case FILE:
			dataContainer = new DOOCSDataContainerHist(this);
			break;
		case DAQ:
			dataContainer = new DOOCSDataContainerHistDAQ(this,
					strFile);
			break;
		default:
			dataContainer = null;
		}
		lineStyle = LineStyle.StepLine;
	}

	void initLocation(DataSource src, File file) {
		switch (src) {
		case DOOCS:
			dataContainer = new DOOCSDataContainerLocation(this);
			break;
		case FILE:
			dataContainer = new DOOCSDataContainerLocationFile(this, file);
			break;
		default:
			dataContainer = null;
		}
	}

	/**
	 * For FILE input, a second file selects the XY container and no second file selects the
	 * history XY container. The DOOCS_* cases also set the plot's plotDataType.
	 */
	void initXY(DataSource src, File file, File file2) {
		switch (src) {
		case DOOCS:
			dataContainer = new DOOCSDataContainer(this);
			break;
		case DOOCS_SPECT:
			dataContainer = new DOOCSDataContainerSpectXY(this);
			plot.plotDataType = CyvoTec_2.PlotType.PLOTSPECTRUM;
			isTd = true;
			break;
		case FILE:
			if (file2 != null)
				dataContainer = new DOOCSDataContainerXY(this);
			else
				dataContainer = new DOOCSDataContainerHistXY(this);
			break;
		case DOOCS_XY:
			dataContainer = new DOOCSDataContainerXY(this);
			plot.plotDataType = CyvoTec_2.PlotType.PLOTXY;
			isTd = false;
			break;
		case DOOCS_XY2:
			dataContainer = new DOOCSDataContainerXY(this);
			plot.plotDataType = CyvoTec_2.PlotType.PLOTXY2;
			isTd = false;
			break;
		// isTd is not changed here, so it keeps its earlier value.
		case DOOCS_HIST:
			dataContainer = new DOOCSDataContainerHistXY(this);
			plot.plotDataType = CyvoTec_2.PlotType.PLOTHIST;
			break;
		default:
			dataContainer = null;
		}
	}

	/**
	 * The style, stroke and interpretation setters run only when the marks argument is non-null.
	 */
	void init(String marks, String lineStyle, int strokeSize, String interpret) {

		if (marks != null)
			setLineMark(marks);
		if (marks != null) {
			setLineStyle(lineStyle);
			setStrokeSize(strokeSize);
			setInterpretation(interpret);
		}
	}


	/**
	 * Decides whether adr is a control-system address or something else. Example: "F/D/L/P" loses
	 * two leading segments, leaving "L/P", which still contains "/", so it counts as an address.
	 * "A/B/C" leaves "C", so it does not. A "file:" prefix or a length under 5 means it is not an
	 * address. After the stripping, a remaining "epics:" prefix makes it an address again.
	 */
	void createContainer(String adr, String adr2) {
		if (adr == null)
			return;

		boolean chAdr;

		doocsAdr = adr;
		doocsSecondAdr = adr2;

		chAdr = true;
		String tmp = doocsAdr;
		if (tmp.length() < 5)
			chAdr = false;

		if (tmp.startsWith("file:")) {
			chAdr = false;
		}
		else {
			if (tmp.contains("/"))
				tmp = tmp.substring(tmp.indexOf("/") + 1);
			if (tmp.contains("/"))
				tmp = tmp.substring(tmp.indexOf("/") + 1);
			if (!tmp.contains("/"))
				chAdr = false;
			if (tmp.startsWith("/"))
				chAdr = false;
			
		}
		if (tmp.startsWith("epics:"))
			chAdr = true;
	
		if (chAdr) {
			switch (plot.plotType) {
			case PLOTSPECTRUM:
				initSpect(DataSource.DOOCS_SPECT, null);
				break;
			case PLOTDFT:
				initDFT(DataSource.DOOCS_DFT, null);
				break;
			case PLOTHIST:
				initHist(DataSource.DOOCS, null, null);
				break;
			case PLOTLOCATION:
				initLocation(DataSource.DOOCS, null);
				break;
			case PLOTXY:
				// For XY plots the address is read once, synchronously, to choose the container
				// type. An invalid address builds no container, so the channel stays
				// uninitialised.
				EqAdr eqAdr = new EqAdr(doocsAdr);
				if (eqAdr.isValidAdr()) {
					EqData inData = new EqData();
					EqData resData = new EqData();
					EqCall eqCall = new EqCall();
					eqCall.get(eqAdr, inData, resData);
					// When the result has more than one element, more than one column together
					// with a type other than 19 gives an XY container; anything else gives a
					// spectrum XY container.
					if (resData.error() == 0 && resData.array_length() > 1) {
						if (resData.get_numberOfCols() > 1 && resData.type() != 19) 
							initXY(DataSource.DOOCS_XY, null, null);
						else
							initXY(DataSource.DOOCS_SPECT, null, null);
					} else {
						// When the read failed or returned at most one element, a PLOTSPECTRUM
						// data type keeps the plain container. Otherwise the ".HIST" address is
						// probed, and its outcome only sets isHist, because the same history XY
						// container is built either way.
						if (plot.plotDataType == CyvoTec_2.PlotType.PLOTSPECTRUM)
							initXY(DataSource.DOOCS, null, null);
						else {
							eqAdr = new EqAdr(doocsAdr + ".HIST");
							eqCall.get(eqAdr, inData, resData);
							if (resData.error() == 0) {
								isHist = true;
								initXY(DataSource.DOOCS_HIST, null, null);
							} else {
								isHist = false;
								initXY(DataSource.DOOCS_HIST, null, null);
							}
						}
					}
					// The data objects are freed only inside the valid-address branch, where they
					// were created.
					inData.free();
					resData.free();
				}
				break;
			case PLOTXY2:
				initXY(DataSource.DOOCS_XY2, null, null);
				break;
			case PLOTDFTREF:
				initDFTRef(DataSource.DOOCS, null);
				break;
			case PLOTHISTOGRAMREF:
				initHISTOGRAMRef(DataSource.DOOCS, null);
				break;
			case PLOTHISTOGRAM:
				initHISTOGRAM(DataSource.DOOCS, null);
				break;
			default:
			}
		} else {
			String fName;

			fName = doocsAdr;

			// Removes the 5-character "file:" prefix and turns off reading of engineering units
			// for file data. A file that cannot be read leaves dataContainer null and sets
			// chanErrorMsg, which the legend then shows.
			if (fName.startsWith("file:")) {
				fName = fName.substring(5);

				doocsReadEGU = false;
				try {
					File file = new File(fName);
					if (file.canRead()) {
						switch (plot.plotType) {
						case PLOTSPECTRUM:
							initSpect(DataSource.FILE, file);
							break;
						case PLOTHIST:
							initHist(DataSource.FILE, file, null);
							break;
						case PLOTLOCATION:
							initLocation(DataSource.FILE, file);
							break;
						case PLOTXY:
							initXY(DataSource.FILE, file, null);
							break;
						case PLOTXY2:
							String fName2;
							fName2 = doocsSecondAdr;
							// The second address must be non-null here; any exception thrown while
							// building the container ends up in chanErrorMsg through the catch
							// below.
							if (fName2.startsWith("file:")) {
								fName2 = fName2.substring(5);

								File file2 = new File(fName2);
								initXY(DataSource.FILE, file, file2);
							} else
								initXY(DataSource.FILE, file, null);
							break;
						case PLOTDFTREF:
							initDFTRef(DataSource.FILE, file);
							break;
						case PLOTHISTOGRAMREF:
							initHISTOGRAMRef(DataSource.FILE, file);
							break;
						case PLOTHISTOGRAM:
							initHISTOGRAM(DataSource.FILE, file);
							break;
						default:
						}
					} else {
						String str;
						str = file.getAbsolutePath();
						this.chanErrorMsg = "Can't read file error: " + str;
					}
				} catch (Exception e) {
					this.chanErrorMsg = "read file error: " + e.toString();
				}

			} else if (fName.startsWith("daq:")) {
				// Removes the 4-character "daq:" prefix; the rest is passed on as a string and not
				// opened as a File.
				fName = fName.substring(4);
				switch (plot.plotType) {
				case PLOTSPECTRUM:
					initSpectDAQ(DataSource.DAQ, fName);
					break;
				case PLOTHIST:
					initHist(DataSource.DAQ, null, fName);
					break;
				case PLOTDFTREF:
					initDFTRef(DataSource.DAQ, null);
					break;
				default:
				}
			} else {

				// An address that is neither a device address nor prefixed still gets a spectrum
				// container when the plot is a spectrum plot.
				if (plot.plotType == CyvoTec_2.PlotType.PLOTSPECTRUM) {
					initSpect(DataSource.DOOCS_SPECT, null);
				}
			}

		}
		// isInitialized is only set to true here; a later failed rebuild does not clear it.
		if (dataContainer != null) {
			isInitialized = true;
		}

	}

	public void findClosestDataPoint(DOOCSFindDataPoint dp, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		if (dataContainer != null && isVisible)
			dataContainer.findClosestDataPoint(dp, xaxis, yaxis);
	}

	public String getToolTipText(double dataX, double dataY, double sigmaY, String adrString, String yExtra, Color fg) {
		if (dataContainer != null)
			return dataContainer.getToolTipText(dataX, dataY, sigmaY, adrString, yExtra, fg);
		else
			return "";
	}

	/**
	 * Caches the hit index for getDataTipText and getDataTipPosition; hidden channels report 1
	 * without a hit test.
	 */
	public int isOnDataTip(int x, int y) {
		if (isVisible)
			detectedIndex = infoTip.isOnIndex(x, y);
		else
			detectedIndex = 1;
		return detectedIndex;
	}

	public boolean isTD() {
		return isTd;
	}

	public boolean isCandleStick() {
		return (lineStyle == LineStyle.CandleStickFull || lineStyle == LineStyle.CandleStickAvr);
	}

	public String getDataTipText() {
		return infoTip.getText(detectedIndex);
	}

	public Point getDataTipPosition() {
		return infoTip.getPosition(detectedIndex);
	}

	public boolean hasDataTips() {
		return hasDataTip;
	}

	/**
	 * Only channels that have a container are added to the legend list.
	 */
	public void setLegend(List<DOOCSChannel> listChan) {
		if (dataContainer != null) {
			listChan.add(this);
			plot.scheduleRepaint();
		}
	}

	public int getIndexFromInterpretation(EqData ed) {
		int i;
		switch (interpretation) {
		case Amplitude:
			return 0;
		case Phase:
			return 1;
		case Q:
			return 1;
		case Chan0:
			return 0;
		case Chan1:
			return 1;
		case Chan2:
			return 2;
		case Chan3:
			return 3;
		case Chan4:
			return 4;
		case Chan5:
			return 5;
		case Chan6:
			return 6;
		case Chan7:
			return 7;
		case Chan8:
			return 8;
		case Chan9:
			return 9;
		default:
			// derive the channel from the DOOCS data type
			switch (ed.type()) {
			case 7:
				i = 0;
				break;
			case 13:
				i = 1;
				break;
			case 14:
				i = 0;
				break;
			case 15:
				i = 0;
				break;
			case 16:
				i = 0;
				break;
			case 17:
				i = 0;
				break;
			case 18:
				i = 0;
				break;
			case 19:
				i = 1;
				break;
			case 20:
				i = 0;
				break;
			case 21:
				i = 1;
				break;
			case 22:
				i = 0;
				break;
			case 24:
				i = 0;
				break;
			case 100:
				i = 0;
				break;
			case 101:
				i = 1;
				break;
			case 102:
				i = 1;
				break;
			case 103:
				i = 0;
				break;
			case 104:
				i = 0;
				break;
			case 105:
				i = 0;
				break;
			case 106:
				i = 0;
				break;
			case 107:
				i = 1;
				break;
			case 108:
				i = 1;
				break;
			case 109:
				i = 0;
				break;
			case 110:
				i = 0;
				break;
			case 111:
				i = 0;
				break;
			case 113:
				i = 0;
				break;
			case 114:
				i = 0;
				break;
			case 120:
				i = 0;
				break;
			case 204:
				i = 0;
				break;
			case 206:
				i = 0;
				break;
			case 1000:
				i = 0;
				break;
			case 1001:
				i = 0;
				break;
			case 1002:
				i = 0;
				break;
			case 1003:
				i = 0;
				break;
			case 1005:
				i = 0;
				break;
			case 1006:
				i = 0;
				break;
			case 1007:
				i = 0;
				break;
			case 1008:
				i = 1;
				break;
			case 1009:
				i = 0;
				break;
			case 1010:
				i = 0;
				break;
			case 1011:
				i = 0;
				break;
			case 1012:
				i = 0;
				break;
			case 1013:
				i = 1;
				break;
			case 1014:
				i = 1;
				break;
			case 1015:
				i = 1;
				break;
			case 1016:
				i = 0;
				break;
			default:
				i = 0;
				break;
			}

		}
		return i;
	}


	void setDataTable(PlotDataTable table) {
		table.setRow(channelIndex, this);

	}

	/**
	 * Applies the change only to the channel whose channelIndex matches. obj must be the combo box
	 * type that matches the parameter prefix, or the cast throws. The fields are set directly, so
	 * no repaint is scheduled, unlike with the string setters.
	 */
	void setDataParameter(int index, String parameter, Object obj) {
		if (channelIndex == index) {
			if (parameter.startsWith("Style")) {
				lineStyle = ((StyleComboBox) obj).getStyle();
			} else if (parameter.startsWith("Marks")) {
				marks = ((MarksComboBox) obj).getStyle();
			} else if (parameter.startsWith("interpretation")) {
				interpretation = ((InterpretationComboBox) obj).getStyle();
			}
		}

	}

	/**
	 * Chooses a setter by parameter prefix. "visible" uses Boolean.parseBoolean, which accepts
	 * "TRUE" in any case, whereas readEgu is true only when the value starts with the lowercase
	 * "true".
	 */
	void setChannelParameter(String parameter, String value) {
		if (parameter.startsWith("Style")) {
			setLineStyle(value);
		} else if (parameter.startsWith("Marks")) {
			setLineMark(value);
		} else if (parameter.startsWith("visible")) {
			this.isVisible = Boolean.parseBoolean(value);
		} else if (parameter.startsWith("interpretation")) {
			setInterpretation(value);
		} else
			if (parameter.startsWith("readEgu")) {
				boolean flag = false;
				if (value.startsWith("true"))
					flag = true;
				setReadEgu(flag);
			}

	}


	public String getLegendString() {
		return getLegendString(null);
	}

	/**
	 * An error message takes the place of all data text. In normalized mode the text begins with
	 * the range in %.3g form, for example "0.00123 ... 1.23e+04 : ". A math result is added only
	 * when it is longer than one character.
	 */
	public String getLegendString(Color col) {

		StringBuilder tmp = new StringBuilder("");


		if (chanErrorMsg != null && chanErrorMsg.length() > 0) {
			tmp.append(chanErrorMsg);
		} else {
			if (dataContainer != null) {
				if (plot.isNormalized){
					tmp.append(String.format("%.3g", dataContainer.normalizedYmin)).append(" ... ")
							.append(String.format("%.3g", dataContainer.normalizedYmax)).append(" : ");
				}

				tmp.append(dataContainer.getLegendMsg());


				if (dataContainer.mathResult != null
						&& dataContainer.mathResult.length() > 1) {
					tmp.append(" : ");
					tmp.append(dataContainer.mathResult);
					// Non-breaking spaces are above U+0020, so the trim() below does not remove
					// them.
					tmp.append("\u00a0\u00a0\u00a0");
				}

			}
			else
				tmp.append("Error: no data");
		}

		String tmps = tmp.toString().trim();

		// HTML text is unwrapped and wrapped again in one outer tag. An error makes it red;
		// otherwise col, when given, becomes an rgb font colour, for example rgb(255,0,0).
		if (tmps.contains("<html>")) {
			tmps = tmps.replaceAll("<html>", "");
			tmps = tmps.replaceAll("</html>", "");

			if (chanErrorMsg != null && chanErrorMsg.length() > 0)
				tmps = "<html><font color=\"(red)\">" + tmps + "</font></html>";
			else
			if (col == null)
				tmps = "<html>" + tmps + "</html>";
			else
				tmps = "<html><font color=\"rgb(" + col.getRed() + ","
						+ col.getGreen() + "," + col.getBlue() + ")\">" + tmps + "</font></html>";


		}

		return tmps;
	}

	public boolean getLegendError() {
		if (chanErrorMsg != null && chanErrorMsg.length() > 0)
			return true;
		else
			return false;
	}

	public String getRegexFilter() {
		return this.regexFilter;
	}

	public void setRegexFilter(String fil) {
		this.regexFilter = fil;
	}

	public Color getLineColor() {
		return lineColor;
	}

	/**
	 * Rebuilds the plot's legend so that it shows the new colour.
	 */
	public void setLineColor(Color col) {
		this.lineColor = col;
		plot.doocsAdrList.setLegend();
	}

	/**
	 * The width is a float, so a fractional stroke width is truncated.
	 */
	public int getStrokeSize() {
		return (int) strokeSize.getLineWidth();
	}

	public void setStrokeSize(int s) {
		strokeSize = new BasicStroke(s);
	}

	/**
	 * valueOf throws IllegalArgumentException for an unknown name before the field changes, so the
	 * old style stays in place. Only a switch between the candlestick pair and any other style
	 * schedules a plot update: Line to CandleStickAvr updates, but CandleStickAvr to
	 * CandleStickFull does not.
	 */
	public void setLineStyle(String value) {
		LineStyle oldSt = lineStyle;
		lineStyle = LineStyle.valueOf(value);
		boolean oldIsStick = false;
		boolean newIsStick = false;
		if (oldSt == LineStyle.CandleStickAvr || oldSt == LineStyle.CandleStickFull)
			oldIsStick = true;
		if (lineStyle == LineStyle.CandleStickAvr || lineStyle == LineStyle.CandleStickFull)
			newIsStick = true;
		
		if (lineStyle == LineStyle.CandleStickAvr || lineStyle == LineStyle.CandleStickFull)
			plot.setShowCandleStick();
		
		if (oldIsStick!=newIsStick)
			plot.scheduleUpdate();

	}

	public String getLineStyle() {
		return lineStyle.name();
	}

	/**
	 * Only the text before the first space is parsed, so "Chan3 extra" selects Chan3. A leading
	 * space makes i zero, and the whole string is parsed instead. A repaint is scheduled only when
	 * the value actually changes.
	 */
	public void setInterpretation(String value) {
		int i = value.indexOf(" ");
		Interpretation interpOld = interpretation;
		if (i > 0)
			interpretation = Interpretation.valueOf(value.substring(0, i));
		else
			interpretation = Interpretation.valueOf(value);
		
		if (interpOld != interpretation)
			plot.scheduleRepaint();
	}

	public String getInterpretation() {
		return interpretation.name();
	}

	public void setLineMark(String value) {
		Marks marksOld = marks;
		marks = Marks.valueOf(value);
		if (marksOld != marks)
			plot.scheduleRepaint();
	}

	public String getLineMark() {
		return marks.name();
	}

	public boolean getReadEgu() {
		return doocsReadEGU;
	}

	public void setReadEgu(boolean flag) {
		doocsReadEGU = flag;
	}

	public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		if (isInitialized && isVisible && dataContainer != null)
			dataContainer.autoScaleX(xaxis, yaxis);
	}

	/**
	 * In normalized mode the axis limits are first set to ±1e21, so the container can narrow them
	 * to the data range. The rounded range is then kept in the container, and the axis is set to
	 * 0..1 so that all normalized traces share it. The method returns true only when that stored
	 * range changed, and never in non-normalized mode.
	 */
	public boolean autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		boolean hasChanged = false;
		if (isInitialized && dataContainer != null && isVisible) {
			if (plot.isNormalized) {
				yaxis.autoMin = 1e21;
				yaxis.autoMax = -1e21;

				dataContainer.autoScaleY(xaxis, yaxis);

				Point2D.Double res = yaxis.linRoundNormalized(yaxis.autoMin,yaxis.autoMax);
				if (dataContainer.normalizedYmin != res.x || dataContainer.normalizedYmax != res.y)
					hasChanged = true;
				
				dataContainer.normalizedYmin = res.x;
				dataContainer.normalizedYmax = res.y;
				
				yaxis.autoMin = 0.0;
				yaxis.autoMax = 1.0;
			} else {
				dataContainer.autoScaleY(xaxis, yaxis);
			}
		}
		return hasChanged;
	}

	protected boolean stopState = false;

	public void cancel() {
		if (dataContainer != null)
			dataContainer.cancel();
		stopState = true;
		infoTip.cancel();
	}

	/**
	 * The container is started on its own thread so the caller does not block. stopState is
	 * checked both before and after the start call, so a cancel that arrives during the start
	 * still cancels the container afterwards.
	 */
	public void startMonitoring() {

		if (dataContainer != null) {

			stopState = false;
			Thread thread = new Thread("DOOCSChannel start monitor") {
				@Override
				public void run() {
					try {
						if (dataContainer != null) {
							if (stopState)
								System.out
										.println("Was canceled before!!!!!!!!!!!!!!!!!  "
												+ doocsAdr);
							else {
								dataContainer.startMonitoring();
								if (dataContainer != null && stopState) {
									dataContainer.cancel();
									System.out
											.println("Was canceled after --> start monitor!!!!!!!!!!!!!!!!!  "
													+ doocsAdr);
								}
							}
						}
					} catch (Exception e) {
						System.out
								.println("Exception in startMonitoring!!!!!!!!!!!!!!!!!  "
										+ e.toString() + " Adr:" + doocsAdr);
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * Without a container, one is first built from the stored addresses; init then runs only if
	 * that worked.
	 */
	public void init() {
		if (dataContainer != null) {
			dataContainer.init();
		} else {

			setDoocsAdr(doocsAdr,doocsSecondAdr);
			if (dataContainer != null) {
				dataContainer.init();
			}
		}
	}

	public void refresh() {
		if (dataContainer != null)
			dataContainer.refresh();
	}

	/**
	 * Stopped channels and channels without a container are skipped and get no index. Hidden
	 * channels are still indexed but not updated. A repaint is scheduled when the container's
	 * error message becomes a new non-null value.
	 */
	boolean update() {
		boolean flag = false;
		if (!stopState && dataContainer != null) {

			if (isVisible) {
				String oldErr = dataContainer.errorMsg;
				flag |= dataContainer.update();
				if (dataContainer.errorMsg != null &&
						!dataContainer.errorMsg.equals(oldErr))
					plot.scheduleRepaint();
			}
			// The shared counter numbers the channels in the order update is called in a pass.
			channelIndex = plot.doocsAdrList.countChannels;

			plot.doocsAdrList.countChannels++;
		}


		return flag;
	}

	public void printDebugInfo() {
		if (dataContainer != null)
			dataContainer.printDebugInfo();
	}

	public void print(String fileName) {
		if (dataContainer != null && isVisible) {

			dataContainer.print(fileName);
		}
	}

	public void print(PrintStream stream) {
		if (dataContainer != null && isVisible) {
			dataContainer.print(stream);
		}
	}



	/**
	 * With status colouring off, the line colour is always returned. When bit 0x8000 is set, bit 0
	 * picks orange or cyan. Otherwise the low four bits pick a colour: 1, 2, 3, 4 and 6 have their
	 * own, and any other value keeps the line colour. Example: 0x8001 gives colORwError and 0x0012
	 * gives colOff.
	 */
	public Color getErrorColor(int lastSts) {

		if (!plot.getShowStatusColor())
			return lineColor;

		int i = lastSts & 0xf;
		if ((lastSts & 0x8000) != 0) {

			if ((lastSts & 1) != 0)
				return colORwError;
			else
				return colORnoError;

		}
		
		switch (i) {
		case 1:
			return colRed;
		case 2:
			return colOff;
		case 3:
			return colTrans;
		case 4:
			return colAlt;
		case 6:
			return colOffLine;
		default:
			break;
		}

		return lineColor;
	}


	public void setResolution(int res) {
		if (dataContainer != null) {
			dataContainer.setResolution(res);
		}
	}

	/**
	 * A null function clears the container's math result; a repaint is scheduled in either case.
	 */
	public void createMathFct(CyvoTecMath fct, CyvoTecSelection sel) {
		mathFct = fct;
		selection = sel;
		if (fct == null)
			removeMathFct();
		plot.scheduleRepaint();
	}

	public void removeMathFct() {
		if (dataContainer != null) {
			dataContainer.mathResult = null;
		}
	}

	public CyvoTecSelection.MathType getMathType() {
		if (selection != null)
			return selection.getMathFct();
		else
			return CyvoTecSelection.MathType.NULL;
	}

	public void paintMathFct(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, boolean doRecalc) {

		// Transformation is switched off on the container before the math overlay is painted. A
		// NULL math type clears the result so that the legend drops it.
		if (dataContainer != null && selection != null && isVisible) {
			if (selection.mathType != CyvoTecSelection.MathType.NULL) {
				dataContainer.setTransform(false);
				dataContainer.paintMathFct(g, mathFct, selection, xaxis, yaxis, doRecalc);
			} else {
				dataContainer.mathResult = null;
			}
		}

	}

	void paintComponent(Graphics g, CyvoTecAxis xaxis,
			CyvoTecAxis yaxis) {


		if (isInitialized && dataContainer != null && isVisible) {
			dataContainer.paintComponent(g, xaxis, yaxis);
		}
		// The data tip is painted in the line colour, even when no data is drawn.
		if (infoTip != null && plot.showDataTip && isVisible) {
			g.setColor(lineColor);
			infoTip.paintComponent(g);
		}

	}

	void paintLegend(Graphics g, int x0, int y0, int width, int height) {
		String stsMsg;

		Graphics2D g2d = (Graphics2D) g;

		// A non-null container status message at index 0 overrides chanErrorMsg in stsMsg.
		if (this.chanErrorMsg != null)
			stsMsg = this.chanErrorMsg;
		else
			stsMsg = "";

		if (dataContainer != null && dataContainer.getStatusMsg(0) != null)
			stsMsg = dataContainer.getStatusMsg(0);

		// Text is drawn into the plot only when the separate legend is hidden. An error is drawn
		// in red; the status text uses whatever colour the graphics context currently has.
		if (!plot.cyvoTecLegend.isVisible()) {
			if (chanErrorMsg != null && chanErrorMsg.length() > 0) {
				g2d.setColor(Color.RED);
				g2d.drawString(chanErrorMsg, x0, y0);
			} else
				g2d.drawString(stsMsg, x0, y0);
		}
	}

	/**
	 * Returns the pixel width of the unit text that was drawn, so the caller can move past it, or
	 * 0 when there is no text.
	 */
	int paintEGU(Graphics g, int x0, int y0, int width, int height) {
		Graphics2D g2d = (Graphics2D) g;
		String egu = null;


		if (dataContainer != null)
			egu = dataContainer.getEguText();
		if (egu != null) {

			g2d.drawString(egu, x0, y0);
			return (int) g2d.getFontMetrics()
					.getStringBounds(egu, g).getWidth();
		}

		return 0;

	}

}
