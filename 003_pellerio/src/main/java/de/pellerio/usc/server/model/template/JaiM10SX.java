/*
 * Builds a device template for a camera controlled over a socket: the constructor sets the device
 * type and a SocketDriver, then installs the list from createProperties. Each create method
 * returns one configured property. Enum properties map a displayed name to two things: a command
 * string framed by STX (0x02) and a carriage return, and a regular expression that recognises that
 * state in device data at a given index and size. Manual gain and exposure mode are hidden raw
 * properties that users reach through generic float properties wrapping them, so each raw property
 * must be created first and handed to its wrapper.
 */
package de.pellerio.usc.server.model.template;

import de.pellerio.vs.ctrl.driver.SocketDriver;
import de.pellerio.vs.ctrl.model.AbstractGenericProperty;
import de.pellerio.vs.ctrl.model.AbstractProperty;
import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;
import de.pellerio.vs.ctrl.model.BasicDevice;
import de.pellerio.vs.ctrl.model.EDeviceType;
import de.pellerio.vs.ctrl.model.EnumValue;
import de.pellerio.vs.ctrl.model.basic.GFloatProperty4Enum;
import de.pellerio.vs.ctrl.model.basic.GFloatProperty4Int;
import de.pellerio.vs.ctrl.model.basic.UEnumProperty;
import de.pellerio.vs.ctrl.model.basic.UIntProperty;

import java.util.ArrayList;
import java.util.List;

public class JaiM10SX extends BasicDevice {

	public JaiM10SX() {
		super();
		setType(EDeviceType.Analogue);
		// The driver gets two nulls and a command string with the same STX prefix and CR suffix
		// framing used by every set and write expression in this class.
		setDriver(new SocketDriver(null, null, "" + (char) 0x02 + "SVD" + "\r"));
		// Properties are built only after type and driver are set; the named constructor chains
		// here, so the name is assigned last.
		setProperties(createProperties());
	}

	public JaiM10SX(String name) {
		this();
		setName(name);
	}

	/**
	 * Capacity 10 matches the ten properties added. Each unique property is added before the
	 * generic property that wraps it.
	 */
	protected List<AbstractProperty> createProperties() {
		List<AbstractProperty> properties = new ArrayList<AbstractProperty>(10);
		properties.add(createScanMode());
		properties.add(createTriggerMode());
		properties.add(createGainMode());
		properties.add(createAutoGain());
		properties.add(createWhiteClip1());
		properties.add(createSetupLevel1());
		AbstractUniqueProperty uniqueGain;
		// The inline assignment keeps the exact instance added to the list, so the generic wrapper
		// below refers to that same object.
		properties.add(uniqueGain = createManualGain1());
		properties.add(createFGain(uniqueGain));
		AbstractUniqueProperty uniqueExposure;
		properties.add(uniqueExposure = createExposureMode());
		properties.add(createFExposure(uniqueExposure));
		return properties;
	}

	protected AbstractProperty createTriggerMode() {
		UEnumProperty property = new UEnumProperty("ETriggerMode");
		property.setDescription("Trigger Mode");
		property.setVisibleByUser(true);
		property.setSetableByUser(false);
		// Trigger, gain and scan mode all read index 34 with size 1, so all three are read from
		// the same character. Each property tells its states apart by disjoint sets of hex digits.
		// For example, 'B' reads as External trigger, Manual gain ([37BF]) and Non-Interlaced scan
		// ([1239AB]).
		property.setDataIndex(34);
		property.setDataSize(1);
		List<EnumValue> enums = new ArrayList<EnumValue>(2);
		// set displayed name, set expression, get expression, value
		enums.add(new EnumValue("External", "" + (char) 0x02 + "TM2" + "\r", "[9ABDEF]", (float) 0));
		enums.add(new EnumValue("Internal", "" + (char) 0x02 + "TM1" + "\r", "[123567]", (float) 1));
		property.setEnumValues(enums);
		// Min and max are the names of the first and last entries, so the range follows list
		// order: External to Internal.
		property.setMinValue(enums.get(0).getName());
		property.setMaxValue(enums.get(enums.size() - 1).getName());
		property.setIncrement(1);
		property.setDefaultValue("External");
		return property;
	}

	protected AbstractProperty createGainMode() {
		UEnumProperty property = new UEnumProperty("EGainMode");
		property.setDescription("Gain Mode");
		property.setVisibleByUser(true);
		property.setSetableByUser(false);
		property.setDataIndex(34);
		property.setDataSize(1);
		List<EnumValue> enums = new ArrayList<EnumValue>(3);

		// These three patterns share no digit, and 0, 4, 8 and C match none of them.
		enums.add(new EnumValue("Manual", "" + (char) 0x02 + "FIX" + "\r", "[37BF]", (float) 0));
		enums.add(new EnumValue("Rear Panel", "" + (char) 0x02 + "REA" + "\r", "[26AE]", (float) 1));
		enums.add(new EnumValue("AGC", "" + (char) 0x02 + "CAG" + "\r", "[159D]", (float) 2));
		property.setEnumValues(enums);
		property.setMinValue(enums.get(0).getName());
		property.setMaxValue(enums.get(enums.size() - 1).getName());
		property.setIncrement(1);
		property.setDefaultValue("Manual");
		return property;
	}

	protected AbstractProperty createAutoGain() {
		UIntProperty property = new UIntProperty("IAutoGainLevel");
		property.setDataIndex(10);
		property.setDataSize(2);
		property.setDescription("AutoGain Level");
		property.setMaxValue(255);
		property.setMinValue(0);
		property.setUnit("a.u.");
		property.setIncrement(5);
		// Radix 16 with size 2 reads two hex characters, covering the 0..255 range; the default
		// 194 is C2.
		property.setWriteExpression("" + (char) 0x02 + "AGC%H" + "\r");
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		// Same hex layout as auto gain. The default 165 is A5 in two hex characters.
		property.setDataRadix(16);
		property.setDefaultValue(194);
		return property;
	}

	protected AbstractProperty createWhiteClip1() {
		UIntProperty property = new UIntProperty("IWhiteClipLevelCh1");
		property.setDataIndex(16);
		property.setDataSize(2);
		property.setDescription("WhiteClip Level Channel1");
		property.setMaxValue(255);
		property.setMinValue(0);
		property.setUnit("a.u.");
		property.setIncrement(1);
		property.setWriteExpression("" + (char) 0x02 + "WC1%H" + "\r");
		property.setVisibleByUser(true);
		property.setSetableByUser(true);
		property.setDataRadix(16);
		property.setDefaultValue(165);
		return property;
	}

	protected AbstractProperty createSetupLevel1() {
		UIntProperty property = new UIntProperty("ISetupLevelCh1");
		property.setDataIndex(22);
		property.setDataSize(2);
		property.setDescription("SetupLevel Channel1");
		property.setMaxValue(255);
		property.setMinValue(0);
		property.setUnit("a.u.");
		property.setIncrement(1);
		property.setWriteExpression("" + (char) 0x02 + "ST1%H" + "\r");
		property.setVisibleByUser(true);
		property.setSetableByUser(true);
		property.setDataRadix(16);
		// The default 100 is 64 in hex, inside the 0..255 range.
		property.setDefaultValue(100);
		return property;
	}

	protected AbstractUniqueProperty createManualGain1() {
		UIntProperty property = new UIntProperty("IManualGainLevelCh1");
		property.setDescription("ManualGain Level Channel1");
		property.setDataIndex(7);
		property.setDataSize(2);
		// The range 90..215 is 5A..D7 in hex, and the default sits at its top.
		property.setMaxValue(215);
		property.setMinValue(90);
		property.setUnit("a.u.");
		property.setIncrement(1);
		property.setWriteExpression("" + (char) 0x02 + "GN1%H" + "\r");
		// Hidden and not user-settable; users change this value only through the FGain wrapper
		// built from it.
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		property.setDataRadix(16);
		property.setDefaultValue(215);
		return property;
	}

	protected AbstractProperty createFGain(AbstractUniqueProperty unique) {
		AbstractGenericProperty property = new GFloatProperty4Int("FGain");
		property.setDescription("Generic ManualGain Level Channel1");
		// Links to the instance returned by createManualGain1. This property is visible and
		// settable while its raw property is not.
		property.setUniqueProperty(unique);
		property.setVisibleByUser(true);
		property.setSetableByUser(true);
		return property;
	}

	protected AbstractUniqueProperty createExposureMode() {
		UEnumProperty property = new UEnumProperty("EExposureMode");
		property.setDescription("Exposure Mode");
		property.setVisibleByUser(false);
		property.setSetableByUser(false);
		property.setDataIndex(31);
		// Size 5 covers each pattern below: one char class, one char, a comma and two more chars.
		property.setDataSize(5);
		List<EnumValue> enums = new ArrayList<EnumValue>(18);

		// The float values are exposure times in microseconds, matching FExposureTime's unit "us".
		// For example, 1/50 s gives 20000 and 1/125 s gives 8000; Off carries 0.
		enums.add(new EnumValue("Off", "" + (char) 0x02 + "SOF" + "\r", "[6,E][\\dA-F],[\\dA-F][\\dA-F]",
				(float) 0.000000));
		enums.add(new EnumValue("Flickerless", "" + (char) 0x02 + "FLL" + "\r", "[0,8][\\dA-F],[\\dA-F][\\dA-F]",
				(float) 8333.333270));
		enums.add(new EnumValue("1/50 Sec.", "" + (char) 0x02 + "NSS00" + "\r", "[4,C]F,[\\dA-F][\\dA-F]",
				(float) 20000.000000));
		enums.add(new EnumValue("1/125 Sec.", "" + (char) 0x02 + "NSS01" + "\r", "[4,C]E,[\\dA-F][\\dA-F]",
				(float) 8000.000000));
		enums.add(new EnumValue("1/250 Sec.", "" + (char) 0x02 + "NSS02" + "\r", "[4,C]D,[\\dA-F][\\dA-F]",
				(float) 4000.000000));
		enums.add(new EnumValue("1/500 Sec.", "" + (char) 0x02 + "NSS03" + "\r", "[4,C]C,[\\dA-F][\\dA-F]",
				(float) 2000.000000));
		enums.add(new EnumValue("1/1000 Sec.", "" + (char) 0x02 + "NSS04" + "\r", "[4,C]B,[\\dA-F][\\dA-F]",
				(float) 1000.000000));
		enums.add(new EnumValue("1/2000 Sec.", "" + (char) 0x02 + "NSS05" + "\r", "[4,C]A,[\\dA-F][\\dA-F]",
				(float) 500.000000));
		enums.add(new EnumValue("1/4000 Sec.", "" + (char) 0x02 + "NSS06" + "\r", "[4,C]9,[\\dA-F][\\dA-F]",
				(float) 250.000000));
		enums.add(new EnumValue("1/10000 Sec.", "" + (char) 0x02 + "NSS07" + "\r", "[4,C]8,[\\dA-F][\\dA-F]",
				(float) 100.000000));
		// From this entry on, the second pattern character is fixed at 0 and the last character
		// alone selects the speed.
		enums.add(new EnumValue("1/25000 Sec.", "" + (char) 0x02 + "NSS08" + "\r", "[4,C]0,[\\dA-F]F",
				(float) 40.000000));
		enums.add(new EnumValue("1/50000 Sec.", "" + (char) 0x02 + "NSS09" + "\r", "[4,C]0,[\\dA-F]E",
				(float) 20.000000));
		enums.add(new EnumValue("1/70000 Sec.", "" + (char) 0x02 + "NSS10" + "\r", "[4,C]0,[\\dA-F]D",
				(float) 14.285714));
		enums.add(new EnumValue("1/90000 Sec.", "" + (char) 0x02 + "NSS11" + "\r", "[4,C]0,[\\dA-F]C",
				(float) 11.111111));
		enums.add(new EnumValue("1/125000 Sec.", "" + (char) 0x02 + "NSS12" + "\r", "[4,C]0,[\\dA-F]B",
				(float) 8.000000));
		enums.add(new EnumValue("1/250000 Sec.", "" + (char) 0x02 + "NSS13" + "\r", "[4,C]0,[\\dA-F]A",
				(float) 4.000000));
		enums.add(new EnumValue("1/495000 Sec.", "" + (char) 0x02 + "NSS14" + "\r", "[4,C]0,[\\dA-F]9",
				(float) 2.020202));
		enums.add(new EnumValue("1/917000 Sec.", "" + (char) 0x02 + "NSS15" + "\r", "[4,C]0,[\\dA-F]8",
				(float) 1.0905125));

		property.setEnumValues(enums);
		// Min is the last entry (1/917000 Sec.) and max is entry 2 (1/50 Sec.), so the range runs
		// backward through the list. Off and Flickerless sit before index 2.
		property.setMinValue(enums.get(enums.size() - 1).getName());
		property.setMaxValue(enums.get(2).getName());
		property.setIncrement(1);
		// The default equals the max entry set above.
		property.setDefaultValue("1/50 Sec.");
		return property;
	}

	protected AbstractProperty createScanMode() {
		UEnumProperty property = new UEnumProperty("EScanMode");
		property.setDescription("Scan Mode");
		property.setVisibleByUser(true);
		property.setSetableByUser(false);
		property.setDataIndex(34);
		property.setDataSize(1);
		List<EnumValue> enums = new ArrayList<EnumValue>(2);
		// set displayed name, set expression, get expression, value
		enums.add(new EnumValue("Non-Interlaced", "" + (char) 0x02 + "OM1" + "\r", "[1239AB]", (float) 0));
		enums.add(new EnumValue("Interlaced", "" + (char) 0x02 + "OM0" + "\r", "[567DEF]", (float) 1));
		property.setEnumValues(enums);
		property.setMinValue(enums.get(0).getName());
		property.setMaxValue(enums.get(enums.size() - 1).getName());
		property.setIncrement(1);
		property.setDefaultValue("Non-Interlaced");
		return property;
	}

	protected AbstractProperty createFExposure(AbstractUniqueProperty unique) {
		// Uses GFloatProperty4Enum because it wraps the enum exposure mode, unlike FGain, which
		// wraps an integer. Its unit "us" matches the enum float values.
		AbstractGenericProperty property = new GFloatProperty4Enum("FExposureTime");
		property.setDescription("Generic Exposure Time");
		property.setUniqueProperty(unique);
		property.setVisibleByUser(true);
		property.setSetableByUser(true);
		property.setUnit("us");
		return property;
	}
}
