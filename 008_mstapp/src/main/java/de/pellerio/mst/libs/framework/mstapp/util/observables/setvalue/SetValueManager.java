package de.pellerio.mst.libs.framework.mstapp.util.observables.setvalue;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Verwaltet beliebige GUI-Elemente ({@link #addObject(Object)},
 * {@link #remove(Object)}, {@link #contains(Object)}) und ruft bei
 * Aenderungen im Wert (via {@link #setValue(Object)}) eine bestimmte
 * Methode (via {@link #SetValueManager(Object, String)} / {@link #forceParameterTypes(Class[])}) im jeweiligen GUI-Element auf.
 * 
 * Auf diese Weise kann eine beliebige Funktion in der GUI bei Aenderungen
 * im Datenmodell aufgerufen werden (z.B. {@link Component#setBackground(java.awt.Color)}).
 * 
 * Concurrency-Aspekte nicht gehandhabt (Selbstverantwortung).
 * 
 * Umgang mit Ausnahmen: Derzeit wird - wenn moeglich - immer so verfahren, dass das Zielobjekt zur Laufzeit bei
 * der Ausfuehrung gesucht wird (ob dieses mit der korrespondieren Methode ueberhaupt existiert). Tritt dabei ein
 * Fehler auf, wird lediglich eine Warnung ausgegeben, aber diese Ausnahme in der GUI behandelt.
 */
public class SetValueManager
{
	public final String methodName;

	final int initialCapacity = 5;
	/**
	 * Clients are kept in insertion order and updated in that order. The same object may be added
	 * more than once.
	 */
	private final List<Object> clients = new ArrayList<Object>(initialCapacity);
	private Class[]            methodParameterTypes;
	private Object[]           methodParameters = new Object[]
	                                            { null };

	/**
	 * @param startValue Der Anfangswert, an den Objekte angemeldet werden.
	 * 
	 * @param methodName Der Methodenname, der auf den hinzugefuegten Objekten, bei Wertaenderungen, ausgefuehrt wird.
	 */
	public SetValueManager(final Object startValue, final String methodName)
	{
		if (startValue == null)
		{
			throw new AssertionError("SetValueManager: startValue can not be null"); // Testing fragt nichts ab
		}
		if (methodName == null)
		{
			throw new AssertionError("SetValueManager: methodName can not be null"); // Testing fragt nichts ab
		}
		if (methodName == "")
		{
			throw new AssertionError("SetValueManager: methodName can not be the empty string"); // Testing fragt nichts ab
		}

		this.methodName = methodName;
		this.methodParameterTypes = new Class[]
		{ startValue.getClass() };
		// The single-element array is passed directly to Method.invoke as the argument list. Index
		// 0 always holds the current value.
		this.methodParameters[0] = startValue;
	}

	/**
	 * Fuegt ein GUI-Element bzw. GUI-Objekt in die Verwaltung hinzu.
	 * 
	 * Performing a first time update is a good idea...
	 * 
	 * @param client das ankoppelnde GUI-Element
	 */
	protected void addObject(final Object client)
	{
		// The new client immediately receives the current value, so it starts out in sync without
		// waiting for the next change.
		clients.add(client);
		invokeMethodOnObject(client);
	}

	/**
	 * Entfernt ein GUI-Element aus der Verwaltung.
	 * 
	 * @param client welches entfernt werden soll
	 */
	public void remove(final Object client)
	{
		// If the client was added twice, only its first occurrence is removed.
		clients.remove(client);
	}

	/**
	 * Entfernt alle GUI-Elemente.
	 */
	public void removeAll()
	{
		clients.clear();
	}

	/**
	 * Wie viele GUI-Objekte werden verwaltet.
	 * 
	 * @return Anzahl der Elemente
	 */
	public int size()
	{
		return clients.size();
	}

	/**
	 * Ist das Objekt in der Verwaltung enthalten?
	 * 
	 * @param o geforderte Objekt
	 * @return Ist enthalten (ja=true, nein=false)
	 */
	public boolean contains(final Object o)
	{
		return clients.contains(o);
	}

	/**
	 * Setzt alle im Manager vorhandenen GUI-Elemente auf einen bestimmten Wert.
	 * 
	 * @param newValue Das zu setzende Objekt
	 */
	public void setValue(final Object newValue)
	{
		// The comparison is by reference, not equals(). The value is stored before clients are
		// notified.
		if (methodParameters[0] == newValue)
		{
			return; // nothing to update...
		}
		methodParameters[0] = newValue;

		final Iterator iter = clients.iterator();
		while (iter.hasNext())
		{
			final Object nextClient = iter.next();
			invokeMethodOnObject(nextClient);
		}
	}

	/**
	 * Ruft in einem Objekt (GUI-Element), den in {@link #SetValueManager(Object, String)} bzw. {@link #forceParameterTypes(Class[])} definierte Methode auf.
	 * 
	 * @param client GUI-Element
	 */
	private void invokeMethodOnObject(final Object client)
	{
		// Swing components may only be changed on the event dispatch thread. Off that thread the
		// call is re-entered there, and the caller blocks until it finishes.
		if (!SwingUtilities.isEventDispatchThread())
		{
			try
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						invokeMethodOnObject(client);
					}
				});
			} catch (final InterruptedException e)
			{
				// Try again
				invokeMethodOnObject(client);
			} catch (final InvocationTargetException e)
			{
				Logger.SWFW.warn("SetValueManager: can not invoke the method '" + methodName + "' on the illegal target: '" + client.toString() + "' Msg: '"
				        + e.getMessage() + "'");
			}
		} else
		{
			try
			{
				// The method is looked up on every call, using the client's runtime class and the
				// current parameter types. A mismatch is only logged, never thrown.
				final Method method = client.getClass().getMethod(methodName, methodParameterTypes);
				try
				{
					method.invoke(client, methodParameters);
				} catch (final IllegalArgumentException e)
				{
					Logger.SWFW.warn("SetValueManager: '" + methodParameters[0].toString() + "' is an illegal argument for the method '" + methodName + "'");
				} catch (final IllegalAccessException e)
				{
					Logger.SWFW.warn("SetValueManager: access the method '" + methodName + "'(" + methodParameters[0].toString()
					        + ")' forbidden.");
				} catch (final InvocationTargetException e)
				{
					Logger.SWFW.warn("SetValueManager: can not invoke the method '" + methodName + "' on the illegal target: '" + client.toString() + "'");
				}
			} catch (final SecurityException e)
			{
				Logger.SWFW.warn("SetValueManager: access to the method '" + methodName + "'(" + methodParameters[0].toString() + ")' forbidden on '"
				        + client.toString() + "'");
			} catch (final NoSuchMethodException e)
			{
				Logger.SWFW.warn("SetValueManager: no such method '" + methodName + "' in '" + client.toString() + "'");
			}
		}
	}

	/**
	 * Hier kann man explizit angeben, welche Parameter-Typen die korrespondierende Methode <b>methodName</b> hat. In manchen Faellen kann
	 * der Parameter-Typ nicht aus dem Objekt heraus durch Reflection ermittelt werden.
	 * <p>
	 * Beispiele:
	 * <ul>
	 * <li>setText(value) verlangt String, gesetzt wird aber nur der AusgangsParameter meist <b>null</b> der Parametertyp ist <b>(auch null)</b>
	 * </ul>
	 * 
	 * @param classes erforderliche Methoden-Parametertypen
	 */
	public void forceParameterTypes(final Class[] classes)
	{
		// This replaces the types taken from the start value's class. It affects all later
		// invocations, including ones for clients added later.
		methodParameterTypes = classes;
	}
}
