/*
 * Reads one environment dictionary table in its 2010 layout from a binary DataInput and can print
 * it. fillin checks the pattern word, reads the byte length, computes from it how many
 * ttf2_env_dictionary_entry_2010 records follow, and delegates reading each one to that record's
 * fillin. print then dumps the header and every stored record, so it is meaningful only after
 * fillin. The logic matches the non-2010 table; only the pattern value and the entry type differ.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;

//////////////////////////////////////////////
// 		TTF2_ENV_DICTIONARY_TABLE			//
//  	TOC = TTF2_ENV_EVENT_DICTIONARY_PATTERN_2010
//////////////////////////////////////////////
public class ttf2_env_dictionary_table_2010 {
    /**
     * Marker word; fillin accepts only TTF2_ENV_EVENT_DICTIONARY_PATTERN_2010.
     */
    public int pattern;
    /**
     * Whole table size in bytes, the 4-byte pattern and 4-byte length included.
     */
    public int length;
    /**
     * Records from the last fillin; on failure it keeps those read so far plus the one that
     * failed, and stays null if fillin returned before the loop.
     */
    public ttf2_env_dictionary_entry_2010[] dictionary_entry;

    /**
     * fillin compares only the first of these two values; the SWAP constant is not used in this
     * class.
     */
    public static final int TTF2_ENV_EVENT_DICTIONARY_PATTERN_2010		=	-290526477;
    public static final int TTF2_ENV_EVENT_DICTIONARY_PATTERN_SWAP_2010	=	-202723602;

    public ttf2_env_dictionary_table_2010(){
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
            if(this.pattern != ttf2_env_dictionary_table_2010.TTF2_ENV_EVENT_DICTIONARY_PATTERN_2010){
                // A wrong pattern, including its byte-swapped form, ends reading with -3 right
                // after the first word.
                System.out.println("No TTF2_ENV_EVENT_DICTIONARY_PATTERN found (swapped)\n");
                return -3;
            }
            //	fill in LENGTH
            length=di.readInt();
            // Fewer than 8 bytes cannot hold the header, so -6 is returned and no entries are
            // read.
            if(length < (4+4)){
                return -6;
            }

            // fill in DICTIONARY ENTRIES
            // calculate how much entries are expected
            entrs = (length - (4+4))/ttf2_env_dictionary_entry_2010.size();
            ArrayList<ttf2_env_dictionary_entry_2010> entries = new ArrayList<ttf2_env_dictionary_entry_2010>();

            for(int i=0;i<entrs;i++){
                ttf2_env_dictionary_entry_2010 entry = new ttf2_env_dictionary_entry_2010();
                // Added before filling so the array stored on failure includes the record that
                // failed.
                entries.add(entry);
                if((res=entry.fillin(di)) != 0){
                    // failed
                    dictionary_entry = entries.toArray(new ttf2_env_dictionary_entry_2010[entries.size()]);
                    System.out.println("Failed to fill env dictionary entry: "+i);
                    // The record's own nonzero error code is returned as is.
                    return res;
                }
            }
            dictionary_entry = entries.toArray(new ttf2_env_dictionary_entry_2010[entries.size()]);
            // 	done successsfully
            return 0;
        }
        catch(IOException ex){
            // Any IOException, end of stream included, becomes -4; pattern and length keep what
            // was read.
            System.out.println("Fillin: "+ex.getMessage());
            return -4;
        }
    }
}
