/*
 * Builds application information from a parsed Java Web Start descriptor. The constructor pulls
 * each value out of the DOM once through getText and keeps it in final fields, which the getters
 * return unchanged. Each lookup reads only the first element with the given tag, and a missing
 * element or attribute leaves its field null. Only the jar list and the timestamp are computed on
 * each call.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.jaws;

import de.pellerio.mst.libs.framework.mstapp.appinf.AApp;
import de.pellerio.mst.libs.framework.mstapp.appinf.ContactInformation;
import de.pellerio.mst.libs.framework.mstapp.appinf.IContactInformation;
import de.pellerio.mst.libs.framework.mstapp.appinf.ILib;
import de.pellerio.mst.libs.framework.mstapp.appinf.Lib;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class JawsApp extends AApp {

	private static final Logger log = Logger.getLogger(JawsApp.class.getName());

	private final IContactInformation contact;
	private final String description;
	private final String title;
	private final String version;
	private final String help;
	private final String name;
	private final ImageIcon icon;

	/**
	 * Both title and name come from the same title element, so they are always equal.
	 */
	JawsApp(Document doc) {
		this.description = getText(doc, "description", null); //$NON-NLS-1$
		this.title = getText(doc, "title", null); //$NON-NLS-1$
		this.version = getText(doc, "jnlp", "version"); //$NON-NLS-1$ //$NON-NLS-2$
		this.help = getText(doc, "homepage", "href"); //$NON-NLS-1$ //$NON-NLS-2$
		this.name = getText(doc, "title", null); //$NON-NLS-1$
		String vendor = getText(doc, "vendor", null); //$NON-NLS-1$
		// Without a vendor element getContact returns null rather than an empty contact.
		if (vendor == null)
			this.contact = null;
		else
			this.contact = new ContactInformation(vendor);

		String codebase = getText(doc, "jnlp", "codebase"); //$NON-NLS-1$ //$NON-NLS-2$
		String iconHref = getText(doc, "icon", "href"); //$NON-NLS-1$ //$NON-NLS-2$
		this.icon = loadIcon(codebase + iconHref);
	}

	/**
	 * Reads the text of the first nodeName element when attributeName is null, otherwise that
	 * attribute's value; returns null with a warning when either is absent.
	 */
	private static String getText(Document doc, String nodeName, String attributeName) {
		NodeList nodelist = doc.getElementsByTagName(nodeName);
		Node node = nodelist.item(0);
		if (node == null) {
			log.warning("Application have not defined node " + nodeName); //$NON-NLS-1$
			return null;
		}
		if (attributeName == null) {
			log.finer("Application have defined " + node.getTextContent() + " by node " + nodeName); //$NON-NLS-1$ //$NON-NLS-2$
			return node.getTextContent();
		}
		node = node.getAttributes().getNamedItem(attributeName);
		if (node == null) {
			log.warning("Application have not defined attribute " + attributeName + " of node " + nodeName); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		log.finer("Application have defined " + node.getTextContent() + " by attribute " + attributeName //$NON-NLS-1$ //$NON-NLS-2$
				+ " of node " + nodeName); //$NON-NLS-1$
		return node.getTextContent();
	}

	/**
	 * Returns null when the path is not a valid URL, so getIcon can return null.
	 */
	private static ImageIcon loadIcon(String iconPath) {
		URL iconUrl = null;
		try {
			iconUrl = new URL(iconPath);
			return new ImageIcon(iconUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	public IContactInformation getContact() {
		return this.contact;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public String getHelp() {
		return this.help;
	}

	@Override
	public Collection<ILib> getJars() {
		String classpath = System.getProperty("java.class.path"); //$NON-NLS-1$
		log.fine("Parsing java.class.path: " + classpath); //$NON-NLS-1$
		// Example: "a.jar:classes:B.JAR" yields two candidates, because the suffix test ignores
		// case; unreadable jars are logged and skipped.
		String[] jarNames = classpath.split(File.pathSeparator);
		ArrayList<ILib> jars = new ArrayList<>();
		for (String jarName : jarNames) {
			if (jarName.toLowerCase().endsWith(".jar")) //$NON-NLS-1$
				try (JarFile jarFile = new JarFile(jarName);) {// open and close automaticly
					jars.add(new Lib(jarFile));
				} catch (IOException e) {
					log.log(Level.WARNING, "Unable to get jar " + jarName + " from classpath", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
		}
		return jars;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getVersion() {
		return this.version;
	}

	@Override
	public ImageIcon getIcon() {
		return this.icon;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getReleaseTimestamp() {
		// Gives the current time of each call, not a time read from the descriptor.
		return new Date().toString();
	}

	@Override
	public boolean isInformationValid() {
		// A title is the only requirement; the other fields may still be null.
		return this.title != null;
	}
}
