/*
 * Keeps combo box items in ascending natural order: each new element is inserted before the first
 * existing element that compares greater, so equal items go after their duplicates. All elements
 * must be mutually Comparable, and every added element becomes the selected item.
 */
package JalveZo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

public class SortedComboBoxModel extends DefaultComboBoxModel<Object>{
	public SortedComboBoxModel(){
		super();
	}

	/**
	 * Arrays.sort reorders the caller's array in place, then the elements are appended directly
	 * without the insertion scan.
	 */
	public SortedComboBoxModel(Object[] itemArray){
		super();
		Arrays.sort(itemArray);
		for (Object aItemArray : itemArray) { super.addElement(aItemArray); }
	}

	public SortedComboBoxModel(ArrayList<Object> itemVector){
		super();
		Iterator it = itemVector.iterator();
		while(it.hasNext())
			addElement(it.next());
	}

	@Override
	public void addElement(Object o){
		int max = getSize()-1;
		int insertAt = -1;
		int compare;
		Object inList;
		for(int min = 0;min <= max;min++){
			inList = getElementAt(min);
			compare = ((Comparable) inList).compareTo(o);
			if(compare > 0){
				insertAt = min;
				break;
			}
		}
		if(insertAt == -1)
			super.addElement(o);
		else
			super.insertElementAt(o,insertAt);
		setSelectedItem(o);
	}
}
