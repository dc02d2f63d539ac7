package de.pellerio.md.swingx;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;

/**
 * An action that calls the method named by its code on its target.
 * <p>
 * The parameter types are the classes of the method's parameters; a parameter that accepts the
 * {@link ActionEvent} gets the event, any other gets null.
 */
public class DynamicAction extends AbstractAction
{

  private static final long serialVersionUID = 1L;

  private final Object target;

  private final String code;

  private final Class<?>[] types;

  /**
   * @param target the object whose method is called
   * @param code the name of the method, also the action command
   * @param parameterTypes the classes of the method's parameters
   */
  public DynamicAction( Object target, String code, Object... parameterTypes )
  {
    this.target = target;
    this.code = code;
    // Every entry of parameterTypes must be a Class; anything else throws ClassCastException here.
    this.types = new Class<?>[parameterTypes.length];

    for ( int i = 0; i < parameterTypes.length; i++ )
    {
      this.types[i] = (Class<?>) parameterTypes[i];
    }

    putValue( ACTION_COMMAND_KEY, code );
  }

  @Override
  public void actionPerformed( ActionEvent e )
  {
    Object[] args = new Object[this.types.length];
    for ( int i = 0; i < args.length; i++ )
    {
      // Class.isInstance is false for primitive types, so a primitive parameter gets null.
      args[i] = ( ( null != e ) && this.types[i].isInstance( e ) ) ? e : null;
    }

    try
    {
      // The method is looked up again on every action.
      Method method = findMethod( this.target.getClass() );
      // This lets non-public methods of the target be called, such as package-private handlers.
      method.setAccessible( true );
      method.invoke( this.target, args );
    }
    catch ( InvocationTargetException ite )
    {
      // The method's own unchecked exceptions and errors pass through unchanged; checked ones are
      // wrapped in IllegalStateException.
      Throwable cause = ite.getCause();
      if ( cause instanceof RuntimeException )
      {
        throw (RuntimeException) cause;
      }
      if ( cause instanceof Error )
      {
        throw (Error) cause;
      }
      throw new IllegalStateException( cause );
    }
    catch ( ReflectiveOperationException roe )
    {
      throw new IllegalStateException( "cannot call " + this.code + " on " + this.target.getClass().getName(), roe );
    }
  }

  /**
   * Walks from the target's class up through its superclasses, so a method declared lower wins and
   * non-public inherited methods are found. getMethod also finds public interface methods and
   * throws NoSuchMethodException when nothing matches.
   */
  private Method findMethod( Class<?> clazz ) throws NoSuchMethodException
  {
    for ( Class<?> c = clazz; null != c; c = c.getSuperclass() )
    {
      try
      {
        return c.getDeclaredMethod( this.code, this.types );
      }
      catch ( NoSuchMethodException ignored )
      {
      }
    }

    return clazz.getMethod( this.code, this.types );
  }

}
