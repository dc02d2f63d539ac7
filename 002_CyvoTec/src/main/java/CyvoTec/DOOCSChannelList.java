/*
 * Holds the channels that one configured address expands into for a plot, and passes most plot
 * operations (painting, scaling, updates, data tips, parameters) on to each channel. setDoocsAdr
 * turns the address into channels: a '*' in the location is resolved by a name query and a regex
 * match, a bracketed list containing ';' is expanded by EqAdr.expandAdrString, and any other
 * address reuses or creates a single channel. The original addresses are kept apart from the
 * working ones, so mergeBaseAdr can rebuild the working address from them whenever the base or the
 * original changes, as setOrigAddress does. Most loops sit inside a try that swallows any
 * exception, so a failing channel silently ends the rest of that loop.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

import CyvoTec.utils.PlotDataTable;
import CyvoTec.utils.msTimeRange;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

public class DOOCSChannelList{
	/**
	 * Copy-on-write, so each loop iterates over a snapshot, and channels added or removed during a
	 * loop do not disturb it.
	 */
	public List<DOOCSChannel> channels = new CopyOnWriteArrayList<DOOCSChannel>();

	/**
	 * Set when the address is invalid or a wildcard or list expansion yields nothing; cleared at
	 * the start of every setDoocsAdr and initOld call.
	 */
	public boolean errorFlag;
	public String doocsAddress;
	public String doocsOrigAddress;
	public String doocsSecondAddress;
	public String doocsSecondOrigAddress;
	public CyvoTec_2 plot;

	/**
	 * Scratch address that setDoocsAdr and initOld overwrite and mutate while building channel
	 * addresses; lData holds the last query result and is freed in remove().
	 */
	private EqAdr lAdr;
	private EqCall eq;
	private EqData lData;

	/**
	 * List-wide defaults handed to each new channel through init(marks, lineStyle, strokeSize,
	 * interpretation); setDOOCSParameter updates them.
	 */
	public String regexFilter;
	public String lineStyle;
	public int strokeSize;
	public String marks;
	public String interpretation;
	public boolean isVisible;
	/**
	 * Applied only to a channel newly created in the PLOTLOCATION branch of setDoocsAdr.
	 */
	public Color  saveColor;

	/**
	 * With createChannel false the list starts empty, as clone needs, and the address is not
	 * validated here.
	 */
	public DOOCSChannelList(final CyvoTec_2 plotDOOCS,
	                       String doocsAdr,
	                       String doocsAdrAsym,
	                       boolean createChannel){

		plot = plotDOOCS;
		doocsAddress = doocsAdr;
		doocsOrigAddress = doocsAdr;
		doocsSecondAddress = doocsAdrAsym;
		doocsSecondOrigAddress = doocsAdrAsym;
		lAdr = new EqAdr();
		eq = new EqCall();
		lData = new EqData();
		errorFlag = false;

		// The candle-stick setting is checked first, so it overrides the plot type; for example, a
		// histogram plot without candle sticks gets "VarBar".
		if(plot.getShowCandleStick())
			lineStyle = "CandleStickFull";
		else if(plot.plotType == CyvoTec_2.PlotType.PLOTHIST)
			lineStyle = "StepLine";
		else if(plot.plotType == CyvoTec_2.PlotType.PLOTHISTOGRAM)
			lineStyle = "VarBar";
		else
			lineStyle = "Line";
		interpretation = "Standard";
		isVisible = true;

		strokeSize = 2;
		marks = "None";
		if(createChannel){
			channels.add(new DOOCSChannel(plot,doocsAddress,doocsSecondAddress));
		}
	}

	/**
	 * A null first address keeps the current one, but the second address is always overwritten,
	 * possibly with null. An invalid address only sets errorFlag and leaves the channels
	 * untouched.
	 */
	void setDoocsAdr(String doocsAdr, String doocsAdrAsym) {
		if(doocsAdr != null) doocsAddress = doocsAdr;
		doocsSecondAddress = doocsAdrAsym;
		errorFlag = false;
		if(EqAdr.isValidAdr(doocsAddress)) {
			if((plot.plotType != CyvoTec_2.PlotType.PLOTLOCATION)) {
				lAdr.adr(doocsAddress);
				// Wildcard location: for example, "BPM*" becomes the regex "BPM.*", and the
				// location is set to "*" so the query returns every name, which is then filtered.
				if(lAdr.location().indexOf("*") >= 0) {
					EqData ed = new EqData();
					// Cancels and drops all existing channels and frees lData before the query
					// refills it.
					remove();
					String oldLoc = lAdr.location().replace("*",".*");
					String oldProp = lAdr.property();
					lAdr.set_location("*");
					// With a system mask, the mask is sent as input data with property NAME;
					// otherwise a plain names query with an empty property is made.
					if(plot.sysMask != 0) {
						ed.set(plot.sysMask);
						lAdr.set_property("NAME");
						lData.set_type(103);
						eq.get(lAdr,ed,lData);
					} else {
						lAdr.set_property("");
						lData = eq.names(lAdr);
					}
					// The requested property is restored so that every address built from a match
					// still points at it.
					lAdr.set_property(oldProp);
					ed.free();
					// If the masked query fails, a plain names query is tried as a fallback.
					if(lData.error() != 0) lData = eq.names(lAdr);
					// add found channel
					if((lData.error() == 0) && (lData.length() > 0)) {
						for(int i = 0; i < lData.length(); i++) {
							String tmp = lData.get_string_arg(i);
							// Names containing "._" are skipped, and Pattern.matches needs the
							// whole name to match, so "BPM.*" accepts "BPM1" but not "XBPM1".
							if((tmp.indexOf("._") < 0)&&(Pattern.matches(oldLoc, tmp))) {
								lAdr.set_location(lData.get_string_arg(i));
								// lAdr's location is replaced for each match, so show_adr yields a
								// full address per match; the channel is added before it is
								// configured.
								DOOCSChannel aNewChannel = new DOOCSChannel(plot,lAdr.show_adr(),doocsSecondAddress);
								channels.add(aNewChannel);
								aNewChannel.setDoocsAdr(lAdr.show_adr(),doocsSecondAddress);
								aNewChannel.init(marks,lineStyle,strokeSize,interpretation);
							}
						}
					} else {	// not found
						errorFlag = true;
						DOOCSChannel errChan = new DOOCSChannel(plot,doocsAddress,doocsSecondAddress);
						errChan.chanErrorMsg = "Bad Adr: " + lAdr.show_adr();
						System.out.println(errChan.chanErrorMsg);
						channels.add(errChan);
					}
				} else if((doocsAddress.indexOf("[") >= 0)&&(doocsAddress.indexOf("]") >= 0)&&
						  (doocsAddress.indexOf(";") >= 0)) {
					channels.clear();
					List<String> tAdr = EqAdr.expandAdrString(doocsAddress);
					if(tAdr.size() > 0) {
						for(int i = 0; i < tAdr.size(); i++) {
							DOOCSChannel errChan = new DOOCSChannel(plot,tAdr.get(i),doocsSecondAddress);
							channels.add(errChan);
							errChan.setDoocsAdr(tAdr.get(i),doocsSecondAddress);
							errChan.init(marks,lineStyle,strokeSize,interpretation);
						}
					} else { 	// nothing expanded
						errorFlag = true;
						DOOCSChannel errChan = new DOOCSChannel(plot,doocsAddress,doocsSecondAddress);
						errChan.chanErrorMsg = "Wrong Adr format: " + lAdr.show_adr();
						channels.add(errChan);
						errChan.init(marks,lineStyle,strokeSize,interpretation);
					}
				} else {
					if(channels.size() < 1) {
						DOOCSChannel aNewChannel = new DOOCSChannel(plot,doocsAddress,doocsSecondAddress);
						channels.add(aNewChannel);
						aNewChannel.setDoocsAdr(doocsAddress,doocsSecondAddress);
						aNewChannel.init(marks,lineStyle,strokeSize,interpretation);
					} else {
						// An existing first channel is reused rather than recreated; any further
						// channels are cancelled and dropped.
						while(channels.size() > 1) {
							DOOCSChannel oldChan = channels.remove(channels.size() - 1);
							oldChan.cancel();
							oldChan.remove();
						}
						channels.get(0).setDoocsAdr(doocsAddress,doocsSecondAddress);
						channels.get(0).init(marks,lineStyle,strokeSize,interpretation);
					}
				}
			} else {		// PLOTLOCATION
				if(channels.isEmpty()) {
					channels.add(new DOOCSChannel(plot,doocsAddress,doocsSecondAddress));
					if(saveColor != null) channels.get(0).lineColor = saveColor;
				}
				channels.get(0).setDoocsAdr(doocsAddress,doocsSecondAddress);
				channels.get(0).init(channels.get(0).marks.name(),
									 channels.get(0).lineStyle.name(),
									 (int)channels.get(0).strokeSize.getLineWidth(),
									 channels.get(0).interpretation.name());
			}
		} else errorFlag = true;
	}

	/**
	 * Variant of setDoocsAdr: wildcard matches are added without being configured, bracket lists
	 * only produce a "Not yet implemented" placeholder, and every channel then gets a no-argument
	 * init().
	 */
	void initOld() {
		errorFlag = false;
		if(EqAdr.isValidAdr(doocsAddress)) {
			if((plot.plotType != CyvoTec_2.PlotType.PLOTLOCATION)) {
				EqData ed = new EqData();
				lAdr.adr(doocsAddress);
				if(lAdr.location().indexOf("*") >= 0) {	// wildcard location: add matching channels
					channels.clear();
					String oldLoc = lAdr.location().replace("*",".*");
					lAdr.set_location("*");
					if(plot.sysMask != 0) ed.set(plot.sysMask);
					// Without a system mask, ed goes to the query empty.
					eq.get(lAdr,ed,lData);
					ed.free();
					if(lData.error() != 0) lData = eq.names(lAdr);
					// add found channel
					if((lData.error() == 0) && (lData.length() > 0))
						for(int i = 0; i < lData.length(); i++) {
							String tmp = lData.get_string_arg(i);
							if((tmp.indexOf("._") < 0)&&(Pattern.matches(oldLoc, tmp))) {
								lAdr.set_location(lData.get_string_arg(i));
								channels.add(new DOOCSChannel(plot,lAdr.show_adr(),doocsSecondAddress));
							}
						}
					else {	// not found
						errorFlag = true;
						DOOCSChannel errChan = new DOOCSChannel(plot,doocsAddress,doocsSecondAddress);
						errChan.chanErrorMsg = "Bad Adr: " + lAdr.show_adr();
						System.out.println(errChan.chanErrorMsg);
						channels.add(errChan);
					}
				}
				else if((lAdr.location().indexOf("[") >= 0)&&(lAdr.location().indexOf("]") >= 0)&&
						  (lAdr.location().indexOf(";") >= 0)) {
					channels.clear();
					errorFlag = true;
					DOOCSChannel errChan = new DOOCSChannel(plot,doocsAddress,doocsSecondAddress);
					errChan.chanErrorMsg = "Not yet implemented: " + lAdr.show_adr();
					System.out.println(errChan.chanErrorMsg);
					channels.add(errChan);
				}
				else {
					if(channels.size() < 1)
						channels.add(new DOOCSChannel(plot,doocsAddress,doocsSecondAddress));
					else channels.get(0).doocsAdr = doocsAddress;
				}
			} else channels.get(0).doocsAdr = doocsAddress;
			try {
				for(DOOCSChannel li : channels){
					li.init();
				}
			} catch(Exception e){}
		}
		else errorFlag = true;
	}
	/**
	 * A change in the first address always counts. A change in the second counts only when both
	 * the old and new values are non-null, so going from null to "X" does not trigger a rebuild.
	 * Existing monitoring is cancelled before the channels are rebuilt, and it is restarted only
	 * in run mode.
	 */
	void setOrigAddress(String adr, String adr2) {
		boolean flag = doocsOrigAddress.compareTo(adr) != 0;
		flag |= (doocsSecondOrigAddress != null) && (adr2 != null) &&
				(doocsSecondOrigAddress.compareTo(adr2) != 0);
		doocsOrigAddress = adr;
		doocsSecondOrigAddress = adr2;
		if(flag) {
			cancel();
			mergeBaseAdr(plot.doocsAdrList.getFullDoocsAddress());
			// Runs even if mergeBaseAdr already called it, and also when the merged address is
			// invalid, in which case only errorFlag is set.
			setDoocsAdr(doocsAddress,doocsSecondAddress);
			init();
			plot.updateTitle();
			if(plot.isRunMode()) startMonitoring();
			plot.scheduleClearPlot();
		}
	}

	/**
	 * The copy's style defaults come from the constructor for plotSrc, not from chL; an exception
	 * stops copying and returns a partial list.
	 */
	static DOOCSChannelList clone(CyvoTec_2 plotSrc, CyvoTec_2 p,
										 DOOCSChannelList chL, final CyvoTec_2.PlotType plotT) {
		DOOCSChannelList cl;
		cl = new DOOCSChannelList(plotSrc,chL.doocsAddress,chL.doocsSecondAddress,false);
		try {
			for(DOOCSChannel li : chL.channels){
				DOOCSChannel c = DOOCSChannel.clone(plotSrc,p,li,plotT);
				cl.channels.add(c);
			}
		} catch(Exception e){}
		return cl;
	}

	/**
	 * Each channel is cancelled before it is removed. If an exception stops the loop, clear() is
	 * skipped, but lData is still freed.
	 */
	public void remove(){
		try {
			for(DOOCSChannel li : channels){
				li.cancel();
				li.remove();
			}
			channels.clear();
		} catch(Exception e){
			int i = 123;
		}
		lData.free();
	}

	public void plotWasCleared(){
		try {
			for(DOOCSChannel li : channels){
				li.plotWasCleared();
			}
		} catch(Exception e){}
	}

	public void refWasUpdated(boolean amount, final msTimeRange range){
		try {
			for(DOOCSChannel li : channels){
				li.refWasUpdated(amount,range);
			}
		} catch(Exception e){}
	}

	public void recalc(){
		try {
			for(DOOCSChannel li : channels){
				li.recalc();
			}
		} catch(Exception e){}
	}

	public void init(){
		try {
			for(DOOCSChannel li : channels){
				li.init();
			}
		} catch(Exception e){}
	}

	/**
	 * Starts from the original addresses, not the working ones, so repeated merges do not build on
	 * each other. ea already holds the merged first address when adr2 is merged, so adr2's missing
	 * parts come from that address rather than from the bare base. The working fields are assigned
	 * even when the result is invalid.
	 */
	public void mergeBaseAdr(String baseAddress){
		String adr = doocsOrigAddress;
		String adr2 = doocsSecondOrigAddress;
		EqAdr ea = new EqAdr(baseAddress);
		adr = DOOCSParameter.replaceDollar(baseAddress,adr,plot);
		ea.merge(adr);
		adr = ea.show_adr();
		if(adr2 != null) {
			adr2 = DOOCSParameter.replaceDollar(baseAddress,adr2,plot);
			ea.merge(adr2);
			adr2 = ea.show_adr();
		}
		if(EqAdr.isValidAdr(adr))
			setDoocsAdr(adr,adr2);
		doocsAddress = adr;
		doocsSecondAddress = adr2;
	}

	public void findClosestDataPoint(DOOCSFindDataPoint dp,final CyvoTecAxis xaxis,final CyvoTecAxis yaxis){
		try {
			for(DOOCSChannel li : channels){
				if(li.isVisible == true){
					li.findClosestDataPoint(dp,xaxis,yaxis);
				}
			}
		} catch(Exception e){}
	}

	/**
	 * Returns the first visible channel whose isOnDataTip index is non-negative, or null when
	 * there is none or an exception occurs.
	 */
	public DOOCSChannel isOnDataTip(int x,int y){
		try {
			for(DOOCSChannel li : channels){
				if(li.isVisible == true && li.isOnDataTip(x,y)>=0){
					return li;
				}
			}
			return null;
		} catch(Exception e){}
		return null;
	}

	/**
	 * Returns null for a null or hidden channel.
	 */
	public String getDataTipText(final DOOCSChannel ch){
		if(ch != null && ch.isVisible == true){
			return ch.getDataTipText();
		}
		return null;
	}

	public Point getDataTipPosition(final DOOCSChannel ch){
		if(ch != null && ch.isVisible == true){
			return ch.getDataTipPosition();
		}
		return null;
	}

	public boolean hasDataTips(){
		try {
			for(DOOCSChannel li : channels){
				if(li.isVisible == true && li.hasDataTips()){
					return true;
				}
			}
		} catch(Exception e){}
		return false;
	}

	public void setLegend(List<DOOCSChannel> listChan){
		try {
			for(DOOCSChannel li : channels){
				li.setLegend(listChan);
			}
		} catch(Exception e){}
	}

	void setDataParameter(final int adrIndex, String name, Object updatedObject){
		try {
			for(DOOCSChannel li : channels){
				li.setDataParameter(adrIndex,name,updatedObject);
			}
		} catch(Exception e){}
	}

	void setChannelParameter(String name, String updatedObject){
		try {
			for(DOOCSChannel li : channels){
				li.setChannelParameter(name,updatedObject);
			}
		} catch(Exception e){}
	}

	void setDataTable(final PlotDataTable table){
		try {
			for(DOOCSChannel li : channels){
				li.setDataTable(table);
			}
		} catch(Exception e){}
	}

	/**
	 * Parses the 1- or 2-character suffix after the first length characters; for example,
	 * "lineStyle3" with length 9 gives 3, which is returned if it is below channels.size(). An
	 * empty or longer suffix gives -1.
	 */
	private int extractChannelNumber(String para, int length) {
		String num = para.substring(length);
		int i = -1;
		if((num != null) && (num.length()>0) && (num.length() <= 2)) {
			i = IntegerParser.parseInt(num);
		}
		if(i < channels.size()) return i;
		return -1;
	}

	/**
	 * Parameters are matched by prefix. Style values are stored as list defaults but applied only
	 * to the first channel, visibility goes to every channel, and unknown names are ignored.
	 */
	public void setDOOCSParameter(String parameter, String value){
		if(parameter == null || value == null) return;
		if(parameter.startsWith("regexFilter")) {
			regexFilter = value;
			channels.get(0).setRegexFilter(value);
		} else if(parameter.startsWith("lineStyle")) {
			lineStyle = value;
			channels.get(0).setLineStyle(value);
		} else if(parameter.startsWith("lineMark")) {
			marks = value;
			channels.get(0).setLineMark(value);
		} else if(parameter.startsWith("lineWidth")) {
			strokeSize = IntegerParser.parseInt(value);
			channels.get(0).setStrokeSize(Integer.parseInt(value));
		} else if(parameter.startsWith("interpretation")) {
			interpretation = value;
			channels.get(0).setInterpretation(value);
		} else if(parameter.startsWith("visible")) {
			for(DOOCSChannel li : channels){
				li.setChannelParameter(parameter,value);
			}
			isVisible = Boolean.parseBoolean(value);
		}
	}

	public void autoScaleX(CyvoTecAxis xaxis,CyvoTecAxis yaxis){
		try {
			for(DOOCSChannel li : channels){
				if(li.isVisible == true){
					li.autoScaleX(xaxis,yaxis);
				}
			}
		} catch(Exception e){}
	}

	/**
	 * Each call overwrites hasChanged, so the result is the answer of the last visible channel
	 * visited.
	 */
	public boolean autoScaleY(CyvoTecAxis xaxis,CyvoTecAxis yaxis){
		boolean hasChanged = false;
		try {
			for(DOOCSChannel li : channels){
				if(li.isVisible == true){
					hasChanged = li.autoScaleY(xaxis,yaxis);
				}
			}
		} catch(Exception e){}
		return hasChanged;
	}

	void cancel(){
		try {
			for(DOOCSChannel li : channels){
				li.cancel();
			}
		} catch(Exception e){}
	}

	void startMonitoring(){
		try {
			for(DOOCSChannel li : channels){
				li.startMonitoring();
			}
		} catch(Exception e){}
	}

	/**
	 * Results are ORed, so the return is true if any channel updated before an exception; unlike
	 * most loops here, the exception is reported on stderr.
	 */
	boolean update(){
		boolean flag = false;
		try {
			for(DOOCSChannel li : channels){
				flag |= li.update();
			}
		} catch(Exception e){
			System.err.println("Channel Update Exception: " + e);
		}
		return flag;
	}

	void refresh(){
		try {
			for(DOOCSChannel li : channels){
				li.refresh();
			}
		} catch(Exception e){}
	}

	public void printDebugInfo(){
		try {
			for(DOOCSChannel li : channels){
				if(li.isVisible == true) li.printDebugInfo();
			}
		} catch(Exception e){}
	}

	public void createMathFct(final CyvoTecMath fct,final CyvoTecSelection sel){
		try {
			for(DOOCSChannel li : channels){
				if(li.isVisible == true) li.createMathFct(fct,sel);
			}
		} catch(Exception e){}
	}

	public void removeMathFct(){
		try {
			for(DOOCSChannel li : channels){
				li.removeMathFct();
			}
		} catch(Exception e){}
	}

	public void paintMathFct(Graphics g, CyvoTecAxis xaxis,
                            CyvoTecAxis yaxis, boolean doRecalc){
		try {
			for(DOOCSChannel li : channels){
				if(li.isVisible == true){
					li.paintMathFct(g,xaxis,yaxis,doRecalc);
				}
			}
		} catch(Exception e){}
	}

	public void setResolution(int res){
		try {
			for(DOOCSChannel li : channels){
				li.setResolution(res);
			}
		} catch(Exception e){}
	}

	void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis){
		try {
			for(DOOCSChannel li : channels){
				if(li.isVisible == true){
					li.paintComponent(g,xaxis,yaxis);
				}
			}
		} catch(Exception e){}
	}

	/**
	 * Legend and engineering-unit labels come only from the first channel; paintEGULabels returns
	 * 0 when the list is empty.
	 */
	void paintLegendLabels(Graphics g,int x0,int y0,int xdim,int ydim) {
		if(!channels.isEmpty() && channels.get(0) != null) {
			channels.get(0).paintLegend(g, x0, y0, xdim, ydim);
		}
	}

	int paintEGULabels(Graphics g,int x0,int y0,int xdim,int ydim) {
		if(channels.size() > 0) {
			return channels.get(0).paintEGU(g,x0,y0,xdim,ydim);
		}
		return 0;
	}

	/**
	 * Channels are disposed before the list is cleared, and clear() is skipped if a dispose
	 * throws.
	 */
	void dispose() {
		try {
			for(DOOCSChannel li : channels){
				li.dispose();
			}
			channels.clear();
		} catch(Exception e){}
	}

}
