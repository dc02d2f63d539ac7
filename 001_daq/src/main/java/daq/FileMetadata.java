/*
 * Reads the run catalog through RunCtl and writes two comma-separated files under a fixed base
 * directory. One file gets a line per run; the other gets a line per data file of each run, taken
 * from that run's IndexCtl. Both files are recreated empty on each start, and lines are joined
 * with plain commas and no quoting. The instance fields and constructor are not used by main.
 */
package daq;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class FileMetadata implements RunCtlTags {

	/**
	 * Deletes any existing file first, then opens a fresh FileWriter. If the FileWriter cannot be
	 * created, it prints the stack trace and returns null rather than throwing.
	 */
	private static Writer createFileWriter(String file)
	{
		Writer fwInsert=null;
		File fileInsert = new File(file);
		if (!fileInsert.exists()) 
		{
			try 
			{
				fwInsert = new FileWriter(file);
			} catch (IOException e) 
			{
				e.printStackTrace();
				System.err.println("Konnte Datei "+file+" nicht erstellen");

			}   			
		}
		else
		{		
			fileInsert.delete();
			try 
			{
				fwInsert = new FileWriter(file);
			} catch (IOException e) 
			{
				e.printStackTrace();
			}   			
		}
		return fwInsert;
	}

	Vector ents = null;
	String file;
	String dir;                     
	int   swap;                    

	String  exp = null;
	boolean only_one_catalog = false;

	public FileMetadata(String dr, String fl)
	{
		ents = null;           
		file = fl;
		dir = dr;                  
	}


	public static void main(String[] args)
	{
		String baseDir="/data/home/daquser/daq/ttf2/";
		RunCtl rc=new RunCtl(baseDir+"adm/", "ttf2runs.ctl", "FLASH");
		GregorianCalendar cal = new GregorianCalendar();
		SimpleDateFormat sdfD=new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfT=new SimpleDateFormat("hh:mm:ss");
		cal.add( Calendar.DATE, 0 );
		sdfD.format(cal.getTime());
		sdfT.format(cal.getTime());

		String insertFileMetadata=baseDir+"db/insert.csv";
		String insertRanCatalog=baseDir+"db/insertRanCatalog.csv";
		createFileWriter(insertFileMetadata);
		Writer fwInsert = createFileWriter(insertFileMetadata);
		Writer ctlInsert = createFileWriter(insertRanCatalog);
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		long timeStart=0,timeEnd=0;
		// A true return from fill_catalog is taken as failure. In that case nothing is written,
		// and the else branch, which also holds the close calls, is skipped.
		if(rc.fill_catalog(0, timeStart, timeEnd))                                                           // read catalog file
		{
			System.out.println("Failed to read out Run Catalog");
		}
		else
		{
			rc.print_catalog();                      // print all entries
			for(int index=0; index< rc.get_entries().size(); index++)    
			{
				RunCtlEntry runCtlEntry = rc.ents.get(index);                            

				// For every run in catalog file get the index file (fle -> indexCtl)
				IndexCtl indexCtl = runCtlEntry.idxctl;     
				Vector fls = indexCtl.get_files_names();       //get all files for one run   

				System.out.println("for RunCatalogDB RunNum "+runCtlEntry.get_run());
				System.out.println("for RunCatalogDB RunMode "+runCtlEntry.get_type_str());
				// The 1000L forces long arithmetic when seconds are turned into milliseconds for
				// Date. For example, 1300000000 s × 1000 = 1.3e12 ms, far above the int maximum of
				// 2147483647.
				System.out.println("for RunCatalogDB Start "+df.format(new Date(runCtlEntry.get_start()*1000L)));
				System.out.println("for RunCatalogDB End "+df.format(new Date(runCtlEntry.get_end()*1000L)));
				System.out.println("for RunCatalogDB Exp "+runCtlEntry.get_exp());
				System.out.println("for RunCatalogDB Stream "+runCtlEntry.get_stream());
				System.out.println("for RunCatalogDB files "+runCtlEntry.get_files());
				System.out.println("for RunCatalogDB fids "+runCtlEntry.get_fid());

				// The run line has eight columns, in order: run, type, start, end, experiment,
				// stream, file count and fid.
				StringBuffer insertCtl=new StringBuffer(runCtlEntry.get_run()+","+runCtlEntry.get_type_str()+",");
				insertCtl.append(df.format(new Date(runCtlEntry.get_start()*1000L))+","+df.format(new Date(runCtlEntry.get_end()*1000L))+",");                    // RunMetadata.StartTime, RunMetadata.EndTime
				insertCtl.append(runCtlEntry.get_exp()+","+runCtlEntry.get_stream()+","+runCtlEntry.get_files()+","+runCtlEntry.get_fid()); // RunMetadata.Experiment //RunMetadata.DAQStream
				try 
				{
					ctlInsert.write(insertCtl.toString());
					ctlInsert.append(System.getProperty("line.separator"));
				} catch (IOException e) 
				{
					e.printStackTrace();
				}   			            

				// fls.elementAt(i) pairs the i-th file name with the i-th index entry, so the two
				// lists must match in order and length. A shorter fls throws
				// ArrayIndexOutOfBoundsException.
				for(int i=0; i < indexCtl.get_entries().size(); i++ )      
				{
					String fileName;
					IndexCtlEntry indexCtlEntry = (IndexCtlEntry) indexCtl.get_entries().get(i);                                           
					String mode;
					if(indexCtlEntry.mode)                                                   //RunMetadata.DAQMode
						mode="real";
					else
						mode="test";
					StringBuffer insertFM=new StringBuffer(fls.elementAt(i)+","+indexCtl.getFid()+","+indexCtlEntry.get_filen()+",");        		
					insertFM.append(indexCtl.run+","+mode+","+indexCtl.exp+","); 						// RunMetadata.RunID, RunMetadata.DAQStream,  RunMetadata.Experiment
					insertFM.append(indexCtl.stream+","+indexCtlEntry.get_fevent_time_stamp().replace("T", " ")+","+indexCtlEntry.get_levent_time_stamp().replace("T", " ")+",");                        

					//Metdata for Elements
					insertFM.append(indexCtlEntry.get_evfirst()+","+indexCtlEntry.get_evlast()+","+indexCtlEntry.get_events()+",");
					// One column is added per element of getEvents(), so lines can have different
					// column counts. Each value ends with a comma, so the tape path always follows
					// a separator.
					for(int j=0; j<indexCtlEntry.getEvents().length; j++ )                                                                      // RunMetadata.nEvents/ RunMetadata.nbrOfEvents 
					{                                                                                                                           // 0 based field used in linear functions, CategoryMetadata.ElementId
						insertFM.append(indexCtlEntry.getEvents()[j]+",");			        	
					}

					String dir=runCtlEntry.get_tape_dir();
					// replaceAll treats its first argument as a regular expression. This prefix
					// has no special characters, so every literal occurrence is replaced.
					String dir_dcash=dir.replaceAll("/pnfs/ttf2", "/pnfs/pellerio.de/flash");
					insertFM.append(dir_dcash+",");                      				                       // RunMetadata.tapePath
					String fileNameNativ=fls.elementAt(i).toString();
					// Dots in the file name become underscores, so the whole name forms one
					// dot-separated segment after the fixed prefix. For example, "a.b" becomes
					// "a_b".
					fileName=fileNameNativ.replace( '.' , '_' );
					insertFM.append("desy.flash."+fileName);                      				           // RunMetadata.domainPath
					try 
					{
						fwInsert.write(insertFM.toString());
						fwInsert.append(System.getProperty("line.separator"));
					} catch (IOException e) 
					{
						e.printStackTrace();
					}   			            
				}
			}
			if(fwInsert!=null)
				try {
					fwInsert.close();
				} catch (IOException e) { }
				// This check does not sit inside the fwInsert null check: that if's body is only
				// the try statement above it, so ctlInsert is closed whenever it is non-null.
				if(ctlInsert!=null)
					try {
						ctlInsert.close();
					} catch (IOException e) { }

		}
	}
}
