/*
 * Reads one time slice at a time across many DAQ channels stored in a list of files, returning the
 * entries of all channels that belong to the same event. init stores the files and channels, start
 * opens the first file's tables, creates one reader per channel and picks the lowest current event
 * among them, and get_data then moves every reader to a target event and collects the entries that
 * match it. Readers share ttf2_file_get_tables_2010 objects held in get_tables, and change_config
 * moves one channel to another file, freeing the old tables only when no other reader still uses
 * them. The synch mode decides whether events match by event number or by time within time_diff,
 * and the mode, time difference and event step can only be set while get_tables is null, that is
 * before start or after clean_up.
 */
package daq;

import java.util.Vector;

/**
 * Description:  provide times slice across all channels
 **/

public class ttf2_daq_slicer_2010 {
	/**
	 * Default cap for get_tables_num chosen by init; set_num_of_get_tables can set a larger value.
	 */
	public static final int TTF2_DAQ_SLICER_GET_TABLES_MAX = 10;
	/**
	 * In EVID mode events match by event number; in TIME mode event numbers are forced to 0 so
	 * is_event_id_eq falls back to comparing times.
	 */
	public static final int TTF2_DAQ_SLICER_SYNCH_MODE_EVID = 0;
	public static final int TTF2_DAQ_SLICER_SYNCH_MODE_TIME = 1;
	public static final int TTF2_DAQ_SLICER_SYNCH_MODE_DEF = TTF2_DAQ_SLICER_SYNCH_MODE_EVID;

	/* error codes */
	public static final int TTF2_DAQ_SLICER_NOT_ALLOWED = -8;
	public static final int TTF2_DAQ_SLICER_INV_PARAM = -7;
	public static final int TTF2_DAQ_SLICER_INTERN_ERROR = -6;
	public static final int TTF2_DAQ_SLICER_NOT_FOUND = -5;
	public static final int TTF2_DAQ_SLICER_NOT_INIT = -4;
	public static final int TTF2_DAQ_SLICER_OUT_OF_WINDOW = -3;
	public static final int TTF2_DAQ_SLICER_NOT_READY = -2;
	public static final int TTF2_DAQ_SLICER_NO_DATA = -1;
	public static final int TTF2_DAQ_SLICER_OK = 0;

	/**
	 * Ordered file list; change_config moves a channel by index in this list, so its order defines
	 * previous and next.
	 */
	private Vector<String> files;
	/**
	 * Channel parameters; entry q is the source for read_chans[q], and the two stay index-aligned.
	 */
	private Vector<ttf2_daq_chan_param> chans;
	private int cur_file;
	private int prev_file;
	/**
	 * Length of the get_tables array allocated by start; changing it afterwards does not resize
	 * that array.
	 */
	private int get_tables_num; /* how many get_tables maximum */
	/**
	 * One table reader per open file, shared by every channel reader created on it; a null slot is
	 * free for change_config to reuse.
	 */
	private ttf2_file_get_tables_2010 get_tables[];
	/**
	 * Per-channel readers, null once a channel is removed; get_data skips null entries.
	 */
	private ttf2_daq_read_chan_2010 read_chans[];
	private int nchans;
	private int mode;
	/**
	 * Event of the last slice; event_number 0 with timeup 0 counts as unset in start, and in TIME
	 * mode event_number is kept at 0.
	 */
	private ttf2_time_id current_event_id;
	/**
	 * Nonzero until a get_data call runs to its end; while set, get_data reads the current
	 * position instead of the requested op.
	 */
	private int first_event;
	/**
	 * Values above 0, 1 and 2 add more output, while -1 and -2 select separate diagnostic prints.
	 */
	private int debug;
	private int synch_mode;
	/**
	 * Match tolerance handed to every reader via set_time_diff; time_diff is its flattened form.
	 */
	private time_stamp event_time_diff;
	/**
	 * Read only by is_event_id_eq and start(). It is set in the constructor and through set_time_diff.
	 */
	private double time_diff;
	/**
	 * Step handed to every reader via set_step; defaults to one event number and one event period
	 * in timelow.
	 */
	private ttf2_time_id event_step;

	/**
	 * Semicolon-separated names of channels that start could not start, for example "A;B"; cleared
	 * by clean_up.
	 */
	private String not_found_channels;

	public ttf2_daq_slicer_2010()
	{
		files = new Vector<String>();
		files.clear();
		chans = new Vector<ttf2_daq_chan_param>();
		chans.clear();
		get_tables = null;
		read_chans = null;
		mode = 0;
		cur_file = -1;
		prev_file = -1;
		get_tables_num = 0;
		nchans = 0;
		current_event_id = new ttf2_time_id();
		current_event_id.clear();
		first_event = 1;
		debug = 0;
		synch_mode = TTF2_DAQ_SLICER_SYNCH_MODE_DEF;
		event_time_diff = new time_stamp();
		event_time_diff.timeup = 0;
		event_time_diff.timelow = ttf2_daq_read_chan_2010.TTF2_DAQ_READ_CHAN_MAX_TIME_DIFF_2010;
		// Flattens the tolerance as timeup*1E06+timelow; with timeup 0 it equals timelow, with
		// timeup 2 and timelow 500 it is 2000500.
		time_diff = event_time_diff.timeup*1E06+event_time_diff.timelow;
		event_step = new ttf2_time_id();
		event_step.time.timeup=0;
		event_step.time.timelow=ttf2_daq_read_chan_2010.TTF2_DAQ_READ_CHAN_EVENT_PERIOD_2010;
		event_step.event_number=1;
		not_found_channels = new String("");
	}


	/**
	 * Null and empty file names and null channel entries are dropped. clean_up discards any
	 * earlier state and mode is set anew. get_tables_num follows the
	 * channel count, capped at 10.
	 */
	public int init(Vector<String> fls, Vector<ttf2_daq_chan_param> chs, int md)
	{
		int q=0;

		// Null lists are rejected before clean_up, so the previous setup stays intact in that
		// case.
		if(fls == null || chs == null) {
			return TTF2_DAQ_SLICER_INV_PARAM;
		}

		clean_up();

		/* init the files */
		for(q=0; q<fls.size(); q++ ){
			String ent = fls.elementAt(q);
			if(ent != null && ent.length() != 0 ){
				files.add(ent);
			}
		}

		/* init the channels */
		for(q=0; q<chs.size(); q++ ){
			ttf2_daq_chan_param ent = chs.elementAt(q);
			if(ent != null ){
				chans.add(ent);
			}
		}


		// mode is stored even when the following check returns NO_DATA.
		mode = md;

		if( files.size() == 0 || chans.size() == 0){
			System.out.println("SLICER: either no files (" + files.size()  +") or channels: (" + chans.size() + ")");
			return  TTF2_DAQ_SLICER_NO_DATA;
		}

		nchans = chans.size();

		// init the number of get_tables to the number of channels, at most ttf2_daq_slicer_get_tables_max
		get_tables_num = nchans;
		// With 25 channels the slicer keeps at most 10 files open at once; with 3 channels at most
		// 3.
		if(get_tables_num > TTF2_DAQ_SLICER_GET_TABLES_MAX){
			get_tables_num = TTF2_DAQ_SLICER_GET_TABLES_MAX;
		}

		return TTF2_DAQ_SLICER_OK;
	}

	/**
	 * Only positive counts are accepted; the value sizes get_tables at the next start and limits
	 * the slots change_config scans for a free one.
	 */
	public int set_num_of_get_tables(int num)
	{
		if(num <= 0){
			return TTF2_DAQ_SLICER_INV_PARAM;
		}

		get_tables_num = num;
		return TTF2_DAQ_SLICER_OK;
	}

	public int  get_num_of_get_tables()
	{
		return get_tables_num;
	}

	public void set_debug(int db)
	{
		debug = db;
	}

	public int get_debug()
	{
		return debug;
	}

	public int set_synch_mode(int synch)
	{
		// get_tables is non-null only between start and clean_up, so this is the started check.
		if(get_tables != null){
			/* already started */
			return TTF2_DAQ_SLICER_NOT_ALLOWED;
		}

		/* out of range values leave the mode unchanged */
		if(synch >= TTF2_DAQ_SLICER_SYNCH_MODE_EVID && synch <= TTF2_DAQ_SLICER_SYNCH_MODE_TIME ){
			synch_mode = synch;
		}

		return TTF2_DAQ_SLICER_OK;
	}

	public int get_synch_mode()
	{
		return synch_mode;
	}

	/**
	 * Requires a successful init; opens files[0] into slot 0, starts every channel there, and sets
	 * current_event_id to the lowest current event across channels.
	 */
	public int start()
	{
		int q, ret;
		int first;

		if( files.size() == 0 || chans.size() == 0){
			return TTF2_DAQ_SLICER_NO_DATA;
		}

		// Only slot 0 is filled here; other slots stay null until change_config opens more files.
		get_tables = new ttf2_file_get_tables_2010[get_tables_num];

		get_tables[0] = new ttf2_file_get_tables_2010(mode);
		// A failure to read the first file's tables aborts before any channel reader exists.
		if((ret = get_tables[0].get_all_tables(files.elementAt(0), 0)) != 0){
			System.out.println("Failed to init get_tables[0] error: " + ret);
			return TTF2_DAQ_SLICER_NOT_FOUND;
		}

		/* create channels */
		read_chans = new ttf2_daq_read_chan_2010[nchans];

		ttf2_file_get_tables_2010 get_tab = get_tables[0];

		int st = TTF2_DAQ_SLICER_OK;

		// Each channel starts on the first file's tables and is rewound with op -2; if that file
		// holds no data for it, the loop below moves it forward file by file.
		for(q=0; q<nchans; ++q){

			first = 0;
			/* create channel */
			if((st=create_channel(q, get_tab)) != TTF2_DAQ_SLICER_OK){
				return st;
			}
			ret = 0;
			// ret == 0 is tested first, so after a successful change_config the channel is started
			// again on the new file, while any nonzero ret ends the loop.
			while(ret == 0 && (ret = start_channel(q, -2)) != 0){
				/* -1: no data, -3: out of window */
				if( ret == -1  ||
						ret == -3) {

					// Op 1 selects the next file in files; when none is left change_config removes
					// the channel and returns nonzero.
					ret = change_config(q, 1);
					first = 1;
					if(ret == 0){
						continue;
					} else {
						/* no configs ...*/
						System.out.println("ERROR with channel (no cfgs) " + chans.elementAt(q).name + ":" + chans.elementAt(q).subchan);
						if(not_found_channels.length() > 0) {
							not_found_channels = not_found_channels.concat(";");
						}
						not_found_channels = not_found_channels.concat(chans.elementAt(q).name);
						break;
					}
				} else {
					// other error
					System.out.println("ERROR with channel (start) " + chans.elementAt(q).name + ":" + chans.elementAt(q).subchan + " error: " + ret);
					if(not_found_channels.length() > 0) {
						not_found_channels = not_found_channels.concat(";");
					}
					not_found_channels = not_found_channels.concat(chans.elementAt(q).name);
					// ret is nonzero here, so continue re-tests the loop condition and leaves the
					// loop just as break would.
					continue;
				}
			}
		}

		// Any channel that could not start makes start fail as a whole, though the readers created
		// so far are kept until clean_up.
		if(not_found_channels.length() > 0){
			return TTF2_DAQ_SLICER_NO_DATA;
		}

		ttf2_channel_entry_long_2010[]  out = new ttf2_channel_entry_long_2010[1];

		st = TTF2_DAQ_SLICER_OK;

		// Picks the starting event: with event numbers 105, 103 and 110 from three channels,
		// current_event_id ends at 103.
		for(q=0; q<nchans; ++q){

			if(debug > 1) {
				System.out.println("Calling get_chan_data() start");
			}
			if((st=read_chans[q].get_chan_data(null, out, 0)) == 0){
				if(debug == -1){
					System.out.println("FIRST OK");
					read_chans[q].print_time_limits();
				}
				// The first successful channel fills the unset id; in TIME mode its event number
				// is zeroed so later channels take the time branch below.
				if(current_event_id.event_number == 0 && current_event_id.time.timeup == 0){
					current_event_id.event_number = out[0].event_id.event_number;
					current_event_id.time.set(out[0].event_id.time);
					if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
						current_event_id.event_number = 0;
					}

				} else if(current_event_id.event_number != 0){
					if(current_event_id.event_number > out[0].event_id.event_number){
						current_event_id.event_number = out[0].event_id.event_number;
						current_event_id.time.set(out[0].event_id.time);
						if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
							current_event_id.event_number = 0;
						}
					}
				} else {

					int[] res = new int[1];
					res[0]=0;
					// A positive result means the channel's time is the lower one, as in
					// is_event_id_eq, so the earlier time replaces the current one.
					EventUtil.ttf2_time_stamp_eq(current_event_id.time, out[0].event_id.time, time_diff, res, null);
					if(res[0] > 0){
						/* re-set */
						current_event_id.event_number = out[0].event_id.event_number;
						current_event_id.time.set(out[0].event_id.time);
						if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
							current_event_id.event_number = 0;
						}
					}
				}
			} else {

				if(debug == -1){
					System.out.println("FIRST -> " + st);
				}
			}
		}

		return TTF2_DAQ_SLICER_OK;
	}


	/* 0 - eq
	 * <0 - id1 less
	 * >0 - id 2 less
	 */
	public boolean is_event_id_eq(ttf2_time_id id1, ttf2_time_id id2, int[] diff)
	{
		boolean ret=false;

		if(id1.event_number != 0 && id2.event_number != 0){
			/* both are non zero */
			if(id1.event_number == id2.event_number){
				ret = true;
			} else {
				ret = false;
			}

			if(diff != null){
				if(id1.event_number < id2.event_number){
					diff[0] = -1;
				} else if(id1.event_number > id2.event_number){
					diff[0] = 1;
				} else {
					/* == */
					diff[0] = 0;
				}
			}
		} else {
			/* at least one equal to zero */
			int res[] = new int[1];

			// Times within time_diff of each other count as equal, which is how TIME mode matches
			// channels whose stamps differ slightly.
			EventUtil.ttf2_time_stamp_eq(id1.time, id2.time, time_diff, res, null);
			if(res[0] == 0) {
				ret = true;
			} else {
				ret = false;
			}

			if(diff != null){
				diff[0] = res[0];
			}
		}

		return ret;
	}

	/* returns
	 * 0  - OK, has all data
	 * -3 - OUT OF WINDOW
	 */
	public int get_data(ttf2_time_id id, Vector<ttf2_channel_entry_long_2010> res, int op)   /* id may be null */
	{
		int  ret_out=0;

		if(res == null || op < -2 ||
				op > 2){
			return TTF2_DAQ_SLICER_INV_PARAM;
		}

		if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
			current_event_id.event_number = 0;
		}

		if(debug > 0){
			System.out.println("current_event_id.event_number (input): " + current_event_id.event_number + ":" +  current_event_id.time.timeup + "_"
					+ "synch_mode:" + synch_mode);
		}

		/* if it is first event - op is always current, regardless request */
		int lop = op;
		// The first call after start only reads the position start set up.
		if(first_event != 0){
			lop=0;
		}

		// res is cleared before any early error return, so on failure the caller gets an empty
		// vector.
		res.clear();

		int i;

		ttf2_channel_entry_long_2010[] rs = new ttf2_channel_entry_long_2010[1];
		ttf2_time_id evid = new ttf2_time_id();
		ttf2_time_id curevid = new ttf2_time_id();
		int rt;

		evid.event_number = 0;


		// Without an id the slice moves relative to the current event, which keeps steps
		// consistent across channels.
		if(id != null){
			evid.time.set(id.time);
			evid.event_number = id.event_number;
		} else {
			/* if zero - use the current one to go up or down */
			evid.event_number = current_event_id.event_number;
			evid.time.set(current_event_id.time);
		}

		int st;

		curevid.clear();

		int[] rsl = new int[1];
		rsl[0]=0;

		for(i=0; i<nchans; ++i){
			if(read_chans[i] != null){

				rt=0;

				/* check if we are inside the boundaries of file for all channels,
				 * if not - switch to the next */
				while (rt == 0){

					int new_config = 0;

					rt = TTF2_DAQ_SLICER_NOT_FOUND;

					if(debug == -2){
						System.out.println("Channel " + i +" " + read_chans[i]);
						read_chans[i].print_time_limits();
						System.out.println("lop: " + lop);
					}

					ttf2_time_id[] tlims = new ttf2_time_id[2];
					tlims[0] = new ttf2_time_id();
					tlims[1] = new ttf2_time_id();

					// The reader's first and last entries are checked against the target before it
					// is asked to move.
					read_chans[i].get_time_limits(tlims);
					int[] diff = new int[1];

					diff[0]=0;

					if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
						evid.event_number = 0;
					}


					// A negative diff means the target lies outside this reader's range in the
					// direction of the op; for op 0 with limits 100..200 and target 250, the lower
					// check gives +1 and the upper one -1.
					switch(lop)
					{
					case -2:
						is_event_id_eq(evid, tlims[0], diff);
						break;
					case -1:
						is_event_id_eq(evid, tlims[0], diff);
						break;
					case 0:
						/* check if in the range */
						is_event_id_eq(evid, tlims[0], diff);
						if(diff[0] >= 0){
							is_event_id_eq(tlims[1], evid, diff);
						}
						break;
					case 1:
						is_event_id_eq(tlims[1], evid, diff);
						break;
					case 2:
						is_event_id_eq(tlims[1], evid, diff);
						break;
					}


					/* try next */
					if(diff[0] < 0){
						// rt is still NOT_FOUND, so this ends the while loop and leaves the
						// channel unmoved in this pass.
						continue;
					}

					if(debug > 0) {
						System.out.println("Calling " + i + " with:" + lop);
					}

					if(debug > 1) {
						System.out.println("Calling get_chan_data() get_data()");
					}
					st = read_chans[i].get_chan_data(evid, rs, lop);

					if(debug > 1) {
						if (rs[0] != null ) {
								System.out.println("Got from get_chan_data() get_data() " + rs[0].event_id.event_number + ":" + rs[0].event_id.time.timeup + "_" +
														rs[0].event_id.time.timelow  +
														"(have already " + curevid.event_number+":"+curevid.time.timeup
														+ "_" + curevid.time.timelow);
						} else {
							System.out.println("rs null");
						}
					}

					if(debug == -2){
						System.out.println("NEXT " + lop + " " + st);
					}


					switch(st){
					// Out of window: the channel is moved to the file in the op's direction and
					// restarted, retrying while the new file is also empty or out of window.
					case -3:{

							/* switch to the next/prev and check again */

							// keep looping for the new config ...
							rt = 0;
							new_config = 1;

							while ( new_config == 1) {
								new_config = 0;

								// With lop 0 the file index is kept, so the channel is recreated
								// on its current file.
								if((rt = change_config(i, lop)) != 0){
									/* no any other configs */
									if(debug > 0) {
										System.out.println("NO CONFIGS ANY MORE for " + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan);
									}
									break;
								}

								if((rt=start_channel(i, lop)) == 0){
									/* we read one */
									break;
								} else if( rt == -1  ||
										rt == -3)
								{
									new_config = 1;
									continue;
								} else {
									/* different error - can not continue  */
									if(debug > 0) {
										System.out.println("NO DATA  ANY MORE for " + read_chans[i].get_chan_name(null) + " removing");
									}
									// Any other start error drops the channel for good; later
									// passes skip it.
									remove_channel(i);
									break;
								}
							}
						}
					break;
					case -1:
						/* just try to get it as there might be more data */
						System.out.println("Channel[" + i +"]" + read_chans[i].get_chan_name(null) + " TTF2_DAQ_READ_CHAN_NO_DATA");
						break;
					// These reader errors abort the whole slice, leaving current_event_id and
					// first_event as they were.
					case -4:
						/* potentially a PC error ? */
						System.out.println("Channel[" + i +"]" + read_chans[i].get_chan_name(null) + " TTF2_DAQ_READ_CHAN_NOT_INIT");
						return TTF2_DAQ_SLICER_INTERN_ERROR;
					case -6:
						/* potentially a PC error ? */
						System.out.println("Channel[" + i +"]" + read_chans[i].get_chan_name(null) + "  TTF2_DAQ_READ_CHAN_INTERN_ERROR");
						return TTF2_DAQ_SLICER_INTERN_ERROR;
					case -7:
						/* potentially a PC error ? */
						System.out.println("Channel[" + i +"]" + read_chans[i].get_chan_name(null) + "  TTF2_DAQ_READ_CHAN_INV_PARAM");
						return TTF2_DAQ_SLICER_INTERN_ERROR;
					case -5:
						/* potentially a PC error ? */
						System.out.println("Channel[" + i +"]" + read_chans[i].get_chan_name(null) + " TTF2_DAQ_READ_CHAN_NOT_FOUND");
						return TTF2_DAQ_SLICER_INTERN_ERROR;
					case -2:
						System.out.println("Channel[" + i +"]" + read_chans[i].get_chan_name(null) + " TTF2_DAQ_READ_CHAN_NOT_READY");
						return TTF2_DAQ_SLICER_NOT_READY;
					// curevid collects the event this slice settles on, starting from the first
					// channel that moved successfully.
					case 0:
						/* copy into curevid */
						if(curevid.event_number == 0 && curevid.time.timeup == 0){
							curevid.event_number = rs[0].event_id.event_number;
							curevid.time.set(rs[0].event_id.time);
							if(debug > 0) {
								System.out.println("Copying temp evid: " + curevid.event_number + " (from:" + i + ")");
							}

							if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
								curevid.event_number = 0;
							}

						} else {
							/* check if evid matches rs[0].evid.
							 * if not - update temp */
							is_event_id_eq(evid, rs[0].event_id, rsl);
							if(debug > 0) {
								System.out.println("Diff: " + rsl[0]);
							}

							switch(lop)
							{
							// Keeps the lowest result below the target.
							case -2:
								if(rsl[0] <= 0)
								{
									/* was already read by someone - do nothing */
								} else {
									/* check is it is lower than temp */
									is_event_id_eq(curevid, rs[0].event_id, rsl);
									if(rsl[0] > 0){
										/* yes it is lower - copy */
										curevid.event_number = rs[0].event_id.event_number;
										curevid.time.set(rs[0].event_id.time);
										if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
											curevid.event_number = 0;
										}

									}
								}
								break;
							// Keeps the highest result below the target, the closest previous
							// event.
							case -1:
								if(rsl[0] <= 0)
								{
									/* was already read by someone - do nothing */
								} else {
									/* check is it is higher than temp */
									is_event_id_eq(curevid, rs[0].event_id, rsl);
									if(rsl[0] < 0){
										/* yes it is higher - copy */
										curevid.event_number = rs[0].event_id.event_number;
										curevid.time.set(rs[0].event_id.time);
										if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
											curevid.event_number = 0;
										}

									}
								}
								break;
							// Keeps only a result equal to the target.
							case 0:
								if(rsl[0] == 0)
								{
									/* they are supposed to be equal - copy */
									curevid.event_number = rs[0].event_id.event_number;
									curevid.time.set(rs[0].event_id.time);
								}
								break;
							// Keeps the lowest result above the target; with target 100 and
							// channels at 101, 102 and 101, curevid becomes 101 and the channel at
							// 102 adds nothing to res.
							case 1:
								if(rsl[0] >= 0)
								{
									/* was already read by someone - do nothing */
								} else {
									/* check is it is lower than temp */
									is_event_id_eq(curevid, rs[0].event_id, rsl);
									if(rsl[0] > 0 ){
										/* yes it is lower - copy */
										curevid.event_number = rs[0].event_id.event_number;
										curevid.time.set(rs[0].event_id.time);
										if(debug > 0) {
											System.out.println("Copying temp evid: " + curevid.event_number + " (from:" + i + ")");
										}
										if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
											curevid.event_number = 0;
										}
									} else {
										/* here we might have the case when event is the same by time, but not by id */
										if(   rsl[0] == 0
												&& synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME
												&& (curevid.time.timeup*1E06+curevid.time.timelow) >
										(rs[0].event_id.time.timeup*1E06+rs[0].event_id.time.timelow)
										){
											curevid.event_number = rs[0].event_id.event_number;
											curevid.time.set(rs[0].event_id.time);
											if(debug > 0) {
												System.out.println("Copying temp evid: " + curevid.event_number + " (from:" + i + ")");
											}
											if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
												curevid.event_number = 0;
											}
										}
									}
								}
								break;
							case 2:
								if(rsl[0] >= 0)
								{
									/* was already read by someone - do nothing */
								} else {
									/* check is it is lower than temp */
									is_event_id_eq(curevid, rs[0].event_id, rsl);
									if(rsl[0] > 0 ){
										/* yes it is lower - copy */
										curevid.event_number = rs[0].event_id.event_number;
										curevid.time.set(rs[0].event_id.time);
										if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
											curevid.event_number = 0;
										}

									} else {
										/* here we might have the case when event is the same by time, but not by id */
										if(   rsl[0] == 0 && synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
											// Same tie rule as op 1, except that channels whose
											// header dtype is 1, 4 or 5 never lower curevid.
											ChannelHeader2010 subhead = rs[0].sbchdata.chhd;
											if(subhead.dtype != 1  &&
													subhead.dtype != 4 &&
													subhead.dtype != 5 &&
													(curevid.time.timeup*1E06+curevid.time.timelow) >
											(rs[0].event_id.time.timeup*1E06+rs[0].event_id.time.timelow))
											{
												curevid.event_number = rs[0].event_id.event_number;
												curevid.time.set(rs[0].event_id.time);
												if(debug > 0) {
													System.out.println("Copying temp evid: " + curevid.event_number + " (from:" + i + ")");
												}
												if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
													curevid.event_number = 0;
												}
											}
										}
									}
								}
								break;
							}
						}
						break;
					} //switch(st)
				}  //while(rt == 0)
			}
		}
		/* set current_event_id to the one found */
		current_event_id.copy(curevid);

		if(synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME){
			current_event_id.event_number = 0;
		}

		// chans_left counts every remaining reader, even those whose entry does not match, so
		// OUT_OF_WINDOW is returned only when all channels are removed.
		int chans_left = 0;
		/* now get data for all channels */
		for(i=0;i<nchans; ++i){
			if(read_chans[i] != null){

				chans_left++;

				if(debug > 1) {
					System.out.println("Calling get_chan_data() gete_data() end");
				}
				st = read_chans[i].get_chan_data(null, rs, 0);
				if(debug > 2){
					System.out.println("CURRENT " + st);
				}

				if(st == 0)
				{
					/* if res != current_event_id - do not add it */
					boolean found = is_event_id_eq(current_event_id, rs[0].event_id, rsl);
					if(debug > 2){
						System.out.println("found: " + found);
					}

					if(found){
						res.add(rs[0]);
					} else {
						if(debug > 1) {
							System.out.println("EMPTY " + read_chans[i].get_chan_name(null) + current_event_id.event_number + ":" + current_event_id.time.timeup + "_" +current_event_id.time.timelow +
									" " + rs[0].event_id.event_number + ":" + rs[0].event_id.time.timeup + "_" + rs[0].event_id.time.timelow + " cfg_status:" + read_chans[i].get_cfg().get_evh_base() );
						}
					}
				}
			}
		}

		if(chans_left == 0){
			ret_out = TTF2_DAQ_SLICER_OUT_OF_WINDOW;
		}


		// Cleared only on a full pass; early error returns keep the first-call behaviour.
		first_event = 0;


		if(debug > 0) {
			System.out.println("current_event_id.event_number (output):" + current_event_id.event_number + ":" +  current_event_id.time.timeup  + "_" + current_event_id.time.timelow
					+ "res.size():" + res.size());
		}

		return ret_out;
	}

	/**
	 * Returns the name of the first channel that is removed or has read no records, or a fixed
	 * message when none qualifies or nothing was created.
	 */
	public String get_name_of_empty_channel()
	{
		int i;

		if(nchans == 0 || read_chans == null) {
			return "No channels created";
		}

		for(i=0; i<nchans; ++i){

			if(read_chans[i] == null || read_chans[i].out_total == 0){
				return chans.elementAt(i).name;
			}
		}

		return "No channels known without events";
	}

	/* This function will switch channel i to another file according to lop */
	public int change_config(int i, int lop) {
		if(i<0 || i >= nchans){
			return TTF2_DAQ_SLICER_INV_PARAM;
		}

		if(lop < -2 ||
				lop > 2){
			return TTF2_DAQ_SLICER_INV_PARAM;
		}

		if(read_chans == null){
			return TTF2_DAQ_SLICER_NOT_INIT;
		}

		if(read_chans[i] == null){
			return  TTF2_DAQ_SLICER_NO_DATA;
		}

		if(debug > 0) {
			System.out.println("Channel[" + i +"] " + read_chans[i].get_chan_name(null) + "switching to the next file");
		}

		ttf2_file_get_tables_2010 cfg = read_chans[i].get_cfg();

		/* need to be verifies that it is not used anymore */
		int j;

		// The loop ends with j == nchans only if no other reader shares cfg, which decides whether
		// its tables may be freed.
		for(j=0; j<nchans; j++){
			if(i == j || read_chans[j] == null){
				continue;
			}

			if(cfg == read_chans[j].get_cfg()){
				/* scheduled for removal but in use */
				break;
			}
		}

		int fentry = -1;

		// Unused tables are cleaned up and their slot freed, after the index of their file in
		// files has been recorded.
		if(j == nchans) {
			/* not in use - remove from slots and from list */
			/* find it */
			for(j=0; j<get_tables.length; j++){
				if(cfg == get_tables[j]){
					/* found get the name of the file */
					break;
				}
			}

			if(j<get_tables.length){
				/* find the index in files */
				for(int m=0; m<files.size(); m++){
					if( get_tables[j] != null && files.elementAt(m).equals( get_tables[j].get_file_name())){
						fentry = m;
						break;
					}
				}
				/* remove it - clean up */
				get_tables[j].clean_up();
				get_tables[j] = null;
			} else {
				/* in case no entries - init */
				System.out.println("STRANGE ttf2_file_get_tables not found in the table... removing it anyway\n");
				cfg.clean_up();
			}

		} else {
			/* found that it is used already - find the fentry accordingly */
			for(j=0; j<get_tables.length; j++){
				if(cfg == get_tables[j]){
					/* found get the name of the file */
					break;
				}
			}

			if(j<get_tables.length){

				for(int m=0; m<files.size(); m++){
					if(get_tables[j] != null && files.elementAt(m).equals( get_tables[j].get_file_name())){
						fentry = m;
						break;
					}
				}
			} else {
				/* in case no entries - init */
				System.out.println("STRANGE ttf2_file_get_tables not found in the table... removing it anyway\n");
				cfg.clean_up();
			}
		}

		if(debug > 0) {
			System.out.println("Channel[" + i +"] switching to the next file fentry before:" + fentry);
		}

		// The reader's file name was not found in files, so there is no position to move from.
		if(fentry < 0){
			/* no files  left  */
			System.out.println("STRANGE no files found we'll lose the channel[" + i +"] " + read_chans[i].get_chan_name(null));
			remove_channel(i);
			return TTF2_DAQ_SLICER_NO_DATA;
		}

		// With five files and the channel on files[2], op 1 gives 3 and op 2 gives 4; on files[4],
		// op 1 gives 5, which the next check rejects.
		switch(lop){
		case -2:
			fentry=0;
			break;
		case -1:
			--fentry;
			break;
		case 1:
			++fentry;
			break;
		case 2:
			fentry = files.size()-1;
			break;
		}

		if(debug > 0) {
			System.out.println("Channel[" + i + "] switching to the next file fentry after: " + fentry);
		}

		if(fentry < 0 || fentry >= files.size()){
			/* no files  left  */
			if(debug > 0) {
				System.out.println("NO FILES can be found [" + fentry + "] we'll lose the channel[" + i +"] " + read_chans[i].get_chan_name(null));
			}
			remove_channel(i);
			return TTF2_DAQ_SLICER_NO_DATA;
		}

		/* find if we have already opened this and fentry should be within the limits - up to TTF2_DAQ_SLICER_GET_TABLES_MAX */
		for(j=0; j<get_tables.length; j++){
			if(get_tables[j] != null  && get_tables[j].get_file_name().equals(files.elementAt(fentry))){
				break; /* found it */
			}
		}

		int ret = 0;

		if(j==get_tables.length){
			/* need to make a new get_tables entry for it */
			int q;
			// Only the first get_tables_num slots are searched for a free one.
			for(q=0; q<get_tables_num; q++){
				if(get_tables[q] == null) {
					break;
				}
			}

			if(q==get_tables.length){
				/* no more space or GET_TABLES_NUM == 1 */
				System.out.println("NO EMPTY entries for config read_chans[" + i + "] for" + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan);
				remove_channel(i);
				return TTF2_DAQ_SLICER_NO_DATA;
			}

			j=q;

			get_tables[j] = new ttf2_file_get_tables_2010(mode);

			if(get_tables[j] == null) {
				System.out.println("Failed to create get_tables[" + i + "] while switching for" + chans.elementAt(i).name + ";" + chans.elementAt(i).subchan);
				remove_channel(i);
				return TTF2_DAQ_SLICER_NO_DATA;
			}

			if((ret = get_tables[j].get_all_tables(files.elementAt(fentry), 0)) != 0){
				System.out.println("Failed to init get_tables[" + j + "] error: " + ret + " while switching for read_chans[" +  i + "] for " +
						                chans.elementAt(i).name + ":" + chans.elementAt(i).subchan );
				// The failed tables are dropped so the slot can be reused.
				get_tables[j] = null;
				remove_channel(i);
				return TTF2_DAQ_SLICER_NO_DATA;
			}
		}

		// create_channel replaces the old reader with a new one bound to the new tables.
		ret = create_channel(i, get_tables[j]);
		if(ret != TTF2_DAQ_SLICER_OK){
			return ret;
		}

		if(debug > 0) {
			System.out.println("change_config is OK fentry:" + fentry + " " + read_chans[i].get_cfg().get_file_name());
		}

		return TTF2_DAQ_SLICER_OK;
	}

	/**
	 * Starts reader i, polls is_done every 100 ms until it finishes, then positions it; an
	 * interrupt does not end the wait.
	 */
	public int start_channel(int i, int lop)  {

		if(i<0 || i >= nchans){
			return TTF2_DAQ_SLICER_INV_PARAM;
		}

		if(lop < -2 ||
				lop > 2){
			return TTF2_DAQ_SLICER_INV_PARAM;
		}

		if(read_chans == null){
			return TTF2_DAQ_SLICER_NOT_INIT;
		}

		if(read_chans[i] == null) {
			return TTF2_DAQ_SLICER_NO_DATA;
		}

		int ret;

		if( ( ret = read_chans[i].start(null, null, null)) != 0) {
			System.out.println("Start failed for read_chans[" + i + "] for" + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan
					+ "erro: " + ret);
			return ret;
		}

		/* wait while it is done */

		while(read_chans[i].is_done() == false) {
			try {
				Thread.sleep(100);
			}  catch (InterruptedException e) {

			}
		}


		// A reader that finished with no records reports NO_DATA, which start and get_data treat
		// as a reason to try another file.
		if(read_chans[i].out_total == 0){
			// no records still
			return TTF2_DAQ_SLICER_NO_DATA;
		}


		ttf2_channel_entry_long_2010[]  out = new ttf2_channel_entry_long_2010[1];

		/* now step back to the requested point */

		switch(lop){
		case -2:
		case 0:
		case 1:
			/* go up */
			if(debug > 1) {
				System.out.println("Calling get_chan_data() start channel (up)");
			}
			ret = read_chans[i].get_chan_data(null, out, -2);
			break;
		case -1:
		case 2:
			/* go down */
			if(debug > 1) {
				System.out.println("Calling get_chan_data() start channel (low)");
			}
			ret = read_chans[i].get_chan_data(null, out, 2);
			break;
		}

		return ret;
	}

	/**
	 * Releases reader i and nulls its slot; the tables it used stay in get_tables until
	 * change_config or clean_up frees them.
	 */
	public void remove_channel(int i)
	{
		if(i < 0 || i >= nchans || read_chans == null || read_chans[i] == null){
			return;
		}

		read_chans[i].clean_descr();
		read_chans[i].clean();
		if(debug > 0) {
			System.out.println("DELETING read_chans[" + i + " " + read_chans[i]);
		}
		read_chans[i] = null;
	}

	/**
	 * Any existing reader at i is removed first, then a new one is built on get_tab with the
	 * slicer's time difference and event step.
	 */
	public int create_channel(int i, ttf2_file_get_tables_2010 get_tab)
	{
		if(i<0 || i>=nchans){
			return TTF2_DAQ_SLICER_INV_PARAM;
		}

		if(debug > 0){
			System.out.println("ttf2_daq_slicer::create_channel()CREATING CHANNEL: " + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan);
		}

		remove_channel(i);

		/* create channel */
		read_chans[i] =  new ttf2_daq_read_chan_2010(get_tab, chans.elementAt(i).name, chans.elementAt(i).subchan, null);

		// A reader that rejects either setting is removed, so read_chans[i] is null on an error
		// return.
		if(read_chans[i].set_time_diff(event_time_diff) != 0){
			System.out.println("Failed to set time difference read_chans[" + i + "] for" + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan);
			remove_channel(i);
			return TTF2_DAQ_SLICER_INTERN_ERROR;
		}

		if(read_chans[i].set_step(event_step) != 0){
			System.out.println("Failed to set event step read_chans[" + i + "] for" + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan);
			remove_channel(i);
			return TTF2_DAQ_SLICER_INTERN_ERROR;
		}

		return TTF2_DAQ_SLICER_OK;
	}

	/**
	 * Frees all tables and readers and resets the slice position; synch mode, time difference,
	 * event step, mode, debug and get_tables_num keep their values.
	 */
	public void clean_up()
	{
		files.clear();
		chans.clear();
		if(get_tables != null){
			for(int i=0; i<get_tables.length; ++i){
				if(get_tables[i] != null){
					get_tables[i].clean_up();
					get_tables[i] = null;
				}
			}
			get_tables = null;
		}

		if(read_chans != null){
			for(int i=0; i<read_chans.length; ++i){
				if(read_chans[i] != null){
					read_chans[i].clean_descr();
					read_chans[i].clean();
					read_chans[i] = null;
				}
			}
			read_chans = null;
		}

		nchans = 0;
		cur_file = -1;
		prev_file = -1;
		current_event_id.clear();
		first_event = 1;
		not_found_channels = "";
	}


	/**
	 * Recomputes time_diff from the new value, for example timeup 1 and timelow 20 give 1000020;
	 * readers created later receive the new setting.
	 */
	public int set_time_diff(time_stamp diff)
	{
		if(get_tables != null){
			/* already started */
			return TTF2_DAQ_SLICER_NOT_ALLOWED;
		}

		if(diff == null){
			return TTF2_DAQ_SLICER_INV_PARAM;
		}

		event_time_diff.set(diff);
		time_diff = event_time_diff.timeup*1E06+event_time_diff.timelow;

		return TTF2_DAQ_SLICER_OK;
	}

	/**
	 * Returns the field itself, so changes made through it alter event_time_diff but not
	 * time_diff.
	 */
	public time_stamp get_time_diff(){
		return event_time_diff;
	}

	/**
	 * The step is copied into event_step and reaches readers only when create_channel builds them.
	 */
	public int set_event_step(ttf2_time_id step){

		if(get_tables != null){
			/* already started */
			return TTF2_DAQ_SLICER_NOT_ALLOWED;
		}

		if(step == null){
			return TTF2_DAQ_SLICER_INV_PARAM;
		}

		event_step.copy(step);
		return TTF2_DAQ_SLICER_OK;
	}

	public ttf2_time_id get_event_step(){
		return  event_step;
	}

	public String get_not_found_channels(){
		return not_found_channels;
	}

};
