package org.galnonex.jlyrics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.galnonex.jlyrics.song.Song;
import org.galnonex.jlyrics.song.SongList;

/**
 * This class is for reading and writing various file formats
 */
public class FileIO
{
	/**
	 * file for xml
	 */
	File xmlFile = new File("./songs.xml");

	/**
	 * read from specified file and return SongList
	 */
	SongList xmlRead(File songFile)
	{//xmlread
		// Any read or parse failure is printed and whatever songs were added before it are
		// returned, so a missing file gives an empty list.
		SongList tempSLList = new SongList();

		try
		{
			// The argument is false, so a DOCTYPE in the file is not validated against its DTD.
			SAXBuilder builder = new SAXBuilder(false);
			Document doc = builder.build(songFile);
			Element root = doc.getRootElement();
			List songList = root.getChildren("song");

			for (Iterator sl = songList.iterator(); sl.hasNext();)
			{
				Element songElement = (Element) sl.next();
				Song song = new Song();
				// A song element without a title or artist attribute throws here, which ends the
				// loop at that song.
				song.setTitle(songElement.getAttribute("title").getValue());
				song.setArtist(songElement.getAttribute("artist").getValue());
				song.setLyrics(songElement.getText());
				tempSLList.add(song);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tempSLList;
	}//xmlread

	/**
	 * write to specified XML file from a list of songs; false when the write failed
	 */
	boolean xmlWrite(File songFile,List songList, boolean isMain)
	{//xmlwrite
		Element rootElement = new Element("Collection");
		for (Iterator i = songList.iterator(); i.hasNext();)
		{
			Song song = (Song) i.next();
			Element songElement = new Element("song");
			songElement.setAttribute("title", song.getTitle());
			songElement.setAttribute("artist", song.getArtist());
			songElement.setText(song.getLyrics());
			rootElement.addContent(songElement);
		}
		Document doc = new Document(rootElement);

		// Only the main collection file gets the DOCTYPE pointing at ./songs.dtd; exports are
		// written without one.
		if(isMain)
		{//main xml file
			DocType xmlDocType = new DocType("collection", "./songs.dtd");
			doc.setDocType(xmlDocType);
		}//main xml file

		FileOutputStream fos;

		try
		{
			fos = new FileOutputStream(songFile);
			XMLOutputter output = new XMLOutputter();
			output.output(doc, fos);
			fos.flush();
			fos.close();
		}
		catch (IOException e)
		{
			System.err.println(e);
			return false;
		}
		return true;
	}//xmlwrite

	/**
	 * read from specified TXT file and return Song, or null when it can't be read or lacks the
	 * title line, artist line and blank line
	 */
	Song txtRead(File songFile)
	{//txtread
		String fileData = null;
		try
		{
			FileInputStream fin = new FileInputStream(songFile);
			BufferedReader dataIn = new BufferedReader(
				new InputStreamReader(fin));

			StringBuffer bufData = new StringBuffer();
			String line = "";
			// Every line, including the last, gets a trailing "\n"; the stream uses the platform
			// default charset.
			while ((line = dataIn.readLine()) != null)
			{
				bufData.append(line).append("\n");
			}
			dataIn.close();
			fileData = bufData.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}//try catch

		Song tempsong = new Song();

		int tempTitleNL = fileData.indexOf("\n");
		// The search starts after the title's newline, so everything up to the first blank line
		// becomes the artist, which may be empty.
		int tempArtistNL = fileData.indexOf("\n\n", tempTitleNL + 1);
		if (tempTitleNL < 0 || tempArtistNL < 0)
			return null;

		tempsong.setTitle(fileData.substring(0, tempTitleNL));

		tempsong.setArtist(fileData.substring(tempTitleNL + 1, tempArtistNL));

		// The final -1 drops the "\n" appended after the last line. For "T\nA\n\nL1\nL2\n": title
		// "T", artist "A", lyrics "L1\nL2"; "T\nA\n\n" gives empty lyrics.
		tempsong.setLyrics(fileData.substring(tempArtistNL + 2, Math.max(tempArtistNL + 2, fileData.length() - 1)));

		return tempsong;
	}//txtread

	/**
	 * write to specified TXT file from the specified song; false when the write failed
	 */
	boolean txtWrite(File songFile, Song song)
	{//txtwrite
		// The file content is exactly Song.toString(), written in the platform default charset.
		String songData = song.toString();
		try
		{
			FileOutputStream fos = new FileOutputStream(songFile);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
			bw.write(songData);
			bw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}//txtwrite

	/**
	 * read properties from file
	 */
	Properties loadProps(File propFile)
	{//loadProps
		Properties props = new Properties();

		try
		{
			FileInputStream fin = new FileInputStream(propFile);
			props.load(fin);
			fin.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return props;
	}//loadProps

	/**
	 * write properties to file
	 */
	void saveProps(Properties props, File propFile)
	{//saveProps
		try
		{
			FileOutputStream fout = new FileOutputStream(propFile);
			// store also writes this header and a timestamp as comment lines.
			props.store(fout, "---No Comment---");
			fout.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}//saveProps
}
