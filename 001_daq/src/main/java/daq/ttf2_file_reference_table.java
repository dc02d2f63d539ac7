/*
 * Reads one fixed-layout reference table from a DAQ stream as 42 big-endian ints: a check pattern,
 * a length, an event index position, 32 per-event-type positions and seven further position
 * references. A caller makes the object, calls fillin on a DataInput already positioned at the
 * table, and calls print only after fillin has returned 0. The static size() gives the table's
 * byte length.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public class ttf2_file_reference_table {

    public int pattern;
    public int length;
    public int eit_pos_ref;
    public int[] eite_pos_ref = null;
    public int cdt_ref;
    public int ecp_ref;
    public int eidt_ref;
    public int xcd_ref;
    public int evhdb_ref;
    public int srvbb_ref;
    public int chanb_ref;
    public static final int TTF2_FILE_REFERENCE_TABLE_PATTERN = 0xfeafeaf2;
    public static final int TTF2_FILE_REFERENCE_TABLE_PATTERN_SWAP =
            0xf2eaaffe;
    public static final int TTF2_DAQ_FILE_END_PATTERN = 0xdeedfef2;
    public static final int TTF2_DAQ_FILE_END_PATTERN_SWAP = 0xf2feeddf;
    /**
     * This counts ten scalar ints (pattern, length, eit_pos_ref and the seven refs) plus the 32
     * array entries: 40 + 128 = 168 bytes, exactly what fillin reads.
     */
    static int my_size = 4 * 10+4*32;

    public ttf2_file_reference_table() {
        pattern = 0;
        length = 0;
        eit_pos_ref = 0;
        cdt_ref = 0;
        ecp_ref = 0;
        eidt_ref = 0;
        xcd_ref = 0;
        evhdb_ref = 0;
        srvbb_ref = 0;
        chanb_ref = 0;
    }

    public static int size() {
        return my_size;
    }

    /**
     * print dereferences eite_pos_ref, which only fillin allocates, so a freshly constructed table
     * cannot be printed.
     */
    public void print() {
        System.out.println("============ TTF2 FILE REFERENCE TABLE =============");
        System.out.println("PATTERN:\t" + Integer.toHexString(pattern));
        System.out.println("LENGTH:\t" + length);
        System.out.println("EVENT INDEX TABLE");
        for (int i = 0; i < 32; i++) {
            // Each label comes from column 0 of row i in DaqEvent.event_types_a, so that table
            // must have at least 32 rows.
            System.out.println(DaqEvent.event_types_a[i][0] + ":\t" 
                    + Integer.toHexString(eite_pos_ref[i]));
        }
        System.out.println("CDT:\t" + Integer.toHexString(cdt_ref));
        System.out.println("ECP:\t" + Integer.toHexString(ecp_ref));
        System.out.println("EIDT:\t" + Integer.toHexString(eidt_ref));
        System.out.println("XCD:\t" + Integer.toHexString(xcd_ref));
        System.out.println("EVHDB:\t" + Integer.toHexString(evhdb_ref));
        System.out.println("SRVBB:\t" + Integer.toHexString(srvbb_ref));
        System.out.println("CHANB:\t" + Integer.toHexString(chanb_ref));
        System.out.println("====================================================");
    }

    /**
     * fillin returns 0 on success. It returns -3 when the first int is not the expected pattern;
     * those four bytes are then already consumed and only pattern has changed. It returns -4 on a
     * stream error, which may leave later fields partly overwritten.
     */
    public int fillin(DataInput in) {
        try {
            pattern = in.readInt();
            if (pattern != TTF2_FILE_REFERENCE_TABLE_PATTERN) {
                System.out.println("No  TTF2_FILE_REFERENCE_TABLE_PATTERN found (swapped): ");
                return -3;
            }
            length = in.readInt();
            eit_pos_ref = in.readInt();
            eite_pos_ref=new int[32];
            for (int i = 0; i < 32; i++) {
                eite_pos_ref[i] = in.readInt();
            }
            cdt_ref = in.readInt();
            ecp_ref = in.readInt();
            eidt_ref = in.readInt();
            xcd_ref = in.readInt();
            evhdb_ref = in.readInt();
            srvbb_ref = in.readInt();
            chanb_ref = in.readInt();
            return 0;
        } catch (IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
            return -4;
        }
    }
}
