/*
 * Turns one raw DOOCS `EqData` record into a `DAQdataAsFloatArray`, keeping only the channels that
 * `param` switches on and packing them into consecutive result slots. The record's type code
 * selects the path. Types 1013 and 1015 copy a window of samples for each channel, and 1015 also
 * copies per-channel statistics. Type 103 takes one float per channel and, for devtype 22, a name.
 * The caller's `sc` acts as a decimation step, but only when `param.scaled` is set.
 */
package daq;

import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.dUSTR;
import ttf.doocs.clnt.time_t;

public class DAQgetData
{

    /**
     * Returns null for null inputs, for type 22, and for any `dt` whose class is not exactly
     * `EqData`. The check compares classes exactly, so subclasses do not match.
     */
    public static DAQdataAsFloatArray process(Object dt,DAQChannelParamsEntry param,int sc)
    {
        if(dt == null || param == null) return null;
        try
        {
            if(dt.getClass() == Class.forName ("ttf.doocs.clnt.EqData"))
            {
                EqData data=(EqData)dt;
                DAQdataAsFloatArray result=null;
                float[] f=new float[2];

                int total,i,k,kk,ch,dlen,last_sample,start_sample;
                float start,last;
                int j[] =new int[2];
                int stats[]=new int[1];
                time_t xmicroseconds[]=new time_t[1];
                xmicroseconds [0]=new time_t();
                xmicroseconds [0].value=0;
                int[] grp=new int[1];
                float[] grp_inc=new float[1];
                int[] mask=new int[1];
                float[] stats_val=new float[32];
                int[] time_para=new int[8];
                dUSTR ustr;
                int scale=1;
                // Sizes the output by the enabled-channel count, capped below by the record's
                // channel count, so slot `k` never passes `total`.
                total = param.getNChansOn();
                if(total == 0) return result;
                dlen=EventUtil.get_channel_number(param.devtype,dt);
                // user string arrays: the array length gives the channel count
                if(data.type() == 103) dlen=data.array_length();
                if(dlen < total) total=dlen;
                result=new DAQdataAsFloatArray();
                result.data=new float[total][];
                result.params=new float[total][];
                // Statistics objects are created only for type 1015, so `result.statistics` stays
                // null for every other type.
                if(data.type() == 1015)
                {
                    result.statistics=new ttf2_spect_statistics_2010[total];
                    for(i=0;i<total;++i)result.statistics[i]=new ttf2_spect_statistics_2010();
                }
                k=0;
                start=param.first_sample;
                last=param.last_sample;
                // `scale` stays 1 unless both conditions hold. With `scale` 2, every second raw
                // sample is copied.
                if(sc>0 && param.scaled)scale=sc;
                switch(data.type())
                {
                    case 22 :
                        return null;
                    case 1013:
                        for(ch=0;ch<dlen;++ch)
                        {
                            if(param.getChannelOn(ch))
                            {
                                // Fills `f` with the axis start (`f[0]`) and step (`f[1]`), and
                                // fills `j`; `j[1]` then bounds the readable sample index.
                                data.get_ts_spectrum(null,j,f,stats,xmicroseconds,null,ch);
                                result.params[k]=new float[2];
                                result.params[k][0]=f[0];
                                result.params[k][1]=f[1];
                                // A nonzero `first_sample` makes both limits axis values that are
                                // converted to indices. For example, with `f[0]`=10 and
                                // `f[1]`=0.5, `first_sample` 12 and `last_sample` 20 give indices
                                // 4 and 20. If `first_sample` is 0, `last_sample` is used directly
                                // as an index.
                                if(param.first_sample!=0)
                                {
                                    if(param.first_sample > f[0])start_sample=(int)((param.first_sample-f[0])/f[1]);
                                    else start_sample=0;
                                    if(param.last_sample > f[0])last_sample=(int)((param.last_sample-f[0])/f[1]);
                                    else last_sample=(int)param.last_sample;
                                }
                                else
                                {
                                    start_sample=0;
                                    last_sample=(int)param.last_sample;
                                }
                                // The length is the smaller of the window and the samples left
                                // after `start_sample`, never below zero. It does not shrink with
                                // `scale`.
                                if((j[1] - start_sample) > (last_sample - start_sample))result.data[k]=new float[last_sample - start_sample];
                                else                                   result.data[k]=new float[Math.max(0,j[1] - start_sample)];
                                // Turns the length back into an index bound in raw steps. For
                                // example, start 4, length 16 and scale 2 give 36, so at most 16
                                // values are read. Entries the loop does not reach because `j[1]`
                                // is hit first stay 0.
                                last_sample=start_sample+(result.data[k].length*scale);
                                for(kk=0,i=start_sample;i<j[1] && i < last_sample;++kk,i+=scale)
                                    result.data[k][kk]=data.get_ts_spectrum(ch,i);
                                ++k;
                            }
                            
                        }
                        return result;
                    case 1015:
                        for(ch=0;ch<dlen;++ch)
                        {
                            if(param.getChannelOn(ch))
                            {
                                // Same pattern as type 1013, but this call also fills `mask` and
                                // `stats_val`, which are copied into the statistics for this slot.
                                data.get_ts_gspectrum(null,j,f,grp,grp_inc,stats,xmicroseconds,mask,stats_val,time_para,null,ch);
                                result.params[k]=new float[2];
                                result.params[k][0]=f[0];
                                result.params[k][1]=f[1];
                                result.statistics[k].mask=mask[0];
                                // Copies only as many values as the statistics object holds, so
                                // `stats_val` must have at least that many entries.
                                System.arraycopy(stats_val,0,result.statistics[k].val,0,result.statistics[k].val.length);
                                if(param.first_sample!=0)
                                {
                                    if(param.first_sample > f[0])start_sample=(int)((param.first_sample-f[0])/f[1]);
                                    else start_sample=0;
                                    if(param.last_sample > f[0])last_sample=(int)((param.last_sample-f[0])/f[1]);
                                    else last_sample=(int)param.last_sample;
                                }
                                else
                                {
                                    start_sample=0;
                                    last_sample=(int)param.last_sample;
                                }
                                if((j[1] - start_sample) > (last_sample-start_sample))result.data[k]=new float[last_sample - start_sample];
                                else                                 result.data[k]=new float[Math.max(0,j[1] - start_sample)];
                                last_sample=start_sample+(result.data[k].length*scale);
                                for(kk=0,i=start_sample;i<j[1] && i<last_sample;++kk,i+=scale)result.data[k][kk]=data.get_ts_gspectrum(ch,i);
                                ++k;
                            }

                        }
                        return result;

                    case 103:
                        // Names are kept only for devtype 22 with more than one channel. Otherwise
                        // `result.names` stays null and the name step below is skipped.
                        if(param.devtype == 22 && total > 1)result.names=new String[total];
                        // Here kk walks channels and k enabled slots; the loop stops at dlen.
                        for(kk=0,k=0;kk<dlen;++kk)
                        {
                            if(param.getChannelOn(kk))
                            {
                                ustr=data.get_ustr(kk);
                                result.data[k]=new float[1];
                                // The name comes from the string's bytes, trimmed, with every
                                // occurrence of the configured channel name plus a colon removed.
                                if(result.names != null)result.names[k]=new String(ustr.str_data).trim().replace(param.getChannel()+":","");
                                result.data[k++][0]=ustr.f1_data;
                            }
                        }
                        return result;
                    default:
                        // Other types return the sized arrays with every entry still null.
                        return result;
                }


            }
            else if(dt.getClass() == Class.forName ("daq.ttf2_slow_data_block_2010"))
            {

            }
        }
        catch(ClassNotFoundException ex){}
	// Any `dt` that is not an `EqData` ends here with null.
	return null;
    }
}
