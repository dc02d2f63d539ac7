package de.pellerio.md.beansx;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the beans that report changes of their properties to {@link PropertyChangeListener}s.
 * <p>
 * It adds no bean property of its own (no getter/setter pair), so subclasses written with
 * {@link java.beans.XMLEncoder} keep only their own properties.
 */
public abstract class BeanBase
{

  /** Created with the first listener; transient, so listeners never travel with the bean. */
  private transient PropertyChangeSupport changeSupport;

  /**
   * Adds a listener for all properties of this bean.
   *
   * @param listener the listener
   */
  public synchronized void addPropertyChangeListener( PropertyChangeListener listener )
  {
    // Created lazily under the lock, so two first listeners cannot create two supports.
    if ( null == this.changeSupport )
    {
      // Events carry this bean as their source.
      this.changeSupport = new PropertyChangeSupport( this );
    }

    this.changeSupport.addPropertyChangeListener( listener );
  }

  /**
   * Removes a listener added by {@link #addPropertyChangeListener(PropertyChangeListener)}.
   *
   * @param listener the listener
   */
  public synchronized void removePropertyChangeListener( PropertyChangeListener listener )
  {
    // Removing before any listener was added does nothing.
    if ( null != this.changeSupport )
    {
      this.changeSupport.removePropertyChangeListener( listener );
    }
  }

  /**
   * Reports a change of a property to the listeners; nothing is reported if both values are equal
   * and not null.
   *
   * @param propertyName the name of the property
   * @param oldValue the value before the change
   * @param newValue the value after the change
   */
  protected void firePropertyChange( String propertyName, Object oldValue, Object newValue )
  {
    // Read once into a local, as this method is not synchronized and the field may be set
    // concurrently by addPropertyChangeListener.
    PropertyChangeSupport support = this.changeSupport;
    if ( null != support )
    {
      support.firePropertyChange( propertyName, oldValue, newValue );
    }
  }

}
