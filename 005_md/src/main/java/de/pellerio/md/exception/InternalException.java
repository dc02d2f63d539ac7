package de.pellerio.md.exception;

/**
 * InternalException
 *
 */
public class InternalException extends RuntimeException
{

  private static final long serialVersionUID = 31031976;

  /**
   * InternalException
   * 
   * @param message a message
   */
  public InternalException( String message )
  {
    // The message is wrapped in quotes, so a null message appears as "null" in quotes.
    super( "Internal Exception: \"" + message + "\"" );
  }

  /**
   * InternalException
   *
   * @param message a message
   * @param ex an exception
   */
  public InternalException( String message, Exception ex )
  {
    super( "Internal Exception: \"" + message + "\"", ex );
  }

}
