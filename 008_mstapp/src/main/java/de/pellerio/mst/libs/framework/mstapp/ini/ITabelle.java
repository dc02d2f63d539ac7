/*
 * A table whose cells are read and set by row and by column index or title; each column has a
 * type, and rows may be comments. It reports unsaved changes, reloads its data and writes itself
 * to a file.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface ITabelle {

  int getSize();
  int getAnzahlSpalten();
  List<String> getSpaltenTitel();
  Class<?> getTyp(int col);
  Object get (int row, int col);
  Object get (int row, String colTitel);
  boolean istKommentar(int row);
  String getKommentar(int row);
  boolean istEditierBar();

  boolean isDirty();

  void set(int row, int col, Object value);
  void set(int row, String colTitel, Object aValue);

  void reloadAllData()throws IOException;

  void write(File file) throws IOException;

}
