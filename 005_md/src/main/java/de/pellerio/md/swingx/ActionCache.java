package de.pellerio.md.swingx;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

/**
 * A ActionCache can cache actions. Operations on this class are not thread safe, so should be used only from the
 * Event Dispatch Thread (e.g. retrieving Actions from listeners, menus, toolbars).
 * 
 */
public class ActionCache 
{
  private final Object target;
  /**
   * Stays null until the first put() with a non-null action or a setMap() call.
   */
  private Map<Object, Action> map;

  /**
   * Construct a new ActionCache instance with the given target.
   * 
   * @param target
   */
  public ActionCache( Object target )
  {
    if ( null == target )
    {
      throw new NullPointerException( "target == null!" );
    }
    
    this.target = target;
  }

  /**
   * Returns the Map for this ActionCache
   * 
   * @return the Map for this ActionCache
   */
  public Map<Object, Action> getMap()
  {
    return this.map;
  }
  
  /**
   * Set the Map this ActionCache will use. Using this method it is simple to use a Map
   * implementation other than HashMap.
   * 
   * @param map
   */
  public void setMap( Map<Object, Action> map )
  {
    this.map = map;
  }

  /**
   * Put an entry into this cache, optionally create a new Map as backing store.
   * 
   * @param key
   * @param action
   */
  public void put( Object key, Action action )
  {
    if ( null == key )
    {
      throw new NullPointerException( "key == null!" );
    }

    // A null action is treated as a removal, so the cache never holds null values.
    if ( null != action )
    {
      if ( null == this.map )
      {
        // lazy map creation
        this.map = new HashMap<Object, Action>();
      }

      // put action
      this.map.put( key, action );
    }
    else
    {
      remove( key );
    }
  }

  /**
   * Adds a DynamicAction using the given code as the key.
   * 
   * @param code
   * @param parameterTypes
   */
  public void putDynamicAction( String code, Object... parameterTypes )
  {
    this.put( code, new DynamicAction( this.target, code, parameterTypes ) );
  }

  /**
   * Return the Action that is mapped to the given key.
   * 
   * @param key
   * @return the Action that is mapped to the given key
   */
  public Action get( Object key )
  {
    // A cache with no map yet answers null for every key, like a missing entry.
    return null == this.map ? null : this.map.get( key );
  }

  /**
   * Remove the Action that is mapped to the given key.
   * 
   * @param key
   */
  public void remove( Object key )
  {
    if ( null != this.map )
    {
      this.map.remove( key );
    }
  }

  /**
   * Clear all entries from this cache.
   */
  public void clear()
  {
    if ( null != this.map )
    {
      this.map.clear();
    }
  }

  /**
   * Returns a set view of the keys of this cache.
   * 
   * @return a set view of the keys of this cache
   */
  public Set<Object> keys()
  {
    // Returns null rather than an empty set while no map exists; the set is a live view, so
    // changes to the cache show through.
    return ( null == this.map ) ? null : this.map.keySet();
  }

  /**
   * Size
   * 
   * @return the number of Actions in this cache
   */
  public int size()
  {
    // The size is 0 both before any map exists and after clear().
    return ( null == this.map ) ? 0 : this.map.size();
  }

}
