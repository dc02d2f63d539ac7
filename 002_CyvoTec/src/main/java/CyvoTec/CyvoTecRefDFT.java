package CyvoTec;

/**
 * DFT of the channels of another plot: its channels share the data containers of the source
 * plot's channels (as refContainer) and transform their data.
 */
public class CyvoTecRefDFT extends CyvoTecDFT {

    public CyvoTecRefDFT() {
        super();
        // Both types are set after the CyvoTecDFT constructor so this plot reads as a reference
        // DFT.
        plotType = PlotType.PLOTDFTREF;
        plotDataType = PlotType.PLOTDFTREF;
    }

    /** A DFT plot of every channel of src. */
    public CyvoTecRefDFT(CyvoTec_2 src) {
        this();
        // Channels are cloned once here; channels added to src later are not included.
        for (DOOCSChannelList li : src.doocsAdrList.list) {
            doocsAdrList.list.add(DOOCSChannelList.clone(this, src, li, PlotType.PLOTDFTREF));
        }
    }
}
