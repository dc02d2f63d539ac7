package CyvoTec;

import java.io.File;

import ttf.doocs.clnt.EqData;

/**
 * DFT of a spectrum file ("file:" address): the file is read through EqData.set_from_file when
 * it has changed and transformed like a spectrum read from the server.
 */
public class DOOCSDataContainerDFTFile extends DOOCSDataContainerDFT {

    /**
     * Path with the "file:" prefix removed; a null address gives an empty path.
     */
    protected File file;
    /**
     * Seconds since the epoch of the last read, not the file's own modification time.
     */
    protected long lastModified = 0;

    public DOOCSDataContainerDFTFile(DOOCSChannel ch) {
        super(ch);
        String adr = ch.doocsAdr == null ? "" : ch.doocsAdr;
        file = new File(adr.startsWith("file:") ? adr.substring(5) : adr);
        descriptionMsg = "DFT of " + file.getName();
    }

    @Override
    protected void init() {
        ea.adr(channel.doocsAdr);
    }

    @Override
    void startMonitoring() {
    }

    @Override
    public boolean update() {
        // Re-read only when the file's modification second is after the last read second. A write
        // in the same second as the read is not seen, and a missing file (modification time 0) is
        // never read.
        if (file.lastModified() / 1000 <= lastModified) return hasData;
        EqData d = new EqData();
        d.set_type(19);
        d.set_from_file(file.getAbsolutePath());
        lastModified = System.currentTimeMillis() / 1000;
        // Data is kept only on success, but the callback always gets the reading, errors included.
        if (d.error() == 0) data.copy_from(d);
        dataCallback(d, Integer.valueOf(1));
        descriptionMsg = "DFT of " + file.getName();
        return hasData;
    }
}
