/*
 * Turns the public instance fields of a class into table columns. The constructor collects those
 * fields once. Column names are the field names in that order, and each column is filled by
 * reading one named field from every entry by reflection. A null class yields no fields and counts
 * as trivial.
 */
package de.pellerio.mst.libs.framework.mstapp.util.reflection;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublicFields<E> implements ISpaltenInfo<E>
{
	public final Class theClass;
	public final List<Field> fieldList;

	public PublicFields(Class inspection)
	{
		theClass = inspection;
		// Built once and read-only afterwards, so every later call sees the same fields in the
		// same order.
		fieldList = Collections.unmodifiableList(calcFieldList());

	}

	/**
	 * Linear search by name that returns null when no public instance field matches; getSpalte
	 * then yields a column of nulls.
	 */
	final Field getField(String fieldName)
	{

		for (Field field : fieldList)
		{
			if ((field != null) && field.getName().equals(fieldName))
			{
				return field;
			}
		}
		return null;
	}

	@Override
	public List<Object> getSpalte(final String id, final String spaltenName, Iterable<E> entryIterator)
	{
		final Field field = getField(spaltenName);

		final List<Object> spalte = new ArrayList<Object>();
		// Adds one element per entry, in iteration order. A null entry, an unknown column or a
		// failed read each add null, so the column stays aligned with the entries.
		for (E entry : entryIterator)
		{
			Object object = null;
			try
			{

				if ((entry != null) && (field != null))
				{
					object = field.get(entry);
				}
			} catch (IllegalArgumentException e)
			{
				final String msg = createErrMsgForFieldRetrieval(id, spaltenName, entry);
				Logger.SW.error(msg);
			} catch (IllegalAccessException e)
			{
				final String msg = createErrMsgForFieldRetrieval(id, spaltenName, entry);
				Logger.SW.error(msg);
			}
			spalte.add(object);
		}
		return spalte;
	}

	@Override
	public List<String> getSpaltenNamen()
	{
		ArrayList<String> namensListe = new ArrayList<String>(fieldList.size());

		for (Field field : fieldList)
		{
			namensListe.add(field.getName());
		}

		return namensListe;
	}

	@Override
	public boolean isTrivial()
	{
		return theClass == null;
	}

	private List<Field> calcFieldList()
	{
		List<Field> fieldList = new ArrayList<Field>();

		// getFields also returns inherited public fields; the static ones are dropped by
		// isMyTypeOfField.
		final Field[] fieldArray = (theClass == null) ? new Field[0] : theClass.getFields();
		if (fieldArray != null)
		{
			for (int i = 0; i < fieldArray.length; ++i)
			{
				Field field = fieldArray[i];
				if (isMyTypeOfField(field))
				{
					fieldList.add(field);
				}
			}
		}
		return fieldList;
	}

	// Bedingung fuer eine Spalteninformation
	private boolean isMyTypeOfField(Field field)
	{
		try
		{
			final int modifiers = field.getModifiers();
			return Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers);
		} catch (Exception e)
		{
			Logger.SWFW.error("Probleme Felder einer Klasse zu analysieren", e);
			return false;
		}
	}

	private final String createErrMsgForFieldRetrieval(String id, final String spaltenName, E entry)
	{
		return "Kann Spalte '" + spaltenName + "' nicht fuellen fuer entry '" + entry + "' mit Id '" + id + "'.";
	}
}
