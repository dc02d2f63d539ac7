/*
 * Loads and saves an ini object tree as XML with java.beans XMLEncoder/XMLDecoder, from a local
 * file, a web address or a classpath table resource. A web download runs as a Future on the shared
 * executor. It may be started in the constructor and is consumed by the next web read. read()
 * picks the source from the base data and falls back to the local file whenever the web or
 * resource attempt reports no success. Every outcome is reported through the MessageMgr. Failures
 * return the tree currently held by the IniFileObserverMgr, so callers always get a usable root
 * instead of an exception.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.logging.LogUtil;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.messages.ISetMessage;
import de.pellerio.mst.libs.framework.mstapp.messages.Message;
import de.pellerio.mst.libs.framework.mstapp.messages.MessageMgr;
import de.pellerio.mst.libs.framework.mstapp.util.threads.Sleep;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Read and Write data in File or Web
 */
class IniFileIOMgr {
	/**
	 * Timeout for waiting on the background web Future, used by read() and readWeb() when the
	 * caller gives none.
	 */
	final static int DEFAULT_TIMEOUT_MS = 5000;
	
	/**
	 * Action words put into the "Can not <action> the ini file" messages.
	 */
	private static final String WRITE = "write";
	private static final String READ = "read";

	// Fehlerbehandlung:
	private static final String BADINIFILE = "SchlechteIniDatei"; // Datei ist zwar vorhanden, wird aber nicht richtig eingelesen
	private static final String NOINIFILE = "KeineIniDatei"; // Datei konnte nicht gefunden werden

	private static final String NOWEBADDRESS = "KeineWebAddresse"; // Es ist keine Web-Adresse angegeben
	private static final String CACHEDINIFILE = "PufferIniDatei"; // Datei war vorhanden, wurde aber von lokaler Kopie erstellt.

	/**
	 * Background web reads go to the application's shared executor, not to a pool owned by this
	 * class.
	 */
	static final ExecutorService getExecutorService() {
		return Main.getExecutorService();
	}

	/**
	 * Prefix shared by checkXML, which builds exception messages with it, and handleIOException,
	 * which matches it with startsWith to choose handleBadXML. Changing it affects both sides.
	 */
	private static final String SQLXML_OR_SQL_SERVER_PROBLEM = "SQLXML or SQL Server Problem: '";
	/**
	 * Static, so addresses from every instance collect in one list; readWebByName appends before
	 * connecting, so failed attempts are listed too. The getter returns a read-only view.
	 */
	private static final List<String> accessedWebAdresses = new AccessedWebAdresses(
		IniFileIOMgr.class.getSimpleName()
	);
	public static final List<String> getAccessedWebAdresses() { return Collections.unmodifiableList( accessedWebAdresses ); }
	
	/**
	 * Supplies file name, web address and write permission; the observer manager is built from it
	 * and holds the current tree.
	 */
	private final ABaseData<? extends IIniFileRoot> baseData;
	private final IniFileObserverMgr observerMgr;

	// Mgr
	private final MessageMgr messageMgr = new MessageMgr();
	/**
	 * Pending background download; set by launchWebReaderCallable and taken and nulled by
	 * getAndClearFuture.
	 */
	private Future<Object> future = null;

	/**
	 * The web download starts here so it can overlap with the rest of startup; the first readWeb
	 * later collects its result.
	 */
	IniFileIOMgr( ABaseData<? extends IIniFileRoot> baseDataWR, ISetMessage messageRcv ) {
		baseData = baseDataWR;
		observerMgr = new IniFileObserverMgr( getBaseData() );
		getMessageMgr().add( messageRcv );
		
		if ( Main.mstwebUsageSettings.isUse_mstweb4ini() ) {
			launchWebReaderCallable();
		} else {
			if ( getBaseData().hasWebAddress() ) {
				Logger.SWFW_.info( getClass().getSimpleName() + ".XTor() launchWebReaderCallable() ignored, " +
					"since Main.mstwebUsageSettings.isUse_mstweb4ini() == " + Main.mstwebUsageSettings.isUse_mstweb4ini()+
					". The address would have been: '" + getBaseData().calcWebAddress() + "'"
				);
			}
		}
	}

	/**
	 * Write User Data on File.
	 */
	public final void write() {
		// Writes the tree currently held by the observer manager.
		IIniFileRoot iniFileRoot = getIniFileRoot();
		write( iniFileRoot );
	}
	
	/**
	 * @param iniFileRoot the root to be written
	 * @throws IllegalStateException Wenn der User die Files nicht wegschreiben moechte.
	 */
	public void write(IIniFileRoot iniFileRoot) {
		// Throws before any directory or file is touched.
		checkUserOkForWriting();

		final String fileName = getBaseData().getFileName();
		
		// Parent directories must exist before FileOutputStream can open the file; any existing
		// file is deleted before the new one is written.
		createAllParentDirs( fileName );
		delete(fileName);
		writeFile(iniFileRoot, fileName);
	}
	
	/**
	 * Returns false both when no file exists and when deletion fails.
	 */
	public final boolean delete(){
		return delete( getBaseData().getFileName() );
	}
	
	public void writeToConsole() {
		String text = getIniBaumRootAsText();
		System.out.println( text );		
	}
	
	/**
	 * @return das gelesene Ini-Objekt bzw. das aktuelle, wenn nicht gelesen werden konnte
	 */
	public final IIniFileRoot read() {
    return read(DEFAULT_TIMEOUT_MS);
  }
	
	/**
	 * @return das gelesene Ini-Objekt bzw. das aktuelle, wenn nicht gelesen werden konnte
	 */
	public final IIniFileRoot read(long timeoutMS) {

		// Web is read when the mstweb setting is on, or when the base data is exactly
		// BaseDataForAnApplication; getClass()== does not match subclasses. Exactly
		// BaseDataForTabelle reads a bundled resource instead. Every unsuccessful branch falls
		// through to readFile.
		if ( getBaseData().hasWebAddress() ) {
			if ( Main.mstwebUsageSettings.isUse_mstweb4ini() || getBaseData().getClass()==BaseDataForAnApplication.class ) {
				if ( !Main.mstwebUsageSettings.isUse_mstweb4ini() ) {
					Logger.SWFW.info( getClass().getSimpleName() + ".read(...) " +
							"try to read web for wst compatibility."
					);
				}
				IIniFileRoot ini = readWeb( timeoutMS);
				// Success is judged from the message the handle methods have just set during
				// readWeb.
				if ( getMessageMgr().wasASuccess() ) {
					// Runs asynchronously, so the freshly read web tree is returned without
					// waiting for the local copy.
					tryBackupWebToFile();
					return ini;
				}
			} else if ( getBaseData().getClass()==BaseDataForTabelle.class ) {
				// Load from Resource
				String tabID = getBaseData().getName();
				Logger.SWFW.info( getClass().getSimpleName() + ".read(...) " +
						"read TableData '"+ tabID + "' from Resource.");
				IIniFileRoot ini = readResource(tabID);
				if ( getMessageMgr().wasASuccess() ) {
					return ini;
				} else {
					Logger.SWFW.error("Could not read from resource: '" + tabID + "'");
				}
			}
		}
		return readFile();
	}

	private IIniFileRoot readResource(String tabID) {
		// For tabID "abc" the path is "/resources/tables/abc.xml", resolved against the classpath
		// root because of the leading slash.
		String PATH = "/resources/tables/" + tabID + ".xml";
		InputStream is = getClass().getResourceAsStream(PATH);
		// getResourceAsStream returns null for a missing resource, which is reported like a
		// missing file.
		if ( is==null ) {
			return handleNoIniFile( PATH, READ );
		}

		IIniFileRoot root;
		try {
			// Unlike the file and web paths, the decoded object is not passed through
			// processIniCandidate.
			root = ((IIniFileRoot)readObjektBaumFromXML( new BufferedInputStream( is ) ) );
		} catch ( IOException io ) {
			root = handleIOException( PATH, READ, io );
		} finally { 
			// The stream is closed even after a decode failure; a failing close is only printed.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
		return root;
	}

	/**
	 * @return das aktuelle Ini-Objekt als XML-Text
	 */
	public final String getIniBaumRootAsText() {
		// Goes through writeOutputStreamInXML, so observers are asked to prepare for export first;
		// toString decodes with the platform default charset.
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		writeOutputStreamInXML( getIniFileRoot(), arrayOutputStream );
		return arrayOutputStream.toString();
	}

	public String getName() {
		return getBaseData().getName();
	}

	public boolean hasWebIni() {
		return getBaseData().hasWebAddress();
	}

	/**
	 * @return das aktuelle Ini-Objekt als XML-Text, ohne vorher die Observer zum Export vorzubereiten.
	 */
	final String getIniBaumRootAsTextWithOutAnyUpdates() {
		// Encodes the tree as it is, without firing onPrepareForExport.
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		XMLEncoder xmlEncoder = new XMLEncoder( arrayOutputStream );
		xmlEncoder.writeObject( getIniFileRoot() );
		xmlEncoder.close();
		return arrayOutputStream.toString();
	}

	final MessageMgr getMessageMgr() {
		return messageMgr;
	}
	
	final IniFileObserverMgr getObserverMgr() {
		return observerMgr;
	}

	final ABaseData<? extends IIniFileRoot> getBaseData() {
		return baseData;
	}

	private final void setFuture(Future<Object> inFut) {
		this.future = inFut;
	}

	final Future<Object> getFuture() {
		return future;
	}

	/**
	 * Hands out the Future once and nulls the field. The next web read therefore launches a fresh
	 * download instead of reusing an old result.
	 */
	private final Future<Object> getAndClearFuture() {
		Future<Object> future = getFuture();
		if ( future == null ) {
			return null;
		} else {
			this.setFuture(null);
		}
		return future;
	}

	/**
	 * Startet das Lesen der Web-Adresse im Hintergrund, falls noch keine Future laeuft.
	 */
	private void launchWebReaderCallable() {
		// Ensures at most one download is pending, and none without a web address.
		if( getFuture()!=null){
			// Es ist schon eine Future im Betrieb. 
			return;
		} else if ( !getBaseData().hasWebAddress() ) {
			return;
		}
		if ( !getBaseData().hasWebAddress() ) {
			// bereits oben geprueft
		} else {
			// Runs readWebByName on an executor thread; its IOException reaches the caller wrapped
			// in an ExecutionException, unpacked by readWeb(Future, long).
			Callable<Object> callable = new Callable<Object>() {
				public Object call() throws java.io.IOException {
					return readWebByName( getBaseData().getWebAddress() );
				}
			};
			Future<Object> futureNTO = getExecutorService().submit( callable );
			setFuture( futureNTO );
		}
	}

	/**
	 * @throws IllegalStateException
	 *             Wenn der User die Files nicht wegschreiben moechte.
	 */
	private final void checkUserOkForWriting() {
		if ( !isUserOkForWriting() ) {
			throw new IllegalStateException( "User does not want data to be stored. "
				+ "You may reconfigure it via the Configurations menu." );
		}
	}

	private final boolean isUserOkForWriting() {
		return getBaseData().isOkForWriting();
	}

	private final void createAllParentDirs(String fileName) {
		File file = new File( fileName );
		File parentDir = file.getParentFile();
		if ( !parentDir.exists() ) {
			// mkdirs creates every missing level of the path, not just the last one.
			parentDir.mkdirs();
		}
	}

	private final boolean delete(String fileName) {
		File file = new File( fileName );
		if ( file.exists() ) {
			return file.delete();
		} else {
			return false;
		}
	}

	/**
	 * Failures are not thrown to the caller; they only produce a message. FileNotFoundException
	 * here means the file could not be opened for writing.
	 */
	private final void writeFile( Object baumRoot, String iniFileName ){
		try {
			OutputStream os = new BufferedOutputStream( new FileOutputStream( iniFileName ) );
			writeOutputStreamInXML( baumRoot, os );
			os.close();
		} catch ( FileNotFoundException ex ) {
			handleNoIniFile( iniFileName, WRITE );
		} catch ( IOException ex ) {
			handleIOException( iniFileName, WRITE, ex );
		}
	}

	private final void writeOutputStreamInXML( Object baumRoot, OutputStream os ) {
		// Observers update the tree before it is encoded. XMLEncoder.close also closes the given
		// stream.
		getObserverMgr().fireOnPrepareForExport();
		XMLEncoder xmlEncoder = new XMLEncoder( os );
		xmlEncoder.writeObject( baumRoot );
		xmlEncoder.close();
	}

	private final IIniFileRoot getIniFileRoot(){
		return getObserverMgr().getFileRoot();
	}

	/**
	 * Without a file name nothing is read; otherwise the read is timed and logged.
	 */
	final IIniFileRoot readFile() {
		if ( !getBaseData().hasFileName() ) {
			return handleNoFileName();
		}
		long _start = System.currentTimeMillis();
		IIniFileRoot result = readFile( getBaseData().getFileName() );
		logIODauer( getBaseData().getFileName(), _start);
		return result;
	}

	private IIniFileRoot readFile( String fileName ) {
		Object iniCandidate;
		try {
			iniCandidate = readFileByName( fileName );
		} catch ( FileNotFoundException ex ) {
			return handleNoIniFile( fileName, READ );
		} catch ( IOException ex ) {
			return handleIOException( fileName, READ, ex );
		} catch ( NullPointerException ex ){
			return handleNullPointerException( fileName );
		}
		// true marks the file source, so processIniCandidate can tell a cached copy from the web
		// original.
		return processIniCandidate( iniCandidate, fileName, true );
	}

	private final Object readFileByName( String fileName ) throws FileNotFoundException, IOException {
		File file = new File( fileName );
		InputStream is = new FileInputStream( file );
		Object retVal = null;
		retVal = readObjektBaumFromXML( new BufferedInputStream( is ) );

		is.close();
		return retVal;
	}

	final IIniFileRoot readWeb() {
    return readWeb(DEFAULT_TIMEOUT_MS);
  }
	
	final IIniFileRoot readWeb(long timeoutMS) {
		if ( !getBaseData().hasWebAddress() ) {
			return handleNoWebAddress();
		} else {
			String webAddress = getBaseData().getWebAddress();
			long _start = System.currentTimeMillis();
			IIniFileRoot result = readWeb( webAddress, timeoutMS);
			logIODauer( webAddress, _start);
			return result;
		}
	}

	/**
	 * Reuses a Future started by the constructor, possibly already finished, or starts one now,
	 * then waits up to timeoutMS for it.
	 */
	private IIniFileRoot readWeb( String webAddress, long timeoutMS ) {
		Object iniCandidate;
		launchWebReaderCallable();
		Future<Object> future = getAndClearFuture();
		if ( future == null ) {
			return handleNoFuture( webAddress );
		}
		try {
			iniCandidate = readWeb( future, timeoutMS);
		} catch ( FileNotFoundException ex ) {
			return handleNoIniFile( webAddress, READ );
		} catch ( IOException ex ) {
			return handleIOException( webAddress, READ, ex );
		} catch ( NullPointerException ex) {
			return handleNullPointerException( webAddress );
		} catch ( Exception ex) {
			return handleException( webAddress, READ, ex);
		}
		return processIniCandidate( iniCandidate, webAddress, false );
	}

	/**
	 * Ein Passthru von innen nach aussen.
	 */
	private Object readWeb( Future<Object> future, long timeoutMS ) throws InterruptedException, TimeoutException,
			java.util.concurrent.ExecutionException, FileNotFoundException, IOException, NullPointerException {
		// Unwraps the task's failure so the caller's specific catch clauses apply;
		// FileNotFoundException is tested before IOException because it is a subclass.
		try {
			return future.get( timeoutMS, TimeUnit.MILLISECONDS );
		} catch ( ExecutionException e ) {
			Throwable cause = e.getCause();
			if ( cause instanceof FileNotFoundException ) {
				throw (FileNotFoundException) cause;
			} else if ( cause instanceof IOException ) {
				throw (IOException) cause;
			} else if ( cause instanceof NullPointerException ) {
				throw (NullPointerException) cause;
			}
			throw e;
		}
	}

	private void logIODauer( String webAddress, long _start ) {
		String msg = "Dauer der IO von '"+ webAddress +"'.";
		Logger.SWFW_.info( LogUtil.timedMsg( _start, msg ) );
	}

	private final Object readWebByName( String webAddress ) throws IOException {
		accessedWebAdresses.add( webAddress );
		URL url = new URL( webAddress );
		URLConnection con = url.openConnection();
		InputStream is = con.getInputStream();
		// The whole response is buffered in memory so checkXML can inspect the text before it is
		// decoded from a second, in-memory stream.
		TextInputStreamUtility streamUtility = new TextInputStreamUtility( is );
		checkXML( streamUtility.getContentsAsString() );
		InputStream inMemoryIS = streamUtility.getContentsAsInputStream();
		Object retVal = readObjektBaumFromXML( (new BufferedInputStream( inMemoryIS ) ) );
		try{
			inMemoryIS.close();
			is.close();
		} catch (Exception e) {
			String msg = getClass().getSimpleName() + ".readWebByName("+ webAddress +
					") stream can not be closed. Will be ignored.";
			Logger.SWFW.warn( msg );
			inMemoryIS.close();
			is.close();
		}
		return retVal;
	}

	private void checkXML( String string ) throws IOException {
		// An empty body gives "Empty Result.", which handleIOException treats as a general error.
		// A body containing "MSSQLError", or lacking the "</java>" closing tag that XMLEncoder
		// writes, gets the SQLXML prefix and is routed to handleBadXML.
		if ( ( string == null ) || ( string.length() == 0 ) ) {
			throw new IOException( "Empty Result." );
		} else if ( string.contains( "MSSQLError" ) ) {
			throw new IOException( SQLXML_OR_SQL_SERVER_PROBLEM + string +
				"'" );
		} else if( !string.contains( "</java>" ) ) {
			throw new IOException( SQLXML_OR_SQL_SERVER_PROBLEM + string +
				"'" );
		} else {
			//Ja es ist fast sicher eine XML.
		}
	}

	/**
	 * Liest das Objekt mittels XMLDecoder ein und meldet ein gueltiges Ini-Objekt den Observern.
	 * @throws IOException
	 */
	private final Object readObjektBaumFromXML( InputStream is ) throws IOException {
		// Any decoder exception becomes an IOException carrying e.toString(). A
		// NoSuchElementException, for example, yields a message starting
		// "java.util.NoSuchElementException", which handleIOException routes to handleBadXML.
		XMLDecoder xmlDecoder = new XMLDecoder( is );
		Object iniCandidate;
		try {
			iniCandidate = xmlDecoder.readObject();
		} catch ( Exception e ) {
			throw new IOException( e.toString() );
		} finally {
			xmlDecoder.close();
		}
		// Observers learn of every valid root here, before processIniCandidate runs and whichever
		// source it came from.
		if ( iniCandidate instanceof IIniFileRoot ) {
			getObserverMgr().fireOnNewIniAvailable( (IIniFileRoot) iniCandidate );
		}
		return iniCandidate;
	}

	/**
	 * Read-only use skips the backup. Otherwise a new thread, not the executor, waits 5000 ms and
	 * then asks the base data to copy the web content to the local file. A false result and an
	 * exception both end only in a warning log.
	 */
	private final void tryBackupWebToFile() {
		if ( !isUserOkForWriting() ) {
			// Readonly usage.
		} else { 
			Runnable runnable = new Runnable() {
				public void run() {
					Sleep.sleep( 5000L );
						long _start = System.currentTimeMillis();
						try {
						boolean success = getBaseData().backupWebToFile();
						if ( !success ) {
							logWarning( null );
						} else {
								logSuccess( _start);
						}
					} catch (Exception ex) {
						logWarning( ex );
					}
				}
				private void logSuccess( long _start ) {
					String msg = "Geschrieben "+ getBaseData().getFileName() + ".";
					Logger.SWFW_.info( LogUtil.timedMsg( _start, msg ) );
				}
				private void logWarning(Exception ex) {
					String ttText = "No local Backup of file '"+ getBaseData().getFileName()+
							"' possible.";
					Logger.SWFW.warn( ttText, ex);
				}
			};
			new Thread( runnable ).start();
		}
	}

	/**
	 * null gives an empty-file error and a non-root object a bad-type error. A valid root is "pure
	 * local" when there is no web address; otherwise it is "cached" when it came from the file and
	 * "pure web" when it came from the web.
	 */
	private final IIniFileRoot processIniCandidate( Object iniCandidate, String fileName, boolean asFile ) {
		if ( iniCandidate == null ) {
			return handleEmptyIniFile( fileName );
		} else if ( !( iniCandidate instanceof IIniFileRoot ) ) {
			return handleBadClassType( fileName, iniCandidate );
		} else {
			// Ja im Uebrigen koennen wir jetzt auf das Ini-Objekt casten
		}

		if ( !getBaseData().hasWebAddress() ) {
			return handlePureLocalIniFile( fileName, iniCandidate );
		} else {
			if ( asFile ) {
				return handleCachedIniFile( fileName, iniCandidate );
			} else {
				return handlePureWebFile( fileName, iniCandidate );
			}
		}
	}

	private final IIniFileRoot handleNoFileName() {
		// When no local home is wanted, a missing file name is not an error and no message is set.
		if ( LocalHome.noLocalHomeWanted() ) {
			return getIniFileRoot();
		}
		String toolTipText = "Can not read the ini file, since the filename is not given.";
		Logger.SWFW.warn(toolTipText);
		getMessageMgr().setMessage( new Message( NOINIFILE, toolTipText, 0 ) );
		return getIniFileRoot();
	}

	private final IIniFileRoot handleNoWebAddress() {
		String toolTipText = "Can not read the ini file, since the webaddress is not given.";
		Logger.SWFW.warn(toolTipText);
		getMessageMgr().setMessage( new Message( NOWEBADDRESS, toolTipText, 0 ) );
		return getIniFileRoot();
	}

	private final IIniFileRoot handleBadClassType( String fileName, Object iniCandidate ) {
		String candidateClassName = iniCandidate.getClass().getName();
		String toolTipText;
		// Same class name but a failed instanceof means the class was loaded by a different class
		// loader, hence the separate message.
		if ( MstIni.class.getName().equals( candidateClassName ) ) {
			toolTipText = "The ini file '" + fileName + "' can not be cast to " + "Type MstIni"
					+ "." + "This is strange and an illegal behaviour of the virtual machine. Sometimes this can be cured by a program restart or a PC boot. "
					+ "For now I will not use: '" + fileName + "', but stick to what I've got.";
		} else {
			toolTipText = "The ini file '" + fileName + "' is not of Type MstIni" + " but: '"
					+ candidateClassName + "'.";
		}
		Logger.SWFW.error( toolTipText);
		getMessageMgr().setMessage( new Message( BADINIFILE, toolTipText, 0 ) );
		return getIniFileRoot();
	}

	private final IIniFileRoot handleNullPointerException( String fileName ) {
		String toolTipText;
		toolTipText = "The ini file '" + fileName + "' is null.";
		getMessageMgr().setMessage( new Message( BADINIFILE, toolTipText, 0 ) );
		Logger.SWFW.error( toolTipText);
		return getIniFileRoot();
	}

	private final IIniFileRoot handleIOException( String fileName, String action, IOException ex ) {
		// String.valueOf turns a null message into "null", so the startsWith checks below cannot
		// fail. HTTP 400 counts as a missing file, and the two prefixes count as corrupt XML;
		// these branches always report READ, whatever action was passed.
		String excMsg = String.valueOf( ex.getMessage() );
		if ( excMsg.startsWith( "Server returned HTTP response code: 400 for URL" ) ) {
			return handleNoIniFile( fileName, READ );
		} else if ( excMsg.startsWith( SQLXML_OR_SQL_SERVER_PROBLEM ) ) {
			return handleBadXML( fileName, READ, excMsg );
		} else if ( excMsg.startsWith( "java.util.NoSuchElementException") ) {
			return handleBadXML( fileName, READ, excMsg );
		}

		String toolTipText;
		toolTipText = "Can not " + action + " the ini file '" + fileName + "', due to general IOException: " + excMsg;
		Logger.SWFW.error(toolTipText, ex);
		getMessageMgr().setMessage( new Message( NOINIFILE, toolTipText, 2 ) );
		return getIniFileRoot();
	}

	private final IIniFileRoot handleException( String fileName, String action, Exception ex ) {
		String toolTipText = "Can not " + action + " the ini file '" + fileName + "', due to general Exception: " +
			ex.getMessage();
		Logger.SWFW.error( toolTipText, ex);
		getMessageMgr().setMessage( new Message( NOINIFILE, toolTipText, 2 ) );
		return getIniFileRoot();
	}

	private final IIniFileRoot handleNoFuture( String webAddress ) {
		String toolTipText;
		toolTipText = "There is no future task created for " + webAddress;
		Logger.SWFW.warn(toolTipText);
		getMessageMgr().setMessage( new Message( NOINIFILE, toolTipText, 2 ) );
		return getIniFileRoot();
	}

	private final IIniFileRoot handleNoIniFile( String fileName, String action ) {
		String toolTipText;
		toolTipText = "Can not " + action + " the ini file '" + fileName + "', since it does not exist.";
		Logger.SWFW.warn(toolTipText);
		getMessageMgr().setMessage( new Message( NOINIFILE, toolTipText, 2 ) );
		return getIniFileRoot();
	}

	private final IIniFileRoot handleBadXML( String fileName, String action, String someText ) {
		String toolTipText;
		toolTipText = "Can not " + action + " the ini file '" + fileName + "', since the XML seems to be corrupted. '"+ someText+"'";
		Logger.SWFW.warn(toolTipText);
		getMessageMgr().setMessage( new Message( NOINIFILE, toolTipText, 2 ) );
		return getIniFileRoot();
	}

	private final IIniFileRoot handleEmptyIniFile( String fileName ) {
		String toolTipText;
		toolTipText = "Local ini file '" + fileName + "' seems to be Empty.";
		Logger.SWFW.error( toolTipText);
		getMessageMgr().setMessage( new Message( BADINIFILE, toolTipText, 0 ) );
		return getIniFileRoot();
	}

	private final IIniFileRoot handlePureLocalIniFile( String fileName, Object uncastIIniFileRoot ) {
		String toolTipText;
		toolTipText = "Used local ini file. '" + fileName + "'.";
		Logger.SWFW.info( toolTipText);
		getMessageMgr().setMessage( new Message( "", toolTipText, 1 ) );
		return (IIniFileRoot) uncastIIniFileRoot;
	}

	private final IIniFileRoot handlePureWebFile( String fileName, Object uncastIIniFileRoot ) {
		String toolTipText;
		toolTipText = "Used web hosted ini file. '" + fileName + "'.";
		Logger.SWFW.info( toolTipText);
		getMessageMgr().setMessage( new Message( "", toolTipText, 1 ) );
		return (IIniFileRoot) uncastIIniFileRoot;
	}

	private final IIniFileRoot handleCachedIniFile( String fileName, Object uncastIIniFileRoot ) {
		String toolTipText;
		toolTipText = "Used local ini file and not the standard web one. '" + fileName + "'."
			+ " It might be out of date.";
		Logger.SWFW.warn(toolTipText);
		getMessageMgr().setMessage( new Message( CACHEDINIFILE, toolTipText, 1 ) );
		return (IIniFileRoot) uncastIIniFileRoot;
	}

}
