/*
 * Receives framed DAQ records over a TCP socket, acting either as a listening server (SocketSetup,
 * then Connect()) or as a client (Connect(host, port)). On connect a four-byte preamble passes
 * between the two ends, and the client side uses it to decide whether every 32-bit word must be
 * byte-swapped. ReceiveEvent then scans the stream for one of three magic words and reads a
 * fixed-size event header or slow-data header. It can acknowledge ring-buffer space back to the
 * sender, then reads the rest of the record into buffer, where the header getters find it. The
 * flags setup, connected and receive_lock decide which calls are accepted; Disconnect clears
 * connected and SocketRelease clears setup.
 */
package daq;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class DataLink {
	
	/**
	 * Default number of availability polls IfReady makes when the caller passes no positive count
	 * of its own.
	 */
	int  retrs         =  RECEIVER_RETR_NUM_DEF;
	/**
	 * When true, Connect() turns off Nagle batching on the accepted socket; it is reset to false
	 * if that setting fails.
	 */
	boolean no_delay;
	/**
	 * When true, ReceiveEvent overwrites each event header's number with the local counter eventn.
	 */
	boolean owncntr;
	/**
	 * Local event counter; it is pre-incremented, so the first numbered event gets 1.
	 */
	int eventn;

    /**
     * Listening socket, created only by SocketSetup and closed by SocketRelease.
     */
    ServerSocket sock;
    /**
     * The single active connection, whether accepted or opened as a client; every read and the
     * acks go through it.
     */
    Socket sockin;
    InputStream input;

    InetAddress receiver ;
    InetAddress sender ;
    int  len;
    int connected;
    int setup;
    /**
     * Nonzero when the peer's preamble arrived byte-reversed, so magic words and headers must be
     * swapped before use.
     */
    int must_swap;
    /**
     * Nonzero blocks ReceiveEvent and SendRequest; this class only ever sets it to zero.
     */
    int receive_lock;
    /**
     * Holds the whole last record, header bytes first, and is replaced on every successful header
     * read; size is its length.
     */
    byte[] buffer;
    int size;
    int lport;
    
    EventHeader         evhd;
    ttf2_daq_slow_data_header    slhd;
	public static final int SUCCESS               =  0;
	public static final int BAD_SOCKET            =  1;
	public static final int UNKNOWN_HOST          =  2;
	public static final int BAD_CONNECT           =  3;
	public static final int BAD_CLOSE             =  4;
	public static final int ALREADY_CONNECTED     =  5;
	public static final int NOT_CONNECTED         =  6;
	public static final int BAD_BIND              =  7;
	public static final int BAD_LISTEN            =  8;
	public static final int BAD_ACCEPT            =  9;
	public static final int BAD_ALLOC             =  10;
	public static final int CHECK_FAIL            =  11;
	public static final int RECV_FAIL             =  12;
	public static final int BAD_SEND              =  13;
	public static final int ALREADY_SETUP         =  14;
	public static final int NOT_SETUP             =  15;
	public static final int BAD_RECV              =  16;
	public static final int SENDER_IS_GONE        =  17;
	public static final int PREAMBLE_FAIL         =  18;
	public static final int SOMETHING_STRANGE     =  19;
	public static final int RING_BUFFER_FULL      =  20;
	public static final int RECEIVE_LOCK_SET      =  21;
	public static final int RECEIVE_NO_DATA       =  22;
	public static final int SEND_TIME_OUT         =  23;
	public static final int NO_RCV_BUFFER         =  24;
	public static final int NO_SPACE_IN_RB        =  25;
	public static final int BAD_SEL_RCV           =  26;
	public static final int BAD_SEL_SND           =  27;
	public static final int TEMP_UNAVAIL           =   28;
	public static final int  BAD_SWAP               =  29;
	public static final int RCV_NO_RESOURCE       =  30;

	public static final int RECEIVER_RETR_NUM_DEF =  100; 
	public static final int SENDER_RETR_NUM_DEF   =  10; 
	
	public static final int TTF2_DATA_LINK_PREABLME              =  0x0A0B0C0D; 
	public static final int TTF2_DATA_LINK_PREABLME_SWAPPED      =  0x0D0C0B0A; 
	public static final int TTF2_DATA_LINK_PREABLME2             =  0x0C0D0E0F; 
	public static final int TTF2_DATA_LINK_PREABLME2_SWAPPED     =  0x0F0E0D0C; 

	public static final boolean RECEIVER_READ = false;
	public static final boolean RECEIVER_WRITE = true;
	
	public static final int NO_DATA_TRY = 200000;
	public static final int TTF2_DAQ_DLINK_PAUSE = (0xffffffff);
	public static final int TTF2_DAQ_DLINK_STOP = (-2);

	/**
	 * Big-endian encoding, most significant byte first: 0x0A0B0C0D becomes {0x0A, 0x0B, 0x0C,
	 * 0x0D}. The preamble and the acks are sent in this form.
	 */
	public static byte[] intToByteArray(int value) {
		        byte[] b = new byte[4];
		        for (int i = 0; i < b.length; i++) {
		            int offset = (b.length - 1 - i) * 8;
		            b[i] = (byte) ((value >>> offset) & 0xFF);
		        }
		        return b;
	}

	/**
	 * Reverses the four bytes of a word, so 0x0A0B0C0D becomes 0x0D0C0B0A. The masks remove the
	 * sign bits that >> carries in from a negative word.
	 */
	public static int swap4(int wd) {
				return   (wd << 24) | ((wd << 8) & 0xff0000 )   | 
				                  ((wd >> 8) & 0xff00)   | ((wd >> 24) & 0xff);
			}	
			
	/**
	 * Reverses the byte order of each whole 4-byte word in place. A length of 0 means the whole
	 * array, and trailing bytes beyond the last whole word are left alone, so a length of 6 swaps
	 * only bytes 0 to 3.
	 */
	public static void swap_bytes(byte[] data, int length) {

		byte d[] = new byte[2];
		int len = length;
		
		if (data == null) return;
		if (len == 0) len = data.length;
		for (int i=0; i+3 < len; i+=4) {
			d[0] = data[i];
			d[1] = data[i+1];
			data[i]   = data[i+3];
			data[i+1] = data[i+2];
			data[i+2] = d[1];
			data[i+3] = d[0];
		}

		return;
	}
	
	public DataLink( ) {
		len = 0;
		connected = 0;
		setup = 0;
		must_swap = 0;
		receive_lock = 0;
		buffer = null;
		size = 0;
		retrs = RECEIVER_RETR_NUM_DEF;
		eventn = 0;
		owncntr = true;
		no_delay = true;
		sock = null;
		sockin = null;
		input = null;
		sender = null;
		receiver = null;
		lport = 0;
	}


	
	/**
	 * Server path, step one: binds a listening socket on port, which Connect() later accepts on.
	 * It fails with ALREADY_SETUP if a server or client link is already set up.
	 */
	public int SocketSetup(int port) {

		 if (setup != 0 ) { 
			 System.out.println("SocketSetup(): socket already setup.");
			 return (ALREADY_SETUP); 
		 }

		try {
			sock = new ServerSocket(port);
		} catch (IOException e ) {
			System.out.println("SocketSetup(): bind failed "+e.getMessage());
			return (BAD_BIND);			
		}


		lport = port;
		setup = 1;
		return (SUCCESS);
	}

	/**
	 * Closes any open connection before the listening socket, so that Disconnect still sees setup
	 * set and goes ahead. A client link has no listening socket, so only the connection is closed.
	 */
	public int SocketRelease( ) {
        /* release the socket */

		if (setup == 0) { 
			System.out.println("SocketRelease(): socket not setup. No ation taken.");
			return (NOT_SETUP); 
		}

		if (connected != 0) {
			Disconnect( );
		}
		
		if (sock != null) {
			try {
				sock.close();
			} catch (IOException e) {
				System.out.println("SocketRelease(): close "+e.getMessage());
			}
			sock = null;
		}

		setup =	0;	
		lport = 0;
		return (SUCCESS);
	}

	/**
	 * Client path: it refuses to run once setup is set, so it can't be mixed with SocketSetup on
	 * the same object. After the socket opens it reads exactly four preamble bytes, looping
	 * because a read may return fewer.
	 */
	public int Connect(String host, int port ) {

		 if (setup  != 0 ) { 
			 System.out.println("SocketSetup(): socket already setup.");
			 return (ALREADY_SETUP); 
		 }

		if (connected != 0 ) {
			System.out.println("Connect(): Unable to connect.  Already connected.");
			return (ALREADY_CONNECTED);
		}
		
        try {
        	sockin = new Socket(host, port);
        	input = sockin.getInputStream();    
        	
        } catch (UnknownHostException e) {
        	System.out.println("Connect(h,p)"+e.getMessage());
        	return (UNKNOWN_HOST );
        } catch (IOException e) {
        	System.out.println("Connect(h,p)"+e.getMessage());		    
           return (BAD_CONNECT);
        }

        connected = 1;
        int pre_len = 0;
        int ret_val;
        int preamble;
        byte[] bpreamble = new byte[4];
        // A read that returns -1 means the peer closed the stream before sending the full
        // preamble.
        while  ( pre_len < 4) {
        	try {
				if ((ret_val = input.read(bpreamble,pre_len,4-pre_len)) < 0) {
					System.out.println("Connect(h,p): failed to receive preamble");
					return (PREAMBLE_FAIL);  	   			
				}
			} catch (IOException e) {
	        	System.out.println("Connect(h,p): failed to receive preamble"+e.getMessage());
	        	return (BAD_RECV);
			}
			pre_len += ret_val;
        }
        preamble = EventHeader.BytesToInt(bpreamble,0);

        // Three of the four known patterns leave must_swap at 0, and only the reversed first
        // preamble turns swapping on.
        if (preamble == TTF2_DATA_LINK_PREABLME || preamble == TTF2_DATA_LINK_PREABLME2 
        		|| preamble == TTF2_DATA_LINK_PREABLME2_SWAPPED) must_swap = 0;
        else if (preamble  == TTF2_DATA_LINK_PREABLME_SWAPPED )  {
        	must_swap = 1;
        } else {
            System.out.println("Connect(h,p): Unrecognized byte pattern in preamble."+preamble + "("+ 
            		TTF2_DATA_LINK_PREABLME+ ", " +TTF2_DATA_LINK_PREABLME_SWAPPED+
            		TTF2_DATA_LINK_PREABLME2 + ", " +TTF2_DATA_LINK_PREABLME2_SWAPPED+")");
					
            return (SOMETHING_STRANGE);
        } 
        
        // Setting setup here lets Disconnect and SocketRelease act on a client link even though no
        // listening socket exists.
        setup = 1;
		return (SUCCESS);
	}

	/**
	 * Server path, step two: blocks in accept until one sender connects and records its address.
	 * It then writes the preamble in big-endian form, which the sender uses to detect byte order.
	 */
	public int Connect( ) {

		 if (setup == 0 ) { 
			 System.out.println("Connect(): socket not setup.  No action taken.");
			 return (NOT_SETUP); 
		 }

 	     if (connected  != 0 ) {
 	    	 System.out.println("Conenct(): Alrady accepted a connection. No action taken.");
			return (ALREADY_CONNECTED);
		}

		try {
			/* this is going to block, unless run in a separate thread */
            sockin = sock.accept();
            input = sockin.getInputStream();
		} catch (java.io.IOException e) {
			System.out.println("Connect():  "+e.getMessage());
			return (BAD_ACCEPT);
		} catch (java.lang.SecurityException e1) {
        	System.out.println("Connect():  Security "+e1.getMessage());
			return (BAD_ACCEPT);			
		}
        sender = sockin.getInetAddress();
          
        connected = 1;

        try {
        	sockin.getOutputStream().write(intToByteArray(TTF2_DATA_LINK_PREABLME));
        } catch (IOException e) {
	       	 System.out.println("Connect():  write "+e.getMessage());
	       	 return (PREAMBLE_FAIL);
        }
        
        /* at this point NagLe algorithm becomes relevant - disable it */
        if (no_delay ) {
        	try {
        		sockin.setTcpNoDelay(no_delay);
        	} catch (SocketException e) {
        		System.out.println("DataLink::Connect(): failed to set NONBLOKCING mode "+e.getMessage());
        		no_delay = false;
        	}
        }

        if (!no_delay) {
        	System.out.println("DataLink::Connect() BLOCKING mode will be used");
        } else {
            System.out.println("DataLink::Connect() NON BLOCKING mode will be used");        	
        }
        return (SUCCESS);
	}

	/**
	 * Shuts down both directions before closing the socket, and closes it even if a shutdown
	 * fails. connected is cleared in every case past the two guards.
	 */
	public int Disconnect( ) {

		 if (setup == 0 ) {  
			 System.out.println("Disconnect(): Not setup.  No action taken.");
			 return (NOT_SETUP); 
		 }

		 if (connected == 0 ) { 
			 System.out.println("Disconnect(): There is no connection.  No action taken.");
			 return (NOT_CONNECTED); 
		 }

		 if (sockin != null) {
        	    // close input and output stream
        	   	input = null;
        	    try {
					sockin.shutdownInput();
				} catch (IOException e) {
					System.out.println("Disconnect(): failed to shutdownInput "+e.getMessage());
				}
        	    try {
					sockin.shutdownOutput();
				} catch (IOException e) {
					System.out.println("Disconnect(): failed to shutdownOutput "+e.getMessage());
				}
            try {
            	sockin.close();
			} catch (IOException e) {
				System.out.println("Disconnect(): failed to close socket "+e.getMessage());
			}
		 } else {
			 System.out.println("Disconnect(): sockin was not set ." );
		 }

        sockin =  null;
      	  connected = 0;

		return (SUCCESS);
	}
	
	/**
	 * Reads one record. If trs is zero or more, only one readiness check is made; if trs is
	 * negative, up to 1000 checks are made, each using the default poll count. The first four
	 * bytes are then read one at a time into magiscan.
	 */
	public int ReceiveEvent(RNG_RingBuffer rb, int trs) {


		 if (connected == 0) { 
			 System.out.println("ReceiveEvent(): Not connected.  No action taken.");
			 return (NOT_CONNECTED); 
		 }
		 if (receive_lock != 0) { 
		 System.out.println("ReceiveEvent(): Receive lock set.  Waiting for space in Ring Buffer.");
		 return (RECEIVE_LOCK_SET); 
		 }

		 int ntrs, rett;
		 boolean done;
		 int errcnt = 0;
		 byte[] magiscan = new byte[4];
         done = false;
         magiscan[0] = 0; magiscan[1] = 0 ; magiscan[2] = 0 ; magiscan[3] = 0;
         ntrs = 1000;
         if (trs >= 0) ntrs = 1;


         rett = 0;
         while (errcnt < ntrs && done != true) {

        	 rett = IfReady(RECEIVER_READ,trs);
             
        	 if (rett == 0) { 
        		 for (int i=0; i < 4; i++) {
        			try {
						int retval ;
        				if ((retval=input.read(magiscan,i,1)) < 0) {
        					System.out.println("ReceiveEvent() magic: read failed");
        					return (BAD_RECV);
		        		}
					} catch (IOException e) {
	                    System.out.println("ReceiveEvent() magic: read failed" + e.getMessage());
                        return (BAD_RECV);
					}
					if (i == 3) done = true;
        		 }
        	 } else {
        		 // Only an empty stream counts toward the retry limit; any other IfReady result
        		 // ends the call at once.
        		 if (rett == RECEIVE_NO_DATA) errcnt++;
        		 else {
        			 System.out.println("Returning from IfReady()");
        			 return (BAD_RECV);
        		 }
        	 }
         }

         // When every attempt found no data, the last IfReady code (RECEIVE_NO_DATA) is returned
         // to the caller.
         if (errcnt >= ntrs) return (rett);
         
         int trys = 0;
  	     int imagiscan;
         // The magic word is compared in host order, so it is swapped first for a byte-reversed
         // sender.
         if (must_swap != 0) 
    			imagiscan = swap4(EventHeader.BytesToInt(magiscan,0));
         else
    			imagiscan = EventHeader.BytesToInt(magiscan,0);
      	
         // slide a byte at a time until one of the known magic words shows up
         while ( ( -1114130 != imagiscan && -1114147 != imagiscan & -1114164 != imagiscan) &&
        		        (trys++ <=NO_DATA_TRY) ) {
        	 
        	 // Shifts the window left one byte and reads one more into the last slot, so a magic
        	 // word split across any alignment is still found.
        	 for (int i=0; i<3; i++) {
        		 magiscan[i] = magiscan[i+1];
        	 }
				try {
					int retval ;
	                 if ((retval=input.read(magiscan,3,1)) < 0) {
	                     System.out.println("ReceiveEvent(while): read failed");
	                     return (BAD_RECV);
	                 }
				} catch (IOException e) {
                     System.out.println("ReceiveEvent(while): read failed " + e.getMessage());
                     return (BAD_RECV);
				}

                if (must_swap != 0) 
            			imagiscan = swap4(EventHeader.BytesToInt(magiscan,0));
                 else
            			imagiscan = EventHeader.BytesToInt(magiscan,0);
        	   
         }

         // Up to NO_DATA_TRY single-byte reads may be spent looking for a magic word before the
         // call gives up with RECEIVE_NO_DATA.
         if (trys > NO_DATA_TRY) { 
        	 return RECEIVE_NO_DATA; 
         }

         // Only the first magic value turns the 2010 format flag off; both other values, including
         // the slow-data one, turn it on.
         if (-1114130 == imagiscan) 
        	 EventUtil.set_data_format_2010(false);
         else
        	 EventUtil.set_data_format_2010(true);
        	 
         int retval;
         // Any magic value except -1114164 starts a 36-byte event header; -1114164 starts the
         // 12-byte slow-data header handled in the else branch.
         if (imagiscan != -1114164) {
           evhd = new EventHeader(); 
           slhd = null;
           
           int set = 0;
           retval = 0;
           int totlen = 0;

           set  = 4;
           errcnt = 0;           
           EventHeader evhd = this.evhd;
           // The header buffer starts with the four magic bytes already read, so filling begins at
           // offset 4.
           byte[] evthd = new byte[36];
           for (int mm=0; mm<magiscan.length; mm++) 
        	   evthd[mm] = magiscan[mm]; 
           int err = 0;
           // errcnt counts consecutive empty polls or zero-byte reads and resets on any progress,
           // so 1000 stalls in a row abandon the header.
           while  (set < 36 && errcnt < 1000) {
        	   if ( (err = IfReady(RECEIVER_READ,0)) == 0 ) { 
		           try {
						if ((retval=input.read(evthd,set,36-set)) < 0) {
		                     System.out.println("ReceiveEvent(head): read failed");
		                     return (BAD_RECV);
						}
	                    set += retval;
	                    if (retval == 0) errcnt++;
	                    else errcnt = 0;
					} catch (IOException e1) {
	                    System.out.println("ReceiveEvent(head): read failed " + e1.getMessage());
                        return (BAD_RECV);
					}
         
        	   } else {
        		   errcnt++;      
        	   }
           }
           if (errcnt >= 1000) {
               System.out.println("ReceiveEvent(): EVENT header No data? "+err);
               return (err); 
            }
           totlen += set;
           set = 0;
           // The whole header is swapped word by word, the magic included, before fill parses it.
           if (must_swap != 0)  swap_bytes(evthd,evthd.length);
         
           // A true result from fill aborts the record.
           if (this.evhd.fill(evthd)) 
           {
              return (SOMETHING_STRANGE);
           }

           // A length shorter than the header itself is rejected. This also keeps lengthleft below
           // from going negative.
           if (this.evhd.event_length < evthd.length) {
              System.out.println("ReceiveEvent(): invalid event length "+this.evhd.event_length);
              return (SOMETHING_STRANGE);
           }
        
           // With a ring buffer given, a four-byte ack goes back to the sender: 0 if free space
           // (size minus bytesUsed) can hold the event, otherwise 1. For example, a size of 1000
           // with 900 used against a length of 200 gives 100 < 200, so 1 is sent and
           // NO_SPACE_IN_RB is returned.
           if (rb != null) { 
        	   int ack = 0; 
        	   if((rb.size()-rb.bytesUsed()) < this.evhd.event_length) ack = 1;
        	   try {
        		   sockin.getOutputStream().write(intToByteArray(ack));
        	   } catch (IOException e) {
	               System.out.println("ReceiveEvent(): Failed to send ack"+e.getMessage());
                   return (BAD_SEND);
               }
               
        	   /* no space to write reply. This is bad.  Do someting */
        	   if (ack != 0) return (NO_SPACE_IN_RB);
           }

           if (owncntr)  this.evhd.event_number = ++eventn; 

           if (this.buffer != null) {
        	   this.buffer = null;
         	   this.size = 0;
           }
              
           try {
               // An OutOfMemoryError from an oversized length is caught so the call can return
               // BAD_ALLOC instead of throwing.
               this.buffer = new byte[this.evhd.event_length];
           } catch (OutOfMemoryError e) {
               this.buffer = null;
           }
           if (this.buffer != null)
               for (int mm=0; mm < evthd.length; mm++) buffer[mm] = evthd[mm];
           this.size = this.evhd.event_length;
           if (this.buffer == null) {
               	System.out.println("ReceiveEvent(): unable to allocate buffer");
                return (BAD_ALLOC);
           }
              
           set = 0;
           // The body is read in after the 36 header bytes already copied to the front of buffer.
           int lengthleft = this.size - 36;
           errcnt = 0;
           // This loop ends only when the full body has arrived or a read fails.
           while (set < lengthleft  ) {

        	   if ( (err = IfReady(RECEIVER_READ,0)) == 0 ) { 
                  try {
						if((retval=input.read(this.buffer,set+36,lengthleft-set)) >=0 ) {
                          set += retval;
                          if (retval == 0) errcnt++;
                          else errcnt = 0;               
						} else {
	                        System.out.println("ReceiveEvent(data): read failed");
	                        return (BAD_RECV);						
						}
					} catch (IOException e2) {
	                    System.out.println("ReceiveEvent(head): read failed " + e2.getMessage());
                        return (BAD_RECV);
					}         
        	   } else {
        		   errcnt++;        		   
        	   }
              
           }
           if (errcnt >= 1000) {
                 System.out.println("ReceiveEvent() 2: NO Data EVENT ?: "+err);
                 return (err);           
           }
           
           totlen += set;
           
           // totlen is header bytes plus body bytes, so for a 100-byte event it must come to 36 +
           // 64.
           if (totlen != this.size) {
        	         System.out.println("ReceiveEvent() Size received does not match size reported.");
                    return (RECV_FAIL);
           }
              
         } else {

             // Slow-data branch: it follows the same steps as the event branch, but with a 12-byte
             // header whose data_length gives the total record size. evhd is cleared, so the event
             // getters have no header after such a record.
             slhd = new ttf2_daq_slow_data_header();
             evhd = null;
           
             retval = 0;
             int totlen = 0;

             int set  = 4;
             errcnt = 0;           
             ttf2_daq_slow_data_header slhd = this.slhd;
             byte[] slbhd = new byte[12];
             for (int mm=0; mm<magiscan.length; mm++) 
          	   slbhd[mm] = magiscan[mm]; 
             int err = 0;
             while  (set < 12 && errcnt < 1000) {
          	   if ( (err = IfReady(RECEIVER_READ,0)) == 0 ) { 
  		           try {
		 					if ((retval=input.read(slbhd,set,12-set)) < 0) {
		                      System.out.println("ReceiveEvent(slhead): read failed");
		                      return (BAD_RECV);
						}
		                    set += retval;
		                    if (retval == 0) errcnt++;
		                    else errcnt = 0;
					} catch (IOException e1) {
		                    System.out.println("ReceiveEvent(head): read failed " + e1.getMessage());
	                        return (BAD_RECV);
					}
           
          	   } else {
          		   errcnt++;      
          	   }
             }
             if (errcnt >= 1000) {
                 System.out.println("ReceiveEvent(sl): EVENT header No data? "+err);
                 return (err); 
              }
             totlen += set;
             set = 0;
             if (must_swap != 0)  swap_bytes(slbhd,slbhd.length);
           
             // A null result from fill aborts the record.
             if (this.slhd.fill(slbhd) == null) 
             {
                return (SOMETHING_STRANGE);
             }

             if (this.slhd.data_length < slbhd.length) {
                System.out.println("ReceiveEvent(sl): invalid data length "+this.slhd.data_length);
                return (SOMETHING_STRANGE);
             }
          
             if (rb != null) { 
          	   int ack = 0; 
          	   // The ack is worked out the same way as for events, but against data_length.
          	   if((rb.size()-rb.bytesUsed()) < this.slhd.data_length) ack = 1;
          	   try {
          		   sockin.getOutputStream().write(intToByteArray(ack));
          	   } catch (IOException e) {
  	               System.out.println("ReceiveEvent(): Failed to send ack"+e.getMessage());
                     return (BAD_SEND);
                 }
                 
          	   /* no space to write reply. This is bad.  Do someting */
          	   if (ack != 0) return (NO_SPACE_IN_RB);
             }

 
             if (this.buffer != null) {
          	   this.buffer = null;
           	   this.size = 0;
             }
                
             try {
                 this.buffer = new byte[this.slhd.data_length];
             } catch (OutOfMemoryError e) {
                 this.buffer = null;
             }
             if (this.buffer != null)
                 for (int mm=0; mm < slbhd.length; mm++) buffer[mm] = slbhd[mm];
             this.size = this.slhd.data_length;
             if (this.buffer == null) {
                 	System.out.println("ReceiveEvent(): unable to allocate buffer");
                  return (BAD_ALLOC);
             }
                
             set = 0;
             // The body goes after the 12 header bytes at the front of buffer.
             int lengthleft = this.size - 12;
             errcnt = 0;
             while (set < lengthleft  ) {

          	   if ( (err = IfReady(RECEIVER_READ,0)) == 0 ) { 
                    try {
  						if((retval=input.read(this.buffer,set+12,lengthleft-set)) >=0 ) {
                            set += retval;
                            if (retval == 0) errcnt++;
                            else errcnt = 0;               
  						} else {
  	                        System.out.println("ReceiveEvent(sl data): read failed");
  	                        return (BAD_RECV);						
  						}
  					} catch (IOException e2) {
  	                    System.out.println("ReceiveEvent(sl data): read failed " + e2.getMessage());
                          return (BAD_RECV);
  					}         
          	   } else {
          		   errcnt++;        		   
          	   }
                
             }
             if (errcnt >= 1000) {
                   System.out.println("ReceiveEvent(sl) 2: NO Data EVENT ?: "+err);
                   return (err);           
             }
             
             totlen += set;
             
             if (totlen != this.size) {
          	         System.out.println("ReceiveEvent(sl) Size received does not match size reported.");
                      return (RECV_FAIL);
             }
           
         }
         
         if ((retval = SwapBuffer()) != SUCCESS) 
         System.out.println("ReceiveEvent() BAD SWAP");
         
        return (retval); 
        
	}
	
	public int SendEvent(byte[] buf, int sz, int mode ) {


		 if (buf == null || buf.length == 0 || sz == 0 ) { 
			 return (SOMETHING_STRANGE); 
		 }

		System.out.println("SendEvent() Not implemented !!!!");
         
         return (SUCCESS);
	}

	public int SetRetry(int r) 
		{ if (r<=0)  return (SOMETHING_STRANGE); 
	       retrs = r; 
	       System.out.println("DataLink() SetRetry() retrs:"+ retrs);
	       return (SUCCESS); }

	/**
	 * Writes the first sz bytes of buf to the connection as they stand, with no swapping or
	 * framing.
	 */
	public int SendRequest(byte[]  buf, int sz) {

		 if (buf == null || buf.length == 0 || sz == 0 ) { 
			 return (SOMETHING_STRANGE); 
		 }
		         
		 if (connected == 0) { 
			 System.out.println("SendRequest(): Not connected.  No action taken.");
			 return (NOT_CONNECTED); 
		 }

		 if (receive_lock != 0) {
			 System.out.println("SendRequest(): Receive lock set.  Waiting for space in Ring Buffer.");
			 return (RECEIVE_LOCK_SET);
		 }

         try {
				sockin.getOutputStream().write(buf,0,sz);
         } catch (IOException eg) {
        	 return (BAD_SEND);
         }
                 
         return (SUCCESS);
	}

	/**
	 * Polls available() in a tight loop without sleeping. Each empty poll uses up two of the rtr
	 * count, so the default 100 gives up after 50 empty polls with RECEIVE_NO_DATA. Any positive
	 * count returns SUCCESS.
	 */
	public int  IfReady(boolean op, int trs) {

		 int rtr = retrs;
		 int llen ;
		 if (trs > 0) rtr = trs; 

		 while (rtr-- > 0) {
			 // llen stays -1 only when available() throws, which is reported as a read or send
			 // error depending on op.
			 llen = -1;
			 
			 try {
				 llen = input.available();
			 } catch (IOException e ) {
				 e.getMessage();
			 }
			 
	         switch (llen) {
	         case -1 :
	        	 System.out.println("IfReady(): ERROR ");
	 	         if (op) return (BAD_SEND); else return (BAD_RECV);

	         case 0 :
	 	         if (--rtr <= 0) return (RECEIVE_NO_DATA);
	        	 break;

	         default :
	        	 return (SUCCESS);
	         }
	         
		 }
		 
		  // Reached only when the starting poll count is not positive.
		  if (op) return (BAD_SEL_SND); else return (BAD_SEL_RCV);

	}

	private int SwapBuffer() {

		int status = 0;
		
		return (status);
	}

	public int WriteBlockToRingBuffer( RNG_RingBuffer rb) {

		int status = 0;
		return (status);
	}

	/**
	 * Reflects only the connected flag, not whether the peer is still there.
	 */
	public boolean IsLinkActive(  ) {
		if (connected == 0 ) return (false);
		else  return (true);
	}
	public void set_own_cnt(boolean d) 
		{ owncntr = d; }

	
	/**
	 * These getters read the header of the last event record; evhd is null after a slow-data
	 * record or before any event has been received.
	 */
	public int get_event_type() {
        if (evhd.is_valid()) return evhd.event_type; else return (-1);
	}

	public int get_event_length() {
        if (evhd.is_valid()) return evhd.event_length; else return (0);
	}
	
	public int get_event_number() {
      
        if (evhd.is_valid()) return evhd.event_number; else return (0);
	}
	
	public EventHeader get_event_header() {
		return evhd;
	}

	public ttf2_daq_slow_data_header get_slow_data_header() {
		return slhd;
	}

	boolean get_swap() { 
		return false; 
	}	
	public void SetNoDelay() 
	{ no_delay = true; }
	public void SetDelay() 
	{ no_delay = false; }
	
	/**
	 * Returns the port passed to SocketSetup, or 0 for a client link or after release.
	 */
	public int GetLPort() {return lport;}
	
}
