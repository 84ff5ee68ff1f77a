/*
 * Drives a jLyrics instance the way a user would, by clicking its menu items and buttons and
 * answering its dialogs, then checks the song list, the clipboard, the files written and the
 * look-and-feel. Before each test the home folder is redirected to a temporary folder, songs.xml
 * is removed and songs.dtd is copied into the working directory; writeSongs can then seed
 * songs.xml before start builds the app. Swing state is read and changed only through edt, which
 * runs work on the event dispatch thread. Clicks that may open a modal dialog are queued with
 * invokeLater so the test thread stays free to find and answer that dialog. Effects that may
 * arrive late are polled with waitFor. tearDown disposes every window and resets the look-and-feel
 * to Metal.
 */
package org.galnonex.jlyrics;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.galnonex.jlyrics.song.Song;
import org.galnonex.jlyrics.song.SongList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives each job through the program's own menus and dialogs. Tests run in target/test-run
 * (see pom.xml), which is the program's working directory here; ~/.props goes to a temporary folder.
 */
public class JobsTest {

    /**
     * The tests switch to NIMBUS, and expect METAL after a reset and at the start of each test,
     * since tearDown restores it.
     */
    static final String METAL = "javax.swing.plaf.metal.MetalLookAndFeel";
    static final String NIMBUS = "javax.swing.plaf.nimbus.NimbusLookAndFeel";

    /**
     * Gives each test a fresh root folder, used both as the home folder and as the place for
     * exported files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by start. Tests that start twice dispose the first main window before starting again.
     */
    jLyrics app;

    @Before
    public void setUp() throws Exception {
        // Points the home folder at a new temporary folder, so props() reads the .props file that
        // this run writes.
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        // Without songs.xml the program starts with an empty list, which the first test checks.
        Files.deleteIfExists(Paths.get("songs.xml"));
        // basedir names the project folder. A saved songs.xml refers to songs.dtd (checked in
        // savedSongsAreListedAtNextStart), so the DTD must sit beside it. REPLACE_EXISTING lets
        // later runs overwrite the copy.
        Files.copy(Paths.get(System.getProperty("basedir"), "songs.dtd"), Paths.get("songs.dtd"),
            StandardCopyOption.REPLACE_EXISTING);
    }

    @After
    public void tearDown() throws Exception {
        // Disposes dialogs left open as well as main windows, then resets to Metal so the next
        // test's look-and-feel checks start from a known state.
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            UIManager.setLookAndFeel(METAL);
            return null;
        });
    }

    // ---- jobs ----

    @Test
    public void startListsSortedTitlesWithArtistTooltips() throws Exception {
        // With no songs.xml, the program starts with an empty list.
        start();
        assertEquals(Arrays.asList(), titles());
        edt(() -> { app.mainWindow.dispose(); return null; });

        // The songs are written out of order to show that the list is sorted. Beta has an empty
        // artist to show the "unknown" tooltip.
        writeSongs(song("Beta", "", "b"), song("Alpha", "Ann", "a"));
        start();
        assertTrue(app.mainWindow.isVisible());
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < app.mainWindow.getJMenuBar().getMenuCount(); i++) {
            menus.add(app.mainWindow.getJMenuBar().getMenu(i).getText());
        }
        assertEquals(Arrays.asList("File", "Edit", "Options"), menus);
        assertEquals(Arrays.asList("Alpha", "Beta"), titles());
        // Index 0 is Alpha after sorting, so its tooltip names Ann.
        assertEquals("Artist: Ann", tooltip(0));
        assertEquals("Artist: unknown", tooltip(1));
    }

    @Test
    public void addSongNeedsTitleAndCancelAddsNothing() throws Exception {
        // One existing song, Mid, lets the new song Alpha sort in front of it. The selection check
        // then shows that the new song is selected at its sorted index 0.
        writeSongs(song("Mid", "", ""));
        start();
        menu("Add Song");
        SongEditor editor = (SongEditor) waitWindow(w -> w instanceof SongEditor);
        // OK with an empty title gives an error message and leaves the editor open.
        press(editor, "OK");
        assertEquals("Error: No title set.", answer(JOptionPane.OK_OPTION));
        assertTrue(editor.isVisible());
        fill(editor, "Alpha", "Ann", "la la");
        press(editor, "OK");
        waitFor(() -> titles().size() == 2);
        assertEquals(Arrays.asList("Alpha", "Mid"), titles());
        assertEquals(0, selected());

        menu("Add Song");
        // Excluding the first editor keeps the wait from returning that window again.
        SongEditor second = (SongEditor) waitWindow(w -> w instanceof SongEditor && w != editor);
        fill(second, "Zulu", "", "");
        press(second, "Cancel");
        // Cancel hides the editor, and the list keeps its two titles.
        waitFor(() -> !second.isVisible());
        assertEquals(Arrays.asList("Alpha", "Mid"), titles());
    }

    @Test
    public void editSongReplacesSelectedAndKeepsItSelectedAfterSorting() throws Exception {
        writeSongs(song("Alpha", "Ann", "a"), song("Beta", "Bob", "b"));
        start();
        // With nothing selected, Edit Song gives the "No Song Selected." message.
        assertNoSongSelected("Edit Song");
        select(0);
        menu("Edit Song");
        SongEditor editor = (SongEditor) waitWindow(w -> w instanceof SongEditor);
        // The first text field found depth-first is expected to hold the selected song's title.
        assertEquals("Alpha", edt(() -> find(editor, JTextField.class, f -> true).getText()));
        fill(editor, "Gamma", "Gil", "g");
        press(editor, "OK");
        waitFor(() -> titles().contains("Gamma"));
        // Gamma replaces Alpha and sorts after Beta, so the selection moves with it to index 1.
        assertEquals(Arrays.asList("Beta", "Gamma"), titles());
        assertEquals(1, selected());
    }

    @Test
    public void deleteRemovesSelected() throws Exception {
        writeSongs(song("Alpha", "Ann", "a"), song("Beta", "Bob", "b"));
        start();
        select(0);
        menu("Delete");
        waitFor(() -> titles().size() == 1);
        assertEquals(Arrays.asList("Beta"), titles());
    }

    @Test
    public void copyPutsSongTextOnClipboard() throws Exception {
        writeSongs(song("Alpha", "Ann", "one\ntwo"));
        start();
        assertNoSongSelected("Copy Song");
        select(0);
        menu("Copy Song");
        // The expected text follows Song.toString: title line, artist line, a blank line, the
        // lyrics and a final newline.
        waitForClipboard("Alpha\nAnn\n\none\ntwo\n");
    }

    @Test
    public void exportThenImportGivesSameSongEvenWithoutArtist() throws Exception {
        // An empty artist gives an empty second line. Reading the file back must still find the
        // lyrics after the blank line.
        writeSongs(song("Alpha", "", "one\ntwo"));
        start();
        assertNoSongSelected("Export");
        select(0);
        menu("Export");
        File exported = new File(tmp.getRoot(), "alpha.song.txt");
        // The chosen name has no extension, and the program adds ".song.txt", which is why the
        // test waits for alpha.song.txt.
        choose(new File(tmp.getRoot(), "alpha"));
        waitFor(exported::exists);
        assertEquals("Alpha\n\n\none\ntwo\n", new String(Files.readAllBytes(exported.toPath())));

        // The song is deleted so the import that follows is the only way it can come back.
        select(0);
        menu("Delete");
        menu("Import");
        JFileChooser chooser = choose(exported);
        // The chooser must offer a filter that describes *.song.txt, accepts the exported file and
        // rejects a plain .txt file.
        assertTrue(Arrays.stream(chooser.getChoosableFileFilters()).anyMatch(f ->
            f.getDescription().contains("*.song.txt") && f.accept(exported)
            && !f.accept(new File("alpha.txt"))));
        waitFor(() -> titles().size() == 1);
        menu("Copy Song");
        waitForClipboard("Alpha\n\n\none\ntwo\n");

        // A directory with the target file's name makes the write fail, which should give the
        // "Could not write" message.
        Files.createDirectory(tmp.getRoot().toPath().resolve("dir.song.txt"));
        menu("Export");
        choose(new File(tmp.getRoot(), "dir"));
        assertEquals("Could not write dir.song.txt.", answer(JOptionPane.OK_OPTION));
        // A file with only a title line fails to read, just like a missing file. Neither failure
        // changes the list.
        Files.write(tmp.getRoot().toPath().resolve("title.song.txt"), "Only a title\n".getBytes());
        for (String name : new String[] {"missing.song.txt", "title.song.txt"}) {
            menu("Import");
            choose(new File(tmp.getRoot(), name));
            assertEquals("Could not read " + name + ".", answer(JOptionPane.OK_OPTION));
        }
        assertEquals(Arrays.asList("Alpha"), titles());
    }

    @Test
    public void exportXmlWritesAllSongsWithoutDoctype() throws Exception {
        writeSongs(song("Alpha", "Ann", "a"), song("Beta", "", "b"));
        start();
        menu("Export as XML");
        choose(new File(tmp.getRoot(), "list"));
        File xml = new File(tmp.getRoot(), "list.xml");
        waitFor(xml::exists);
        // The XML export must contain no DOCTYPE, yet FileIO.xmlRead still reads it back with the
        // titles in order.
        assertFalse(new String(Files.readAllBytes(xml.toPath())).contains("DOCTYPE"));
        assertEquals(Arrays.asList("Alpha", "Beta"), new FileIO().xmlRead(xml).getTitles());

        menu("Export as XML");
        // A name that already ends in ".XML", in upper case, gets no second ".xml" extension.
        choose(new File(tmp.getRoot(), "Other.XML"));
        waitFor(() -> new File(tmp.getRoot(), "Other.XML").exists());
        assertFalse(new File(tmp.getRoot(), "Other.XML.xml").exists());

        // A directory named dir.xml makes the XML export fail with a message.
        Files.createDirectory(tmp.getRoot().toPath().resolve("dir.xml"));
        menu("Export as XML");
        choose(new File(tmp.getRoot(), "dir.xml"));
        assertEquals("Could not write dir.xml.", answer(JOptionPane.OK_OPTION));
    }

    @Test
    public void savedSongsAreListedAtNextStart() throws Exception {
        start();
        // Songs are added in reverse order, so the sorted list after the restart shows that
        // sorting happens on load.
        for (String title : new String[] {"Zulu", "Alpha"}) {
            menu("Add Song");
            SongEditor editor = (SongEditor) waitWindow(w -> w instanceof SongEditor);
            fill(editor, title, "", "words");
            press(editor, "OK");
            waitFor(() -> titles().contains(title));
        }
        menu("Save");
        waitFor(() -> new File("songs.xml").exists());
        // The saved file refers to songs.dtd, so it can only be read where that DTD is present.
        assertTrue(new String(Files.readAllBytes(Paths.get("songs.xml"))).contains("songs.dtd"));
        edt(() -> { app.mainWindow.dispose(); return null; });

        start();
        assertEquals(Arrays.asList("Alpha", "Zulu"), titles());

        // Replacing songs.xml with a directory makes Save fail, which should give the "Could not
        // write songs.xml." message.
        Files.delete(Paths.get("songs.xml"));
        Files.createDirectory(Paths.get("songs.xml"));
        menu("Save");
        assertEquals("Could not write songs.xml.", answer(JOptionPane.OK_OPTION));
    }

    @Test
    public void optionsApplyKeepsOpenOkClosesCancelDiscards() throws Exception {
        start();
        OptionEditor options = openOptions();
        // Nimbus is chosen by its index among the installed look-and-feels. Apply switches to it
        // and leaves the dialog open.
        edt(() -> { find(options, JComboBox.class, c -> true).setSelectedIndex(nimbus()); return null; });
        press(options, "Apply");
        assertEquals(NIMBUS, lookAndFeel());
        assertTrue(options.isVisible());

        // After the dialog's check box is clicked, OK leaves the look-and-feel at Metal and closes
        // the dialog. doClick(0) clicks with no press delay.
        edt(() -> { find(options, JCheckBox.class, c -> true).doClick(0); return null; });
        press(options, "OK");
        assertEquals(METAL, lookAndFeel());
        assertFalse(options.isVisible());

        OptionEditor again = openOptions();
        edt(() -> { find(again, JComboBox.class, c -> true).setSelectedIndex(nimbus()); return null; });
        // Cancel discards the combo box choice, so the look-and-feel stays at Metal.
        press(again, "Cancel");
        assertEquals(METAL, lookAndFeel());
        assertFalse(again.isVisible());
    }

    @Test
    public void lookAndFeelIsKeptForNextStartIncludingDefault() throws Exception {
        start();
        // After Nimbus, index -1 is saved as the Metal class name. The key is written, not left
        // out.
        edt(() -> { app.switchLookAndFeel(nimbus()); app.switchLookAndFeel(-1); app.saveProps(); return null; });
        assertEquals(METAL, props().getProperty("LookAndFeel"));

        // Resetting UIManager to Metal before the restart shows that the Nimbus seen afterwards
        // comes from the saved property.
        edt(() -> { app.switchLookAndFeel(nimbus()); app.saveProps(); app.mainWindow.dispose();
            UIManager.setLookAndFeel(METAL); return null; });
        start();
        assertEquals(NIMBUS, lookAndFeel());
    }

    @Test
    public void exitWithUnsavedChangesAsksAndStaysOnCancelCloseOrFailedSave() throws Exception {
        writeSongs(song("Alpha", "Ann", "a"));
        start();
        edt(() -> { app.switchLookAndFeel(nimbus()); return null; });
        assertEquals(Arrays.asList("Alpha"), titles());
        select(0);
        // Deleting the song creates an unsaved change, so Exit asks before quitting.
        menu("Delete");
        menu("Exit");
        assertEquals("Save Now?", waitOptionDialog().getTitle());
        answer(JOptionPane.CANCEL_OPTION);
        assertTrue(app.mainWindow.isDisplayable());
        // The property file already holds NIMBUS after the cancelled exit, even though the program
        // keeps running.
        assertEquals(NIMBUS, props().getProperty("LookAndFeel"));

        menu("Exit");
        Window dialog = waitOptionDialog();
        // Closing the question window, instead of choosing a button, must also keep the program
        // open.
        edt(() -> { dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)); return null; });
        waitFor(() -> !dialog.isShowing());
        assertTrue(app.mainWindow.isDisplayable());

        // songs.xml is replaced with a directory, so answering Yes makes the save fail, and the
        // program stays open after the error.
        Files.delete(Paths.get("songs.xml"));
        Files.createDirectory(Paths.get("songs.xml"));
        menu("Exit");
        answer(JOptionPane.YES_OPTION);
        assertEquals("Could not write songs.xml.", answer(JOptionPane.OK_OPTION));
        assertTrue(app.mainWindow.isDisplayable());
    }

    // ---- the rules that the jobs rest on ----

    @Test
    public void songTextRoundTripsThroughFileEvenWithEmptyLyrics() throws Exception {
        FileIO fio = new FileIO();
        File f = tmp.newFile("empty.song.txt");
        // Empty lyrics must survive a write and read of a .song.txt file.
        fio.txtWrite(f, song("Title", "Artist", ""));
        Song back = fio.txtRead(f);
        assertEquals(Arrays.asList("Title", "Artist", ""),
            Arrays.asList(back.getTitle(), back.getArtist(), back.getLyrics()));

        // A file that ends right after the blank separator line is read as having empty lyrics.
        Files.write(f.toPath(), "Title\nArtist\n\n".getBytes());
        assertEquals("", fio.txtRead(f).getLyrics());
    }

    // ---- helpers ----

    static Song song(String title, String artist, String lyrics) {
        Song s = new Song();
        s.setTitle(title);
        s.setArtist(artist);
        s.setLyrics(lyrics);
        return s;
    }

    static void writeSongs(Song... songs) {
        SongList list = new SongList();
        list.addAll(Arrays.asList(songs));
        // Writes songs.xml into the working directory, where start reads it.
        new FileIO().xmlWrite(new File("songs.xml"), list, true);
    }

    void start() throws Exception {
        // The constructor builds Swing windows, so it runs on the event dispatch thread. The main
        // window is expected to be visible when it returns.
        app = edt(() -> new jLyrics());
    }

    static <T> T edt(Callable<T> c) throws Exception {
        // Runs directly when already on the event dispatch thread, because invokeAndWait throws an
        // Error if called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            return c.call();
        }
        // The FutureTask carries the result back. task.get rethrows a failure from the callable,
        // wrapped in ExecutionException.
        FutureTask<T> task = new FutureTask<>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Unlike Predicate or BooleanSupplier, Check lets a condition throw checked exceptions, such
     * as a clipboard read.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        // Checks 200 times with 50 ms sleeps, so about ten seconds pass before the test fails with
        // "timed out". Each check runs on the event dispatch thread.
        for (int i = 0; i < 200; i++) {
            if (edt(check::ok)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    static void waitForClipboard(String text) throws Exception {
        waitFor(() -> text.equals(Toolkit.getDefaultToolkit().getSystemClipboard()
            .getData(DataFlavor.stringFlavor)));
    }

    static Window waitWindow(Predicate<Window> p) throws Exception {
        // The one-element array lets the lambda pass the window it found back out. Only showing
        // windows count, so hidden earlier dialogs are skipped.
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && p.test(w)) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static JDialog waitOptionDialog() throws Exception {
        // A message or confirm dialog is recognised by containing a JOptionPane anywhere in its
        // component tree.
        return (JDialog) waitWindow(w -> find(w, JOptionPane.class, o -> true) != null);
    }

    /** Answers the open message or confirm dialog and gives its message */
    static String answer(int option) throws Exception {
        Window dialog = waitOptionDialog();
        return edt(() -> {
            JOptionPane pane = find(dialog, JOptionPane.class, o -> true);
            // Setting the pane's value acts like pressing that option's button: the dialog
            // JOptionPane built closes and returns it.
            pane.setValue(option);
            return String.valueOf(pane.getMessage());
        });
    }

    void assertNoSongSelected(String item) throws Exception {
        menu(item);
        assertEquals("No Song Selected.", answer(JOptionPane.OK_OPTION));
    }

    static <T extends Component> T find(Component c, Class<T> type, Predicate<T> p) {
        // Searches depth-first and returns the first match. A JMenu keeps its items in a popup, so
        // its children come from getMenuComponents, not from its own component list.
        if (type.isInstance(c) && p.test(type.cast(c))) {
            return type.cast(c);
        }
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
            : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            T t = find(child, type, p);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Clicks a menu item of the main window later, as a dialog it opens may block */
    void menu(String text) throws Exception {
        // The item is found on the event dispatch thread but clicked later. Otherwise the test
        // thread would block inside a modal dialog that the click opens.
        AbstractButton item = edt(() -> find(app.mainWindow.getJMenuBar(), AbstractButton.class,
            b -> text.equals(b.getText())));
        SwingUtilities.invokeLater(() -> item.doClick(0));
    }

    static void press(Window w, String text) throws Exception {
        AbstractButton b = edt(() -> find(w, AbstractButton.class, x -> text.equals(x.getText())));
        // Queues the click.
        SwingUtilities.invokeLater(() -> b.doClick(0));
        // Waits for events queued before this one, so press returns only after the click has been
        // handled or its modal dialog has started.
        edt(() -> null);
    }

    static void fill(SongEditor editor, String title, String artist, String lyrics) throws Exception {
        edt(() -> {
            // The title and artist fields are set directly. The lyrics area is the first JTextArea
            // in the editor.
            editor.title.setText(title);
            editor.artist.setText(artist);
            find(editor, JTextArea.class, a -> true).setText(lyrics);
            return null;
        });
    }

    static JFileChooser choose(File file) throws Exception {
        Window dialog = waitWindow(w -> find(w, JFileChooser.class, c -> true) != null);
        return edt(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
            // Picking a file and approving it closes the chooser as a user's choice would. The
            // chooser is returned so its filters can be checked.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return chooser;
        });
    }

    OptionEditor openOptions() throws Exception {
        menu("Options...");
        return (OptionEditor) waitWindow(w -> w instanceof OptionEditor);
    }

    JList list() {
        // The main window's first JList is taken as the song list.
        return find(app.mainWindow, JList.class, l -> true);
    }

    List<String> titles() throws Exception {
        return edt(() -> {
            List<String> t = new ArrayList<>();
            for (int i = 0; i < list().getModel().getSize(); i++) {
                // The list model holds song titles as strings.
                t.add((String) list().getModel().getElementAt(i));
            }
            return t;
        });
    }

    void select(int i) throws Exception {
        edt(() -> { app.mainWindow.setSelectedSong(i); return null; });
    }

    int selected() throws Exception {
        return edt(() -> app.mainWindow.getSelectedSong());
    }

    String tooltip(int i) throws Exception {
        return edt(() -> {
            Point p = list().indexToLocation(i);
            // Tooltips depend on the cell under the pointer, so a mouse-moved event is made one
            // pixel inside the cell's top-left corner.
            return list().getToolTipText(new MouseEvent(list(), MouseEvent.MOUSE_MOVED, 0, 0,
                p.x + 1, p.y + 1, 0, false));
        });
    }

    /**
     * Gives Nimbus's position among the installed look-and-feels, the same index passed to
     * switchLookAndFeel and to the options combo box. Fails the test if Nimbus is not installed.
     */
    static int nimbus() {
        UIManager.LookAndFeelInfo[] lfs = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < lfs.length; i++) {
            if (lfs[i].getClassName().equals(NIMBUS)) {
                return i;
            }
        }
        throw new AssertionError("Nimbus not installed");
    }

    static String lookAndFeel() throws Exception {
        return edt(() -> UIManager.getLookAndFeel().getClass().getName());
    }

    Properties props() throws Exception {
        Properties p = new Properties();
        // Reads .props from the redirected home folder, where the program saves its LookAndFeel
        // key.
        p.load(Files.newInputStream(Paths.get(System.getProperty("user.home"), ".props")));
        return p;
    }
}
