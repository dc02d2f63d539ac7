/*
 * Builds a device template for a camera driven through a TineDriver, whose properties are
 * addressed by name rather than by data index. Every set or write expression has the form
 * Name=value. Integer properties put their value into a %s placeholder with radix 10, and enum
 * entries join the property name and the entry name. Raw gain and shutter are hidden and not
 * user-settable. createProperties hands each one to a visible, settable generic float property, so
 * the raw ones must exist before their wrappers.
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

public class JaiRM1405GE extends BasicDevice {

	public JaiRM1405GE() {
		super();
		setType(EDeviceType.Analogue);
		setDriver(new TineDriver());
		// Properties are created after the driver is set; the named constructor runs this first
		// and sets the name last.
		setProperties(createProperties());
	}

	public JaiRM1405GE(String name) {
		this();
		setName(name);
	}

	protected List<AbstractProperty> createProperties() {
		// Capacity 7 matches the seven properties added. The two wrapped properties are added
		// first, and their generic wrappers last.
		List<AbstractProperty> properties = new ArrayList<AbstractProperty>(7);
		AbstractUniqueProperty uniqueGain;
		properties.add(uniqueGain = createGainRaw());
		AbstractUniqueProperty uniqueShutter;
		properties.add(uniqueShutter = createAsyncDirectShutter());
		properties.add(createGevSCPSPacketSize());
		properties.add(createETriggerPolarity());
		properties.add(createEAutoBlackLevelStatus());
		properties.add(createFGain(uniqueGain));
		properties.add(createFShutter(uniqueShutter));

		return properties;
	}

	protected AbstractProperty createETriggerPolarity() {
		UEnumProperty property = new UEnumProperty("ExternalTriggerPolarity");
		property.setDescription("trigger polarity (trigger on)");
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		List<EnumValue> enums = new ArrayList<EnumValue>(2);
		// Built from getName(), so the set string for ActiveHigh is
		// "ExternalTriggerPolarity=ActiveHigh", while the get expression is just the bare value
		// name.
		enums.add(new EnumValue("ActiveHigh", property.getName() + "=ActiveHigh", "ActiveHigh", 0));
		enums.add(new EnumValue("ActiveLow", property.getName() + "=ActiveLow", "ActiveLow", 1));
		property.setEnumValues(enums);
		property.setMinValue(enums.get(0).getName());
		property.setMaxValue(enums.get(enums.size() - 1).getName());
		property.setIncrement(1);
		property.setDefaultValue("ActiveHigh");
		return property;
	}

	protected AbstractProperty createEAutoBlackLevelStatus() {
		UEnumProperty property = new UEnumProperty("AutoBlackLevelStatus");
		property.setDescription("identifies whether or not the auto-black level is enabled");
		property.setVisibleByUser(true);
		property.setSetableByUser(false);
		List<EnumValue> enums = new ArrayList<EnumValue>(2);
		// Same scheme as the trigger polarity: enabling sends "AutoBlackLevelStatus=Enable" and is
		// recognised by the bare word "Enable".
		enums.add(new EnumValue("Disable", property.getName() + "=Disable", "Disable", 0));
		enums.add(new EnumValue("Enable", property.getName() + "=Enable", "Enable", 1));
		property.setEnumValues(enums);
		property.setMinValue(enums.get(0).getName());
		property.setMaxValue(enums.get(enums.size() - 1).getName());
		property.setIncrement(1);
		property.setDefaultValue("Disable");
		return property;
	}

	protected AbstractUniqueProperty createGainRaw() {
		UIntProperty property = new UIntProperty("GainRaw");
		property.setDescription("video gain");
		property.setMaxValue(255);
		property.setMinValue(0);
		property.setUnit("a.u.");
		property.setIncrement(1);
		// The value fills %s and uses radix 10. For example, the default 100 gives "GainRaw=100".
		property.setWriteExpression("GainRaw=%s");
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		property.setDataRadix(10);
		property.setDefaultValue(100);
		return property;
	}
	
	protected AbstractUniqueProperty createAsyncDirectShutter() {
		UIntProperty property = new UIntProperty("AsyncDirectShutter");
		property.setDescription("exposure time");
		// The range is 0..2079 in arbitrary units, and the default 1000 lies inside it.
		property.setMaxValue(2079);
		property.setMinValue(0);
		property.setUnit("a.u.");
		property.setIncrement(1);
		property.setWriteExpression("AsyncDirectShutter=%s");
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		property.setDataRadix(10);
		property.setDefaultValue(1000);
		return property;
	}

	protected AbstractProperty createGevSCPSPacketSize() {
		UIntProperty property = new UIntProperty("GevSCPSPacketSize");
		property.setDescription("Ethernet packet size");
		// With min 72 and step 4, the default 1472 is 72 + 350×4 and the max 16260 is 72 + 4047×4.
		// Both therefore land on the step grid.
		property.setMaxValue(16260);
		property.setMinValue(72);
		property.setUnit("bytes");
		property.setIncrement(4);
		property.setWriteExpression("GevSCPSPacketSize=%s");
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		property.setDataRadix(10);
		property.setDefaultValue(1472);
		return property;
	}

	protected AbstractProperty createFGain(AbstractUniqueProperty unique) {
		AbstractGenericProperty property = new GFloatProperty4Int("FGain");
		property.setDescription("generic video gain");
		// Wraps the GainRaw instance from createProperties, exposing the hidden raw gain as a
		// visible, settable float property.
		property.setUniqueProperty(unique);
		property.setVisibleByUser(true);
		property.setSetableByUser(true);
		return property;
	}

	protected AbstractProperty createFShutter(AbstractUniqueProperty unique) {
		// Uses GFloatProperty4Int because the shutter it wraps is the integer AsyncDirectShutter,
		// not an enum.
		AbstractGenericProperty property = new GFloatProperty4Int("FShutter");
		property.setDescription("generic exposure time");
		property.setUniqueProperty(unique);
		property.setVisibleByUser(true);
		property.setSetableByUser(true);
		return property;
	}
}
