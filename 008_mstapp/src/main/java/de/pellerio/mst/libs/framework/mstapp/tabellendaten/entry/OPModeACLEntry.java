/*
 * Holds an access-control entry with final fields that ties a (pcUser, pcName, appName) triple to
 * three operation modes, an oazNr key and an ACL name. Entries round-trip as text: serialize fills
 * an XMLDecoder document template with the class name and the constructor arguments, and
 * deSerialize hands that text back to XMLDecoder, which invokes the eight-argument constructor.
 * Mode numbers become OpMode values through createOPMode, which falls back to DEFAULT_OPMODE.
 * calcTabId derives the table id under which a single entry is stored, so packOPModeACLEntry and
 * the AlleTabellen lookup meet on the same key.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.mode.OpMode;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.AlleTabellen;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.Tabelle;
import de.pellerio.mst.libs.framework.mstapp.util.xml.XMLCoder;

import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;

/**
 *
 * All properties are final. <br>
 */
public class OPModeACLEntry extends AEntry<Integer> {

	/**
	 * Fallback returned by createOPMode for any number outside OpMode.getValues(); the null-object
	 * factory also builds its entries from this mode's index.
	 */
	public final static OpMode DEFAULT_OPMODE = OpMode.BETRACHTEN;
	/**
	 * Package-visible oazNr given to entries fabricated by the null-object factory.
	 */
	final static int DEFAULT_OAZ_NR = -999;

	/**
	 * Leading part of every id that calcTabId produces.
	 */
	public final static String TAB_ID_PREFIX = "OpModeACLXML" + "0+";

	/**
	 * Returned by getKey, so entries in a Tabelle are keyed by this number alone.
	 */
	public final int oazNr;

	public final String pcUser;
	public final String pcName;
	public final String appName;

	/**
	 * The three mode fields are stored as OpMode but are constructed and serialized as int
	 * indices; see createOPMode.
	 */
	public final OpMode maxOpMode;
	public final OpMode defaultOpMode;
	public final OpMode maxTestServerOpMode;

	public final String aclName;

	/*
	 * The template names the class of the entry. The constructor signature
	 * of that class must match the listed arguments exactly.
	 */
	public final static String SERIALIZATION_TEMPLATE = //
			"<java class=\"java.beans.XMLDecoder\">" + //
					"<object class=\"%s\">" + //
					"<int>%d</int>" + // oazNr
					"<string>%s</string>" + // pcUser
					"<string>%s</string>" + // pcName
					"<string>%s</string>" + // appName
					"<int>%d</int>" + // maxOpMode
					"<int>%d</int>" + // defaultOpMode
					"<int>%d</int>" + // maxTestServerOpMode
					"<string>%s</string>" + // Name der ACL
					"</object></java>";

	/**
	 * Writes the runtime class name into the object element, so a subclass is rebuilt as itself if
	 * it offers the same constructor. The argument order must match the eight-argument
	 * constructor. Text fields pass through XMLCoder.encode before insertion, and each OpMode is
	 * written as its index, which createOPMode maps back on decoding.
	 */
	public static String serialize(OPModeACLEntry entry) {
		return String.format(SERIALIZATION_TEMPLATE, //
				entry.getClass().getName(), //
				entry.oazNr, //
				enc(entry.pcUser), //
				enc(entry.pcName), //
				enc(entry.appName), //
				entry.maxOpMode.index, //
				entry.defaultOpMode.index, //
				entry.maxTestServerOpMode.index, //
				enc(entry.aclName) //
				);
	}

	private static String enc(String s) {
		return XMLCoder.encode(s);
	}

	/**
	 * Reads exactly one object from the text. Any failure, including a ClassCastException when the
	 * document holds another type, is rethrown as an IOException that carries only the original
	 * exception's toString. The decoder is closed on every path.
	 */
	public static OPModeACLEntry deSerialize(final String sEntry)
			throws IOException {
		XMLDecoder xmlDecoder = new XMLDecoder(createInputStreamFrom(sEntry));
		try {
			return (OPModeACLEntry) xmlDecoder.readObject();
		} catch (Exception e) {
			throw new IOException(e.toString());
		} finally {
			xmlDecoder.close();
		}
	}

	private static InputStream createInputStreamFrom(String readString) {
		return new StringBufferInputStream(readString);
	}

	/**
	 * Maps an index into OpMode.getValues() back to its OpMode. Example: with five modes, 4
	 * returns the fifth value, while 5 or -1 logs an error and returns DEFAULT_OPMODE, so an
	 * out-of-range number never makes construction fail.
	 */
	public final static OpMode createOPMode(int opModeNr) {
		OpMode[] opModes = OpMode.getValues();

		if (0 <= opModeNr && opModeNr < opModes.length) {
			return opModes[opModeNr];
		}
		String msg = OPModeACLEntry.class.getName()
				+ ".createOPMode: OPModeNr " + opModeNr
				+ " existiert nicht. Nehme Default OPMode '" + DEFAULT_OPMODE
				+ "' an.";
		Logger.SWFW.error(msg);

		return DEFAULT_OPMODE;
	}

	/**
	 * Liefert immer einen gültigen Entry. Bei jedem Fehler wird lieber
	 * einfach der Null OpModeEntry geliefert. <br>
	 * 
	 * @param pcUser
	 * @param pcName
	 * @param appName
	 * @return Den gefundenen oder den Null OPModeAclEntry.
	 */
	@Deprecated
	public static OPModeACLEntry getOPModeACLEntry(String pcUser,
			String pcName, String appName) {

		// Delegates to the default factory, which replaces a missing entry with a null-object
		// entry.
		return OPModeACLEntryFactory_Default.INSTANCE.getOPModeACLEntry(
				pcUser, pcName, appName);
	}

	@Deprecated
	static OPModeACLEntry getOPModeACLEntry_from_TabellenDaten(String pcUser,
			String pcName, String appName) {
		// Looks up the table under the same id that packOPModeACLEntry assigns, then takes its
		// entry.
		Tabelle<Integer, OPModeACLEntry> tabelle = getTabelle(pcUser, pcName,
				appName);
		return extractOPModeACLEntry(tabelle);
	}

	/**
	 * Wraps one entry in a new Tabelle whose id is computed from the entry's own pcUser, pcName
	 * and appName. It is the counterpart of extractOPModeACLEntry.
	 */
	public static Tabelle<Integer, OPModeACLEntry> packOPModeACLEntry(
			OPModeACLEntry entry) {
		String tabId = calcTabId(entry.pcUser, entry.pcName, entry.appName);
		Tabelle<Integer, OPModeACLEntry> tab = new Tabelle<>(tabId);
		tab.add(entry);
		return tab;
	}

	public static OPModeACLEntry extractOPModeACLEntry(
			Tabelle<Integer, OPModeACLEntry> tabelle) {
		int anzahl = tabelle.size();

		// An empty table yields null rather than a fallback entry.
		if (anzahl <= 0) {
			return null;
		}
		// More than one entry is only logged; the first entry is still returned.
		if (anzahl > 1) {
			Logger.SWFW
					.error("Zu viele Entries in 'OPModeACLEntry getOPModeACLEntry' bekommen");
		}

		OPModeACLEntry erg = tabelle.getFirstEntry();

		return erg;
	}

	/**
	 * Joins the arguments with ", " between neighbours. A null element appears as "null", and an
	 * empty argument list gives an empty string.
	 */
	private static String toString(String... strings) {

		String separator = ", ";
		String retVal = "";

		int maxIndex = strings.length - 1;

		for (int i = 0; i <= maxIndex; ++i) {
			final String string = strings[i];

			retVal = retVal + string;

			if (i != maxIndex) {
				retVal = retVal + separator;
			}
		}

		return retVal;
	}

	/**
	 * Quotes a value for use in a table id; null and empty both become null, which the id then
	 * shows as the text null. Example: "abc" becomes "'abc'", while "" and null produce the same
	 * id part.
	 */
	private static String normalizeString(String string) {
		if (string == null || string.length() == 0) {
			return null;
		}

		return "'" + string + "'";
	}

	/**
	 * Returns whatever AlleTabellen holds for the computed id.
	 */
	private static Tabelle<Integer, OPModeACLEntry> getTabelle(String pcUser,
			String pcName, String appName) {
		String tabId = calcTabId(pcUser, pcName, appName);
		return AlleTabellen.getTabelle(tabId);
	}

	public static String calcTabId(String pcUser, String pcName, String appName) {
		pcUser = normalizeString(pcUser);
		pcName = normalizeString(pcName);
		appName = normalizeString(appName);
		// Runs after normalizeString, so the null check also covers empty input, and the quotes
		// are added before spaces become +. Only appName gets the space replacement.
		appName = appName == null ? appName : appName.replace(" ", "+");

		// Uses the fixed name of this class, not the runtime class, so subclasses share the same
		// table ids.
		String entry = normalizeString(OPModeACLEntry.class.getName());

		final String tabId = TAB_ID_PREFIX + //
				"@pcUser=" + pcUser + //
				",@pcName=" + pcName + //
				",@appName=" + appName + //
				",@entry=" + entry //
		;

		return tabId;
	}

	/**
	 * Mode arguments are OpMode indices; invalid ones are logged and replaced by DEFAULT_OPMODE.
	 * The strings are stored as given, including null.
	 */
	public OPModeACLEntry(int oazNr, String pcUser, String pcName,
			String appName, int maxOpMode, int defaultOpMode,
			int maxTestServerOpMode, String aclName) {
		this.oazNr = oazNr;
		this.pcUser = pcUser;
		this.pcName = pcName;
		this.appName = appName;
		this.maxOpMode = createOPMode(maxOpMode);
		this.defaultOpMode = createOPMode(defaultOpMode);
		this.maxTestServerOpMode = createOPMode(maxTestServerOpMode);
		this.aclName = aclName;
	}

	/**
	 * Accepts trailing arguments beyond the eight known ones and passes them to
	 * handleUnsupportedExtraParams once every field is set.
	 */
	public OPModeACLEntry(int oazNr, String pcUser, String pcName,
			String appName, int maxOpMode, int defaultOpMode,
			int maxTestServerOpMode, String aclName,
			Object... unsupportedExtraParams) {
		this(oazNr, pcUser, pcName, appName, maxOpMode, defaultOpMode,
				maxTestServerOpMode, aclName);

		handleUnsupportedExtraParams(this, unsupportedExtraParams);
	}

	/**
	 * The key is oazNr alone; user, PC and application play no part in it.
	 */
	@Override
	public final Integer getKey() {
		return getOAZNr();
	}

	public final int getOAZNr() {
		return oazNr;
	}

	public final String getPcUser() {
		return pcUser;
	}

	public final String getPcName() {
		return pcName;
	}

	public final String getAppName() {
		return appName;
	}

	public final OpMode getMaxOpMode() {
		return maxOpMode;
	}

	public final OpMode getDefaultOpMode() {
		return defaultOpMode;
	}

	public final OpMode getMaxTestServerOpMode() {
		return maxTestServerOpMode;
	}

	public String getAclName() {
		return aclName;
	}

	/**
	 * Liefert einen guten Namen, um einen Eintrag in der Historie zu speichern.
	 * 
	 * @return
	 */
    public String calcFileName() {        
        // All three fields must be non-null here, since the static variant calls replaceAll on
        // each of them.
        return calcFileName(this.pcUser, this.pcName, this.appName);
    }

    /**
     * Liefert einen guten Namen, um einen Eintrag in der Historie zu speichern.
     * KOnvertiert zB Bezeichnungen wie <adc1> oder <sector> in empfehlenswertere Namen, welche besser im Betriebssystem zu verarbeiten sind. <br>
     * @param pcUser
     * @param pcName
     * @param appName
     * @return
     */
	public static String calcFileName(String pcUser,String pcName,String appName ) {
		// Example: pcUser "<adc1>", pcName "pc" and appName "My App" give "ACL(0adc11, pc,
		// My+App)".
		pcUser = pcUser.replaceAll("<", "0").replaceAll(">", "1");
		pcName = pcName.replaceAll("<", "0").replaceAll(">", "1");
		appName = appName.replaceAll("<", "0").replaceAll(">", "1");
		appName = appName == null ? appName : appName.replace(" ", "+");

		String dateiName = "ACL(" + pcUser + ", " + pcName + ", "
				+ appName + ")";
		return dateiName;
	}

	@Override
	public String toString() {

		// Lists every field as "name = value", showing each mode by its name field, joined by the
		// private varargs toString.
		String erg = OPModeACLEntry.class.getSimpleName() + "("
				+ toString(


				"oazNr = " + getOAZNr(),


				"pcUser = " + getPcUser(), //
				"pcName = " + getPcName(), //
				"appName = " + getAppName(), //

				"maxOpMode = " + getMaxOpMode().name,//
				"defaultOpMode = " + getDefaultOpMode().name,//
				"maxTestServerOpMode = " + getMaxTestServerOpMode().name,//

				"aclName = " + getAclName()//

				)

				+ ")";

		return erg;
	}

	/**
	 * Used when equals, which also requires super.equals, fails: it compares the fields
	 * themselves, strings ignoring case and modes by identity. Any argument that is not an
	 * OPModeACLEntry is unequal. pcUser, pcName, appName and aclName of this entry must be
	 * non-null.
	 */
	@Override
	public boolean inSeinenWertenGleich(AEntry<Integer> aEntry) {
		if (equals(aEntry)) {
			return true;
		}

		if (!(aEntry instanceof OPModeACLEntry)) {
			return false;
		}

		OPModeACLEntry entry = (OPModeACLEntry) aEntry;

		return //
		(this.oazNr == entry.oazNr) //
				&& this.pcUser.equalsIgnoreCase(entry.pcUser) //
				&& this.pcName.equalsIgnoreCase(entry.pcName) //
				&& this.appName.equalsIgnoreCase(entry.appName) //
				&& this.maxOpMode == entry.maxOpMode //
				&& this.defaultOpMode == entry.defaultOpMode //
				&& this.maxTestServerOpMode == entry.maxTestServerOpMode //
				&& this.aclName.equalsIgnoreCase(entry.aclName) //
		; //
	}

	/**
	 * Builds a two-line log text. The first line gives the ACL name with the max, default and
	 * test-server modes and the oazNr, and the second gives the pcUser, pcName and appName it is
	 * based on.
	 */
	public String toLoggerInfo() {
		return "Benutze folgende OpMode Einstellungen:  "
				+ getAclName()
				+ " ("
				+ this.getMaxOpMode().name
				+ ","
				+ this.getDefaultOpMode().name
				+ ","
				+ this.getMaxTestServerOpMode().name
				+ ","
				+ this.getOAZNr()
				+ ") (Max,Default,MaxTestServer,oazNr).\n auf Basis von ("
				+ this.pcUser + ", " + this.pcName + ", " + this.appName
				+ ") (pcUser, pcName, appName)";
	}

	/**
	 * Combines super.hashCode with every field using the multiplier 31, covering the same fields
	 * that equals checks.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((aclName == null) ? 0 : aclName.hashCode());
		result = prime * result + ((appName == null) ? 0 : appName.hashCode());
		result = prime * result
				+ ((defaultOpMode == null) ? 0 : defaultOpMode.hashCode());
		result = prime * result
				+ ((maxOpMode == null) ? 0 : maxOpMode.hashCode());
		result = prime
				* result
				+ ((maxTestServerOpMode == null) ? 0 : maxTestServerOpMode
						.hashCode());
		result = prime * result + oazNr;
		result = prime * result + ((pcName == null) ? 0 : pcName.hashCode());
		result = prime * result + ((pcUser == null) ? 0 : pcUser.hashCode());
		return result;
	}

	/**
	 * Requires super.equals and the same runtime class first. It then compares every field with
	 * exact, case-sensitive string equality, unlike inSeinenWertenGleich.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		OPModeACLEntry other = (OPModeACLEntry) obj;
		if (aclName == null) {
			if (other.aclName != null)
				return false;
		} else if (!aclName.equals(other.aclName))
			return false;
		if (appName == null) {
			if (other.appName != null)
				return false;
		} else if (!appName.equals(other.appName))
			return false;
		if (defaultOpMode == null) {
			if (other.defaultOpMode != null)
				return false;
		} else if (!defaultOpMode.equals(other.defaultOpMode))
			return false;
		if (maxOpMode == null) {
			if (other.maxOpMode != null)
				return false;
		} else if (!maxOpMode.equals(other.maxOpMode))
			return false;
		if (maxTestServerOpMode == null) {
			if (other.maxTestServerOpMode != null)
				return false;
		} else if (!maxTestServerOpMode.equals(other.maxTestServerOpMode))
			return false;
		if (oazNr != other.oazNr)
			return false;
		if (pcName == null) {
			if (other.pcName != null)
				return false;
		} else if (!pcName.equals(other.pcName))
			return false;
		if (pcUser == null) {
			if (other.pcUser != null)
				return false;
		} else if (!pcUser.equals(other.pcUser))
			return false;
		return true;
	}
}
