/*
 * A ring buffer that keeps the last N added elements. addElement overwrites the oldest slot once
 * capacity is reached. getElementAt maps logical index 0 (the oldest element) onto the current
 * write position.
 */
package de.pellerio.mst.libs.framework.mstapp.util.datastructures;

import java.util.Arrays;
import java.util.List;

public class LastNObjects<E> {
   
   /**
    * nextIndex is the next slot to write; filled becomes true after the first wrap and then stays
    * true.
    */
   private Object[] daten;
   
   int nextIndex=0;
   boolean filled=false; 
   
   
   public LastNObjects ( int capacity ) {
      daten = new Object[capacity];
   }
   

   public LastNObjects ( int capacity, LastNObjects<E> referenzVersion  ) {
      this(capacity);
      addElemente( referenzVersion );
   }
   
   
   
   public int getCapacity() {
      return daten.length;
   }   
   
   public int getSize() {
      return (filled? getCapacity() : nextIndex);
   }
   

   /**
    * With capacity 3 after adding a, b, c, d: the array is [d, b, c], nextIndex is 1 and filled is
    * true, so index 0 maps to (0+1)%3 = 1, which is b.
    */
   @SuppressWarnings("unchecked") 
   public E getElementAt( int index ) {
      int internalIndex= index;
      if (filled)
         internalIndex= (index+nextIndex)%getCapacity();
      return (E) daten[internalIndex];
   }
   
   
   /**
    * @return List mit den aktuell gspeicherten Elementen vom ältesten
    * bis zum jüngsten.
    */
   @SuppressWarnings("unchecked")
   public List<E> getEntries() {
      // Copying into a buffer exactly getSize() long fills it completely, which brings its
      // nextIndex back to 0, so its raw array is already in order from oldest to newest.
      LastNObjects<E>copy= new LastNObjects<E>(getSize(),this);
      return Arrays.asList((E[]) copy.daten);
   }
   
   
   /**
    * @param element
    * @return true, wenn noch Platz für das nächsten Element ist. 
    */
   public boolean addElement( E element ) {
      daten[nextIndex]= element;
      nextIndex++;
      nextIndex = nextIndex%(getCapacity());
      if (!filled)
         filled= (nextIndex==0);
     return !filled;
   }
   

   private void addElemente(LastNObjects<E> referenzVersion) {
      int size = referenzVersion.getSize();
      for (int i = 0; i < size; i++) {
         E element = referenzVersion.getElementAt(i);
         addElement(element);
      }
   }


}
