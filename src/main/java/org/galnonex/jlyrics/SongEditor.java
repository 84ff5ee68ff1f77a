/*
 * Modal dialog that collects a song's title, author and lyrics, either blank or prefilled from an
 * existing Song. The caller opens it through saveSong, which blocks inside show until OK, Cancel
 * or the window's close box disposes it, then reports the result from the updateSong flag those
 * handlers set. After an approved result the caller reads the values back with getSong, which
 * builds a fresh Song from the text fields.
 */
package org.galnonex.jlyrics;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultEditorKit;

import org.galnonex.jlyrics.song.Song;

/**
 * Dialog for creating/editing describing a new song
 */
public class SongEditor extends JDialog {

    JPanel pane = new JPanel();
    JTextField title,artist;
    JTextArea lyricArea;
    public static int APPROVE_OPTION = 1;
    public static int CANCEL_OPTION = 0;
    /**
     * Becomes true only when OK is pressed with a non-blank title; Cancel sets it false and the
     * close box leaves it unchanged, so saveSong reports CANCEL_OPTION unless OK succeeded.
     */
    private boolean updateSong;

    /** Creates a new instance of SongEditor */
    public SongEditor(Frame parent) {
        super(parent, "Creating New Song",true);
        initComponents();
        setContentPane(pane);
        updateSong = false;
    }

    public SongEditor(Frame parent,Song song){
        // The song's title is read before anything else, so a null song throws
        // NullPointerException here; the fields are filled only after initComponents has created
        // them.
        super(parent,"Editing " + song.getTitle(),true);
        initComponents();
        title.setText(song.getTitle());
        artist.setText(song.getArtist());
        lyricArea.setText(song.getLyrics());
        setContentPane(pane);
        updateSong = false;
    }

    /**
     * Initializes components and maintains alignment
     * using GridBagLayout
     */
    private void initComponents(){
        setLocation(250,250);
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e) {
                closeDialog(e);
            }
        });

        //Labels and data fields
        JLabel titleLabel = new JLabel("Title:");
        JLabel authorLabel = new JLabel("Author:");
        JLabel lyricsLabel = new JLabel("Lyrics:");
        title = new JTextField(35);
        artist = new JTextField(35);
        lyricArea = new JTextArea(8,30);
        JScrollPane lyricScroll = new JScrollPane(lyricArea,
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        //OK and Cancel buttons
        JPanel buttonPanel = new JPanel();
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                okButtonAction(e);
            }
        });
        buttonPanel.add(ok);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                cancelButtonAction(e);
            }
        });
        buttonPanel.add(cancel);

        //Toolbar at top
        JToolBar toolBar = new JToolBar();
        // The DefaultEditorKit actions work on whichever text component last had focus, so these
        // three buttons serve the title, author and lyrics fields alike; clearing the text leaves
        // only the icon and tooltip.
        JButton buttonCut = new JButton(new DefaultEditorKit.CutAction());
        buttonCut.setText("");
        buttonCut.setIcon(new ImageIcon("./images/cut.gif"));
        buttonCut.setToolTipText("Cut");
        JButton buttonCopy = new JButton(new DefaultEditorKit.CopyAction());
        buttonCopy.setText("");
        buttonCopy.setIcon(new ImageIcon("./images/copy.gif"));
        buttonCopy.setToolTipText("Copy");
        JButton buttonPaste = new JButton(new DefaultEditorKit.PasteAction());
        buttonPaste.setText("");
        buttonPaste.setIcon(new ImageIcon("./images/paste.gif"));
        buttonPaste.setToolTipText("Paste");
        
        toolBar.add(buttonCut);
        toolBar.add(buttonCopy);
        toolBar.add(buttonPaste);

        //Create and set layout
        GridBagLayout layout = new GridBagLayout();
        pane.setLayout(layout);

        // Column 0 holds the labels and column 1 the inputs, with the toolbar spanning both.
        // Weights of .1 and .9 give column 1 nine tenths of any extra width, and only the lyrics
        // pane has weighty 1, so it alone takes extra height when the dialog grows.
        layout.setConstraints(toolBar,setGBConstraints(0,0,2,1,GridBagConstraints.CENTER,
            1,0,GridBagConstraints.HORIZONTAL));
        layout.setConstraints(titleLabel,setGBConstraints(0,1,1,1,
            GridBagConstraints.EAST,.1,0,GridBagConstraints.NONE));
        layout.setConstraints(title,setGBConstraints(1,1,1,1,
            GridBagConstraints.WEST,.9,0,GridBagConstraints.HORIZONTAL));
        layout.setConstraints(authorLabel,setGBConstraints(0,2,1,1,
            GridBagConstraints.EAST,.1,0,GridBagConstraints.NONE));
        layout.setConstraints(artist,setGBConstraints(1,2,1,1,
            GridBagConstraints.WEST,.9,0,GridBagConstraints.HORIZONTAL));
        layout.setConstraints(lyricsLabel,setGBConstraints(0,3,1,1,
            GridBagConstraints.NORTHEAST,.1,0,GridBagConstraints.NONE));
        layout.setConstraints(lyricScroll, setGBConstraints(1, 3, 1, 1,
            GridBagConstraints.WEST, .9, 1, GridBagConstraints.BOTH));
        layout.setConstraints(buttonPanel, setGBConstraints(1, 4, 1, 1,
            GridBagConstraints.EAST, 0, 0, GridBagConstraints.NONE));

        pane.setLayout(layout);
        pane.add(toolBar);
        pane.add(titleLabel);
        pane.add(title);
        pane.add(authorLabel);
        pane.add(artist);
        pane.add(lyricsLabel);
        pane.add(lyricScroll);
        pane.add(buttonPanel);
        pane.setBorder(new EmptyBorder(0,3,0,1));
    }

    /**
     * Returns a new Song built from the dialog fields
     */
    public Song getSong(){
        // Reads the fields as they stand, so it still returns the last entered text after the
        // dialog has been disposed.
        Song newSong = new Song();
        newSong.setTitle(title.getText());
        newSong.setArtist(artist.getText());
        newSong.setLyrics(lyricArea.getText());
        return newSong;
    }

    /**
     * Returns a template for GridBag layouts
     */
    protected GridBagConstraints setGBConstraints(int x,int y, int width,
        int height,int anchor,double weightx,double weighty,int fill) {
        // A new GridBagConstraints on each call keeps one component's settings from carrying over
        // to the next.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx=x;
        c.gridy=y;
        c.gridwidth=width;
        c.gridheight=height;
        c.anchor=anchor;
        c.weightx=weightx;
        c.weighty=weighty;
        c.fill=fill;
        return c;
    }

    final void closeDialog(WindowEvent e) {
        // Hiding and disposing the modal dialog is what lets the blocked show call in saveSong
        // return.
        setVisible(false);
        dispose();
    }

    public int saveSong(){
        // Because the dialog is modal, show blocks here, and the check below runs only after
        // closeDialog has hidden it.
        show();
        if(updateSong == true){
            return APPROVE_OPTION;
        } else {
            return CANCEL_OPTION;
        }
    }
    private void okButtonAction(ActionEvent e){
        // A title of only spaces counts as empty, so the message appears and the dialog stays open
        // with updateSong unchanged.
        if(title.getText().trim().equals("")){
            JOptionPane.showMessageDialog(null,"Error: No title set.");
        } else {
            updateSong = true;
            closeDialog(null);
        }
    }
    private void cancelButtonAction(ActionEvent e){
        updateSong = false;
        closeDialog(null);
    }
}
