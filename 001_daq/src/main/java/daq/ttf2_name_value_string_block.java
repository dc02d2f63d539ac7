/*
 * Holds one block of a binary record (an int id, an 80-byte comment, a count and that many
 * ttf2_name_value_string_channel entries) and converts it to and from a DataInput stream or byte
 * array. fillin and fill set the count, call init_data, then fill each slot, and fillout writes
 * the same layout back. print and the GetDescription methods read the same fields.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ttf2_name_value_string_block implements DAQItemExposeItself
{
    int id;
    byte[] comment;
    int ndata;
    
    ttf2_name_value_string_channel data[];

    public void print()
    {
        System.out.println("Id: "+id);
        System.out.println("Comment: "+new String(comment).trim());
        System.out.println("Ndata: "+ndata);
        
        if(data != null)
        {
            for(int i=0;i<ndata;i++)
            {
                if(i<data.length) data[i].print();
                else break;
            }
        }
        else System.out.println("NO DATA");
    }
    
    public ttf2_name_value_string_block()
    {
        id = 0;
        comment = new byte [80];
        
        ndata = 0;
        data = null;
        
        size_data = 0; 
    }
    
    /**
     * Sizes data and size_data from ndata. A zero count leaves both untouched and returns false.
     */
    public boolean init_data()
    {
        if(ndata!=0)
        {
            data = new ttf2_name_value_string_channel[ndata];
            size_data = ndata*ttf2_name_value_string_channel.get_size_nodata();
            return true;
        }
        else return false;
    }
    
    /**
     * Copies into the array built by init_data, so that must run first.
     */
    public boolean set_data(ttf2_name_value_string_channel namval[])
    {
        if(namval.length<ndata) return false;
        
        for(int i=0;i<ndata;i++) data[i] = namval[i];
        return true;
    }
    
    /**
     * 88 bytes: 4 for id, 80 for comment, 4 for the count.
     */
    static int size_no_data = 88;
    int size_data = 0;
    
    public static int get_size_nodata()
    {
        return size_no_data;
    }
    public int get_size_data()
    {
        return size_data;
    }
    
    public int fillin(DataInput in)
    {
        try{
            
          id     = in.readInt();
          // readFully overwrites all 80 bytes, so the previous comment needs no clearing.
          in.readFully(comment);          
          ndata  = in.readInt();
          if(ndata<0)
          {
              System.out.println("Fillin: invalid ndata " + ndata);
              return -4;
          }
          
          // Collecting channels before init_data means a failure returns -4 without replacing
          // data. id, comment and ndata are already overwritten by then.
          List<ttf2_name_value_string_channel> channels = new ArrayList<ttf2_name_value_string_channel>();
          for(int i=0;i<ndata;i++)
          {
              ttf2_name_value_string_channel channel = new ttf2_name_value_string_channel();
              if(channel.fillin(in)!=0) return -4;
              channels.add(channel);
          }
          
          init_data();
          
          for(int i=0;i<ndata;i++) data[i] = channels.get(i);
          
          return 0;
        } 
        catch (IOException ex)
        {
          System.out.println("Fillin: " + ex.getMessage());
        }
        
        return -4; 
    }
    
    /**
     * Uses the inverted convention of fillout: false means decoded, true means rejected.
     */
    public boolean fill(byte dt[])
    {
        if((dt != null)&&(dt.length>=size_no_data))
        {
          ByteBuffer buf = ByteBuffer.wrap(dt);
        
          id     = buf.getInt();
          buf.get(comment);
          
          {
              int found = -1;
              // Zeros everything after the first zero byte, so only the text before the terminator
              // survives.
              for(int i=0;i<comment.length;i++)
              {
                  if(comment[i] == 0)
                  {
                      found = i;
                      break;
                  }
              }
              
              if(found>=0)
              {
                  for(int i=found+1;i<comment.length;i++) comment[i] = 0;
              }
          }
          ndata  = buf.getInt();
          // The count must fit the bytes left after the header. With 10-byte channels, a 120-byte
          // array leaves 32 bytes, so at most 3 are allowed.
          if(ndata<0 || ndata>buf.remaining()/ttf2_name_value_string_channel.get_size_nodata()) return true;
          
          init_data();
          
          for(int i=0;i<ndata;i++)
          {
              data[i] = new ttf2_name_value_string_channel();
              data[i].fill(buf);
          }
            
          return false;
        }
        else return true;
    }
    
    public boolean fillout(byte dt[])
    {
        // data must hold ndata entries, and dt must fit the 88-byte header plus one fixed-size
        // record per channel.
        if((dt != null)&&(dt.length>=size_no_data+ndata*ttf2_name_value_string_channel.get_size_nodata()))
        {
          ByteBuffer buf = ByteBuffer.wrap(dt);
        
          buf.putInt(id);
          buf.put(comment);
          buf.putInt(ndata);
          
          for(int i=0;i<ndata;i++)
          {
              data[i].fillout(buf);
          }
            
          return false;
        }
        else return true;
    }
    
    @Override
    public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx)
    {
        String out = "";
        
        out+=GetDescriptionNoData(indx);
        out+=GetOnlyData(dstart, ndata, stepdata, dataline, indx);
        
        return out;
    }

    @Override
    public String GetDescriptionNoData(int indx)
    {
        String out = "\n";
        out+="Id: "+id;
        out+=" Comment: "+new String(comment).trim();
        out+=" Ndata: "+ndata+"\n";
        
        return out;
    }

    /**
     * Appends one line per channel up to the ndata argument or the array length, whichever ends
     * first. Unlike the numeric block, the empty case has no trailing newline.
     */
    @Override
    public String GetOnlyData(int dstart, int ndata, int stepdata, int dataline, int indx)
    {
        String out = "";
        
        if(data!=null)
        {
            for(int i=0;i<ndata;i++)
            {
                if(i<data.length) out+=data[i].GetData();
                else break;
            }
            
            return out;
        }
        else return "NO DATA";
    }
}
