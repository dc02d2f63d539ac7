/*
 * Reads one environment dictionary table from a binary DataInput and can dump it to standard
 * output. fillin reads a leading pattern word and a byte length, and derives from the length how
 * many fixed-size ttf2_env_dictionary_entry records follow. It then fills each record in turn
 * through the entry's own fillin, and print walks the resulting array. The public fields hold what
 * was read, so print shows meaningful data only after fillin has run.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;

//////////////////////////////////////////////
// 		TTF2_ENV_DICTIONARY_TABLE			//
//  	TOC = TTF2_ENV_EVENT_DICTIONARY_PATTERN
//////////////////////////////////////////////
public class ttf2_env_dictionary_table {
    /**
     * Marker word read first; fillin accepts only TTF2_ENV_EVENT_DICTIONARY_PATTERN here.
     */
    public int pattern;
    /**
     * Total table size in bytes as read from the stream, including the 8 bytes of pattern and
     * length themselves.
     */
    public int length;
    /**
     * Entries from the last fillin; after a failed entry it holds those read so far including the
     * failing one, and it stays null if fillin stopped before the entry loop.
     */
    public ttf2_env_dictionary_entry[] dictionary_entry;

    /**
     * Only the first constant is compared in fillin; the SWAP value is not checked by this class.
     */
    public static final int TTF2_ENV_EVENT_DICTIONARY_PATTERN		=	-290526478;
    public static final int TTF2_ENV_EVENT_DICTIONARY_PATTERN_SWAP	=	-219500818;

    public ttf2_env_dictionary_table(){
    }

    public void print(){
        System.out.println("============ TTF2 ENVIRONMENT DICTIONARY TABLE =============");
        System.out.println("PATTERN:\t"+Integer.toHexString(pattern));
        System.out.println("LENGTH:\t"+length);
        if(dictionary_entry!=null && dictionary_entry.length>0){
            System.out.println("ENVIRONMENT DICTIOANRY ENTRIES");
            for(int i=0;i<dictionary_entry.length;i++){
                dictionary_entry[i].print();
            }
        }
        System.out.println("====================================================");
    }

    // ------------------------------------------------------------------------------------------------------//
    // Fills in this data fields with data from DataInput given
    // Returns: 0 - means everything ok
    //			< 0 - error
    // ------------------------------------------------------------------------------------------------------//
    // Input: di - DataInput
    // ------------------------------------------------------------------------------------------------------//
    public int fillin(DataInput di){
        int entrs, res;

        try{
            // PATTERN
            pattern=di.readInt();
            // check ...
            if(this.pattern != ttf2_env_dictionary_table.TTF2_ENV_EVENT_DICTIONARY_PATTERN){
                System.out.println("No TTF2_ENV_EVENT_DICTIONARY_PATTERN found (swapped)\n");
                return -3;
            }
            //	fill in LENGTH
            length=di.readInt();
            // A length below 8 cannot even cover the header just read, so -6 is returned and
            // dictionary_entry is left as it was.
            if(length < (4+4)){
                return -6;
            }

            // fill in DICTIONARY ENTRIES
            // calculate how much entries are expected
            entrs = (length - (4+4))/ttf2_env_dictionary_entry.size();
            ArrayList<ttf2_env_dictionary_entry> entries = new ArrayList<ttf2_env_dictionary_entry>();

            for(int i=0;i<entrs;i++){
                ttf2_env_dictionary_entry entry = new ttf2_env_dictionary_entry();
                // The entry is added before it is filled, so a failed entry still appears in the
                // array stored below.
                entries.add(entry);
                if((res=entry.fillin(di)) != 0){
                    // failed
                    dictionary_entry = entries.toArray(new ttf2_env_dictionary_entry[entries.size()]);
                    System.out.println("Failed to fill env dictionary entry: "+i);
                    // Passes the entry's own nonzero code through unchanged.
                    return res;
                }
            }
            dictionary_entry = entries.toArray(new ttf2_env_dictionary_entry[entries.size()]);
            // 	done successsfully
            return 0;
        }
        catch(IOException ex){
            // Any read failure, including the stream ending early, maps to -4; fields already read
            // keep their values.
            System.out.println("Fillin: "+ex.getMessage());
            return -4;
        }
    }
}
