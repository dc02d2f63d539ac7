package de.pellerio.md.collectionx;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helpers for collections.
 */
public final class CollectionsX
{

  private CollectionsX()
  {
  }

  /**
   * Wraps a list (not a copy: the list stays the backing store) into an {@link ObservableList}
   * that reports additions, removals and replacements to its {@link ObservableListListener}s.
   *
   * @param <E> the element type
   * @param list the list to wrap
   * @return the observable list
   */
  public static <E> ObservableList<E> observableList( List<E> list )
  {
    // The null check fails at wrapping time, not at the first later use of the list.
    if ( null == list )
    {
      throw new NullPointerException( "list == null!" );
    }

    return new ObservableListImpl<E>( list );
  }

  /**
   * The list returned by {@link CollectionsX#observableList(List)}. Public, with a public
   * no-argument constructor, so that {@link java.beans.XMLEncoder} can write and read it.
   *
   * @param <E> the element type
   */
  public static class ObservableListImpl<E> extends AbstractList<E> implements ObservableList<E>
  {

    private final List<E> list;

    /**
     * Copy-on-write lets a listener add or remove listeners while being notified; each loop walks
     * the list as it was when the loop started.
     */
    private final List<ObservableListListener<E>> listeners = new CopyOnWriteArrayList<ObservableListListener<E>>();

    /**
     * Creates an empty observable list.
     */
    public ObservableListImpl()
    {
      // XMLEncoder needs this public no-argument constructor.
      this( new ArrayList<E>() );
    }

    /**
     * The list is kept, not copied, so every change goes into the caller's list.
     */
    ObservableListImpl( List<E> list )
    {
      this.list = list;
    }

    @Override
    public E get( int index )
    {
      return this.list.get( index );
    }

    @Override
    public int size()
    {
      return this.list.size();
    }

    @Override
    public void add( int index, E element )
    {
      this.list.add( index, element );
      // Bumping modCount makes iterators of this list fail fast after an insert.
      // AbstractList.add(E) calls this with index size(), so appends are reported too.
      this.modCount++;

      for ( ObservableListListener<E> l : this.listeners )
      {
        // Start and end are the same, inclusive, index because one element came in: adding "a" to
        // an empty list reports 0..0.
        l.listElementsAdded( this, index, index );
      }
    }

    @Override
    public E remove( int index )
    {
      // AbstractList.remove(Object) reaches this method through its iterator, so removal by value
      // is reported with its index as well.
      E oldElement = this.list.remove( index );
      this.modCount++;

      for ( ObservableListListener<E> l : this.listeners )
      {
        l.listElementsRemoved( this, index, Collections.singletonList( oldElement ) );
      }

      return oldElement;
    }

    @Override
    public E set( int index, E element )
    {
      // Replacing is not a structural change, so modCount stays as it is.
      E oldElement = this.list.set( index, element );

      for ( ObservableListListener<E> l : this.listeners )
      {
        l.listElementReplaced( this, index, oldElement );
      }

      return oldElement;
    }

    @Override
    public void addObservableListListener( ObservableListListener<E> l )
    {
      this.listeners.add( l );
    }

    @Override
    public void removeObservableListListener( ObservableListListener<E> l )
    {
      this.listeners.remove( l );
    }

    /**
     * @return false: changes inside the elements are not reported
     */
    @Override
    public boolean supportsElementPropertyChanged()
    {
      return false;
    }

  }

}
