package de.pellerio.md.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory naming its threads after the given pool name, a pool number and a thread number.
 */
public class CustomThreadFactory implements ThreadFactory
{

  /**
   * Shared by all factories, so pool and thread numbers are unique across the whole process rather
   * than per factory; for example the second factory named "A" produces names like "A#2-thread#5".
   */
  private static final AtomicInteger poolN = new AtomicInteger( 1 );
  private static final AtomicInteger threadN = new AtomicInteger( 1 );
  private final ThreadGroup group;
  private final String prefix;

  /**
   * Constructor
   * 
   * @param name thread pool name
   */
  public CustomThreadFactory( String name )
  {
    SecurityManager s = System.getSecurityManager();

    // A security manager, when present, decides the group the threads are created in.
    this.group = ( s != null ) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
    this.prefix = ( ( null == name ) ? "pool" : name ) + "#" + poolN.getAndIncrement() + "-thread#";
  }

  @Override
  public Thread newThread( Runnable r )
  {
    return new Thread( this.group, r, this.prefix + threadN.getAndIncrement(), 0 );
  }

}
