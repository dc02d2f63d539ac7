/*
 * Describes an Analogue-type device, driven by a TineDriver, as nine properties: raw integer gain,
 * black level and exposure time, four enum modes, and two generic float properties.
 * createProperties builds the raw gain and exposure objects first and hands those same instances
 * to FGain and FShutter. Those two are the user-facing controls, while raw gain and exposure stay
 * hidden. The constructor calls the overridable createProperties, so subclass overrides take
 * effect during construction.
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
 * <code>JaiBM141GE</code> template <code>de.pellerio.vs.ctrl.model.BasicDevice</code>;
 * 
 */
public class JaiBM141GE extends BasicDevice
{
    //
    // API
    //
    public JaiBM141GE()
    {
        setType(EDeviceType.Analogue);
        setDriver(new TineDriver());
        setProperties(createProperties());
    }
    
    public JaiBM141GE(String anId)
    {
        // Delegating first means the type, driver and properties exist before the name is set.
        this();
        setName(anId);
    }
    
    //
    // Internals
    //
    protected List<AbstractProperty> createProperties()
    {
        // No initial capacity is given. The nine properties are added in the order below, which is
        // the order of the returned list.
        List<AbstractProperty> aList = new ArrayList<AbstractProperty>();
        AbstractUniqueProperty aProperty;
        // aProperty keeps the raw gain object for FGain, just as aShutter later keeps the raw
        // exposure object for FShutter.
        aList.add(aProperty = createGainRaw());
        aList.add(createBlackLevelRaw());
        aList.add(createGammaCorrection());
        aList.add(createGainAuto());
        aList.add(createShutterMode());
        aList.add(createExposureMode());
        AbstractUniqueProperty aShutter;
        aList.add(aShutter = createExposureTimeAbs());
        aList.add(createFGain(aProperty));
        aList.add(createFShutter(aShutter));
        return aList;
    }

    protected AbstractUniqueProperty createGainRaw()
    {
        // Gain runs from -170 to 700 in arbitrary units with a default of 0, so the minimum is
        // negative. It is hidden, and FGain is the visible control over it.
        UIntProperty aProperty = new UIntProperty("GainRaw");
        aProperty.setDescription("video gain");
        aProperty.setMaxValue(700);
        aProperty.setMinValue(-170);
        aProperty.setUnit("a.u.");
        aProperty.setIncrement(1);
        aProperty.setWriteExpression("GainRaw=%s");
        aProperty.setVisibleByUser(false);
        aProperty.setSetableByUser(false);
        aProperty.setDataRadix(10);
        aProperty.setDefaultValue(0);
        return aProperty;
    }

    protected AbstractUniqueProperty createBlackLevelRaw()
    {
        // Black level runs from -768 to 767, default 0. Unlike gain, it is visible and settable by
        // the user directly and has no generic wrapper.
        UIntProperty aProperty = new UIntProperty("BlackLevelRaw");
        aProperty.setDescription("black level raw");
        aProperty.setMaxValue(767);
        aProperty.setMinValue(-768);
        aProperty.setUnit("a.u.");
        aProperty.setIncrement(1);
        aProperty.setWriteExpression("BlackLevelRaw=%s");
        aProperty.setVisibleByUser(true);
        aProperty.setSetableByUser(true);
        aProperty.setDataRadix(10);
        aProperty.setDefaultValue(0);
        return aProperty;
    }

    protected AbstractProperty createGammaCorrection()
    {
        // Visible but readable-only and not settable, so the user sees the gamma setting but this
        // template gives no way to change it.
        UEnumProperty aProperty = new UEnumProperty("GammaCorrection");
        aProperty.setDescription("gamma correction");
        aProperty.setVisibleByUser(true);
        aProperty.setReadableOnly(true);
        aProperty.setSetableByUser(false);

        List<EnumValue> aList = new ArrayList<EnumValue>(3);
        // The commands are built from getName() instead of a literal, so each reads
        // GammaCorrection=Gamma1 and so on, as long as getName returns the name given to the
        // constructor.
        aList.add(new EnumValue("Gamma1", aProperty.getName() + "=Gamma1", "Gamma1", 0.0F));
        aList.add(new EnumValue("Gamma045", aProperty.getName() + "=Gamma045", "Gamma045", 1.0F));
        aList.add(new EnumValue("Gamma06", aProperty.getName() + "=Gamma06", "Gamma06", 2.0F));
        aProperty.setEnumValues(aList);
        aProperty.setMinValue(aList.get(0).getName());
        aProperty.setMaxValue(aList.get(aList.size() - 1).getName());
        aProperty.setIncrement(1);
        aProperty.setDefaultValue("Gamma1");
        return aProperty;
    }

    protected AbstractProperty createGainAuto()
    {
        // Same pattern as gamma: two entries, Off at index 0 and Continuous at index 1, with Off
        // as the default.
        UEnumProperty aProperty = new UEnumProperty("GainAuto");
        aProperty.setDescription("gain auto");
        aProperty.setVisibleByUser(true);
        aProperty.setReadableOnly(true);
        aProperty.setSetableByUser(false);

        List<EnumValue> aList = new ArrayList<EnumValue>(2);
        aList.add(new EnumValue("Off", aProperty.getName() + "=Off", "Off", 0.0F));
        aList.add(new EnumValue("Continuous", aProperty.getName() + "=Continuous", "Continuous", 1.0F));
        aProperty.setEnumValues(aList);
        aProperty.setMinValue(aList.get(0).getName());
        aProperty.setMaxValue(aList.get(aList.size() - 1).getName());
        aProperty.setIncrement(1);
        aProperty.setDefaultValue("Off");
        return aProperty;
    }

    protected AbstractProperty createShutterMode()
    {
        UEnumProperty aProperty = new UEnumProperty("ShutterMode");
        aProperty.setDescription("shutter mode");
        aProperty.setVisibleByUser(true);
        aProperty.setReadableOnly(true);
        aProperty.setSetableByUser(false);

        // Four modes indexed 0 to 3. The default, ExposureTimeAbs, is the third entry (index 2)
        // and shares its name with the raw exposure property created later.
        List<EnumValue> aList = new ArrayList<EnumValue>(4);
        aList.add(new EnumValue("PresetShutter", aProperty.getName() + "=PresetShutter", "PresetShutter", 0.0F));
        aList.add(new EnumValue("ProgrammableExposure", aProperty.getName() + "=ProgrammableExposure",
                "ProgrammableExposure", 1.0F));
        aList.add(new EnumValue("ExposureTimeAbs", aProperty.getName() + "=ExposureTimeAbs", "ExposureTimeAbs", 2.0F));
        aList.add(new EnumValue("ExposureAutoContinuous", aProperty.getName() + "=ExposureAutoContinuous",
                "ExposureAutoContinuous", 3.0F));
        aProperty.setEnumValues(aList);
        aProperty.setMinValue(aList.get(0).getName());
        aProperty.setMaxValue(aList.get(aList.size() - 1).getName());
        aProperty.setIncrement(1);
        aProperty.setDefaultValue("ExposureTimeAbs");
        return aProperty;
    }

    protected AbstractProperty createExposureMode()
    {
        UEnumProperty aProperty = new UEnumProperty("ExposureMode");
        aProperty.setDescription("exposure mode");
        aProperty.setVisibleByUser(true);
        aProperty.setReadableOnly(true);
        aProperty.setSetableByUser(false);

        // Eight modes indexed 0 to 7, with bounds Continuous and DelayedReadoutPWCTrigger. The
        // default is EdgePreSelect at index 1, not the first entry.
        List<EnumValue> aList = new ArrayList<EnumValue>();
        aList.add(new EnumValue("Continuous", aProperty.getName() + "=Continuous", "Continuous", 0.0F));
        aList.add(new EnumValue("EdgePreSelect", aProperty.getName() + "=EdgePreSelect", "EdgePreSelect", 1.0F));
        aList.add(new EnumValue("PulseWidthControl", aProperty.getName() + "=PulseWidthControl", "PulseWidthControl",
                2.0F));
        aList.add(new EnumValue("ResetContinuous", aProperty.getName() + "=ResetContinuous", "ResetContinuous", 3.0F));
        aList.add(new EnumValue("SmearlessEdgePreSelect", aProperty.getName() + "=SmearlessEdgePreSelect",
                "SmearlessEdgePreSelect", 4.0F));
        aList.add(new EnumValue("SequentialEPSTrigger", aProperty.getName() + "=SequentialEPSTrigger",
                "SequentialEPSTrigger", 5.0F));
        aList.add(new EnumValue("DelayedReadoutEPSTrigger", aProperty.getName() + "=DelayedReadoutEPSTrigger",
                "DelayedReadoutEPSTrigger", 6.0F));
        aList.add(new EnumValue("DelayedReadoutPWCTrigger", aProperty.getName() + "=DelayedReadoutPWCTrigger",
                "DelayedReadoutPWCTrigger", 7.0F));
        aProperty.setEnumValues(aList);
        aProperty.setMinValue(aList.get(0).getName());
        aProperty.setMaxValue(aList.get(aList.size() - 1).getName());
        aProperty.setIncrement(1);
        aProperty.setDefaultValue("EdgePreSelect");
        return aProperty;
    }

    protected AbstractUniqueProperty createExposureTimeAbs()
    {
        // Exposure runs from 63 to 33192 us with a default of 1000, and the user cannot see or set
        // it here. FShutter is the visible control over it.
        UIntProperty aProperty = new UIntProperty("ExposureTimeAbs");
        aProperty.setDescription("exposure time abs");
        aProperty.setMaxValue(33192);
        aProperty.setMinValue(63);
        aProperty.setUnit("us");
        aProperty.setIncrement(1);
        aProperty.setWriteExpression("ExposureTimeAbs=%s");
        aProperty.setVisibleByUser(false);
        aProperty.setSetableByUser(false);
        aProperty.setDataRadix(10);
        aProperty.setDefaultValue(1000);
        return aProperty;
    }

    protected AbstractProperty createFGain(AbstractUniqueProperty anUnique)
    {
        // FGain receives the GainRaw object created first in createProperties.
        AbstractGenericProperty aProperty = new GFloatProperty4Int("FGain");
        aProperty.setDescription("generic video gain");
        aProperty.setUniqueProperty(anUnique);
        aProperty.setVisibleByUser(true);
        aProperty.setSetableByUser(true);
        return aProperty;
    }

    protected AbstractProperty createFShutter(AbstractUniqueProperty anUnique)
    {
        // FShutter receives the ExposureTimeAbs object, built after the four enum modes.
        AbstractGenericProperty aProperty = new GFloatProperty4Int("FShutter");
        aProperty.setDescription("generic exposure time");
        aProperty.setUniqueProperty(anUnique);
        aProperty.setVisibleByUser(true);
        aProperty.setSetableByUser(true);
        return aProperty;
    }
}
