package org.galnonex.jlyrics;

/**
 * This class is the main class for jLyrics
 */

public class Main
{
/**
* Main entry point
*/
	public static void main(String[] args)
	{
		// Constructing jLyrics starts the application; main keeps no reference to it.
		new jLyrics();
	}
}
