package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Wertet alle Messages nach den angegebenen Attributen aus.
 *
 *
 */
class LogMsgAuswertung<L, M extends AMsgModel<L>> {

// =============================================================================

  private static final Map<Object, Integer> ENTRYMAP_NON_NULL;

  static {
    // Shared read-only empty map returned for fields that have no entry map, so callers never get
    // null.
    ENTRYMAP_NON_NULL = Collections.unmodifiableMap(createEntryMap());
  }

  // ---------------------------------------------------------------------------

  private final ALogSource<L, M>                                logSource;
  private final Map<AField<?, L>, Map<Object, Integer>> entriesMap;

  // ===========================================================================

  /** Konstruktor.
   * @param logSource
   *        ALogSource, aus der die Nachrichten zur Auswertung genutzt werden.
   * @param oldAuswertung
   *        Vorherige Auswertung, die entweder erweitert wird oder zu der neue
   *        Daten hinzugefuegt werden, oder <code>null</code> bei erstmaliger
   *        Auswertung, d.h. es muessen alle discreten Werteliste abgehandelt werden. */
  public LogMsgAuswertung(ALogSource<L, M> logSource, LogMsgAuswertung<L, M> oldAuswertung) {
    super();
    this.logSource = logSource;
    // Built completely in the constructor and wrapped unmodifiable; the instance never changes
    // afterwards.
    entriesMap = Collections.unmodifiableMap(createEntriesMap(oldAuswertung));
  }

  // ===========================================================================

  /** Liefert die ALogSource, die zur Auswertung genutzt wurde.
   *  @return ALogSource, nicht veraenderlich, nicht <code>null</code> */
  public final ALogSource<L, M> getLogSource() {
    return logSource;
  }

  /** Liefert alle Informationen zu einem Feld.
   *  @param field
   *         Feld, zu dem die Informationen geliefert werden sollen.
   *  @return Informationsobjekt, wobei auch eventuell ausgewertete Daten zu
   *          diesem Feld enthalten sein koennen. */
  public <E extends Serializable> FieldInfo<E, L> getFieldInfo(AField<E, L> field) {
    return new FieldInfo<E, L>(field, getLogSource(), getEntryMap(field));
  }

  // ---------------------------------------------------------------------------

  private <E extends Serializable> Map<E, Integer> getEntryMap(AField<E, L> field) {
    Map<AField<?, L>, Map<Object, Integer>> entriesMap = getEntriesMap();
    Map<Object, Integer> entryMap;
    // A field that is not evaluated gets the shared empty map instead of null.
    entryMap = ((entriesMap.containsKey(field)) ? entriesMap.get(field) : null);
    if (entryMap == null)
      entryMap = ENTRYMAP_NON_NULL;
    // Unchecked cast; the keys are whatever field.get returned for this field, which is assumed to
    // be of type E.
    @SuppressWarnings("unchecked") Map<E, Integer> entryMapE = (Map<E, Integer>)(Map<?, Integer>)entryMap;
    return entryMapE;
  } // private <E extends Serializable> Map<E, Integer> getEntryMap(AField<E, L> field)

  // ---------------------------------------------------------------------------

  private Map<AField<?, L>, Map<Object, Integer>> getEntriesMap() {
    return entriesMap;
  }

  private Map<AField<?, L>, Map<Object, Integer>> createEntriesMap(LogMsgAuswertung<L, M> oldAuswertung) {
    Map<AField<?, L>, Map<Object, Integer>> entriesMap = new HashMap<>(4);
    initEntriesMap(entriesMap, oldAuswertung);
    fillEntriesMap(entriesMap);
    // Sealing must be the last step, since fillEntriesMap increments counts in the still-mutable
    // inner maps.
    sealEntriesMap(entriesMap);
    return entriesMap;
  }

  /** Initialisiert die Liste aller existierenden discreten Feldwerte.
   * @param entriesMap
   *        Map aller moeglichen Werte je Feld.
   * @param oldAuswertung
   *        Vorherige Auswertung, die entweder erweitert wird oder zu der neue
   *        Daten hinzugefuegt werden, oder <code>null</code> bei erstmaliger
   *        Auswertung, d.h. es muessen alle discreten Werteliste abgehandelt werden. */
  private void initEntriesMap(Map<AField<?, L>, Map<Object, Integer>> entriesMap, LogMsgAuswertung<L, M> oldAuswertung) {
    if (oldAuswertung == null) {          // => Keine vorhergehendem Daten
      // initialisiere das Feld mit den Standardwerten
      initEntriesMap(entriesMap, getLogSource().getMsgModel().getDiscreteFields());
    } else {                              // => vorhergehende Daten
      // baue Map analog zur früheren Map auf
      initEntriesMap(entriesMap, oldAuswertung.getEntriesMap());
    }
  } // private void initEntriesMap(Map<AField<?, L>, Map<Object, Integer>> entriesMap, LogMsgAuswertung<L, M> oldAuswertung)

  /** Initialisiert die Liste fuer alle discreten Felder mit leeren Wertelisten.
   *  @param entriesMap
   *         Map aller moeglichen Werte je Feld.
   *  @param fields
   *         Alle mit discreten Werten belegten Felder. */
  private void initEntriesMap(Map<AField<?, L>, Map<Object, Integer>> entriesMap, Collection<AField<?, L>> fields) {
    for (AField<?, L> field : fields) {
      entriesMap.put(field, createEntryMap());
    }
  } // private void initEntriesMap(Map<AField<?, L>, Map<Object, Integer>> entriesMap, Collection<AField<?, L>> fields)

  /** Initialisiert die Liste fuer alle discreten Feldwerte aus der vorherigen Auwertung.
   *  @param newEntriesMap
   *         Neu zu initialisierende Tabelle.
   *  @param oldEntriesMap
   *         vorherige Map, aus der die Liste aller Felder entnommen wird. */
  private void initEntriesMap(Map<AField<?, L>, Map<Object, Integer>> newEntriesMap, Map<AField<?, L>, Map<Object, Integer>> oldEntriesMap) {
    // The model's discrete fields are always counted; an earlier evaluation only adds its known
    // values.
    initEntriesMap(newEntriesMap, getLogSource().getMsgModel().getDiscreteFields());
    if (oldEntriesMap.size() == 0)
      return;       // => keinerlei Daten
    Set<AField<?, L>> oldFields = oldEntriesMap.keySet();
    for (AField<?, L> field : oldFields) {        // Fuer jedes zu betrachtende Feld
      Collection<Object> oldFieldEntries = oldEntriesMap.get(field).keySet();
      if (oldFieldEntries.size() == 0)
        continue;           // Felder ohne Eintraege werden nicht uebernommen.
      // alle Eintraege des alten Feldes in das neue kopieren
      Map<Object, Integer> newMap = createEntryMap();
      newEntriesMap.put(field, newMap);
      for (Object entry : oldFieldEntries) {
        // Known values start at 0, so values that no longer occur keep appearing with count 0.
        newMap.put(entry, Integer.valueOf(0));  // Anzahl zu Beginn auf 0 setzen.
      } // for (Object entry : oldFieldEntries)
    } // for (AField<?, L> field : oldFields)
  } // private void initEntriesMap(Map<AField<?, L>, Map<Object, Integer>> newEntriesMap, Map<AField<?, L>, Map<Object, Integer>> oldEntriesMap)

  // ---------------------------------------------------------------------------

  private static HashMap<Object, Integer> createEntryMap() {
    return new HashMap<>();
  }

  // ---------------------------------------------------------------------------

  /** Auswertung der Daten und Eintragen in die Tabelle.
   *  @param entriesMap
   *         Liste aller bisher ausgewerteten Werte je Feld. */
  private void fillEntriesMap(Map<AField<?, L>, Map<Object, Integer>> entriesMap) {
    __IRList<L> msgs = getLogSource().getMessages();
    M messageModel = getLogSource().getMsgModel();
    // Liste aller auszuwertenden Felder
    Set<AField<?, L>> fields = entriesMap.keySet();
    // Auswertung wird durchgefuehrt
    for (L logMsg : msgs) {
      // Comment lines count toward no field.
      if (messageModel.isComment(logMsg))
        continue;               // Kommentarzeilen werden nicht betrachtet.
      for (AField<?, L> field : fields) {
        // A null value is counted as its own key, since HashMap accepts null.
        Object key = field.get(logMsg);
        Map<Object, Integer> map = entriesMap.get(field);
        // Example: the first occurrence stores 1, the third stores 3; values taken over from
        // oldAuswertung start at 0, so their first occurrence gives 1.
        int anzahl = (map.containsKey(key) ? map.get(key).intValue() + 1 : 1);
        map.put(key, anzahl);
      } // for (AField<?, L> field : fields)
    } // for (L logMsg : msgs)
  } // private void fillEntriesMap(Map<AField<?, L>, Map<Object, Integer>> entriesMap)

  /** Versiegelt die Daten, d.h. es wird dafuer gesorgt, dass keine weiteren
   *  <i>externe</i> Änderungen an der Map vorgenommen werden koennen. */
  private void sealEntriesMap(Map<AField<?, L>, Map<Object, Integer>> entriesMap) {
    Set<AField<?, L>> keys = entriesMap.keySet();
    for (AField<?, L> field : keys) {
      Map<Object, Integer> entryMap = entriesMap.get(field);
      // Replacing values of existing keys while iterating the key set does not change the map's
      // structure, so the iteration is not disturbed.
      entriesMap.put(field, Collections.unmodifiableMap(entryMap));
    }
  } // private void sealEntriesMap(Map<AField<?, L>, Map<Object, Integer>> entriesMap)

  // ===========================================================================

  /** Wrapperklasse fuer das einfache Bereitstellen der Informationen. */
  static class FieldInfo<E extends Serializable, L> {

    // -------------------------------------------------------------------------

    private final AField<E, L> field;
    private final ALogSource<L, ? extends AMsgModel<L>> logSource;
    private final Map<E, Integer> entryMap;

    // -------------------------------------------------------------------------

    FieldInfo(AField<E, L> field, ALogSource<L, ? extends AMsgModel<L>> logSource, Map<E, Integer> entryMap) {
      super();
      this.field = field;
      this.logSource = logSource;
      this.entryMap = entryMap;
    }

    // =========================================================================

    /** zu welchem Feld gehoeren die Daten.
     * @return Feld, nicht <code>null</code>. */
    public AField<E, L> getField() {
      return field;
    }

    // ---------------------------------------------------------------------------

    /** Soll das Feld angezeigt werden. */
    public boolean hasInfo() {
      // Discrete fields are shown only with at least two distinct values; other fields unless they
      // are hidden by default.
      return    (
          (  getField().isDiscrete()
        &&  (getAnzahl() > 1))
      ||
          (! getField().isDiscrete()
          && (! getField().hideColumnByDefault())));
    }

    /** Liefert den erlaeuternden Text.
     *  Hat das Feld Informationen, ist dies seine Beschreibung, sonst der Wert
     *  des Feldes in der ersten Nachricht.
     *  @return Beschreibungstext. */
    public String getToolTipText() {
      return (hasInfo() ? getField().getDescription() : "Wert: " + getElementOfFirstMsg());
    }

    // ---------------------------------------------------------------------------

    /** Anzahl der verschiedenen Werte bzw. bei nicht discreten Feldern der Nachrichten. */
    public long getAnzahl() {
      // For discrete fields this counts distinct values, otherwise the messages of the whole
      // source.
      return (hasEntryMap() ? getEntryMap().size() : getLogSource().getSize());
    }

    // ---------------------------------------------------------------------------

    /** Wie oft kommt der Wert vor.
     * @param e
     *        Gesuchter Wert.
     * @return Wenn kein {@link #hasEntryMap() EntryMap} vorhanden ist, wird <code>0</code> zurueckgeliefert. */
    public int getAnzahl(E e) {
      if (hasEntryMap()) {
        Map<E, Integer> entryMap2 = getEntryMap();
        return entryMap2.containsKey(e) ? entryMap2.get(e).intValue() : 0;
      } else {
        return 0;
      }
    }

    // ---------------------------------------------------------------------------

  /**Set contains something alike <code>[value1, value2, value3]</code>.*/
    public Set<E> getElements() {
      // The key set of the sealed map, so it cannot be modified.
      return hasEntryMap() ? getEntryMap().keySet() : Collections.<E>emptySet();
    }

    // ---------------------------------------------------------------------------

    /** Sortiere vorliegende Elemente nach der Haeufigkeit.
     *  @param a
     *         Uebergebenes Array fuer die Auswertung.
     *  @return Sortiertes Array, wobei als Parameter ein neues Arrayobjekt verwendet
     *          wurde, oder bei ausreichender Groesse das mitgegebene Arrayobjekt.
     *  @see Arrays#sort(Object[], Comparator) */
    public E[] getElementsAsSortedArray(E[] a) {
      final E[] array = getElements().toArray(a);
      Arrays.sort(array, new Comparator<E>() {
        @Override
        public int compare(E o1, E o2) {
          // Sorts in descending order of count; the subtraction cannot overflow because counts are
          // non-negative ints.
          return getAnzahl(o2)-getAnzahl(o1);
        }
      });
      return array;
    } // public E[] getElementsAsSortedArray(E[] a)

    // ---------------------------------------------------------------------------

    /** Sortiere vorliegende Elemente nach der Haeufigkeit.
     *  @return Sortiertes Array.
     *  @see #getElementsAsSortedArray(Serializable[])
     *  @see Arrays#sort(Object[], Comparator) */
    public Object[] getElementsAsSortedArray() {
      final Object[] array = getElements().toArray();
      Arrays.sort(array, new Comparator<Object>() {
        @SuppressWarnings("unchecked")
        @Override
        public int compare(Object o1, Object o2) {
          return getAnzahl((E) o2)-getAnzahl((E) o1);
        }
      });
      return array;
    } // public Object[] getElementsAsSortedArray()

    // ---------------------------------------------------------------------------

    /** Werden fuer das Feld die Haeufigkeiten der Werte gefuehrt.
     *  @return <code>true</code> bei discreten Feldern. */
    public boolean hasEntryMap() {
      return   (getField().isDiscrete());
    }

    // ===========================================================================

    private final ALogSource<L, ? extends AMsgModel<L>> getLogSource() {
      return logSource;
    }

    private String getElementOfFirstMsg() {
      // Text shown instead of a value when the source holds no messages.
      if   (getLogSource().getSize() <= 0)
           return " (es existieren keine Meldungen)";
      else return getField().asString(getField().get(getLogSource().getMessage(0)));
    }

    private Map<E, Integer> getEntryMap() {
      return entryMap;
    }

  } // class FieldInfo

} // class LogMsgAuswertung
