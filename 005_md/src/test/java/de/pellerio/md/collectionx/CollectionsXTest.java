/*
 * Checks that the observable list from CollectionsX writes each change through to the list it
 * wraps and reports each add, replace and remove to a registered listener, in call order. The
 * listener turns every callback into one string, so the whole sequence of events is compared in a
 * single assertion.
 */
package de.pellerio.md.collectionx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CollectionsXTest
{
	@Test
	void observableListFiresAddRemoveAndSetOnItsBackingList()
	{
		List<String> backing = new ArrayList<String>();
		ObservableList<String> list = CollectionsX.observableList(backing);
		List<String> events = new ArrayList<String>();
		list.addObservableListListener(new ObservableListListener<String>()
		{
			public void listElementsAdded(ObservableList<String> source, int startIndex, int endIndex)
			{
				// The end index is inclusive, so the sublist takes endIndex + 1. A single add at
				// index 0 gives "added 0..0 [a]".
				events.add("added " + startIndex + ".." + endIndex + " " + source.subList(startIndex, endIndex + 1));
			}

			public void listElementsRemoved(ObservableList<String> source, int startIndex, List<String> removed)
			{
				events.add("removed " + startIndex + " " + removed);
			}

			public void listElementReplaced(ObservableList<String> source, int index, String oldElement)
			{
				events.add("replaced " + index + " " + oldElement);
			}

			public void listElementPropertyChanged(ObservableList<String> source, int index)
			{
				events.add("changed " + index);
			}
		});

		list.add("a");
		list.add("b");
		list.set(0, "x");
		// Removing by value still reports the index the element had, here 1, together with the
		// list of removed elements.
		list.remove("b");

		assertEquals(List.of("added 0..0 [a]", "added 1..1 [b]", "replaced 0 a", "removed 1 [b]"), events);
		assertEquals(List.of("x"), backing);
		// The wrapped list of strings reports no support for element property changes.
		assertFalse(list.supportsElementPropertyChanged());
	}
}
