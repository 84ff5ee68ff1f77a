package org.galnonex.jlyrics;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for the ".song.txt" files that Import reads and Export writes
 */
public class songtxtFilter extends FileFilter
{//songtxtFilter
	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().endsWith(".song.txt");
	}

	public String getDescription()
	{
		return "Song Text Files (*.song.txt)";
	}
}//songtxtFilter
