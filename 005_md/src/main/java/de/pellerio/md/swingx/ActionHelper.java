package de.pellerio.md.swingx;

import de.pellerio.md.swingx.app.Application;

import java.awt.Component;
import java.awt.Image;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * ActionHelper
 *
 */
public final class ActionHelper
{

	/**
	 * Adjust Button
	 *
	 * @param button
	 * @param actionMap
	 * @param key
	 * @param clazz
	 * @return button adjusted
	 */
	public static AbstractButton adjustButton(AbstractButton button, ActionCache actionMap, String key, Class<?> clazz)
	{
		if (null == key)
		{
			throw new NullPointerException("key == null!");
		}

		// A null actionMap throws NullPointerException here.
		Action action = actionMap.get(key);
		if (null == action)
		{
			throw new IllegalArgumentException("action is undefined, key: " + key);
		}

		ResourceBundle bundle = Application.getInstance().getResourceBundle();

		button.setAction(action);
		button.setName(key);
		button.setFocusable(false);
		// The button follows the enabled state of its action.
		button.setEnabled(action.isEnabled());

		// Any exception is swallowed here, not only a missing key, so a missing bundle only drops
		// the tooltip.
		try
		{
			button.setToolTipText(bundle.getString("tooltip." + key));
		}
		catch (Exception ignored)
		{
		}

		String text = null;
		try
		{
			text = bundle.getString("button." + key);
		}
		catch (MissingResourceException ignored)
		{
		}

		// set icon
		URL imageURL = null;
		try
		{
			imageURL = clazz.getResource(bundle.getString("icon." + key));
		}
		catch (MissingResourceException ignored)
		{
		}

		// With an icon the text is used only as the icon description, never as the visible label;
		// text is set only when no icon resource is found.
		if (null != imageURL)
		{
			// An icon that fails to load still counts as found, so the button may end with neither
			// icon nor text without this exception.
			button.setIcon(getIcon(null, imageURL, text));
		}
		else if (null != text)
		{
			button.setText(text);
		}
		else
		{
			throw new MissingResourceException("toolbar button '" + key + "' has neither icon nor text!", clazz.getName(), "icon." + key);
		}

		return button;
	}

	/**
	 * Create a button from the specified key. Tooltip, text and icon are read from the application's resource bundle
	 * using the keys "tooltip.", "button." and "icon." followed by the specified key.
	 *
	 * @param clazz
	 * @param actionMap
	 * @param key
	 * @return the JButton created
	 * @deprecated {@link #adjustButton(AbstractButton, ActionCache, String, Class)} should be used...
	 */
	@Deprecated
	public static JButton createButton(Class<?> clazz, Component parent, ActionCache actionMap, String key)
	{
		if (null == key)
		{
			throw new NullPointerException("key == null!");
		}

		Action action = actionMap.get(key);
		if (null == action)
		{
			throw new NullPointerException("action == null!");
		}

		ResourceBundle bundle = Application.getInstance().getResourceBundle();

		JButton button = new JButton(action);

		// set tooltip
		try
		{
			button.setToolTipText(bundle.getString("tooltip." + key));
		}
		catch (MissingResourceException ignored)
		{
		}

		// set text
		String text = null;
		try
		{
			text = bundle.getString("button." + key);
		}
		catch (MissingResourceException ignored)
		{
		}

		// set icon
		URL imageURL = null;
		try
		{
			imageURL = clazz.getResource(bundle.getString("icon." + key));
		}
		catch (MissingResourceException ignored)
		{
		}

		if (null != imageURL)
		{
			button.setIcon(getIcon(parent, imageURL, text));
		}
		else if (null != text)
		{
			button.setText(text);
		}
		else
		{
			throw new MissingResourceException("toolbar button '" + key + "' has neither icon nor text!", clazz.getName(), "icon." + key);
		}

		return button;
	}

	/**
	 * Create a toolbar button from the specified key. Tooltip, text and icon are read from the application's resource
	 * bundle using the keys "tooltip.", "button." and "icon." followed by the specified key.
	 *
	 * @param clazz
	 * @param actionMap
	 * @param key
	 * @return the JButton for the toolbar
	 * @deprecated {@link #adjustButton(AbstractButton, ActionCache, String, Class)} should be used...
	 */
	@Deprecated
	public static JButton createToolbarButton(Class<?> clazz, Component parent, ActionCache actionMap, String key)
	{
		if (null == key)
		{
			throw new NullPointerException("key == null!");
		}

		Action action = actionMap.get(key);
		if (null == action)
		{
			throw new NullPointerException("action == null!");
		}

		ResourceBundle bundle = Application.getInstance().getResourceBundle();

		JButton button = new JButton(action);
		button.setFocusable(false);

		// set tooltip
		try
		{
			button.setToolTipText(bundle.getString("tooltip." + key));
		}
		catch (MissingResourceException ignored)
		{
		}

		// set text
		String text = null;
		try
		{
			text = bundle.getString("button." + key);
		}
		catch (MissingResourceException ignored)
		{
		}

		// set icon
		URL imageURL = null;
		try
		{
			imageURL = clazz.getResource(bundle.getString("icon." + key));
		}
		catch (MissingResourceException ignored)
		{
		}

		if (null != imageURL)
		{
			button.setIcon(getIcon(parent, imageURL, text));
		}
		else if (null != text)
		{
			button.setText(text);
		}
		else
		{
			throw new MissingResourceException("button '" + key + "' has neither icon nor text!", clazz.getName(), "icon." + key);
		}

		return button;
	}

	/**
	 * Create a menu item from the specified key. The menu text must be bound to "menu." followed by the key in the
	 * application's resource bundle; tooltip and icon are read from "tooltip." and "icon." followed by the key.
	 *
	 * @param menu
	 * @param clazz
	 * @param actionMap
	 * @param key
	 * @return the JMenuItem for the menu
	 */
	public static JMenuItem createMenuItem(JMenu menu, Class<?> clazz, Component parent, ActionCache actionMap, String key, String accelerator)
	{
		if (null == menu)
		{
			throw new NullPointerException("menu == null!");
		}
		if (null == key)
		{
			throw new NullPointerException("key == null!");
		}

		Action action = actionMap.get(key);

		if (null == action)
		{
			throw new NullPointerException("action == null!");
		}

		ResourceBundle bundle = Application.getInstance().getResourceBundle();

		// get name and set mnemonic
		String text = bundle.getString("menu." + key);
		if (null == text)
		{
			throw new NullPointerException("missing resource: " + key);
		}

		JMenuItem mi = MnemonicHelper.createMenuItem(menu, text, action);

		try
		{
			mi.setToolTipText(bundle.getString("tooltip." + key));
		}
		catch (MissingResourceException ignored)
		{
		}

		// set icon
		URL imageURL = null;
		try
		{
			imageURL = clazz.getResource(bundle.getString("icon." + key));
		}
		catch (MissingResourceException ignored)
		{
		}

		if (null != imageURL)
		{
			mi.setIcon(getIcon(parent, imageURL, text));
		}

		if (null != accelerator)
		{
			// An accelerator string that KeyStroke cannot parse yields null, which leaves the menu
			// item without an accelerator.
			mi.setAccelerator(KeyStroke.getKeyStroke(accelerator));
		}

		return mi;
	}

	/**
	 * Returns an ImageIcon, or null if the path was invalid.
	 *
	 * @param url
	 * @param parent
	 * @return the icon
	 */
	public static Icon getIcon(Component parent, URL url, String text)
	{
		// get icon
		if (null != url)
		{
			try
			{
				// Zero for both sizes is passed through to the cache unchanged.
				Image img = ImageCache.getInstance().getImage(parent, url.toURI(), /* min img size */ 0, /* max img size */ 0);

				if (null == img)
				{
					return null;
				}
				else if (null != text)
				{
					return new ImageIcon(img, text);
				}
				else
				{
					return new ImageIcon(img);
				}
			}
			catch (URISyntaxException ignored)
			{
			}
		}
		return null;
	}
}
