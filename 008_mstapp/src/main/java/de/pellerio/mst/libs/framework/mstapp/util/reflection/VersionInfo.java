package de.pellerio.mst.libs.framework.mstapp.util.reflection;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
 * Wann wurde ein Objekt kompiliert. Die Methoden sind derzeit ungenau und arbeiten auf SystemClassPath.
 * Sie dienen als 1. Loesungsansatz fuer ein Problem.
 * 
 */
public final class VersionInfo
{
	public static Date whenWasLastCompiled(Object object)
	{
		try
		{
			// Class name com.a.B becomes the resource path com/a/B.class.
			String name = object.getClass().getName().replace(".", "/") + ".class"; //$NON-NLS-1$ //$NON-NLS-2$
			// Only the system class loader is asked. For classes it cannot see, resource is null,
			// and the next line throws a NullPointerException that is not caught here.
			URL resource = ClassLoader.getSystemClassLoader().getResource(name);
			URLConnection connection = resource.openConnection();
			// A URLConnection returns 0 when the date is unknown, which gives the epoch date
			// instead of null.
			final Date date = new Date(connection.getLastModified());
			return date;
		} catch (IOException e)
		{
			Logger.SWFW.warn("Can not get Infos for: '" + object + "'.", e);
			return null;
		}
	}

	private VersionInfo()
	{
		//Not instantiable
	}
}
