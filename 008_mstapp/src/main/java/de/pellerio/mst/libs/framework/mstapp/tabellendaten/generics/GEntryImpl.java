package de.pellerio.mst.libs.framework.mstapp.tabellendaten.generics;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implementation der Interface-Vorgaben.
 */
class GEntryImpl extends GEntry
{
   /**
    * Uniqueness Management for all {@link GEntryImpl}.
    */
   private static AtomicLong classKey = new AtomicLong(0);
   /**
    * Der Schlüssel.
    */
   private final long        key;
   /**
    * Alle Inhalte des Entry werden verwaltet als <code>Object[]</code>.
    */
   private final Object[]    theParameter;

   /**
    * Konstruktor rein in die Variable.
    * 
    * @param _theParameter
    *           Der Eintrag; in this.theParameter.
    */
   public GEntryImpl(final Object... _theParameter)
   {
      super();
      // The array is stored as passed, without a copy, so later changes by the caller show up in
      // this entry.
      theParameter = _theParameter;
      // Every instance gets the next number from the shared counter, so keys are unique within the
      // JVM run and never depend on the content; two entries with equal parameters still have
      // different keys.
      key = createKey();
   }

   /**
    * @param i
    *           Auf dieser Position steht etwas, soweit es im Array ist.
    * @return this.theParameter[i]
    */
   public Object getParameter(final int i)
   {
      // Any position outside the array, or a null array, yields null instead of throwing; callers
      // cannot tell this apart from a stored null.
      if (null == theParameter) {
         return null;
      }
      if (i < 0) {
         return null;
      }
      if (i >= theParameter.length) {
         return null;
      }
      return theParameter[i];
   }

   /**
    * @return maximaler Index der Parameter-Liste, -1 wenn es keine Parameter
    *         gibt.
    */
   public int getMaxIndex()
   {
      // Example: three parameters give 2; no array gives -1.
      return (null == theParameter) ? -1 : theParameter.length - 1;
   }

   /**
    * @see de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry#getKey()
    * @return This is the unique key retrieved from the global counter.
    */
   @Override
   public Long getKey()
   {
      return key;
   }

   /**
    * Gleich, wenn der andere Eintrag ein {@link GEntryImpl} mit denselben
    * Parametern ist.
    */
   @Override
   public boolean inSeinenWertenGleich(final AEntry<Long> otherEntry)
   {
      if (!(otherEntry instanceof GEntryImpl)) {
         return false;
      }
      final GEntryImpl other = (GEntryImpl) otherEntry;
      // Equality goes by the parameter contents element by element, never by the key, which always
      // differs between instances.
      return Arrays.equals(other.theParameter, this.theParameter);
   }

   /**
    * Konkret muss es 'einzigartige' keys geben.
    *
    * @return the next key from the global counter.
    */
   private static final long createKey()
   {
      // Starts at 1, since the counter begins at 0 and is incremented before it is read.
      return classKey.incrementAndGet();
   }
}
