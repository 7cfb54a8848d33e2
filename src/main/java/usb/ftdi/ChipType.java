/*
 * Seven chip-type constants, declared in order, with no fields or methods.
 */
package usb.ftdi;

public enum ChipType {
	TYPE_BM,
	TYPE_AM,
	TYPE_2232C,
	TYPE_R,
	TYPE_2232H,
	TYPE_4232H,
	TYPE_FTX
}
