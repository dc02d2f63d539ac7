/*
 * Extends the JaiM10SX template by appending three channel-2 integer properties to the list that
 * the parent's createProperties returns. Each is hidden and not settable by the user, sits at data
 * index 13, 19 or 25 with data size 2, and uses radix 16. Each write expression begins with the
 * octal escape \002 (the STX control character) and ends with a carriage return.
 */
package de.pellerio.usc.server.model.template;

import de.pellerio.vs.ctrl.model.AbstractProperty;
import de.pellerio.vs.ctrl.model.basic.UIntProperty;

import java.util.List;

/**
 * <code>JaiM10RS</code> template <code>de.pellerio.vs.ctrl.model.BasicDevice</code>;
 * 
 */
public class JaiM10RS extends JaiM10SX
{
    //
    // API
    //
    public JaiM10RS()
    {
    }
    
    public JaiM10RS(String anId)
    {
        // The id is passed up, and the parent constructor chain builds the properties, which
        // invokes this class's override.
        super(anId);
    }
    
    //
    // Internals
    //
    @Override
    protected List<AbstractProperty> createProperties()
    {
        // The parent's list must be mutable, since entries are appended. The three new entries
        // land after every inherited property.
        List<AbstractProperty> aList = super.createProperties();
        aList.add(createWhiteClip2());
        aList.add(createSetupLevel2());
        aList.add(createManualGain2());
        return aList;

    }
    
    protected AbstractProperty createWhiteClip2()
    {
        UIntProperty aProperty = new UIntProperty("IWhiteClipLevelCh2");
        // Data size 2 with radix 16 covers the full range of 0 to 255, since 255 is FF in hex; the
        // default 165 is A5.
        aProperty.setDataIndex(13);
        aProperty.setDataSize(2);
        aProperty.setDescription("WhiteClip Level Channel2");
        aProperty.setMaxValue(255);
        aProperty.setMinValue(0);
        aProperty.setUnit("a.u.");
        aProperty.setIncrement(1);
        aProperty.setWriteExpression("\002WC2%H\r");
        aProperty.setVisibleByUser(false);
        aProperty.setSetableByUser(false);
        aProperty.setDataRadix(16);
        aProperty.setDefaultValue(165);
        return aProperty;
    }

    protected AbstractProperty createSetupLevel2()
    {
        UIntProperty aProperty = new UIntProperty("ISetupLevelCh2");
        // Setup level uses the same 0 to 255 range at data index 19; its default of 100 is 64 in
        // hex.
        aProperty.setDataIndex(19);
        aProperty.setDataSize(2);
        aProperty.setDescription("SetupLevel Channel2");
        aProperty.setMaxValue(255);
        aProperty.setMinValue(0);
        aProperty.setUnit("a.u.");
        aProperty.setIncrement(1);
        aProperty.setWriteExpression("\002ST2%H\r");
        aProperty.setVisibleByUser(false);
        aProperty.setSetableByUser(false);
        aProperty.setDataRadix(16);
        aProperty.setDefaultValue(100);
        return aProperty;
    }

    protected AbstractProperty createManualGain2()
    {
        UIntProperty aProperty = new UIntProperty("IManualGainLevelCh2");
        aProperty.setDataIndex(25);
        aProperty.setDataSize(2);
        aProperty.setDescription("ManualGain Level Channel2");
        // Gain has a narrower range, 90 to 215 (5A to D7 in hex), and its default is the maximum,
        // 215.
        aProperty.setMaxValue(215);
        aProperty.setMinValue(90);
        aProperty.setUnit("a.u.");
        aProperty.setIncrement(1);
        aProperty.setWriteExpression("\002GN2%H\r");
        aProperty.setVisibleByUser(false);
        aProperty.setSetableByUser(false);
        aProperty.setDataRadix(16);
        aProperty.setDefaultValue(215);
        return aProperty;
    }
    
}
