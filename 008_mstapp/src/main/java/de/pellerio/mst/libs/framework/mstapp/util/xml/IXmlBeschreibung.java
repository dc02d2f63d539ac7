package de.pellerio.mst.libs.framework.mstapp.util.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interface for a java Object which can be represented in xml.
 */
public interface IXmlBeschreibung {

    /**
     * contract for xml representation of
     * <i>this</i>.
     * 
     * @return xml representation of <i>this</i> object
     */
    Element getBeschreibungAsElement(Document doc);

	/**
	 * returns the xml representation of <i>this</i> object
	 * as <code>String</code>
	 * @param nbr_of_tabs_for_indentation number of tabs to use for indenting embedded xml structures
	 * @return a piece of xml
	 */
	String getXMLBeschreibung(int nbr_of_tabs_for_indentation);
}
