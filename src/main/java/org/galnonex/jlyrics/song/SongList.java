package org.galnonex.jlyrics.song;

import java.util.AbstractList;
import java.util.List;
import java.util.Vector;

/**
 *  Contains a list of Songs and methods
 *  to act on them
 *
 */
public class SongList extends AbstractList implements List {

    /**
     * Slots 0 to size-1 hold the songs, and every slot from size up is null.
     */
    private Song[] elementData;
    private int size;

    /**
     *  Constructs a list with a capacity of <CODE>initialCapacity</CODE>
     *
     * @param  initialCapacity initial size of list
     */
    public SongList(int initialCapacity) {
        super();
        // Zero is allowed, and the first add then grows the array to one slot.
        if (initialCapacity < 0) {
            throw new IllegalArgumentException(
                    "Illegal Capacity: " + initialCapacity);
        }
        this.elementData = new Song[initialCapacity];
    }


    /**
     *  Constructs a list with a capacity of ten entries
     */
    public SongList() {
        this(10);
    }


    /**
     *  Grows the list so that it can hold at least minCapacity entries
     *
     * @param  minCapacity minimum capacity of list
     */
    public void ensureCapacity(int minCapacity) {
        int oldCapacity = elementData.length;
        if (minCapacity > oldCapacity) {
            Song oldData[] = elementData;
            // Grows by half plus one, e.g. 10 becomes 16 and 0 becomes 1, or straight to
            // minCapacity if that is larger.
            int newCapacity = (oldCapacity * 3) / 2 + 1;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            elementData = new Song[newCapacity];
            // Only the live entries are copied, and the new slots stay null.
            System.arraycopy(oldData, 0, elementData, 0, size);
        }
    }

    /**
     *  Appends a song to the end of the list, growing the list
     *  capacity when needed
     *
     * @param  o Song object, must be of class Song
     */

    public boolean add(Object o) {
        ensureCapacity(size + 1);
        // The element must be a Song or the cast throws ClassCastException. Null is accepted.
        elementData[size++] = (Song) o;
        return true;
    }


    /**
     *  Replaces a new element in list at <CODE>index</CODE>
     *
     * @param  index specified index in list
     * @param  element new data
     */
    public Object set(int index, Object element) {
        RangeCheck(index);

        Song oldValue = elementData[index];
        elementData[index] = (Song) element;
        return oldValue;
    }


    /**
     *  Removes element at specified index
     *
     * @param  index specified location in list
     *
     */
    public Object remove(int index) {
        RangeCheck(index);

        // Bumping modCount makes iterators from AbstractList fail fast after a removal.
        modCount++;
        Song oldValue = elementData[index];

        int numMoved = size - index - 1;
        if (numMoved > 0) {
            // Shifts the tail left by one, e.g. removing index 1 from 5 songs moves 3 entries.
            System.arraycopy(elementData, index + 1, elementData, index, numMoved);
        }
        // Clears the vacated last slot so the removed song is not still referenced.
        elementData[--size] = null;
        return oldValue;
    }
    /**
     *  Converts the song list into a vector of titles
     *
     * @return Returns all song titles as a vector
     */
    public Vector getTitles() {
        // Order follows list indexes, so position i in the result matches get(i).
        Vector titles = new Vector(size);
        for (int i = 0; i < size; i++) {
            titles.add(((Song) get(i)).getTitle());
        }
        return titles;
    }


    /**
     *  Converts the song list into a vector of artists
     *
     * @return    Returns all artists as a vector
     */
    public Vector getArtists() {
        Vector artists = new Vector(size);
        for (int i = 0; i < size; i++) {
            artists.add(((Song) get(i)).getArtist());
        }
        return artists;

    }
    /**
     *  Gives object at specified index
     *
     * @param  index as specified in list
     * @return Requested Object
     */
    public Object get(int index) {
        RangeCheck(index);

        return elementData[index];
    }


    /**
     *  Returns size of list
     *
     * @return size of list
     */
    public int size() {
        return size;
    }


    /**
     *  Checks that the index is within the valid range of the list
     *
     * @param  index specified index for list
     */
    private void RangeCheck(int index) {
        // Valid indexes are 0 to size-1. Spare capacity beyond size is never addressable.
        if (index >= size || index < 0) {
            throw new IndexOutOfBoundsException(
                    "Index: " + index + ", Size: " + size);
        }
    }
}
