package de.pellerio.md.swingx.app;

import java.util.ResourceBundle;

/**
 * The application: its name and the resource bundle of the user interface texts and icons.
 * <p>
 * Nothing sets an application, so {@link #getInstance()} builds the default one on first use. Its
 * bundle is {@value #BUNDLE_NAME} (icons, button texts, default file name).
 */
public class Application
{

  /** Base name of the default resource bundle. */
  static final String BUNDLE_NAME = "de.pellerio.md.swingx.app.ApplicationResources";

  /** Name of the default application. */
  static final String DEFAULT_NAME = "Application";

  /**
   * Written only inside the synchronized getInstance, on first use.
   */
  private static Application instance;

  private final String name;

  private final ResourceBundle resourceBundle;

  private Application( String name, ResourceBundle resourceBundle )
  {
    this.name = name;
    this.resourceBundle = resourceBundle;
  }

  /**
   * Returns the application, building the default one on first use.
   *
   * @return the application
   */
  public static synchronized Application getInstance()
  {
    if ( null == instance )
    {
      // getBundle throws MissingResourceException if the bundle is not on the class path. instance
      // then stays null, and the next call tries again.
      instance = new Application( DEFAULT_NAME, ResourceBundle.getBundle( BUNDLE_NAME ) );
    }

    return instance;
  }

  /**
   * @return the resource bundle of the user interface
   */
  public ResourceBundle getResourceBundle()
  {
    return this.resourceBundle;
  }

  /**
   * @return the name of the application
   */
  public String getName()
  {
    return this.name;
  }

  /**
   * Returns a string of the application's resource bundle.
   *
   * @param key the key
   * @return the string
   * @throws java.util.MissingResourceException if the bundle has no such key
   */
  public static String getResourceAsString( String key )
  {
    // This is static, so it builds the default application if none exists yet.
    return getInstance().getResourceBundle().getString( key );
  }

}
