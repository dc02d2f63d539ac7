/*
 * Models a switch of 6 outputs and 24 inputs, driven by a CrossbarSocketDriver, as one enum
 * property per output whose choices are Disabled or one input. createProperties loops over the
 * outputs and calls createEnums with a format string for each output. As a result, each choice
 * carries the full command that routes that input to that output.
 */
package de.pellerio.usc.server.model.template;

import de.pellerio.vs.ctrl.driver.CrossbarSocketDriver;
import de.pellerio.vs.ctrl.model.AbstractProperty;
import de.pellerio.vs.ctrl.model.BasicDevice;
import de.pellerio.vs.ctrl.model.EnumValue;
import de.pellerio.vs.ctrl.model.basic.UEnumProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>CrossbarDevice</code> template <code>de.pellerio.vs.ctrl.model.BasicDevice</code>;
 * 
 */
public class CrossbarDevice extends BasicDevice
{
    /**
     * Both counts are used 1-based in the generated names and commands; changing them changes how
     * many properties and how many enum entries are built.
     */
    public static final int OUTPUT_CHANNEL_NUM = 6;
    public static final int INPUT_CHANNEL_NUM = 24;
    
    //
    // API
    //
    public CrossbarDevice()
    {
        setDriver(new CrossbarSocketDriver());
        setProperties(createProperties());
    }
    
    public CrossbarDevice(String anId)
    {
        this();
        setName(anId);
    }

    //
    // Internals
    //
    protected List<AbstractProperty> createProperties()
    {
        List<EnumValue> aList = null;
        List<AbstractProperty> aProps = new ArrayList<AbstractProperty>(OUTPUT_CHANNEL_NUM);
        for (int i = 1; i <= OUTPUT_CHANNEL_NUM; i++)
        {
            UEnumProperty aProducer = new UEnumProperty("EOutputPort" + i);
            aProducer.setDescription("Output Port #" + i);
            // For output 3 the read command is GET 3 followed by a carriage return.
            aProducer.setReadCommand(String.format("GET %s\r", i));
            aProducer.setVisibleByUser(true);
            aProducer.setSetableByUser(true);
            aProducer.setDataIndex(0);
            aProducer.setDataSize(2);
            // make list of enums
            aProducer.setEnumValues(
                    (aList = createEnums("CONNECT %s " + i + "\rUPDATE\r")));
            // The output number is concatenated into the format now, and %s is left for
            // createEnums to fill with the input. Output 2 gives CONNECT %s 2, carriage return,
            // UPDATE, carriage return; input 5 then turns it into CONNECT 5 2 with the same tail.
            // The bounds become Disabled and Input Channel #24.
            aProducer.setMinValue(aList.get(0).getName());
            aProducer.setMaxValue(aList.get(aList.size() - 1).getName());
            aProducer.setIncrement(1);
            aProducer.setDefaultValue("Disabled");

            // finalize property structure
            aProps.add(aProducer);
        }

        return aProps;
    }

    protected List<EnumValue> createEnums(String aFormat)
    {
        // The capacity of 25 covers one Disabled entry plus 24 inputs. The format must carry
        // exactly one specifier, because String.format is given a single argument and would throw
        // on a second one.
        List<EnumValue> aList = new ArrayList<EnumValue>(INPUT_CHANNEL_NUM + 1);
        // Disabled sends "CONNECT 0 ...", matching its value 0.
        aList.add(new EnumValue("Disabled", String.format(aFormat, 0), "0", 0.0F));
        for (int i = 1; i <= INPUT_CHANNEL_NUM; i++)
        {
            // Input i gets the name Input Channel #i, the value string i and index i, so the index
            // always equals the channel number.
            aList.add(new EnumValue("Input Channel #" + i, String.format(aFormat, i), String.valueOf(i), i));
        }

        return aList;
    }
}
