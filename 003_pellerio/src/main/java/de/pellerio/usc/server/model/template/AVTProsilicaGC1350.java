/*
 * Describes a device of type Digital, driven through a TineDriver, as a list of seven properties
 * held by the BasicDevice base class. The constructor builds that list through the overridable
 * createProperties, so a subclass that overrides any create method changes the list for each
 * instance it makes. Raw gain and exposure are hidden integer properties with write expressions
 * holding a %s placeholder. The user-facing FGain and FShutter are generic float properties that
 * each receive one raw object, so createProperties must build the raw ones first and pass the same
 * instances on.
 */
package de.pellerio.usc.server.model.template;

import de.pellerio.vs.ctrl.driver.TineDriver;
import de.pellerio.vs.ctrl.model.AbstractGenericProperty;
import de.pellerio.vs.ctrl.model.AbstractProperty;
import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;
import de.pellerio.vs.ctrl.model.BasicDevice;
import de.pellerio.vs.ctrl.model.EDeviceType;
import de.pellerio.vs.ctrl.model.EnumValue;
import de.pellerio.vs.ctrl.model.basic.GFloatProperty4Int;
import de.pellerio.vs.ctrl.model.basic.UEnumProperty;
import de.pellerio.vs.ctrl.model.basic.UIntProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>AVTProsilicaGC1350</code> template <code>de.pellerio.vs.ctrl.model.BasicDevice</code>;
 * 
 */
public class AVTProsilicaGC1350 extends BasicDevice
{
    //
    // API
    //
    public AVTProsilicaGC1350()
    {
        setType(EDeviceType.Digital);
        setDriver(new TineDriver());
        // createProperties is virtual, so a subclass override runs here, before the subclass
        // constructor body. An override therefore must not depend on subclass instance fields,
        // which are still unset at this point.
        setProperties(createProperties());
    }
    
    public AVTProsilicaGC1350(String anId)
    {
        // Delegating to the no-arg constructor first sets the type, driver and properties before
        // the name is assigned.
        this();
        setName(anId);
    }
    
    //
    // Internals
    //
    protected List<AbstractProperty> createProperties()
    {
        // Capacity 7 matches the seven properties added below, and the order of the adds is the
        // order of the returned list.
        List<AbstractProperty> aList = new ArrayList<AbstractProperty>(7);
        AbstractUniqueProperty aGainVal;
        AbstractUniqueProperty aShutterVal;
        // The raw gain and exposure objects are kept so that the generic properties added last
        // receive these exact instances rather than new ones.
        aList.add(aGainVal = createGainValue());
        aList.add(aShutterVal = createExposureValue());
        aList.add(createPacketSize());
        aList.add(createFrameStartTriggerEvent());
        aList.add(createPixelFormat());
        aList.add(createFGain(aGainVal));
        aList.add(createFShutter(aShutterVal));
        return aList;
    }

    /**
     * Hidden and not settable by the user: an integer in db from 0 to 25 in steps of 1, default
     * 10, written in radix 10 through an expression whose %s holds the value.
     */
    protected AbstractUniqueProperty createGainValue()
    {
        UIntProperty aProperty = new UIntProperty("GainValue");
        aProperty.setDefaultValue(10);
        aProperty.setDescription("video gain");
        aProperty.setMinValue(0);
        aProperty.setMaxValue(25);
        aProperty.setUnit("db");
        aProperty.setIncrement(1);
        aProperty.setWriteExpression("GainValue=%s");
        aProperty.setVisibleByUser(false);
        aProperty.setSetableByUser(false);
        aProperty.setDataRadix(10);
        return aProperty;
    }
    
    protected AbstractUniqueProperty createExposureValue()
    {
        // Same pattern as gain, but in microseconds from 10 to 90000, with a default of 20000.
        UIntProperty aProperty = new UIntProperty("ExposureValue");
        aProperty.setDefaultValue(20000);
        aProperty.setDescription("exposure time");
        aProperty.setMinValue(10);
        aProperty.setMaxValue(90000);
        aProperty.setUnit("us");
        aProperty.setIncrement(1);
        aProperty.setWriteExpression("ExposureValue=%s");
        aProperty.setVisibleByUser(false);
        aProperty.setSetableByUser(false);
        aProperty.setDataRadix(10);
        return aProperty;
    }
    
    protected AbstractProperty createPacketSize()
    {
        UIntProperty aProperty = new UIntProperty("PacketSize");
        aProperty.setDefaultValue(9000);
        aProperty.setDescription("Ethernet packet size");
        aProperty.setMinValue(37);
        aProperty.setMaxValue(9028);
        aProperty.setUnit("bytes");
        aProperty.setIncrement(1);
        aProperty.setWriteExpression("PacketSize=%s");
        // Packet size is flagged readable-only even though it keeps a write expression, which sets
        // it apart from gain and exposure; its range is 37 to 9028 bytes, default 9000.
        aProperty.setReadableOnly(true);
        aProperty.setVisibleByUser(false);
        aProperty.setSetableByUser(false);
        aProperty.setDataRadix(10);
        return aProperty;

    }
    
    protected AbstractProperty createFrameStartTriggerEvent()
    {
        UEnumProperty aProperty = new UEnumProperty("FrameStartTriggerEvent");
        aProperty.setDescription("trigger polarity (trigger on)");
        aProperty.setVisibleByUser(false);
        aProperty.setSetableByUser(false);

        // Each EnumValue pairs a name, its write command, a value string and a float index; the
        // indexes run from 0 to 4 in list order.
        List<EnumValue> aList = new ArrayList<EnumValue>(5);
        aList.add(new EnumValue("EdgeFalling", "FrameStartTriggerEvent=EdgeFalling", "EdgeFalling", 0.0F));
        aList.add(new EnumValue("EdgeRising", "FrameStartTriggerEvent=EdgeRising", "EdgeRising", 1.0F));
        aList.add(new EnumValue("EdgeAny", "FrameStartTriggerEvent=EdgeAny", "EdgeAny", 2.0F));
        aList.add(new EnumValue("LevelHigh", "FrameStartTriggerEvent=LevelHigh", "LevelHigh", 3.0F));
        aList.add(new EnumValue("LevelLow", "FrameStartTriggerEvent=LevelLow", "LevelLow", 4.0F));
        aProperty.setEnumValues(aList);
        // The bounds are the names of the first and last entries, EdgeFalling and LevelLow, so
        // inserting or reordering entries moves these bounds.
        aProperty.setMinValue(aList.get(0).getName());
        aProperty.setMaxValue(aList.get(aList.size() - 1).getName());
        aProperty.setIncrement(1);
        aProperty.setDefaultValue("EdgeFalling");
        return aProperty;
    }

    protected AbstractProperty createPixelFormat()
    {
        UEnumProperty aProperty = new UEnumProperty("PixelFormat");
        aProperty.setDescription("pixel format");
        aProperty.setReadableOnly(true);
        aProperty.setVisibleByUser(false);
        aProperty.setSetableByUser(false);

        // Only Mono8 and Mono16 are offered here; the color subclass replaces this method and
        // offers Bayer8 instead of Mono16.
        List<EnumValue> aList = new ArrayList<EnumValue>(2);
        aList.add(new EnumValue("Mono8", "PixelFormat=Mono8", "Mono8", 0.0F));
        aList.add(new EnumValue("Mono16", "PixelFormat=Mono16", "Mono16", 1.0F));
        aProperty.setEnumValues(aList);
        aProperty.setMinValue(aList.get(0).getName());
        aProperty.setMaxValue(aList.get(aList.size() - 1).getName());
        aProperty.setIncrement(1);
        aProperty.setDefaultValue("Mono8");
        return aProperty;
    }

    protected AbstractProperty createFGain(AbstractUniqueProperty anUnique)
    {
        // FGain gets no range, unit or write expression of its own. It only holds the raw gain
        // object and, unlike that object, is visible to and settable by the user.
        AbstractGenericProperty aProperty = new GFloatProperty4Int("FGain");
        aProperty.setDescription("generic video gain");
        aProperty.setUniqueProperty(anUnique);
        aProperty.setVisibleByUser(true);
        aProperty.setSetableByUser(true);
        return aProperty;
    }

    protected AbstractProperty createFShutter(AbstractUniqueProperty anUnique)
    {
        // FShutter follows the FGain pattern, wrapping the raw exposure object passed in.
        AbstractGenericProperty aProperty = new GFloatProperty4Int("FShutter");
        aProperty.setDescription("generic exposure time");
        aProperty.setUniqueProperty(anUnique);
        aProperty.setVisibleByUser(true);
        aProperty.setSetableByUser(true);
        return aProperty;
    }

}
