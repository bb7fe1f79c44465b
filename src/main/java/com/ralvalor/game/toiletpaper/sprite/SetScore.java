/*
 * Clears the builder it is given and refills it with minutes, seconds and hundredths as two-digit
 * fields joined by colons.
 */
package com.ralvalor.game.toiletpaper.sprite;

public class SetScore {
	
	public StringBuilder setScore(StringBuilder msg ,int min , int sec , int millis ) {
		msg.delete(0, msg.length());
        appendToBuilder(msg, min, 2);
        msg.append(':');
        appendToBuilder(msg, sec, 2);
        msg.append(':');
        appendToBuilder(msg, millis, 2);
        return msg;
	}
	
	/**
	 * Inserts zeros at the field start until it has size characters, e.g. 7 becomes "07"; longer
	 * values such as 123 are left as they are.
	 */
	private void appendToBuilder(StringBuilder sb, int value, int size) {
		
		int start = sb.length();
		
        sb.append(value);

        // pad with leading zeros up to size digits
        int zeroKeepDiff = size - (sb.length() - start);
        for (int i = 0; i < zeroKeepDiff; i++) {
            sb.insert(start, '0');
        }
    }
}
