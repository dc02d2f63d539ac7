/*
 * Reads one named channel from a mapped DAQ file and lets callers step through its records by
 * event number or by time stamp. The constructor takes tables and offsets from a
 * ttf2_file_get_tables object and copies the channel description. start looks the channel up in
 * the channel dictionary, maps its basket and finds the earliest and latest event headers. It then
 * allocates the out array of record slots and launches UnzipThread workers bound to this instance.
 * get_chan_data picks a reference point under mx and hands off to find_entry_by_event_id or
 * find_entry_by_time, which keep the last hit in out_cur for relative stepping; start must precede
 * reads and clean, which stops the workers and drops the mappings, comes last.
 */
package daq;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class ttf2_daq_read_chan
  {

   /**
    * Thread count start begins with before it inspects the channel's data type mask; with a mask
    * of zero it ends at 3*2 = 6 workers.
    */
   static final int TTF2_CHAN_READ_DEF_THR  =    3;
   /**
    * Size of tid, the ceiling both thread setters accept, and the default for nthreadsmax.
    */
   static final int TTF2_CHAN_READ_MAX_THR  =    10;
   /**
    * Default matching tolerance; the constructor folds it into time_diff as 0*1e6+95000 = 95000.
    */
   static final int TTF2_DAQ_READ_CHAN_MAX_TIME_DIFF = 95000;
   /**
    * Status codes of the public methods: negative values are failures and TTF2_DAQ_READ_CHAN_OK is
    * zero.
    */
   static final int TTF2_DAQ_READ_CHAN_INV_PARAM = -7;
   static final int TTF2_DAQ_READ_CHAN_INTERN_ERROR = -6;
   static final int TTF2_DAQ_READ_CHAN_NOT_FOUND  = -5;
   static final int TTF2_DAQ_READ_CHAN_NOT_INIT = -4;
   static final int TTF2_DAQ_READ_CHAN_OUT_OF_WINDOW = -3;
   static final int TTF2_DAQ_READ_CHAN_NOT_READY = -2;
   static final int TTF2_DAQ_READ_CHAN_NO_DATA = -1;
   static final int TTF2_DAQ_READ_CHAN_OK = 0;
   static final int TTF2_DAQ_READ_CHAN_EVENT_PERIOD_EXECT = 200000;
   /**
    * Default time step for relative navigation, loaded into event_step.time.timelow by the
    * constructor.
    */
   static final int TTF2_DAQ_READ_CHAN_EVENT_PERIOD = 250000;
   static final int TTF2_DAQ_READ_CHAN_EVENT_ID_STEP_DEF = 1;
   /**
    * Navigation operations for get_chan_data, which rejects any op outside FIRST..LAST, that is
    * outside -2..2.
    */
   static final int TTF2_DAQ_READ_CHAN_EVENT_FIRST = -2;
   static final int TTF2_DAQ_READ_CHAN_EVENT_PREV = -1;
   static final int TTF2_DAQ_READ_CHAN_EVENT_CUR = 0;
   static final int TTF2_DAQ_READ_CHAN_EVENT_NEXT = 1;
   static final int TTF2_DAQ_READ_CHAN_EVENT_LAST = 2;

   FileDescriptor fd;
   long len;
   int nthreads;
   int nthreadsmax;
   /**
    * Source of every table and mapping; clean sets it to null, after which start reports not
    * initialized.
    */
   private ttf2_file_get_tables cfg;
   public FileChannel base;
   private MappedByteBuffer evh_base;
   private long evh_offset;
   private ttf2_event_header_basket evhb;
   private MappedByteBuffer sbh_base;
   private long sbh_offset;
   ttf2_server_block_basket sbhb;
   ttf2_channel_basket chnb;
   private MappedByteBuffer chn_base;
   private long chn_base_size;
   private long chn_offset;
   private ttf2_file_reference_table ref_tbl;
   private ttf2_event_index_table eit_tab;
   private ttf2_chan_dictionary_table cdt_tab;
   /**
    * Holds the full table after construction; start replaces it with a per-channel copy indexed by
    * record number.
    */
   private ttf2_event_chan_pointers_table ecp_tab;
   private ttf2_env_dictionary_table eidt_tab;
   private ttf2_xml_chan_descr_header xcd_tab;
   /**
    * Dictionary entry of this channel and its index cdtl, both set by start; cdtl stays -1 when
    * the name is not found.
    */
   private ttf2_chan_dictionary_entry cdt;
   private int cdtl;
   private chan_descr descr;
   /**
    * Match tolerance as seconds and sub-second parts; time_diff folds it into one number,
    * seconds*1e6+timelow, and has to be recomputed whenever the tolerance changes.
    */
   private time_stamp event_time_diff = new time_stamp();
   private double time_diff;
   /**
    * Step used by PREV and NEXT: its time part when navigating by time, its event_number when
    * navigating by event id.
    */
   private ttf2_time_id event_step = new ttf2_time_id();
   /**
    * Worker threads by slot; a null slot means no thread, or a thread that already reported its
    * exit.
    */
   private Thread[] tid;
   String chan;
   int subchan;
   /**
    * Held by get_chan_data, is_done and set_thread_exited while they read or change the shared
    * record and thread state.
    */
   ReentrantLock mx = new ReentrantLock();
   /**
    * One slot per channel record; the searches assume ascending event numbers and times, with
    * slots that are not filled yet (event_number -1 or a zero seconds field) trailing the filled
    * ones.
    */
   ttf2_channel_entry_long[] out;
   /**
    * Last entry returned by a search; navigation without an id steps from it, and a failed search
    * resets it to null.
    */
   ttf2_channel_entry_long out_cur;
   /**
    * out_total is the channel's record count; start resets the other two counters to zero.
    */
   int out_total, out_taken, out_done;
   /**
    * Earliest and latest event by header time, filled by start; a zero seconds field means
    * unknown.
    */
   ttf2_time_id event_first = new ttf2_time_id();
   ttf2_time_id event_last = new ttf2_time_id();
   /**
    * Set to 1 by start when the channel has no records, which makes is_done report completion at
    * once.
    */
   int all_done;
   /**
    * Lock, condition and counter handed in by the caller of start and stored as given; until then
    * they are null, null and a one-element zero array.
    */
   ReentrantLock mmx;
   Condition mcond = mx.newCondition();
   int[] mcnt;
   /**
    * Set to 0 by start before the workers launch and to 1 by clean before it interrupts them.
    */
   int stop;

   /**
    * Every field gets a neutral value first, so an early return on a missing table, basket or
    * descriptor, an empty channel name or a zero file length leaves an object whose start returns
    * TTF2_DAQ_READ_CHAN_NOT_INIT.
    */
   public ttf2_daq_read_chan(ttf2_file_get_tables tbl, String ch, int subch, chan_descr desc)
     {
      cfg=tbl;
      fd=null;
      len=0;
      evhb=null;
      sbhb=null;
      evh_base=null;
      evh_offset=0;
      sbh_offset=0;
      chnb=null;
      chn_base=null;
      chn_base_size=0;
      chn_offset=0;
      chan = new String("");
      subchan = -1;
      ref_tbl=null;
      eit_tab=null;
      cdt_tab=null;
      eidt_tab=null;
      xcd_tab=null;
      cdt=null;
      out=null;
      out_done=0;
      out_taken=0;
      out_total=0;
      if(event_first != null)
          event_first.clear();
      if(event_last != null)
          event_last.clear();
      all_done=0;
      mmx=null;
      mcond=null;
      mcnt=new int[1];
      mcnt[0]=0;
      out_cur=null;
      nthreadsmax=TTF2_CHAN_READ_MAX_THR;
      nthreads=0;
      event_time_diff.timeup=0;
      event_time_diff.timelow=TTF2_DAQ_READ_CHAN_MAX_TIME_DIFF;
      // With the default tolerance this is 0*1e6+95000 = 95000.
      time_diff=event_time_diff.timeup*1e6+event_time_diff.timelow;
      event_step.time.timeup=0;
      event_step.time.timelow=TTF2_DAQ_READ_CHAN_EVENT_PERIOD;
      event_step.event_number=1;
      tid = new Thread[TTF2_CHAN_READ_MAX_THR];
      for( int i=0; i < TTF2_CHAN_READ_MAX_THR; i++)
          tid[i] = null;
      if(tbl==null) return;
      if((evhb=tbl.get_evh_basket()) == null) return;
      if((sbhb=tbl.get_sbh_basket()) == null) return;
      if(ch==null||ch.length()==0) return;
      if((len=tbl.get_file_len()) == 0) return;
      if((fd=tbl.get_file_descr()) == null) return;
      ref_tbl=tbl.get_ref_tbl();
      eit_tab=tbl.get_eit_table();
      cdt_tab=tbl.get_cdt_table();
      ecp_tab=tbl.get_ecp_table();
      eidt_tab=tbl.get_eidt_table();
      xcd_tab=tbl.get_xcd_table();
      evh_offset=tbl.get_evh_offset();
      sbh_offset=tbl.get_sbh_offset();
      // The caller's description is copied field by field into a new chan_descr, with new strings
      // and new bit and dimension entries.
      if(desc != null)
        {
         descr = new chan_descr();
         descr.stream=desc.stream;
         descr.ev_type=desc.ev_type;
         descr.count=desc.count;
         descr.dtype=desc.dtype;
         descr.db_key=desc.db_key;
         descr.prop_name = new String(desc.prop_name);
         descr.daq_name = new String(desc.daq_name);
         descr.prop_desc = new String(desc.prop_desc);
         descr.units = new String(desc.units);
         descr.max_size=desc.max_size;
         descr.nbits=desc.nbits;
         // Takes at most nbits entries and never more than the source list holds; e.g. nbits 8
         // with 5 listed bits copies 5. Dimensions below follow the same rule with ndims.
         for( int i=0; i < descr.nbits && i < desc.bits.size(); i++)
           {
            bit_descr ent = new bit_descr();
            ent.bit=desc.bits.elementAt(i).bit;
            ent.bit_desc=new String(desc.bits.elementAt(i).bit_desc);
            ent.bit_name=new String(desc.bits.elementAt(i).bit_name);
            descr.bits.add(ent);
           }
         descr.ndims=desc.ndims;
         for( int i=0; i < descr.ndims && i < desc.dims.size(); i++)
           {
            dim_descr ent = new dim_descr();
            ent.dim=desc.dims.elementAt(i).dim;
            ent.dim_desc=new String(desc.dims.elementAt(i).dim_desc);
            ent.dim_name=new String(desc.dims.elementAt(i).dim_name);
            descr.dims.add(ent);
           }
         descr.sb_name=new String(desc.sb_name);
        }
       else
          descr = new chan_descr();
      chan = new String(ch);
      subchan = subch;
      return;
     }

   /**
    * Binds the reader to its channel and launches the workers; pmx, pcond and pcnt are stored as
    * given. It returns OK also for a channel with no records, in which case no worker starts and
    * all_done is set.
    */
   public int start(ReentrantLock pmx, Condition pcond, int[] pcnt)
     {
      if(evhb == null || sbhb == null || fd == null ||
         len == 0 || cfg == null)
        {
           System.out.println("ttf2_daq_read_chan:start: not initialized");
           return TTF2_DAQ_READ_CHAN_NOT_INIT;
        }
      // Channel data is mapped from the file channel returned here, not from fd.
      base=cfg.get_sbh_base();
      if(base == null)
        {
           System.out.println("ttf2_daq_read_chan:start: failed to obtain base");
           return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
        }
      // The dictionary must carry its fixed marker value; anything else is treated as an internal
      // error.
      if(cdt_tab.pattern != -592590094)
          return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
      if(cdt_tab.length <= ttf2_chan_dictionary_table.empty_size())
          return TTF2_DAQ_READ_CHAN_NOT_FOUND;
      ttf2_chan_dictionary_entry centry;
      // length covers the table header plus the entries, so e.g. empty_size()+3*size() yields 3
      // entries.
      int entries = (cdt_tab.length-ttf2_chan_dictionary_table.empty_size())/
                                   ttf2_chan_dictionary_entry.size();
      cdtl = -1;
      // Linear scan by exact name; the first match wins and its position becomes cdtl.
      for( int i = 0 ; i < entries; i++)
          if(chan.equals(cdt_tab.channel_entry[i].chan_name))
            {
             cdt=cdt_tab.channel_entry[i];
             cdtl = i;
             break;
            }
      if(cdtl < 0)
        {
           System.out.println("ttf2_daq_read_chan: channel not found");
           return TTF2_DAQ_READ_CHAN_NOT_FOUND;
        }
      // Replaces the constructor's full table with the pointers of this channel alone, so
      // get_data_table_pointer(i) below addresses the channel's i-th record.
      ecp_tab = new ttf2_event_chan_pointers_table();
      if(ecp_tab.fill_from_full_table(cfg.get_ecp_table(),cdtl) != 0)
          return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
      centry = cdt_tab.channel_entry[cdtl];
      mmx=pmx;
      mcond=pcond;
      mcnt=pcnt;
      // Only a positive record count allocates slots and starts workers; otherwise the else branch
      // at the end marks the read finished.
      if(centry.count > 0) {
          out=new ttf2_channel_entry_long[centry.count];
          for(int i = 0; i < centry.count; i++)
              out[i] = new ttf2_channel_entry_long();
          out_done = 0;
          all_done = 0;
          out_total = centry.count;
          out_taken = 0;
          // Marks every slot unfilled; the searches rely on -1 to stop at the filled prefix.
          for( int i = 0; i < out_total; i++)
              out[i].event_id.event_number = -1;
          event_first.clear();
          event_last.clear();
          EventHeader hd = new EventHeader();
          EventHeader hd2 = new EventHeader();
          ttf2_event_chan_ptr_entry dtime_min=null, dtime_max=null;
          // One buffer serves every header read; hd holds the candidate header and hd2 the current
          // minimum or maximum it is compared with.
          byte[] buff = new byte[EventHeader.size()];
          for(int i = 0; i < out_total; i++)
            {
             ttf2_event_chan_ptr_entry dptr;
             if((dptr=get_data_table_pointer(i)) != null)
              {
               // The basket is mapped once, from the first record's pointer: a header-sized map
               // gives the length, then the full basket is mapped.
               if(i == 0) // get channel header
                 {
                  int chhd = dptr.chhd;
                  // chhd points just past the basket header, so the header begins empty_size()
                  // bytes earlier.
                  int basket_offset = chhd - ttf2_channel_basket.empty_size();
                  try {
                          chn_base=base.map(FileChannel.MapMode.READ_ONLY,basket_offset,
                                                    ttf2_channel_basket.empty_size());
                      }
                    catch (IOException ex) {
                          System.out.println("ttf2_daq_read_chan: failed to map channel basket header");
                          return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
                      }
                  // The buffer has the ByteBuffer default big-endian order, and the second int
                  // read is the basket length.
                  IntBuffer intbuf = chn_base.asIntBuffer();
                  intbuf.get(); // skip space free
                  int length = intbuf.get();
                  // A basket no larger than its header holds no data.
                  if(length <= ttf2_channel_basket.empty_size())
                    {
                     System.out.println("ttf2_daq_read_chan: basket is empty");
                     return TTF2_DAQ_READ_CHAN_NOT_FOUND;
                    }
                  try {
                          chn_base=base.map(FileChannel.MapMode.READ_ONLY,basket_offset,length);
                      }
                    catch (IOException ex) {
                          System.out.println("ttf2_daq_read_chan: failed to map channel basket");
                          return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
                      }
                  chn_base_size = length;
                 }
              try {
                      evh_base = base.map(FileChannel.MapMode.READ_ONLY,dptr.evhd,EventHeader.size());
                    }
                catch (IOException ex) {
                      System.out.println("ttf2_daq_read_chan: failed to map event header");
                      return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
                  }
              evh_base.get(buff);
              hd.fill(buff);
              // The first record seeds both extremes; each later record is compared against the
              // current extreme, whose header is mapped and read again into hd2.
              if(dtime_min == null)
                  dtime_min=dptr;
              else
                {
                 try {
                         evh_base = base.map(FileChannel.MapMode.READ_ONLY,dtime_min.evhd,EventHeader.size());
                      }
                    catch (IOException ex) {
                          System.out.println("ttf2_daq_read_chan: failed to map event header 2");
                          return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
                      }
                 evh_base.get(buff);
                 hd2.fill(buff);
                 // A record with a zero seconds field never replaces the minimum, and ties keep
                 // the earlier record. Times compare as seconds*1e6+timelow, e.g. (5, 200) becomes
                 // 5000200.
                 if(hd.time_up != 0 &&
                    ((hd2.time_up*1e6+hd2.time_low) >
                     (hd.time_up*1e6+hd.time_low)))
                    dtime_min = dptr;
                }
              if(dtime_max == null)
                  dtime_max = dptr;
              else
                {
                 try {
                         evh_base = base.map(FileChannel.MapMode.READ_ONLY,dtime_max.evhd,EventHeader.size());
                      }
                    catch (IOException ex) {
                          System.out.println("ttf2_daq_read_chan: failed to map event header 2");
                          return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
                      }
                 evh_base.get(buff);
                 hd2.fill(buff);
                 // The later header by the same folded time becomes the maximum; ties keep the
                 // earlier record.
                 if((hd2.time_up*1e6+hd2.time_low) <
                    (hd.time_up*1e6+hd.time_low))
                    dtime_max = dptr;
                }
              }
           }
        // The chosen extremes are read once more to copy their event number and time into
        // event_first and event_last.
        if(dtime_min != null)
          {
           try {
                   evh_base = base.map(FileChannel.MapMode.READ_ONLY,dtime_min.evhd,EventHeader.size());
                }
              catch (IOException ex) {
                      System.out.println("ttf2_daq_read_chan: failed to map event header 2");
                      return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
              }
           evh_base.get(buff);
           hd.fill(buff);
           event_first.event_number = hd.event_number;
           event_first.time.timeup = hd.time_up;
           event_first.time.timelow = hd.time_low;
          }
        if(dtime_max != null)
          {
           try {
                   evh_base = base.map(FileChannel.MapMode.READ_ONLY,dtime_max.evhd,EventHeader.size());
                }
              catch (IOException ex) {
                      System.out.println("ttf2_daq_read_chan: failed to map event header 2");
                      return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
              }
           evh_base.get(buff);
           hd.fill(buff);
           event_last.event_number = hd.event_number;
           event_last.time.timeup = hd.time_up;
           event_last.time.timelow = hd.time_low;
          }
        stop = 0;
        // Automatic sizing runs only when set_number_of_threads was not called before start.
        if(nthreads == 0)
          { // get default available
                  int dtype = centry.dtype_mask;
                  int shift = 0;

                  nthreads = TTF2_CHAN_READ_DEF_THR;
                  EventUtil eu = new EventUtil();
                  // Each set bit of dtype_mask asks EventUtil for a count by bit position; the
                  // highest set bit wins, since later bits overwrite, and positions 13 and 27
                  // force the maximum.
                  while(dtype != 0)
                    {
                     if((dtype & 1) != 0)
                       {
                        nthreads = EventUtil.get_channel_number(shift, null);
                        if(nthreads <= 0) nthreads = 1;
                        if(shift == 13 || shift == 27)
                            nthreads = TTF2_CHAN_READ_MAX_THR;
                       }
                     dtype >>= 1;
                     shift++;
                    }
                  // A count above one is doubled; a count of one is scaled by the first event in
                  // ev_mask whose struct type is 1 (times 4) or 3 (times 2). E.g. bit 13 set gives
                  // 10, doubled to 20, then cut to nthreadsmax 10.
                  if(nthreads != 1)
                      nthreads *= 2;
                   else
                    {
                      int ev_mask = centry.ev_mask;
                      shift = 0;
                      while(ev_mask != 0)
                        {
                          // The else if belongs to the inner if, so both type tests apply only to
                          // set bits; bits of any other type let the scan go on.
                          if((ev_mask & 1) != 0)
                              if(eu.get_event_struct_type(shift) == 1)
                                {
                                 nthreads *= 4;
                                 break;
                                }
                             else if(eu.get_event_struct_type(shift) == 3)
                                    {
                                     nthreads *= 2;
                                     break;
                                    }
                          ev_mask >>= 1;
                          shift++;
                        }
                    }
                // The cap applies only to this automatic path; a count set through
                // set_number_of_threads is used as given.
                if(nthreads > nthreadsmax) nthreads = nthreadsmax;
          }
      // Never more workers than records; e.g. 6 threads for 2 records starts 2.
      for( int m = 0; m < nthreads && m < out_total; m++)
        {
         UnzipThread thr = new UnzipThread(this);
         thr.start();
         tid[m] = thr;
        }
    }
   else
    {
     // Set under mx because is_done reads all_done under the same lock.
     mx.lock();
     all_done = 1;
     mx.unlock();
    }
   return TTF2_DAQ_READ_CHAN_OK;
  }

   /**
    * Stops and joins the workers, then drops the slots and mappings; afterwards start reports not
    * initialized because cfg is null. Passes repeat, with a 100 ms pause, until one pass joins no
    * thread.
    */
   public void clean()
     {
      int i, cnt;

      // Set first, so the flag is already visible to every worker by the time it is interrupted.
      stop=1;
      cnt=nthreads;
      while(cnt != 0)
        {
         cnt=0;
         for( i=0; i < nthreads; i++)
            {
             Thread t = tid[i]; // set_thread_exited() may clear the slot meanwhile
             if(t != null)
              {
               try{
                    t.interrupt();
                    t.join();
                    tid[i] = null;
                    cnt++;
                  } catch (java.lang.InterruptedException e)
                       {
                       }
              }
            }
         try{
             Thread.sleep(100);
            }
         catch(java.lang.InterruptedException e) {
            }
        }
      if(out_total != 0)
        {
         out = null;
         out_total = 0;
        }
      chn_base=null;
      chn_base_size=0;
      chnb=null;
      evh_base=null;
      evhb=null;
      sbhb=null;
      cfg=null;
     }

   /**
    * Empties the bit and dimension lists, but only for a description whose property name is not
    * empty.
    */
   public void clean_descr()
    {
     if(descr.prop_name.length() != 0)
       {
        if(descr.bits.size() != 0)
            descr.bits.clear();
        if(descr.dims.size() != 0)
            descr.dims.clear();
       }
    }

   /**
    * Prints the channel's dictionary line with its event mask spelled out as names joined by
    * colons, one per set bit from 0 to 31; e.g. mask 5 lists the names for bits 0 and 2.
    */
   public void print_cdt_entry()
      {
       if(cdt == null)
         {
          System.out.println("print_cdt_entry(): CDT is not initialized");
          return;
         }
    String events = new String();
    int mask = cdt.ev_mask;
    for(int j = 0; j < 32; j++)
            if((mask >> j & 1) != 0)
              {
               if(events.length() != 0)
                   events = events.concat(":");
              events = events.concat(EventUtil.event_name_itoa(j));
             }
    System.out.println("["+cdtl+"]\tKey:"+cdt.key+"\tChan:"+cdt.chan_name+"\tCount:"+cdt.count+
                                                                "\tEvents:"+events);
   }

   /**
    * Returns the record pointer at index cnt, or null only when no table is held; before start the
    * index refers to the constructor's full table.
    */
   public ttf2_event_chan_ptr_entry get_data_table_pointer(int cnt)
    {
     if(ecp_tab == null)
        return null;
     ttf2_event_chan_ptr_entry chptr;
     chptr=ecp_tab.chptro[cnt];
     return chptr;
    }

    public ttf2_event_header_basket get_evh_basket()
      {
       return evhb;
      }

    public ttf2_server_block_basket get_sbh_basket()
      {
       return sbhb;
      }

    public ttf2_channel_basket get_chn_basket()
      {
       return chnb;
      }

    /**
     * Holds the last event header mapped by start; clean sets it to null.
     */
    public MappedByteBuffer get_evh_base()
      {
       return evh_base;
      }

    public MappedByteBuffer get_sbh_base()
      {
       return sbh_base;
      }

    public MappedByteBuffer get_chn_base()
      {
       return chn_base;
      }

    public long get_evh_offset()
      {
       return evh_offset;
      }

    public long get_sbh_offset()
      {
       return sbh_offset;
      }

    public long get_chn_offset()
      {
       return chn_offset;
      }

    /**
     * True when start flagged an empty channel; otherwise all TTF2_CHAN_READ_MAX_THR slots are
     * scanned, so before start, with no thread in any slot, it is also true.
     */
    public boolean is_done()
      {
       boolean done=false;

       mx.lock();
       if(all_done != 0)
           done=true;
       else // a worker that gave up on a record never counts it: done once no worker is left
         {
          done=true;
          for(int i = 0; i < TTF2_CHAN_READ_MAX_THR; i++) if(tid[i] != null && tid[i].isAlive()) done=false;
         }
       mx.unlock();
       return done;
      }

    /**
     * Returns the channel name and writes the sub-channel into subch[0] when the caller passes an
     * array; -1 means no sub-channel.
     */
    public String get_chan_name(int[] subch)
      {
       if(subch != null && subch.length > 0)
           subch[0] = subchan;
       return chan;
      }

    public void print_chan_descr()
     {
      if(descr.prop_name.length() > 0)
         descr.print();
      else
         System.out.println(chan+" NO DESCRIPTION SET");
     }

    /**
     * Turns seconds since the epoch into date, "T" and time, formatted in the JVM's default time
     * zone; the sub-second part is left out.
     */
    public String print_time_stamp(long secs)
     {
      Date today = new Date();
      today.setTime(secs*1000);
      String dateformat = "yyyy-MM-dd";
      String timeformat = "HH:mm:ss";
      SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
      SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);
      return new String(dateFormatter.format(today)+"T"+timeFormatter.format(today));
     }

    /**
     * Prints the first and last event of the channel, prefixed with chan or chan:subchan; a zero
     * seconds field prints Unknown, as before start or for an empty channel.
     */
    public void print_time_limits()
      {
       if(subchan==-1)
          System.out.print(chan+" First: ");
       else
          System.out.print(chan+":"+subchan+" First: ");
       if(event_first.time.timeup == 0)
          System.out.println(" Unknown");
        else
           System.out.println(" EventID: "+event_first.event_number+" Time: "+
                              print_time_stamp(event_first.time.timeup)+":"+event_first.time.timelow);
       if(subchan==-1)
           System.out.print(chan+" Last: ");
       else
          System.out.print(chan+":"+subchan+" Last: ");
       if(event_last.time.timeup == 0)
           System.out.println(" Unknown");
        else
           System.out.println(" EventID: "+event_last.event_number+" Time: "+
                              print_time_stamp(event_last.time.timeup)+":"+event_last.time.timelow);
       return;
    }

    /**
     * Returns false when accepted and true when thr lies outside 1..TTF2_CHAN_READ_MAX_THR; the
     * cap limits only the automatic sizing in start.
     */
    public boolean set_max_number_of_threads(int thr)
      {
       if(thr > 0 && thr <= TTF2_CHAN_READ_MAX_THR)
        {
         nthreadsmax = thr;
         return false;
        }
       return true;
      }

     /**
      * Same return convention; a value set before start skips automatic sizing and is used even
      * above nthreadsmax. clean relies on nthreads to know which slots to join.
      */
     public boolean set_number_of_threads(int thr)
      {
       if(thr > 0 && thr <= TTF2_CHAN_READ_MAX_THR)
        {
         nthreads = thr;
         return false;
        }
       return true;
      }

     /**
      * Copies into objects the caller allocates: tl[0] gets the first event and tl[1], if present,
      * the last.
      */
     public void get_time_limits(ttf2_time_id[] tl)
      {
       if(tl != null)
        {
          if(tl.length != 0)
              tl[0].copy(event_first);
          if(tl.length > 1)
              tl[1].copy(event_last);
        }
       return;
      }

    /**
     * Looks up one record and stores it in res[0] only on success; the status is returned either
     * way. The reference point is the given id; for FIRST and LAST, event_first or event_last;
     * else the previous result out_cur; else, for PREV, event_last and, for NEXT, event_first.
     */
    public int get_chan_data(ttf2_time_id id, ttf2_channel_entry_long[] res, int op)
    {
       int event_number;
       ttf2_channel_entry_long rs;
       int sts = TTF2_DAQ_READ_CHAN_OK;
       int stsl[] = new int[1];
       time_stamp ts = new time_stamp();

       if(chn_base == null)
         {
          System.out.println("ttf2_daq_read_chan: not initialized");
          return TTF2_DAQ_READ_CHAN_NOT_INIT;
         }
       if(res == null || op < TTF2_DAQ_READ_CHAN_EVENT_FIRST ||
                         op > TTF2_DAQ_READ_CHAN_EVENT_LAST)
           return TTF2_DAQ_READ_CHAN_INV_PARAM;
       rs = null;
       event_number = 0;
       if(id != null)
         {
          ts.set(id.time);
          event_number = id.event_number;
         }
        else if(op == TTF2_DAQ_READ_CHAN_EVENT_FIRST ||
                op == TTF2_DAQ_READ_CHAN_EVENT_LAST)
                  {
                   if(op == TTF2_DAQ_READ_CHAN_EVENT_FIRST)
                     {
                       event_number = event_first.event_number;
                       ts.set(event_first.time);
                     }
                     else
                      {
                       event_number = event_last.event_number;
                       ts.set(event_last.time);
                      }
                  }
         else if(out_cur != null)
          {
           event_number = out_cur.event_id.event_number;
           ts.set(out_cur.event_id.time);
          }
         else
           if(op == TTF2_DAQ_READ_CHAN_EVENT_PREV)
             {
              event_number = event_last.event_number;
              ts.set(event_last.time);
             }
             else if(op == TTF2_DAQ_READ_CHAN_EVENT_NEXT)
                    {
                     event_number = event_first.event_number;
                     ts.set(event_first.time);
                    }
       // No usable reference, as for CUR with no id and no previous result, is a parameter error.
       if(event_number == 0 && ts.timeup == 0)
         {
             System.out.println("Start channel is we are here "+ts.timeup+
                                  "@"+event_number);
          return TTF2_DAQ_READ_CHAN_INV_PARAM;
         }
       mx.lock();
       // Without an id the lookup always goes by time, even when the reference carries an event
       // number.
       if(id == null)
           event_number = 0;
       if(event_number == 0)
        {
         switch(op)
          {
             case TTF2_DAQ_READ_CHAN_EVENT_PREV:
                          // Subtracts the step with a borrow; e.g. ts (100, 100000) minus step (0,
                          // 250000) gives (99, 850000).
                          if(event_step.time.timelow >= ts.timelow)
                            {
                             ts.timeup -= event_step.time.timeup+1;
                             ts.timelow = 1000000-event_step.time.timelow+ts.timelow;
                            }
                            else
                            {
                             ts.timeup -= event_step.time.timeup;
                             ts.timelow -= event_step.time.timelow;
                            }
                             break;
             case TTF2_DAQ_READ_CHAN_EVENT_NEXT:
                          // Adds the step with a carry at 1000000; e.g. (100, 900000) plus (0,
                          // 250000) gives (101, 150000).
                          if(event_step.time.timelow+ts.timelow >= 1000000)
                            {
                             ts.timeup += event_step.time.timeup+1;
                             ts.timelow = event_step.time.timelow+ts.timelow-1000000;
                            }
                            else
                            {
                             ts.timelow += event_step.time.timelow;
                             ts.timeup += event_step.time.timeup;
                           }
                           break;
          }
         // Out of window when the target lies before event_first for PREV or CUR, or after
         // event_last for NEXT or CUR, going by the sign stsl reports, negative when the first
         // stamp is earlier; FIRST and LAST skip this check and search their exact stamps.
         if((!EventUtil.ttf2_time_stamp_eq(ts,event_first.time,time_diff,stsl,null) && stsl[0] < 0 &&
             (op == TTF2_DAQ_READ_CHAN_EVENT_PREV || op == TTF2_DAQ_READ_CHAN_EVENT_CUR)) ||
             (!EventUtil.ttf2_time_stamp_eq(event_last.time,ts,time_diff,stsl,null) && stsl[0] < 0 &&
             (op == TTF2_DAQ_READ_CHAN_EVENT_NEXT || op == TTF2_DAQ_READ_CHAN_EVENT_CUR)))
             {
                sts=TTF2_DAQ_READ_CHAN_OUT_OF_WINDOW;
             }
            else
             {
              rs=find_entry_by_time(ts,op,stsl);
              sts = stsl[0];
             }
        }
       else
          {
           // By event id the step is event_step.event_number, default 1; e.g. id 500 with PREV
           // looks for 499.
           switch(op)
            {
             case TTF2_DAQ_READ_CHAN_EVENT_PREV:
                  event_number -= event_step.event_number;
                  break;
             case TTF2_DAQ_READ_CHAN_EVENT_NEXT:
                  event_number += event_step.event_number;
                  break;
            }
           // The bounds are the event numbers of the earliest and latest headers found by start.
           if((event_number < event_first.event_number &&
              (op == TTF2_DAQ_READ_CHAN_EVENT_PREV || op == TTF2_DAQ_READ_CHAN_EVENT_CUR)) ||
             (event_number > event_last.event_number &&
              (op == TTF2_DAQ_READ_CHAN_EVENT_NEXT || op == TTF2_DAQ_READ_CHAN_EVENT_CUR)))
             {
                sts=TTF2_DAQ_READ_CHAN_OUT_OF_WINDOW;
             }
            else
             {
              rs=find_entry_by_event_id(event_number,op,stsl);
              sts = stsl[0];
             }
          }
        // rs is handed out after unlocking; it is the slot object from out itself.
        mx.unlock();
        if(rs != null)
           res[0]=rs;
       return sts;
    }

   /**
    * Binary search over out for an exact event number, then a linear scan, then for PREV and NEXT
    * the nearest number below or above; the result also becomes out_cur. An id of 0 is rejected,
    * as 0 is what get_chan_data uses for lookup by time.
    */
   public ttf2_channel_entry_long find_entry_by_event_id(int id, int op, int[] sts)
      {
       int found, low, high, mid;

       if(id == 0)
         {
          if(sts != null)
             sts[0] = TTF2_DAQ_READ_CHAN_INV_PARAM;
          return null;
         }
       if(out == null)
         {
          if(sts != null)
             sts[0] = TTF2_DAQ_READ_CHAN_NOT_INIT;
          return null;
         }
       if(out_total == 0)
         {
          if(sts != null)
             sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
          return null;
         }
       if(sts != null)
          sts[0] = TTF2_DAQ_READ_CHAN_OK;
       found = -1;
       low = 0;
       high = out_total-1;
       // Example with numbers 10, 11, 12, -1, -1 and id 13: mid 2 sends the search right, mid 3 is
       // unfilled and sends it left, and the loop ends without a hit.
       while(high >= low)
        {
         mid = (low+high) >> 1;
         if(id < out[mid].event_id.event_number)
             high = mid-1;
          else
             if(id > out[mid].event_id.event_number)
               {
                // An unfilled slot lies past the decoded entries, so the search goes on to its
                // left.
                if(out[mid].event_id.event_number == -1)
                  {
                   high = mid-1;
                   continue;
                  }
                low = mid+1;
               }
              else
                {
                 found = mid;
                 break;
                }
        }
        // The linear scan stops at the first unfilled slot and returns null without touching
        // out_cur, so the nearest-match step below runs only when every slot is filled.
        if(found == -1)
           for(int i = 0; i < out_total; i++)
             {
              if(out[i].event_id.event_number == -1)
                {
                 if(sts != null)
                    sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
                 return null;
                }
              if(id == out[i].event_id.event_number)
                {
                 found = i;
                 break;
                }
             }
       // Nearest match among positive numbers: PREV takes the largest below id, NEXT the smallest
       // above; e.g. with 10, 12, 14 and id 13, PREV gives 12 and NEXT 14. On a tie the earlier
       // slot stays.
       if(found == -1 && (op == TTF2_DAQ_READ_CHAN_EVENT_PREV ||
                          op == TTF2_DAQ_READ_CHAN_EVENT_NEXT))
           {// lets find closest one
            int ld,ll,diff;

            ll=-1;
            diff=-1;
            for( int i = 0; i < out_total; i++)
               switch(op)
                {
                 case TTF2_DAQ_READ_CHAN_EVENT_PREV:
                      if(out[i].event_id.event_number > 0 && id > out[i].event_id.event_number)
                        {
                         ld = id - out[i].event_id.event_number;
                         if(diff == -1)
                           {
                                diff = ld;
                                ll = i;
                           }
                          else if(diff > ld)
                                 {
                                   diff = ld;
                                   ll = i;
                                 }
                        }
                        break;
                case TTF2_DAQ_READ_CHAN_EVENT_NEXT:
                      if(out[i].event_id.event_number > 0 && id < out[i].event_id.event_number)
                        {
                         ld = out[i].event_id.event_number - id;
                         if(diff == -1)
                           {
                                diff = ld;
                                ll = i;
                           }
                          else if(diff > ld)
                                 {
                                   diff = ld;
                                   ll = i;
                                 }
                        }
                 }
              if(ll != -1)
                   found = ll;
          }
       // A miss clears out_cur, so the next call without an id starts again from event_first or
       // event_last.
       if(found == -1)
         {
           if(sts != null)
                sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
           out_cur=null;
         }
        else
         {
            out_cur=out[found];
          }
        return out_cur;
      }

   /**
    * Same three stages as the event id search, but on time stamps through EventUtil: an exact
    * match returns at once, otherwise the tolerance time_diff decides both the search direction
    * and what counts as a hit.
    */
   public ttf2_channel_entry_long find_entry_by_time(time_stamp ts, int op, int[] sts)
      {
       int found, low, high, mid;
       int res[] = new int[1];

       if(ts == null)
         {
          if(sts != null)
             sts[0] = TTF2_DAQ_READ_CHAN_INV_PARAM;
          return null;
         }
       if(out == null)
         {
          if(sts != null)
             sts[0] = TTF2_DAQ_READ_CHAN_NOT_INIT;
          return null;
         }
       if(out_total == 0)
         {
          if(sts != null)
             sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
          return null;
         }
       if(sts != null)
          sts[0] = TTF2_DAQ_READ_CHAN_OK;
       found = -1;
       low = 0;
       high = out_total-1;
       while(high >= low)
        {
         mid = (low+high) >> 1;
         // The two-argument form tests an exact match; the five-argument call below reports the
         // order through res, negative when ts lies before the slot's time.
         if(EventUtil.ttf2_time_stamp_eq(ts,out[mid].event_id.time))
         {
           if(sts != null)
              sts[0] = TTF2_DAQ_READ_CHAN_OK;
           out_cur = out[mid];
           return out_cur;
          }
         EventUtil.ttf2_time_stamp_eq(ts,out[mid].event_id.time,time_diff,res,null);
         if(res[0] < 0)
             high = mid-1;
          else
              if(res[0] > 0)
                {
                 // A zero seconds field marks a slot not yet filled; the search goes on to its
                 // left.
                 if(out[mid].event_id.time.timeup == 0)
                   {
                    high = mid-1;
                    continue;
                   }
                 low = mid+1;
                }
               else
                 {
                  found = mid;
                  break;
                 }
        }
       // A slot with a zero seconds field ends the scan with NO_DATA and leaves out_cur as it was.
       if(found == -1)
           for( int i = 0; i < out_total; i++)
             {
              if(out[i].event_id.time.timeup == 0)
                {
                 if(sts != null)
                    sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
                 return null;
                }
              if(EventUtil.ttf2_time_stamp_eq(ts,out[i].event_id.time,time_diff,null,null))
                {
                 found = i;
                 break;
                }
             }
       // PREV considers slots lying before ts and NEXT slots after it, keeping the one with the
       // smallest distance EventUtil writes into ld; an ldf of zero means no candidate yet.
       if(found == -1 && (op == TTF2_DAQ_READ_CHAN_EVENT_PREV ||
                          op == TTF2_DAQ_READ_CHAN_EVENT_NEXT))
           {// lets find closest one
            int ll;
            double[] ld = new double[1];
            double ldf;

            ll=-1;
            ldf=0;
            for( int i = 0; i < out_total; i++)
              {
               EventUtil.ttf2_time_stamp_eq(ts, out[i].event_id.time, time_diff, res, ld);
               switch(op)
                {
                 case TTF2_DAQ_READ_CHAN_EVENT_PREV:
                      if(res[0] > 0)
                        {
                           if(ldf == 0)
                             {
                                ldf = ld[0];
                                ll = i;
                             }
                             else if(ldf > ld[0])
                                   {
                                      ldf = ld[0];
                                      ll = i;
                                   }
                             }
                       break;
                   case TTF2_DAQ_READ_CHAN_EVENT_NEXT:
                        if(res[0] < 0)
                          {
                           if(ldf == 0)
                             {
                                ldf = ld[0];
                                ll = i;
                             }
                             else if(ldf > ld[0])
                                    {
                                      ldf = ld[0];
                                      ll = i;
                                    }
                          }
                       break;
                 }
              }
            if(ll != -1)
                 found = ll;
          }
       // As in the event id search, a miss clears out_cur.
       if(found == -1)
        {
         if(sts != null)
             sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
         out_cur = null;
        }
       else
         out_cur = out[found];
       return out_cur;
      }

   /**
    * Dumps the channel's record pointers as hex offsets of event header, server block header,
    * channel header and data; it reads the dictionary entry at cdtl, which needs a successful
    * start.
    */
   public void print_event_chan_pointers_entry()
      {
       ttf2_chan_dictionary_entry centry;

       if(ecp_tab == null || cdt_tab == null)
          return;
        centry = cdt_tab.channel_entry[cdtl];
        System.out.println("=================ECP=enrty= cdtl:"+cdtl+" chn_base:"+chn_base);
        for( int j=0; j < centry.count; j++)
        {
         System.out.println("("+Long.toHexString(ecp_tab.chptro[j].evhd)+", "+Long.toHexString(ecp_tab.chptro[j].sbhd)+
                                ", "+Long.toHexString(ecp_tab.chptro[j].chhd)+", "+Long.toHexString(ecp_tab.chptro[j].data)+")");
        }
        System.out.println("==========END=OF=ECP=enrty=======\n");
    }

   public ttf2_file_get_tables get_cfg()
    {
        return cfg;
    }

   /**
    * Stores the tolerance and refolds time_diff, e.g. (1, 500) gives 1*1e6+500 = 1000500.
    */
   public int set_time_diff(time_stamp tm)
    {
      if(tm == null)
         return TTF2_DAQ_READ_CHAN_INV_PARAM;
      event_time_diff.timeup = tm.timeup;
      event_time_diff.timelow = tm.timelow;
      time_diff=event_time_diff.timeup*1e6+event_time_diff.timelow;
      return TTF2_DAQ_READ_CHAN_OK;
    }

   /**
    * Returns the live object; changing it directly leaves time_diff at its old value until
    * set_time_diff is called.
    */
   public time_stamp get_time_diff()
    {
     return event_time_diff;
    }

   /**
    * Loads the step that get_chan_data applies for PREV and NEXT.
    */
   public int set_step(ttf2_time_id id)
    {
      if(id == null)
         return TTF2_DAQ_READ_CHAN_INV_PARAM;
      event_step.copy(id);
      return TTF2_DAQ_READ_CHAN_OK;
    }

   /**
    * Returns the live object; get_chan_data reads its fields on every call, so changes made
    * through it take effect at once.
    */
   public ttf2_time_id get_step()
    {
     return event_step;
    }

   /**
    * Frees the slot of a finished worker under mx, searching only the first nthreads slots; clean
    * and is_done then pass over that slot.
    */
   public void set_thread_exited(Thread id)
    {
     mx.lock();
     for( int i=0; i < nthreads; i++)
         if(tid[i] == id)
           {
            tid[i] = null;
            break;
           }
     mx.unlock();
    }
}
