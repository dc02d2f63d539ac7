/*
 * Defines the integer codes and record shapes of the DAQ event format as compile-time constants:
 * name lengths, defaults for periodic and environment blocks, image format and flag values, stream
 * marker patterns, and statistics indices with their label table. Nested static classes act only
 * as namespaces for event types, subblock types, trigger bits, subblock error bits and server
 * types. No code here runs. The inner classes at the end hold only package-private int and float
 * fields. They are not static, so each instance needs an enclosing Event_HH object.
 */
package daq;

//
/** ttf2_eventdefs.h
 **/
//  structure ttf2_image_intro,...

public class Event_HH {
    
	public final static int	STRING_LENGTH = 80;
	
	public final static int 	TTF2_SBLOCK_LENGTH_DEF  = 1000;

	/**
	 * Each name limit has a _2010 companion of 256. The older server and channel limits are 48 and
	 * 32, so both layouts can be described side by side.
	 */
	public final static int 	TTF2_SVR_LNAME   	= 48; 
	public final static int 	TTF2_SVR_LNAME_2010   	= 256;
	public final static int 	TTF2_CHAN_LNAME  	= 32;
	public final static int 	TTF2_CHAN_LNAME_2010  	= 256;
	public final static int 	TTF2_EVRATE_MAX  = 	   20; 


	/**
	 * Property names follow the same scheme: 80 in the older layout and 256 in the 2010 one.
	 */
	public final static int   TTF2_PROP_LNAME   =                    80;
	public final static int   TTF2_PROP_LNAME_2010   =                    256;

	// SIMDAQ: last event in event file can be incomplete, for value reading needed
	public final static int   TTF2_MAX_EV_STREAMS               =  32;
	public final static int   TTF2_MAX_CHAN_DEV                 =  64;

	public final static int   TTF2_BUNCH_MAX                    =  8192;

	// default values for periodic blocks
	public final static int   TTF2_PERIOD_DEF_S                 = 0;
	/**
	 * A period of 0 s plus 100000 us is 0.1 s, which is the same rate as the 10 Hz default
	 * frequency below.
	 */
	public final static int   TTF2_PERIOD_DEF_US                = 100000;
	public final static int   TTF2_FREQUENCY_DEF_HZ             = 10;
	// current frequency: if smth happened, even non-periodic blocks wil come frequently, so keep it a bit less than e.g. 1 ms that
	// serialization errors nor lost events will not happen 
	public final static int   TTF2_FREQUENCY_CUR_HZ             = 10;


	/**
	 * The mask keeps the low 16 bits and the shift moves the high 16 bits down, so together they
	 * split one int into two halves. For example, 0x00030006 & 0xFFFF gives 6, and 0x00030006 >>>
	 * 16 gives 3.
	 */
	public final static int   TTF2_DATA_TYPE_MASK               =   0xFFFF;
	public final static int   TTF2_DATA_TYPE_DEV_SHIFT          =   16;

	/**
	 * Environment blocks default to 1 s plus 0 us, which is ten times the 0.1 s period above.
	 * Their subblock length default is 4 rather than 1000, and both delta defaults are 0.
	 */
	public final static int   TTF2_ENV_PERIOD_DEF_S             =       1; 
	public final static int   TTF2_ENV_PERIOD_DEF_US            =       0; 
	public final static int   TTF2_ENV_SBLOCK_LENGTH_DEF        =       4; 
	public final static int   TTF2_ENV_VALUE_DELTA_DEF          =       0;
	public final static int   TTF2_ENV_VALUE_RDELTA_DEF         =       0;

	/**
	 * Selects bits 16 to 23. (v & mask) >>> 16 yields a value from 0 to 255; for example,
	 * 0x00120000 gives 0x12.
	 */
	public final static int  TTF2_VME_BOARD_ERR_MASK		    =  0x00FF0000;

	//	 The format of image servers
	public final static int TTF2_IMAGE_FORMAT_GRAY              =       0;
	/**
	 * Format codes run from 0 to 12 without gaps. They are plain values, not bits, so one field
	 * holds exactly one format.
	 */
	public final static int TTF2_IMAGE_FORMAT_RGB               =       1;
	public final static int TTF2_IMAGE_FORMAT_RGBA              =       2;
	public final static int TTF2_IMAGE_FORMAT_RGB15             =       3;
	public final static int TTF2_IMAGE_FORMAT_RGB16             =       4;
	public final static int TTF2_IMAGE_FORMAT_JPEG              =       5;
	public final static int TTF2_IMAGE_FORMAT_TIFF              =       6;
	public final static int TTF2_IMAGE_FORMAT_YUV411            =       7;
	public final static int TTF2_IMAGE_FORMAT_YUV422            =       8;
	public final static int TTF2_IMAGE_FORMAT_YUV444            =       9;
	public final static int TTF2_IMAGE_FORMAT_HUFFYUV           =       10;
	public final static int TTF2_IMAGE_FORMAT_BMP               =       11;
	public final static int TTF2_IMAGE_FORMAT_BAYER             =       12;
	//	  Image flags
	public final static int TTF2_IMAGE_LITTLE_ENDIAN_BYTE_ORDER =       0x01;
	/**
	 * These flags are single bits that can be ORed together. For example, LITTLE_ENDIAN_BYTE_ORDER
	 * | LOSSLESS is 0x03, and one flag is tested with (flags & bit) != 0.
	 */
	public final static int TTF2_IMAGE_LOSSLESS                 =       0x02;
	public final static int TTF2_IMAGE_HORIZONTAL_FLIP_180      =       0x04;
	public final static int TTF2_IMAGE_VERTICAL_FLIP_180        =       0x08;
	//	  Image 'extended' blocks flags
	public final static int TTF2_IMAGE_DATA_FULL                =       0x01;
	/**
	 * The extended-block flags use bits 0 to 6, so all seven together make 0x7F. They reuse the
	 * same bit values as the image flags above, so a set bit means something only together with
	 * the field it was read from.
	 */
	public final static int TTF2_IMAGE_ROI_STATX                =       0x02;
	public final static int TTF2_IMAGE_ROI_STATY                =       0x04;
	public final static int TTF2_IMAGE_ROI_STATZ                =       0x08;
	public final static int TTF2_IMAGE_ROI_SPECTX               =       0x10;
	public final static int TTF2_IMAGE_ROI_SPECTY               =       0x20;
	public final static int TTF2_IMAGE_ROI_SPECTZ               =       0x40;

	public final static int TTF2_ROI_CHANNEL_MAX_PRM    = 8;
	public final static int TTF2_ROI_MAX_PRM    = 8;

	/**
	 * Each SWAP value is its pattern with the four bytes reversed: FF EE FF EE becomes EE FF EE
	 * FF. A marker read in the opposite byte order therefore shows up as the SWAP value. All these
	 * patterns are above Integer.MAX_VALUE, so the int constants are negative, and widening one to
	 * long sign-extends it.
	 */
	public final static int TTF2_EVENT_PATTERN           = 0xFFEEFFEE;
	public final static int TTF2_EVENT_PATTERN_SWAP      = 0xEEFFEEFF;

	/**
	 * The 2010 event marker differs from the older one only in its lowest byte (DD instead of EE),
	 * and the slow-data marker uses CC there. Their SWAP forms are again byte-reversed.
	 */
	public final static int   TTF2_EVENT_PATTERN_2010           = 0xFFEEFFDD;
	public final static int   TTF2_EVENT_PATTERN_SWAP_2010      = 0xDDFFEEFF;

	public final static int  TTF2_SLOW_DATA_PATTERN_2010           = 0xFFEEFFCC;
	public final static int  TTF2_SLOW_DATA_PATTERN_SWAP_2010      = 0xCCFFEEFF;



	public final static int DAQ_WS_NOTBUSY        = 10;

	public final static int  SPEC_STAT_MIN                     =0;         /* statistics, start */
	public final static int  SPEC_STAT_MAX                     =1;
	public final static int  SPEC_STAT_MEAN                    =2;
	public final static int  SPEC_STAT_RMS                     =3;
	public final static int  SPEC_STAT_SIGMA                   =4;
	public final static int  SPEC_STAT_PP_ON                   =5;          /* peak-to-peak on/off */
	public final static int  SPEC_STAT_PP_A0                   =6;          /* peak-to-peak const */
	public final static int  SPEC_STAT_PP_A1                   =7;          /* peak-to-peak linear */
	public final static int  SPEC_STAT_PP_A2                   =8;          /* peak-to-peak square*/
	                                               /* for optional params later */
	public final static int  SPEC_STAT_SPARE0                  =9;
	public final static int  SPEC_STAT_SPARE1                  =10;
	public final static int  SPEC_STAT_SPARE2                  =11;
	public final static int  SPEC_STAT_SPARE3                  =12;
	public final static int  SPEC_STAT_SPARE4                  =13;
	public final static int  SPEC_STAT_SPARE5                  =14;
	public final static int  SPEC_STAT_SPARE6                  =15;
	public final static int  SPEC_STAT_SPARE7                  =16;
	public final static int  SPEC_STAT_SPARE8                  =17;
	public final static int  SPEC_STAT_SPARE9                  =18;
	public final static int  SPEC_STAT_SPARE10                 =19;
	public final static int  SPEC_STAT_SPARE11                 =20;
	public final static int  SPEC_STAT_SPARE12                 =21;
	public final static int  SPEC_STAT_SPARE13                 =22;
	public final static int  SPEC_STAT_SPARE14                 =23;
	public final static int  SPEC_STAT_SPARE15                 =24;
	public final static int  SPEC_STAT_SPARE16                 =25;
	public final static int  SPEC_STAT_SPARE17                 =26;
	public final static int  SPEC_STAT_SPARE18                 =27;
	public final static int  SPEC_STAT_SPARE19                 =28;
	public final static int  SPEC_STAT_SPARE20                 =29;
	public final static int  SPEC_STAT_SPARE21                 =30;
	public final static int  SPEC_STAT_SPARE22                 =31;

	
	/**
	 * Labels indexed by the SPEC_STAT_ constants. The 32 entries line up so that position i names
	 * the constant whose value is i; for example, [SPEC_STAT_RMS] = [3] = "RMS" and [31] =
	 * "SPARE22". Any index above 31 throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] daq_chan_statistics_a_2010={"MIN","MAX","MEAN","RMS","SIGMA","PP_ON","PP_A0","PP_A1","PP_A2","SPARE0","SPARE1","SPARE2","SPARE3","SPARE4","SPARE5","SPARE6","SPARE7","SPARE8","SPARE9","SPARE10","SPARE11","SPARE12","SPARE13","SPARE14","SPARE15","SPARE16","SPARE17","SPARE18","SPARE19","SPARE20","SPARE21","SPARE22"};	
		

	/* ----------------------------- ttf2_evtype  ---------------------------  */
	public static class TTF2_EVTYPE {
		
		/**
		 * Event type codes run from 0 to 27 without gaps.
		 */
		public final static int  TTF2_EV_HB                        =0;             /* warning on bad event */
		public final static int  TTF2_EV_NORMAL                    =1;
		public final static int  TTF2_EV_BOR                       =2;             /* Begin Of Run */
		public final static int  TTF2_EV_EOR                       =3;             /* End Of Run */
		public final static int  TTF2_EV_ENV                       =4;             /* control */
		public final static int  TTF2_EV_UPD                       =5;             /* update */
		public final static int  TTF2_EV_IMAGE                     =6;             /* CCD frame */
		public final static int  TTF2_EV_WS                        =7;             /* Wirescanners */
		public final static int  TTF2_EV_MCP                       =8;             /* Multichannel plate*/
		public final static int  TTF2_EV_WSS                       =9;             /* Wirescanners Special */
		public final static int  TTF2_EV_BL1                       =10;             /* Bunchlength */
		public final static int  TTF2_EV_BL2                       =11;             /* Bunchlength */
		public final static int  TTF2_EV_BL3                       =12;             /* Bunchlength */
		public final static int  TTF2_EV_PG0                       =13;             /* Pulsgeneratoren*/

		public final static int  TTF2_EV_PG1                       =14;      /* event: Pulsgeneratoren */
		public final static int  TTF2_EV_PG2                       =15;      /*     L2 master 1,2,9        */
		public final static int  TTF2_EV_GMD                       =16;             /* Gas Monitor Detector */
		public final static int  TTF2_EV_PHOTEN                    =17;          /* Measuerment of the photo energy */
		public final static int  TTF2_EV_PHOTWL                    =18;          /* Update of the photo wavelength */
		public final static int  TTF2_EV_BEAM_ENERGY		       =19;          /*Update block for Beam Energy L2A,L2B*/
		public final static int  TTF2_EV_LLRF_ML                  =20;              
		public final static int  TTF2_EV_BEAM_ENERGY_BYPASS        =21;
		public final static int  TTF2_EV_SPECTR_1        		   =22;              
		public final static int  TTF2_EV_SPECTR_2        		   =23;
		public final static int  TTF2_EV_SPECTR_3        		   =24;              
		public final static int  TTF2_EV_SPECTR_4       		   =25;
		public final static int  TTF2_EV_SPECTR_5       		   =26;
		public final static int  TTF2_EV_TOROID_ML        	       =27;              
		
		/**
		 * EVMAX is not an event type itself. At 32 it lies above the highest code, 27, which
		 * leaves 28 to 31 unassigned, so an array of length EVMAX can be indexed by every type
		 * defined here.
		 */
		public final static int  TTF2_EV_EVMAX                     =32;  
	};

	/* ---------------------------- ttf2 subblock ---------------------------  */
	// im Festgelegt: DON'T CHANGE SEQUENCE !
	public static class TTF2_SUBBLOCK_TYPE {

		/**
		 * The older codes run from 1 to 0x1c without gaps. 0x1d, 0x1e and 0x20 are unassigned, and
		 * 0x1f is reserved under a do-not-use name.
		 */
		public final static int TTF2_UPD_BLOCK                = 1;
		public final static int TTF2_ENV_DICT_BLOCK           = 2;
		public final static int TTF2_ENV_BLOCK                = 3;
		public final static int TTF2_BOR_BLOCK                = 4;
		public final static int TTF2_EOR_BLOCK                = 5;
		public final static int TTF2_BLOCK_BPM                = 6;
		public final static int TTF2_BLOCK_BPM_Z              = 7;
		public final static int TTF2_BLOCK_BPM_S              = 8;
		public final static int TTF2_BLOCK_SINGLE             = 9;
		public final static int TTF2_BLOCK_TOROID             = 0xa;
		public final static int TTF2_BLOCK_RF_250K            = 0xb;
		public final static int TTF2_BLOCK_ENERGY             = 0xc;
		public final static int TTF2_BLOCK_IMAGE              = 0xd;
		public final static int TTF2_BLOCK_WS_FAST            = 0xe;
		public final static int TTF2_BLOCK_WS_SLOW            = 0xf;
		public final static int TTF2_BLOCK_CPLINTL            = 0x10;
		public final static int TTF2_BLOCK_GUNINTL            = 0x11;
		public final static int TTF2_BLOCK_MCP                = 0x12;
		public final static int TTF2_BLOCK_PHM                = 0x13;
		public final static int TTF2_BLOCK_WSS_RAW            = 0x14;
		public final static int TTF2_BLOCK_WSS_COR            = 0x15;
		public final static int TTF2_BLOCK_NAME_VALUE         = 0x16;
		public final static int TTF2_BLOCK_NAME_VALUE_STRING  = 0x17;
		public final static int TTF2_BLOCK_IMG_ROI1           = 0x18;
		public final static int TTF2_BLOCK_IMG_ROI2           = 0x19;
		public final static int TTF2_BLOCK_IMG_ROI3           = 0x1a;
		public final static int TTF2_BLOCK_IMAGE_EXT 	      = 0x1b;
		public final static int TTF2_BLOCK_GENERIC_SPECT 	  = 0x1c;

		public final static int	TTF2_UPD_BLOCK_DONT_USE_31    = 0x1f;

		// blocks for 2010
		public final static int TTF2_UPD_BLOCK_2010                = 0x21;
		/* 33 */
		public final static int TTF2_ENV_DICT_BLOCK_2010           = 0x22;
		/**
		 * Many 2010 codes are the older code plus 0x20. UPD goes from 1 to 0x21, ENV_DICT from 2
		 * to 0x22 and ENV from 3 to 0x23, and the same step holds for BOR, EOR, the three BPM
		 * types, TOROID, RF_250K, ENERGY, CPLINTL, GUNINTL, MCP, PHM, and for SINGLE 9 against
		 * 1CHAN 0x29. It does not hold everywhere: IMAGE is 0xd while 2CHAN is 0x2d.
		 */
		public final static int TTF2_ENV_BLOCK_2010                = 0x23;

		public final static int TTF2_BOR_BLOCK_2010                = 0x24;
		public final static int TTF2_EOR_BLOCK_2010                = 0x25;

		public final static int TTF2_BLOCK_BPM_2010                = 0x26;
		public final static int TTF2_BLOCK_BPM_Z_2010              = 0x27;
		public final static int TTF2_BLOCK_BPM_S_2010              = 0x28;

		public final static int TTF2_BLOCK_1CHAN_2010              = 0x29;
		public final static int TTF2_BLOCK_TOROID_2010             = 0x2a;
		public final static int TTF2_BLOCK_RF_250K_2010            = 0x2b;

		public final static int TTF2_BLOCK_ENERGY_2010             = 0x2c;
		public final static int TTF2_BLOCK_2CHAN_2010              = 0x2d;
		public final static int TTF2_BLOCK_WS_2010                 = 0x2e;
		public final static int TTF2_BLOCK_4CHAN_2010              = 0x2f;

		public final static int TTF2_BLOCK_CPLINTL_2010            = 0x30;
		public final static int TTF2_BLOCK_GUNINTL_2010            = 0x31;

		public final static int TTF2_BLOCK_MCP_2010                = 0x32; /* UNDELETE IT !!*/
		public final static int TTF2_BLOCK_PHM_2010                = 0x33; /* as well*/
		/**
		 * From here the values switch between decimal and hex. 52 and 53 are 0x34 and 0x35, and 60
		 * is 0x3c, followed by 0x3d, 0x3e and 63 (0x3f). This leaves 54 to 59 unassigned.
		 */
		public final static int TTF2_BLOCK_6CHAN_2010              = 52;
		public final static int TTF2_BLOCK_8CHAN_2010              = 53;

		public final static int   TTF2_BLOCK_3CHAN_2010            = 60; /*NIX: do not change */

		public final static int   TTF2_BLOCK_5CHAN_2010            = 0x3d;/*NIX: do not change */

		public final static int   TTF2_BLOCK_7CHAN_2010            = 0x3e;				/*NIX: do not change */

		public final static int   TTF2_BLOCK_EXTRA_AMPL_PHASE      = 63;
		/**
		 * MAX_2010 is one past the last code, 63. BLOCK_UNKNOWN's 0xFFFFFFFF is -1 as a Java int,
		 * so it cannot collide with any of the positive codes above.
		 */
		public final static int   TTF2_BLOCK_MAX_2010              = 64; /*NIX: add on the end */   


		/* -1 */
		public final static int TTF2_BLOCK_UNKNOWN                  = (0xFFFFFFFF);
	};


	/*-----------------------------------------------------------------------
	 *            ERROR description for TTF2 Subblocks,
	 * 	           This error will be set by DAQ client,
	 * 	           sending raw data to DAQ server
	 *----------------------------------------------------------------------*/

	// ttf2_trigger _mask bits in UPD BLOCK  - im Festgelegt
	public static class TTF2_TRIGGER_MASK_BITS {
		/**
		 * Five single-bit flags from 0x01 to 0x10, combinable by OR. For example, SINGLE_BUNCH |
		 * INTERRUPTED is 0x12.
		 */
		public final static int TTF2_TRIGGER_MASK_NO_BEAM       =  0x01;
		public final static int TTF2_TRIGGER_MASK_SINGLE_BUNCH  =  0x02;
		public final static int TTF2_TRIGGER_MASK_SHORT_BUNCH   =  0x04;
		public final static int TTF2_TRIGGER_MASK_LONG_BUNCH    =  0x08;
		public final static int TTF2_TRIGGER_MASK_INTERRUPTED   =  0x10;
	};


	/**
	 * OK is 0, meaning no bit is set. Every other code is a distinct single bit (0x1 through
	 * 0x4000, plus 0x40000000), so several errors can be carried in one word and tested with a
	 * mask.
	 */
	public static class TTF2_SBLOCK_ERROR 
	{
		public final static int TTF2_SB_ERR_OK           =          0x00000000;
		public final static int TTF2_SB_ERR_NOT_COLLECTED=          0x00000001;
		public final static int TTF2_SB_ERR_OUT_MEMORY_SRV=        0x00000002;
		public final static int TTF2_SB_ERR_OUT_MEMORY_COL=        0x00000004;
		public final static int TTF2_SB_ERR_NO_DMA       =          0x00000008;
		public final static int TTF2_SB_ERR_NO_SERVER    =          0x00000010;
		public final static int TTF2_SB_ERR_OLD_DATA     =          0x00000020;
		public final static int TTF2_SB_ERR_NO_FIRST     =          0x00000040;
		public final static int TTF2_SB_ERR_NOT_ASSM     =          0x00000080;

		public final static int TTF2_CH_ERR_EVB_DATA     =          0x00000100;
		public final static int TTF2_EP_ERR_EVB_SBLK     =          0x00000200;
		public final static int TTF2_SB_ERR_ML_SKIPPED   =          0x00000400;
		public final static int TTF2_SB_ERR_ML_NOOUT     =          0x00000800;

		// See values in TTF2_ITERROR_TAGS 
		public final static int TTF2_FE_ADC_OVERLOAD     =          0x00001000;
		public final static int TTF2_FE_OUTSIDE_SL       =          0x00002000;
		public final static int TTF2_FE_OUTSIDE_LR       =          0x00004000;

		/**
		 * ZIP_FLAG is bit 30, well above the error bits 0 to 14. It leaves the sign bit clear, so
		 * a word carrying it stays positive as an int.
		 */
		public final static int TTF2_CHAN_ZIP_FLAG       =          0x40000000;	
	};


	/*-----------------------------------------------------------------------
	 *                     Parameters for TTF2 Servers
	 *----------------------------------------------------------------------*/
	public static class TTF2_SERVER_TYPE
	{
		/**
		 * Codes 1 to 12. From 3 on they come in pairs, with TUNNEL on the odd value and BDA on the
		 * following even one.
		 */
		public final static int TTF2_WSS_SETTINGS                 =1;
		public final static int TTF2_WSS_RESULTS                   =2;

		public final static int TTF2_PHF_TUNNEL_NPHSEC             =3;
		public final static int TTF2_PHF_BDA_NPHSEC                =4;

		public final static int TTF2_PHF_TUNNEL_NPHPULSEIC         =5;
		public final static int TTF2_PHF_BDA_NPHPULSEIC            =6;

		public final static int TTF2_PHF_TUNNEL_ENPULSEIC          =7;
		public final static int TTF2_PHF_BDA_ENPULSEIC             =8;

		public final static int TTF2_PHF_TUNNEL_PHPULSE            =9;
		public final static int TTF2_PHF_BDA_PHPULSE              =10;

		public final static int TTF2_PHF_TUNNEL_ENPULSE            =11;
		public final static int TTF2_PHF_BDA_ENPULSE               =12;
	};


	/**
	 * A field-only record of two ints, pattern then length. Because it is a non-static inner
	 * class, an instance is created from an Event_HH object, as in outer.new ttf2_image_head().
	 */
	public class ttf2_image_head
	{
		int pattern;
		int length;
	};

	// request
	public class ttf2_image_request
	{
		int pattern;
		int frame_req;
	};

	//----------------------------------- table  ttf2_frame_header_s
	public class ttf2_image_header 
	{
			/**
			 * All fields start at 0, so an instance whose error was never set reads as code 0, the
			 * OK entry in the list below.
			 */
			int w;
			int h;
			int bpp;
			int compr;
			int usec;
			int sec;
			int frame;
			int frame_req;

			//  b. event number 
			//  c. error code as following:
			//  0                     - OK
			//  1                     - Frame not found (if frame_num !=0 )
			//  2                     - Frame not memory ( for saving )
			//  3                     - Frame not reserved( for saving)
			//  4                     - DAQ: request frame  not active
			//  5                     - DAQ: request ROI not active
			//  8                     - DAQ: no connection to server ! 

			int event_nm;
			int error;
	};

	// reply with header
	public class ttf2_image_intro
	{
		/**
		 * Both parts start as null. This class never creates them, so they must be assigned before
		 * they are dereferenced.
		 */
		ttf2_image_head intro;
		ttf2_image_header head;
	};

	// for ROI/complete frame: block : ttf2_frame_head + frame

	public class ttf2_image_frame_head
	{
		/**
		 * Compared with ttf2_image_header, this adds length and drops usec, sec, frame_req and
		 * error.
		 */
		int w;
		int h;
		int bpp;
		int compr;
		int frame;
		int event_nm;
		int length;
	};

	// extended frame header
	public class   ttf2_image_ext_frame_head
	{

		/**
		 * Holds the full camera size, plus an area-of-interest window given by its start corner
		 * and its own width and height. The transport bpp and the effective ebitpp are separate
		 * fields, and the float members start at 0.0f.
		 */
		int width;                // camera width
		int height;                // camera height
		int aoi_width;            // area of interest size
		int aoi_height;
		int x_start;                 // area of interest start
		int y_start;
		int bpp;                  // bits per pixels  in transport
		int ebitpp;                 // efective BITS PER PIXEL
		int hbin;
		int vbin;
		int source_format;                // not in use
		int  image_format;
		int  frame;
		int  event;
		float scale_x;
		float scale_y;
		float image_rotation;
		float fspare2;
		float fspare3;
		float fspare4;
		int image_flags;
		int ispare2;
		int ispare3;
		int ispare4;
		int length;
	};

}
