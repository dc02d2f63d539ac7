/*
 * Declares what a data reader offers: channel count, last error, debug level, EqData for count
 * events from a time id, descriptor and file lists, the request, and start and stop points.
 */
package daq;

import java.util.List;
import java.util.Vector;

import ttf.doocs.clnt.EqData;

public
interface ttf2_daq_data_reader  {
    
    int get_number_of_channels();

    String  get_last_error();

    int get_debug();

    List<EqData> get_as_eq_data(ttf2_time_id pos, int count);

    Vector<chan_descr> get_descr_list();

    Vector<String>  get_file_list();

    daq_xml_request    get_request();    
   
    ttf2_time_id get_stop_point();
    
    ttf2_time_id get_start_point();
    
} // interface ttf2_daq_data_reader
