// Stand-in for the handset maker's CanvasPlus, which no package registry serves: its font call
// hands on to MIDP's Font.getFont.
package com.alcatelonetouchx;

import javax.microedition.lcdui.Font;

public class CanvasPlus {
	public static Font getFont(int face, int style, int size) {
		return Font.getFont(face, style, size);
	}
}
