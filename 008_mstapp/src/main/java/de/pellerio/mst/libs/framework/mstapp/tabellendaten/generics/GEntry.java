package de.pellerio.mst.libs.framework.mstapp.tabellendaten.generics;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry;

/**
 * Eintrag der {@link GEntryTabelle}: Inhalte per Index; die Implementation ist {@link GEntryImpl}.
 */
public abstract class GEntry extends AEntry<Long>
{
   /**
    * @param i Position in der Parameter-Liste.
    * @return der Parameter an Position i, null ausserhalb.
    */
   public abstract Object getParameter(final int i);

   /**
    * @return maximaler Index der Parameter-Liste, -1 wenn es keine Parameter gibt.
    */
   public abstract int getMaxIndex();
}
