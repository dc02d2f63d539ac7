package de.pellerio.mst.libs.framework.mstapp.util.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class MstImage {
    
    /** Layout: 'root'-Ordner im Tree (im Original-Ordner im jar: mit /) */
    private static final String ROOT = "/resources/";
    
    private static final String WEBSTART = "webstart/";
    
    /** alle Namen liegen in diesem Format in resources/ */
    private static final String SUFFIX = ".png";
    
    /** Datei-Name, wenn nur mstapp da ist. */
    private static final String MSTAPP_ICON_NAME = "mstapp11.png";
		    
    /** den AL-Namen sowohl fuer Bezeichnung im mstapp-Client als auch fuer Datei-Name fuer ALs nehmen, case insensitiv */
    final String alName;
	
    private final Class<?> classFromJar;
    
    /** muss injiziert werden, weil diese Klasse im jar liegt, aus dem die Images gelesen werden muessen */
    public MstImage(String alName, Class<?> classFromJar){
    	// Spaces are removed so the name can be used as a file name, e.g. "My AL" becomes "MyAL".
    	this.alName = alName.replace(" ","");
    	// Without a class, images are looked up relative to this class's jar.
    	this.classFromJar = classFromJar == null ? getClass() : classFromJar;
    }
	
	/** 
	 * @return das Image, was ueber der Tree-Node-Bezeichnung haengen soll, sonst das System-Image oder null, wenn auch dieses nicht gefunden wurde.
	 */
	public Image createImage(){
		// Tries "webstart/<name>.png" first and falls back to the application icon.
		Image image  = createImage(WEBSTART + alName + SUFFIX);
		if(image != null) return image;
		return createImageSystem();
	}
	
	public Image createImage(String resourceName){
		// Lowercased, so the resource files must have lowercase names.
		final String completeName = ROOT + resourceName.toLowerCase();
		try {
			URL url = classFromJar.getResource(completeName);
			// A missing resource is turned into an exception so it is logged like any other
			// failure, with null returned.
			if (url == null) throw new NullPointerException("URL ist null.");
			Image image = Toolkit.getDefaultToolkit().getImage(url);
			Logger.SWFW.debug("MstImage.createImage lädt: '" + completeName + "'.") ;
			return image;
		} catch (Exception ex){
			String msg = "MstImage.createImage(" + completeName + ") kann nicht erzeugt werden. Meldung: " + ex.getMessage();
			Logger.SWFW.warn(msg);
			return null;
		}
	}

	Image createImageSystem(){
		return createImage(WEBSTART + MSTAPP_ICON_NAME);
	}
}
