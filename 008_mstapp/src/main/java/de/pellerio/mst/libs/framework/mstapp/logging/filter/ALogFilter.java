package de.pellerio.mst.libs.framework.mstapp.logging.filter;

import de.pellerio.mst.libs.framework.mstapp.ini.PrefStorage;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.xml.AXmlBeschreibung;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Diese abstrakte Klasse implementiert den {@link ILogFilter} mit der
 * Standard-Funktionalität eines Filters. Unterstützt von dieser Klasse werden
 * <em>AlwaysPass, NeverPass und PassOrFilterOnStandardModus</em>.
 */
public abstract class ALogFilter extends AXmlBeschreibung implements ILogFilter {

	private static final String MODUS = "MODUS";

	private FilterModus modus = FilterModus.STANDARD;

	/**
	 * Diese abstrakte Methoden stellen sicher, dass Subklassen die
	 * standard-Funktion eines Filters ausimplementieren. Das eigentliche
	 * Herausfiltern im Rahmen des <em>Standard Modus</em> wird zu
	 * {@code passOnStandardModus(logMsg)==false}
	 * 
	 * @param logMsg
	 * @return {@code true} wenn der {@link LogMsg} die passende Filterung
	 *         <em>bestanden</em> hat.
	 */
	protected abstract boolean passOnStandardModus(final LogMsg logMsg);

	/**
	 * Der Name des LogFilter, wie er in einem XML dargestellt wird.
	 * 
	 * @return
	 */
	protected abstract String getName();

	/**
	 * Ergänzt das bereits erzeugte Element dieses Filters um dessen
	 * filterspezifische Attribute und Unterelemente.
	 * 
	 * @param document
	 *            das {@link Document} der Elemente.
	 * @param element
	 */
	abstract protected void decorateElement(final Document document, final Element element);

	/**
	 * Wrapper für {@link #decorateElement(Document, Element)} und
	 * {@link #getName()} in den Element. Subklassen sind gefordert, sich um die
	 * {@link #decorateElement(Document, Element)} zu kümmern.
	 * 
	 * @return
	 */
	@Override
	final public Element getBeschreibungAsElement(final Document document) {
		// Without a document, a new one is created. If that also fails, the result is null.
		final Document doc = document == null ? createDocument() : document;
		if (doc == null)
			return null;
		final Element element = doc.createElement(getName());
		// STANDARD is the default and is left out of the XML, so a missing attribute means
		// STANDARD.
		if (getModus() != FilterModus.STANDARD) {
			// Den Default muss man nicht steuern.
			element.setAttribute(MODUS, getModus().toString());
		}

		decorateElement(doc, element);

		return element;
	}
	
	@Override
	final public boolean pass(final LogMsg logMsg) {
		// ALWAYS_PASS and NEVER_PASS decide before the null check, so a null message passes under
		// ALWAYS_PASS.
		if (getModus() == FilterModus.ALWAYS_PASS)
			return true;
		if (getModus() == FilterModus.NEVER_PASS)
			return false;
		// Only STANDARD is left at this point. A null message never reaches the subclass check.
		if (logMsg == null)
			return false;
		// ab jetzt kommt FilterModus FilterModus.STANDARD

		return passOnStandardModus(logMsg);
	}

	@Override
	final public boolean filter(final LogMsg logMsg) {
		return !pass(logMsg);
	}

	/**
	 * @return der aktuell gesetzte {@link FilterModus}
	 */
	@Override
	final public FilterModus getModus() {
		return this.modus;
	}

	/**
	 * Hier wird der {@link FilterModus} allgemein gefiltert gesetzt. Der
	 * <em>Bypass Filter</em> kann trotzdem wieder einen {@link LogMsg}-Durchlass
	 * erzeugen.
	 * 
	 * @param newModus
	 *            der neue Filter, welcher auf den Aufrufer wirkt.
	 */
	@Override
	final public void setModus(final FilterModus newModus) {
		// A null mode is ignored and the current mode is kept.
		if (newModus != null) {
			this.modus = newModus;
		}
	}

	/**
	 * Setzt den {@link FilterModus} dieses Filters auf den des übergebenen
	 * {@code wegWirfFilter}.
	 * 
	 * @param wegWirfFilter
	 *            der zu übernehmende Filter. Es wird nur der
	 *            <em>FilterModus</em> übernommen.
	 */
	public void set(final ALogFilter wegWirfFilter) {
		if (wegWirfFilter != null) {
			setModus(wegWirfFilter.getModus());
		}
	}

	/**
	 * Vergleich meiner Identität mit dem Wert <i>obj</i> <br>
	 * Eine Subklasse soll {@code this.equals(obj)} überschreiben, indem erst diese
	 * Funktion aufgerufen wird. Sind Sie nicht Equivalent, dann abbrechen ;-)
	 * 
	 * @param obj
	 *            Wert, welchen ich darauf überprüfen möchte, ob er den gleichen
	 *            {@link FilterModus} besitzt, wie ich.
	 * @return {@code true} wenn {@code obj instanceof ALogFilter} mit gleichem
	 *         {@link FilterModus}.
	 */
	@Override
	public boolean equals(final Object obj) {
		// Compares only the mode. Subclasses must add their own fields after this check.
		if (obj instanceof ALogFilter) {
			final ALogFilter obj2 = (ALogFilter) obj;
			return this.getModus() == obj2.getModus();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getModus().hashCode();
	}

	/**
	 * @param appenderGruppe
	 *            der <em>Tag</em> des LoggingTarget, über welchen dessen
	 *            <em>Daten</em> im Lagerungsstring speichern möchte.
	 * @param saveString
	 *            der String in welchem auf Basis von
	 *            {@link PrefStorage} die Daten gelagert werden
	 *            sollen.
	 * @param optionalDefault
	 *            Ein Objekt, falls es für die Erzeug eines {@link ALogFilter}
	 *            nötig sein sollte.
	 */
	protected void setFromSaveString(final String appenderGruppe, final String saveString,
			final Object optionalDefault) {
		final String key = makeKey(appenderGruppe);
		final String value = PrefStorage.extract(saveString, key);
		try {
			// A missing or empty value resets the mode to STANDARD. An unknown name throws and is
			// caught below, leaving the mode unchanged.
			final FilterModus modus = (value == null || value.isEmpty()) ? FilterModus.STANDARD : FilterModus.valueOf(value);
			setModus(modus);
		} catch (final IllegalArgumentException ex) {
			Logger.SWFW.warn("Kann den Filter " + getName() + " nicht zu dem Modus '" + value
					+ "' setzen ignorier den Wert und belasse ihn auf '" + this.getModus().toString() + "'.");
		} catch (final NullPointerException ex) {
			Logger.SWFW.warn("Kann den Filter " + getName() + " nicht zu dem Modus 'null' setzen, belasse ihn auf '"
					+ this.getModus().toString() + "'.");
		}
	}

	/**
	 * @param appenderGruppe
	 *            der <em>Tag</em> des LoggingTarget, über welchen dessen
	 *            <em>Daten</em> im Lagerungsstring speichern möchte.
	 * @param saveString
	 *            der String in welchem auf Basis von
	 *            {@link PrefStorage} die Daten gelagert werden
	 *            sollen.
	 */
	protected String getSaveString(final String appenderGruppe, final String saveString) {
		// STANDARD writes no key at all, matching the reading side, which maps an absent value
		// back to STANDARD.
		if (getModus() == FilterModus.STANDARD) {
			return saveString == null ? "" : saveString; // nichts bei diesem LogFilter.
		}
		final String key = makeKey(appenderGruppe);
		final String value = getModus().toString();
		return PrefStorage.serialize(saveString, key, value); // nun ist saveString gefüllt mit dem dann gültigen
																// Modus.
	}

	protected final String makeKey(final String appenderGruppe, final String valueKey) {
		// Example: group "Konsole" with key "MODUS" gives "Konsole: MODUS".
		return appenderGruppe + ": " + valueKey;
	}

	private String makeKey(final String appenderGruppe) {
		return makeKey(appenderGruppe, MODUS); // Verwende das Attribut im Wert MODUS um den FILTER MODUS zu speichern.
	}
}
