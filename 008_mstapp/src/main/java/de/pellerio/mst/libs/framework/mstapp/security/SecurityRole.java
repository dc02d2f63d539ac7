/*
 * Fixed set of three roles, built with a private constructor so that no other instances can be
 * made. Roles are compared by identity and looked up by exact name.
 */
package de.pellerio.mst.libs.framework.mstapp.security;

public class SecurityRole
{
	//*------------------Sicherheits Rolle--------------------
	public final static SecurityRole GUEST = new SecurityRole("Guest", 0);
	public final static SecurityRole OPERATEUR = new SecurityRole("Operateur", 1);
	public final static SecurityRole DEVELOPER = new SecurityRole("Developer", 2);

	public final static SecurityRole[] VALUES = new SecurityRole[] {GUEST, OPERATEUR, DEVELOPER};

	final public String name;
	final public int index;

	private SecurityRole(String name, int index)
	{
		this.name = name;
		this.index = index;
	}

	/**
	 * Exact, case-sensitive match: "Developer" gives DEVELOPER, while "developer" or an unknown
	 * name gives null.
	 */
	public final static SecurityRole valueOf(String name)
	{
		for (int index = 0; index < VALUES.length; index++)
		{
			if (VALUES[index].name.equals(name))
				return VALUES[index];
		}

		return null;
	}

	public int hashCode()
	{
		return name.hashCode();
	}

	/**
	 * Identity comparison is enough, because the private constructor allows only the three
	 * constants above.
	 */
	public boolean equals(Object obj)
	{
		return this == obj;
	}

	public String toString()
	{
		return "Sicherheits Rolle ["+name+"]";
	}
}
