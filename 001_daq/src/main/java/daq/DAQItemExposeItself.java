package daq;

/**
 * A decoded data block that can describe itself as text: header and data, header only, or data
 * only (from sample dstart, ndata samples, every stepdata-th, dataline samples per line).
 */
public interface DAQItemExposeItself {
    public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx);
    public String GetDescriptionNoData(int indx);
    /**
     * Takes the same selection as GetDescription but leaves out the header.
     */
    public String GetOnlyData(int dstart, int ndata, int stepdata, int dataline, int indx);
}
