package org.galnonex.jlyrics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class creates the GUI for editing the properties.
 */
public class OptionEditor extends JFrame
{//OptionEditor
     /**
      * bool for if I'm saving or not
      */
     private boolean saveIt;
     /**
      * the installed look and feels
      */
     private UIManager.LookAndFeelInfo lfs[];
     /**
      * if changes have been made
      */
     boolean changed;
     /**
      * the pane to add all components to
      */
     JPanel pane = new JPanel();
     /**
      * the combobox for choosing the Look And Feel
      */
     JComboBox LAFBox;
     /**
      * the checkbox for whether to use the default look and feel
      */
     JCheckBox LAFDef;
     /**
      * the mainclass that this came from
      */
     private jLyrics mainClass;

/**
* Constructs the GUI.
*
* @param inimainClass	the main class that started me
*/
     public OptionEditor(jLyrics inimainClass)
     {
          super("DS Preferences");
          mainClass = inimainClass;
          initComponents();
          setContentPane(pane);
          // Reset after building, so nothing done during setup counts as a user change.
          changed = false;
          saveIt = false;
     }

/**
* Inits the GUI.
*/
     public void initComponents()
     {
          addWindowListener(new WindowAdapter()
          {
               public void windowClosing(WindowEvent evt)
               {
                    closeDialog();
               }
          });

          pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

          JTabbedPane tabbedPane = new JTabbedPane();

          JPanel lafPanel = new JPanel();
          lafPanel.setLayout(new BoxLayout(lafPanel, BoxLayout.Y_AXIS));
               //Make combo box
               lfs = UIManager.getInstalledLookAndFeels();
               String names[] = new String[lfs.length];
               String curLaf = UIManager.getLookAndFeel().getClass().getName();
               // Stays 0, the first installed look and feel, if the current one is not in the
               // installed list.
               int defLaf = 0;
               for(int i=0; i < names.length; i++)
               {//for
                    names[i] = lfs[i].getName();
                    if (curLaf.equals(lfs[i].getClassName()))
                    {//set default look and feel
                         defLaf = i;
                    }//set default look and feel
               }//for
               LAFBox = new JComboBox(names);
               LAFBox.setSelectedIndex(defLaf);
               // The listener is added after the initial setSelectedIndex, so that preselection
               // does not set changed.
               LAFBox.addActionListener(new ActionListener()
               {//OE actionlistener
                    public void actionPerformed(ActionEvent e)
                    {//actionPerformed
                         changed = true;
                    }//actionPerformed
               });//OE actionlistener
          lafPanel.add(LAFBox);

          //checkbox for Using default L&F
          LAFDef = new JCheckBox("Use Default Look And Feel");
          // Always starts unchecked, whatever look and feel is currently in use.
          LAFDef.setSelected(false);
          LAFDef.addItemListener(new ItemListener()
          {
               public void itemStateChanged(ItemEvent e)
               {//itemStateChanged
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                         LAFBox.setEnabled(false);
                    }else{
                         LAFBox.setEnabled(true);
                    }
                    changed = true;
               }//itemStateChanged
          });
          lafPanel.add(LAFDef);
     tabbedPane.addTab("Appearance", lafPanel);

          //Set up button bar
          JPanel buttonBar = new JPanel();
          buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.X_AXIS));
          buttonBar.add(Box.createHorizontalGlue());
          JButton okButton = new JButton("OK");
          okButton.addActionListener(new ActionListener()
          {
               public void actionPerformed(ActionEvent evt)
               {
                    okButtonAction(evt);
               }
          });
          buttonBar.add(okButton);

          JButton cancelButton = new JButton("Cancel");
          cancelButton.addActionListener(new ActionListener()
          {
               public void actionPerformed(ActionEvent evt)
               {
                    cancelButtonAction(evt);
               }
          });
          buttonBar.add(cancelButton);

          JButton applyButton = new JButton("Apply");
          applyButton.addActionListener(new ActionListener()
          {
               public void actionPerformed(ActionEvent evt)
               {
                    applyButtonAction(evt);
               }
          });
          buttonBar.add(applyButton);

     pane.add(tabbedPane);
     pane.add(buttonBar);
     }

/**
* Closes the frame.
*/
     final void closeDialog()
     {
          this.setVisible(false);
          // Closing the window with its close button also lands here, so it behaves like Cancel.
          this.dispose();
     }

/**
* gets the selected look and feel
*
* @return	Look and Feel; -1 is default os <br>
*				other ints are the index of UIManager.getInstalledLookAndFeels()
*/
     public int getLookAndFeel()
     {
          if(LAFDef.isSelected())
          {
               return -1;
          }else{
               return LAFBox.getSelectedIndex();
          }
     }

/**
* Saves properties
*/
     public void saveData()
     {
          mainClass.switchLookAndFeel(getLookAndFeel());
     }

/**
* action to perform when apply is pressed
*/
     private void applyButtonAction(ActionEvent evt)
     {
          // changed is not reset after applying, so a later OK applies the same choice again.
          if (changed)
          {//if changed
               saveData();
          }//if changed

          // Refreshes this window so its own components take the current look and feel. It is then
          // re-packed because component sizes may change.
          SwingUtilities.updateComponentTreeUI(this);
          this.pack();
     }

/**
* action to perform when ok is pressed
*/
     private void okButtonAction(ActionEvent evt)
     {
          // Changes are applied only if the combo box or checkbox was touched.
          if ( changed )
          {//if changed
               saveData();
          }//if changed
          closeDialog();
     }

/**
* action to perform when cancel is pressed
*/
     private void cancelButtonAction(ActionEvent evt)
     {
          closeDialog();
     }

}//OptionEditor
