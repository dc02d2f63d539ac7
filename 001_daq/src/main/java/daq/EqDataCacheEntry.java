/*
 * Pairs a name with an EqDataDtype value; set_data updates the held value in place, and print
 * writes the name, both type codes and, when present, the payload's type string to standard
 * output.
 */
package daq;

public class EqDataCacheEntry {

   // Variables
   public String name;
   public EqDataDtype data;

   // Constructors

   public EqDataCacheEntry() {
      data = new EqDataDtype();
      name = new String();
   }

   public EqDataCacheEntry(ttf2_slow_data_block_2010 dat) {
      data = new EqDataDtype(dat);
      name = new String();
   }

   public void set_name(String nm) {
      name = nm;
   }

   public void set_data(EqDataDtype dat) {
      // Assigns into the existing data object rather than replacing the reference, so anything
      // already holding this entry's data sees the new types and payload.
      data.devtype = dat.devtype;
      data.dtype = dat.dtype;
      data.data.copy_from(dat.data);
   }

   public void print() {
      System.out.print("NAME:" + name + " TYPE: " + data.dtype + " DEVTYPE:" + data.devtype);
      if (data.data == null) {
	 System.out.println();
      } else {
	 System.out.println(data.data.type_string());
      }
   }

}
