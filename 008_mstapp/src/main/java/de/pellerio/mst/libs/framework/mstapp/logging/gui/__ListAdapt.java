/*
 * Presents a java.util.List as an __IRList by forwarding get, size and iterator to it without
 * copying; equality and hash follow the wrapped list's contents.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.util.Iterator;
import java.util.List;

class __ListAdapt<E> implements __IRList<E> {
  private final List<E> baseList;

  /**
   * Rejecting null here lets every forwarding method use the list without a check.
   */
  public __ListAdapt(List<E> baseList) throws NullPointerException {
    if (baseList == null) {
      throw new NullPointerException();
    }
    this.baseList = baseList;
  }

  @Override
  public E get(int index) {
    return getBaseList().get(index);
  }

  @Override
  public int size() {
    return getBaseList().size();
  }

  @Override
  public Iterator<E> iterator() {
    // This is the wrapped list's own iterator, so its remove changes that list.
    return getBaseList().iterator();
  }

  @Override
  public int hashCode() {
    return getBaseList().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing exact classes means a subclass instance never equals a __ListAdapt, even with
    // equal contents.
    if (getClass() != obj.getClass())
      return false;
    __ListAdapt other = (__ListAdapt) obj;
    return getBaseList().equals(other.getBaseList());
  }

  List<E> getBaseList() {
    return baseList;
  }

}
