/*
 * Loads a spectrum from a file into an EqData and serves it to the plot as Y values on an evenly
 * spaced X grid. update() checks the file's modification time under the plot's SyncLock and
 * rereads the file only when that time has changed. A reread copies the start, increment and array
 * into the inherited fields and takes the spectrum comment as the description. In persistence
 * mode, update() first redraws the old trace in white on the offscreen image to erase it. It then
 * draws the new trace in the channel colour whenever the channel is visible and an offscreen image
 * exists. startMonitoring does nothing, so new data arrives only through update calls.
 */
package CyvoTec;

import JalveZo.ShowException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Formatter;

import ttf.doocs.clnt.EqData;

public class DOOCSDataContainerSpectFile extends DOOCSDataContainerSpect {
protected File file;
/**
 * Starts at 0, so the first update reads the file; File.lastModified also returns 0 for a missing
 * file, so a missing file is never read.
 */
protected long lastModified;
protected Formatter formatter;
protected BasicStroke lineWidth;

    public DOOCSDataContainerSpectFile(DOOCSChannel ch,File f) {
        super(ch);
        file = f;
        lastModified = 0;
        formatter = new Formatter();
        descriptionMsg = file.getName();
        lineWidth = new BasicStroke(1.0F);
        data = new EqData();
    }
    
    @Override
    public float [] getSelectedData() {
        // Returns null instead of stale values while the container reports an error.
        if ( data.error() == 0 ) return data.get_float_array();
        return null;
    }
    
    @Override
    public int getDataLength() {
        return data.array_length();
    }
    
    @Override
    public double getDataInc() {
        return xInc;
    }
    
    @Override
    public double getYData(int idx) {
        return data.get_float(idx);
    }
    @Override
    public double getXData(int idx) {
        // Linear grid, e.g. xStart 100, xInc 0.5, idx 4 gives 102.
        return (idx*xInc + xStart);
    }
    
    @Override
    void startMonitoring() {
    }

    @Override
    public boolean hasValidData() {
        return (data.error() == 0 && data.array_length() > 0);
    }
    

    @Override
    public boolean update() {
        BufferedReader inputStream = null;
        synchronized(channel.plot.SyncLock) {
        try {
                    long fileModified = file.lastModified();
                    if (fileModified != lastModified) {
                    // Taken before the read so the new trace uses the colour current at this
                    // update.
                    Color col = channel.lineColor;
                    Graphics2D offScreenGraphics = channel.plot.getOffscreenGraphics();
                    if (channel.isVisible && (channel.plot.getPersistanceMode()) && offScreenGraphics!=null) {
                        Graphics2D g2d = offScreenGraphics;
                        drawData(g2d,channel.plot.cyvoTecAxisX,channel.plot.cyvoTecAxisY,Color.WHITE);
                    }
                    data.set_type(19);
                    data.set_from_file(file.getAbsolutePath());
                    if ( data.error() == 0 ) {  
                            // Chained assignment gives the native, sample and plot start one
                            // common value; the increment line does the same.
                            nativeStart = sampleStart = xStart = data.get_start();
                            nativeIncrement = sampleIncrement = xInc = data.get_increment();
                            dataArray = data.get_float_array();
                            nativeLength = dataLength[1] = dataArray.length;
                            errorMsg = "";
                        } else {
                        errorMsg = data.get_string_arg();
                        }
                    String cmt = data.get_spec_comm();
                    // A comment longer than one character replaces the file name as description.
                    if ( cmt != null && cmt.length() > 1 ) descriptionMsg=cmt.trim();
                    hasNewData = true;
                    hasData = true;
                    // Stores the file's own modification time as taken before the read, so
                    // the file is reread whenever its modification time differs from the one
                    // of the last read.
                    lastModified = fileModified;
                    if (channel.isVisible && (offScreenGraphics !=null)) {
                        Graphics2D g2d = offScreenGraphics;
                        drawData(g2d,channel.plot.cyvoTecAxisX,channel.plot.cyvoTecAxisY,col);
                    }
                } else hasNewData = false;
            } catch(Exception e){ errorMsg=String.format("File Read ERROR! : %s",file.getAbsolutePath()); }
        }
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
          ShowException.show(null,"IOException",e);
        }
        // True only when this call reread the file.
        return hasNewData;
    }
    



}
