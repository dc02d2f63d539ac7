/*
 * Worker thread that turns entries of a shared reader into filled output records. Each pass claims
 * the next index under it.mx, finds that entry's event header and server block header in baskets
 * by offset arithmetic, and maps the channel header from the file channel it.base. It then either
 * decompresses a ZLIB or LZO payload or copies the raw payload, converting ENV blocks to UPD, and
 * fills it.out at the claimed index. The counters out_taken, out_done and all_done and the output
 * slots are shared by all workers of one reader and written here only while holding it.mx. A
 * worker stops when stop is set, when no entries remain, or when a step fails.
 */
package daq;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.jallavia.Int;
import org.jallavia.Lzo1xDecompressor;

public class UnzipThread extends Thread
{
    /**
     * Shared reader: it supplies the mutex mx, the counters, the output array out, the chosen chan
     * and subchan, and the file channel base from which every mapping here is taken.
     */
    ttf2_daq_read_chan             it;
    
    /**
     * Per-entry scratch: addmem receives the compressed bytes, and wrkmem receives the
     * decompressed or raw channel data handed to the output record.
     */
    byte[]          addmem=null;
    byte[]          wrkmem=null;
        
    ttf2_event_header_basket       evh_base=null;
    ttf2_server_block_basket       sbh_base=null;
    MappedByteBuffer               chn_base=null;

    long evh_offset=0;
    long sbh_offset=0;
    long chn_offset=0;
        
    boolean                        initialized;
    int                            lcnt;

    ttf2_event_chan_ptr_entry           dptr=null;
    ttf2_channel_entry_long             outp=null;
    /**
     * Reused for every entry and sized to exactly one channel header and one zip header, so a
     * single get fills each.
     */
    byte[]                              chhb= new byte[ChannelHeader.size()];;
    byte[]                              chzhb= new byte[ChannelZipHeader.size()];
    
    /**
     * True when offset through offset+len lies inside the file; e.g. with a 1000-byte file, offset
     * 900 and len 100 pass but len 101 fails. Negative arguments or a failed size query give
     * false.
     */
    private boolean fits_in_file(long offset, long len)
    {
        if(offset<0 || len<0)
            return false;
        try {
            return offset+len<=it.base.size();
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * initialized becomes true only when the reader and all three bases are present and it.out is
     * already allocated; out is checked while holding mx.
     */
    public UnzipThread(ttf2_daq_read_chan prm)
    {
        it=prm;
        initialized=false;
        if(it==null)
            return;
        evh_base=it.get_evh_basket();
        sbh_base=it.get_sbh_basket();
        chn_base=it.get_chn_base();
        evh_offset=it.get_evh_offset();
        sbh_offset=it.get_sbh_offset();
        chn_offset=it.get_chn_offset();
        
        if(evh_base==null || sbh_base==null || chn_base==null)
            return;
                            
        it.mx.lock();
        if(it.out!=null)
            initialized=true;
        it.mx.unlock();
    }
        
    @Override
    public void run()
    {
        while(it.stop==0)
        {
            // Reset so that, when the claim below finds no work, the thread leaves the loop.
            lcnt=-1;
            it.mx.lock(); //lock the mutex and increment counter
            // Claiming under the lock gives each index to exactly one thread; e.g. with out_total
            // 10 and out_taken 9, this thread takes 9 and the next caller finds nothing left.
            if(it.out_total>it.out_taken)
            {
                lcnt=it.out_taken;
                it.out_taken++;
            }
            it.mx.unlock();
            if(lcnt<0)
            {
                // Reports this thread's exit to the reader once no entry is left to claim.
                it.set_thread_exited(Thread.currentThread());
                break;//nothing left to do ...
            }
            //get data pointers
            dptr= it.get_data_table_pointer(lcnt);
            if(dptr==null)
            {
                System.out.println("Failed to obtain pointer to event data pointer "+ Thread.currentThread().getId());
                break;
            }
            EventHeader      hd = null;
            SBHeader  event      = null;
            ChannelHeader        subhead = new ChannelHeader();
            
            //grab Event Record
            EventHeader[] evhead_entry=evh_base.evhead_entry;
            // dptr.evhd is a position relative to evhdb_ref. Removing that base and the basket's
            // fixed leading part, then dividing by the record size, gives the array slot; e.g.
            // evhdb_ref + empty_size() + 3*EventHeader.size() maps to index 3. The server block
            // index below is computed the same way.
            int evhIndex=(dptr.evhd-it.get_cfg().get_ref_tbl().evhdb_ref-ttf2_event_header_basket.empty_size())/EventHeader.size();
            hd=evhead_entry[evhIndex];      
            //grab Server Block
            SBHeader[] sbhead_entry=sbh_base.sbhead_entry;
            int sbhIndex=(dptr.sbhd-it.get_cfg().get_ref_tbl().srvbb_ref-ttf2_server_block_basket.empty_size())/SBHeader.size();
            event=sbhead_entry[sbhIndex];

            //map the channel header together with the zip header that may follow it
            try {
                // The two get calls below read in sequence from this one mapping, so the zip
                // header must start right after the channel header at dptr.chhd.
                chn_base=it.base.map(FileChannel.MapMode.READ_ONLY,dptr.chhd,ChannelHeader.size()+ChannelZipHeader.size());
            } catch (IOException ex) {
                System.out.println("UnzipThread: failed to map channel header");
                break;
            } 


            chn_base.get(chhb);
            subhead.fill(chhb);
            // Output slot for the claimed index; it is written only inside the locked sections
            // below.
            outp=it.out[lcnt];
            
            int res=0;
        
            ChannelZipHeader zhd=new ChannelZipHeader();

            //"Process" and store channel entry
            //decompress if needed
            //get channel data

            //zip header is here - read it out
            if((subhead.error&Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG)!=0)
            {
                // Reached only when the channel header's error field carries the zip flag; the zip
                // header supplies the original and the compressed lengths.
                chn_base.get(chzhb);
                zhd.fill(chzhb);        
                        
                // totalsz sizes the output buffer. The check below rejects a negative value, and a
                // compressed block that would run past the end of the file, measured from the
                // first byte after both headers.
                int totalsz=zhd.orig_length;
                                                
                //grab zipped data block
                if(totalsz<0 || !fits_in_file((long) dptr.chhd+ChannelHeader.size()+ChannelZipHeader.size(), zhd.zipp_length))
                {
                    System.out.println("UnzipThread: invalid zip header lengths orig: "+totalsz+" zipped: "+zhd.zipp_length);
                    break;
                }

                addmem=new byte[zhd.zipp_length];
                if(addmem==null)
                {
                    System.out.println("Failed to alloc additional memory "+ Thread.currentThread().getId()+" .. exiting");
                    break;
                }
                try {
                    // Maps only the compressed payload that follows both headers; a mapping
                    // failure returns from run.
                    chn_base=it.base.map(FileChannel.MapMode.READ_ONLY, (long) dptr.chhd+ChannelHeader.size()+ChannelZipHeader.size(), zhd.zipp_length);
                } catch (IOException ex)
                {
                    System.out.println("Was trying to map: "+zhd.zipp_length+" bytes");
                    System.out.println("UnzipThread: failed to map channel zipped memory: "+ex.getMessage());
                    return;

                } 
                chn_base.get(addmem);
                
                //allocate new memory for decompressed data
                wrkmem=new byte[totalsz];
                if(wrkmem!=null)
                {
                    ChannelHeader subhdd=new ChannelHeader();
                    // subhdd becomes the header stored in the output; the XOR below can only clear
                    // the zip bit, because this branch is entered with that bit set.
                    subhdd.copy(subhead);
                    //remove zip header flag                        
                    subhdd.error^=Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG;
                                                
                    //decompress with the chosen method
                    int zlen=zhd.orig_length;
                    // olen starts as the capacity passed to the decompressor and is replaced by
                    // the length actually produced.
                    int olen=totalsz;
                    int inlen=zhd.zipp_length;

                    // Bit 0 of zip_flags selects ZLIB and bit 1 selects LZO; ZLIB is tested first,
                    // so a value with both bits set is inflated with ZLIB.
                    if((zhd.zip_flags&1)!=0)
                    {
                    //the method was ZLIB
                    {
                        Inflater decompresser = new Inflater();
                        decompresser.setInput(addmem, 0, inlen);
                        int resultLength;
                        try {
                            resultLength = decompresser.inflate(wrkmem,0,olen);
                            decompresser.end();
                            // The inflated size must equal orig_length exactly. A different size
                            // or a format error sets res, and the continue below moves to the next
                            // entry without filling this slot or counting it in out_done.
                            if(resultLength!=zlen)
                            {
                                System.out.println("Failed to uncompress "+"ZLIB"+" PID " + Thread.currentThread().getId());
                                res=1;
                            }
                            else olen=resultLength;
                        } catch (DataFormatException ex) 
                        {
                            System.out.println("DataFormatException "+ Thread.currentThread().getId()+" "+ex.getMessage());
                            res=1;
                        }
                        if(res!=0) continue;
                    }
                    }
                    else if((zhd.zip_flags&2)!=0)
                    {
                    //the method was LZO
                    {
                        Lzo1xDecompressor decompresser=new Lzo1xDecompressor();
                        Int dst_len=new Int();
                        // z_res 0 means success and dst_len receives the produced length; a
                        // nonzero status or a length other than orig_length skips the entry as for
                        // ZLIB.
                        int z_res = decompresser.decompress(addmem, 0, inlen, wrkmem, 0, dst_len);
                        if(z_res!=0 || dst_len.intValue()!=zlen)
                        {
                            System.out.println("Failed to uncompress " + "LZO" + " res:" + z_res+"zlen:"+zlen+" len:"+dst_len.intValue()+" PID " + Thread.currentThread().getId());
                            continue;
                        }
                        olen=dst_len.intValue();
                    }
                    }
                    else
                    {
                        System.out.println("Unknown unzipper: "+Integer.toHexString(zhd.zip_flags)+" !!! exiting tid:"+Thread.currentThread().getId());
                        zhd.print();
                        break;
                    }
                        
                    //finalize: update event structure                                                                
                    //update event pointer to reflect uncompressed data block size                        
                    subhdd.ldata=ChannelHeader.size()+olen;

                    // ldata was set just above to the header size plus the decompressed length,
                    // e.g. 1200 inflated bytes give ChannelHeader.size()+1200. From here the
                    // output record and the counters change together under mx.
                    it.mx.lock();
                    it.out_done++;
                    outp.event_id.event_number=hd.event_number;
                    outp.event_id.time.set_time(hd.time_up, hd.time_low);
                    outp.sbchdata.evhd=new EventHeader();
                    outp.sbchdata.evhd.copy(hd);
                    outp.sbchdata.sbhd=new SBHeader();
                    outp.sbchdata.sbhd.copy(event);
                    outp.sbchdata.chhd=new ChannelHeader();
                    outp.sbchdata.chhd.copy(subhdd);
                    
                    // Cleared first so the slot holds only this entry's decompressed block.
                    outp.data.clear();
                    outp.data.add(wrkmem);
                    
                    //subchannelize
                    int lchn=EventUtil.get_channel_number(subhdd.dtype&0xffff, null);
                    // When the device carries more than one channel and a sub channel was chosen
                    // (subchan >= 0), only that sub channel is kept. device_to_one_channel returns
                    // true on failure, and the full block then stays in the output.
                    if(lchn>1 && it.subchan>=0)
                    {
                        byte dataout[][]=new byte[1][];
                        int lenout[]=new int[1];
                        int dtout[]=new int[1];
                        if(EventUtil.device_to_one_channel(wrkmem, outp.sbchdata.chhd, it.subchan, lenout, dtout, dataout))
                        {
                            System.out.println("device_to_one_channel() failed for: " + it.chan + ":" + it.subchan);
                        }
                        else
                        if(dataout[0]!=null)
                        {
                            outp.data.clear();
                            outp.data.add(dataout[0]);
                            // The new type keeps the device type in the upper 16 bits and the sub
                            // channel type in the lower bits, e.g. device type 2 and dtout 7 give
                            // 0x20007.
                            subhdd.dtype=(subhead.dtype<<16)|dtout[0];
                            subhdd.ldata=lenout[0];
                            outp.sbchdata.chhd.dtype=(subhead.dtype<<16)|dtout[0];
                        }
                    }
                    
                    // Whichever thread completes the last entry sets all_done; the count and the
                    // flag change under the same lock.
                    if(it.out_done==it.out_total)
                        it.all_done=1;
                    
                    it.mx.unlock();
                }
                else
                {
                    System.out.println("Failed to alloc working memory "+Thread.currentThread().getId()+" .. exiting");
                    break;
                }
                // Dropped so the next entry allocates fresh buffers; the block stored in outp.data
                // keeps its own reference.
                addmem=null;
                wrkmem=null;
            
            } 
            else
            {                    
                //not zipped, just read it out
                int err=0;
                // Uncompressed path: sbpt is rebuilt from the channel header. For UPD and ENV
                // types it is set to type 1, with ldata equal to the header plus one UPD block.
                ChannelHeader sbpt=new ChannelHeader();                                                                                
                wrkmem=new byte[ChannelHeader.size()];
                if(wrkmem==null)
                {
                    System.out.println("Failed to alloc working memory UPD"+Thread.currentThread().getId());
                    err=1;
                }
                else
                {
                // clear resets the header mapping's position to 0, so the channel header read
                // earlier is read again into wrkmem.
                chn_base.clear();
                chn_base.get(wrkmem, 0, ChannelHeader.size());
                sbpt.fill(wrkmem);
                            
                // Only the low 16 bits of dtype choose the handling. Types 1, 4 and 5 read one
                // fixed-size UPD block, type 3 reads an ENV block and rewrites it as UPD, and
                // every other type reads ldata minus the header size.
                switch(subhead.dtype&0xffff)
                {
                    //UPD type channels
                    case 1:
                    case 4:
                    case 5:
                        wrkmem=new byte[ttf2_upd_data_block.size()];
                        if(wrkmem==null)
                        {
                            System.out.println("Failed to alloc working memory UPD"+Thread.currentThread().getId());
                            err=1;
                            break;
                        }
                        try {
                            chn_base=it.base.map(FileChannel.MapMode.READ_ONLY,dptr.data, ttf2_upd_data_block.size());
                            chn_base.get(wrkmem,0,ttf2_upd_data_block.size());
                            sbpt.ldata=ChannelHeader.size()+ttf2_upd_data_block.size();
                            sbpt.dtype=1;
                            // subhead now carries the rebuilt header, so the output record and the
                            // subchannel step below see type 1 and the UPD length.
                            subhead.copy(sbpt);
                        } catch (IOException ex)
                        {
                            System.out.println("UnzipThread: failed to map channel data UPD");
                            err=1;
                            break;
                        } 
                    break;
                    //ENV channel, converted to UPD
                    case 3:

                        ttf2_env_data_block env=null;
                        wrkmem=new byte[ttf2_env_data_block.size()];
                        if(wrkmem==null)
                        {
                            System.out.println("Failed to alloc working memory ENV"+Thread.currentThread().getId());
                            err=1;
                            break;
                        }
                        try {
                            chn_base=it.base.map(FileChannel.MapMode.READ_ONLY,dptr.data, ttf2_env_data_block.size());
                            chn_base.get(wrkmem,0,ttf2_env_data_block.size());
                            env=new ttf2_env_data_block();
                            env.fill(wrkmem);
                            //
                            //convert
                            //
                            wrkmem=new byte[ttf2_upd_data_block.size()];
                            if(wrkmem==null)
                            {
                                System.out.println("Failed to alloc working memory ENV"+Thread.currentThread().getId());
                                err=1;
                                break;
                            }
                            ttf2_upd_data_block upd=new ttf2_upd_data_block();
                            sbpt.ldata=ChannelHeader.size()+ttf2_upd_data_block.size();
                            sbpt.dtype=1;

                            // The ENV status, time and data carry over unchanged and the reader's
                            // channel name becomes the UPD property; fillout then serializes the
                            // UPD block into wrkmem.
                            upd.upd_ch_status=env.env_ch_status;
                            upd.upd_ch_time.set(env.env_ch_time);
                            upd.upd_ch_data=env.env_ch_data;
                            upd.set_prop(it.get_chan_name(null));                                
                            wrkmem=upd.fillout();
                            subhead.copy(sbpt);
                    } catch (IOException ex) {
                        System.out.println("UnzipThread: failed to map channel data ENV");
                        err=1;
                        break;
                    }
                    break;
                        
                    default:
                        // The payload length is ldata minus the header size, e.g. ldata =
                        // ChannelHeader.size()+500 reads 500 bytes at dptr.data, and that range
                        // must lie inside the file.
                        if(!fits_in_file(dptr.data, (long) subhead.ldata-ChannelHeader.size()))
                        {
                            System.out.println("UnzipThread: invalid channel data length: "+subhead.ldata);
                            err=1;
                            break;
                        }
                        wrkmem=new byte[subhead.ldata-ChannelHeader.size()];
                        if(wrkmem==null)
                        {
                            System.out.println("Failed to alloc working memory (NOTZIPPED"+ Thread.currentThread().getId());
                            err=1;
                            break;
                        }
                        try {
                            chn_base=it.base.map(FileChannel.MapMode.READ_ONLY,dptr.data, subhead.ldata-ChannelHeader.size());
                            chn_base.get(wrkmem,0,subhead.ldata-ChannelHeader.size());
                        } catch (IOException ex) {
                            System.out.println("UnzipThread: failed to map channel data");
                            err=1;
                            break;
                        } 
                    break;
                }
                }
                // A break inside the switch leaves only the switch, so err carries any failure out
                // and the else below ends the worker loop.
                if(err==0)
                {
                    it.mx.lock();
                    it.out_done++;                        
                    
                    outp.event_id.event_number=hd.event_number;
                    outp.event_id.time.set_time(hd.time_up, hd.time_low);
                    outp.sbchdata.evhd=new EventHeader();
                    outp.sbchdata.evhd.copy(hd);
                    outp.sbchdata.sbhd=new SBHeader();
                    outp.sbchdata.sbhd.copy(event);
                    outp.sbchdata.chhd=new ChannelHeader();
                    outp.sbchdata.chhd.copy(subhead);
                    
                    outp.data.add(wrkmem);

                    //subchannelize
                    int lchn=EventUtil.get_channel_number(subhead.dtype&0xffff, null);
                    if(lchn>1 && it.subchan>=0)
                    {
                        byte dataout[][]=new byte[1][];
                        int lenout[]=new int[1];
                        int dtout[]=new int[1];
                        if(EventUtil.device_to_one_channel(wrkmem, outp.sbchdata.chhd, it.subchan, lenout, dtout, dataout))
                        {
                            System.out.println("device_to_one_channel() failed for: " + it.chan + ":" + it.subchan);
                        }
                        else
                        if(dataout[0]!=null)
                        {
                            outp.data.clear();
                            outp.data.add(dataout[0]);
                            // Same type packing as in the compressed path, and subhead.ldata
                            // becomes the sub channel length.
                            subhead.dtype=(subhead.dtype<<16)|dtout[0];
                            subhead.ldata=lenout[0];
                            outp.sbchdata.chhd.dtype=subhead.dtype;
                        }
                    }
                    
                    if(it.out_done==it.out_total)
                        it.all_done=1;
                    
                    it.mx.unlock();
                }
                else
                {
                    break;
                }
            }
            
        }
        
    }
}
