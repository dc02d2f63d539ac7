/*
 * Holds one spectrum as a start value, an increment and a count of float samples, with helpers to
 * size, fill, copy and print it.
 */
package daq;

public class spectr_block {
  public float start; // start value
  public float inc;   // increment
  public int ndata;   // number of data points
  public float [] data = null;
  /**
   * Two floats and one int give 4+4+4 = 12 bytes for the header without samples.
   */
  static int size_no_data = 2 * Float.SIZE/8 + Integer.SIZE/8;
  static int size_data = 0;
  static int SPECTR_BLOCK_DATA_BLOCK_DEF = 16;
  
  public void copy(spectr_block bl){
    start = bl.start;
    inc = bl.inc;
    ndata = bl.ndata;
    // The sample array is shared, not copied, so changes made through either block show in both.
    data = bl.data;
  }
  
  public void spectr_print() {
    System.out.println("Start: " + start);
    System.out.println("Inc  : " + inc);
    System.out.println("Ndata: " + ndata);
  }

  public String GetSpectr() {
    String out = "";
    out += "Start: " + start;
    out += " Inc  : " + inc;
    out += " Ndata: " + ndata;
    return out;
  }

  /**
   * Prints how_many values per line, 16 when how_many is zero and nothing when it is negative;
   * e.g. 20 values at 8 per line print lines of 8, 8 and 4.
   */
  public void print_data(int how_many) {
    if (data == null || how_many < 0) {
      return;
    }
    if (how_many == 0) {
      how_many = SPECTR_BLOCK_DATA_BLOCK_DEF;
    }
    for (int i = 0; i < data.length; i = i + how_many) {
      for (int j = 0; j < how_many; j++) {
        if (i + j < data.length) {
          System.out.print("[" + (i + j) + "]:" + data[i + j] +
                           "\t");
        }
      }
      System.out.println();
    }
    System.out.println();
  }

  public spectr_block() {
    start = 0;
    inc = 0;
    ndata = 0;
  }

  // returns size of SPECTR_BLOCK (without its data block)
  public static int get_size_nodata() {
    return size_no_data;
  }
  
  // returns size of SPECTR_BLOCK (only its data block)
  public static int get_size_data() {
    return size_data;
  }
  
  // initialize block with ndata size
  public boolean init_data(){
    // With ndata zero nothing is allocated and the old array is kept.
    if(ndata != 0){
        data = new float[ndata];
        return true;
    }
    return false;
  }
  
  /**
   * Copies the first ndata values of f; data must already hold at least ndata elements, e.g. after
   * init_data.
   */
  public boolean set_data(float [] f){
      if(f.length < ndata) return false;
      for(int i = 0; i < ndata; ++ i){
          data[i] = f[i];
      }
      return true;
  }
}
