package de.pellerio.mst.libs.framework.mstapp.logging.filter;

import de.pellerio.mst.libs.framework.mstapp.ini.PrefStorage;
import de.pellerio.mst.libs.framework.mstapp.logging.LMTag;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;

import java.util.concurrent.atomic.AtomicReference;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ALogTaggedFilter extends ALogFilter {
	/**
	 * ON uses the tag as is, OFF drops it, and INVERSE uses its inverted tag. Inverting ON gives
	 * INVERSE and inverting INVERSE gives ON, while OFF stays OFF.
	 */
	public static enum TagState {
		ON {
			@Override
			final LMTag mapTag(final LMTag oriTag) {
				return oriTag;
			}

			@Override
			final TagState invert() {
				return TagState.INVERSE;
			}
		},
		OFF {
			@Override
			final LMTag mapTag(final LMTag oriTag) {
				return null;
			}

			@Override
			final TagState invert() {
				return TagState.OFF;
			}
		},
		INVERSE {
			@Override
			final LMTag mapTag(final LMTag oriTag) {
				return oriTag == null ? null : oriTag.getInvertedTag();
			}

			@Override
			final TagState invert() {
				return TagState.ON;
			}
		};

		abstract LMTag mapTag(final LMTag oriTag);

		abstract TagState invert();
	};

	private final static String ATTRIBUTNAME_TAG = "LogMsgTag";
	private final static String ATTRIBUTNAME_TAGSTATE = "LogMsgTagState";

	private final LMTag oriTag;
	/**
	 * The tag state is kept in an atomic reference, so a read always sees a complete value. It is
	 * never null, because the setter rejects null.
	 */
	private final AtomicReference<TagState> refTagState = new AtomicReference<TagState>(TagState.ON);

	public ALogTaggedFilter(final LMTag originalTag) {
		this.oriTag = originalTag;
	}

	/**
	 * Testet, ob die Standard-Filter-Funktion für den Parameter {@code logMsg} dies
	 * erlaubt. Ähnelt in der Funktion
	 * {@link ALogFilter#passOnStandardModus(LogMsg)} und wird erst ausgeführt, wenn
	 * die Verwendung oder Nichtverwendung des {@link LMTag} dies erlauben.
	 * 
	 * @param logMsg
	 *            die Ausgangsdaten für den Test bezüglich des internen
	 *            Filterzustandes.
	 * @return {@code true} wenn der logMsg diesen Filter passier. Also <em>nicht
	 *         gefiltert</em> wird.
	 */
	protected abstract boolean passOnStandardModusIgnoreTag(final LogMsg logMsg);

	/**
	 * Ausgabe des aktuell eingestellten {@link TagState}s.
	 * 
	 * @return {@link TagState} für diesen Filter.
	 */
	public final TagState getTagState() {
		return this.refTagState.get();
	}

	/**
	 * Setzt den {@link TagState}, über welchen {@link #getTag()} den wirksamen
	 * {@link LMTag} bestimmt.
	 * 
	 * @param newState
	 *            der neue Zustand, nicht {@code null}.
	 * @throws NullPointerException
	 *             wenn {@code newState} {@code null} ist.
	 * @see ALogTaggedFilter#getTag()
	 * @see ALogTaggedFilter#getTag(TagState)
	 */
	public final void setTagState(final TagState newState) throws NullPointerException {
		if (newState == null)
			throw new NullPointerException("TagState newState darf nicht null sein.");
		this.refTagState.set(newState);
	}

	/**
	 * Liefert den ursprünglichen {@link LMTag} so, wie er im übergebenen
	 * {@link TagState} gedeutet wird: unverändert bei {@link TagState#ON},
	 * {@code null} bei {@link TagState#OFF} und invertiert bei
	 * {@link TagState#INVERSE}.
	 * 
	 * @param state
	 *            der Status, nach welchem der Tag gedeutet wird.
	 * @return der auf {@code state} basierende {@link LMTag} oder {@code null}.
	 * @throws NullPointerException
	 *             wenn {@code state} {@code null} ist.
	 */
	public LMTag getTag(final TagState state) throws NullPointerException {
		// Throws NullPointerException when state is null.
		return state.mapTag(this.oriTag);
	}

	/**
	 * Liefert den aktuellen Tag oder {@code null} ;-).
	 * 
	 * Diese Methode entspricht {@code getTag( getTagState() )}.
	 * 
	 * @return Der {@link LMTag} oder {@code null}
	 */
	public LMTag getTag() {
		return getTag(getTagState());
	}

	@Override
	protected boolean passOnStandardModus(final LogMsg logMsg) {
		// With no effective tag, the decision falls through to the tag-free check.
		final LMTag tag = getTag();
		if (tag == null)
			return passOnStandardModusIgnoreTag(logMsg); // Keinen Null Check, weil ALogFilter#pass null bereits
															// herausfiltert.
		if (logMsg.hasTag(tag))
			return true;
		else if (logMsg.hasTag(tag.getInvertedTag()))
			return false;
		// Fall: Filter-Tag steuert hier nicht.
		else
			return passOnStandardModusIgnoreTag(logMsg);
	}

	@Override
	public String getSaveString(final String appenderGruppe, final String saveString) {
		// Filters without a tag store only the mode. The tag keys are written only when a tag
		// exists.
		if (getTag(TagState.ON) == null) {
			// TagState ist für diesen Filter irrelevant.
			return super.getSaveString(appenderGruppe, saveString);
		}

		final String keyTag = makeKey(appenderGruppe, ATTRIBUTNAME_TAG);
		final String valueTag = getTag(TagState.ON).getName();
		final String keyState = makeKey(appenderGruppe, ATTRIBUTNAME_TAGSTATE);
		final String valueState = getTagState().name();

		// in den BasisFilter
		final String saveString0 = super.getSaveString(appenderGruppe, saveString);
		// und auf diesen den Unterfilter;
		final String saveString1 = PrefStorage.serialize(saveString0, keyTag, valueTag);
		final String saveString2 = PrefStorage.serialize(saveString1, keyState, valueState);
		return saveString2; // da passt jetzt der gesamte Filter drin!
	}

	@Override
	protected void setFromSaveString(final String appenderGruppe, final String saveString, final Object optionalDefault) {
		final String keyTag = makeKey(appenderGruppe, ATTRIBUTNAME_TAG);
		final String valueTag = PrefStorage.extract(saveString, keyTag);

		if (valueTag != null && !valueTag.isEmpty()) {
			// Ja, wir haben einen TAG im STRING
			// Ist der im String nicht der Tag, welchen mein Filter kennt, dann
			// abbruch:
			if (LMTag.get(valueTag) != getTag(TagState.ON)) {
				throw new IllegalArgumentException(
						"Kann alten Tag " + getTag(TagState.ON) + " nicht nachträglich ändern zu " + valueTag + ".");
			}

			// Nun kommt der TagState für diesen Filter:
			final String keyState = makeKey(appenderGruppe, ATTRIBUTNAME_TAGSTATE);
			final String valueState = PrefStorage.extract(saveString, keyState);
			// An empty or unknown state leaves the current state unchanged.
			setTagState(valueState);
		}
		// und Spring in den Basisfilter zum Ausführen:
		super.setFromSaveString(appenderGruppe, saveString, null);
	}

	private void setTagState(final String value) {
		// Leere oder unbekannte Werte werden ignoriert.
		if (value != null && !value.isEmpty()) {
			try {
				setTagState(TagState.valueOf(value));
			} catch (final IllegalArgumentException ex) {
				// Ich ignoriere im Weiteren. Und belasse TagState, wie gehabt.
			}
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The hash includes the mutable tag state, so changing the state changes the hash of a
		// filter held in a hashed collection.
		result = prime * result + ((this.oriTag == null) ? 0 : this.oriTag.hashCode());
		result = prime * result + this.refTagState.get().hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ALogTaggedFilter other = (ALogTaggedFilter) obj;
		if (this.oriTag == null) {
			if (other.oriTag != null)
				return false;
		} else if (!this.oriTag.equals(other.oriTag))
			return false;
		if (!this.refTagState.get().equals(other.refTagState.get()))
			return false;
		return true;
	}

	/**
	 * Verwende diese Funktion um die Daten des {@code wegWirfFilter} in diesen zu
	 * übertragen. Der TAG muss der gleiche sein.
	 * 
	 * @param wegWirfFilter
	 *            wird am Ende dieses Aufrufs <em>nicht mehr gebraucht</em>, wie man
	 *            im Parameternamen vielleicht bemerkt.
	 * @see ALogFilter#set(ALogFilter)
	 */
	public void set(final ALogTaggedFilter wegWirfFilter) throws IllegalArgumentException {
		// Tags are compared by identity. A different tag throws before anything is copied.
		if (this.oriTag != wegWirfFilter.oriTag) {
			throw new IllegalArgumentException(
					"Kann den ursprünglichen Tag " + this.oriTag + " nicht ändern in " + wegWirfFilter.oriTag + ".");
		}

		setTagState(wegWirfFilter.getTagState());
		super.set(wegWirfFilter);
	}

	/**
	 * Über diese Schnittstelle teilt der {@link ALogTaggedFilter} diesen Bezug zu
	 * einem {@link LMTag} per XML mit.
	 */
	@Override
	protected void decorateElement(final Document document, final Element element) {
		// Without a tag, no tag attributes are written to the XML.
		final LMTag tag = getTag(TagState.ON);
		if (tag != null) {
			element.setAttribute(ATTRIBUTNAME_TAG, tag.getName());
			element.setAttribute(ATTRIBUTNAME_TAGSTATE, getTagState().name());
		}
	}
}
