package daq;

/**
 * Result of DAQgetData.process: per enabled channel its samples, name, parameters and statistics.
 */
public class DAQdataAsFloatArray {
    /**
     * Indexed by enabled channel, one row of samples per channel.
     */
    public float[][] data;
    public String[] names;
    public float[][] params;
    public ttf2_spect_statistics_2010[] statistics;
}
