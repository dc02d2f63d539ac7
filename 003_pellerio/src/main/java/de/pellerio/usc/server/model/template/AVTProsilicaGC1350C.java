/*
 * Variant of the GC1350 template that differs only in its pixel format choices. It inherits the
 * Digital type, the driver and the other six properties, and it overrides createPixelFormat, which
 * the parent constructor reaches through createProperties.
 */
package de.pellerio.usc.server.model.template;

import de.pellerio.vs.ctrl.model.AbstractProperty;
import de.pellerio.vs.ctrl.model.EnumValue;
import de.pellerio.vs.ctrl.model.basic.UEnumProperty;

import java.util.ArrayList;
import java.util.List;

public class AVTProsilicaGC1350C extends AVTProsilicaGC1350
{
    //
    // API
    //
    public AVTProsilicaGC1350C()
    {
    }

    /**
     * The no-arg constructor implicitly calls the parent one, so both constructors end up with the
     * overridden pixel format.
     */
    public AVTProsilicaGC1350C(String anId)
    {
        super(anId);
    }
    
    //
    // Internals
    //
    @Override
    protected AbstractProperty createPixelFormat()
    {
        UEnumProperty aProperty = new UEnumProperty("PixelFormat");
        aProperty.setDescription("pixel format");
        aProperty.setReadableOnly(true);
        aProperty.setVisibleByUser(false);
        aProperty.setSetableByUser(false);

        List<EnumValue> aList = new ArrayList<EnumValue>(2);
        aList.add(new EnumValue("Mono8", "PixelFormat=Mono8", "Mono8", 0.0F));
        // Bayer8 takes index 1, the slot Mono16 holds in the parent. The maximum becomes Bayer8,
        // while the default stays Mono8.
        aList.add(new EnumValue("Bayer8", "PixelFormat=Bayer8", "Bayer8", 1.0F));
        aProperty.setEnumValues(aList);
        aProperty.setMinValue(aList.get(0).getName());
        aProperty.setMaxValue(aList.get(aList.size() - 1).getName());
        aProperty.setIncrement(1);
        aProperty.setDefaultValue("Mono8");
        return aProperty;
    }
}
