/*
 * Console entry point that prints a notice that AppAdmin is used only as a library, then blocks
 * until one byte arrives on standard input.
 */
package de.pellerio.mst.libs.info;

import de.pellerio.mst.libs.info.appadmin.AppAdmin;

import java.io.IOException;

public class AppAdminMain {
	public static void main(String[] args) {
		System.out.println("At the moment only library use via \"" + AppAdmin.class.getName() + "\" static routines.");
		System.out.println("Press any key to return.");
		try {
			System.in.read();
		} catch (IOException ex) {}
	}
}
