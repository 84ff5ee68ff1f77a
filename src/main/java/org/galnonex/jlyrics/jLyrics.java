package org.galnonex.jlyrics;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Main controller of the lyrics display application
 */
public class jLyrics {

    MainWindow mainWindow;
    private boolean dirty;
    private String look = "javax.swing.plaf.metal.MetalLookAndFeel";

    /**
     *  Loads the saved properties, applies the look and feel
     *  and shows the main window
     */
    public jLyrics() {
        // The window is created before the look and feel is applied, so the switch must refresh
        // its component tree.
        mainWindow = new MainWindow(this);
        loadProps();
        // If the stored class cannot be loaded, the current look and feel stays and the error is
        // ignored.
        try {
            switchLookAndFeel(look);
        } catch (Exception e) {
        }
        initMain();
    }


    /**
     *  Switch between LookAndFeels
     *@param  i  new Look and Feel; -1 signifies the cross-platform one,
     *           otherwise an index into the installed Look and Feels
     */
    public void switchLookAndFeel(int i) {
        try {
            if (i == -1) {
                // The cross-platform class is recorded in look, so saveProps stores it.
                look = UIManager.getCrossPlatformLookAndFeelClassName();
                UIManager.setLookAndFeel(look);
            } else {
                // An index outside the installed list throws inside the try, and nothing changes.
                look = UIManager.getInstalledLookAndFeels()[i].getClassName();
                UIManager.setLookAndFeel(look);
            }
            SwingUtilities.updateComponentTreeUI(this.mainWindow);
            this.mainWindow.pack();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the index variant, this does not record s in look.
     */
    public void switchLookAndFeel(String s) {
        try {
            UIManager.setLookAndFeel(s);
            SwingUtilities.updateComponentTreeUI(this.mainWindow);
            this.mainWindow.pack();
        } catch (Exception e) {
        }
    }

    public JFrame getFrame(){
       return mainWindow;
    }
    public jLyrics getController(){
        return this;
    }

    public void setDirty(boolean b){
        dirty = b;
    }

    public void checkForDirty(){
        int temp;
        boolean doNotExit = false;
        // Yes saves, then exits unless the save failed. Cancel, or closing the dialog, keeps the
        // application running. No exits without saving.
        if(dirty){
            if((temp = JOptionPane.showConfirmDialog(mainWindow,
            "Your songs have changed.\nDo you want to save now?","Save Now?",JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE)) == JOptionPane.YES_OPTION)
                doNotExit = !mainWindow.saveData();
            else if(temp == JOptionPane.CANCEL_OPTION || temp == JOptionPane.CLOSED_OPTION)
                doNotExit = true;
        }
        if(doNotExit!=true)
            System.exit(0);
    }

    private void initMain(){
        // The window must not close by itself, so the closing listener decides whether to exit.
        mainWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        mainWindow.pack();
        mainWindow.setVisible(true);
        mainWindow.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e) {
                // Properties are written before the dirty check, so they are saved even if the
                // user then cancels the exit.
                saveProps();
                checkForDirty();
            }
        });
    }
    private void loadProps(){
        FileIO p = new FileIO();
        // A missing stored entry falls back below to the current default.
        Properties temp=p.loadProps(new File(System.getProperty("user.home")+"/.props"));
        // keep the current look and feel when none is stored
        look=temp.getProperty("LookAndFeel", look);
    }
    final void saveProps(){
        FileIO f = new FileIO();
        Properties props = new Properties();
        props.put("LookAndFeel",look);
        f.saveProps(props,new File(System.getProperty("user.home")+"/.props"));
    }

}
