/*
 * Builds a device description for a camera driven over a TineDriver, consisting of thirteen
 * properties. The constructor asks createProperties for the list, which creates raw integer and
 * enumeration settings. It then adds two generic float properties, each bound to one of the raw
 * integer properties created first. Every raw and enumeration property is closed to user edits, so
 * only FGain and FShutter are settable, and they act through their linked unique properties.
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
 * The createX methods are protected, so a subclass can override them; they run from the
 * constructor, before any subclass field initializers.
 */
public class JaiRM2040GE extends BasicDevice
{
	
// _____________________________
// Constructor

	public JaiRM2040GE()
	{
		setType(EDeviceType.Analogue);
		setDriver(new TineDriver());
		// createProperties is called here, inside the constructor, so every instance starts with a
		// freshly built list rather than a shared one.
		setProperties(createProperties());
	}
	
// _____________________________
// Constructor

	public JaiRM2040GE(final String name)
	{
		// Calls this() first, so type, driver and properties are already set when the name is
		// applied.
		this();
		setName(name);
	}

// ____________________________________________
// Template + Property creation methods

	protected List< AbstractProperty > createProperties()
	{
		// The capacity of 13 matches the thirteen add calls below.
		List< AbstractProperty > properties = new ArrayList< AbstractProperty >(13);
		AbstractUniqueProperty uniqueGain;
		// The GainRaw and AsyncProgrammable results are kept in locals because the generic FGain
		// and FShutter at the end must be linked to these same instances.
		properties.add(uniqueGain = createGainRaw());
		AbstractUniqueProperty uniqueShutter;
		properties.add(uniqueShutter = createAsyncProgrammable());
		properties.add(createBlackLevelRaw());
		properties.add(createGainSelector());
		properties.add(createGainAutoBalance());
		properties.add(createBlackLevelSelector());
		properties.add(createBlackLevelAutoBalance());
		properties.add(createExposureMode());
		properties.add(createContinousProgrammable());
		properties.add(createGevSCPSPacketSize());
		properties.add(createTriggerPolarity());
		// The generic properties are added last, after the unique properties they wrap already
		// exist in the list.
		properties.add(createFGain(uniqueGain));
		properties.add(createFShutter(uniqueShutter));
		
		return properties;
	}
	
	protected AbstractProperty createTriggerPolarity()
	{
		UEnumProperty property = new UEnumProperty("ExternalTriggerPolarity");
		property.setDescription("trigger polarity (trigger on)");
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		
		List< EnumValue > enums = new ArrayList< EnumValue >(2);
		// The second argument joins the property name, "=" and the value, giving
		// "ExternalTriggerPolarity=ActiveHigh"; the float is the entry's position in the list.
		enums.add(new EnumValue("ActiveHigh", property.getName() + "=ActiveHigh", "ActiveHigh", 0f));
		enums.add(new EnumValue("ActiveLow", property.getName() + "=ActiveLow", "ActiveLow", 1f));
		property.setEnumValues(enums);
		// Min and max are taken from the first and last list entries, so adding a value at either
		// end moves the range with it.
		property.setMinValue(enums.get(0).getName());
		property.setMaxValue(enums.get(enums.size() - 1).getName());
		property.setIncrement(1);
		// The default must equal one of the enum names above; here it is also the minimum.
		property.setDefaultValue("ActiveHigh");
		
		return property;
	}
	
	protected AbstractProperty createGainSelector()
	{
		UEnumProperty property = new UEnumProperty("GainSelector");
		property.setDescription("Restrict gain influence");
		property.setVisibleByUser(true);
		property.setSetableByUser(false);
		
		List< EnumValue > enums = new ArrayList< EnumValue >(2);
		enums.add(new EnumValue("All", property.getName() + "=All", "All", 0f));
		enums.add(new EnumValue("Tap2", property.getName() + "=Tap2", "Tap2", 1f));
		property.setEnumValues(enums);
		property.setMinValue(enums.get(0).getName());
		property.setMaxValue(enums.get(enums.size() - 1).getName());
		property.setIncrement(1);
		property.setDefaultValue("All");
		
		return property;
	}
	
	protected AbstractProperty createGainAutoBalance()
	{
		UEnumProperty property = new UEnumProperty("GainAutoBalance");
		property.setDescription("automatic gain adjustment");
		property.setVisibleByUser(true);
		property.setSetableByUser(false);
		
		List< EnumValue > enums = new ArrayList< EnumValue >(2);
		enums.add(new EnumValue("Off", property.getName() + "=Off", "Off", 0f));
		enums.add(new EnumValue("Once", property.getName() + "=Once", "Once", 1f));
		property.setEnumValues(enums);
		property.setMinValue(enums.get(0).getName());
		property.setMaxValue(enums.get(enums.size() - 1).getName());
		property.setIncrement(1);
		property.setDefaultValue("Off");
		
		return property;
	}
	
	protected AbstractProperty createBlackLevelSelector()
	{
		UEnumProperty property = new UEnumProperty("BlackLevelSelector");
		property.setDescription("Restrict blacklevel influence");
		property.setVisibleByUser(true);
		property.setSetableByUser(false);
		
		List< EnumValue > enums = new ArrayList< EnumValue >(2);
		enums.add(new EnumValue("All", property.getName() + "=All", "All", 0f));
		enums.add(new EnumValue("Tap2", property.getName() + "=Tap2", "Tap2", 1f));
		property.setEnumValues(enums);
		property.setMinValue(enums.get(0).getName());
		property.setMaxValue(enums.get(enums.size() - 1).getName());
		property.setIncrement(1);
		property.setDefaultValue("All");
		
		return property;
	}
	
	protected AbstractProperty createBlackLevelAutoBalance()
	{
		UEnumProperty property = new UEnumProperty("BlackLevelAutoBalance");
		property.setDescription("automatic blacklevel adjustment");
		property.setVisibleByUser(true);
		property.setSetableByUser(false);
		
		List< EnumValue > enums = new ArrayList< EnumValue >(2);
		enums.add(new EnumValue("Off", property.getName() + "=Off", "Off", 0f));
		enums.add(new EnumValue("Continuous", property.getName() + "=Continuous", "Continuous", 1f));
		property.setEnumValues(enums);
		property.setMinValue(enums.get(0).getName());
		property.setMaxValue(enums.get(enums.size() - 1).getName());
		property.setIncrement(1);
		property.setDefaultValue("Off");
		
		return property;
	}
	
	protected AbstractProperty createExposureMode()
	{
		UEnumProperty property = new UEnumProperty("ExposureMode");
		property.setDescription("mode of shutter");
		property.setVisibleByUser(true);
		property.setSetableByUser(false);
		
		// Seven entries, indexed 0f to 6f in list order; min becomes "AsyncProgrammable" and max
		// "PWC_PIV", e.g. the last entry carries "ExposureMode=PWC_PIV".
		List< EnumValue > enums = new ArrayList< EnumValue >(7);
		enums.add(new EnumValue("AsyncProgrammable", property.getName() + "=AsyncProgrammable", "AsyncProgrammable", 0f));
		enums.add(new EnumValue("ContinuousNoShutter", property.getName() + "=ContinuousNoShutter", "ContinuousNoShutter", 1f));
		enums.add(new EnumValue("ContinuousProgrammable", property.getName() + "=ContinuousProgrammable", "ContinuousProgrammable", 2f));
		enums.add(new EnumValue("AsyncNoShutter", property.getName() + "=AsyncNoShutter", "AsyncNoShutter", 3f));
		enums.add(new EnumValue("PulseWidthControl", property.getName() + "=PulseWidthControl", "PulseWidthControl", 4f));
		enums.add(new EnumValue("FixedExposurePIV", property.getName() + "=FixedExposurePIV", "FixedExposurePIV", 5f));
		enums.add(new EnumValue("PWC_PIV", property.getName() + "=PWC_PIV", "PWC_PIV", 6f));
		property.setEnumValues(enums);
		property.setMinValue(enums.get(0).getName());
		property.setMaxValue(enums.get(enums.size() - 1).getName());
		property.setIncrement(1);
		property.setDefaultValue("AsyncProgrammable");
		
		return property;
	}
	
	/**
	 * Returns AbstractUniqueProperty rather than AbstractProperty so that createProperties can
	 * hand the result to createFGain.
	 */
	protected AbstractUniqueProperty createGainRaw()
	{		
		UIntProperty property = new UIntProperty("GainRaw");
		property.setDescription("video gain");
		property.setMaxValue(4095);
		property.setMinValue(0);
		property.setUnit("a.u.");
		property.setIncrement(1);
		// The %s placeholder receives the value, so writing 100 is expected to yield
		// "GainRaw=100".
		property.setWriteExpression("GainRaw=%s");
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		// Radix 10 means values are exchanged as decimal digits.
		property.setDataRadix(10);
		property.setDefaultValue(0);
		
		return property;
	}
	
	/**
	 * Like createGainRaw, this returns the unique type so that it can serve as the backing
	 * property of FShutter.
	 */
	protected AbstractUniqueProperty createAsyncProgrammable()
	{		
		UIntProperty property = new UIntProperty("AsyncProgrammable");
		property.setDescription("exposure time (if trigger)");
		property.setMaxValue(2079);
		property.setMinValue(0);
		property.setUnit("a.u.");
		property.setIncrement(1);
		property.setWriteExpression("AsyncProgrammable=%s");
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		property.setDataRadix(10);
		// The default of 1000 lies inside the 0 to 2079 range set above.
		property.setDefaultValue(1000);
		
		return property;
	}
	
	/**
	 * Unlike the other raw integers, black level is visible to the user, though still not
	 * settable.
	 */
	protected AbstractProperty createBlackLevelRaw()
	{
		UIntProperty property = new UIntProperty("BlackLevelRaw");
		property.setDescription("black level value");
		property.setMaxValue(4095);
		property.setMinValue(0);
		property.setUnit("a.u.");
		property.setIncrement(1);
		property.setWriteExpression("BlackLevelRaw=%s");
		property.setVisibleByUser(true);
		property.setSetableByUser(false);
		property.setDataRadix(10);
		property.setDefaultValue(0);
		
		return property;
	}
	
	protected AbstractProperty createContinousProgrammable()
	{
		// The name and the write expression both use the spelling "ContinousProgrammable";
		// changing one without the other would send a different key from the property's name.
		UIntProperty property = new UIntProperty("ContinousProgrammable");
		property.setDescription("exposure time (if not triggered)");
		property.setMaxValue(2079);
		property.setMinValue(0);
		property.setUnit("a.u.");
		property.setIncrement(1);
		property.setWriteExpression("ContinousProgrammable=%s");
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		property.setDataRadix(10);
		property.setDefaultValue(0);
		
		return property;
	}
	
	protected AbstractProperty createGevSCPSPacketSize()
	{
		UIntProperty property = new UIntProperty("GevSCPSPacketSize");
		property.setDescription("Ethernet packet size");
		property.setMaxValue(16260);
		// With min 72 and step 4, valid sizes are 72, 76, 80 and so on; the max 16260 is 72 + 4 ×
		// 4047, so it lies on that grid.
		property.setMinValue(72);
		property.setUnit("bytes");
		property.setIncrement(4);
		property.setWriteExpression("GevSCPSPacketSize=%s");
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		property.setDataRadix(10);
		// 1472 = 72 + 4 × 350, so the default is also a valid step value.
		property.setDefaultValue(1472);
		
		return property;
	}
	
	/**
	 * The generic property has no range, unit or write expression of its own; all device access is
	 * expected to go through the unique property passed in.
	 */
	protected AbstractProperty createFGain(AbstractUniqueProperty unique)
	{
		AbstractGenericProperty property = new GFloatProperty4Int("FGain");
		property.setDescription("generic video gain");
		
		// Links FGain to the same GainRaw instance that sits in the property list, so both entries
		// refer to one device value.
		property.setUniqueProperty(unique);
		property.setVisibleByUser(true);
		// Together with FShutter, these are the only properties in the list that a user can set.
		property.setSetableByUser(true);
		
		return property;
	}
	
	protected AbstractProperty createFShutter(AbstractUniqueProperty unique)
	{
		AbstractGenericProperty property = new GFloatProperty4Int("FShutter");
		property.setDescription("generic exposure time");
		
		// Binds FShutter to the AsyncProgrammable instance, the exposure time for triggered
		// operation; ContinousProgrammable has no generic counterpart.
		property.setUniqueProperty(unique);
		property.setVisibleByUser(true);
		property.setSetableByUser(true);
		
		return property;
	}
}
