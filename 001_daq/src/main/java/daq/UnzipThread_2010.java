/*
 * Decompresses or copies one channel record per work item for the reader passed in, and several of
 * these threads can run over the same reader at once. Each pass of the loop claims the next output
 * index under the reader's lock `mx`. It then locates that item's event header and server-block
 * header in the baskets and maps the channel header from the data file. The payload is inflated
 * (zlib or LZO), converted, or copied, and is published into `it.out[index]`. Counters
 * `out_taken`, `out_done`, `out_total` and the flag `all_done` are shared, and every change to
 * them is made while holding `mx`.
 */
package daq;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.jallavia.Int;
import org.jallavia.Lzo1xDecompressor;

public class UnzipThread_2010 extends Thread {
    /**
     * Shared reader: its lock guards the work counters, the output array and the completion flag
     * for every worker.
     */
    ttf2_daq_read_chan_2010 it;
    
    byte[] addmem=null;
    byte[] wrkmem=null;
    ttf2_event_header_basket_2010 evh_base=null;
    ttf2_server_block_basket_2010 sbh_base=null;
    MappedByteBuffer chn_base=null;
    long evh_offset=0, sbh_offset=0, chn_offset=0;
    
    /**
     * True only if all three bases were found and the reader already had an output array when this
     * thread was built.
     */
    boolean initialized;
    int lcnt;

    ttf2_event_chan_ptr_entry_2010 dptr=null;
    ttf2_channel_entry_long_2010 outp=null;
    
    public UnzipThread_2010(ttf2_daq_read_chan_2010 prm){
	it = prm;
	initialized=false;
	if(it != null){
	    evh_base = it.get_evh_basket();
	    sbh_base = it.get_sbh_basket();
	    chn_base = it.get_chn_base();
	    
	    evh_offset = it.get_evh_offset();
	    sbh_offset = it.get_sbh_offset();

	    chn_offset = it.get_chn_offset();

	    if( evh_base != null && 
		sbh_base != null && chn_base != null ){
		
		it.mx.lock();
		if(it.out != null)
		    initialized=true;
		it.mx.unlock();
	    }
	}
    }
    /**
     * Per-thread scratch buffers sized to exactly one channel header and one zip header, refilled
     * on every item.
     */
    byte[] chhb = new byte[ChannelHeader2010.size()];
    byte[] chzhb = new byte[ChannelZipHeader.size()];

    @Override
    public void run() {

	while(it.stop == 0) {
	    lcnt = -1;

	    it.mx.lock();
	    // Claims an index atomically: with `out_total` 5 and `out_taken` 3, this thread takes
	    // index 3 and leaves 4, so each index goes to one thread.
	    if(it.out_total > it.out_taken){
		lcnt = it.out_taken;
		it.out_taken++;
	    }else{
		it.mx.unlock();
		// no more work left
		it.set_thread_exited(Thread.currentThread());
		break;
	    }
	    it.mx.unlock();

	    dptr = it.get_data_table_pointer(lcnt);
	    if(dptr == null) {
		System.out.println("Failed to obtain pointer to event data pointer "+Thread.currentThread().getId());
		break;
	    }
	    // EVH
	    EventHeader hd=null;
	    SBHeader_2010 event=null;
	    ChannelHeader2010 subhead = new ChannelHeader2010();

	    
	    // Turns a stored pointer into an array index: subtract the reference base and the basket's
	    // empty prefix, then divide by the header size, so a remainder of 3 header sizes selects
	    // entry 3.
	    int evh_idx = (dptr.evhd - it.get_cfg().get_ref_tbl().evhdb_ref 
			   - evh_base.empty_size())/
		EventHeader.size();
	    if( evh_idx < 0 || evh_idx >= evh_base.evhead_entry.length ) {
		System.out.println("UnzipThread: event header index out of range: "+evh_idx);
		// Skips only this item; the loop goes on to claim the next one.
		continue;
	    }
	    hd = evh_base.evhead_entry[evh_idx];

	    // SBH
	    int sbh_idx = (dptr.sbhd
			   -it.get_cfg().get_ref_tbl().srvbb_ref
			   -sbh_base.empty_size())/SBHeader_2010.size();
	    if( sbh_idx < 0 || sbh_idx >= sbh_base.sbhead_entry.length ) {
		System.out.println("UnzipThread: server block header index out of range: "+sbh_idx);
		continue;
	    }
	    event = sbh_base.sbhead_entry[sbh_idx];
	    
	    try {
		// Maps just the channel header plus room for a zip header; the zip header is read only
		// when the flag is set.
		chn_base = it.base.map( FileChannel.MapMode.READ_ONLY, dptr.chhd, 
					ChannelHeader2010.size() + ChannelZipHeader.size() );
	    } catch( IOException ex) {
		System.out.println("UnzipThread: failed to map channel header");
		return;
	    }
	    // The relative get advances the position, so a later `get(chzhb)` reads the zip header
	    // right after the channel header.
	    chn_base.get(chhb);
		
	    subhead.fill(chhb);

	    outp=it.out[lcnt];
		    
	    ChannelZipHeader zhd = new ChannelZipHeader();
	    // bit 30 of error marks a zipped channel
	    if( (subhead.error & Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG) != 0) {
		chn_base.get(chzhb);
		zhd.fill(chzhb);

		int totalsz=zhd.orig_length;
	    
		if( zhd.zipp_length < 0 || zhd.orig_length < 0 ) {
		    System.out.println("UnzipThread: invalid zipped channel lengths zipp:"+zhd.zipp_length+
				       " orig:"+zhd.orig_length+" PID "+Thread.currentThread().getId());
		    continue;
		}

		try {
		    // The compressed bytes start right after both headers; the long cast keeps the offset
		    // sum from overflowing int.
		    chn_base = it.base.map( FileChannel.MapMode.READ_ONLY, 
					    (((long)dptr.chhd)+
					     ChannelHeader2010.size()+
					     ChannelZipHeader.size()), 
					    zhd.zipp_length
		    );
		} catch( IOException ex) {
		    System.out.println("Was trying to map: "+zhd.zipp_length+" bytes");
		    System.out.println("UnzipThread: failed to map channel zipped memory: "+ex.getMessage());
		    return;
		}
		addmem = new byte[zhd.zipp_length];
		if( addmem == null ) {
		    System.out.println("Failed to alloc additional memory "+Thread.currentThread().getId()+" .. exiting");
		    break;
		}
		chn_base.get(addmem);

		wrkmem = new byte[totalsz];
		if( wrkmem != null ) {

		    ChannelHeader2010 subhdd = new ChannelHeader2010();
		    subhdd.copy(subhead);

		    // Clears the zip flag on the copy so the published header describes uncompressed data
		    // while `subhead` keeps the original.
		    subhdd.error ^= Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG;
		    int resultLength;
		    int zlen=zhd.orig_length;
		    int olen=totalsz;
		    int inlen=zhd.zipp_length;

		    
		    // Bit 0 of `zip_flags` selects zlib and bit 1 selects LZO; if both are set, zlib is
		    // used.
		    if( (zhd.zip_flags & 1) != 0) {
			
			Inflater decompresser = new Inflater();
			decompresser.setInput(addmem, 0, inlen);
			try {
			    // Output is bounded by `orig_length`, and anything short of exactly that many
			    // bytes counts as a failure.
			    resultLength = decompresser.inflate(wrkmem,0,olen);
			    decompresser.end();
			    if(resultLength != zlen) {
				System.out.println("Failed to uncompress ZLIB PID "+Thread.currentThread().getId());
				continue;
			    }
			    olen=resultLength;
			    
			}catch( DataFormatException ex) {
			    System.out.println("DataFormatException "+Thread.currentThread().getId()+" "+ex.getMessage());
			    continue;
			}
		    }else if( (zhd.zip_flags & 2) != 0) {
			Lzo1xDecompressor decompresser = new Lzo1xDecompressor();
			Int dst_len = new Int();
			int res = decompresser.decompress(addmem,0, inlen,wrkmem, 0, dst_len);
			// LZO counts as success only when it returns 0 and produced exactly `orig_length`
			// bytes.
			if(res != 0
			   || dst_len.intValue() != zlen ) {
			    System.out.println("Failed to uncompress LZO res:"+res+"zlen:"+zlen+" len:"+dst_len.intValue()+" PID "+Thread.currentThread().getId());
			    continue;
			}
			olen = dst_len.intValue();
			    
		    }else {
			System.out.println("Unknown unzipper: "+Integer.toHexString(zhd.zip_flags)+" !!! exiting tid:"+Thread.currentThread().getId());
			zhd.print();
			// An unknown scheme ends this thread outright, unlike per-item errors, which continue
			// with the next item.
			return;
		    }

		    // The length field counts header plus payload, e.g. a 1000-byte result gives header
		    // size + 1000.
		    subhdd.ldata=ChannelHeader2010.size() + olen;

		    // The output entry and counters are updated under one lock so readers never see a
		    // counted but half-filled result.
		    it.mx.lock();
		    it.out_done++;
		    
		    outp.event_id.event_number=hd.event_number;
		    outp.event_id.time.set_time(hd.time_up,hd.time_low);
				
		    // Fresh header copies keep the output independent of the shared basket objects.
		    outp.sbchdata.evhd = new EventHeader();
		    outp.sbchdata.evhd.copy(hd);
		    outp.sbchdata.sbhd = new SBHeader_2010();
		    outp.sbchdata.sbhd.copy(event);
		    outp.sbchdata.chhd = new ChannelHeader2010();
		    outp.sbchdata.chhd.copy(subhdd);

		    outp.data.clear();
		    outp.data.add(wrkmem);
		    
		    // extract the requested sub-channel from multi-channel data
		    int lchn = EventUtil.get_channel_number(subhdd.dtype & 0xffff,null);
		    // Type 28 is treated as 64 channels whatever the lookup returned.
		    if ( (subhead.dtype & 0xffff) == 28 )
			lchn = 64;
		    // Splitting happens only for multi-channel data and only when a sub-channel index was
		    // requested.
		    if( lchn > 1 && it.subchan >= 0 ) {
			
			byte[][] dataout = new byte[1][];
			int[] lenout = new int[1];
			int[] dtout = new int[1];
			
			// A false return means the sub-channel was extracted into `dataout`; true is the
			// failure case.
			if( !EventUtil.device_to_one_channel( wrkmem, outp.sbchdata.chhd,
							      it.subchan, lenout, dtout, dataout)) {
			    // UNpacked
			    if(dataout[0] != null) {

				outp.data.clear();
				outp.data.add(dataout[0]);
				
				// The original type moves to the upper 16 bits and the extracted sub-channel's
				// type fills the lower 16.
				subhdd.dtype = subhead.dtype << 16 
					|
				    dtout[0];
				
				subhdd.ldata  = lenout[0];
				outp.sbchdata.chhd.dtype = 
					subhead.dtype << 16 
					| dtout[0];
			    }
			}else {
			    System.out.println("device_to_one_channel() failed for: "+
					       it.chan+":"+it.subchan);
			}
			
		    }
		    
		    // The thread that completes the last item raises the reader's all-done flag.
		    if(it.out_done == it.out_total)
			it.all_done=1;
		    it.mx.unlock();

		    // Drops this thread's references; the output list still holds the buffer it published.
		    addmem = null;
		    wrkmem = null;
		} else {
		    System.out.println("Failed to alloc working memory "+Thread.currentThread().getId()+" .. exiting");
		    break;
		}
	    } else {
		int err=0;
		ChannelHeader2010 sbpt = new ChannelHeader2010();
		wrkmem = new byte[ChannelHeader2010.size()];
		
		if( wrkmem == null ) {
		    System.out.println("Failed to alloc working memory UPD"+Thread.currentThread().getId());
		    break;
		}
		// Rewinds the mapping so the channel header is read again from its start.
		chn_base.clear();
		chn_base.get(wrkmem,0,ChannelHeader2010.size());
		sbpt.fill(wrkmem);
		// Types 33, 36 and 37 are copied as a fixed-size UPD block, 35 is converted into one, and
		// any other type is copied raw.
		switch( subhead.dtype & 0xffff ) {
		    case 33: /* UPD */
		    case 36:
		    case 37:
			    
			wrkmem = new byte[ttf2_upd_data_block_2010.size()];
			if( wrkmem == null ) {
			    System.out.println("Failed to alloc working memory UPD"+Thread.currentThread().getId());
			    err=1;
			    break;
			}
			try {
			    chn_base = it.base.map( FileChannel.MapMode.READ_ONLY, 
						    dptr.data, 
						    ttf2_upd_data_block_2010.size()
			    );
			} catch( IOException ex) {
			    System.out.println("UnzipThread: failed to map channel data UPD");
			    err=1;
			    break;
			}
			chn_base.get(wrkmem,0,ttf2_upd_data_block_2010.size());
			sbpt.ldata=ChannelHeader2010.size() + ttf2_upd_data_block_2010.size();
			sbpt.dtype = 33;
			break;
		    case 35: /* ENV */

			    
			ttf2_env_data_block env = null;
			wrkmem = new byte[ttf2_env_data_block_2010.size()];
			if( wrkmem == null ) {
			    System.out.println("Failed to alloc working memory ENV"+Thread.currentThread().getId());
			    err=1;
			    break;
			}
			try {
			    chn_base = it.base.map( FileChannel.MapMode.READ_ONLY, 
						    dptr.data, 
						    ttf2_env_data_block_2010.size()
			    );
			} catch( IOException ex) {
			    System.out.println("UnzipThread: failed to map channel data ENV");
			    err=1;
			    break;
			}
			chn_base.get(wrkmem,0,ttf2_env_data_block_2010.size());
			env = new ttf2_env_data_block();
			env.fill(wrkmem);
			// The ENV block is rebuilt as a UPD block: status, time and data carry over, the
			// property comes from the channel name, and the header becomes type 33 with UPD
			// length.
			wrkmem = new byte[ttf2_upd_data_block_2010.size()];
			if( wrkmem == null ) {
			    System.out.println("Failed to alloc working memory ENV"+Thread.currentThread().getId());
			    err=1;
			    break;
			}
			ttf2_upd_data_block_2010 upd = new ttf2_upd_data_block_2010();
			sbpt.ldata=ChannelHeader2010.size() + ttf2_upd_data_block_2010.size();
			sbpt.dtype = 33;
			upd.upd_ch_status = env.env_ch_status;
			upd.upd_ch_time.set( env.env_ch_time );
				    
			upd.upd_ch_data = env.env_ch_data;
			upd.set_prop(it.get_chan_name(null));
			wrkmem = upd.fillout();
			// `subhead` takes the rewritten header so the published output describes the converted
			// UPD data.
			subhead.copy(sbpt);
			break;
		    default:
			// `ldata` includes the header, so the payload is `ldata` minus header size, e.g.
			// header + 100 gives 100 bytes; anything smaller is rejected.
			if( subhead.ldata < ChannelHeader2010.size() ) {
			    System.out.println("UnzipThread: invalid channel data length "+subhead.ldata+" "+Thread.currentThread().getId());
			    err=1;
			    break;
			}
			try {
			    chn_base = it.base.map( FileChannel.MapMode.READ_ONLY, 
						    dptr.data, 
						    subhead.ldata - ChannelHeader2010.size()
			    );
			} catch( IOException ex) {
			    System.out.println("UnzipThread: failed to map channel data");
			    err=1;
			    break;
			}
			wrkmem = new byte[subhead.ldata - ChannelHeader2010.size() ];
			if( wrkmem == null ) {
			    System.out.println("Failed to alloc working memory (NOTZIPPED"+Thread.currentThread().getId());
			    err=1;
			    break;
			}
			chn_base.get(wrkmem,0,subhead.ldata - ChannelHeader2010.size());
			    
			break;
		}
		    
		if(err == 0) {
		    it.mx.lock();
		    it.out_done++;

		    outp.event_id.event_number=hd.event_number;
		    outp.event_id.time.set_time(hd.time_up,hd.time_low);
				
		    outp.sbchdata.evhd = new EventHeader();
		    outp.sbchdata.evhd.copy(hd);
		    outp.sbchdata.sbhd = new SBHeader_2010();
		    outp.sbchdata.sbhd.copy(event);
		    outp.sbchdata.chhd = new ChannelHeader2010();
		    outp.sbchdata.chhd.copy(subhead);

		    outp.data.add(wrkmem);

		    
		    // extract the requested sub-channel from multi-channel data
		    int lchn = EventUtil.get_channel_number(subhead.dtype & 0xffff,null);
		    if ( (subhead.dtype & 0xffff) == 28 )
			lchn = 64;
		    if( lchn > 1 && it.subchan >= 0 ) {
			byte[][] dataout = new byte[1][];
			int[] lenout = new int[1];
			int[] dtout = new int[1];
			   
			if( !EventUtil.device_to_one_channel( wrkmem, outp.sbchdata.chhd,
							      it.subchan, lenout, dtout, dataout)) {
			    // UNpacked
			    if(dataout[0] != null) {
				outp.data.clear();
				outp.data.add(dataout[0]);
				// Same packing as the zipped path: original type in the upper half, sub-channel
				// type in the lower.
				subhead.dtype = subhead.dtype << 16 
					| dtout[0];
				subhead.ldata  = lenout[0];
				outp.sbchdata.chhd.dtype = subhead.dtype;
			    }

			}else {
			    System.out.println("device_to_one_channel() failed for: "+
					       it.chan+":"+it.subchan);
			}
			
		    }
		    
		    if(it.out_done == it.out_total)
			it.all_done=1;
		    it.mx.unlock();
		}else {
		    // A mapping failure or an invalid length in this branch stops the thread.
		    break;
		}
	    }
	}
    }

}
