package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.InputStream;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.text.html.HTMLEditorKit;

/* This source code file implements the HelpFrame class:
 * public class HelpFrame extends JFrame
 */

/**
 * This class implements the help frame for the application.
 */
public class HelpFrame extends JFrame 
{
    
  private static final long serialVersionUID = 1L;
  private static String revision = "$Revision$";  

  /** True if size adjustment has been made, otherwise false. */
  public boolean sizeAdjusted = false;

  /** The scroll pane for the help frame. */
  public JScrollPane scrollPane = new JScrollPane();
  
  /** The help content pane. */
  public JEditorPane helpPane = new JEditorPane();  
  
  /** The pane border. */
  public EtchedBorder border = new EtchedBorder();  
  
  /**
   * Constructor.  Loads the html help file into the help frame.
   */
  public HelpFrame() 
  {
      //Get and set the icon for the frame
      setIconImage(Toolkit.getDefaultToolkit().createImage(BrandingWindow.class.getResource("icon.gif")));
      
      //Set the frame title
      setTitle("Connect for JDBC Branding Tool Help");

      getContentPane().setLayout(new BorderLayout(0,0));
      
      // Set size and invisible
      setSize(651,584);
      setVisible(false);
      
      // Set properties for the scroll pane
      scrollPane.setOpaque(true);
      // The "Center" string is the BorderLayout center constraint.
      getContentPane().add("Center", scrollPane);      
      scrollPane.setBounds(0,0,651,559);
      
      // Set properties for the editor pane
      helpPane.setEditable(false);
      helpPane.setBorder(border);
      
      // Add the editor pane to the viewport of the scroll pane
      scrollPane.getViewport().add(helpPane);
      helpPane.setBounds(0,0,648,556); 
      
      try 
      {
        helpPane.setEditorKit(new HTMLEditorKit());
        // The help file is found next to this class; any failure to load it falls back to the
        // fixed message.
        InputStream is = this.getClass().getResourceAsStream("brandingtoolhelp.htm");       
        helpPane.read(is, null);
      } 
      catch (Exception e) 
      {
        e.printStackTrace();
        helpPane.setText("Unable to load help text");  
      }  
      
  }
  
  /**
   * Method setVisible
   *
   * @param b 
   *
   */
  @Override
  public void setVisible(boolean b) {
    // Each opening moves the frame back to 50,50.
    if(b)
      setLocation(50, 50);

    super.setVisible(b);
  }


  /**
   * Method addNotify
   *
   */
  @Override
  public void addNotify() {
    // Record the size of the window prior to calling parents addNotify.
    Dimension size = getSize();

    // The size is taken before the native peer exists, because insets are only known afterwards.
    // The frame is then grown so the content area keeps its set size, e.g. 651x584 with 30 top and
    // 8 on the other sides becomes 667x622.
    super.addNotify();

    // Only the first addNotify adjusts, so a frame shown again is not enlarged again.
    if(sizeAdjusted)
      return;
    sizeAdjusted = true;

    // Adjust size of frame according to the insets
    Insets insets = getInsets();
    // menuHeight stays 0 when no menu bar is set.
    JMenuBar menuBar = getRootPane().getJMenuBar();

    int menuHeight = 0;
    if(menuBar != null) {
      menuHeight = menuBar.getPreferredSize().height;
    }
    setSize(insets.left + insets.right + size.width,
            insets.top + insets.bottom + size.height + menuHeight);

  }
   
}
