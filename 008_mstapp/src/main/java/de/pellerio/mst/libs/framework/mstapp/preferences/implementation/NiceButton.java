/*
 * The standard button of the preferences dialog is grey, with a raised bevel and bold Dialog 12
 * text. Its preferred, minimum and maximum sizes are all 85 by 25, so layouts such as BoxLayout
 * neither stretch nor shrink it.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;

/**
 * dieser Button bleibt zuverlaessig gleich gross
 */
class NiceButton extends JButton {
    private static final long serialVersionUID = 1L;

    public NiceButton() {
        this.setBackground(new Color(210, 210, 210));
        this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        this.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        this.setPreferredSize(new java.awt.Dimension(85, 25));
        this.setMaximumSize(new java.awt.Dimension(85, 25));
        this.setMinimumSize(new java.awt.Dimension(85, 25));
    }

}
