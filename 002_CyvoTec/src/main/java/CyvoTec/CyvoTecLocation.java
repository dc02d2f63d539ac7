package CyvoTec;

/**
 * Location plot: the values of an array address (or of a location file) over its index, one
 * location each, labelled with the location names (from the data, or from the reference address
 * "refAdr"). Looks and parameters as the XY plot.
 */
public class CyvoTecLocation extends CyvoTecXY {

    /**
     * Only the plot type differs from CyvoTecXY.
     */
    public CyvoTecLocation() {
        super(PlotType.PLOTLOCATION);
    }
}
