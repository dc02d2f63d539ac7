/*
 * Parses and prints the same 168-byte table layout as ttf2_file_reference_table, but accepts only
 * its own 2010 pattern value in the first int. Code reading a file can try this class or the other
 * one, depending on which pattern the stream holds. As with the other class, fillin must succeed
 * before print, because only fillin creates the 32-entry position array.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public class ttf2_file_reference_table_2010 {

    public int pattern;
    public int length;
    public int eit_pos_ref;
    public int[] eite_pos_ref = null;   // pos refs for all event types
    public int cdt_ref;
    public int ecp_ref;
    public int eidt_ref;
    public int xcd_ref;
    public int evhdb_ref;
    public int srvbb_ref;
    public int chanb_ref;
    public static final int TTF2_FILE_REFERENCE_TABLE_PATTERN_2010 = 0xfeafeaf3;
    public static final int TTF2_FILE_REFERENCE_TABLE_PATTERN_SWAP_2010 = 0xf3eaaffe;
    public static final int TTF2_DAQ_FILE_END_PATTERN_2010 = 0xdeedfef3;
    public static final int TTF2_DAQ_FILE_END_PATTERN_SWAP_2010 = 0xf3feeddf;
    /**
     * Ten single ints plus 32 table entries, four bytes each: 40 + 128 = 168, matching the reads
     * in fillin.
     */
    static int my_size = 4 * 10 + 4 * 32;

    public ttf2_file_reference_table_2010() {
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

    public void print() {
        System.out.println("============ TTF2 FILE REFERENCE TABLE =============");
        System.out.println("PATTERN:\t" + Integer.toHexString(pattern));
        System.out.println("LENGTH:\t" + length);
        System.out.println("EVENT INDEX TABLE");
        // print needs a prior successful fillin, because eite_pos_ref is null until fillin
        // allocates it. Each row label is taken from column 0 of DaqEvent.event_types_a.
        for (int i = 0; i < 32; i++) {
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
     * fillin gives 0 after all 42 ints are read, -3 if the first int differs from the 2010 pattern
     * (the stream has then advanced 4 bytes), and -4 if a read throws IOException. In the -4 case,
     * some fields may already hold new values.
     */
    public int fillin(DataInput in) {
        try {
            pattern = in.readInt();
            if (pattern != TTF2_FILE_REFERENCE_TABLE_PATTERN_2010) {
                System.out.println("No  TTF2_FILE_REFERENCE_TABLE_PATTERN found (swapped): ");
                return -3;
            }
            length = in.readInt();
            eit_pos_ref = in.readInt();
            // A new array is made on every call, so entries from an earlier table never remain in
            // it.
            eite_pos_ref = new int[32];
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
