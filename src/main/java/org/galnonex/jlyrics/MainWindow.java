package org.galnonex.jlyrics;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import org.galnonex.jlyrics.song.Song;
import org.galnonex.jlyrics.song.SongList;

/**
 * This class creates the main window for jLyrics
 */
public class MainWindow extends JFrame
{//Main Window

	/**
	 * pane to add all components to
	 */
	private JPanel pane = new JPanel();
	/**
	 * index of song titles
	 */
	private Vector songIndex = new Vector();
	/**
	 *index of song artists (Used for jlist tool tips)
	 */
	Vector artistIndex = new Vector();
	/**
	 * jlist for showing songs
	 */
	private JList songJList;//JList for Songs
	/**
	 * songlist of all songs
	 */
	private SongList songList = new SongList();
	/**
	 * mainclass that this first came from
	 */
	private jLyrics mainClass;

/**
* Constructor
*
* @param iniMainClass main class
*/
	public MainWindow(jLyrics iniMainClass)
	{
		super("jLyrics");
		setBounds(250, 150, 400, 400);
		mainClass = iniMainClass;

		// The song list must be loaded before init, because init calls updateData and fills the
		// list from it.
		makeData();

		init();

		setContentPane(pane);//set up pane

		// The list has just been loaded from disk, so it starts out with no unsaved changes.
		mainClass.setDirty(false);
	}


/**
* inits the gui
*/
	private void init()
	{//init
		//set up menu
		JMenuBar menubar = new JMenuBar();
		setJMenuBar(menubar);

			/**
			* file menu
			*/
			JMenu fileMenu = new JMenu("File");
			menubar.add(fileMenu);

			fileMenu.add(new JMenuItem(new ImportAction(this, null, "Import", "Import a \".song.txt\" file")));

			fileMenu.add(new JMenuItem(new ExportAction(this, null, "Export", "Export a Song to a \".song.txt\" file")));

			fileMenu.add(new JMenuItem(new ExportXMLAction(this, null, "Export as XML", "Export the Songs as XML")));

			fileMenu.addSeparator();

			fileMenu.add(new JMenuItem(new SaveAction(this, null, "Save", "Saves the current List")));

			fileMenu.add(new JMenuItem(new ExitAction(this, "Exit", null)));

			/**
			* Song menu
			*/
			JMenu songMenu = new JMenu("Edit");
			menubar.add(songMenu);

			songMenu.add(new JMenuItem(new AddAction(this, null, "Add Song", "Add New Song")));

			songMenu.add(new JMenuItem(new EditAction(this, null, "Edit Song", "Edit current song")));

			songMenu.add(new JMenuItem(new DeleteAction(this, null, "Delete", "Deletes the Selected Song")));

			songMenu.addSeparator();

			songMenu.add(new JMenuItem(new CopyAction(this, null, "Copy Song", "Copies the song to the clipboard")));

			/**
			* options menu
			*/
			JMenu optionMenu = new JMenu("Options");
			menubar.add(optionMenu);

			optionMenu.add(new JMenuItem(new OptionAction(this, null, "Options...", "Change Your Options")));

		//JToolbar
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);

		toolBar.add(new JButton(new AddAction(this, new ImageIcon("./images/add.gif"), "", "Add New Song")));

		toolBar.add(new JButton(new EditAction(this, new ImageIcon("./images/edit.gif"), "", "Edit current song")));

		toolBar.add(new JButton(new DeleteAction(this, new ImageIcon("./images/delete.gif"), "", "Deletes the Selected Song")));

		toolBar.addSeparator();

		toolBar.add(new JButton(new ImportAction(this, new ImageIcon("./images/import.gif"), "", "Import a \".song.txt\" file")));

		toolBar.add(new JButton(new ExportAction(this, new ImageIcon("./images/export.gif"), "", "Export a song to a \".song.txt\" file")));

		toolBar.addSeparator();

		toolBar.add(new JButton(new CopyAction(this, new ImageIcon("./images/copy.gif"), "", "Copies the Selected Song to the Clipboard")));


		//set up JList
		songJList = new JList()
		{//JList
			//Subclass JList to show the artist as tool tip

			public String getToolTipText(MouseEvent me)
			{//getToolTipText
				int index = locationToIndex(me.getPoint());

				// locationToIndex returns -1 for an empty list, so there is no tooltip then.
				if (index < 0)
				{//0 index
					return null;
				}//0 index

				String artist = (String) artistIndex.get(index);
				if (artist.trim().equals(""))
				{
					return ("Artist: unknown");
				}
				else
				{
					return ("Artist: " + artist);
				}
			}//getToolTipText

		};//JList

		updateData();

		// Actions read getSelectedIndex, which is the lowest selected row. With several rows
		// selected, only that first song is edited, copied, exported or deleted.
		songJList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		songJList.setVisibleRowCount(10);

		songJList.addMouseListener(new MouseAdapter()
		{//JList MouseAdapter
			public void mouseClicked(MouseEvent mouseevent)
			{//mouseclick
				if (mouseevent.getClickCount() == 2 && !songJList.isSelectionEmpty())
				{//edit song
					editSong();
				}//edit song
			}//mouseclick
		});//JList MouseAdapter


		JScrollPane scrollPane = new JScrollPane(songJList);
		pane.add(toolBar);
		pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));
		pane.add(scrollPane);
	}//init

	/**
	 * to add a new song from outside this class
	 */
	public void addSong(Song newSong)
	{//addSong
		songList.add(newSong);
		String tempSelected = newSong.getTitle();
		mainClass.setDirty(true);
		updateData();
		if (tempSelected != null)
		{//select the new song
			songJList.setSelectedValue(tempSelected, true);
		}//select the new song
	}//addSong

	/**
	 * edit the selected song
	 */
	public void editSong()
	{//editSong
		int i = getSelectedSong();
		Song tempSong = null;

		MainWindow mw = getFrame();
		SongEditor se = new SongEditor(mw, (Song) songList.get(i));
		se.pack();
		se.setLocationRelativeTo(mw);
		if (se.saveSong() == SongEditor.APPROVE_OPTION)
		{
			tempSong = se.getSong();
		}
		if (tempSong != null)
		{//if tempSong
			// The edited song replaces the original at the same index before re-sorting.
			songList.set(i, tempSong);
			mainClass.setDirty(true);
			updateData();
			// re-sorting may have moved the edited song
			i = songList.indexOf(tempSong);
			this.repaint();
		}//if tempSong
		songJList.setSelectedIndex(i);
	}//editSong

	/**
	 * update the data -- call this at the end of any function that adds/changes/remvoes any data
	 */
	public void updateData()
	{//updateData
		//sort list
		Collections.sort(songList);

		songIndex.clear();
		songIndex = songList.getTitles();

		artistIndex.clear();
		artistIndex = songList.getArtists();
		resetData();
	}//updateData

	/**
	 * reset the data
	 */
	public void resetData()
	{//resetData
		// Replacing the list data clears the JList selection; callers reselect afterwards where
		// needed.
		songJList.setListData(songIndex);
	}//resetData

	/**
	 * get the mainwindow to send to dialogs as parent
	 */
	public MainWindow getFrame()
	{//getFrame
		return this;
	}//getFrame

	/**
	 * copy the currently selected song
	 */
	public void copySong()
	{//copySong
		Song tempSong = (Song) songList.get(songJList.getSelectedIndex());
		tempSong.copy();
	}//copySong

	/**
	 * get crrently selected song
	 */
	public int getSelectedSong()
	{//getSelectedSong
		return (songJList.getSelectedIndex());
	}//getSelectedSong

	/**
	 * set current selected song
	 */
	public void setSelectedSong(int i)
	{//setSelectedSong
		songJList.setSelectedIndex(i);
	}//setSelectedSong

	/**
	 * initial read for lyrics
	 */
	private void makeData()
	{//makeData
		FileIO fio = new FileIO();

		// A missing or unreadable songs.xml starts the program with an empty list.
		songList = fio.xmlRead(new File("./songs.xml"));
	}


	/**
	 * save the data; false when the write failed, and the songs stay unsaved
	 */
	public boolean saveData()
	{//saveData
		FileIO fio = new FileIO();
		// The main file is written with the DOCTYPE (isMain true).
		if (!fio.xmlWrite(new File("./songs.xml"), songList, true))
		{
			JOptionPane.showMessageDialog(this, "Could not write songs.xml.", "Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		mainClass.setDirty(false);
		return true;
	}//saveData

	/**
	 * Export To XML
	 */
	public void ExportXML(File exFile)
	{//ExportXML
		FileIO fio = new FileIO();
		// Exports omit the DOCTYPE that the main songs.xml file gets.
		if (!fio.xmlWrite(exFile, songList, false))
			JOptionPane.showMessageDialog(this, "Could not write " + exFile.getName() + ".", "Error", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * the AddAction class.
	 */
	public static class AddAction extends AbstractAction
	{//AddAction
		private final MainWindow mw;
		public AddAction(MainWindow iniMW, ImageIcon icon, String name, String tip)
		{
			super(name, icon);
			mw = iniMW;
			putValue(SHORT_DESCRIPTION, tip);
		}
		public void actionPerformed(ActionEvent e)
		{
			Song tempSong = null;
			MainWindow frame = mw.getFrame();
			// No song is added if the editor is not approved or returns no song.
			SongEditor se = new SongEditor(frame);
			se.pack();
			se.setLocationRelativeTo(frame);
			if (se.saveSong() == SongEditor.APPROVE_OPTION)
			{
				tempSong = se.getSong();
			}

			if (tempSong != null)
			{
				frame.addSong(tempSong);
			}
		}
	}//AddAction

	/**
	 * the EditAction.
	 */
	public static class EditAction extends AbstractAction
	{//EditAction
		private final MainWindow mw;
		public EditAction(MainWindow iniMW, ImageIcon icon, String name, String tip)
		{
			super(name, icon);
			mw = iniMW;
			putValue(SHORT_DESCRIPTION, tip);
		}
		public void actionPerformed(ActionEvent e)
		{
			if (!mw.songJList.isSelectionEmpty())
			{//if there's stuff in the list
				mw.editSong();
			}//if there's stuff in the list
			else
			{
				JOptionPane.showMessageDialog(mw.getFrame(), "No Song Selected.", "Error", JOptionPane.WARNING_MESSAGE);
			}
		}

	}//EditAction

	/**
	 * the DeleteAction.
	 */
	public static class DeleteAction extends AbstractAction
	{//DeleteAction
		private final MainWindow mw;
		public DeleteAction(MainWindow iniMW, ImageIcon icon, String name, String tip)
		{
			super(name, icon);
			mw = iniMW;
			putValue(SHORT_DESCRIPTION, tip);
		}
		/**
		 * Only the lowest selected row is removed; the list is re-sorted and redrawn before being
		 * marked dirty.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (!mw.songJList.isSelectionEmpty())
			{//if there's stuff in the list
				mw.songList.remove(mw.songJList.getSelectedIndex());

				mw.updateData();
				mw.mainClass.setDirty(true);
			}//if there's stuff in the list
		}
	}//DeleteAction

	/**
	 * the CopyAction.
	 */
	public static class CopyAction extends AbstractAction
	{//CopyAction
		private final MainWindow mw;
		public CopyAction(MainWindow iniMW, ImageIcon icon, String name, String tip)
		{
			super(name, icon);
			mw = iniMW;
			putValue(SHORT_DESCRIPTION, tip);
		}
		public void actionPerformed(ActionEvent e)
		{
			if (!mw.songJList.isSelectionEmpty())
			{//if there's stuff in the list
				mw.copySong();
			}//if there's stuff in the list
			else
			{
				JOptionPane.showMessageDialog(mw.getFrame(), "No Song Selected.", "Error", JOptionPane.WARNING_MESSAGE);
			}
		}//actionPerformed
	}//CopyAction

	/**
	 * the ImportAction.
	 */
	public static class ImportAction extends AbstractAction
	{//ImportAction
		private final MainWindow mw;
		public ImportAction(MainWindow iniMW, ImageIcon icon, String name, String tip)
		{
			super(name, icon);
			mw = iniMW;
			putValue(SHORT_DESCRIPTION, tip);
		}
		public void actionPerformed(ActionEvent e)
		{//actionPerformed
			JFileChooser chooser = new JFileChooser();
			chooser.addChoosableFileFilter(new songtxtFilter());
			int returnVal = chooser.showOpenDialog(mw.getFrame());
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{//if

				File file = chooser.getSelectedFile();
				FileIO fio = new FileIO();
				// Any file the user picks is parsed with the txtRead layout and added.
				Song tempSong = fio.txtRead(file);

				if (tempSong != null)
					mw.addSong(tempSong);
				else
					JOptionPane.showMessageDialog(mw.getFrame(), "Could not read " + file.getName() + ".", "Error", JOptionPane.WARNING_MESSAGE);
			}//if
		}//actionPerformed
	}//ImportAction

	/**
	 * the ExportAction.
	 */
	public static class ExportAction extends AbstractAction
	{//ExportAction
		private final MainWindow mw;
		public ExportAction(MainWindow iniMW, ImageIcon icon, String name, String tip)
		{
			super(name, icon);
			mw = iniMW;
			putValue(SHORT_DESCRIPTION, tip);
		}
		public void actionPerformed(ActionEvent e)
		{
			if (!mw.songJList.isSelectionEmpty())
			{//if there's stuff in the list

				JFileChooser chooser = new JFileChooser();
				chooser.addChoosableFileFilter(new songtxtFilter());
				int returnVal = chooser.showSaveDialog(mw.getFrame());
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{//if
					File file = chooser.getSelectedFile();
					// The suffix is appended when missing: "a" and "a.song.txt" both write "a.song.txt".
					File outFile = file.getName().endsWith(".song.txt") ? file : new File(file.getAbsolutePath() + ".song.txt");
					// The song is read at the current selection after the dialog closes.
					Song tempSong = (Song) mw.songList.get(mw.songJList.getSelectedIndex());
					FileIO fio = new FileIO();
					if (!fio.txtWrite(outFile, tempSong))
						JOptionPane.showMessageDialog(mw.getFrame(), "Could not write " + outFile.getName() + ".", "Error", JOptionPane.WARNING_MESSAGE);
				}//if
			}//if there's stuff in the list
			else
			{
				JOptionPane.showMessageDialog(mw.getFrame(), "No Song Selected.", "Error", JOptionPane.WARNING_MESSAGE);
			}
		}
	}//ExportAction

	/**
	 * Export As XML
	 */
	public static class ExportXMLAction extends AbstractAction
	{//ExportXMLAction
		private final MainWindow mw;
		public ExportXMLAction(MainWindow iniMW, ImageIcon icon, String name, String tip)
		{
			super(name, icon);
			mw = iniMW;
			putValue(SHORT_DESCRIPTION, tip);
		}
		public void actionPerformed(ActionEvent e)
		{
			JFileChooser chooser = new JFileChooser();
			int returnVal = chooser.showSaveDialog(mw.getFrame());
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File saveFile = chooser.getSelectedFile();
				// Case-insensitive: "List.XML" is kept as is, while "list" becomes "list.xml".
				if (!(saveFile.getName().toLowerCase().endsWith(".xml")))
				{
					saveFile = new File(saveFile.getAbsolutePath() + ".xml");
				}
				mw.ExportXML(saveFile);
			}
		}

	}//ExportXMLAction

	/**
	 * the SaveAction.
	 */
	public static class SaveAction extends AbstractAction
	{//SaveAction
		private final MainWindow mw;
		public SaveAction(MainWindow iniMW, ImageIcon icon, String name, String tip)
		{
			super(name, icon);
			mw = iniMW;
			putValue(SHORT_DESCRIPTION, tip);
		}
		public void actionPerformed(ActionEvent e)
		{
			mw.saveData();
		}
	}//SaveAction

	/**
	 * the OptionAction.
	 */
	public static class OptionAction extends AbstractAction
	{//OptionAction
		private final MainWindow mw;
		public OptionAction(MainWindow iniMW, ImageIcon icon, String name, String tip)
		{
			super(name, icon);
			mw = iniMW;
			putValue(SHORT_DESCRIPTION, tip);
		}
		public void actionPerformed(ActionEvent e)
		{
			// A new editor window is created on every click.
			OptionEditor OE = new OptionEditor(mw.mainClass);
			OE.pack();
			OE.setLocationRelativeTo(mw.getFrame());
			OE.setVisible(true);
		}
	}//OptionAction

	/**
	 * the ExitAction.
	 */
	public static class ExitAction extends AbstractAction
	{//ExitAction
		private final MainWindow mw;
		public ExitAction(MainWindow iniMW, String name, String tip)
		{
			super(name);
			mw = iniMW;
			putValue(SHORT_DESCRIPTION, tip);
		}
		public void actionPerformed(ActionEvent e)
		{
			// Exit goes through the dirty check instead of closing directly. As the window's closing
			// listener does, it saves the properties first.
			mw.mainClass.saveProps();
			mw.mainClass.checkForDirty();
		}
	}//ExitAction
}//Main Window
