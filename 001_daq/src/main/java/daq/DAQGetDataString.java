package daq;

/**
 * Text dumps of block data for DAQItemExposeItself.
 */
public class DAQGetDataString {

    /**
     * Values data[dstart], data[dstart+stepdata], ... up to ndata values (ndata <= 0: to the end),
     * dataline values per line (dataline <= 0: one line).
     */
    public static String GetDataString(int type, float[] data, int dstart, int ndata, int stepdata, int dataline) {
        String out = "\n";
        if (data == null || data.length == 0) {
            return out + "NO DATA";
        }
        // A negative start is clamped to 0 and a step of 0 or less becomes 1, so the loop below
        // always advances.
        if (dstart < 0) dstart = 0;
        if (stepdata <= 0) stepdata = 1;
        StringBuilder sb = new StringBuilder(out);
        sb.append("Data (type ").append(type).append("): ").append(data.length).append(" values\n");
        int n = 0;
        // Stops at the end of the array or after ndata values. Example: dstart 2, stepdata 3, 10
        // values gives [2], [5] and [8].
        for (int i = dstart; i < data.length && (ndata <= 0 || n < ndata); i += stepdata) {
            sb.append("[").append(i).append("]=").append(data[i]);
            n++;
            // With dataline 4 a newline follows every fourth value; otherwise values are separated
            // by single spaces.
            if (dataline > 0 && n % dataline == 0) sb.append("\n");
            else sb.append(" ");
        }
        return sb.toString();
    }

    public static String GetStatsString(ttf2_spect_statistics_2010[] stats) {
        String out = "";
        if (stats == null) return out;
        for (int i = 0; i < stats.length; i++) {
            if (stats[i] != null) out += stats[i].GetSpectStat();
        }
        return out;
    }

    /**
     * Pixel bytes of the image (unsigned), with the same selection as GetDataString.
     */
    public static String GetImageString(ttf2_image_ext_block img, int dstart, int ndata, int stepdata, int dataline) {
        if (img == null || img.data == null || img.data.length == 0) {
            return "NO DATA";
        }
        float[] pix = new float[img.data.length];
        // Masking with 0xff reads each signed byte as unsigned, so a byte of -1 is shown as 255.
        for (int i = 0; i < pix.length; i++) pix[i] = img.data[i] & 0xff;
        return GetDataString(Event_HH.TTF2_SUBBLOCK_TYPE.TTF2_BLOCK_IMAGE_EXT, pix, dstart, ndata, stepdata, dataline);
    }
}
