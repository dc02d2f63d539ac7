package de.pellerio.md.collectionx;

import java.util.List;

/**
 * A list that notifies registered listeners about changes.
 *
 * @param <E> the element type
 */
public interface ObservableList<E> extends List<E>
{

  /**
   * Registers a listener for changes of this list.
   *
   * @param l the listener
   */
  public void addObservableListListener( ObservableListListener<E> l );

  /**
   * Unregisters a listener for changes of this list.
   *
   * @param l the listener
   */
  public void removeObservableListListener( ObservableListListener<E> l );

  /**
   * @return true if property changes of the elements are reported
   */
  public boolean supportsElementPropertyChanged();

}
