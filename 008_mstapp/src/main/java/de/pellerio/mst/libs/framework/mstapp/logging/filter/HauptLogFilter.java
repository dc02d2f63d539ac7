package de.pellerio.mst.libs.framework.mstapp.logging.filter;

import de.pellerio.mst.libs.framework.mstapp.logging.LMTag;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HauptLogFilter extends StdLogFilter {

	public static final String NAME = "HauptLogFilter";
	private static final String BYPASS_FILTER = "BypassFilter";
	private final StdLogFilter bypassFilter;

	/**
	 * Die Beschreibung ist {@link #BYPASS_FILTER_DEFAULT_LOG_KATEGORIE} und {@link #BYPASS_FILTER_DEFAULT_LOG_LVL}. Es
	 * wird {@link LMTag} auf Null gestellt.
	 * 
	 * @return
	 */
	@Deprecated
	protected static final StdLogFilter createDefaultBypassFilter() {
		return createDefaultBypassFilter(null);
	}

	/**
	 * Für StdLogFilter.
	 * 
	 * @param tag
	 * @return
	 */
	static final StdLogFilter createDefaultBypassFilter(final LMTag tag) {
		// The bypass filter uses the bypass defaults for category and level and shares the given
		// tag.
		final StdLogFilter bypassFilter = new StdLogFilter( //
				new LogFilterKategorie(BYPASS_FILTER_DEFAULT_LOG_KATEGORIE), // Standard Kategorien
				new LogFilterLogLvl(BYPASS_FILTER_DEFAULT_LOG_LVL), // Standard Level
				tag // Ein Tag
		);
		return bypassFilter;
	}

	/**
	 * Erzeugt den HauptLogFilter mit dem Standard-Verhalten von {@link StdLogFilter}. Der Filter Modus ist
	 * {@link FilterModus#STANDARD}.
	 * <br><br>
	 * 
	 * Zusätzlich wird der {@link #getBypassFilter() BypassFilter} mit seinen Default-Werten ohne {@link LMTag}
	 * gestartet.
	 * 
	 */
	public HauptLogFilter() {
		super();
		this.bypassFilter = createDefaultBypassFilter(null);
	}

	/**
	 * Der {@link #getBypassFilter() BypassFilter} erhält ebenfalls den {@code tag}.
	 * 
	 * @param tag
	 */
	public HauptLogFilter(final LMTag tag) {
		super(tag);
		this.bypassFilter = createDefaultBypassFilter(tag);
	}

	/**
	 * Verwenden Sie dies nur, wenn Sie eine Reduktion des {@link LogMsg} via {@link StdLogFilter} erzeugen möchten.
	 * Hinter einem {@code LogMsg}, welcher den Filter aktuell nicht passiert, steht nicht immer ein weiterer,
	 * welcher den Durchweg sicherstellt.
	 * 
	 * @param kategorie
	 *            reduziere auf diese Kategorie
	 * @param lvl
	 *            reduziere all <=
	 * @param tag
	 *            der Tag, auch für den {@link #getBypassFilter() BypassFilter}
	 */
	public HauptLogFilter(final Logger kategorie, final LogLvl lvl, final LMTag tag) {
		super(kategorie, lvl, tag);
		this.bypassFilter = createDefaultBypassFilter(tag);
	}

	public HauptLogFilter(final LogFilterKategorie kategorie, final LogFilterLogLvl lvl) {
		super(kategorie, lvl);
		this.bypassFilter = createDefaultBypassFilter(null);
	}

	/**
	 * Erzeugt eine Kopie des übergebenen Filters, einschließlich seines {@link #getBypassFilter() BypassFilter}s.
	 * 
	 * @param filter
	 *            der zu kopierende Filter, nicht {@code null}.
	 */
	public HauptLogFilter(final HauptLogFilter filter) {
		super(filter);
		// Copies the bypass filter as well, so the copy and the original do not share the
		// instance.
		this.bypassFilter = new StdLogFilter(filter.getBypassFilter());
	}

	/**
	 * Erzeugt einen Filter mit Standard-Filter-Logik für Kategorien und LOG-Level. Dann setzt er den übergebenen
	 * Modus.
	 * 
	 * @param modus
	 */
	public HauptLogFilter(final FilterModus modus) {
		// The mode is set after construction. A null mode keeps STANDARD.
		this();
		setModus(modus);
	}

	/**
	 * Ermittelt, ob es sich um einen Standard-Log-Message handelt.
	 * 
	 * @param logMsg
	 *            Wert zum Filtertest.
	 * @return {@code true} wenn der {@link LogMsg} die Filterung <em>bestanden</em> hat.
	 */
	@Override
	protected boolean passOnStandardModus(final LogMsg logMsg) {
		// A message passes if either the main check or the bypass filter lets it through. The
		// bypass filter applies its own mode, so NEVER_PASS turns it off.
		return super.passOnStandardModus(logMsg) || getBypassFilter().pass(logMsg);
	}

	@Override
	protected String getName() {
		return NAME;
	}

	/**
	 * @see ALogFilter#decorateElement
	 */
	@Override
	protected void decorateElement(final Document document, final Element element) {
		super.decorateElement(document, element);

		// erzeugen den Wert, welcher am Ende in element gehängt wird:
		final Element BypassFilterElement = getBypassFilter().getBeschreibungAsElement(document);
		// dann mit einem Tag (BypassFilter=...) umgeben.
		final Element BypassFilterElementWrapIn = wrapInNamedElementWrapIn(document, BYPASS_FILTER, BypassFilterElement);
		// um ihn dann in element zu hängen
		element.appendChild(BypassFilterElementWrapIn);
	}

	public final StdLogFilter getBypassFilter() {
		return this.bypassFilter;
	}

	/**
	 * @return {@code true}, wenn der BypassFilter nicht auf {@link FilterModus#NEVER_PASS} steht.
	 */
	public final boolean isBypassFilterEnabled() {
		// Only NEVER_PASS counts as disabled. An ALWAYS_PASS bypass counts as enabled and lets
		// every message through.
		return FilterModus.NEVER_PASS != getBypassFilter().getModus();
	}

	/**
	 * Schaltet den BypassFilter ein ({@link FilterModus#STANDARD}) oder aus ({@link FilterModus#NEVER_PASS}).
	 * 
	 * @param enabled
	 */
	public final void setBypassFilterEnabled(final boolean enabled) {
		// The mode is changed only when the enabled state differs, so enabling a bypass that is
		// set to ALWAYS_PASS leaves it unchanged.
		if (enabled != isBypassFilterEnabled()) // Wenn ich was ändern soll
			if (enabled) // soll er enabled sein, so ist er auf FilterModus.STANDARD
				getBypassFilter().setModus(FilterModus.STANDARD);
			else // er WIRD DISABLED, so gebe nix mehr durch.
				getBypassFilter().setModus(FilterModus.NEVER_PASS);
	}

	public void set(final HauptLogFilter wegWirfFilter) {
		super.set(wegWirfFilter);
		// Copies the bypass settings into this filter's own bypass filter, not the reference.
		getBypassFilter().set(wegWirfFilter.getBypassFilter());
	}

	@Override
	public LogLvl getDefaultLogLvl() {
		return DEFAULT_LOG_LVL;
	}

	@Override
	public Logger getDefaultKategorie() {
		return DEFAULT_LOG_KATEGORIE;
	}

	/**
	 * Vergleich meiner Identität mit dem Wert <i>obj</i> <br>
	 * Diese Funktion wird überschrieben, indem erst die beiden BasisFilter, also this und bypassFilter zu obj auf
	 * {@link ALogFilter#equals(Object)} geprüft werden.
	 * 
	 * @param obj
	 *            Wert, welchen ich darauf überprüfen möchte, ob er als Filter und BypassFilter gleich ist wie ich.
	 * @return {@code true} wenn {@code obj instanceof HauptLogFilter} und beide Filter gleich sind.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof HauptLogFilter) {
			final HauptLogFilter obj2 = (HauptLogFilter) obj;
			// Both the main filters and the bypass filters must be equal.
			return super.equals(obj2) && getBypassFilter().equals(obj2.getBypassFilter());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode() + getBypassFilter().hashCode();
	}
}
