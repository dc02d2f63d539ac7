/*
 * Holds one run-control table entry (run type, year, experiment and stream names, run number, file
 * count, file id and a removal value) and moves it to and from a fixed 88-byte big-endian binary
 * record. write_entry_to_stream and fill_entry_from_stream define the same field order, so a
 * record written by one reads back through the other. merge_with_entry combines an entry read from
 * a stream with what this object already holds. The setters check their arguments or the current
 * run number, and print_table dumps the fields to standard output.
 */
package daq;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class DccpCtlEntry implements RunCtlTags{
    /**
     * set_type and merge_with_entry only accept values 0 to 2, while the constructor starts it at
     * 3, outside that range.
     */
    public int type;
    public int year;
    public String exp;
    public String stream;
    public int run;
    public int files;
    public int fid;
    /**
     * Kept as a long in memory but stored as only 32 bits in the binary record.
     */
    public long removed;


    public DccpCtlEntry(){
        super();

        type  = 3;
        year  = 0;
        exp   = "";
        stream= "";
        run   = 0;
        files = 0;
        fid   = 0;
        removed = 0;
    }

    /**
     * If this entry has no run yet (run is 0), every field of en is copied. If the run numbers
     * match, only fields that en actually sets are copied: a type from 0 to 2, a positive number,
     * or a non-empty string. Any other run number leaves this entry unchanged and returns false.
     */
    public boolean merge_with_entry(DccpCtlEntry en){
        if(run==0) {
            type  = en.type;
            year  = en.year;
            exp   = en.exp;
            stream= en.stream;
            run   = en.run;
            files = en.files;
            fid   = en.fid;
            removed = en.removed;
            return true;
        } else if (run==en.run){
            if(en.type >=0 && en.type < 3 ) type = en.type;
            if(en.year>0 ) year = en.year;
            if(!en.exp.equals("")) exp = en.exp;
            if(!en.stream.equals("")) stream = en.stream;
            if(en.files>0) files = en.files;
            if(en.fid>0)   fid   = en.fid;
            if(en.removed>0) removed = en.removed;
            return true;
        }

        return false;
    }

      public static int ByteToInt(byte b)
      {
         return b & 0xFF;
      }

    
      /**
       * Reads four bytes from pos as a big-endian int; for example, bytes 0x00 0x00 0x01 0x02 give
       * 258. ByteToInt masks each byte so that a negative byte does not fill the high bits with
       * ones.
       */
      public static int BytesToInt(byte[] buf, int pos)
      {
         int i = 0;
         int  flag = 0;

         flag = ByteToInt(buf[pos++])<<24;i += flag;
         flag = ByteToInt(buf[pos++])<<16;i += flag;
         flag = ByteToInt(buf[pos++])<<8; i += flag;
         flag = ByteToInt(buf[pos++])<<0; i += flag;

         return i;
      }

      public static byte[] IntToBytes(int data)
      {
         byte[] out = new byte[4];


         // Fills the array from its last byte back to the first, so 258 becomes {0,0,1,2}; the
         // unsigned shift >>> also handles negative ints.
         for(int i=3;i>=0;--i){
             out[i] = (byte)(data & 0xff);
             data   = data>>>8    ;
         }
         return out;
      }

      /**
       * Writes 4+4+32+32+4+4+4+4 = 88 bytes in the order that fill_entry_from_stream reads them,
       * and returns that total. It returns 0 if any write throws, and in that case part of a
       * record may already be in the stream.
       */
      public int write_entry_to_stream(DataOutputStream fis){
         int total_length = 0;
         byte[] data;
         byte[] string;
         int date;

         try{

            fis.write(IntToBytes(type )); total_length += 4;
            fis.write(IntToBytes(year )); total_length += 4;

            // The zero-filled 32-byte field pads shorter names; the reader cuts them at the first
            // zero byte. The bytes come from the platform default charset.
            data = new byte[32];
            for(int kk=0;kk< data.length;kk++) data[kk] = 0;
            string = exp.getBytes();
            for(int kk=0;kk<string.length;kk++)    data[kk] = string[kk];

            fis.write(data); total_length += data.length;

            data = new byte[32];
            for(int kk=0;kk< data.length;kk++) data[kk] = 0;
            string = stream.getBytes();
            for(int kk=0;kk<string.length;kk++)    data[kk] = string[kk];
            fis.write(data); total_length += data.length;


            fis.write(IntToBytes(run  )); total_length += 4;
            fis.write(IntToBytes(files)); total_length += 4;
            fis.write(IntToBytes(fid  )); total_length += 4;

            // Only the low 32 bits of removed are stored.
            date = (int)removed;
            fis.write(IntToBytes(date)); total_length += 4;
         } catch(IOException ioe){
            System.out.println("write_entry_to_stream (dccp): " + ioe.getMessage());
            return 0;
         }

         return total_length;
      }


      /**
       * Returns 88 on success, or 0 on a short stream or an I/O error.
       */
      public int fill_entry_from_stream(FileInputStream fis){
         byte[]  data = new byte[88];
         int pt;

         try{
            pt = 0;
            int got;
            while(pt < data.length && (got = fis.read(data,pt,data.length-pt)) > 0) pt += got;
            // Returns before any field is assigned, so a truncated record leaves this entry
            // unchanged.
            if(pt < data.length) return 0;
            pt = 0;
            type   = BytesToInt(data, pt); pt += 4;
            year   = BytesToInt(data, pt); pt += 4;

            exp     = new String(data, pt,32); pt += 32;
            // Stops at the first zero byte; a full 32-byte name has none and is kept whole.
            exp     = exp.indexOf(0) < 0 ? exp : exp.substring(0,exp.indexOf(0));
            stream  = new String(data, pt,32); pt += 32;
            stream  = stream.indexOf(0) < 0 ? stream : stream.substring(0,stream.indexOf(0));

            run    = BytesToInt(data, pt); pt += 4;
            files  = BytesToInt(data, pt); pt += 4;
            fid    = BytesToInt(data, pt); pt += 4;

            // The stored int is sign-extended, so a stored value with its top bit set becomes a
            // negative long.
            removed = (long)(BytesToInt(data, pt));
         } catch(IOException ioe){
            System.out.println("fill_entry_from_stream: " + ioe.getMessage());
            return 0;
         }
         return data.length;
      }

      public int  get_type(){
         return type;
      }

      /**
       * Uses type directly as an index into ttf2_run_types.
       */
      public String  get_type_str(){
         return ttf2_run_types[type];
      }


      /**
       * Like the other checking setters, this one returns true when it rejects the value and false
       * when it stores it.
       */
      public boolean set_type(int tp){
         if( tp >=0 && tp < 3){
            type = tp;
            return false;
         } else {
            return true;
         }
      }

      public int get_year(){
         return year;
      }

      public boolean set_year(int k){
         if(k>0){
            year = k;
            return false;
         }else{
            return true;
         }
      }

      public String get_exp(){
         return exp;
      }

      public void  set_exp(String nm){
         exp = nm;
      }

      public String  get_stream(){
         return stream;
      }

      public void  set_stream(String dc){
         stream = dc;
      }

      
      public int get_run(){
         return run;
      }

      public boolean set_run(int rn){
          if(rn <= 0)
          return true;
          else {
              run = rn;
              return false;
          }
      }

      public int get_files(){
         return files;
      }


      public boolean set_files(int fl){
        // This check only rejects a negative run, so files can be set while run is still 0;
        // set_fid needs a positive run.
        if(run < 0)
          return true;
        else{
            files = fl;
            return false;
         }
      }


      public int get_fid(){
        return fid;
      }
      
      
      public boolean set_fid(int fd){
         if(run <= 0)
            return true;
         else{
            fid = fd;
            return false;
         }
      }

      public long get_removed(){
          return removed;
      }

      public void  set_removed(long t){
           removed = t;
      }

       public void  print_table(){
          System.out.println("Table  Run Type: " + ttf2_run_types[type]);
          System.out.println("           Year: " + year);
          System.out.println("            Exp: " + exp);
          System.out.println("         Stream: " + stream);
          System.out.println("           Run#: " + run);
          System.out.println("          Files: " + files);
          System.out.println("        File Id: " + fid);
          System.out.println("        Removed: " + removed);
       }


}
