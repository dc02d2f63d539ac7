package de.pellerio.mst.libs.framework.mstapp.appinf.jaws;

import de.pellerio.mst.libs.framework.mstapp.appinf.AApp;
import de.pellerio.mst.libs.framework.mstapp.appinf.AApplicationInterfaceFactory;
import de.pellerio.mst.libs.framework.mstapp.appinf.IApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Factory class to build IApp instance from the xml description file as for Java WebStart applications.
 *
 */
public class JawsFactory extends AApplicationInterfaceFactory {

	private static final Logger log = Logger.getLogger(JawsFactory.class.getName());

	/**
	 * Unlike DebugFactory this cache is per instance, so each factory parses the descriptor again.
	 */
	private final AtomicReference<IApp> appRef = new AtomicReference<>();

	@SuppressWarnings("javadoc")
	public JawsFactory() {
		super();
	}

	@Override
	public IApp getApplicationInformation() throws IllegalStateException {
		// Any failure while loading yields AApp.Null and is cached; it is never reloaded, so later
		// calls keep throwing if it is invalid.
		IApp app = this.getApp();
		if (app.isInformationValid())
			return app;
		throw new IllegalStateException("This is not detected as a valid jaws application");
	}

	private IApp getApp() {
		IApp app = appRef.get();
		// Double-checked locking: the second get inside the lock stops two threads from both
		// loading.
		if (app==null)
			synchronized(this.appRef){
				app = appRef.get();
				if(app==null){
					app=loadAppInfo();
					appRef.set(app);
					return app;
				}
			}
		return app;
		
	}

	private static IApp loadAppInfo() {
		// The descriptor location comes from the system property jaws.href and must be a full URL.
		String fileLocation = System.getProperty("jaws.href", null); //$NON-NLS-1$
		if (fileLocation == null) {
			log.info("jaws.href not defined"); //$NON-NLS-1$
			return AApp.Null;
		}
		try {
			URL url = new URL(fileLocation); // url to the file
			try (InputStream is = openStream(url);) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				// no external entities or DTDs are resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				factory.setXIncludeAware(false);
				factory.setExpandEntityReferences(false);
				DocumentBuilder db = factory.newDocumentBuilder();
				Document doc;
				// SAXException from a malformed document is handled by the outer catch.
				doc = db.parse(is);
				log.fine(fileLocation + " parsed as valid xml file"); //$NON-NLS-1$
				return new JawsApp(doc);
			} catch (IOException | URISyntaxException p) {
				log.log(Level.WARNING, "Unable to load " + fileLocation, p); //$NON-NLS-1$
				return AApp.Null;
			}
		} catch (MalformedURLException | SAXException | IllegalArgumentException | ParserConfigurationException e) {
			log.log(Level.WARNING, "Unable to get url " + fileLocation, e); //$NON-NLS-1$
			return AApp.Null;
		}
	}

	/**
	 * opens the stream from the URL. This must be executed in particular way to support
	 * different protokolls (like http, https and file).
	 * @param url points to the location of the requested stream
	 * @return {@link InputStream} pointing to the requested file
	 * @throws IOException object could not be loaded
	 * @throws URISyntaxException if the implicid transformation from URL toURI fails
	 */
	private static InputStream openStream(URL url) throws IOException, URISyntaxException {
		// Only http, https and file are accepted; any other scheme throws ProtocolException, which
		// the caller logs as an IOException.
		String protokoll = url.getProtocol().toLowerCase();
		if (protokoll.equals("http") || protokoll.equals("https")) { //$NON-NLS-1$ //$NON-NLS-2$
			return url.openStream();
		}
		if (protokoll.equals("file")) { //$NON-NLS-1$
			// File URLs go through a URI so that escaped characters such as %20 map to the real
			// file path.
			File file = new File(url.toURI());
			return new FileInputStream(file);
		}
		throw new ProtocolException(protokoll + " is not supported"); //$NON-NLS-1$
	}

	@Override
	protected boolean areKindSpecificRequirementsFulfilled() {
		// The validity check triggers the lazy load, so the descriptor may be fetched as early as
		// the kind check.
		return this.getApp().isInformationValid();
	}

}
