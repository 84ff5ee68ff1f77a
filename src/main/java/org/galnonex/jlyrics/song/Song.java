package org.galnonex.jlyrics.song;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 *  Holds one song: its title, artist and lyrics
 *
 */
public class Song implements Comparable {

    private String title = "";
    private String artist = "";
    private String lyrics = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    /**
     *  Gives the song in the ".song.txt" layout that FileIO.txtRead reads:
     *  title line, artist line, a blank line, then the lyrics
     *
     * @return the song as text
     */
    public String toString() {
        return title + "\n" + artist + "\n\n" + lyrics + "\n";
    }

    /**
     *  Copies the song's text to the system clipboard
     */
    public void copy() {
        StringSelection text = new StringSelection(toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
    }

    /**
     *  Orders songs by title
     *
     * @param  o Song object to compare with
     */
    public int compareTo(Object o) {
        return title.compareTo(((Song) o).getTitle());
    }
}
