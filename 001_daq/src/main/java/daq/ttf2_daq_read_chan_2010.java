/*
 * Reads one named channel out of a memory-mapped DAQ file, using the tables held by a
 * ttf2_file_get_tables_2010 object. The constructor copies those tables and a channel description.
 * start() finds the channel in the channel dictionary, maps its channel basket and reads event
 * headers to fix the first and last event. It then picks a worker count and launches
 * UnzipThread_2010 workers over this reader. get_chan_data() then moves through the out array by
 * event number or by time, under lock mx, through the two find_entry methods, and keeps the last
 * hit in out_cur. The order of calls is: constructor, optional setters, start, reads, then clean.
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

public class ttf2_daq_read_chan_2010 {

	/**
	 * Thread count that start() begins with before the data-type mask can replace it.
	 */
	static final int TTF2_CHAN_READ_DEF_THR = 3;

	/**
	 * Upper bound for both thread setters and the size of tid, so a worker index can never pass
	 * the slot array.
	 */
	static final int TTF2_CHAN_READ_MAX_THR = 10;

	/**
	 * Default time tolerance in low-part units; the carry logic in get_chan_data treats 1000000
	 * low units as one high-part unit.
	 */
	public static final int TTF2_DAQ_READ_CHAN_MAX_TIME_DIFF_2010 = 50000;

	/**
	 * Status codes from start, get_chan_data and the search methods: OK is zero and every failure
	 * is negative.
	 */
	static final int TTF2_DAQ_READ_CHAN_INV_PARAM = -7;

	static final int TTF2_DAQ_READ_CHAN_INTERN_ERROR = -6;

	static final int TTF2_DAQ_READ_CHAN_NOT_FOUND = -5;

	static final int TTF2_DAQ_READ_CHAN_NOT_INIT = -4;

	static final int TTF2_DAQ_READ_CHAN_OUT_OF_WINDOW = -3;

	static final int TTF2_DAQ_READ_CHAN_NOT_READY = -2;

	static final int TTF2_DAQ_READ_CHAN_NO_DATA = -1;

	static final int TTF2_DAQ_READ_CHAN_OK = 0;

	static final int TTF2_DAQ_READ_CHAN_EVENT_PERIOD_EXECT_2010 = 100000;

	/**
	 * Default time step for PREV/NEXT; with the 1000000 carry this is one tenth of a high-part
	 * unit.
	 */
	public static final int TTF2_DAQ_READ_CHAN_EVENT_PERIOD_2010 = 100000;

	static final int TTF2_DAQ_READ_CHAN_EVENT_ID_STEP_DEF = 1;

	/**
	 * Navigation ops for get_chan_data, which rejects any op outside -2..2.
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

	private ttf2_file_get_tables_2010 cfg;

	public FileChannel base;

	private MappedByteBuffer evh_base;

	private long evh_offset;

	private ttf2_event_header_basket_2010 evhb;

	private MappedByteBuffer sbh_base;

	private long sbh_offset;

	ttf2_server_block_basket_2010 sbhb;

	ttf2_channel_basket_2010 chnb;

	private MappedByteBuffer chn_base;

	private long chn_base_size;

	private long chn_offset;

	private ttf2_file_reference_table_2010 ref_tbl;

	private ttf2_event_index_table_2010 eit_tab;

	private ttf2_chan_dictionary_table_2010 cdt_tab;

	private ttf2_event_chan_pointers_table_2010 ecp_tab;

	private ttf2_env_dictionary_table_2010 eidt_tab;

	private ttf2_xml_chan_descr_header_2010 xcd_tab;

	private ttf2_chan_dictionary_entry_2010 cdt;

	/**
	 * Index of the matched dictionary entry, or -1 while no channel matched.
	 */
	private int cdtl;

	private chan_descr descr;

	private time_stamp event_time_diff = new time_stamp();

	/**
	 * Tolerance folded into one double as timeup*1e6+timelow; only the constructor and
	 * set_time_diff keep it in step with event_time_diff.
	 */
	private double time_diff;

	/**
	 * Step applied by get_chan_data for PREV and NEXT, in time and in event number.
	 */
	private ttf2_time_id event_step = new ttf2_time_id();

	private Thread[] tid; // array of the unzip threads ids

	String chan;

	int subchan;

	/**
	 * Guards out_cur, all_done and tid against the workers while get_chan_data, is_done and
	 * set_thread_exited run.
	 */
	ReentrantLock mx = new ReentrantLock();

	/**
	 * One slot per pointer-table record; event number -1 marks a slot the searches treat as not
	 * yet written.
	 */
	ttf2_channel_entry_long_2010[] out;

	/**
	 * Entry returned by the last successful search; a later relative op with no id starts from it.
	 */
	ttf2_channel_entry_long_2010 out_cur;

	int out_total;

	int out_taken;

	int out_done;

	/**
	 * Earliest and latest events of the channel as found by start; they bound the window checks in
	 * get_chan_data.
	 */
	ttf2_time_id event_first = new ttf2_time_id();

	ttf2_time_id event_last = new ttf2_time_id();

	/**
	 * Set to 1 only when the channel has no records, so is_done reports true at once.
	 */
	int all_done;

	/**
	 * Lock, condition and counter supplied by the caller of start and stored without being used
	 * elsewhere in this class.
	 */
	ReentrantLock mmx;

	Condition mcond = mx.newCondition();

	int[] mcnt;

	/**
	 * Set to 1 by clean before it interrupts the workers; start resets it to 0.
	 */
	int stop;

	/**
	 * Any missing table, empty channel name, zero file length or missing descriptor makes it
	 * return early with at least one of evhb, sbhb, fd or len still null or zero, so start later
	 * reports NOT_INIT; chan then stays empty.
	 */
	public ttf2_daq_read_chan_2010(ttf2_file_get_tables_2010 tbl, String ch, int subch, chan_descr desc) {
		cfg = tbl;
		fd = null;
		len = 0;
		evhb = null;
		sbhb = null;
		evh_base = null;
		evh_offset = 0;
		sbh_offset = 0;
		chnb = null;
		chn_base = null;
		chn_base_size = 0;
		chn_offset = 0;
		chan = new String("");
		subchan = -1;
		ref_tbl = null;
		eit_tab = null;
		cdt_tab = null;
		eidt_tab = null;
		xcd_tab = null;
		cdt = null;
		out = null;
		out_done = 0;
		out_taken = 0;
		out_total = 0;
		if (event_first != null) {
			event_first.clear();
		}
		if (event_last != null) {
			event_last.clear();
		}
		all_done = 0;
		mmx = null;
		// Drops the condition made from mx at field setup; start installs the caller's condition
		// instead.
		mcond = null;
		mcnt = new int[1];
		mcnt[0] = 0;
		out_cur = null;
		nthreadsmax = TTF2_CHAN_READ_MAX_THR;
		nthreads = 0;
		event_time_diff.timeup = 0;
		event_time_diff.timelow = TTF2_DAQ_READ_CHAN_MAX_TIME_DIFF_2010;
		// With the defaults this is 0*1e6 + 50000 = 50000.0.
		time_diff = (event_time_diff.timeup * 1e6 + event_time_diff.timelow);
		event_step.time.timeup = 0;
		event_step.time.timelow = TTF2_DAQ_READ_CHAN_EVENT_PERIOD_2010;
		event_step.event_number = TTF2_DAQ_READ_CHAN_EVENT_ID_STEP_DEF;
		tid = new Thread[TTF2_CHAN_READ_MAX_THR];
		for (int i = 0; i < TTF2_CHAN_READ_MAX_THR; i++) tid[i] = null;
		if (tbl == null || (evhb = tbl.get_evh_basket()) == null || (sbhb = tbl.get_sbh_basket()) == null || ch == null
				|| ch.length() == 0 || (len = tbl.get_file_len()) == 0 || (fd = tbl.get_file_descr()) == null)
			return;
		ref_tbl = tbl.get_ref_tbl();
		eit_tab = tbl.get_eit_table();
		cdt_tab = tbl.get_cdt_table();
		ecp_tab = tbl.get_ecp_table();
		eidt_tab = tbl.get_eidt_table();
		xcd_tab = tbl.get_xcd_table();
		evh_offset = tbl.get_evh_offset();
		sbh_offset = tbl.get_sbh_offset();
		if (desc != null) {
			descr = new chan_descr();
			descr.stream = desc.stream;
			descr.ev_type = desc.ev_type;
			descr.count = desc.count;
			descr.dtype = desc.dtype;
			descr.db_key = desc.db_key;
			descr.prop_name = new String(desc.prop_name);
			descr.daq_name = new String(desc.daq_name);
			descr.prop_desc = new String(desc.prop_desc);
			descr.units = new String(desc.units);
			descr.max_size = desc.max_size;
			descr.nbits = desc.nbits;
			// Copies at most nbits bit entries and stops early if the source list is shorter; dims
			// below follow the same rule.
			for (int i = 0; i < descr.nbits && i < desc.bits.size(); i++) {
				bit_descr ent = new bit_descr();
				ent.bit = desc.bits.elementAt(i).bit;
				ent.bit_desc = new String(desc.bits.elementAt(i).bit_desc);
				ent.bit_name = new String(desc.bits.elementAt(i).bit_name);
				descr.bits.add(ent);
			}
			descr.ndims = desc.ndims;
			for (int i = 0; i < descr.ndims && i < desc.dims.size(); i++) {
				dim_descr ent = new dim_descr();
				ent.dim = desc.dims.elementAt(i).dim;
				ent.dim_desc = new String(desc.dims.elementAt(i).dim_desc);
				ent.dim_name = new String(desc.dims.elementAt(i).dim_name);
				descr.dims.add(ent);
			}
			descr.sb_name = new String(desc.sb_name);
		} else {
			descr = new chan_descr();
		}
		chan = new String(ch);
		subchan = subch;
	}

	/**
	 * Returns NOT_INIT, INTERN_ERROR or NOT_FOUND before any worker starts; on OK, workers may
	 * already be running, or all_done is set for an empty channel.
	 */
	public int start(ReentrantLock pmx, Condition pcond, final int[] pcnt) {
		if (evhb == null || sbhb == null || fd == null || len == 0 || cfg == null) {
			System.out.println("ttf2_daq_read_chan:start: not initialized");
			return TTF2_DAQ_READ_CHAN_NOT_INIT;
		}

		base = cfg.get_sbh_base();
		if (base == null) {
			System.out.println("ttf2_daq_read_chan:start: failed to obtain base");
			return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
		}
		// channel dictionary table pattern
		if (cdt_tab.pattern != -592590093)
			return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
		// length counts the table header, so a length no larger than the header means no entries.
		if (cdt_tab.length <= ttf2_chan_dictionary_table.empty_size()) {
			return TTF2_DAQ_READ_CHAN_NOT_FOUND;
		}
		// Integer division drops a partial trailing entry: a length of header plus 3.5 entry sizes
		// gives 3 entries.
		int entries = (cdt_tab.length - ttf2_chan_dictionary_table.empty_size())
				/ (ttf2_chan_dictionary_entry.size());
		cdtl = -1;
		// Exact name match, first hit wins; subchan plays no part in the lookup.
		for (int i = 0; i < entries; i++) {
			if (chan.equals(cdt_tab.channel_entry[i].chan_name)) {
				cdt = cdt_tab.channel_entry[i];
				cdtl = i;
				break;
			}
		}
		System.out.println("Entries: " + entries + " Our:" + cdtl);
		if (cdtl < 0) {
			System.out.println("ttf2_daq_read_chan: channel not found");
			return TTF2_DAQ_READ_CHAN_NOT_FOUND;
		}
		// Builds a table of only this channel's column cdtl from the file's full pointer table,
		// replacing the one taken in the constructor.
		ecp_tab = new ttf2_event_chan_pointers_table_2010();
		if (ecp_tab.fill_from_full_table(cfg.get_ecp_table(), cdtl) != 0) {
			return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
		}
		ttf2_chan_dictionary_entry_2010 centry = cdt_tab.channel_entry[cdtl];
		mmx = pmx;
		mcond = pcond;
		mcnt = pcnt;
		if (centry.count > 0) {
			print_event_chan_pointers_entry();
			// One output slot per record of the channel, so out_total equals centry.count.
			out = new ttf2_channel_entry_long_2010[centry.count];

			for (int i = 0; i < centry.count; i++)
				out[i] = new ttf2_channel_entry_long_2010();

			out_done = 0;
			all_done = 0;
			out_total = centry.count;
			out_taken = 0;
			for (int i = 0; i < out_total; i++)
				out[i].event_id.event_number = -1;
			event_first.clear();
			event_last.clear();
			EventHeader hd = new EventHeader();
			EventHeader hd2 = new EventHeader();
			ttf2_event_chan_ptr_entry_2010 dtime_min = null;
			ttf2_event_chan_ptr_entry_2010 dtime_max = null;
			byte[] buff = new byte[EventHeader.size()];
			// search the time limits for the channel
			for (int i = 0; i < out_total; i++) {
				ttf2_event_chan_ptr_entry_2010 dptr = get_data_table_pointer(i);
				if (dptr == null) {
					continue;
				}
				// The basket is mapped once, from record 0; chhd points just past the basket
				// header, hence the subtraction of its empty size.
				if (i == 0) { // get channel basket header for the first time
					int chhd = dptr.chhd;
					int basket_offset = chhd - ttf2_channel_basket.empty_size();
					try {
						// Only the header is mapped first, to learn the full length; the basket is
						// then mapped again at that length.
						chn_base = base.map(FileChannel.MapMode.READ_ONLY, basket_offset, ttf2_channel_basket.empty_size());
					} catch (IOException ex) {
						System.out.println("ttf2_daq_read_chan: failed to map channel basket header");
						return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
					}
					IntBuffer intbuf = chn_base.asIntBuffer();
					// first int is pattern
					intbuf.get();
					int length = intbuf.get();
					// The stored length includes the header, so no larger value means the basket
					// holds no data.
					if (length <= ttf2_channel_basket.empty_size()) {
						System.out.println("ttf2_daq_read_chan: basket is empty");
						return TTF2_DAQ_READ_CHAN_NOT_FOUND;
					}
					try {
						chn_base = base.map(FileChannel.MapMode.READ_ONLY, basket_offset, length);
					} catch (IOException ex) {
						System.out.println("ttf2_daq_read_chan: failed to map channel basket");
						return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
					}
					chn_base_size = length;
				}
				try {
					evh_base = base.map(FileChannel.MapMode.READ_ONLY, dptr.evhd, EventHeader.size());
				} catch (IOException ex) {
					System.out.println("ttf2_daq_read_chan: failed to map event header");
					return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
				}
				evh_base.get(buff);
				hd.fill(buff);
				// hd holds the current record and hd2 the current minimum; a record with time_up 0
				// never replaces the minimum.
				if (dtime_min == null) {
					dtime_min = dptr;
				} else {
					try {
						evh_base = base.map(FileChannel.MapMode.READ_ONLY, dtime_min.evhd, EventHeader.size());
					} catch (IOException ex) {
						System.out.println("ttf2_daq_read_chan: failed to map event header 2");
						return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
					}
					evh_base.get(buff);
					hd2.fill(buff);
					if (hd.time_up != 0) {
						// Times are compared as seconds*1e6+low: (10, 500000) gives 10500000.0,
						// which is earlier than (11, 0) at 11000000.0.
						if (hd2.time_up * 1e6 + hd2.time_low > hd.time_up * 1e6 + hd.time_low) {
							dtime_min = dptr;
						}
					}
				}
				// Same scan for the latest record, but here a zero time_up is not excluded.
				if (dtime_max == null) {
					dtime_max = dptr;
				} else {
					try {
						evh_base = base.map(FileChannel.MapMode.READ_ONLY, dtime_max.evhd, EventHeader.size());
					} catch (IOException ex) {
						System.out.println("ttf2_daq_read_chan: failed to map event header 2");
						return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
					}
					evh_base.get(buff);
					hd2.fill(buff);
					if (hd2.time_up * 1e6 + hd2.time_low < hd.time_up * 1e6 + hd.time_low) {
						dtime_max = dptr;
					}
				}
			}
			// channel data bloc is mapped
			if (dtime_min != null) {
				try {
					evh_base = base.map(FileChannel.MapMode.READ_ONLY, dtime_min.evhd, EventHeader.size());
				} catch (IOException ex) {
					System.out.println("ttf2_daq_read_chan: failed to map event header 2");
					return TTF2_DAQ_READ_CHAN_INTERN_ERROR;
				}
				evh_base.get(buff);
				hd.fill(buff);
				event_first.event_number = hd.event_number;
				event_first.time.timeup = hd.time_up;
				event_first.time.timelow = hd.time_low;
			}
			if (dtime_max != null) {
				try {
					evh_base = base.map(FileChannel.MapMode.READ_ONLY, dtime_max.evhd, EventHeader.size());
				} catch (IOException ex) {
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
			// A count given through set_number_of_threads skips this sizing, including the
			// nthreadsmax cap.
			if (nthreads == 0) {
				int dtype = centry.dtype_mask;
				int shift = 0;
				nthreads = TTF2_CHAN_READ_DEF_THR;
				EventUtil eu = new EventUtil();
				// Walks the mask from bit 0; each set bit replaces nthreads with that type's
				// channel count (at least 1, or 10 for bits 13 and 27), so the highest set bit
				// wins.
				while (dtype != 0) {
					if ((dtype & 0x1) != 0) {
						nthreads = EventUtil.get_channel_number(shift, null);
						if (nthreads <= 0) {
							nthreads = 1;
						}
						if ((shift == 13) || (shift == 27)) {
							nthreads = 10;
						}
					}
					dtype >>= 1;
					shift++;
				}
				// A count above one is doubled: 3 becomes 6, and the cap then keeps it at most
				// nthreadsmax. A count of one is scaled by the first event bit whose struct type
				// is 1 (times 4) or 3 (times 2).
				if (nthreads != 1) {
					nthreads *= 2;
				} else {
					int ev_mask = centry.ev_mask;
					shift = 0;
					while (ev_mask != 0) {
						if ((ev_mask & 0x1) != 0) {
							if (eu.get_event_struct_type(shift) == 1) {
								nthreads *= 4;
								break;
							}
							if (eu.get_event_struct_type(shift) == 3) {
								nthreads *= 2;
								break;
							}
						}
						ev_mask >>= 1;
						shift++;
					}
				}
				if (nthreads > nthreadsmax) {
					nthreads = nthreadsmax;
				}
			}
			// Never more workers than records; each Thread is kept in tid[m] for is_done, clean
			// and set_thread_exited.
			for (int m = 0; m < nthreads && m < out_total; m++) {
				UnzipThread_2010 thr = new UnzipThread_2010(this);
				thr.start();
				tid[m] = thr;
			}
		} else {
			// A channel with no records has nothing to unpack, so it is marked done under the lock
			// that is_done uses.
			mx.lock();
			all_done = 1;
			mx.unlock();
		}
		return TTF2_DAQ_READ_CHAN_OK;
	}

	/**
	 * Makes passes that interrupt and join each worker still in tid, sleeping 100 ms between
	 * passes, until a pass joins none. It then drops the output and mappings; since cfg becomes
	 * null, a later start returns NOT_INIT.
	 */
	public void clean() {
		stop = 1;
		int cnt = nthreads;
		while (cnt != 0) {
			cnt = 0;
			for (int i = 0; i < nthreads; i++) {
				Thread t = tid[i]; // set_thread_exited() may clear the slot meanwhile
				if (t != null) {
					try {
						t.interrupt();
						t.join();
						tid[i] = null;
						cnt++;
					} catch (InterruptedException e) {
					}
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		if (out_total != 0) {
			out = null;
			out_total = 0;
		}
		chn_base = null;
		chn_base_size = 0;
		chnb = null;
		evh_base = null;
		evhb = null;
		sbhb = null;
		cfg = null;
	}

	/**
	 * Clears the bit and dim lists only when the description has a property name.
	 */
	public void clean_descr() {
		if (descr.prop_name.length() != 0) {
			if (descr.bits.size() != 0) {
				descr.bits.clear();
			}
			if (descr.dims.size() != 0) {
				descr.dims.clear();
			}
		}
	}

	/**
	 * Joins the names of the events whose bits are set in ev_mask with ':'; a mask of 0b101 gives
	 * the names for bits 0 and 2.
	 */
	public void print_cdt_entry() {
		if (cdt == null) {
			System.out.println("print_cdt_entry(): CDT is not initialized");
		} else {
			String events = new String();
			int mask = cdt.ev_mask;
			for (int j = 0; j < 32; j++) {
				if (((mask >> j) & 0x1) != 0) {
					if (events.length() != 0) {
						events = events.concat(":");
					}
					events = events.concat(EventUtil.event_name_itoa(j));
				}
			}
			System.out.println("[" + cdtl + "]\tKey:" + cdt.key + "\tChan:" + cdt.chan_name + "\tCount:" + cdt.count
					+ "\tEvents:" + events);
		}
	}

	/**
	 * cnt must lie within the chptro array; only a missing table yields null here.
	 */
	public ttf2_event_chan_ptr_entry_2010 get_data_table_pointer(int cnt) {
		if (ecp_tab == null) {
			return null;
		}
		return ecp_tab.chptro[cnt];
	}

	public ttf2_event_header_basket_2010 get_evh_basket() {
		return evhb;
	}

	public ttf2_server_block_basket_2010 get_sbh_basket() {
		return sbhb;
	}

	public ttf2_channel_basket_2010 get_chn_basket() {
		return chnb;
	}

	public MappedByteBuffer get_evh_base() {
		return evh_base;
	}

	public MappedByteBuffer get_sbh_base() {
		return sbh_base;
	}

	public MappedByteBuffer get_chn_base() {
		return chn_base;
	}

	public long get_evh_offset() {
		return evh_offset;
	}

	public long get_sbh_offset() {
		return sbh_offset;
	}

	public long get_chn_offset() {
		return chn_offset;
	}

	/**
	 * Also true before start has launched anything, since every tid slot is still null.
	 */
	public boolean is_done() {
		boolean done = false;
		mx.lock();
		if (all_done != 0) {
			done = true;
		} else { // a worker that gave up on a record never counts it: done once no worker is left
			done = true;
			for (int i = 0; i < TTF2_CHAN_READ_MAX_THR; i++) if (tid[i] != null && tid[i].isAlive()) done = false;
		}
		mx.unlock();
		return done;
	}

	/**
	 * The subchannel is returned through subch[0] when the array has room; -1 means none was
	 * given.
	 */
	public String get_chan_name(int[] subch) {
		if ((subch != null) && (subch.length > 0)) {
			subch[0] = subchan;
		}
		return chan;
	}

	public void print_chan_descr() {
		if (descr.prop_name.length() > 0) {
			descr.print();
		} else {
			System.out.println(chan + " NO DESCRIPTION SET");
		}
	}

	/**
	 * secs counts seconds since the epoch and is shown in the JVM's default time zone; with UTC, 0
	 * gives 1970-01-01T00:00:00.
	 */
	public String print_time_stamp(long secs) {
		Date today = new Date();
		today.setTime(secs * 1000);

		// print the dates are in format yyyy-MM-dd
		String dateformat = "yyyy-MM-dd";
		// print the time a format HH:mm:ss
		String timeformat = "HH:mm:ss";
		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
		SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);
		return new String(dateFormatter.format(today) + "T" + timeFormatter.format(today));
	}

	/**
	 * A zero seconds field is printed as Unknown; subchan -1 leaves out the :subchan suffix.
	 */
	public void print_time_limits() {
		if (subchan == -1) {
			System.out.print(chan + " First: ");
		} else {
			System.out.print(chan + ":" + subchan + " First: ");
		}
		if (event_first.time.timeup == 0) {
			System.out.println(" Unknown");
		} else {
			System.out.println(" EventID: " + event_first.event_number + " Time: "
					+ print_time_stamp(event_first.time.timeup) + ":" + event_first.time.timelow);
		}
		if (subchan == -1) {
			System.out.print(chan + " Last: ");
		} else {
			System.out.print(chan + ":" + subchan + " Last: ");
		}
		if (event_last.time.timeup == 0) {
			System.out.println(" Unknown");
		} else {
			System.out.println(" EventID: " + event_last.event_number + " Time: "
					+ print_time_stamp(event_last.time.timeup) + ":" + event_last.time.timelow);
		}
	}

	/**
	 * Returns true when the value is rejected (outside 1..10) and false when it is stored.
	 */
	public boolean set_max_number_of_threads(int thr) {
		if (thr <= 0 || thr > TTF2_CHAN_READ_MAX_THR) {
			return true;
		}
		nthreadsmax = thr;
		return false;
	}

	/**
	 * A stored value makes start use it as is; the same true-means-rejected result applies.
	 */
	public boolean set_number_of_threads(int thr) {
		if (thr <= 0 || thr > TTF2_CHAN_READ_MAX_THR) {
			return true;
		}
		nthreads = thr;
		return false;
	}

	/**
	 * tl[0] gets the first event and tl[1] the last; the elements must already exist, because copy
	 * is called on them.
	 */
	public void get_time_limits(ttf2_time_id[] tl) {
		if (tl != null) {
			if (tl.length != 0)
				tl[0].copy(event_first);
			if (tl.length > 1)
				tl[1].copy(event_last);
		}
	}

	/**
	 * The start point is the id if given; otherwise FIRST/LAST use the stored limits, then
	 * out_cur, then PREV from the last and NEXT from the first. Under mx, a nonzero event number
	 * with id, FIRST, LAST or CUR navigates by number, and anything else by time.
	 */
	public int get_chan_data(ttf2_time_id id, ttf2_channel_entry_long_2010[] res, int op) {
		if (chn_base == null) {
			System.out.println("ttf2_daq_read_chan: not initialized");
			return TTF2_DAQ_READ_CHAN_NOT_INIT;
		}
		if (res == null || op < TTF2_DAQ_READ_CHAN_EVENT_FIRST || op > TTF2_DAQ_READ_CHAN_EVENT_LAST) {
			return TTF2_DAQ_READ_CHAN_INV_PARAM;
		}
		ttf2_channel_entry_long_2010 rs = null;
		int sts = TTF2_DAQ_READ_CHAN_OK;
		int[] stsl = new int[1];
		time_stamp ts = new time_stamp();
		int event_number = 0;
		if (id != null) {
			ts.set(id.time);
			event_number = id.event_number;
		} else if ((op == TTF2_DAQ_READ_CHAN_EVENT_FIRST) || (op == TTF2_DAQ_READ_CHAN_EVENT_LAST)) {
			if (op == TTF2_DAQ_READ_CHAN_EVENT_FIRST) {
				event_number = event_first.event_number;
				ts.set(event_first.time);
			} else if (op == TTF2_DAQ_READ_CHAN_EVENT_LAST) {
				event_number = event_last.event_number;
				ts.set(event_last.time);
			}
		} else if (out_cur != null) {
			event_number = out_cur.event_id.event_number;
			ts.set(out_cur.event_id.time);
		} else if (op == TTF2_DAQ_READ_CHAN_EVENT_PREV) {
			event_number = event_last.event_number;
			ts.set(event_last.time);
		} else if (op == TTF2_DAQ_READ_CHAN_EVENT_NEXT) {
			event_number = event_first.event_number;
			ts.set(event_first.time);
		}
		// Neither an event number nor a time is known, so there is no point to move from.
		if ((event_number == 0) && (ts.timeup == 0)) {
			System.out.println("Start channel is we are here " + ts.timeup + "@" + event_number);
			return TTF2_DAQ_READ_CHAN_INV_PARAM;
		}
		mx.lock();
		// Relative ops without an id always move by time, because the event number is zeroed here.
		if ((id != null) || (op == TTF2_DAQ_READ_CHAN_EVENT_FIRST) || (op == TTF2_DAQ_READ_CHAN_EVENT_LAST)
				|| (op == TTF2_DAQ_READ_CHAN_EVENT_CUR)) {
			;
		} else {
			event_number = 0;
		}
		if (event_number == 0) {
			switch (op) {
				case TTF2_DAQ_READ_CHAN_EVENT_PREV:
					// Subtract with borrow: ts (10, 30000) minus step (0, 100000) gives timeup 9
					// and timelow 1000000-100000+30000 = 930000.
					if (event_step.time.timelow >= ts.timelow) {
						ts.timeup -= (event_step.time.timeup + 1);
						ts.timelow = 1000000 - event_step.time.timelow + ts.timelow;
					} else {
						ts.timeup -= event_step.time.timeup;
						ts.timelow -= event_step.time.timelow;
					}
					break;

				case TTF2_DAQ_READ_CHAN_EVENT_NEXT:
					// Add with carry: ts (10, 950000) plus step (0, 100000) reaches 1050000, so
					// timeup becomes 11 and timelow 50000.
					if (event_step.time.timelow + ts.timelow >= 1000000) {
						ts.timeup += (event_step.time.timeup + 1);
						ts.timelow = event_step.time.timelow + ts.timelow - 1000000;
					} else {
						ts.timelow += event_step.time.timelow;
						ts.timeup += event_step.time.timeup;
					}
					break;
			}
			// The lower bound against event_first is enforced only for PREV and CUR, the upper
			// bound against event_last only for NEXT and CUR; FIRST and LAST skip both checks.
			if (((EventUtil.ttf2_time_stamp_eq(ts, event_first.time, time_diff, stsl, null)) || (stsl[0] >= 0))
					|| ((op != TTF2_DAQ_READ_CHAN_EVENT_PREV) && (op != TTF2_DAQ_READ_CHAN_EVENT_CUR))) {
				if (((EventUtil.ttf2_time_stamp_eq(event_last.time, ts, time_diff, stsl, null)) || (stsl[0] >= 0))
						|| ((op != TTF2_DAQ_READ_CHAN_EVENT_NEXT) && (op != TTF2_DAQ_READ_CHAN_EVENT_CUR))) {
					rs = find_entry_by_time(ts, op, stsl);
					sts = stsl[0];
				} else
					sts = TTF2_DAQ_READ_CHAN_OUT_OF_WINDOW;
			} else
				sts = TTF2_DAQ_READ_CHAN_OUT_OF_WINDOW;
		} else {
			// Here PREV or NEXT can only come with an explicit id; the window rule by number
			// mirrors the time case.
			switch (op) {
				case TTF2_DAQ_READ_CHAN_EVENT_PREV:
					event_number -= event_step.event_number;
					break;
				case TTF2_DAQ_READ_CHAN_EVENT_NEXT:
					event_number += event_step.event_number;
					break;
			}
			if (((event_number < event_first.event_number) && ((op == TTF2_DAQ_READ_CHAN_EVENT_PREV) || (op == TTF2_DAQ_READ_CHAN_EVENT_CUR)))
					|| ((event_number > event_last.event_number) && ((op == TTF2_DAQ_READ_CHAN_EVENT_NEXT) || (op == TTF2_DAQ_READ_CHAN_EVENT_CUR)))) {
				sts = TTF2_DAQ_READ_CHAN_OUT_OF_WINDOW;
			} else {
				rs = find_entry_by_event_id(event_number, op, stsl);
				sts = stsl[0];
			}
		}
		mx.unlock();
		// res[0] is written only on a hit, so after a failure the caller's old value stays and
		// only the returned status tells.
		if (rs != null) {
			res[0] = rs;
		}
		return sts;
	}

	/**
	 * Binary search first, then a linear scan that gives NO_DATA at the first unwritten slot, then
	 * for PREV/NEXT the nearest lower or higher event. The hit becomes out_cur, and a miss clears
	 * it.
	 */
	public ttf2_channel_entry_long_2010 find_entry_by_event_id(int id, int op, int[] sts) {
		ttf2_channel_entry_long_2010 ret = null;
		if (id == 0) {
			if (sts != null) {
				sts[0] = TTF2_DAQ_READ_CHAN_INV_PARAM;
			}
			return null;
		}
		if (out == null) {
			if (sts != null) {
				sts[0] = TTF2_DAQ_READ_CHAN_NOT_INIT;
			}
			return null;
		}
		if (out_total == 0) {
			if (sts != null) {
				sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
			}
			return null;
		}
		if (sts != null) {
			sts[0] = TTF2_DAQ_READ_CHAN_OK;
		}
		// prev and cur search same as these by time
		// search an entry in ttf2 channnel data table for given event ID
		int found = -1;
		// try binary search
		int low = 0;
		int high = out_total - 1;
		// The binary search assumes out is ascending by event number. A slot still at -1 lies past
		// the data written so far, so the search goes on to its left.
		while (high >= low) {
			int mid = (low + high) >> 1;
			if (id < out[mid].event_id.event_number) {
				high = mid - 1;
				continue;
			}
			// id is not below the slot's number here, so this test means equality.
			if (id <= out[mid].event_id.event_number) {
				found = mid;
				break;
			}
			if (out[mid].event_id.event_number == -1) {
				high = mid - 1;
				continue;
			}
			low = mid + 1;
		}
		if (found == -1) {
			// not found yet, try to search linearly
			for (int i = 0; i < out_total; i++) {
				if (out[i].event_id.event_number == -1) {
					if (sts != null) {
						sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
					}
					return null;
				}
				if (id == out[i].event_id.event_number) {
					found = i;
					break;
				}
			}
		}
		// Reached only when the scan met no -1 slot. For id 105 among 100, 104 and 110, PREV picks
		// 104 (gap 1) and NEXT picks 110 (gap 5).
		if ((found == -1) && ((op == TTF2_DAQ_READ_CHAN_EVENT_PREV) || (op == TTF2_DAQ_READ_CHAN_EVENT_NEXT))) {
			int ll = -1;
			int diff = -1;
			for (int i = 0; i < out_total; i++) {
				switch (op) {
					case TTF2_DAQ_READ_CHAN_EVENT_PREV:
						if ((out[i].event_id.event_number > 0) && (id > out[i].event_id.event_number)) {
							int ld = id - out[i].event_id.event_number;
							// diff -1 means no candidate yet; because the test is strict, ties
							// keep the lowest index.
							if (diff == -1) {
								diff = ld;
								ll = i;
							} else if (diff > ld) {
								diff = ld;
								ll = i;
							}
						}
						break;

					case TTF2_DAQ_READ_CHAN_EVENT_NEXT:
						if ((out[i].event_id.event_number > 0) && (id < out[i].event_id.event_number)) {
							int ld = out[i].event_id.event_number - id;
							if (diff == -1) {
								diff = ld;
								ll = i;
							} else if (diff > ld) {
								diff = ld;
								ll = i;
							}
						}
						break;
				}
			}
			if (ll != -1) {
				found = ll;
			}
		}
		if (found == -1) {
			if (sts != null) {
				sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
			}
			out_cur = null;
			ret = null;
		} else {
			out_cur = out[found];
			ret = out_cur;
		}
		return ret;
	}

	/**
	 * An exact time match returns at once with status 0. Otherwise a tolerance comparison steers
	 * the search: a negative result goes left and zero counts as a hit.
	 */
	public ttf2_channel_entry_long_2010 find_entry_by_time(time_stamp ts, int op, int[] sts) {
		if (ts == null) {
			if (sts != null) {
				sts[0] = TTF2_DAQ_READ_CHAN_INV_PARAM;
			}
			return null;
		}
		if (out == null) {
			if (sts != null) {
				sts[0] = TTF2_DAQ_READ_CHAN_NOT_INIT;
			}
			return null;
		}
		if (out_total == 0) {
			if (sts != null) {
				sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
			}
			return null;
		}
		if (sts != null) {
			sts[0] = TTF2_DAQ_READ_CHAN_OK;
		}
		// prev and cur search same as these by time
		// search old entry in ttf2 channnel data table for given time
		int found = -1;
		// try binary search
		int low = 0;
		int high = out_total - 1;
		int[] res = new int[1];
		while (high >= low) {
			int mid = (low + high) >> 1;
			if (EventUtil.ttf2_time_stamp_eq(ts, out[mid].event_id.time)) {
				if (sts != null) {
					sts[0] = 0;
				}
				out_cur = out[mid];
				return out_cur;
			} else {
				EventUtil.ttf2_time_stamp_eq(ts, out[mid].event_id.time, time_diff, res, null);
				if (res[0] < 0) {
					high = mid - 1;
					continue;
				}
				if (res[0] <= 0) {
					found = mid;
					break;
				}
				// A zero seconds field is taken as an unwritten slot; the search goes on to its
				// left.
				if (out[mid].event_id.time.timeup == 0) {
					high = mid - 1;
					continue;
				}
				low = mid + 1;
			}
		}
		if (found == -1) {
			// not found yet, try to search linearly
			for (int i = 0; i < out_total; i++) {
				// The scan treats a zero seconds field as the end of written data and gives
				// NO_DATA.
				if (out[i].event_id.time.timeup == 0) {
					if (sts != null) {
						sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
					}
					return null;
				}

				if (EventUtil.ttf2_time_stamp_eq(ts, out[i].event_id.time, time_diff, null, null)) {
					found = i;
					break;
				}
			}
		}
		// PREV keeps entries with a positive comparison result and NEXT those with a negative one,
		// choosing the smallest ldiff; ldf 0 stands for no candidate yet.
		if ((found == -1) && ((op == TTF2_DAQ_READ_CHAN_EVENT_PREV) || (op == TTF2_DAQ_READ_CHAN_EVENT_NEXT))) {
			int ll = -1;
			double[] ldiff = new double[1];
			double ldf = 0;
			for (int i = 0; i < out_total; i++) {
				EventUtil.ttf2_time_stamp_eq(ts, out[i].event_id.time, time_diff, res, ldiff);
				switch (op) {
					case TTF2_DAQ_READ_CHAN_EVENT_PREV:
						if (res[0] > 0) {
							if (ldf == 0) {
								ldf = ldiff[0];
								ll = i;
							} else if (ldf > ldiff[0]) {
								ldf = ldiff[0];
								ll = i;
							}
						}
						break;

					case TTF2_DAQ_READ_CHAN_EVENT_NEXT:
						if (res[0] < 0) {
							if (ldf == 0) {
								ldf = ldiff[0];
								ll = i;
							} else if (ldf > ldiff[0]) {
								ldf = ldiff[0];
								ll = i;
							}
						}
						break;
				}
			}
			if (ll != -1) {
				found = ll;
			}
		}
		if (found == -1) {
			if (sts != null) {
				sts[0] = TTF2_DAQ_READ_CHAN_NO_DATA;
			}
			out_cur = null;
			return null;
		}
		out_cur = out[found];
		return out_cur;
	}

	public void print_event_chan_pointers_entry() {
		if ((ecp_tab == null) && (cdt_tab == null)) {
			ttf2_chan_dictionary_entry_2010 centry = cdt_tab.channel_entry[cdtl];
			System.out.println("=================ECP=enrty= cdtl:" + cdtl + " chn_base:" + chn_base);
			for (int j = 0; j < centry.count; j++) {
				System.out.println("(" + Long.toHexString(ecp_tab.chptro[j].evhd) + ", "
						+ Long.toHexString(ecp_tab.chptro[j].sbhd) + ", " + Long.toHexString(ecp_tab.chptro[j].chhd) + ", "
						+ Long.toHexString(ecp_tab.chptro[j].data) + ")");
			}
			System.out.println("==========END=OF=ECP=enrty=======\n");
		}
	}

	public ttf2_file_get_tables_2010 get_cfg() {
		return cfg;
	}

	/**
	 * Example: tm (1, 250000) gives a tolerance of 1250000.0.
	 */
	public int set_time_diff(time_stamp tm) {
		if (tm == null) {
			return TTF2_DAQ_READ_CHAN_INV_PARAM;
		}
		event_time_diff.timeup = tm.timeup;
		event_time_diff.timelow = tm.timelow;
		time_diff = (event_time_diff.timeup * 1e6 + event_time_diff.timelow);
		return TTF2_DAQ_READ_CHAN_OK;
	}

	/**
	 * Returns the field itself; changing it does not update time_diff, so use set_time_diff.
	 */
	public time_stamp get_time_diff() {
		return event_time_diff;
	}

	public int set_step(ttf2_time_id id) {
		if (id == null) {
			return TTF2_DAQ_READ_CHAN_INV_PARAM;
		}
		event_step.copy(id);
		return TTF2_DAQ_READ_CHAN_OK;
	}

	/**
	 * Returns the field itself, and get_chan_data reads it directly, so changes to it take effect
	 * on the next step.
	 */
	public ttf2_time_id get_step() {
		return event_step;
	}

	/**
	 * A worker passes its own Thread so the slot is cleared under mx; is_done and clean then skip
	 * it. Only the first nthreads slots are searched.
	 */
	public void set_thread_exited(Thread id) {
		mx.lock();
		for (int i = 0; i < nthreads; i++) {
			if (tid[i] == id) {
				tid[i] = null;
				break;
			}
		}
		mx.unlock();
	}
}
