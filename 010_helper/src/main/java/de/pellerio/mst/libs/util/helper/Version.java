package de.pellerio.mst.libs.util.helper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a version number implementation class.
 * <ul>
 * <li>Major number
 * <li>Minor number
 * <li>Revision number
 * <li>Build number
 * </ul>
 *
 * The format of the version number is <b>major</b> . <b>minor</b> . <b>revision</b> [build ID:<b>buildID</b>], date: <b>release</b>
 */
public final class Version
{
	private final String application;
	private final String mailinglist;
	private final int major, minor, revision;
	private final String buildId, release;
	private final List<Developer> developers;

	/**
	 * Creates the version information from the {@link AVersion} annotation of the given class.
	 *
	 * @param clazz An instance of the main class that carries the {@link AVersion} annotation
	 */
	public <T> Version(Class<T> clazz)
	{
		if (clazz == null)
		{
			throw new NullPointerException("class instance is null");
		}

		if (!clazz.isAnnotationPresent(AVersion.class))
		{
			throw new AnnotationException(clazz, AVersion.class, "unexpected annotation");
		}

		AVersion version = clazz.getAnnotation(AVersion.class);
		this.application = version.application();
		this.major = version.major();
		this.minor = version.minor();
		this.revision = version.revision();
		this.buildId = version.buildId();
		this.release = version.releaseDate();

		this.mailinglist = version.mailinglist();
		ADeveloper[] tmpDevelopers = version.developers();
		LinkedList<Developer> tmpSetDevelopers = new LinkedList<Developer>();

		// An annotation without developers yields one placeholder with all fields "unknown", so
		// developers() is never empty and index 0 always exists.
		if (tmpDevelopers.length == 0)
		{
			tmpSetDevelopers.add(new Developer());
		}
		else
		{
			for (int i = 0; i < tmpDevelopers.length; i++)
			{
				tmpSetDevelopers.add(new Developer(tmpDevelopers[i]));
			}
		}
		// The list is unmodifiable, so callers cannot break the at-least-one rule.
		this.developers = Collections.unmodifiableList(tmpSetDevelopers);
	}

	/**
	 * Returns the application's native name.
	 *
	 * @return The application name
	 */
	public String application()
	{
		return this.application;
	}

	/**
	 * Returns the major application's version number.
	 *
	 * @return The major version number
	 */
	public int major()
	{
		return this.major;
	}

	/**
	 * Returns the minor application's version number.
	 *
	 * @return The minor version number
	 */
	public int minor()
	{
		return this.minor;
	}

	/**
	 * Returns the revision application's number.
	 *
	 * @return The revision's version number
	 */
	public int revision()
	{
		return this.revision;
	}

	/**
	 * Returns the build ID as a string.
	 *
	 * @return The build ID
	 */
	public String buildId()
	{
		return this.buildId;
	}

	/**
	 * Returns the release date as a string.
	 *
	 * @return A string representation of the release date
	 */
	public String release()
	{
		return this.release;
	}

	/**
	 * Returns the mailing list for this application.
	 *
	 * @return A string representation of the mailing list for this application
	 */
	public String mailinglist()
	{
		return this.mailinglist;
	}

	/**
	 * Returns the developers of the application, at least one entry.
	 *
	 * @return An unmodifiable collection of the developers
	 */
	public Collection<Developer> developers()
	{
		return this.developers;
	}

	/**
	 * Returns the developer at the given index, or the first one if the index is out of range.
	 *
	 * @param developerIdx
	 * @return The developer
	 */
	public Developer developer(int developerIdx)
	{
		// Out-of-range indexes, negative ones included, fall back to the first developer instead
		// of throwing.
		return ((developerIdx >= 0) && (developerIdx < this.developers.size())) ? this.developers.get(developerIdx) : this.developers.get(0);
	}

	@Override
	public String toString()
	{
		// For 1, 2, 3, build "b7" and release "r" this gives "1.2.3 [build ID:b7], date: r"; this
		// text is also used in the error directory name and the mail subject.
		return new StringBuilder()
				.append(this.major()).append('.').append(this.minor()).append('.').append(this.revision)
				.append(" [build ID:").append(this.buildId).append("]")
				.append(", date: ").append(this.release())
				.toString();
	}

	/**
	 * This is an stucture of the information for an application development. This stucture helps to store values from the {@link ADeveloper} annotation.
	 */
	public static final class Developer
	{
		private final String fullName, email, room, phone, group;

		Developer()
		{
			this.fullName = this.email = this.room = this.phone = this.group = "unknown";
		}

		Developer(ADeveloper developer)
		{
			this.fullName = developer.fullName();
			this.email = developer.email();
			this.room = developer.room();
			this.phone = developer.phone();
			this.group = developer.group();
		}

		public String fullName()
		{
			return this.fullName;
		}

		public String email()
		{
			return this.email;
		}

		public String room()
		{
			return this.room;
		}

		public String phone()
		{
			return this.phone;
		}

		public String group()
		{
			return this.group;
		}

		@Override
		public String toString()
		{
			return this.fullName() + " [" + this.email() + ", phone=" + this.phone() + ", room=" + this.room() + ", group=" + this.group() + ']';
		}

	}

}
