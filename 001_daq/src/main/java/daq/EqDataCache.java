package daq;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.dGSPECTRUM;
import ttf.doocs.clnt.dIMAGE;
import ttf.doocs.clnt.dIMH;
import ttf.doocs.clnt.dSPECTRUM;
import ttf.doocs.clnt.dTS_GSPECTRUM;
import ttf.doocs.clnt.dTS_SPECTRUM;
import ttf.doocs.clnt.dUSTR;
import ttf.doocs.clnt.time_t;

/**
 * Records live in the public cache Vector, which callers may also read or change directly. Depth
 * is enforced only where IsFull, AddRecord and the fill routines look at the size. Most searches
 * scan all records linearly, while find_closest_index runs a binary search that depends on the
 * stored order.
 */
public class EqDataCache {

	/**
	 * Bit flags for the how argument of the first/last searches and the fill routines. They sit on
	 * separate bits so they can be ORed: EQCACHE_FIND_TIME | EQCACHE_FIND_NOTSEEN = 512 + 2048 =
	 * 2560 asks for the earliest record not yet marked seen.
	 */
	final static int EQCACHE_FIND_TIME	    = 512;
	final static int EQCACHE_FIND_EVNUM	    = 1024;
	final static int EQCACHE_FIND_NOTSEEN	= 2048;

	/**
	 * Bit kept in EqDataCacheRecord.flags. It is set or cleared through SetRecordSeen, cleared for
	 * all records by CleanAllSeen, and AddRecord zeroes every flag of a record it stores.
	 */
	final static int EQCACHE_FLAG_SEEN	=1;
	/**
	 * Status codes are zero or negative, so methods returning an index, such as FindFirstIndx, can
	 * return either a position (zero or more) or one of these codes, and callers test for a
	 * negative value.
	 */
	final static int EQCACHE_OK         = 0;   //Everything was fine
	final static int EQCACHE_ERROR_EMPTY = -1; //The cache is empty
	final static int EQCACHE_ERROR_PARAM = -2; //Bad parameter passed to function
	final static int EQCACHE_ERROR_NEW	=	-3; //Problem with allocation of a new Java class
	final static int EQCACHE_ERROR_WEIRD	=  -4;        //Some weird event

	/**
	 * Start value for the minimum searches by event number and for both time parts in the
	 * earliest-time search. It equals Integer.MAX_VALUE, so any smaller value replaces it on the
	 * first comparison.
	 */
	public static int UINT_MAX    = Integer.MAX_VALUE;
	/**
	 * Long.MAX_VALUE, converted to double to serve as the 'no distance found yet' start in the
	 * time versions of FindNextIndx and FindPrevIndx.
	 */
	public static long ULONG_MAX   = Long.MAX_VALUE;
	/**
	 * Factor that joins a two-part time into one number: total = timeup * 1e6 + timelow, with
	 * timelow in microseconds. For example, 12 s and 500000 µs give 12500000.0. Every time
	 * comparison and difference in this class uses that joined value.
	 */
	public static double DAQ_DATA_TIME_LOW_SCALE 	= 1000.*1000.;

	/**
	 * Default tolerance for FindRecord and FindRecordMs, in the same microsecond units as the
	 * joined time: 91000 lets a record up to 0.091 s away from the query still match.
	 */
	final static double EQCACHE_MAX_TIME_DIFF 	= (double)91000; //max time difference between records

	int to_file_cnt = 0;
	/**
	 * Static, so it is shared by all instances. Each constructor overwrites it: the three-argument
	 * one with its eqdata argument, the others with false.
	 */
	static boolean NO_EQDATA = false;

	/**
	 * Upper bound on the number of items stored from one name/value channel. A block with 200
	 * items keeps only the first 128, in slots 0 to 127, and the byte-array overload reads no more
	 * than that many items.
	 */
	public static int TS_SPECTRUM_LENGTH = 128;

	/**
	 * Records in insertion order. AddRecord appends new ones at the end, and a full cache refills
	 * an existing record at its current index. The binary searches in find_closest_index read this
	 * order as ascending by event number or by time.
	 */
	public Vector<EqDataCacheRecord> cache = null;
	/**
	 * Descriptions of EqData items whose type is not decoded but that carry keys. The List<EqData>
	 * overload of daq_data_to_cache creates the list on first use, so it is null until then.
	 */
	public List<EqDataDescription> eqdatadescriptions = null;

	/**
	 * Capacity checked by IsFull and AddRecord. Once the size reaches it, the fill routines refill
	 * the earliest record instead of growing the list.
	 */
	private int  depth;	    // max size of the daq cache

    /**
     * Compared with the absolute difference of two joined times in FindRecord and FindRecordMs; a
     * record matches when the difference is at most this value.
     */
    public double 	max_time_diff;	//max time difference between records (in DAQ_DATA_TIME_LOW_SCALE units!!!)
	/**
	 * Reentrant, so a thread that already holds it through lock() can still call SetDepth,
	 * SetTimeDiff, clean_record(…, true) or PrintAll(true) without blocking on itself.
	 */
	private ReentrantLock lock = new ReentrantLock();


//creates with the default depth
    public EqDataCache() {

		// Up to 300 records are kept before the fill routines start refilling the earliest one.
		depth=300; //default depth
		// Resets the static flag, which every instance sees.
		NO_EQDATA = false;
		max_time_diff = EQCACHE_MAX_TIME_DIFF;
		cache = new Vector<EqDataCacheRecord>();

	}

//creates with user defined depth
	public EqDataCache(int dep){

		// Callers pass a positive depth here: the value is stored as given, without the range
		// check that SetDepth applies.
		depth=dep;
		NO_EQDATA = false;
		max_time_diff = EQCACHE_MAX_TIME_DIFF;

		try{
		     cache = new Vector<EqDataCacheRecord>();
		  }
		  catch (IllegalArgumentException e) {
			 System.out.println("cache couldn't be created, reason: " + e.toString());
		  }

	}


	/**
	 * Besides the depth, sets the static NO_EQDATA flag that all instances share, and prints
	 * whether the record list was created.
	 */
	public EqDataCache(int dep, boolean eqdata){

		depth=dep;
		NO_EQDATA = eqdata;
		try{
		     cache = new Vector<EqDataCacheRecord>();
		  }
		  catch (IllegalArgumentException e) {
			 System.out.println("cache couldn't be created, reason: " + e.toString());
		  }


		if(cache == null)System.out.println("cache is null");
		else System.out.println("records cache is created");

	}


	//set lock
	public void lock(){
		// Blocks until the lock is free. ReentrantLock counts holds, so every call must be matched
		// by one unlock() from the same thread.
		lock.lock();
	}
	//unlock
	public void unlock(){
		// ReentrantLock throws IllegalMonitorStateException when the calling thread does not hold
		// the lock, so calls must pair with an earlier lock().
		lock.unlock();
	}


	//Sets new depth.
	// returns TRUE ONLY in case of error
	public boolean SetDepth(int dpth){

		// Zero or negative depths are refused and reported with true; a valid depth returns false.
		// Lowering the depth removes nothing at once. With more records than the new depth, IsFull
		// stays false, the fill routines build new records, and AddRecord removes one before each
		// append, so the size stays where it was.
		if (dpth <= 0) return true;
		lock(); // lock the cache
		   depth=dpth;
		unlock(); //unlock
		return false;
	}


	//Changes the maximum time difference used when comparing DAQ records (of time stamps)
	// By default it is EQCACHE_MAX_TIME_DIFF. Use this function only
	// if you are sure what you are doing.
	public void SetTimeDiff(float df){
     		// The float argument is widened to double. It is in the joined microsecond units, so
     		// 50000 means 0.05 s.
     		lock(); // lock the cache
	        max_time_diff = df;
     		unlock(); //unlock
	}



	//checks if the cache is full.
	public boolean IsFull(){
		// True only when the size equals depth exactly. The fill routines use this test to choose
		// between refilling the earliest record and building a new one.
		if(cache.size() == depth) 	return true;
		else 				        return false;
	}


	//checks if the cache is empty.
	public boolean IsEmpty(){
		if(cache.size() == 0) 		return true;
		else 				        return false;
	}


	//Used in PrintRecord()
	public void PrintEntry(EqDataCacheEntry entry){

		// An entry without an EqDataDtype prints nothing. An entry whose EqData was never
		// assigned, which happens when its decoding branch stored nothing, prints 'not set' for
		// its type.
		if(entry.data == null) return;

		System.out.print("Chan: "+entry.name+" Device: "+entry.data.devtype+" Dtype: "+entry.data.dtype + " type: ");
		if(entry.data.data != null) System.out.println(entry.data.data.type());
		else System.out.println("not set");


	}


		//Prints all entries from the record array
        public void PrintRecord(EqDataCacheRecord rec){

        	 // A null record prints nothing. The time is printed as raw seconds and microseconds
        	 // joined by a colon.
        	 if(rec == null) return;
		 System.out.println("RECORD: Time:"+ Integer.toString(rec.time.timeup) +":"+ Integer.toString(rec.time.timelow) + " Event#:" + Integer.toString(rec.event_number) + " Entries:"+ rec.entry.size());


		for(int i = 0; i < rec.entry.size(); i++){
          	      System.out.println("Entry["+ Integer.toString(i)+"]");

			  PrintEntry(rec.entry.get(i));
	        }
                if(rec.entry.size() == 0) System.out.println("");
        }



	 //Prints all entries from the cache
	public void PrintAll(boolean how){

	   	  // With how = true the lock is held for the whole listing, so other threads that use
	   	  // lock() cannot change the cache halfway; with false the listing runs without locking.
	   	  if(how)lock();
        	    System.out.println("DAQ CACHE");

		    for(int i = 0; i < cache.size(); i++){
               System.out.println("["+ Integer.toString(i)+"]");

		    PrintRecord(cache.get(i));
		    }

		    if(cache.size() == 0) System.out.println("");

	   	  if(how)unlock();
	}


	/**
	 * Removes records that compare equal to rec through equals. When how is true this happens
	 * under the cache lock, and a null rec changes nothing.
	 */
	public void clean_record(EqDataCacheRecord rec, boolean how){

		if(rec != null){

	    	  if(how) lock();
		      for(int j = 0; j < cache.size(); j++){
		         EqDataCacheRecord ent = cache.get(j);
	        	    if(ent.equals(rec)) cache.remove(j);
	        	  }

                 if(how)unlock();

		  }
	}


	//Sets/unsets the record as "seen" which is used internally when looking for records
	//Use it only when you know what you are doing
	public void SetRecordSeen(boolean seen, EqDataCacheRecord rec){

		// seen = true ORs the bit in; false masks it out. Other flag bits are left unchanged. Only
		// searches whose how includes EQCACHE_FIND_NOTSEEN look at this bit.
		if(seen){

			rec.flags|=EQCACHE_FLAG_SEEN;

		}
		else{

			rec.flags &= ~EQCACHE_FLAG_SEEN;
		}
	}


	//Sets all records as NOT "seen" which is the default
	public void CleanAllSeen(){

		   // Does not take the lock; wrap the call in lock() and unlock() when other threads may
		   // change the cache at the same time.
		   for(int i = 0; i < cache.size(); i++) SetRecordSeen(false, cache.get(i));
	}



	public void CleanCache(){

		   // Drops all records without the lock. depth, max_time_diff and the description list are
		   // kept.
		   cache.clear();
	}


	// Fills in timestamp structure with the earliest time in the cache
	// Returns true if no record was found
		public boolean get_first_time(time_stamp tm){

			  // Earliest record by seconds, then microseconds, over all records. SEEN flags are
			  // ignored because EQCACHE_FIND_NOTSEEN is not passed.
			  EqDataCacheRecord rec = FindFirstRecord(EQCACHE_FIND_TIME);

			  if(rec == null) return true;

			  // tm may be null to test only whether the cache holds any record.
			  if(tm != null){

  				  tm.timeup = rec.time.timeup;
				  tm.timelow = rec.time.timelow; //in microseconds!!!!!!!!!

			  }

			  return false;
		}



	// Fills in timestamp structure with the last time in the cache
		public boolean get_last_time(time_stamp tm){

			  // Latest record by time. Only a record later than 0 s 0 µs can be found, because
			  // FindLastIndx starts from that value.
			  EqDataCacheRecord rec = FindLastRecord(EQCACHE_FIND_TIME);

			  if(rec == null) return true;

			  if(tm != null){

			      // The last record's first entry decides where the time comes from. With decoded
			      // EqData, the record's own time is used. With a slow block, the block's last
			      // time is used, which can be later than the record time taken from the block's
			      // first sample. The record must hold at least one entry.
			      if( rec.get_entry_vector().elementAt(0).data.data != null)
			      {
  				  tm.timeup = rec.time.timeup;
				  tm.timelow = rec.time.timelow; //in microseconds!!!!!!!!!
			      }
         		  else if ( rec.get_entry_vector().elementAt(0).data.slblock != null)
              		  {
	                      tm.timeup =  EventUtil.ttf2_slow_block_last_time_s(rec.get_entry_vector().elementAt(0).data.slblock);
	                      tm.timelow = EventUtil.ttf2_slow_block_last_time_us(rec.get_entry_vector().elementAt(0).data.slblock);
	      	          }
			  }

			  // Also false when the first entry holds neither EqData nor a slow block; tm then
			  // keeps its previous values.
			  return false;
		}



		//Fills in the first element of the array with the first event number in the cache
		// Returns true if no record was found
		public boolean get_first_eventnum(int evnum[]){

		  // Lowest event number over all records, with SEEN flags ignored.
		  EqDataCacheRecord rec = FindFirstRecord(EQCACHE_FIND_EVNUM);

		  if(rec == null) return true;

		  // evnum is an out-parameter array of at least one element; null only tests whether a
		  // record exists.
		  if(evnum != null) evnum[0] = rec.event_number;

		  return false;
		}




	// Fills in the first element of the array with the last event number in the cache
	public boolean get_last_eventnum(int[] evnum){

       	// Highest event number. Records with event number 0 or below are never chosen, so a cache
       	// holding only such records reports none and returns true.
       	EqDataCacheRecord rec = FindLastRecord(EQCACHE_FIND_EVNUM);

        if(rec == null) return true;

        if(evnum != null) evnum[0] = rec.event_number;

	return false;
	}


	public EqDataCacheRecord FindFirstRecord(int how){

		   // how picks the ordering and, optionally, the skipping of seen records; negative codes
		   // from FindFirstIndx become null.
		   int indx = FindFirstIndx(how);
		   if(indx >= 0)  return cache.get(indx);

		   return null;
	}


	//Finds first (using event number) or first (using time) record in the cache
	public int FindFirstIndx(int how){

		// by time
        if (( how & EQCACHE_FIND_TIME) !=  0){

 		  // Starts from the largest seconds and microseconds, so the first eligible record always
 		  // replaces them. With both bits set, time wins because it is tested first. Ties keep the
 		  // earlier index because comparisons are strict. Example: times 5 s 200 µs, 5 s 100 µs
 		  // and 6 s 0 µs give index 1.
 		  time_stamp old = new time_stamp(); old.timeup = UINT_MAX; old.timelow = UINT_MAX;
 		  int nold  = -1;

		  for(int i = 0; i < cache.size(); i++ ){

		 	EqDataCacheRecord rec = cache.get(i);

			//if previously searched, skip
			if(((rec.flags & EQCACHE_FLAG_SEEN) != 0) && ( (how & EQCACHE_FIND_NOTSEEN) != 0)) continue;

			// found new potential
			if( rec.time.timeup < old.timeup ||
				(rec.time.timeup == old.timeup && rec.time.timelow < old.timelow)){

					old.timeup = rec.time.timeup;
					old.timelow = rec.time.timelow;
					nold = i;
			}

		  }

		  // Reaching this point means the cache was empty or every record was skipped as seen,
		  // which falls through to EQCACHE_ERROR_EMPTY.
		  if(nold >= 0)  return nold;

        }
        // by event number
        else if (( how & EQCACHE_FIND_EVNUM) !=  0){

        	// Minimum by event number; equal numbers resolve to the lowest index. Example: events
        	// 40, 12, 12, 30 give index 1.
        	int old = UINT_MAX, nold = -1;

		   for(int i = 0; i < cache.size(); i++){

			EqDataCacheRecord rec = cache.get(i);

			//if previously searched, skip
		    if(((rec.flags & EQCACHE_FLAG_SEEN) != 0) && ((how & EQCACHE_FIND_NOTSEEN) != 0)) continue;


			if( rec.event_number < old ){

				old= rec.event_number;
				nold = i;
			}

		   }

		   if(nold >= 0)  return nold;

       }

	   else return EQCACHE_ERROR_PARAM;

		 return EQCACHE_ERROR_EMPTY;
	}






	//Find last (using event number) or last (using time) record in the cache
	// how could be either EQCACHE_FIND_TIME or EQCACHE_FIND_EVNUM
	public EqDataCacheRecord FindLastRecord(int how){
		 // Null for an empty cache, for a how with neither the time nor the event bit, and when
		 // every record was skipped as seen.
		 int indx = FindLastIndx(how);

		             if(indx >= 0) return cache.get(indx);
		             else          return null;
	}


	//Finds last (using event number) or last (using time) record in the cache
	// how could be either EQCACHE_FIND_TIME or EQCACHE_FIND_EVNUM
	public int FindLastIndx(int how){


	    // by time
	    if (( how & EQCACHE_FIND_TIME) !=  0){


                   // Starts at 0:0 with strict comparisons, so a record must be later than time
                   // zero to be picked. Records sharing the latest time keep the earlier index.
                   time_stamp old = new time_stamp(); old.timeup = 0; old.timelow = 0;
		   int nold = -1;

		   for(int i = 0; i < cache.size(); i++ ){

			EqDataCacheRecord rec = cache.get(i);

			//if previously searched, skip
		    if(((rec.flags & EQCACHE_FLAG_SEEN) != 0) && ((how & EQCACHE_FIND_NOTSEEN) != 0)) continue;


			// found new potential
			if( rec.time.timeup > old.timeup ||
				(rec.time.timeup == old.timeup && rec.time.timelow > old.timelow)){

					old.timeup = rec.time.timeup;
					old.timelow = rec.time.timelow;
					nold = i;
			}

		   }

		   if(nold >= 0)  return nold;

		}


	     else if (( how & EQCACHE_FIND_EVNUM) !=  0){

	        // Starting at 0 means only event numbers above zero can become the maximum. Example:
	        // events 0, 0, 0 give no index and EQCACHE_ERROR_EMPTY.
	        int old =0, nold = -1;

		    for(int i = 0; i < cache.size(); i++ ){

			 EqDataCacheRecord rec = cache.get(i);

			 //if previously searched, skip
			if(((rec.flags & EQCACHE_FLAG_SEEN) != 0) &&  ((how & EQCACHE_FIND_NOTSEEN)!=0)) continue;

			if( rec.event_number > old){

					old= rec.event_number;
					nold = i;
			}
		     }

		   if(nold >= 0)  return nold;
	     }

	  else return EQCACHE_ERROR_PARAM;

 	 // Also reached for an empty cache, or when the how filter skipped every record.
 	 return EQCACHE_ERROR_EMPTY;
	}



	   //returns the next bigger event in the cache
   	   public EqDataCacheRecord FindNextRecord(int ev){

   		// Uses mode 8 of find_closest_index, not the linear FindNextIndx. The two give the same
   		// result while records are stored in ascending event order and the cache holds decoded
   		// data.
   		int indx = find_closest_index(ev, 8);
   		if(indx >= 0) return cache.get(indx);

           return null;
   	   }



	   //Returns the index of the next bigger event in the cache, or -1
	   public int FindNextIndx(int ev){

		 int evnum = ev;
		 int old = UINT_MAX, nold = -1;

		 for(int i = 0; i < cache.size(); i++ ){

			EqDataCacheRecord rec = cache.get(i);

			// Picks the smallest positive difference record minus ev, so a record with the same
			// event number is excluded and the storage order does not matter. Example: events 10,
			// 30, 20 with ev 15 give differences -5, 15, 5, and index 2 is returned.
			int diff = rec.event_number - evnum;

			if( diff > 0 && diff < old){

					old= diff;
					nold = i;
			}

		   }

		   if(nold >= 0)  return nold;

	     return -1;
	}



	   //returns the next bigger time in the cache
       	   public EqDataCacheRecord FindNextRecord( time_stamp ts){

		// Mode 8 of the time search first moves the query 75000 µs later, so the result is the
		// first record at least 0.075 s after ts, not merely the next later one.
		int indx = find_closest_index(ts, 8);
		if(indx >= 0) return cache.get(indx);

		return null;

	   }


	   //Returns the index of the next bigger time in the cache, or -1
	   public int FindNextIndx(time_stamp ts){

		 // Start value far above any real difference, so the first later record always replaces
		 // it.
		 double old = ULONG_MAX*DAQ_DATA_TIME_LOW_SCALE;
		 int nold = -1;
		 // Query joined into microseconds: ts.timeup * 1e6 + ts.timelow.
		 double ctm = ts.timeup*(DAQ_DATA_TIME_LOW_SCALE) + (ts.timelow);
		 int once = 1;

		 for(int i = 0; i < cache.size(); i++){

			EqDataCacheRecord rec = cache.get(i);

			// A positive diff means the record is later than ts; the smallest positive value wins,
			// and a record exactly at ts is excluded.
			double diff = rec.time.timeup*(DAQ_DATA_TIME_LOW_SCALE)+rec.time.timelow - ctm;

			if(once == 1){
		  	once=0;
			}

			if( diff > 0 && diff < old){

					old= diff;
					nold = i;
			}

		   }

		   if(nold >= 0)  return nold;

	     return -1;
	}



	   //returns the previous (smaller) event in the cache
   	   public EqDataCacheRecord FindPrevRecord(int ev){

   		// Mode 16 of find_closest_index: the last record with a smaller event number when records
   		// are in ascending order, or the nearest slow block by last event id.
   		int indx = find_closest_index(ev, 16);
   		if(indx >= 0) return cache.get(indx);

           return null;

       }


       //Returns the index of the previous (smaller) event in the cache, or -1
	   public int FindPrevIndx(int ev){

		 int evnum = ev;
		 int old = UINT_MAX, nold = -1;

		 for(int i = 0; i < cache.size(); i++){

			EqDataCacheRecord rec = cache.get(i);

			// diff = ev minus the record's event number. Example: events 10, 30, 20 with ev 25
			// give 15, -5, 5, so index 2 (event 20) is returned.
			int diff = evnum - rec.event_number;

			if( diff > 0 && diff < old){

					old= diff;
					nold = i;
			}

		   }

		   if(nold >= 0)  return nold;
	    return -1;
	}


	// finds the record for an event number; how: 4 exact match, 8 next, 16 previous
	int find_closest_index(int evnum, int how){

	  // An empty cache gives -1 in every mode. Mode 4 returns an exact match, mode 8 the first
	  // larger event number, and mode 16 the last smaller one. On the binary-search path, any
	  // other mode behaves like mode 4.
	  if(cache.isEmpty()) return -1;

	  int found=-1;
	  int steps=0;
	  int   min = 0;
	  int   max = cache.size()-1;
	  int   target=0;


	  // The first entry of record 0 decides the search for the whole cache, so record 0 must hold
	  // at least one entry. Decoded EqData there means a binary search over record event numbers,
	  // which assumes they ascend with the index. Otherwise every record is read as a slow block
	  // covering a range of event ids.
	  if(cache.get(0).entry.elementAt(0).data.data != null)
          {

	  //binary search over the event numbers
	  while ((max >= min))
	  {
		  steps++;

		   // Midpoint of the remaining range. Both bounds are non-negative indexes here, so the
		   // shift equals halving with the fraction dropped.
		   target = (min + max) >> 1;
		   EqDataCacheRecord rec = cache.get(target);
		    if(evnum < rec.event_number)
		      max = target - 1;
		    else if(evnum > rec.event_number)
		      min = target + 1;
		    else
		    {
		        found = target;
			break;
		    }
   	     }

          // When the loop ends without a match, target is the last probed index, which sits next
          // to where evnum would be inserted, and modes 8 and 16 walk from there. Example: events
          // 10, 20, 30, 40 and evnum 25 probe index 1, then index 2, and end with target 2 (event
          // 30).
          switch(how){

             case 4:
 		 return found;

 		 case 8:

		    // Mode 8: in the example, event 30 is already larger than 25, so index 2 is returned
		    // at once. Otherwise the loop steps right until a larger event appears and returns -1
		    // once it passes the end.
		    if(cache.get(target).event_number > evnum) return target;

		     while(cache.get(target).event_number <= evnum)
		       {
			   target++;
			   if(target >= cache.size()) break;

			   steps++;

			   if(cache.get(target).event_number > evnum)
			   return target;
		       }
			return -1;


		   case 16:

			// Mode 16: from target 2 in the example, event 30 is not below 25, so the loop steps
			// to index 1 (event 20) and returns it. When stepping passes index 0, -1 is returned.
			if(cache.get(target).event_number < evnum) return target;

		     while(cache.get(target).event_number >= evnum && --target >= 0)
		       {
			   steps++;
			   if(cache.get(target).event_number < evnum)
			   return target;
		       }
			return -1;

		   default:
			return found;

         }//end switch
       }

       // same thing, but for slow data blocks

         max = cache.size();

    	 // Slow path, first pass: finds the first block whose first..last event-id range contains
    	 // evnum. Example: evnum 150 with blocks 100..199 and 200..299 gives index 0. Each record
    	 // is read through its first entry's slow block.
    	 for(int i = 0; i < max; i++)
          {
	       ttf2_slow_data_block_2010 block = cache.get(i).entry.elementAt(0).data.slblock;

	       int last = EventUtil.ttf2_slow_block_last_evid(block);
	       int first = EventUtil.ttf2_slow_block_first_evid(block);

	       if( evnum >= first && evnum <= last)
	       {
		  found = i;
		  break;
	       }
	  }

  	  // Mode 4 ends here with the containing block, or -1 when no range holds evnum.
  	  if(how == 4) return found;

	  //NOT FOUND? look for the closest
	   max = cache.size();
	  // Second pass for modes 8 and 16. found is recomputed from scratch, so a containing block
	  // from the first pass is kept only if it is also nearest by this pass's measure.
	  int min_dif = -1;

	   for(int i = 0; i < max; i++)
          {
	       ttf2_slow_data_block_2010 block = cache.get(i).entry.elementAt(0).data.slblock;
	       int last = EventUtil.ttf2_slow_block_last_evid(block);
	       int first = EventUtil.ttf2_slow_block_first_evid(block);

		// For "next" the nearest first id is tracked in min_dif, and found moves only when a
		// closer block is seen.
		if(how == 8){

    			 if(min_dif < 0)
    			 {
	  		    // Distances are absolute, so the chosen block may lie before or after evnum.
	  		    // Example: evnum 250 with blocks 100..199 and 200..299 compares first ids at
	  		    // distances 150 and 50 and returns index 1; equal distances keep the earlier
	  		    // block.
	  		    min_dif = Math.abs(first - evnum);
                            found = i;
    			 }
    			 else
    			 {
    			     if(min_dif > Math.abs(first - evnum))
    			     {
    			         min_dif = Math.abs(first - evnum);
                             found = i;
    			     }
    			 }
    		}

	        // For "previous" the same is done with the last id.
	        if(how == 16){

    			 if(min_dif < 0)
    			 {
	  		    // Example: evnum 250 with the same blocks compares last ids 199 and 299 at
	  		    // distances 51 and 49 and returns index 1.
	  		    min_dif = Math.abs(last - evnum);
                            found = i;
    			 }
    			 else
    			 {
    			     if(min_dif > Math.abs(last - evnum))
    			     {
    			          min_dif = Math.abs(last - evnum);
                             found = i;
    			     }
    			 }
    			}
	  }

   	  // Modes other than 4, 8 and 16 skip both comparisons in the second pass and return the
   	  // first-pass result.
   	  return  found;


   	}//end find_closest_index()




	// finds the record for a time stamp; how: 4 exact match, 8 next, 16 previous
	int find_closest_index(time_stamp ts, int how)
	{

	  // Same structure as the event-number version, but over joined times in microseconds and
	  // without a slow-block branch. The binary search assumes record times ascend with the index,
	  // and an empty cache gives -1.
	  if(cache.isEmpty()) return -1;

	  int found=-1;
	  int steps=0;
	  int   min = 0;
	  int   max = cache.size()-1;
	  int   target=0;
	  double ctm = ts.timeup*(DAQ_DATA_TIME_LOW_SCALE) + (ts.timelow);
	  double ct = 0;

	  // Modes 8 and 16 shift the query by 75000 µs before searching, so 'next' means at least
	  // 0.075 s later and 'previous' at least 0.075 s earlier. Example: with records at 0, 100000
	  // and 200000 µs, a mode 8 query at 100000 searches for 175000; index 1 (100000) is too
	  // early, index 2 (200000) is later, and the loop ends with target 2.
	  double mdiff = 75000.0;

	  if(how==16)
	      ctm-=mdiff;
	  else if(how==8)
	      ctm+=mdiff;

	  //binary search over the record times
	  while ((max >= min))
	  {
		  steps++;

		   target = (min + max) >> 1;
		   EqDataCacheRecord rec = cache.get(target);

		   // A hit needs exact equality of the joined doubles, so mode 4 finds nothing for a query
		   // one microsecond away from every record.
		   ct = rec.time.timeup*(DAQ_DATA_TIME_LOW_SCALE) + rec.time.timelow;

		    if(ctm < ct)
		      max = target - 1;
		    else if(ctm > ct)
		      min = target + 1;
		    else
		    {
		        found = target;
			break;
		    }

   	  }

          switch(how){

             case 4:
 		 return found;


 		 case 8:

		    // ct still holds the time of the last probed record, so it is compared without reading
		    // the record again; in the example 200000 >= 175000 returns index 2.
		    if(ct >= ctm) return target;

		     while(ct < ctm)
		       {
			   target++;
			   if(target >= cache.size()) break;

			   steps++;
 	                   ct = cache.get(target).time.timeup*(DAQ_DATA_TIME_LOW_SCALE) + cache.get(target).time.timelow;
			   if(ct >= ctm)
			   return target;
		       }
			return -1;


		   case 16:

			// Example: records at 0, 100000 and 200000 µs and a mode 16 query at 100000 search for
			// 25000. Index 1 is too late, index 0 (time 0) is not, so the loop ends on index 0 and
			// returns it.
			if(ct <= ctm) return target;

		     // The pre-decrement stops at index 0 inclusive, as in the event-number version.
		     while(ct > ctm && --target >= 0)
		       {
			   steps++;
 	                   ct = cache.get(target).time.timeup*(DAQ_DATA_TIME_LOW_SCALE) + cache.get(target).time.timelow;
			   if(ct <= ctm)
			   return target;
		       }
			return -1;

		   // Any other mode returns the exact-match result, as mode 4 does.
		   default:
			return found;

         }//end switch

   	}//end find_closest_index(time_stamp)



	// finds previous in time record
   	public EqDataCacheRecord FindPrevRecord( time_stamp ts){


   		// Mode 16 of the time search: the latest record at least 0.075 s before ts, assuming
   		// record times ascend with the index.
   		int indx = find_closest_index(ts, 16);
   		if(indx >= 0) return cache.get(indx);

   		return null;
   	}



	   //Returns the index of the previous (smaller) time in the cache, or -1
	   public int FindPrevIndx(time_stamp ts){

		 // Unlike the time version of FindNextIndx, the start value is Long.MAX_VALUE without the
		 // 1e6 factor; it is still far larger than any real difference.
		 double old = ULONG_MAX;
		 int nold = -1;
		 double ctm = ts.timeup*DAQ_DATA_TIME_LOW_SCALE + (ts.timelow);

		 for(int i = 0; i < cache.size(); i++){

			EqDataCacheRecord rec = cache.get(i);

			// A positive diff means the record is earlier than ts; the smallest wins, so the
			// nearest earlier record is chosen, and a record exactly at ts is excluded.
			double diff = ctm - (rec.time.timeup*DAQ_DATA_TIME_LOW_SCALE + rec.time.timelow);

			if( diff > 0 && diff < old){

					old= diff;
					nold = i;
			}

		   }

		   if(nold >= 0)  return nold;

	     return -1;
	}




		//Finds a channel by name in the record.
       public int find_by_name(int where, String name){
		    	 // Returns the entry index within the record at position where. A negative or too
		    	 // large position, or a null or empty name, gives EQCACHE_ERROR_PARAM (-2); no
		    	 // entry with that name gives EQCACHE_ERROR_EMPTY (-1).
		    	 if(where < 0 || name == null || name.length() == 0) return EQCACHE_ERROR_PARAM;

 		         if(where>= cache.size()) return EQCACHE_ERROR_PARAM;



		 EqDataCacheRecord rec = cache.get(where);


                 for(int i=0; i< rec.entry.size(); i++){
			     EqDataCacheEntry ent = rec.entry.get(i);
			     // compareTo equal to zero is an exact, case-sensitive match, and the first
			     // matching entry wins.
			     if(name.compareTo(ent.name) == 0)  return i;
		 }

		   return EQCACHE_ERROR_EMPTY;
       }




		public int find_by_name(EqDataCacheRecord rec,String name)
		    {
			   // Same lookup on a record object that need not be stored in the cache. The fill
			   // routines use it on records still being built, to decide whether a channel already
			   // has an entry.
			   if (rec == null || name == null || name.length() == 0 ) return EQCACHE_ERROR_PARAM;

                 for(int i=0; i< rec.entry.size(); i++){

			     EqDataCacheEntry ent = rec.entry.get(i);
			     if(name.compareTo(ent.name) == 0)  return i;
			 }

			 return EQCACHE_ERROR_EMPTY;

		    }



	public int RemRecord(int pos){


		// Positions at or past the end give EQCACHE_ERROR_PARAM. Any other failure of
		// Vector.remove is printed, and the method still returns EQCACHE_OK.
		if(cache.size() <= pos) return EQCACHE_ERROR_PARAM;
		try {
		     cache.remove(pos);
		}
                catch(ArrayIndexOutOfBoundsException e)
                {
                    System.err.println(e.toString());
                    System.out.println("Coulnd't remove record " + Integer.toString(pos));
                }
		return EQCACHE_OK;

	}


	public int GetNRecords(){
     	// Current number of stored records, which can differ from depth until the cache fills.
     	return cache.size();
	}



	/**
	 * Removes the first entry of rec that equals ent and returns false; returns true when either
	 * argument is null or nothing matched. The fill routines call it to drop a channel whose
	 * decoding failed, leaving the rest of the record intact.
	 */
	public boolean RemEntry(EqDataCacheRecord rec, EqDataCacheEntry ent){

		   if(rec != null && ent != null){
		      for(int i = 0; i < rec.entry.size(); i++){

 		          if(ent.equals(rec.entry.get(i))){
                              System.out.println("cache entry ent equals to rec.entry[" + Integer.toString(i) +"]");
			      rec.entry.remove(i);
			      return false;
			  }
		      }
		   }
		   return true;
	}



	public boolean RemRecord(EqDataCacheRecord rec){

		// Same convention as RemEntry: false after removing the first equal record, true when rec
		// is null or not in the cache.
		if(rec == null) return true;

		for(int i = 0; i < cache.size(); i++)
		if(rec.equals(cache.get(i))){
			RemRecord(i);
			return false;
		}

		return true;
	}


	//Adds a record.
	//If cache is full, the first record is removed and the new one added.
	//Returns EQCACHE_OK or one of the error conditions
	public int AddRecord(EqDataCacheRecord rec){

		// A null record is rejected before anything changes.
		if(rec == null) return EQCACHE_ERROR_PARAM;

		// Clearing the flags drops any SEEN mark, so a newly stored record is seen by searches
		// that pass EQCACHE_FIND_NOTSEEN.
		rec.flags = 0;

		// Below depth the record is simply appended. Otherwise one record is removed first, so the
		// size stays the same. Example: depth 3 with 3 stored records removes the earliest by time
		// and appends rec, leaving 3.
		if(cache.size() < depth){

    		    cache.add(rec);
    		    return EQCACHE_OK;

		}//its not full yet

		// The record with the earliest time is removed to make room.
		int indx= FindFirstIndx(EQCACHE_FIND_TIME);
    	int ret=EQCACHE_ERROR_EMPTY;
        System.out.println("Her we are");
        // A non-OK result from RemRecord returns before rec is appended, so the cache is left as
        // it was.
        ret=RemRecord(indx);
    	if( ret != EQCACHE_OK)
    	    return ret; //something weird


        cache.add(rec);
		return EQCACHE_OK;
	}



 	   //Finds the record closest in time within max_time_diff
	   public EqDataCacheRecord FindRecord(time_stamp time){

 	    // Linear scan for the record whose joined time is nearest the query, counting only records
 	    // within max_time_diff; ties keep the earlier index. Example: query 10 s 0 µs with records
 	    // at 9 s 950000 µs (50000 away) and 10 s 200000 µs (200000 away), with the default 91000,
 	    // returns the first. Null if none is close enough.
 	    int found      = -1;
 	    // -1 marks 'no candidate yet', since a real distance is never negative.
 	    double mindiff = -1;
 	    double t1, t2;

	    for(int i=0; i< cache.size(); i++){


	      EqDataCacheRecord rec = cache.get(i);


	      t1=(double)time.timeup*DAQ_DATA_TIME_LOW_SCALE + (double)time.timelow;
	      t2=(double)rec.time.timeup*DAQ_DATA_TIME_LOW_SCALE + (double)rec.time.timelow;

	      if(Math.abs(t1 - t2) <= max_time_diff)
	      {
   			   if(mindiff < 0)
   			   {
    			       mindiff = Math.abs(t1 - t2);
                   found = i;
   			   }
   			   else
   			   {
   			      if(mindiff > Math.abs(t1 - t2))
   			      {
   			    	  mindiff = Math.abs(t1 - t2);
                      found = i;
   			      }
   			   }
	       }
	      }//for *******

	      // found still -1 here means no record lay within max_time_diff of the query.
	      if(found >= 0) return cache.get(found);

	      else return null;

	   }



	   //Finds the record closest in time within max_time_diff, low part of the time taken in milliseconds
	   public EqDataCacheRecord FindRecordMs(time_stamp time){

	    // Example: a query of 10 s 950 ms becomes 10950000 µs and matches a record at 10 s 949990
	    // µs, 10 µs away.
	    int found          = -1;
	    double mindiff     = -1;
	    double t1, t2;

	    for(int i=0; i< cache.size(); i++){

	      EqDataCacheRecord rec = cache.get(i);


	      // The query low part is scaled from milliseconds to microseconds, the unit of the
	      // record times, so both sides are combined in microseconds.
	      t1=(double)time.timeup*DAQ_DATA_TIME_LOW_SCALE + time.timelow*1000.0;
	      t2=(double)rec.time.timeup*DAQ_DATA_TIME_LOW_SCALE + (double)rec.time.timelow;

	      if(Math.abs(t1 - t2) <= max_time_diff)
	      {
   			   if(mindiff < 0){

   			          mindiff = Math.abs(t1 - t2);
                      found = i;
   			   } else{

                     if(mindiff > Math.abs(t1 - t2)){

      			    	  mindiff = Math.abs(t1 - t2);
                          found = i;
      			      }
   			     }
	       }
	      }//for


	      if(found >= 0) return cache.get(found);
	      else return null;
	   }



    /**
     * Null for a null record or name, and for a name not found. find_by_name also refuses an empty
     * name, which likewise returns null.
     */
    public EqDataCacheEntry FindChannel(EqDataCacheRecord rec, String name){

          int indx = 0;
          if(rec == null || name == null) return null;

            indx=find_by_name(rec, name);
            if(indx < 0) return null;

            return rec.entry.get(indx);
       }


       /**
        * Combines FindRecord, which applies max_time_diff, with a name lookup in the chosen
        * record. If the nearest record lacks the channel, other records are not tried.
        */
       public EqDataCacheEntry FindChannel(time_stamp time, String name){

	     if(name == null || name.length() == 0) return null;

        EqDataCacheRecord rec = FindRecord(time);

        if(rec == null) return null;

        return FindChannel(rec, name);
	}



       public EqDataCacheRecord FindRecord(int evnum){

	    	// Exact event-number match through mode 4 of find_closest_index: a binary search for a
	    	// cache of decoded data, or a range lookup that accepts any slow block containing
	    	// evnum.
	    	int indx = find_closest_index(evnum, 4);
 		    if(indx >= 0) return cache.get(indx);
 		    	else return null;
        }


   /**
    * Same two steps as the time-based variant: exact record by event number, then the first entry
    * with that name, otherwise null.
    */
   public EqDataCacheEntry FindChannel(int evnum, String name){

	    EqDataCacheEntry ret= null;
          int indx   = 0;
          EqDataCacheRecord rec = null;

	      if(name == null || name.length() == 0) return ret;

        rec = FindRecord(evnum);

        if(rec == null) return ret;

        indx=find_by_name(rec, name);
        if(indx < 0) return ret;

        ret=rec.entry.get(indx);
        return ret;
    }


public int GetDepth(){
  return depth;
}


	// throws BufferUnderflowException if count elements of elsize bytes can not be read from the buffer
	private static void check_remaining(ByteBuffer buffer, int count, int elsize){
		// The product is computed as a long so large counts cannot wrap. For example, 600000000
		// floats of 4 bytes need 2400000000 bytes, beyond int range, and are refused. Negative
		// counts read from a length field are refused too, and zero is always accepted.
		if(count < 0 || (long)count*elsize > buffer.remaining())
			throw new BufferUnderflowException();
	}


       /**
	 * Populates new record based on daq data in ttf2_channel_entry_long parsed from the file
	 *
	 * @param how method to free possibly limit by depth cache
	 * @param reader the object controlling parsing
	 *
	 * @return EQCACHE_OK or EQCACHE_ERROR_*
	 */

	public int daq_data_to_cache(Vector<ttf2_channel_entry_long> res, int how, ttf2_daq_reader reader){

         // The record time comes from the first non-slow block. If all blocks are slow, the first
         // block is used. An empty res is rejected before element 0 is read.
         EventHeader evh = null;

         //Choose first not slow event from the storage for the record time
         for (int i=0;i< res.size();i++){
         // Only the header of the first block whose event type is not slow sets the record time
         // and event number; the remaining blocks contribute channel data only.
         if (!EventUtil.is_slow_event(res.elementAt(i).sbchdata.evhd.event_type)){
         	  evh = new EventHeader(); evh.copy(res.elementAt(i).sbchdata.evhd);
	          break;
	 }
         }
         if (res.size() == 0) {System.out.println("daq_data_to_cache(): empty or incorrect  input content"); return EQCACHE_ERROR_WEIRD;}
         if (evh == null) {evh =  new EventHeader();evh.copy(res.elementAt(0).sbchdata.evhd);}

         boolean new_rec = false;

    	 // A negative event length in the chosen header rejects the whole vector before any record
    	 // is touched.
    	 if(evh.event_length < 0) return EQCACHE_ERROR_WEIRD; //do not create a record in this case

        // An empty res is already rejected above, before element 0 is read.
        int num_blocks = res.size();

 	if(num_blocks == 0){
	     System.out.println("daq_data_to_cache(): empty or incorrect  input content");
		 return EQCACHE_ERROR_WEIRD; //do not create a record in this case
	}

        EqDataCacheRecord rec=null;

	// Full cache: the earliest record by how is refilled in place, keeping its index and existing
	// entries. Channels present again are updated, absent ones keep older data, and the record is
	// not passed to AddRecord again.
	if(IsFull()){//full

	    rec  = FindFirstRecord(how); //free with special flags

	    if(rec == null){

			System.out.println("daq_data_to_cache(): Failed to find first record in FULL cache !! ");
			return EQCACHE_ERROR_WEIRD;
	    }

	    // Zeroed first and then overwritten from evh just below, for both the reused and the new
	    // record.
	    rec.time.set_time(0,0);
	    rec.event_number = 0;

	}
	else{ //try to allocate new one

	    // A new record starts empty and is appended only after every block is decoded, so any
	    // return with an error code inside the loop leaves it out of the cache.
	    rec = new EqDataCacheRecord();
        if(rec == null){

	        System.out.println("daq_data_to_cache(): Failed to allocate new record !! ");
			return EQCACHE_ERROR_NEW;
		}

        rec.entry.clear();

		rec.time.set_time(0,0);
	    rec.event_number = 0;
	    new_rec = true;

	}

        rec.time.set_time(evh.time_up, evh.time_low);
    	rec.event_number = evh.event_number;

        // Each block is one channel. Its name, nickname and request parameters are resolved, its
        // entry is found or created, and its payload is decoded by structure type.
        for (int l=0; l < num_blocks; l++)
	{
	    ttf2_channel_entry_long rentry = res.elementAt(l);
	    EqDataCacheEntry entry = null;
	    ChannelHeader subhead = rentry.sbchdata.chhd;
            String rname = subhead.chname;
        ttf2_chan_prms chprm = null;
        daq_channel_entry chprms = null;

            // A request matches when its requested name starts with the block's channel name, and
            // the first match wins. Its parameters later narrow spectra, and its nickname, when
            // non-empty, replaces the name under which the entry is stored.
            if (reader!=null && reader.get_request().daq_chans!=null){
        	for (int jj = 0; jj<reader.get_request().daq_chans.size();jj++){
		    chprms =  reader.get_request().daq_chans.elementAt(jj);
	            if(chprms.name.startsWith(subhead.chname))
	            {
                        chprm = chprms.prms;
                        String nname = reader.get_nickname(subhead.chname);
                        if ( nname != null && nname.length() != 0)
			      rname = nname; //replace channel name by nickname
			break;

                      }
        	 }
            }

            int dtype = rentry.sbchdata.chhd.dtype;
            // The upper 16 bits carry the device type and the lower 16 the data type. Example:
            // 0x00050006 gives devtype 5 and dtype 6. For 0x00000006 the device part is zero, so
            // devtype and dtype are both 6.
            int devtype = (dtype&0xffff0000)>>16; //now get data type
            if(devtype == 0) devtype = dtype; // the device type is not set in the channel header
            else dtype&= 0x0000ffff; // eliminate device type if necessary
            EqData data = null;
            // For dtype 1, 36 or 37 no entry is looked up or created here, and data stays null
            // until a branch below provides one.
            if( dtype != 1 && dtype != 36 && dtype != 37){

             // The lookup uses the same name, the nickname when set, under which a new entry is
             // stored, so repeated events update the same entry.
             entry =  FindChannel(rec, rname);
        if(entry == null){
           // A new entry gets its EqData only in the local variable data. entry.data.data is
           // assigned inside the structure-type branches, so an entry whose branch stores nothing
           // holds no EqData.
           entry = new EqDataCacheEntry();

           if(entry == null){
              System.out.println("daq_data_to_cache() Failed to allocate entry");
              return EQCACHE_ERROR_NEW;
           }

           entry.name = rname;
	   entry.data = new EqDataDtype();
	        if(entry.data == null){

	            System.out.println("daq_data_to_cache() Failed to allocate EqData_dtype");
		    return EQCACHE_ERROR_NEW;
		}

            data = new EqData();
	        if(data == null){

		        System.out.println("daq_data_to_cache() Failed to allocate EqData");
		        return EQCACHE_ERROR_NEW;
	         }

	        data.init();

	        entry.data.dtype = dtype;
            entry.data.devtype = devtype;
            rec.entry.add(entry);
	}//not found add new----------------------------------
            else{ //found in record, update

	      //Here it is possible that in some cycle some channel wasn't filled. Its data will be the same as on previous
              data = entry.data.data;
	      entry.data.dtype = dtype;
              entry.data.devtype = devtype;

	    }//found---------------------------------------

	  }

        EventUtil eu = new EventUtil();
        // strtype groups dtypes by how they are stored. Zero or negative values print the
        // unknown-structure message, and the block is skipped while any entry created above stays
        // in the record.
        int strtype = eu.get_data_structure_type(dtype);

         if(strtype > 0) {

	   switch(strtype){

              case 16: //name/value list
              {

                       data.set_type(103);
                       ttf2_name_value_block nvb = new ttf2_name_value_block();

                       // Only the first data buffer of the block is parsed, as in every branch of
                       // this method.
                       nvb.fill(rentry.data.elementAt(0));

                       // Each item goes to its own slot jj under the name 'channel:item', built
                       // from the block header's channel name rather than the nickname. The
                       // record's event number, its seconds and the header's error code go with
                       // every value, and at most TS_SPECTRUM_LENGTH items are stored.
                       for(int jj = 0; jj < nvb.ndata && jj < TS_SPECTRUM_LENGTH; jj++){

                          data.set( rec.event_number, nvb.data[jj].value, subhead.error, rec.time.timeup,
                          subhead.chname + ":" + new String(nvb.data[jj].name), jj);

                       }

                       entry.data.data  = data;
		}
               break;


              case 22: //image to cache, use set_image()
						{
	    	        	    data.set_type(22);
	    	        	    dIMAGE valp = new dIMAGE();
                            valp.hdr = new dIMH();

                            // dtype 13 carries the short image header. The AOI size is copied from
                            // the full size; ebitpp, the scales and the spare fields get -1,
                            // rotation 0 and image_flags 2. dtype 27 copies every field from the
                            // extended header. Other dtypes only print a message and store no
                            // image.
                            if(dtype == 13){

			       	     ttf2_image_block img = new ttf2_image_block();
                                     img.fill(rentry.data.elementAt(0));

	                             valp.hdr.width  = img.fh.GET_WIDTH();
    	     		             valp.hdr.height = img.fh.GET_HEIGHT();
	    	        	     valp.hdr.aoi_width  = img.fh.GET_WIDTH(); //it is not in ttf2_image format
	    	        	     valp.hdr.aoi_height = img.fh.GET_HEIGHT();
	    	        	     valp.hdr.x_start  = img.fh.GET_XSTART();
         	    	             valp.hdr.y_start  = img.fh.GET_YSTART();
	    	        	     valp.hdr.bpp = img.fh.GET_BPP();
	    	        	    valp.hdr.ebitpp = -1;
	    	        	     valp.hdr.hbin = img.fh.GET_HBIN();
	    	        	     valp.hdr.vbin = img.fh.GET_VBIN();


	                             //treat 3 bytes per pixel as COLOR
			             if(valp.hdr.bpp != 3) {
			                  valp.hdr.source_format = 0;
			                  valp.hdr.image_format = 0;
			             }
			             else {
			                  valp.hdr.source_format = 1;
			                  valp.hdr.image_format = 1;
			             }


	    	        	     valp.hdr.frame = img.fh.frame;
                             valp.hdr.event = img.fh.event_nm;
	    	        	     valp.hdr.scale_x = -1;
         	    	             valp.hdr.scale_y = -1;
	    	        	     valp.hdr.image_rotation = 0;
	    	        	     valp.hdr.fspare2 = -1;
	    	        	     valp.hdr.fspare3 = -1;
	    	        	     valp.hdr.fspare4 = -1;
	    		     	     valp.hdr.image_flags =  2;
	    		             valp.hdr.ispare2     = -1;
	    		             valp.hdr.ispare3     = -1;
	    		     	     valp.hdr.ispare4    = -1;
                 	     	     valp.hdr.length = img.fh.length;

               	 	             entry.data.data = data;
                                     // The entry name, which is the nickname when one is set,
                                     // becomes the image comment.
                                     valp.comment = rname.getBytes();
               	     		     // valp.hdr.length, taken from the block's own header, is passed
               	     		     // as the byte length of the pixel data.
               	     		     data.set_image(img.data, valp.hdr.length, valp.hdr);
                                     data.set_image_comm(valp.comment);

	    	        	     }
				     else
					if(dtype == 27){
			       	     ttf2_image_ext_block img = new ttf2_image_ext_block();
                            		 img.fill(rentry.data.elementAt(0));

	                    		 valp.hdr.width  = img.fh.width;
    	     		    		 valp.hdr.height = img.fh.height;
	    	        	     	 valp.hdr.aoi_width  = img.fh.aoi_width;
	    	        	    	valp.hdr.aoi_height = img.fh.aoi_height;
	    	        	    	valp.hdr.x_start  = img.fh.x_start;
         	    	            	valp.hdr.y_start  = img.fh.y_start;
	    	        		valp.hdr.bpp = img.fh.bpp;
	    	        		valp.hdr.ebitpp = img.fh.ebitpp;
	    	        		valp.hdr.hbin = img.fh.hbin;
	    	        		valp.hdr.vbin = img.fh.vbin;


				    	valp.hdr.source_format = img.fh.source_format;
	    	                	valp.hdr.image_format = img.fh.image_format;

	    	        	    	valp.hdr.frame = img.fh.frame;
                 	   	    	valp.hdr.event = img.fh.event;
	    	        	    	valp.hdr.scale_x = img.fh.scale_x;
         	    	            	valp.hdr.scale_y = img.fh.scale_y;
	    	        		valp.hdr.image_rotation = img.fh.image_rotation;
	    	        		valp.hdr.fspare2 = img.fh.fspare2;
	    	        		valp.hdr.fspare3 = img.fh.fspare2;
	    	       		 	valp.hdr.fspare4 = img.fh.fspare4;
	    		     	 	valp.hdr.image_flags = img.fh.image_flags;
	    		         	valp.hdr.ispare2 = img.fh.ispare2;
	    		         	valp.hdr.ispare3 = img.fh.ispare3;
	    		     	 	valp.hdr.ispare4 = img.fh.ispare4;
                 	 		valp.hdr.length = img.fh.length;

               	 			entry.data.data  = data;
                         		valp.comment = rname.getBytes();
               	     		 	// The extended layout stores its image the same way, with length
               	     		 	// and comment taken from its own header and the entry name.
               	     		 	data.set_image(img.data, valp.hdr.length, valp.hdr);
                         		data.set_image_comm(valp.comment);

	    	         	 }
                    		 else

				        System.out.println("Invalid IMAGE TYPE:"+ dtype);

	                            }
				    break; //from parsing by image type


             case 103:  //various scalars to update. Use ttf2_channl_upd and set ()
              {

	        ttf2_upd_data_block upd=null;
		   String name = null;

                   // dtype 4, 5 or 1 is parsed as an update block. Characters outside letters,
                   // digits, '/', '_' and '.' become spaces, and the first word is kept. Example:
                   // 'A/B:X Y' becomes 'A/B X Y' and then 'A/B'.
                   if(dtype == 4 || dtype == 5 || dtype == 1){


                       upd = new ttf2_upd_data_block();
                       upd.fill(rentry.data.elementAt(0));
		       name = new String(upd.upd_prop);

		       //remove bad symbols in the channel name
                        name = name.replaceAll("[^a-zA-Z0-9/_.]", " " ).trim();
		       String[] names = name.split(" ");
		       name = names[0];
                   } else if(dtype == 3){
                       // dtype 3 is reported and the block is skipped without storing data.
                       System.out.println("daq_data_to_cache() UNKNOWN DATA TYPE (slow):" + dtype + " for  " + subhead.chname + ", skipping\n");
                       break;
                   }

        	   // The update value is stored under the cleaned property name, in an entry separate
        	   // from any the block got under rname above.
        	   entry = FindChannel(rec, name);
        	   if(entry == null){

                       entry = new EqDataCacheEntry();
                       if(entry == null) {

	                  System.out.println("daq_data_to_cache() Failed to allocate entry for UPD\n");
			  return EQCACHE_ERROR_NEW;
	               }

	               entry.name = name;
	               entry.data = new EqDataDtype();
	               if(entry.data == null) {

	                      System.out.println("daq_data_to_cache() Failed to allocate EqData_dtype for UPD\n");
			      return EQCACHE_ERROR_NEW;
	               }

		       entry.data.data  = new EqData();
		       if(entry.data.data == null) {

        	                  System.out.println("daq_data_to_cache() Failed to allocate EqData for UPD\n");
				  return EQCACHE_ERROR_NEW;
        	       	     	}

		       data = entry.data.data;
		       data.init(); //redundant  FIXME
                       rec.entry.add(entry);
        	   }
        	   else{

	                data  = entry.data.data;
        	   }

	           entry.data.dtype = dtype;  //do we need this here ??????????????? FIXME
                   entry.data.devtype = devtype;
                   // Slot 0 receives the update's value, its status and its own seconds, together
                   // with the record's event number.
                   data.set(rec.event_number, upd.upd_ch_data, upd.upd_ch_status, upd.upd_ch_time.timeup, name, 0);

                   entry.data.data=data;

		}
              break;


              case 1013://time stamp spectrum to cache, use set_ts_spect ----------------
              {
		    // The EqData type is set to the structure type itself, 1013.
		    data.set_type(strtype);

  		    try{

		    	// dtype 24, 25 and 26 carry image regions of interest and are handled after this
		    	// block. Every other dtype here is a spectrum with nsubch subchannels.
		    	if(dtype != 24 && dtype != 25 && dtype != 26) {

		                int nsubch = EventUtil.get_channel_number(dtype, null);
		                dSPECTRUM sp = new dSPECTRUM();
		                String comment = new String();
		                comment = subhead.chname;
		                sp.comment = comment.getBytes();
		                // sp carries the record's seconds as its time and the event number as its
		                // status; the status is cut to short when passed on.
		                sp.tm=new time_t(rec.time.timeup);
		                sp.status = rec.event_number;
             	        float[] pdata = null;
		        int pndata = 0;


        		// Each dtype fills its own block class. Each yields a start, an increment and one
        		// float array holding nsubch spectra of pndata values, one after another. A dtype
        		// not listed leaves pdata null and pndata 0.
        		switch (dtype){

        			case 6:
        			{
        				ttf2_norm_bpm_block bpm = new ttf2_norm_bpm_block();
                                        bpm.fill(rentry.data.elementAt(0));

	                                sp.s_start = bpm.start;
	                                sp.s_inc = bpm.inc;
	                       	        pdata =  bpm.data;
                                        pndata = bpm.ndata;
        			}
        			break;

        			case 7:
        			{
        				ttf2_norm_bpm_z_block bpmz = new ttf2_norm_bpm_z_block();
                                        bpmz.fill(rentry.data.elementAt(0));

	                                sp.s_start = bpmz.start;
	                                sp.s_inc = bpmz.inc;
                                        pdata =  bpmz.data;
                                        pndata = bpmz.ndata;
        			}
        			break;

        			case 8:
        			{
        				ttf2_norm_bpm_s_block bpms = new ttf2_norm_bpm_s_block();
                                        bpms.fill(rentry.data.elementAt(0));

	                                sp.s_start = bpms.start;
	                                sp.s_inc = bpms.inc;
                	                pdata = bpms.data;
                                        pndata = bpms.ndata;
        			}
        			break;

        			case 9:
        			{
        				ttf2_norm_bpm_single_block single = new ttf2_norm_bpm_single_block();
                                        single.fill(rentry.data.elementAt(0));

	                                sp.s_start = single.start;
	                                sp.s_inc = single.inc;
                                        pdata =  single.data;
                                        pndata = single.ndata;
        			}
        			break;

        			case 10:
        			{
        				ttf2_norm_bpm_toroid_block tor = new ttf2_norm_bpm_toroid_block();
                                        tor.fill(rentry.data.elementAt(0));

	                                sp.s_start = tor.start;
	                                sp.s_inc = tor.inc;
                                        pdata = tor.data;
                                        pndata = tor.ndata;
        			}
        			break;

        			case 11:
        			{
        				ttf2_norm_rf_block rf = new ttf2_norm_rf_block();
                                        rf.fill(rentry.data.elementAt(0));

	                                sp.s_start = rf.start;
	                                sp.s_inc = rf.inc;
                                        pdata =  rf.data;
                                        pndata = rf.ndata;
        			}
        			break;

                               //WireScanner
        			case 14:
        			case 15:
        			case 20:
        			case 21:
        			{
        				ttf2_ws_ws_block ws = new ttf2_ws_ws_block();
                                        ws.fill(rentry.data.elementAt(0));

	                                sp.s_start = ws.start;
	                                sp.s_inc = ws.inc;
        	                        pdata =  ws.data;
                                        pndata = ws.ndata;
        			}
        			break;

        			case 16:
        			{
        				ttf2_norm_clpintl_block cpl = new ttf2_norm_clpintl_block();
                                        cpl.fill(rentry.data.elementAt(0));

	                                sp.s_start = cpl.start;
	                                sp.s_inc = cpl.inc;
                                        pdata =  cpl.data;
                                        pndata = cpl.ndata;
        			}
        			break;

        			case 17:
        			{
        				ttf2_norm_gunintl_block gun = new ttf2_norm_gunintl_block();
                                        gun.fill(rentry.data.elementAt(0));

	                                sp.s_start = gun.start;
	                                sp.s_inc = gun.inc;
                                        pdata =  gun.data;
                                        pndata = gun.ndata;
        			}
        			break;

        			case 18:
        			{
        				ttf2_norm_mcp_block mcp = new ttf2_norm_mcp_block();
                                        mcp.fill(rentry.data.elementAt(0));

	                                sp.s_start = mcp.start;
	                                sp.s_inc = mcp.inc;
                                        pdata  =  mcp.data;
                                        pndata = mcp.ndata;
        			}
        			break;

        			case 19:
        			{
        				ttf2_norm_phm_block phm = new ttf2_norm_phm_block();
                                        phm.fill(rentry.data.elementAt(0));

                                        sp.s_start = phm.start;
	                                sp.s_inc = phm.inc;
                                        pdata  =  phm.data;
                                        pndata = phm.ndata;
        			}
        			break;

        			default:
        			break;
		        }

                    if(data != null){

                        // Without request parameters, subchannel i gets a copy of pdata[pndata*i]
                        // to pdata[pndata*i+pndata-1]. Example: pndata 100 and nsubch 2 give
                        // elements 0-99 and 100-199. When pndata is 0 the array stays null.
                        if(chprm == null) {
                            for(int i = 0; i < nsubch; i++){

			       float []  array = null;
                               if(pndata != 0) array = new float[pndata];

				if(array != null) System.arraycopy(pdata, pndata*i , array, 0, pndata);


                               sp.d_spect_array = array;
			      // The second argument is the event header's microseconds divided by 1000, that
			      // is milliseconds; 523000 µs gives 523. A result of 0 is only reported.
			      if(data.set_ts_spect(sp.tm,
						   (short)(evh.time_low/1000),
						   (short)sp.status, sp, i)== 0)
                                       System.out.println("daq_data_to_cache() problem with set_ts_spect()");
			}//for by subchannels ---------

                        } else {
                            //restrict the spectrum by the requested channel parameters
                            int lpndata = pndata;
                            // Request parameters narrow the spectrum. A positive length shortens
                            // it, a start beyond the spectrum start moves the first sample, and an
                            // increment above 1 takes every linc-th sample. Values that would
                            // widen the spectrum are ignored.
                            int lstart = (int)sp.s_start;
                            int linc = 1;

	    			if(chprm.length > 0 && chprm.length < lpndata) lpndata = chprm.length;
		    	    	if(chprm.start > 0  && chprm.start > lstart) lstart = chprm.start;
		    		if(chprm.inc > 0    && chprm.inc > linc) linc = chprm.inc;

                            if ( linc > 1) {
			    // shift is the difference of start values, used directly as an index offset.
			    // Example: s_start 0, pndata 100, start 10, length 30, inc 2 give shift 10;
			    // (100-10)/2 = 45 is not below 30, so 30 samples pdata[100*i+10+2*m] for m 0..29
			    // are taken, indexes 10 to 68 of each subchannel.
			    int shift = lstart - (int)sp.s_start;

			    if((pndata - shift)/linc < lpndata) lpndata = (pndata - shift)/(linc);

                            for(int i = 0; i < nsubch; i++){

			       float []  array = null;
                               if(lpndata != 0) array = new float[lpndata];

                               sp.s_start = lstart;
                               // The increment is multiplied once, for the first subchannel, and
                               // kept for the rest.
                               if(i == 0) sp.s_inc *= linc;

			       for(int m = 0; m < lpndata; m++)
			       array[m]=pdata[pndata*i+shift+(m*linc)];


                               sp.d_spect_array = array;
			      if(data.set_ts_spect(sp.tm,
						   (short)(evh.time_low/1000),
						   (short)sp.status, sp, i)== 0)
                                       System.out.println("daq_data_to_cache() problem with set_ts_spect()");
			}//for by subchannels ---------


                            } else {

			       // Example: s_start 0, pndata 100, start 90, length 30 give shift 90, so only
			       // 100-90 = 10 samples are copied, indexes 90 to 99.
			       int shift = lstart - (int)sp.s_start;

			       if((pndata - shift) < lpndata) lpndata = pndata - shift;

                            for(int i = 0; i < nsubch; i++){


			       float []  array = null;
                               if(lpndata != 0) array = new float[lpndata];

                               sp.s_start = lstart;

				System.arraycopy(pdata, pndata*i+shift , array, 0, lpndata);

                               sp.d_spect_array = array;
			      if(data.set_ts_spect(sp.tm,
						   (short)(evh.time_low/1000),
						   (short)sp.status, sp, i)== 0)
                                       System.out.println("daq_data_to_cache() problem with set_ts_spect()");
			}//for by subchannels ---------

			    }

                        }
                         // Stored once after all subchannels; set_ts_spect has already placed each
                         // subchannel at index i.
                         entry.data.data = data;

                      } //if data != null -----------------------

                      break;
             }

             //image regions of interest
                                    dSPECTRUM sp =  new dSPECTRUM();
                                    String comment = new String();
                                    comment = subhead.chname;
                                    sp.comment = comment.getBytes();
                                    sp.tm=new time_t(rec.time.timeup);
                                    sp.status = rec.event_number;

		          // dtype 24 holds one region spectrum, stored at index 0; dtype 25 holds two,
		          // stored at indexes 0 and 1. Each takes start, increment and data from the
		          // region statistics.
		          if (dtype == 24){

		            ttf2_image_roi1 roi1 = new ttf2_image_roi1();
                            roi1.fill(rentry.data.elementAt(0));

                              sp.s_start = roi1.stat.start1;
                              sp.s_inc = roi1.stat.inc1;
                              sp.d_spect_array =  roi1.stat.data1;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 0)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");

			   } else if (dtype == 25) {

		            ttf2_image_roi2 roi2 = new ttf2_image_roi2();
                            roi2.fill(rentry.data.elementAt(0));

                              sp.s_start = roi2.stat.start1;
                              sp.s_inc = roi2.stat.inc1;
                              sp.d_spect_array =  roi2.stat.data1;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 0)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");


                              sp.s_start = roi2.stat.start2;
                              sp.s_inc = roi2.stat.inc2;
                              sp.d_spect_array =  roi2.stat.data2;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 1)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");

	           } else {

		         // dtype 26 removes the channel's entry and leaves the switch without storing
		         // anything.
		         if(dtype == 26){
		             System.out.println("SOMETHING WEIRED with ROIS");
        		     RemEntry(rec,entry);
        		     break;
		         }

		            ttf2_image_roi3 roi3 = new ttf2_image_roi3();
                            roi3.fill(rentry.data.elementAt(0));

                              sp.s_start = roi3.stat.start1;
                              sp.s_inc = roi3.stat.inc1;
                              sp.d_spect_array =  roi3.stat.data1;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 0)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");


                              sp.s_start = roi3.stat.start2;
                              sp.s_inc = roi3.stat.inc2;
                              sp.d_spect_array =  roi3.stat.data2;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 1)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");


                              sp.s_start = roi3.stat.start3;
                              sp.s_inc = roi3.stat.inc3;
                              sp.d_spect_array =  roi3.stat.data3;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 2)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");

	           }

		   entry.data.data = data;
		   break;

	    	}//parsing by spectrum type


		catch(BufferUnderflowException e){

                   // A block too short for its declared contents removes the channel's entry and
                   // moves on to the next block; the record itself is kept.
                   System.out.println("daq_data_to_cache() Failed to get/fill spectrum, skipping : " + subhead.chname + "\n Reason: "+ e.toString());
                   RemEntry(rec,entry);
                   break;

	    		}

          }//EQ_TYPE_TS_SPECTRUM


              default:
	      break;

	    }
       }


             else {System.out.println("daq_data_to_cache() UNKNOWN DATA STRUCTURE TYPE:"+ dtype + " for  " + subhead.chname + ", skipping\n");}

          }//for l == 0 to num_blocks

    // Only a record created in this call is appended; a refilled record is already in the cache at
    // its old index.
    if(new_rec) AddRecord(rec); // Add to the cache if it was new

    // EQCACHE_OK is returned even when single blocks were skipped or reported along the way.
    return EQCACHE_OK;
    }


	/**
	 * Populates new record based on daq data in ttf2_channel_entry_long_2010 parsed from the file
	 *
	 * @param how method to free possibly limit by depth cache
	 * @param reader_2010 the object controlling parsing
	 *
	 * @return EQCACHE_OK or EQCACHE_ERROR_*
	 */
	public int daq_data_to_cache(Vector<ttf2_channel_entry_long_2010> res, int how, ttf2_daq_reader_2010 reader_2010){

         // Same flow as the older-layout overload, for the 2010 channel layout. The differences
         // are the dtypes excluded from the rname entry (33, 36 and 37), update blocks of those
         // dtypes, and the extra branch for structure type 1015.
         EventHeader evh = null;

         //Choose first not slow event from the storage for the record time
         for (int i=0;i< res.size();i++){
         if (!EventUtil.is_slow_event(res.elementAt(i).sbchdata.evhd.event_type)){
             evh = new EventHeader();
             evh.copy(res.elementAt(i).sbchdata.evhd);
             break;
         }
         }
         if (res.size() == 0) {System.out.println("daq_data_to_cache(): empty or incorrect  input content"); return EQCACHE_ERROR_WEIRD;}
         if (evh == null) {evh =  new EventHeader();
	                   evh.copy(res.elementAt(0).sbchdata.evhd);
         }

         boolean new_rec = false;

         // A negative event length rejects the vector before any record is chosen or changed.
         if(evh.event_length < 0) return EQCACHE_ERROR_WEIRD; //do not create a record in this case

         int num_blocks = res.size();

         if(num_blocks == 0){
    	     System.out.println("daq_data_to_cache(): empty or incorrect  input content");
             return EQCACHE_ERROR_WEIRD; //do not create a record in this case
         }

         EqDataCacheRecord rec=null;

         // Same reuse rule as the older layout: when full, the earliest record by how is refilled
         // in place with its entries kept, and only a new record is appended at the end.
         if(IsFull()){//full

    	    rec  = FindFirstRecord(how); //free with special flags

    	    if(rec == null){

    		System.out.println("daq_data_to_cache(): Failed to find first record in FULL cache !! ");
    		return EQCACHE_ERROR_WEIRD;
    	    }

    	    rec.time.set_time(0,0);
    	    rec.event_number = 0;

    	   }
    	   else{ //try to allocate new one

	            // The new record stays outside the cache until every block has been decoded, so an
	            // early error return leaves the cache unchanged.
	            rec = new EqDataCacheRecord();
            if(rec == null){

	        System.out.println("daq_data_to_cache(): Failed to allocate new record !! ");
    		return EQCACHE_ERROR_NEW;
    	    }

            rec.entry.clear();

    	    rec.time.set_time(0,0);
    	    rec.event_number = 0;
    	    new_rec = true;
    	}

        rec.time.set_time(evh.time_up, evh.time_low);
        rec.event_number = evh.event_number;

        for (int l=0; l < num_blocks; l++)
        {
	    ttf2_channel_entry_long_2010 rentry = res.elementAt(l);
	    EqDataCacheEntry entry = null;
	    ChannelHeader2010 subhead = rentry.sbchdata.chhd;
            String rname = subhead.chname;
            ttf2_chan_prms chprm = null;
            daq_channel_entry chprms = null;

            // Same matching as the older layout: the first requested name that starts with the
            // channel name supplies the parameters and, when set, the nickname.
            if (reader_2010!=null && reader_2010.get_request().daq_chans!=null){
        	for (int jj = 0; jj<reader_2010.get_request().daq_chans.size();jj++){
		    chprms =  reader_2010.get_request().daq_chans.elementAt(jj);
	            if(chprms.name.startsWith(subhead.chname))
	            {
                        chprm = chprms.prms;
                        String nname = reader_2010.get_nickname(subhead.chname);
                        if ( nname != null && nname.length() != 0)
			      rname = nname; //replace channel name by nickname
			break;

                      }
        	 }
            }

            int dtype = rentry.sbchdata.chhd.dtype;
            // Same split: upper 16 bits for the device type, lower 16 for the data type, with
            // devtype equal to dtype when the upper part is zero.
            int devtype = (dtype&0xffff0000)>>16; //now get data type
            if(devtype == 0) devtype = dtype; // the device type is not set in the channel header
            else dtype&= 0x0000ffff; // eliminate device type if necessary
            EqData data = null;
            // For dtype 33, 36 and 37 no entry is made under rname; the update branch below reads
            // these dtypes and names entries after the property field of the block.
            if( dtype != 33 && dtype != 36 && dtype != 37){

             entry =  FindChannel(rec, rname);
        if(entry == null){
           entry = new EqDataCacheEntry();

           if(entry == null){
              System.out.println("daq_data_to_cache() Failed to allocate entry");
              return EQCACHE_ERROR_NEW;
           }

           entry.name = rname;
	   entry.data = new EqDataDtype();
	        if(entry.data == null){

	            System.out.println("daq_data_to_cache() Failed to allocate EqData_dtype");
		    return EQCACHE_ERROR_NEW;
		}

            data = new EqData();
	        if(data == null){

		        System.out.println("daq_data_to_cache() Failed to allocate EqData");
		        return EQCACHE_ERROR_NEW;
	         }

	        data.init();

	        entry.data.dtype = dtype;
            entry.data.devtype = devtype;
            rec.entry.add(entry);
	}//not found add new----------------------------------
            else{ //found in record, update

	      //Here it is possible that in some cycle some channel wasn't filled. Its data will be the same as on previous
              data = entry.data.data;
	      entry.data.dtype = dtype;
              entry.data.devtype = devtype;

	    }//found---------------------------------------

	  }

        EventUtil eu = new EventUtil();
        int strtype = eu.get_data_structure_type(dtype);

         if(strtype > 0) {

	   switch(strtype){

              case 16: //name/value list
              {

                       data.set_type(103);
                       ttf2_name_value_block nvb = new ttf2_name_value_block();

                       nvb.fill(rentry.data.elementAt(0));

                       // As in the older layout, at most TS_SPECTRUM_LENGTH items are stored, each
                       // in slot jj under 'channel:item'.
                       for(int jj = 0; jj < nvb.ndata && jj < TS_SPECTRUM_LENGTH; jj++){

                          data.set( rec.event_number, nvb.data[jj].value, subhead.error, rec.time.timeup,
                          subhead.chname + ":" + new String(nvb.data[jj].name), jj);

                       }

                       entry.data.data  = data;
		}
               break;


	    case 22: //image to cache, use set_image()
		      {

	    	        data.set_type(22);
	    	        dIMAGE valp = new dIMAGE();
                        valp.hdr = new dIMH();

                        // Image handling is the same as in the older layout: the short header for
                        // dtype 13, the full header for dtype 27, and only a message otherwise.
                        if(dtype == 13){

		      	       	  ttf2_image_block img = new ttf2_image_block();
                          	  img.fill(rentry.data.elementAt(0));

                           	  valp.hdr.width  = img.fh.GET_WIDTH();
	                            	valp.hdr.height = img.fh.GET_HEIGHT();
	                            	valp.hdr.aoi_width  = img.fh.GET_WIDTH(); //it is not in ttf2_image format
	                            	valp.hdr.aoi_height = img.fh.GET_HEIGHT();
	                            	valp.hdr.x_start  = img.fh.GET_XSTART();
         	    	            	valp.hdr.y_start  = img.fh.GET_YSTART();
	                            	valp.hdr.bpp = img.fh.GET_BPP();
	                       		valp.hdr.ebitpp = -1;
	                            	valp.hdr.hbin = img.fh.GET_HBIN();
	                            	valp.hdr.vbin = img.fh.GET_VBIN();


	                             //treat 3 bytes per pixel as COLOR
			             if(valp.hdr.bpp != 3) {
			                  valp.hdr.source_format = 0;
			                  valp.hdr.image_format = 0;
			             }
			             else {
			                  valp.hdr.source_format = 1;
			                  valp.hdr.image_format = 1;
			             }


	    	        	     valp.hdr.frame = img.fh.frame;
                             valp.hdr.event = img.fh.event_nm;
	    	        	     valp.hdr.scale_x = -1;
         	    	             valp.hdr.scale_y = -1;
	    	        	     valp.hdr.image_rotation = 0;
	    	        	     valp.hdr.fspare2 = -1;
	    	        	     valp.hdr.fspare3 = -1;
	    	        	     valp.hdr.fspare4 = -1;
	    		     	     valp.hdr.image_flags =  2;
	    		             valp.hdr.ispare2     = -1;
	    		             valp.hdr.ispare3     = -1;
	    		     	     valp.hdr.ispare4    = -1;
                 	     	     valp.hdr.length = img.fh.length;


	                                entry.data.data = data;
                                        valp.comment = rname.getBytes();

	            	     		data.set_image(img.data, valp.hdr.length, valp.hdr);
                                        data.set_image_comm(valp.comment);

	    	        	     }
				     else
					if(dtype == 27){
			       	     ttf2_image_ext_block img = new ttf2_image_ext_block();
                            		 img.fill(rentry.data.elementAt(0));

	                    		 valp.hdr.width  = img.fh.width;
	                            	valp.hdr.height = img.fh.height;
	                            	valp.hdr.aoi_width  = img.fh.aoi_width;
	                            	valp.hdr.aoi_height = img.fh.aoi_height;
	                            	valp.hdr.x_start  = img.fh.x_start;
         	    	            	valp.hdr.y_start  = img.fh.y_start;
	                            	valp.hdr.bpp = img.fh.bpp;
	                            	valp.hdr.ebitpp = img.fh.ebitpp;
	                            	valp.hdr.hbin = img.fh.hbin;
	                            	valp.hdr.vbin = img.fh.vbin;


				    	valp.hdr.source_format = img.fh.source_format;
	                            	valp.hdr.image_format = img.fh.image_format;

	                            	valp.hdr.frame = img.fh.frame;
                             		valp.hdr.event = img.fh.event;
	                            	valp.hdr.scale_x = img.fh.scale_x;
         	    	            	valp.hdr.scale_y = img.fh.scale_y;
	                            	valp.hdr.image_rotation = img.fh.image_rotation;
	                            	valp.hdr.fspare2 = img.fh.fspare2;
	                            	valp.hdr.fspare3 = img.fh.fspare2;
	                           	valp.hdr.fspare4 = img.fh.fspare4;
	                            	valp.hdr.image_flags = img.fh.image_flags;
	                            	valp.hdr.ispare2 = img.fh.ispare2;
	                            	valp.hdr.ispare3 = img.fh.ispare3;
	                            	valp.hdr.ispare4 = img.fh.ispare4;
                                        valp.hdr.length = img.fh.length;

		                          entry.data.data  = data;
                                          valp.comment = rname.getBytes();

	            	     		  data.set_image(img.data, valp.hdr.length, valp.hdr);
                                          data.set_image_comm(valp.comment);

	    	         	 }
                    		 else

				        System.out.println("Invalid IMAGE TYPE:"+ dtype);

	                            }
				    break; //from parsing by image type


              case 103:  //various scalars to update
              {

	        ttf2_upd_data_block_2010 upd=null;
		   String name = null;

                   // The 2010 update block is named, like the older one, by the first cleaned word
                   // of its property field, e.g. 'A/B X' gives 'A/B'.
                   if(dtype == 36 || dtype == 37 || dtype == 33){


                       upd = new ttf2_upd_data_block_2010();
                       upd.fill(rentry.data.elementAt(0));
		       name = new String(upd.upd_prop);

		       //remove bad symbols in the channel name
                        name = name.replaceAll("[^a-zA-Z0-9/_.]", " " ).trim();
		       String[] names = name.split(" ");
		       name = names[0];
                   } else if(dtype == 35){
                       System.out.println("daq_data_to_cache() UNKNOWN DATA TYPE (slow):" + dtype + " for  " + subhead.chname + ", skipping\n");
                       break;
                   }

        	   entry = FindChannel(rec, name);
        	   if(entry == null){

                       entry = new EqDataCacheEntry();
                       if(entry == null) {

	                  System.out.println("daq_data_to_cache() Failed to allocate entry for UPD\n");
			  return EQCACHE_ERROR_NEW;
	               }

	               entry.name = name;
	               entry.data = new EqDataDtype();
	               if(entry.data == null) {

	                      System.out.println("daq_data_to_cache() Failed to allocate EqData_dtype for UPD\n");
			      return EQCACHE_ERROR_NEW;
	               }

		       entry.data.data  = new EqData();
		       if(entry.data.data == null) {

        	                  System.out.println("daq_data_to_cache() Failed to allocate EqData for UPD\n");
				  return EQCACHE_ERROR_NEW;
        	       	     	}

		       data = entry.data.data;
		       data.init(); //redundant  FIXME
                       rec.entry.add(entry);
        	   }
        	   else{

	                data  = entry.data.data;
        	   }

	           entry.data.dtype = dtype;  //do we need this here ??????????????? FIXME
                   entry.data.devtype = devtype;
                   // Slot 0 of the named entry receives the value, status and own seconds of the
                   // update together with the record's event number.
                   data.set(rec.event_number, upd.upd_ch_data, upd.upd_ch_status, upd.upd_ch_time.timeup, name, 0);

                   entry.data.data=data;

		}
              break;


              case 1013://time stamp spectrum to cache, use set_ts_spect ----------------
              {
		    data.set_type(strtype);

  		    try{

		    	if(dtype != 24 && dtype != 25 && dtype != 26) {

		                int nsubch = EventUtil.get_channel_number(dtype, null);
		                dSPECTRUM sp = new dSPECTRUM();
		                String comment = new String();
		                comment = subhead.chname;
		                sp.comment = comment.getBytes();
		                sp.tm=new time_t(rec.time.timeup);
		                sp.status = rec.event_number;
             	        float[] pdata = null;
		        int pndata = 0;


        		// Same per-dtype spectrum blocks as the older layout, each giving start, increment
        		// and nsubch consecutive spectra of pndata values.
        		switch (dtype){

        			case 6:
        			{
        				ttf2_norm_bpm_block bpm = new ttf2_norm_bpm_block();
                                        bpm.fill(rentry.data.elementAt(0));

	                                sp.s_start = bpm.start;
	                                sp.s_inc = bpm.inc;
	                       	        pdata =  bpm.data;
                                        pndata = bpm.ndata;
        			}
        			break;

        			case 7:
        			{
        				ttf2_norm_bpm_z_block bpmz = new ttf2_norm_bpm_z_block();
                                        bpmz.fill(rentry.data.elementAt(0));

	                                sp.s_start = bpmz.start;
	                                sp.s_inc = bpmz.inc;
                                        pdata =  bpmz.data;
                                        pndata = bpmz.ndata;
        			}
        			break;

        			case 8:
        			{
        				ttf2_norm_bpm_s_block bpms = new ttf2_norm_bpm_s_block();
                                        bpms.fill(rentry.data.elementAt(0));

	                                sp.s_start = bpms.start;
	                                sp.s_inc = bpms.inc;
                	                pdata = bpms.data;
                                        pndata = bpms.ndata;
        			}
        			break;

        			case 9:
        			{
        				ttf2_norm_bpm_single_block single = new ttf2_norm_bpm_single_block();
                                        single.fill(rentry.data.elementAt(0));

	                                sp.s_start = single.start;
	                                sp.s_inc = single.inc;
                                        pdata =  single.data;
                                        pndata = single.ndata;
        			}
        			break;

        			case 10:
        			{
        				ttf2_norm_bpm_toroid_block tor = new ttf2_norm_bpm_toroid_block();
                                        tor.fill(rentry.data.elementAt(0));

	                                sp.s_start = tor.start;
	                                sp.s_inc = tor.inc;
                                        pdata = tor.data;
                                        pndata = tor.ndata;
        			}
        			break;

        			case 11:
        			{
        				ttf2_norm_rf_block rf = new ttf2_norm_rf_block();
                                        rf.fill(rentry.data.elementAt(0));

	                                sp.s_start = rf.start;
	                                sp.s_inc = rf.inc;
                                        pdata =  rf.data;
                                        pndata = rf.ndata;
        			}
        			break;

                               //WireScanner
        			case 14:
        			case 15:
        			case 20:
        			case 21:
        			{
        				ttf2_ws_ws_block ws = new ttf2_ws_ws_block();
                                        ws.fill(rentry.data.elementAt(0));

	                                sp.s_start = ws.start;
	                                sp.s_inc = ws.inc;
        	                        pdata =  ws.data;
                                        pndata = ws.ndata;
        			}
        			break;

        			case 16:
        			{
        				ttf2_norm_clpintl_block cpl = new ttf2_norm_clpintl_block();
                                        cpl.fill(rentry.data.elementAt(0));

	                                sp.s_start = cpl.start;
	                                sp.s_inc = cpl.inc;
                                        pdata =  cpl.data;
                                        pndata = cpl.ndata;
        			}
        			break;

        			case 17:
        			{
        				ttf2_norm_gunintl_block gun = new ttf2_norm_gunintl_block();
                                        gun.fill(rentry.data.elementAt(0));

	                                sp.s_start = gun.start;
	                                sp.s_inc = gun.inc;
                                        pdata =  gun.data;
                                        pndata = gun.ndata;
        			}
        			break;

        			case 18:
        			{
        				ttf2_norm_mcp_block mcp = new ttf2_norm_mcp_block();
                                        mcp.fill(rentry.data.elementAt(0));

	                                sp.s_start = mcp.start;
	                                sp.s_inc = mcp.inc;
                                        pdata  =  mcp.data;
                                        pndata = mcp.ndata;
        			}
        			break;

        			case 19:
        			{
        				ttf2_norm_phm_block phm = new ttf2_norm_phm_block();
                                        phm.fill(rentry.data.elementAt(0));

                                        sp.s_start = phm.start;
	                                sp.s_inc = phm.inc;
                                        pdata  =  phm.data;
                                        pndata = phm.ndata;
        			}
        			break;

        			default:
        			break;
		        }

                    if(data != null){

                        // Without request parameters each subchannel i receives pdata[pndata*i] to
                        // pdata[pndata*i+pndata-1]; here the array is always allocated, with
                        // length 0 when pndata is 0.
                        if(chprm == null) {
                            for(int i = 0; i < nsubch; i++){

			       float []  array = new float[pndata];

				System.arraycopy(pdata, pndata*i , array, 0, pndata);


                               sp.d_spect_array = array;
			      if(data.set_ts_spect(sp.tm,
						   (short)(evh.time_low/1000),
						   (short)sp.status, sp, i)== 0)
                                       System.out.println("daq_data_to_cache() problem with set_ts_spect()");
			}//for by subchannels ---------

                        } else {
                            //restrict the spectrum by the requested channel parameters
                            int lpndata = pndata;
                            // Same narrowing rules as the older layout: a shorter length, a later
                            // start and a larger increment are applied, and values that would
                            // widen the spectrum are ignored.
                            int lstart = (int)sp.s_start;
                            int linc = 1;

	    			if(chprm.length > 0 && chprm.length < lpndata) lpndata = chprm.length;
		    	    	if(chprm.start > 0  && chprm.start > lstart) lstart = chprm.start;
		    		if(chprm.inc > 0    && chprm.inc > linc) linc = chprm.inc;

                            if ( linc > 1) {
			    int shift = lstart - (int)sp.s_start;

			    if((pndata - shift)/linc < lpndata) lpndata = (pndata - shift)/(linc);

                            for(int i = 0; i < nsubch; i++){

			       float []  array = null;
                               if(lpndata != 0) array = new float[lpndata];

                               sp.s_start = lstart;
                               // As in the older layout, the increment is scaled once, on the
                               // first subchannel, and the scaled value stays in sp for the rest.
                               if(i == 0) sp.s_inc *= linc;

			       for(int m = 0; m < lpndata; m++)
			       array[m]=pdata[pndata*i+shift+(m*linc)];


                               sp.d_spect_array = array;
			      if(data.set_ts_spect(sp.tm,
						   (short)(evh.time_low/1000),
						   (short)sp.status, sp, i)== 0)
                                       System.out.println("daq_data_to_cache() problem with set_ts_spect()");
			}//for by subchannels ---------


                            } else {

			       int shift = lstart - (int)sp.s_start;

			       if((pndata - shift) < lpndata) lpndata = pndata - shift;

                            for(int i = 0; i < nsubch; i++){


			       float []  array = null;
                               if(lpndata != 0) array = new float[lpndata];

                               sp.s_start = lstart;

				System.arraycopy(pdata, pndata*i+shift , array, 0, lpndata);

                               sp.d_spect_array = array;
			      if(data.set_ts_spect(sp.tm,
						   (short)(evh.time_low/1000),
						   (short)sp.status, sp, i)== 0)
                                       System.out.println("daq_data_to_cache() problem with set_ts_spect()");
			}//for by subchannels ---------

			    }

                        }
                         entry.data.data = data;

                      } //if data != null -----------------------

                      break;
             }

             //image regions of interest
                                    dSPECTRUM sp =  new dSPECTRUM();
                                    String comment = new String();
                                    comment = subhead.chname;
                                    sp.comment = comment.getBytes();
                                    sp.tm=new time_t(rec.time.timeup);
                                    sp.status = rec.event_number;

		          // Region spectra are stored as in the older layout: one at index 0 for dtype 24,
		          // two at indexes 0 and 1 for dtype 25.
		          if (dtype == 24){

		            ttf2_image_roi1 roi1 = new ttf2_image_roi1();
                            roi1.fill(rentry.data.elementAt(0));

                              sp.s_start = roi1.stat.start1;
                              sp.s_inc = roi1.stat.inc1;
                              sp.d_spect_array =  roi1.stat.data1;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 0)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");

			   } else if (dtype == 25) {

		            ttf2_image_roi2 roi2 = new ttf2_image_roi2();
                            roi2.fill(rentry.data.elementAt(0));

                              sp.s_start = roi2.stat.start1;
                              sp.s_inc = roi2.stat.inc1;
                              sp.d_spect_array =  roi2.stat.data1;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 0)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");


                              sp.s_start = roi2.stat.start2;
                              sp.s_inc = roi2.stat.inc2;
                              sp.d_spect_array =  roi2.stat.data2;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 1)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");

	           } else {

		         // dtype 26 removes the channel's entry and skips it, as in the older layout.
		         if(dtype == 26){
		             System.out.println("SOMETHING WEIRED with ROIS");
        		     RemEntry(rec,entry);
        		     break;
		         }

		            ttf2_image_roi3 roi3 = new ttf2_image_roi3();
                            roi3.fill(rentry.data.elementAt(0));

                              sp.s_start = roi3.stat.start1;
                              sp.s_inc = roi3.stat.inc1;
                              sp.d_spect_array =  roi3.stat.data1;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 0)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");


                              sp.s_start = roi3.stat.start2;
                              sp.s_inc = roi3.stat.inc2;
                              sp.d_spect_array =  roi3.stat.data2;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 1)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");


                              sp.s_start = roi3.stat.start3;
                              sp.s_inc = roi3.stat.inc3;
                              sp.d_spect_array =  roi3.stat.data3;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 2)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");

	           }

		   entry.data.data = data;
		   break;

	    	}//parsing by spectrum type


		catch(BufferUnderflowException e){

                   System.out.println("daq_data_to_cache() Failed to get/fill spectrum, skipping : " + subhead.chname + "\n Reason: "+ e.toString());
                   RemEntry(rec,entry);
                   break;

	    		}

          }//EQ_TYPE_TS_SPECTRUM


       		// Generic spectra. dtype 28 carries its own channel list and count. The other listed
       		// dtypes carry a shared header gs, per-subchannel statistics and one float array of
       		// nsubch spectra with ndata values each.
       		case 1015: //Gen spectrum
		   	{

		    	  data.set_type(strtype);

	  		    	try{
                            		int nsubch = EventUtil.get_channel_number(dtype, null);

                            		dGSPECTRUM gsp = null;
	                            	String comment = new String();
                            		comment = subhead.chname;
                            		ttf2_spect_statistics_2010[] statistics = null;
                            		int ndata = 0;
                 	    		int size_no_data = 0;
                            		float[] pdata = null;
 					ttf2_generic_spect_2012  gen_spect = null;

                            		switch (dtype){
                                // Generic spectrum
                                		case 28:
							{
       				                              gen_spect  =  new ttf2_generic_spect_2012();
       				                              gen_spect.fill(rentry.data.elementAt(0));
				                              nsubch = gen_spect.number_of_channels; //overwrite nsubch !!!
						}
                                		break;

                                		case 38:
                                		{
       		        		                      ttf2_norm_bpm_block_2010  bpm = new ttf2_norm_bpm_block_2010();
                                	    		      bpm.fill(rentry.data.elementAt(0));

                                	    		      // size_no_data is the byte size of the block without
                                	    		      // its spectrum values, and feeds only the length
                                	    		      // check below.
                                	    		      size_no_data = ttf2_norm_bpm_block_2010.my_size_no_data;
		                                              ndata = bpm.header.get_data_size();
				     		              statistics = bpm.statistics;
        		            	    		      gsp = bpm.header.gs;
				     		              pdata = bpm.data;
                                		}
                                		break;

                                		case 39:
                                		{
       		        		                      ttf2_norm_bpm_z_block_2010 bpmz = new ttf2_norm_bpm_z_block_2010();
                                	    		      bpmz.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_bpm_z_block_2010.my_size_no_data;
		                                              ndata = bpmz.header.get_data_size();
				     		              statistics = bpmz.statistics;
        		            	    		      gsp = bpmz.header.gs;
				     		              pdata =  bpmz.data;
                                		}
                                		break;

                                		case 40:
                                		{
       		        		                      ttf2_norm_bpm_s_block_2010 bpms = new ttf2_norm_bpm_s_block_2010();
                                	    		      bpms.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_bpm_s_block_2010.my_size_no_data;
		                                              ndata = bpms.header.get_data_size();
				     		              statistics = bpms.statistics;
        		            	    		      gsp = bpms.header.gs;
				     		              pdata = bpms.data;
                                		}
                                		break;

                                		case 41:
                                		{
       		        		                      ttf2_norm_1channel_block_2010 chan1 = new ttf2_norm_1channel_block_2010();
                                	    		      chan1.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_1channel_block_2010.my_size_no_data;
		                                              ndata = chan1.header.get_data_size();
				     		              statistics = chan1.statistics;
        		            	    		      gsp = chan1.header.gs;
				     		              pdata = chan1.data;
                                		}
                                		break;

                                		case 42:
                                		{
       		        		                      ttf2_norm_bpm_toroid_block_2010 tor = new ttf2_norm_bpm_toroid_block_2010();
                                	    		      tor.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_bpm_toroid_block_2010.my_size_no_data;
		                                              ndata = tor.header.get_data_size();
				     		              statistics = tor.statistics;
        		            	    		      gsp = tor.header.gs;
				     		              pdata = tor.data;
                                		}
                                		break;

                                		case 43:
                                		{
       		        		                      ttf2_norm_rf_block_2010 rf = new ttf2_norm_rf_block_2010();
                                	    		      rf.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_rf_block_2010.my_size_no_data;
		                                              ndata = rf.header.get_data_size();
				     		              statistics = rf.statistics;
        		            	    		      gsp = rf.header.gs;
				     		              pdata = rf.data;
                                		}
                                		break;

                                		case 45:
                                		{
       		        		                      ttf2_norm_2channel_block_2010 chan2 = new ttf2_norm_2channel_block_2010();
                                	    		      chan2.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_2channel_block_2010.my_size_no_data;
		                                              ndata = chan2.header.get_data_size();
				     		              statistics = chan2.statistics;
        		            	    		      gsp = chan2.header.gs;
				     		              pdata = chan2.data;
                                		}
                                		break;

                                		case 46:
                                		{
        	                                      ttf2_ws_ws_block_2010 ws = new ttf2_ws_ws_block_2010();
                                	    		      ws.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_ws_ws_block_2010.my_size_no_data;
		                                              ndata = ws.header.get_data_size();
				     		              statistics = ws.statistics;
        		            	    		      gsp = ws.header.gs;
				     		              pdata = ws.data;
                                		}
                                		break;

                                		case 47:
                                		{
       		        		                      ttf2_norm_4channel_block_2010 chan4= new ttf2_norm_4channel_block_2010();
                                	    		      chan4.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_4channel_block_2010.my_size_no_data;
		                                              ndata = chan4.header.get_data_size();
				     		              statistics = chan4.statistics;
        		            	    		      gsp = chan4.header.gs;
				     		              pdata = chan4.data;
                                		}
                                		break;

                                		case 48:
                                		{
       		        		                      ttf2_norm_cplintl_block_2010 cpl = new ttf2_norm_cplintl_block_2010();
                                	    		      cpl.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_cplintl_block_2010.my_size_no_data;
		                                              ndata = cpl.header.get_data_size();
				     		              statistics = cpl.statistics;
        		            	    		      gsp = cpl.header.gs;
				     		              pdata = cpl.data;
                                		}
                                		break;

                                	      case 49:
                                	      {
       		        		                      ttf2_norm_gunintl_block_2010  gunintl = new ttf2_norm_gunintl_block_2010();
                                	    		      gunintl.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_gunintl_block_2010.my_size_no_data;
		                                              ndata = gunintl.header.get_data_size();
				     		              statistics = gunintl.statistics;
        		            	    		      gsp = gunintl.header.gs;
				     		              pdata = gunintl.data;
                                	      }
                                		break;

                                		case 50:
                                		{
       		        		                      ttf2_norm_mcp_block_2010 mcp = new ttf2_norm_mcp_block_2010();
                                	    		      mcp.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_mcp_block_2010.my_size_no_data;
		                                              ndata = mcp.header.get_data_size();
				     		              statistics = mcp.statistics;
        		            	    		      gsp = mcp.header.gs;
				     		              pdata = mcp.data;
                                		}
                                		break;

                                		case 51:
                                		{
       		        		                      ttf2_norm_phm_block_2010 phm = new ttf2_norm_phm_block_2010();
                                	    		      phm.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_phm_block_2010.my_size_no_data;
		                                              ndata = phm.header.get_data_size();
				     		              statistics = phm.statistics;
        		            	    		      gsp = phm.header.gs;
				     		              pdata = phm.data;
                                		}
                                		break;

                                		case 52:
                                		{
       		        		                      ttf2_norm_6channel_block_2010 chan6 = new ttf2_norm_6channel_block_2010();
                                	    		      chan6.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_6channel_block_2010.my_size_no_data;
		                                              ndata = chan6.header.get_data_size();
				     		              statistics = chan6.statistics;
        		            	    		      gsp = chan6.header.gs;
				     		              pdata = chan6.data;
                                		}
                                		break;

                                		case 53:
                                		{
       		        		                      ttf2_norm_8channel_block_2010 chan8 = new ttf2_norm_8channel_block_2010();
                                	    		      chan8.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_8channel_block_2010.my_size_no_data;
		                                              ndata = chan8.header.get_data_size();
				     		              statistics = chan8.statistics;
        		            	    		      gsp = chan8.header.gs;
				     		              pdata = chan8.data;
                                		}
                                		break;

                                		case 60:
                                		{
       		        		                      ttf2_norm_3channel_block_2010 chan3 = new ttf2_norm_3channel_block_2010();
                                	    		      chan3.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_3channel_block_2010.my_size_no_data;
		                                              ndata = chan3.header.get_data_size();
				     		              statistics = chan3.statistics;
        		            	    		      gsp = chan3.header.gs;
				     		              pdata = chan3.data;
                                		}
                                		break;

                                		case 61:
                                		{
       		        		                      ttf2_norm_5channel_block_2010 chan5 = new ttf2_norm_5channel_block_2010();
                                	    		      chan5.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_5channel_block_2010.my_size_no_data;
		                                              ndata = chan5.header.get_data_size();
				     		              statistics = chan5.statistics;
        		            	    		      gsp = chan5.header.gs;
				     		              pdata = chan5.data;
                                		}
                                		break;

                                		case 62:
                                		{
       		        		                      ttf2_norm_7channel_block_2010 chan7 = new ttf2_norm_7channel_block_2010();
                                	    		      chan7.fill(rentry.data.elementAt(0));

                                	    		      size_no_data = ttf2_norm_7channel_block_2010.my_size_no_data;
		                                              ndata = chan7.header.get_data_size();
				     		              statistics = chan7.statistics;
        		            	    		      gsp = chan7.header.gs;
				     		              pdata = chan7.data;
                                		}
                                		break;

                                		default:
                                		break;

                            		}//end switch dtypes

					// Bytes left for spectrum values after the channel header and the fixed part.
					// They should equal ndata*nsubch*4, since each value is a 4-byte float; ndata
					// 1000 and nsubch 2 expect 8000 bytes. A mismatch is only printed.
					int data_len = subhead.ldata - ChannelHeader2010.size() - size_no_data;

					if( dtype != 28){

                                		// The same gsp object is filled again for every
                                		// subchannel; its array, mask, statistics and timing
                                		// values change between passes, while comment, id and time
                                		// stay the same.
                                		gsp.comment = comment.getBytes();
                                		gsp.id = rec.event_number;
                                		gsp.tm = new time_t(rec.time.timeup);
						// The 24 statistics floats and 8 timing ints are filled from
						// statistics[i].val, which holds the statistics first and the timing
						// values after them: val[0..23] and val[24..31], the latter cut to int.
						gsp.statistics=new float[24];
						gsp.timing_params=new int[8];

					        if(data_len != ndata*nsubch*4){

							System.out.println(" Spectrum data incomplete, or incorrect data length in ChannelHeader: ldata:" + subhead.ldata + " subhead size: " + ChannelHeader2010.size() +  " ndata: " + ndata + " nsubch:" +  nsubch);

					        }
                                		for(int i = 0; i < nsubch; i++){

							if((pdata == null) || pdata.length < 0 ) return EQCACHE_ERROR_WEIRD;

			   		                float[] spa = new float[ndata];
							System.arraycopy(pdata,i*(ndata),spa, 0,ndata);

							gsp.d_gspect_array= spa;
                                			gsp.stat_mask = statistics[i].mask;
							//statistics values are followed by the timing parameters
							assert(statistics[i].val.length >= gsp.statistics.length+gsp.timing_params.length);
                                                        System.arraycopy(statistics[i].val,0,gsp.statistics,0,gsp.statistics.length);
                                                        for(int tParamI=0;tParamI<gsp.timing_params.length;tParamI++)
                                                            gsp.timing_params[tParamI]=(int)statistics[i].val[tParamI+gsp.statistics.length];

                                    			// Subchannel i goes to index i of data; the short
                                    			// arguments are milliseconds from the event header
                                    			// and gsp.status.
                                    			if(data.set_ts_gspect_no_copy(gsp.tm,
                                        		       	     (short)(evh.time_low/1000),
                                              		      	     (short)gsp.status, gsp, i) == 0)
                                                		System.out.println("daq_data_to_cache() problem with set_ts_spect()");

					       }//for by subchannels ---------
				   } else{ //generic spectrum


					for(int i = 0; i < nsubch; i++){

                                		// For dtype 28 each channel brings its own gs header,
                                		// which is stamped with the record's event number and
                                		// seconds and stored at index i.
                                		gsp =   gen_spect.chans.elementAt(i).header.gs;
                                		gsp.comment = comment.getBytes();
                                		gsp.id = rec.event_number;
                                		gsp.tm = new time_t(rec.time.timeup);
						// Here statistics gets 32 slots and receives all values of the channel's
						// single statistics entry, while timing_params stays zeroed.
						gsp.statistics=new float[32];
						gsp.timing_params=new int[8];

						// get_size_data gives bytes; dividing by 4 gives the float count, so 4000
						// bytes give 1000 values.
						int ndatags = gen_spect.get_size_data(i)/4; //in 4 bytes elements

			   		        float[] spa = new float[ndatags];
						System.arraycopy(gen_spect.chans.get(i).data,0,spa, 0,ndatags);

						gsp.d_gspect_array = spa;
                                		gsp.stat_mask = gen_spect.chans.get(i).statistics[0].mask; //array with only 1!!! element
                                                System.arraycopy(gen_spect.chans.get(i).statistics[0].val,0,gsp.statistics,0,gen_spect.chans.get(i).statistics[0].val.length);

                                    		if(data.set_ts_gspect_no_copy(gsp.tm,
                                        	   	    (short)(evh.time_low/1000),
                                              	    	    (short)gsp.status, gsp, i) == 0)
                                            		System.out.println("daq_data_to_cache() problem with set_ts_spect() (gen_spect)");

					}//for by subchannels ---------


				}

                                entry.data.data = data;
                                break;

                         }//parsing by spectrum type

                         catch(BufferUnderflowException e){

                          	System.out.println("daq_data_to_cache() Failed to get/fill spectrum, skipping : " + subhead.chname + "\n Reason: "+ e.toString());
                         	RemEntry(rec,entry);
                         	break;

                         	}

		}//EQ_TS_GSPECTRUM


              default:
	      break;

	    }
       }


             else {System.out.println("daq_data_to_cache() UNKNOWN DATA STRUCTURE TYPE:"+ dtype + " for  " + subhead.chname + ", skipping\n");}

    }//for l == 0 to num_blocks

    // Only a record created in this call is appended; refilled records keep their place in the
    // cache.
    if(new_rec) AddRecord(rec); // Add to the cache if it was new

    return EQCACHE_OK;
    }



	/* Populates new record based on daq data in bytearray parsed from the file
	*
	* @param evhd - event header if obtained from file or array request, it is put first in the byte array
	* @param buf - byte buffer containing event
	*
	* @return EQCACHE_OK or EQCACHE_ERROR_*
	*/
    public int daq_data_to_cache(EventHeader evhd, byte[] buf, int how){

          // Decodes a raw event: an event header, then evh.num_svr_block server blocks, each a
          // server header followed by its channels. Values read by this method through getInt and
          // getFloat use the default big-endian order of a buffer from ByteBuffer.allocate.
          EventHeader evh;
          // A given header is used as is, and its bytes at the start of buf are skipped. Without
          // one, the header is parsed from those bytes. buf must start with the header bytes in
          // both cases.
          if(evhd != null) evh = evhd; //do not parse header, take a ready one
          else evh  = new EventHeader();

    	  int evh_size =  EventHeader.size();
    	  boolean new_rec = false;

    	  ByteBuffer buffer;

    	  try{

            // The whole array is copied into the buffer and rewound, so reading starts at byte 0.
            buffer = ByteBuffer.allocate(buf.length);
            if(buffer == null) return EQCACHE_ERROR_WEIRD; //do not create a record in this case

            buffer.put(buf);

            buffer.rewind();


             if(evhd == null)
	     {

   	      byte[] bevh = new byte[evh_size];
    	      buffer.get(bevh, 0, evh_size);

    	      evh.fill(bevh);
	     }
	     else
		     buffer.position(evh_size); //shift by event header

    	 }//buffer init try

    	 catch(IllegalArgumentException e) {
 			System.out.println("daq_data_to_cache(): Exception occured : " + e.toString());
 			return EQCACHE_ERROR_WEIRD;
    	 }
    	 catch(BufferOverflowException e){
 			System.out.println("daq_data_to_cache(): Couldn't initialize ByteBuffer : " + e.toString());
 		        return EQCACHE_ERROR_WEIRD;
    	 }
    	 catch(BufferUnderflowException e){
 			System.out.println("daq_data_to_cache(): Couldn't initialize EventHeader from byte array : " + e.toString());
 		        return EQCACHE_ERROR_WEIRD;
    	 }
    	 catch(IndexOutOfBoundsException e){
 			System.out.println("daq_data_to_cache(): Couldn't initialize EventHeader from byte array : " + e.toString());
 		        return EQCACHE_ERROR_WEIRD;
    	 }

    	 // A negative event length in the header rejects the event before any record is chosen.
    	 if(evh.event_length < 0) return EQCACHE_ERROR_WEIRD; //do not create a record in this case

         int num_blocks = evh.num_svr_block; //get number of blocks from header

	 // Zero server blocks also reject the event before the cache is touched.
	 if(num_blocks == 0){
	     System.out.println("daq_data_to_cache(): empty or incorrect event byte array content");
               	     return EQCACHE_ERROR_WEIRD; //do not create a record in this case
	 }


         // Each pass of this loop reuses or creates its own record, and a new one is appended at
         // the end of the pass. An event with several server blocks therefore gives one record per
         // block, all with the same time and event number. new_rec is cleared after each pass, so
         // AddRecord runs only for passes that created their record.
         for (int l=0; l < num_blocks; l++)
	 {
		EqDataCacheRecord rec=null;

		if(IsFull()){//full

	        // When full, each server block refills the earliest record chosen by how, so one event
	        // can refill several records.
	        rec  = FindFirstRecord(how); //free with special flags

	        if(rec == null){

			System.out.println("daq_data_to_cache(): Failed to find first record in FULL cache !! ");
			return EQCACHE_ERROR_WEIRD;
	        }

	        rec.time.set_time(0,0);
	        rec.event_number = 0;


		}
	    	else{ //try to allocate new one

               rec =  new EqDataCacheRecord();
	       if(rec == null) {

	            System.out.println("daq_data_to_cache(): Failed to allocate new record !! ");
			    return EQCACHE_ERROR_NEW;
		   }

               rec.entry.clear();

	           rec.time.set_time(0,0);
	           rec.event_number = 0;

	           new_rec = true; //new record added so need to add to the cache

	        }

		rec.time.set_time(evh.time_up, evh.time_low);
    		rec.event_number = evh.event_number;

              	// The server-block header gives the channel count nchan for the loop below. A fill
              	// problem is only printed, while a buffer too short for the header aborts the call
              	// with EQCACHE_ERROR_WEIRD.
              	SBHeader_2010 sbh  = new SBHeader_2010();
    		byte[] b = new byte[SBHeader_2010.size()];

    		try{
    	       	      buffer.get(b, 0, SBHeader_2010.size());
             	      if (sbh.fill(b)) System.out.println("Problem with filling server block header");

		}catch(BufferUnderflowException e){
 			System.out.println("daq_data_to_cache(): Couldn't initialize SBHeader from byte array : " + e.toString());
 		        return EQCACHE_ERROR_WEIRD;
    		 } catch(IndexOutOfBoundsException e){
 			System.out.println("daq_data_to_cache(): Couldn't initialize SBHeader from byte array : " + e.toString());
 		        return EQCACHE_ERROR_WEIRD;
    		}


    		// One channel header object and one byte array are reused for every channel; clear()
    		// resets the header before each fill.
    		ChannelHeader2010 subhead = new ChannelHeader2010();
    		b = new byte[ChannelHeader2010.size()];
		EqDataCacheEntry entry = null;


		// Only event type 0 is decoded. Any other type prints a message, and a newly built record
		// for that block is still appended, without entries.
		switch(evh.event_type){


			    case 0: //daq data


             // Channels are read back to back, so each branch must consume exactly its channel's
             // bytes for the next channel header to start at the right position.
             for (int j=0; j < sbh.nchan; j++)
			     {

		 	          subhead.clear();


	        	      buffer.get(b, 0, ChannelHeader2010.size());
	                  subhead.fill(b);

                      int dtype = subhead.dtype;
                      int devtype = (dtype&0xffff0000)>>16; //now get data type
                      if(devtype == 0) devtype = dtype; // the device type is not set in the channel header
                      else dtype&= 0x0000ffff; // eliminate device type if necessary
                      EqData data = null;

                      if( dtype != 33 && dtype != 36 && dtype != 37){

            	       // This overload has no request or nickname, so entries are named after the
            	       // channel header name.
            	       entry =  FindChannel(rec, subhead.chname);

        		       if(entry == null) {

                          entry = new EqDataCacheEntry();

                           if(entry == null){

                     	      System.out.println("daq_data_to_cache() Failed to allocate entry");
                              return EQCACHE_ERROR_NEW;
	                      }

        	               entry.name = subhead.chname;
	                       entry.data = new EqDataDtype();

	                       if(entry.data == null){

	                             System.out.println("daq_data_to_cache() Failed to allocate EqData_dtype");
			             return EQCACHE_ERROR_NEW;
        	               }

		                   data = new EqData();
		                   if(data == null) {

    		                   System.out.println("daq_data_to_cache() Failed to allocate EqData");
				           return EQCACHE_ERROR_NEW;
		                   }

		                  data.init();

		                  entry.data.dtype = dtype;
                          entry.data.devtype = devtype;
                          rec.entry.add(entry);

	                   } //not found add new----------------------------------
                       else{ //found in record, update

	                	 //Here it is possible that in some cycle some channel wasn't filled. Its data will be the same as on previous
                          data = entry.data.data;
	                	  entry.data.dtype = dtype;
                          entry.data.devtype = devtype;

	                	}//found---------------------------------------

	     	      }

                  EventUtil eu = new EventUtil();
                  int strtype = eu.get_data_structure_type(dtype);

        	      if(strtype > 0) {

        	      switch(strtype){


                      case 16: //name/value list
                      {
                          data.set_type(103);
                          ttf2_name_value_block nvb = new ttf2_name_value_block();
                          ttf2_name_value_channel[] vn;

                          // Layout read here: an int id, an 80-byte comment, an int item count,
                          // then for each item an 80-byte name and a float value; at most
                          // TS_SPECTRUM_LENGTH items are read.
                          try{
                              nvb.id = buffer.getInt();
                              buffer.get(nvb.comment, 0, 80);
                              nvb.ndata = buffer.getInt();

                              // A negative count gives an empty array instead of an exception, and
                              // the loops below then store nothing.
                              vn = new ttf2_name_value_channel[Math.max(0, Math.min(nvb.ndata, TS_SPECTRUM_LENGTH))];
                              for(int i = 0; i < nvb.ndata && i < TS_SPECTRUM_LENGTH; i++){
                                  vn[i] = new ttf2_name_value_channel();
                                  buffer.get(vn[i].name, 0, 80);
                                  vn[i].value = buffer.getFloat();
                              }
                          }
                          catch(BufferUnderflowException e){
                              System.out.println("daq_data_to_cache(): Couldn't fill name_val data for " + subhead.chname + " from byte array : " + e.toString());
                              return EQCACHE_ERROR_WEIRD;
                          }

                          // Stored as in the parsed-vector overloads: slot jj, name
                          // 'channel:item', with the header's error code.
                          for(int jj = 0; jj < nvb.ndata && jj < TS_SPECTRUM_LENGTH; jj++){

                              data.set( rec.event_number, vn[jj].value, subhead.error, rec.time.timeup,
                              subhead.chname + ":" + new String(vn[jj].name), jj);

                          }

                          entry.data.data  = data;
                      }
                      break;


	              case 22: //image to cache, use set_image()
	              {

	        	    data.set_type(22);
	        	    dIMAGE valp = new dIMAGE();
                    valp.hdr = new dIMH();
                    byte[] ba;

                    // The header is 25 fields of 4 bytes, 100 bytes in all: 14 ints, 6 floats,
                    // then image_flags, three spare ints and length. length bytes of pixels
                    // follow.
                    try{
                        valp.hdr.width  = buffer.getInt();
                        valp.hdr.height = buffer.getInt();
                        valp.hdr.aoi_width  = buffer.getInt();
                        valp.hdr.aoi_height = buffer.getInt();
                        valp.hdr.x_start  = buffer.getInt();
                        valp.hdr.y_start  = buffer.getInt();
                        valp.hdr.bpp = buffer.getInt();
                        valp.hdr.ebitpp = buffer.getInt();
                        valp.hdr.hbin = buffer.getInt();
                        valp.hdr.vbin = buffer.getInt();
                        valp.hdr.source_format = buffer.getInt();
                        valp.hdr.image_format = buffer.getInt();
                        valp.hdr.frame = buffer.getInt();
                        valp.hdr.event = buffer.getInt();
                        valp.hdr.scale_x = buffer.getFloat();
                        valp.hdr.scale_y = buffer.getFloat();
                        valp.hdr.image_rotation = buffer.getFloat();
                        valp.hdr.fspare2 = buffer.getFloat();
                        valp.hdr.fspare3 = buffer.getFloat();
                        valp.hdr.fspare4 = buffer.getFloat();
                        valp.hdr.image_flags = buffer.getInt();
                        valp.hdr.ispare2 = buffer.getInt();
                        valp.hdr.ispare3 = buffer.getInt();
                        valp.hdr.ispare4 = buffer.getInt();
                        valp.hdr.length = buffer.getInt();

                        int ln = valp.hdr.length;
                        // Refuses a negative or too large pixel length before the array is
                        // allocated, so a bad length ends up in the catch below.
                        check_remaining(buffer, ln, 1);
                        ba = new byte[ln];
                        buffer.get(ba, 0, ln);

                        entry.data.data = data;
                    }
                    catch(Exception e){
                        System.out.println("daq_data_to_cache() Failed to get image_ext parameters, skipping " + subhead.chname);
                        RemEntry(rec,entry);
                        break;
                    }

                    valp.comment = subhead.chname.getBytes();
                    // The channel header name becomes the image comment, and the pixel bytes are
                    // passed with the length from the header.
                    data.set_image(ba, valp.hdr.length, valp.hdr);
                    data.set_image_comm(valp.comment);
	              }
	              break;


                      case 103: //various scalars to update
                      {
                          // The count of update channels comes from the channel header; zero
                          // removes the entry and skips the block.
                          int nchan = eu.get_number_of_upd_channels_2010(subhead);

                          if(nchan == 0){
                              System.out.println("daq_data_to_cache() Failed to get number of UPD channels\n");
                              RemEntry(rec,entry);
                              break;
                          }

                          time_stamp tm=new time_stamp();
                          // Each update channel takes 272 bytes: a 256-byte name, int status, int
                          // seconds, int microseconds and a float value.
                          byte[] bname=new byte[256];

                          for(int jj = 0; jj < nchan; jj++){

		                      for(int kkk=0; kkk< bname.length; kkk++) bname[kkk]=0;

		                      buffer.get(bname, 0, 256);
                                      int status=buffer.getInt();

                                      tm.timeup = buffer.getInt();
                                      tm.timelow= buffer.getInt();

		                      float fd = buffer.getFloat();

                 		            //remove bad symbols in the channel name
                 		            String name = new String(bname).replaceAll("[^a-zA-Z0-9/_.]", " " ).trim();
                 		            // Zero bytes and other characters outside letters, digits,
                 		            // '/', '_' and '.' have become spaces, so the first word is
                 		            // the name; 'A/B.C' followed by zero padding gives 'A/B.C'.
                 		            name = name.split(" ")[0];

		                      entry = FindChannel(rec, name);

                 		      if(entry == null){

                 		           entry = new EqDataCacheEntry();
                 		           if(entry == null) {

                 	               System.out.println("daq_data_to_cache() Failed to allocate entry for UPD\n");
               			       return EQCACHE_ERROR_NEW;
		                               }

		                               entry.name = name;

		                               entry.data = new EqDataDtype();
		                               if(entry.data == null){

                		                    System.out.println("daq_data_to_cache() Failed to allocate EqData_dtype for UPD\n");
		                               	    return EQCACHE_ERROR_NEW;
		                              }

		                              entry.data.data  = new EqData();
		                              if(entry.data.data == null){

                		                    System.out.println("daq_data_to_cache() Failed to allocate EqData for UPD\n");
       				                    return EQCACHE_ERROR_NEW;
			                      }

		                      	      data = entry.data.data;
			                      data.init(); //redundant  FIXME
		           		      rec.entry.add(entry);

	                                } else data  = entry.data.data;

	                                entry.data.dtype = dtype;
	                                entry.data.devtype = devtype;
                                	// The value goes to slot 0 of the entry with its status, its
                                	// own seconds and the record's event number.
                                	data.set(rec.event_number, fd, status, tm.timeup, name, 0);
                		 	entry.data.data = data;

		        	 }//for channels to read------------
                      }
                      break;


                      case 1013: //time stamp spectrum
                      {

						    // The EqData type is the structure type itself, for spectra and region
						    // spectra alike.
						    data.set_type(strtype);

                                    try{
		    	if(dtype != 24 && dtype != 25 && dtype != 26) {

		    			int nsubch = EventUtil.get_channel_number(dtype, null);

                                    dSPECTRUM sp =  new dSPECTRUM();
                                    String comment = new String();
                  		    	float mean = 0;
						int ndata= 0;

				    // Spectrum layout: float start, float increment, dtype-specific floats, an int
				    // sample count, then nsubch arrays of that many floats.
				    sp.s_start = buffer.getFloat();
                                    sp.s_inc = buffer.getFloat();

                                    comment = subhead.chname;

                                    sp.comment = comment.getBytes();
                                    sp.tm=new time_t(rec.time.timeup);
                                    sp.status = rec.event_number;


				//Now read some extra info before the spectrum array
                        	int size_no_data = 0;

                		switch (dtype){

        			case 6:
        			{
      				     ttf2_bpm_channel bpm = new ttf2_bpm_channel();

		    	             bpm.X = buffer.getFloat();
        	    	             bpm.Y = buffer.getFloat();

                                     // size_no_data adds the common spectrum part and the
                                     // dtype-specific part, in bytes; it feeds only the length
                                     // check after the count is read.
                                     size_no_data = spectr_block.get_size_nodata() + ttf2_bpm_channel.get_size_nodata();
        			}
				     break;


        			case 7:
        			{
      				     ttf2_bpm_z_channel bpmz = new ttf2_bpm_z_channel();

		    	             bpmz.X = buffer.getFloat();
                                     bpmz.Y = buffer.getFloat();
                                     bpmz.I = buffer.getFloat();
                                     bpmz.Q = buffer.getFloat();

                                     size_no_data = spectr_block.get_size_nodata() + ttf2_bpm_z_channel.get_size_nodata();
        			}
				     break;


        			case 8:
        			{
      				     ttf2_bpm_s_channel bpms = new ttf2_bpm_s_channel();

		    	             bpms.X = buffer.getFloat();
                	             bpms.Y = buffer.getFloat();
		    	             bpms.C = buffer.getFloat();

                              	     size_no_data = spectr_block.get_size_nodata() + ttf2_bpm_s_channel.get_size_nodata();
        			}
				     break;

        			case 9:
        			case 10:

      				          mean = buffer.getFloat();

                                          // For dtype 9 and 10 a single float follows the
                                          // increment, and the fixed part is counted as 16 bytes.
                                          size_no_data = 16;
				     break;


        			case 11:
        			{
      				     ttf2_rf_channel bpmrf = new ttf2_rf_channel();

		    	             bpmrf.I = buffer.getFloat();
                                     bpmrf.Q = buffer.getFloat();

                                     size_no_data = spectr_block.get_size_nodata() + ttf2_rf_channel.get_size_nodata();
        			}
				     break;

        			case 14:
        			case 15:
        			case 20:
        			case 21:
        			{
      				     ttf2_ws_channel ws = new ttf2_ws_channel();

		    	             ws.X = buffer.getFloat();
                                     ws.V = buffer.getFloat();

                                     size_no_data = spectr_block.get_size_nodata() + ttf2_ws_channel.get_size_nodata();
        			}
				     break;

        			case 16:
        			{
      				      ttf2_clpintl_channel clp = new ttf2_clpintl_channel();

		    	              clp.PM = buffer.getFloat();
                                      clp.e_minus1 = buffer.getFloat();
                                      clp.e_minus2 = buffer.getFloat();
                                      clp.e_minus3 = buffer.getFloat();

                                      size_no_data = spectr_block.get_size_nodata() + ttf2_clpintl_channel.get_size_nodata();
        			}
				      break;

        			case 17:
        			{
      				      ttf2_gunintl_channel gun = new ttf2_gunintl_channel();

		    	              gun.f1 = buffer.getFloat();
                                      gun.f2 = buffer.getFloat();
                                      gun.f3 = buffer.getFloat();
                                      gun.f4 = buffer.getFloat();
                                      gun.f5 = buffer.getFloat();
                                      gun.f6 = buffer.getFloat();
                                      gun.f7 = buffer.getFloat();
                                      gun.f8 = buffer.getFloat();

                                      size_no_data = spectr_block.get_size_nodata() + ttf2_gunintl_channel.get_size_nodata();
        			}
				      break;

        			case 18:
        			{
      				     ttf2_mcp_channel mcp = new ttf2_mcp_channel();

		    	             mcp.mcp1 = buffer.getFloat();
                                     mcp.mcp2 = buffer.getFloat();
                                     mcp.mcp3 = buffer.getFloat();
                                     mcp.mcp4 = buffer.getFloat();
                                     mcp.phd1 = buffer.getFloat();
                                     mcp.phd2 = buffer.getFloat();
		    	             mcp.mcp5 = buffer.getFloat();
                                     mcp.mcp6 = buffer.getFloat();

                                     size_no_data = spectr_block.get_size_nodata() + ttf2_mcp_channel.get_size_nodata();
        			}
				     break;

        			case 19:
        			{
      				     ttf2_phm_channel phm = new ttf2_phm_channel();

		    	             phm.I = buffer.getFloat();
                                     phm.Q = buffer.getFloat();

                                     size_no_data = spectr_block.get_size_nodata() + ttf2_phm_channel.get_size_nodata();
        			}
				     break;

        			default:
        			     break;
			}//end switch



		     ndata = buffer.getInt();

                            // Bytes left for samples are compared with ndata*nsubch*4; a mismatch
                            // is printed, and reading continues with the counts found in the data.
                            int data_len = subhead.ldata - ChannelHeader2010.size() - size_no_data;

				if(data_len != ndata*nsubch*4){

					System.out.println("Spectrum data incomplete, or incorrect data length in ChannelHeader: ldata:" + subhead.ldata + " subhead size: "+ ChannelHeader2010.size() + " ndata: " + ndata + " nsubch:" + nsubch);

				}

                                    for(int i = 0; i < nsubch; i++){

			   		       // Each subchannel is checked against the remaining bytes before its
			   		       // array is made, so a short or negative count raises
			   		       // BufferUnderflowException into the catch below.
			   		       check_remaining(buffer, ndata, 4);
			   		       float[] spa = new float[ndata];

		    			       // asFloatBuffer() gives a view starting at the current position,
		    			       // and reading through it does not move the byte buffer, so the
		    			       // position is advanced by hand, 4 bytes per value: 1000 values move
		    			       // it 4000 bytes.
		    			       buffer.asFloatBuffer().get(spa);
		    		               buffer.position(buffer.position() + spa.length*4);

			   	               if(spa.length != 0){

                                          sp.d_spect_array = spa;
			   		          // Subchannel i is stored at index i, with the event header's
			   		          // milliseconds as the short time argument.
			   		          if(data.set_ts_spect_no_copy(sp.tm,
						   (short)(evh.time_low/1000),
						   (short)sp.status, sp, i)== 0)
                                                          System.out.println("daq_data_to_cache() problem with set_ts_spect()");
                                          }
			                 else{

                                 	  sp.d_spect_array = spa;
       	                          	  if(data.set_ts_spect_no_copy(sp.tm,
						   (short)(evh.time_low/1000),
						   (short)sp.status, sp, i)==  0)
                                    	                  System.out.println("daq_data_to_cache() problem with set_ts_spect()");
					}
				   }//for by subchannels ---------------------------

                               entry.data.data = data;
                               break;
		    	}

		    	//image regions of interest
                                    dSPECTRUM sp =  new dSPECTRUM();
                                    String comment = new String();
                                    comment = subhead.chname;
                                    sp.comment = comment.getBytes();
                                    sp.tm=new time_t(rec.time.timeup);
                                    sp.status = rec.event_number;

                            // Region layout: 8 ints, a float angle, 2 ints and 8 floats of
                            // parameters. Then, for each region, a statistics group of 20 values
                            // (4 floats, two groups of an int plus 3 floats, 8 floats). Then
                            // start, increment and count for each region, and finally the region
                            // arrays in order.
                            ttf2_image_roi_param roi_param = new ttf2_image_roi_param();

		    	             roi_param.w = buffer.getInt();
                                     roi_param.h = buffer.getInt();
                                     roi_param.bpp = buffer.getInt();
		    	             roi_param.flag = buffer.getInt();
                                     roi_param.x0 = buffer.getInt();
                	             roi_param.y0 = buffer.getInt();
		    	             roi_param.hs = buffer.getInt();
                                     roi_param.vs = buffer.getInt();
                                     roi_param.angle = buffer.getFloat();
        			     roi_param.cw = buffer.getInt();
                	             roi_param.cs = buffer.getInt();

                                     for(int i=0; i < 8;i++)
                                     roi_param.prm[i]  = buffer.getFloat();

		    	if(dtype == 24){

		    	             ttf2_image_roi1 roi1 = new ttf2_image_roi1();

		    	             roi1.stat.stat1.mean = buffer.getFloat();
                                     roi1.stat.stat1.max = buffer.getFloat();
        			     roi1.stat.stat1.cofm = buffer.getFloat();
                	             roi1.stat.stat1.sig = buffer.getFloat();

		    	             roi1.stat.stat1.pv.i1_data = buffer.getInt();
                                     roi1.stat.stat1.pv.f1_data = buffer.getFloat();
                                     roi1.stat.stat1.pv.f2_data = buffer.getFloat();
                                     roi1.stat.stat1.pv.f3_data = buffer.getFloat();

	 		             roi1.stat.stat1.ps.i1_data = buffer.getInt();
                                     roi1.stat.stat1.ps.f1_data = buffer.getFloat();
                                     roi1.stat.stat1.ps.f2_data = buffer.getFloat();
                                     roi1.stat.stat1.ps.f3_data = buffer.getFloat();

                                     for(int i=0; i < 8;i++)
                                     roi1.stat.stat1.prm[i]  = buffer.getFloat();


		    	             roi1.stat.start1 = buffer.getFloat();
                                     roi1.stat.inc1   = buffer.getFloat();

			             roi1.stat.ndata1  = buffer.getInt();
                                     // The count is checked against the remaining bytes before
                                     // init_data allocates the array.
                                     check_remaining(buffer, roi1.stat.ndata1, 4);
                                     roi1.stat.init_data();

                                     for(int i=0; i < roi1.stat.ndata1;i++)
			             roi1.stat.data1[i]  = buffer.getFloat();

                              sp.s_start =roi1.stat.start1;
                              sp.s_inc = roi1.stat.inc1;
                              sp.d_spect_array =  roi1.stat.data1;


			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 0)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");

		    	} else if(dtype == 25){

		    	             ttf2_image_roi2 roi2 = new ttf2_image_roi2();

		    	             roi2.stat.stat1.mean = buffer.getFloat();
                                     roi2.stat.stat1.max = buffer.getFloat();
        			     roi2.stat.stat1.cofm = buffer.getFloat();
                	             roi2.stat.stat1.sig = buffer.getFloat();

		    	             roi2.stat.stat1.pv.i1_data = buffer.getInt();
                                     roi2.stat.stat1.pv.f1_data = buffer.getFloat();
                                     roi2.stat.stat1.pv.f2_data = buffer.getFloat();
                                     roi2.stat.stat1.pv.f3_data = buffer.getFloat();

	 		             roi2.stat.stat1.ps.i1_data = buffer.getInt();
                                     roi2.stat.stat1.ps.f1_data = buffer.getFloat();
                                     roi2.stat.stat1.ps.f2_data = buffer.getFloat();
                                     roi2.stat.stat1.ps.f3_data = buffer.getFloat();

                                     for(int i=0; i < 8;i++)
                                     roi2.stat.stat1.prm[i]  = buffer.getFloat();


		    	             roi2.stat.stat2.mean = buffer.getFloat();
                                     roi2.stat.stat2.max = buffer.getFloat();
        			     roi2.stat.stat2.cofm = buffer.getFloat();
                	             roi2.stat.stat2.sig = buffer.getFloat();

		    	             roi2.stat.stat2.pv.i1_data = buffer.getInt();
                                     roi2.stat.stat2.pv.f1_data = buffer.getFloat();
                                     roi2.stat.stat2.pv.f2_data = buffer.getFloat();
                                     roi2.stat.stat2.pv.f3_data = buffer.getFloat();

	 		             roi2.stat.stat2.ps.i1_data = buffer.getInt();
                                     roi2.stat.stat2.ps.f1_data = buffer.getFloat();
                                     roi2.stat.stat2.ps.f2_data = buffer.getFloat();
                                     roi2.stat.stat2.ps.f3_data = buffer.getFloat();

                                     for(int i=0; i < 8;i++)
                                     roi2.stat.stat2.prm[i]  = buffer.getFloat();


		    	             roi2.stat.start1 = buffer.getFloat();
                                     roi2.stat.inc1   = buffer.getFloat();
			             roi2.stat.ndata1  = buffer.getInt();
                                     // Each count is checked right after it is read, before its
                                     // array is allocated.
                                     check_remaining(buffer, roi2.stat.ndata1, 4);
                                     roi2.stat.init_data(0);

		    	             roi2.stat.start2 = buffer.getFloat();
                                     roi2.stat.inc2   = buffer.getFloat();
			             roi2.stat.ndata2  = buffer.getInt();
                                     check_remaining(buffer, roi2.stat.ndata2, 4);
                                     roi2.stat.init_data(1);


                                     for(int i=0; i < roi2.stat.ndata1;i++)
			             roi2.stat.data1[i]  = buffer.getFloat();

                                     for(int i=0; i < roi2.stat.ndata2;i++)
			             roi2.stat.data2[i]  = buffer.getFloat();


                              sp.s_start =roi2.stat.start1;
                              sp.s_inc = roi2.stat.inc1;
                              sp.d_spect_array =  roi2.stat.data1;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 0)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");


                              sp.s_start =roi2.stat.start2;
                              sp.s_inc = roi2.stat.inc2;
                              sp.d_spect_array =  roi2.stat.data2;

			      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 1)== 0)
                                   System.out.println("daq_data_to_cache() problem with set_ts_spect()");

		    	} else {

		    	            // dtype 26 removes the entry and skips the channel, as in the
		    	            // parsed-vector overloads.
		    	            if(dtype == 26){
		    	                System.out.println("SOMETHING WEIRED with ROIS");
		    	                RemEntry(rec,entry);
		    	                break;
		    	            }

		    	            ttf2_image_roi3 roi3 = new ttf2_image_roi3();

		    	            roi3.stat.stat1.mean = buffer.getFloat();
                                    roi3.stat.stat1.max = buffer.getFloat();
        			    roi3.stat.stat1.cofm = buffer.getFloat();
                	            roi3.stat.stat1.sig = buffer.getFloat();

		    	            roi3.stat.stat1.pv.i1_data = buffer.getInt();
                                    roi3.stat.stat1.pv.f1_data = buffer.getFloat();
                                    roi3.stat.stat1.pv.f2_data = buffer.getFloat();
                                    roi3.stat.stat1.pv.f3_data = buffer.getFloat();

	 		            roi3.stat.stat1.ps.i1_data = buffer.getInt();
                                    roi3.stat.stat1.ps.f1_data = buffer.getFloat();
                                    roi3.stat.stat1.ps.f2_data = buffer.getFloat();
                                    roi3.stat.stat1.ps.f3_data = buffer.getFloat();

                                    for(int i=0; i < 8;i++)
                                    roi3.stat.stat1.prm[i]  = buffer.getFloat();


		    	            roi3.stat.stat2.mean = buffer.getFloat();
                                    roi3.stat.stat2.max = buffer.getFloat();
        			    roi3.stat.stat2.cofm = buffer.getFloat();
                	            roi3.stat.stat2.sig = buffer.getFloat();

		    	            roi3.stat.stat2.pv.i1_data = buffer.getInt();
                                    roi3.stat.stat2.pv.f1_data = buffer.getFloat();
                                    roi3.stat.stat2.pv.f2_data = buffer.getFloat();
                                    roi3.stat.stat2.pv.f3_data = buffer.getFloat();

	 		            roi3.stat.stat2.ps.i1_data = buffer.getInt();
                                    roi3.stat.stat2.ps.f1_data = buffer.getFloat();
                                    roi3.stat.stat2.ps.f2_data = buffer.getFloat();
                                    roi3.stat.stat2.ps.f3_data = buffer.getFloat();


                                    for(int i=0; i < 8;i++)
                                    roi3.stat.stat2.prm[i]  = buffer.getFloat();


		    	            roi3.stat.stat3.mean = buffer.getFloat();
                                    roi3.stat.stat3.max = buffer.getFloat();
        			    roi3.stat.stat3.cofm = buffer.getFloat();
                	            roi3.stat.stat3.sig = buffer.getFloat();

		    	            roi3.stat.stat3.pv.i1_data = buffer.getInt();
                                    roi3.stat.stat3.pv.f1_data = buffer.getFloat();
                                    roi3.stat.stat3.pv.f2_data = buffer.getFloat();
                                    roi3.stat.stat3.pv.f3_data = buffer.getFloat();

	 		            roi3.stat.stat3.ps.i1_data = buffer.getInt();
                                    roi3.stat.stat3.ps.f1_data = buffer.getFloat();
                                    roi3.stat.stat3.ps.f2_data = buffer.getFloat();
                                    roi3.stat.stat3.ps.f3_data = buffer.getFloat();

                                    for(int i=0; i < 8;i++)
                                    roi3.stat.stat3.prm[i]  = buffer.getFloat();


		    	             roi3.stat.start1 = buffer.getFloat();
                                     roi3.stat.inc1   = buffer.getFloat();
			             roi3.stat.ndata1  = buffer.getInt();
                                     check_remaining(buffer, roi3.stat.ndata1, 4);
                                     roi3.stat.init_data(0);

		    	             roi3.stat.start2 = buffer.getFloat();
                                     roi3.stat.inc2   = buffer.getFloat();
			             roi3.stat.ndata2  = buffer.getInt();
                                     check_remaining(buffer, roi3.stat.ndata2, 4);
                                     roi3.stat.init_data(1);

		    	             roi3.stat.start3 = buffer.getFloat();
                                     roi3.stat.inc3   = buffer.getFloat();
			             roi3.stat.ndata3  = buffer.getInt();
                                     check_remaining(buffer, roi3.stat.ndata3, 4);
                                     roi3.stat.init_data(2);


                                     for(int i=0; i < roi3.stat.ndata1;i++)
			             roi3.stat.data1[i]  = buffer.getFloat();

                                     for(int i=0; i < roi3.stat.ndata2;i++)
			             roi3.stat.data2[i]  = buffer.getFloat();

                                     for(int i=0; i < roi3.stat.ndata3;i++)
			             roi3.stat.data3[i]  = buffer.getFloat();


                                              sp.s_start =roi3.stat.start1;
                                              sp.s_inc = roi3.stat.inc1;
                                              sp.d_spect_array =  roi3.stat.data1;

   			                                      if(data.set_ts_spect(sp.tm,
   					   (short)(evh.time_low/1000),
   					   (short)sp.status, sp, 0)== 0)
                                                         System.out.println("daq_data_to_cache() problem with set_ts_spect()");


                                              sp.s_start =roi3.stat.start2;
                                              sp.s_inc = roi3.stat.inc2;
                                              sp.d_spect_array =  roi3.stat.data2;

                                              if(data.set_ts_spect(sp.tm,
   					   (short)(evh.time_low/1000),
   					   (short)sp.status, sp, 1)== 0)
                                                         System.out.println("daq_data_to_cache() problem with set_ts_spect()");


                                              sp.s_start =roi3.stat.start3;
                                              sp.s_inc = roi3.stat.inc3;
                                              sp.d_spect_array =  roi3.stat.data3;

			                                      if(data.set_ts_spect(sp.tm,
					   (short)(evh.time_low/1000),
					   (short)sp.status, sp, 2)== 0)
                                                         System.out.println("daq_data_to_cache() problem with set_ts_spect()");

		    	}

                        entry.data.data = data;
                        break;

                           }//try

                 catch(BufferUnderflowException e){

                   // A short buffer anywhere in the spectrum or region read removes the channel's
                   // entry and continues with the next channel header.
                   System.out.println("daq_data_to_cache() Failed to get/fill spectrum, skipping : " + subhead.chname + "\n Reason: "+ e.toString());
                   RemEntry(rec,entry);
                   break;

	    		}
             }//EQ_TYPE_TS_SPECTRUM


       		case 1015: //Gen spectrum
		   	{

		    	  data.set_type(strtype);

                         		try{

                            		int nsubch = EventUtil.get_channel_number(dtype, null);

                            		dGSPECTRUM gsp = null;
	                            	String comment = new String();
                            		comment = subhead.chname;
                            		ttf2_spect_statistics_2010[] statistics = null;
                            		int ndata = 0;
                 	    		int size_no_data = 0;
					ttf2_generic_spect_2012  gen_spect = null;

                            		switch (dtype){
                                // Generic spectrum
                                		case 28:
                                		{
                                		      // ldata counts the channel header too, so the header
                                		      // size is subtracted to get the payload length,
                                		      // which is checked before it is copied and parsed as
                                		      // a whole.
                                		      check_remaining(buffer, subhead.ldata - ChannelHeader2010.size(), 1);
                                		      byte[] gen_buf = new byte[subhead.ldata - ChannelHeader2010.size()];
                                		      buffer.get(gen_buf, 0, gen_buf.length);

				                              gen_spect  =  new ttf2_generic_spect_2012();
				                              gen_spect.fill(gen_buf);
				                              nsubch = gen_spect.number_of_channels; //overwrite nsubch !!!
                                		}
                                		break;

                                		case 38:
                                		{
       		        		                      ttf2_norm_bpm_block_2010  bpm = new ttf2_norm_bpm_block_2010();
                                	    		      // fill_nodata reads only the fixed part from the
                                	    		      // buffer and leaves the position at the first
                                	    		      // sample; the samples are read per subchannel below.
                                	    		      bpm.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_bpm_block_2010.my_size_no_data;
		                                              ndata = bpm.header.get_data_size();
				     		              statistics = bpm.statistics;
        		            	    		      gsp = bpm.header.gs;
                                		}
                                		break;

                                		case 39:
                                		{
       		        		                      ttf2_norm_bpm_z_block_2010 bpmz = new ttf2_norm_bpm_z_block_2010();
                                	    		      bpmz.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_bpm_z_block_2010.my_size_no_data;
		                                              ndata = bpmz.header.get_data_size();
				     		              statistics = bpmz.statistics;
        		            	    		      gsp = bpmz.header.gs;
                                		}
                                		break;

                                		case 40:
                                		{
       		        		                      ttf2_norm_bpm_s_block_2010 bpms = new ttf2_norm_bpm_s_block_2010();
                                	    		      bpms.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_bpm_s_block_2010.my_size_no_data;
		                                              ndata = bpms.header.get_data_size();
				     		              statistics = bpms.statistics;
        		            	    		      gsp = bpms.header.gs;
                                		}
                                		break;

                                		case 41:
                                		{
       		        		                      ttf2_norm_1channel_block_2010 chan1 = new ttf2_norm_1channel_block_2010();
                                	    		      chan1.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_1channel_block_2010.my_size_no_data;
		                                              ndata = chan1.header.get_data_size();
				     		              statistics = chan1.statistics;
        		            	    		      gsp = chan1.header.gs;
                                		}
                                		break;

                                		case 42:
                                		{
       		        		                      ttf2_norm_bpm_toroid_block_2010 tor = new ttf2_norm_bpm_toroid_block_2010();
                                	    		      tor.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_bpm_toroid_block_2010.my_size_no_data;
		                                              ndata = tor.header.get_data_size();
				     		              statistics = tor.statistics;
        		            	    		      gsp = tor.header.gs;
                                		}
                                		break;

                                		case 43:
                                		{
       		        		                      ttf2_norm_rf_block_2010 rf = new ttf2_norm_rf_block_2010();
                                	    		      rf.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_rf_block_2010.my_size_no_data;
		                                              ndata = rf.header.get_data_size();
				     		              statistics = rf.statistics;
        		            	    		      gsp = rf.header.gs;
                                		}
                                		break;

                                		case 45:
                                		{
       		        		                      ttf2_norm_2channel_block_2010 chan2 = new ttf2_norm_2channel_block_2010();
                                	    		      chan2.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_2channel_block_2010.my_size_no_data;
		                                              ndata = chan2.header.get_data_size();
				     		              statistics = chan2.statistics;
        		            	    		      gsp = chan2.header.gs;
                                		}
                                		break;

                                		case 46:
                                		{
       				      ttf2_ws_ws_block_2010 ws = new ttf2_ws_ws_block_2010();
                                	    		      ws.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_ws_ws_block_2010.my_size_no_data;
		                                              ndata = ws.header.get_data_size();
				     		              statistics = ws.statistics;
        		            	    		      gsp = ws.header.gs;
                                		}
                                		break;

                                		case 47:
                                		{
        	                                      ttf2_norm_4channel_block_2010 chan4= new ttf2_norm_4channel_block_2010();
                                	    		      chan4.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_4channel_block_2010.my_size_no_data;
		                                              ndata = chan4.header.get_data_size();
				     		              statistics = chan4.statistics;
        		            	    		      gsp = chan4.header.gs;
                                		}
                                		break;

                                		case 48:
                                		{
       		        		                      ttf2_norm_cplintl_block_2010 cpl = new ttf2_norm_cplintl_block_2010();
                                	    		      cpl.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_cplintl_block_2010.my_size_no_data;
		                                              ndata = cpl.header.get_data_size();
				     		              statistics = cpl.statistics;
        		            	    		      gsp = cpl.header.gs;
                                		}
                                		break;

          	                      case 49:
          	                      {
       		        		                      ttf2_norm_gunintl_block_2010  gunintl = new ttf2_norm_gunintl_block_2010();
                                	    		      gunintl.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_gunintl_block_2010.my_size_no_data;
		                                              ndata = gunintl.header.get_data_size();
				     		              statistics = gunintl.statistics;
        		            	    		      gsp = gunintl.header.gs;
          	                      }
                                		break;

                                		case 50:
                                		{
       		        		                      ttf2_norm_mcp_block_2010 mcp = new ttf2_norm_mcp_block_2010();
                                	    		      mcp.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_mcp_block_2010.my_size_no_data;
		                                              ndata = mcp.header.get_data_size();
				     		              statistics = mcp.statistics;
        		            	    		      gsp = mcp.header.gs;
                                		}
                                		break;

                                		case 51:
                                		{
       		        		                      ttf2_norm_phm_block_2010 phm = new ttf2_norm_phm_block_2010();
                                	    		      phm.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_phm_block_2010.my_size_no_data;
		                                              ndata = phm.header.get_data_size();
				     		              statistics = phm.statistics;
        		            	    		      gsp = phm.header.gs;
                                		}
                                		break;

		    	                        case 52:
		    	                        {
        	                                      ttf2_norm_6channel_block_2010 chan6 = new ttf2_norm_6channel_block_2010();
                                	    		      chan6.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_6channel_block_2010.my_size_no_data;
		                                              ndata = chan6.header.get_data_size();
				     		              statistics = chan6.statistics;
        		            	    		      gsp = chan6.header.gs;
		    	                        }
                                		break;

                                		case 53:
                                		{
           	                                      ttf2_norm_8channel_block_2010 chan8 = new ttf2_norm_8channel_block_2010();
                                	    		      chan8.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_8channel_block_2010.my_size_no_data;
		                                              ndata = chan8.header.get_data_size();
				     		              statistics = chan8.statistics;
        		            	    		      gsp = chan8.header.gs;
                                		}
                                		break;

       		        		        case 60:
       		        		        {
      		        		                      ttf2_norm_3channel_block_2010 chan3 = new ttf2_norm_3channel_block_2010();
                                	    		      chan3.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_3channel_block_2010.my_size_no_data;
		                                              ndata = chan3.header.get_data_size();
				     		              statistics = chan3.statistics;
        		            	    		      gsp = chan3.header.gs;
       		        		        }
                                		break;

		    	                        case 61:
		    	                        {
        	                                      ttf2_norm_5channel_block_2010 chan5 = new ttf2_norm_5channel_block_2010();
                                	    		      chan5.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_5channel_block_2010.my_size_no_data;
		                                              ndata = chan5.header.get_data_size();
				     		              statistics = chan5.statistics;
        		            	    		      gsp = chan5.header.gs;
		    	                        }
                                		break;

                                		case 62:
                                		{
           	                                      ttf2_norm_7channel_block_2010 chan7 = new ttf2_norm_7channel_block_2010();
                                	    		      chan7.fill_nodata(buffer);

                                	    		      size_no_data = ttf2_norm_7channel_block_2010.my_size_no_data;
		                                              ndata = chan7.header.get_data_size();
				     		              statistics = chan7.statistics;
        		            	    		      gsp = chan7.header.gs;
                                		}
                                		break;

                                		default:
                                		break;

                            		}//end switch dtypes

					int data_len = subhead.ldata - ChannelHeader2010.size() - size_no_data;

					if( dtype != 28){

                                		gsp.comment = comment.getBytes();
                                		gsp.id = rec.event_number;
                                		gsp.tm = new time_t(rec.time.timeup);
						// statistics[i].val holds 24 statistics values followed by 8 timing
						// values, copied as val[0..23] and val[24..31] cut to int.
						gsp.statistics=new float[24];
						gsp.timing_params=new int[8];


					        if(data_len != ndata*nsubch*4){

							System.out.println("  Spectrum data incomplete, or incorrect data length in ChannelHeader: ldata:" + subhead.ldata + " subhead size: " + ChannelHeader2010.size() + " ndata: " + ndata + " nsubch:" + nsubch);

					        }
                                		for(int i = 0; i < nsubch; i++){


			   		                // Each subchannel's ndata floats are checked against the
			   		                // remaining bytes before its array is allocated.
			   		                check_remaining(buffer, ndata, 4);
			   		                float[] spa = new float[ndata];

		    			                   // As in the spectrum branch, reading through the view
		    			                   // leaves the position alone, hence the explicit advance
		    			                   // of 4 bytes per value.
		    			                   buffer.asFloatBuffer().get(spa);
		    		                           buffer.position(buffer.position() + spa.length*4);

			   	                        if(spa.length < 0) return EQCACHE_ERROR_WEIRD;

							gsp.d_gspect_array= spa;
                                			gsp.stat_mask = statistics[i].mask;

							//statistics values are followed by the timing parameters
                                                         System.arraycopy(statistics[i].val,0,gsp.statistics,0,24);

			   		                for (int kk =0; kk < gsp.timing_params.length;kk++)
							      gsp.timing_params[kk] = (int)statistics[i].val[kk+24];

                                    			if(data.set_ts_gspect_no_copy(gsp.tm,
                                        		       	     (short)(evh.time_low/1000),
                                              		      	     (short)gsp.status, gsp, i) == 0)
                                                		System.out.println("daq_data_to_cache() problem with set_ts_spect()");

					       }//for by subchannels ---------
				   } else{ //generic spectrum


					for(int i = 0; i < nsubch; i++){

                                		gsp =   gen_spect.chans.elementAt(i).header.gs;
                                		gsp.comment = comment.getBytes();
                                		gsp.id = rec.event_number;
                                		gsp.tm = new time_t(rec.time.timeup);
						// In this overload, generic channels also split their single statistics
						// entry into 24 values and 8 timing ints.
						gsp.statistics=new float[24];
						gsp.timing_params=new int[8]; //Better to  use set stat ???????????????????? FIXME

						int ndatags = gen_spect.get_size_data(i)/4; //in 4 bytes elements

			   		        float[] spa = new float[ndatags];

                                                System.arraycopy(gen_spect.chans.get(i).data,0,spa, 0,ndatags);

                                                gsp.d_gspect_array = spa;

                                		gsp.stat_mask = gen_spect.chans.get(i).statistics[0].mask; //array with only 1!!! element
						 System.arraycopy(gen_spect.chans.get(i).statistics[0].val,0,gsp.statistics,0,24);
			   		                for (int kk =0; kk < gsp.timing_params.length;kk++)
							      gsp.timing_params[kk] = (int)gen_spect.chans.get(i).statistics[0].val[kk+24];


                                    		if(data.set_ts_gspect_no_copy(gsp.tm,
                                        	   	    (short)(evh.time_low/1000),
                                              	    	    (short)gsp.status, gsp, i) == 0)
                                            		System.out.println("daq_data_to_cache() problem with set_ts_spect() (gen_spect)");

					}//for by subchannels ---------


				            }


                                entry.data.data = data;
                                break;

                         }//parsing by spectrum type

                         catch(BufferUnderflowException e){

                          	System.out.println("daq_data_to_cache() Failed to get/fill spectrum, skipping : " + subhead.chname + "\n Reason: "+ e.toString());
                         	RemEntry(rec,entry);
                         	break;

                         	}

		}//EQ_TYPE_TS_GSPECTRUM


              default:
                     // Any structure type without a branch is reported, and the channel's bytes
                     // are not consumed.
                     System.out.println("Unknown struct type: " + strtype);
	      break;

	   }


       }//struct type > 0

             else {System.out.println("daq_data_to_cache() UNKNOWN DATA STRUCTURE TYPE:"+ dtype + " for  " + subhead.chname + ", skipping\n");}

             }//for j < sbh.nchan
		     break;

		     // Event types other than 0 decode no channels for this server block.
		     default:System.out.println("Uknonwn Event Type\n");
		     break;

		 }//switch event type

        if(new_rec) AddRecord(rec); // Add to the cache if it was new
        // Reset so that a later pass that refills an existing record does not append it a second
        // time.
        new_rec = false;

       }//for num_service_block

    // EQCACHE_OK is returned once all server blocks are processed, even if single channels were
    // skipped.
    return EQCACHE_OK;
    }



	/* Populates new record based on slow daq data in bytearray parsed from file or archive
	*
	* @param slhd (can be null) - slow data header usually obtained from file
	* @param buf - byte buffer containing slow block
	*
	* @return EQCACHE_OK or EQCACHE_ERROR*
	*/
    public  int daq_data_to_cache(ttf2_daq_slow_data_header slhd, byte[] buf, int how){

  	  // Parses one slow-data block and stores it as a record with a single entry holding the
  	  // block; the record's time and event number come from the block's first sample.
  	  ttf2_slow_data_block_2010 slbl;

	    slbl  = new ttf2_slow_data_block_2010();

    	  boolean new_rec = false;

    	 try{ //parse daq data


            // Any of the parse exceptions below returns EQCACHE_ERROR_WEIRD before the cache is
            // touched.
            slbl.fill(buf);

    	 }


    	 catch(IllegalArgumentException e) {
 			System.out.println("daq_data_to_cache(): Exception occured : " + e.toString());
 			return EQCACHE_ERROR_WEIRD;
    	 }
    	 catch(BufferOverflowException e){
 			System.out.println("daq_data_to_cache(): Couldn't initialize ByteBuffer : " + e.toString());
 		        return EQCACHE_ERROR_WEIRD;
    	 }
    	 catch(BufferUnderflowException e){
 			System.out.println("daq_data_to_cache(): Couldn't initialize Slow Block from byte array : " + e.toString());
 		        return EQCACHE_ERROR_WEIRD;
    	 }
    	 catch(IndexOutOfBoundsException e){
 			System.out.println("daq_data_to_cache(): Couldn't initialize Slow Block from byte array : " + e.toString());
 		        return EQCACHE_ERROR_WEIRD;
    	 }


	 // An invalid block header rejects the block, also before the cache changes.
	 if(!slbl.header.is_valid()) return EQCACHE_ERROR_WEIRD;

         EqDataCacheRecord rec=null;

	 // When full, the earliest record by how is refilled and its entries are cleared, so it ends
	 // up with only the slow entry.
	 if(IsFull()){//full

	        rec  = FindFirstRecord(how); //free with special flags

		if(rec == null){

			System.out.println("daq_data_to_cache(): Failed to find first record in FULL cache !! ");
			return EQCACHE_ERROR_WEIRD;
	        }


		rec.time.set_time(0,0);
	        rec.event_number = 0;
                rec.entry.clear(); //Not sure if do we have to do it so explicitely in case of slow data
                }
	    	else{ //try to allocate new one

                rec =  new EqDataCacheRecord();


	              if(rec == null){

	                       System.out.println("daq_data_to_cache(): Failed to allocate new record !! ");
			      return EQCACHE_ERROR_NEW;
		}

                rec.entry.clear();

	        rec.time.set_time(0,0);
	        rec.event_number = 0;
	        new_rec = true; //new record added so need to add to the cache
	        }

		// The block's first time and first event id stamp the record. get_last_time reads the
		// block's last time instead, and find_closest_index uses the first..last id range.
		rec.time.set_time(EventUtil.ttf2_slow_block_first_time_s(slbl),
				  EventUtil.ttf2_slow_block_first_time_us(slbl));

    		rec.event_number = EventUtil.ttf2_slow_block_first_evid(slbl);


		EqDataCacheEntry entry = new EqDataCacheEntry();
           	if(entry == null) {

	                  System.out.println("daq_data_to_cache() Failed to allocate entry for UPD\n");
			  return EQCACHE_ERROR_NEW;
	        }

	        entry.name = new String();


	        // The block travels inside the EqDataDtype built from slbl rather than as decoded
	        // EqData, which is what the slow-data branches of the searches look for.
	        entry.data = new EqDataDtype(slbl);

		if(entry.data == null){

        	      System.out.println("daq_data_to_cache() Failed to allocate EqData_dtype for UPD\n");
		      return EQCACHE_ERROR_NEW;
	        }

                rec.entry.add(entry);

        	if(new_rec) AddRecord(rec); // Add to the cache if it was new



    return EQCACHE_OK;
    }



	/**
	 * Moves data from EqData list into cache
	 *
	 * Data without a known structure type but with keys are added to
	 *  eqdatadescriptions - a list of descriptions (only when that list is still empty)
	 *
	 * @param how method to free possibly limit by depth cache
	 * @return EQCACHE_OK, EQCACHE_ERROR_EMPTY for empty input, or EQCACHE_ERROR_*
	 */
	public int daq_data_to_cache(List<EqData> res, ttf2_time_id id, int how){


                    // Builds one record from a list of already decoded EqData items. Items of the
                    // decoded types become entries, and their own time stamps and event numbers
                    // set the record's time and event number.
                    boolean new_rec = false;
              	    boolean listdone = false;

                     // Null or empty input returns EQCACHE_ERROR_EMPTY before the cache is
                     // touched.
                     if(res == null || res.size() == 0) return EQCACHE_ERROR_EMPTY;

           	     // Descriptions are gathered only while the list is null or empty at the start of
           	     // a call, so all of them come from a single call; later calls leave the list as
           	     // it is.
           	     if(eqdatadescriptions != null && eqdatadescriptions.size() != 0) listdone = true; //already list present

                     EqDataCacheRecord rec=null;


    	            // When full, the earliest record by how is refilled with its entries cleared;
    	            // otherwise a new record is built and appended at the end.
    	            if(IsFull()){//full


        		    rec  = FindFirstRecord(how); //free with special flags

        	            if(rec == null){

        			System.out.println("daq_data_to_cache(): Failed to find first record in FULL cache !! ");
				return EQCACHE_ERROR_WEIRD;
        		}

	        	rec.time.set_time(0,0);
	        	rec.event_number = 0;
                        rec.entry.clear();


    		    }
		    else{ //try to allocate new one

                        rec =  new EqDataCacheRecord();


		        if(rec == null){

		                System.out.println("daq_data_to_cache(): Failed to allocate new record !! ");
				return EQCACHE_ERROR_NEW;
			}

                        rec.entry.clear();

			rec.time.set_time(0,0);
		        rec.event_number = 0;
	        	new_rec = true; //new record added so need to add to the cache


		    }


    		if(id != null){//fill time stamp and event number with transmitted values

    			rec.time.set_time(id.time.timeup,id.time.timelow);
                	rec.event_number = id.event_number;


	       	}//if
	       	else {//take these parameters from data

                         // Without id, the record's event number and time come from the items.
                         // Name/value items set them only while they are still zero; image and
                         // spectrum items overwrite them with each nonzero value, so the last such
                         // item wins.
                         for (int i = 0; i < res.size(); i++){


                         // An entry object is made for every item, but it is added to the record
                         // only for the decoded types.
                         EqDataCacheEntry entry = new EqDataCacheEntry();
                         if(entry == null) {

                            System.out.println("daq_data_to_cache() Failed to allocate entry for UPD\n");
	                    return EQCACHE_ERROR_NEW;
	                }


      	    	        EqData ent = res.get(i);

			switch (ent.type())
                       {

		           	case 16:
			          	case 103:
                            {
                                // Only the first name/value element supplies the channel name, the
                                // event number and the seconds; this branch sets no microseconds.
                                dUSTR ustr = ent.get_ustr(0);

                               if(ustr != null){

					if(rec.event_number == 0 ) rec.event_number = ustr.i1_data;
					if(rec.time.timeup  == 0) rec.time.timeup = ustr.tm.value;

				entry.name = new String(ustr.str_data); //channel name
		            	entry.data =  new EqDataDtype(ent,EventUtil.get_default_data_type(ent),0);
               			rec.entry.add(entry);
				}
               			break;
        	   	    }
			          	case 22: //image
                            {
                                // The image header's event number is used first, then replaced by
                                // the timestamp status when that is nonzero; seconds and
                                // microseconds are each taken when nonzero.
                                dIMH imgh = ent.get_image_header();
                                if(imgh != null && imgh.event != 0) rec.event_number = imgh.event;

                                time_t[] sec = new time_t[1];
                                sec[0] = new time_t();
                                time_t[] usec = new time_t[1];
                                usec[0] = new time_t();
                                int[] stat = new int[1];

                                // get_timestamp returns its three values through one-element
                                // arrays.
                                ent.get_timestamp(sec, usec, stat);

                                if(stat[0] != 0) rec.event_number = stat[0];
                                if(sec[0].value != 0) rec.time.timeup = sec[0].value;
                                if(usec[0].value != 0) rec.time.timelow = usec[0].value;

                                byte[] comm = new byte[80];
                                // The 80-byte image comment becomes the entry name, trailing zero
                                // bytes included, as new String keeps them as characters.
                                ent.get_image_comm(comm, comm.length);

                                entry.name = new String(comm);
                                entry.data =  new EqDataDtype(ent,EventUtil.get_default_data_type(ent),0);
                                rec.entry.add(entry);
                                break;
                            }
                            case 1013:
                            {
                               dTS_SPECTRUM tss = ent.get_ts_spectrum(0);

                        	if(tss != null)
				{
					if(tss.sp.status != 0 ) rec.event_number = tss.sp.status;
					if(tss.tsec      != 0 ) rec.time.timeup = tss.tsec;
					// tmsec is multiplied by 1000 to get microseconds: 250 gives 250000.
					if(tss.tmsec     != 0 ) rec.time.timelow = tss.tmsec*1000;

                                        // The spectrum comment bytes name the entry.
                                        entry.name = new String(tss.sp.comment); //channel name
	    	                        entry.data = new EqDataDtype(ent,EventUtil.get_default_data_type(ent),0);
			                rec.entry.add(entry);
				}
                                break;
                            }
                            case 1015:
       		                    {
	       				       dTS_GSPECTRUM gts = ent.get_ts_gspectrum(0);

                               		if(gts != null)
                                               {

				                   	if(gts.val.id !=0 ) rec.event_number = gts.val.id;
					    				if(gts.hdr.tsec !=0 ) rec.time.timeup = gts.hdr.tsec;
                        					// Same conversion for generic spectra: the header's
                        					// milliseconds times 1000 give microseconds, and a
                        					// nonzero id sets the event number.
                        					if(gts.hdr.tmsec!=0 ) rec.time.timelow = gts.hdr.tmsec*1000;

				        		          entry.name = new String(gts.val.comment);//channel name
	    		                         entry.data =  new EqDataDtype(ent,EventUtil.get_default_data_type(ent),0);
			                                 rec.entry.add(entry);
	                                }
                 		                break;
       		                    }
	          		    default: // add descriptions for data
			            	  if(!listdone && ent.get_keys() != null){ //there can be 2 or more descriptions with the same name (for different keys)

							// Created on first use, which is why GetDescriptions can return null.
							if(eqdatadescriptions == null) eqdatadescriptions = new ArrayList<EqDataDescription>();

							eqdatadescriptions.add(new EqDataDescription(ent)); //add channel to the list

					  }
					  break;
	                }

		}//for each EqData
             }//id == null


            // Only a record built in this call is appended; a refilled one already sits in the
            // cache.
            if(new_rec) AddRecord(rec); // Add to the cache if it was new

            return EQCACHE_OK;

        }//end daq_data_to_cache(EqData)



		/**
		 * List of channel descriptions collected by the cache
		 *
		 * @return - EqDataDescriptions
		 */
		public List<EqDataDescription> GetDescriptions(){

			// Null until the List<EqData> overload has met an undecoded item with keys. The field
			// itself is returned, so changes made by the caller act on the cache's list.
			return eqdatadescriptions;
		}


}//end class
