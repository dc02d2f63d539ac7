package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** Das {@link TreeModel} als Datenbasis vom {@link javax.swing.JTree} nach den Kategorien.
 *
 *
 */
class KategorieTreeModel implements TreeModel {

  private final Kategorie root;

  // ===========================================================================

  /** Konstruktor.
   * @param fieldInfo
   *        Liste aller vorhandenen Kategoriewerte. */
  public KategorieTreeModel(LogMsgAuswertung.FieldInfo<Logger, LogMsg> fieldInfo) {
    Map<Logger, Kategorie> map;
    // The order matters: parents must exist before children are attached, and the accumulated
    // counts need the finished tree.
    map = calcKategorieMap(fieldInfo);      // Erzeuge für jede vorhandene Kategorie ihr Objekt.
    fillKategorieMapWithAllParents(map);    // Erzeuge für jede vorhandene Kategorie ihre Eltern.
    fillKategorieChildren(map);             // Ergänze jedes Elternobjekt um ihre Kinder
    // fillKategorieMapWithAllParents walks every chain up to an existing entry, so Logger.Any must
    // end up in the map for this to be non-null.
    Kategorie root = map.get(Logger.Any);   // Wurzel des Baumes holen.
    fillKategorieKumulierteAnzahl(root);    // Kumulierte Anzahlen berechnen.
    this.root = root;                       // Wurzel merken.
  } // public KategorieTreeModel(FieldInfo<Logger, LogMsg> fieldInfo)

  /** Berechnet die Map für alle vorhandenen Kategorien ihre Objekte.
   *  @param fieldInfo
   *         Verfügbare Informationen aus dem Log.
   *  @return Map für jede vorhandene Kategorie, nicht <code>null</code>.
   *  @see #fillKategorieMapWithAllParents(Map)
   *  @see #fillKategorieChildren(Map)*/
  private Map<Logger, Kategorie> calcKategorieMap(LogMsgAuswertung.FieldInfo<Logger, LogMsg> fieldInfo) {
    Set<Logger> values = fieldInfo.getElements();
    // Holds only the categories that occur in the log; their parents are added afterwards.
    Map<Logger, Kategorie> map = new HashMap<Logger, Kategorie>(11);
    for (Logger logger : values) {
      map.put(logger, new Kategorie(logger, fieldInfo.getAnzahl(logger)));
    }
    return map;
  } // private Map<Logger, Kategorie> calcKategorieMap(FieldInfo<Logger, LogMsg> fieldInfo)

  /** Vervollstaendigt die Kategoriemap um alle Eltern.
   *  Fehlende Eltern werden mit der Anzahl 0 angelegt.
   *  @param map
   *         Map für jede vorhandene Kategorie ihr Objekt.
   *  @see #calcKategorieMap(LogMsgAuswertung.FieldInfo)
   *  @see #fillKategorieChildren(Map)*/
  private void fillKategorieMapWithAllParents(Map<Logger, Kategorie> map) {
    // Copies the keys first, because the loop adds new entries to the map and iterating the live
    // key set would fail.
    Logger[] keys = map.keySet().toArray(new Logger[0]);
    for (Logger key : keys) {
      Logger parent = key.parent;
      // Stops at the first ancestor already in the map, so each chain is walked only until it
      // meets known nodes; this relies on every chain reaching a logger with no further parent
      // lookup, such as Logger.Any.
      while (!map.containsKey(parent)) {
        map.put(parent, new Kategorie(parent, 0));
        parent = parent.parent;
      }
    }
  } // private void fillKategorieMapWithAllParents(Map<Logger, Kategorie> map)

  /** Ordnet die Kinder den jeweiligen Kategorieelementen zu.
   *  @param map
   *         Map für jede vorhandene Kategorie ihr Objekt.
   *  @see #fillKategorieMapWithAllParents(Map)*/
  private void fillKategorieChildren(Map<Logger, Kategorie> map) {
    Set<Logger> keys = map.keySet();
    for (Logger key : keys) {
      // Logger.Any is skipped because its parent is not in the map and map.get would return null.
      if (key == Logger.Any)
        continue;         // Wurzel hat keine Eltern
      Kategorie kategorie = map.get(key);
      Kategorie parent = map.get(key.parent);
      parent.children.add(kategorie);
    } // for (Logger key : keys)
  } // private void fillKategorieChildren(Map<Logger, Kategorie> map)

  /** Setzt die kumulierte Anzahl der Elemente für eine Kategorie.
   *  Dabei werden rekursiv die kumulierten Anzahlen aller Kinder
   *  zur eigenen Anzahl addiert.
   *  @param kat
   *         Wurzelkategorie.*/
  private void fillKategorieKumulierteAnzahl(Kategorie kat) {
    List<Kategorie> children = kat.children;
    for (Kategorie child : children) {
      fillKategorieKumulierteAnzahl(child);
      // Post-order: each child's total is complete before it is added. Example: a root with anzahl
      // 0 and children with totals 3 and 5 ends with anzahlKum 8.
      kat.anzahlKum += child.anzahlKum;
    } // for (Kategorie child : children)
  } // private void fillKategorieKumulierteAnzahl(Kategorie kat)

  // ===========================================================================

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    // Keine Implementierung, da kein Listener eingesetzt wird.
  }

  @Override
  public Kategorie getChild(Object parent, int index) {
    // An out-of-range index gives null instead of an exception, through the catch below.
    if ((parent == null) || (index < 0))
      return null;
    Kategorie k;
    try {
      k = ((Kategorie) parent).children.get(index);
    } catch (Exception ex) {
      k = null;
    }
    return k;
  } // public Kategorie getChild(Object parent, int index)

  @Override
  public int getChildCount(Object parent) {
    // Unlike getChild, a null or non-Kategorie parent throws here.
    return ((Kategorie) parent).children.size();
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    if ((parent == null) || (child == null))
      return -1;
    List<Kategorie> children = ((Kategorie) parent).children;
    final int n = children.size();
    // Compares with equals; Kategorie does not override it, so this is an identity match.
    for (int i = 0; i < n; i++)
      if (children.get(i).equals(child))
        return i;
    return -1;
  } // public int getIndexOfChild(Object parent, Object child)

  // ---------------------------------------------------------------------------

  @Override
  public Kategorie getRoot() {
    return root;
  }

  // ---------------------------------------------------------------------------

  @Override
  public boolean isLeaf(Object node) {
    // Kein Knoten wird als Blatt behandelt.
    return false;
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    // Keine Implementierung, da kein Listener eingesetzt wird.
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // Keine Implementierung, da keine wirklichen Wertveraenderungen stattfinden.
  }

  // ===========================================================================

  /** Datenklasse für die Kategoriebaumhierachie. */
  class Kategorie {

    final Logger kat;
    final int        anzahl;  // Direkt in dieser Kategorie nachgewiesen.
    final List<Kategorie> children = new ArrayList<Kategorie>(0);
    int              anzahlKum;  // Aufsummiert über alle Kindernodes.

    /** Konstruktor. */
    Kategorie(Logger kat, int anzahl) {
      super();
      this.kat = kat;
      this.anzahl = anzahl;
      this.anzahlKum = anzahl;
    }

    /** Liefert eine Textdarstellung des Objektes.
     * @return <code>"Kategorie (anzahl / kum. Anzahl)"</code> */
    @Override
    public String toString() {
      // Example: a category with 2 own entries and 7 in total shows as "name (2 / 7)".
      return kat.toString()+ " ("+anzahl+" / "+anzahlKum+")";
    }

  } // class Kategorie

} // class KategorieTreeModel
