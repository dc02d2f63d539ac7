package daq;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for catalog files: directories and files ending in ext.
 */
public class DAQFileFilter extends FileFilter {
    public String ext;

    public DAQFileFilter(String ex) {
        ext = ex;
    }

    @Override
    public boolean accept(File f) {
        // Directories always pass so the chooser can still be navigated; the suffix match is
        // case-sensitive.
        return f.isDirectory() || f.getName().endsWith(ext);
    }

    @Override
    public String getDescription() {
        return "*" + ext;
    }
}
