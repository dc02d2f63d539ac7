package de.pellerio.md.collectionx;

import java.util.EventListener;
import java.util.List;

/**
 * Interface for List Listener
 * 
 * @param <T>
 */
public interface ObservableListListener<T> extends EventListener
{

  /**
   * Called after a set of elements were added to an {@link ObservableList}
   * 
   * @param source the observable list
   * @param startIndex the first index
   * @param endIndex the last index
   */
  public void listElementsAdded( ObservableList<T> source, int startIndex, int endIndex );

  /**
   * Called after a set of elements have been removed from an {@link ObservableList}
   * 
   * @param source the observable list
   * @param startIndex the first index
   * @param elementsRemoved the elements removed
   */
  public void listElementsRemoved( ObservableList<T> source, int startIndex, List<T> elementsRemoved );

  /**
   * Called after elements within the {@link ObservableList} have been replaced
   * 
   * @param source the observable list
   * @param index the position in the list
   * @param oldElement the element replaced
   */
  public void listElementReplaced( ObservableList<T> source, int index, T oldElement );

  /**
   * This method needs only be implemented if elements actually support a property changed event
   * 
   * @param source the observable list
   * @param index the position in the list
   */
  public void listElementPropertyChanged( ObservableList<T> source, int index );

}
