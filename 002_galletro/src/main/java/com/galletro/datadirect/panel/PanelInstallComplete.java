/*
 * Builds the installer's closing panel and opens a web page when its link is clicked. setupUI
 * pulls installer variables through getValues, then places a plain-text summary in a scroll pane
 * and an HTML note with a link on a null-layout panel. Activating that link reaches
 * hyperlinkUpdate, which passes the stored url to launchWizardBrowser. That method picks a launch
 * command from the operating system name and reports failures through showBrowserError.
 */
package com.galletro.datadirect.panel;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PanelInstallComplete extends CustomCodePanel implements HyperlinkListener
{
	public static boolean launch_cftool = false;
	
	private static final long serialVersionUID = 1L;
	JCheckBox cb1;
	String userInstallDir;
	String productName;
	String InstallComplete_text1;
	String InstallComplete_text2;
	String connectorLabel; 
	private CustomCodePanelProxy ccpp;
	String installStatus;
	String statusMessage;
	/**
	 * Created with the object; setupUI fills it with HTML and registers this panel as its link
	 * listener.
	 */
	private JTextPane descrArea2 = new JTextPane();
	String url="https://login.portal.example/";
	public boolean setupUI(CustomCodePanelProxy ccpp)
	{
		this.ccpp = ccpp;
		getValues();
		JPanel northPanel = new JPanel();
		northPanel.setBorder( new LineBorder(Color.gray));
		northPanel.setLayout(null);
		northPanel.setBackground(Color.WHITE);	
		String text = this.InstallComplete_text1+ "\n\n"+ this.InstallComplete_text2;
		
		// Only a status equal to SUCCESS, in any letter case, adds the Done hint; a null status
		// fails the check because the literal is the receiver.
		if("SUCCESS".equalsIgnoreCase(this.installStatus))
		 text+= "\nPress \"Done\" to quit the installer.";
		
		JTextPane descrArea = new JTextPane();
		
		descrArea.setEditable(false);
		descrArea.setFont(new Font("Serif", Font.PLAIN, 15));
		descrArea.setContentType("text/plain");
		descrArea.setText(text);
		
		JScrollPane jScrollPane=new JScrollPane(descrArea,
		        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);	

		// Absolute bounds are required because northPanel uses a null layout, so nothing is sized
		// or placed automatically.
		jScrollPane.setBounds(10, 11, 350, 150);
		jScrollPane.setMinimumSize(new Dimension(0, 150));
		jScrollPane.setBackground(Color.white);
		jScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(103, 101, 98)), ""));
		northPanel.add(jScrollPane);
		
		
			// The anchor and br tags only take effect because descrArea2 is switched to text/html
			// below; the label is placed inside literal quotes.
			String text2 = "\nNote: Just getting started? Head back to Example Cloud <br>" + 
				 "\"<a href=\"" + this.url + "\">" + this.url + "</a>\" to add a data source, "
				+ "<br> using the \"" + this.connectorLabel + "\" On-premise connector.";
		
		System.out.println(text2);
		descrArea2.setEditable(false);
		descrArea2.setFont(new Font("Serif", Font.PLAIN, 12));
		descrArea2.setContentType("text/html");
		descrArea2.setText(text2);
		descrArea2.setBounds(10, 170, 340, 110);
		descrArea2.setMinimumSize(new Dimension(0, 150));
		descrArea2.setBackground(Color.white);
		
        // Link clicks arrive at hyperlinkUpdate, which opens the stored url rather than the URL
        // carried by the event.
        descrArea2.addHyperlinkListener(this);

		
		northPanel.add(descrArea2);
		
		
		add(northPanel);
		return true;
	}
	
	private void getValues()
	{
		this.userInstallDir = this.ccpp.getVariable("$USER_INSTALL_DIR$").toString();
		this.installStatus=(String)this.ccpp.getVariable("$INSTALL_SUCCESS$");
		this.productName = this.ccpp.substitute("$PRODUCT_NAME$");
		this.connectorLabel = this.ccpp.substitute("$CONNECTOR_LABEL$");
		this.InstallComplete_text1=ccpp.substitute("$INSTALL_COMPLETE_TEXT_1$");
		this.InstallComplete_text2=ccpp.substitute("$INSTALL_COMPLETE_TEXT_2$");
	}
	
	public String getTitle()
	{
		return "Install Complete";
	}
	
	public boolean okToContinue()
	{
		return true;
	}
	
	public void launchWizardBrowser(String targetUrl)
	{
		// Local variables
		String lwb_index = "";
		// Lower-casing lets the prefix and substring checks below match any letter case, e.g. "Mac
		// OS X" becomes "mac os x".
		String os = System.getProperty("os.name").toLowerCase();
	    String[] browsers;
	    StringBuffer cmd;
	    int browser_error = 0;
	    
	    Runtime rt = Runtime.getRuntime();
	    try
	    {
	    	 if(os.startsWith("mac os"))
		     {
		     	try
		     	{
		     		rt.exec("open " + targetUrl);
		     		
		     	}
		     	catch(Exception ex)
		     	{
		     		browser_error = 3;
		     		showBrowserError(browser_error, lwb_index);
		     	}
		     }
		     else if(os.startsWith("windows"))
		     {
		         // An IOException from this exec falls through to the outer catch and is reported
		         // as code 2, while the other branches catch their own failures as code 3.
		         rt.exec("rundll32 url.dll,FileProtocolHandler " + targetUrl);
		     }	
		    
		     else if(os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0)
		     {
		         try 
		         {
		        	 // For Linux based systems, we try netscape first,
				     // then firefox, then mozilla, then konqueror.
				     // then epiphany then opera then links and then lynx.
				     
				     browsers = new String[] {  "netscape", "firefox", "mozilla", "konqueror", "epiphany", "opera", "links", "lynx" };
				   	 
				   	 // The shell command becomes netscape "url" || firefox "url" || ... so sh
				   	 // tries each browser in order until one exits successfully; the exception
				   	 // handler only sees failure to start sh itself, not a missing browser.
				   	 cmd = new StringBuffer();
				   	 for (int i=0; i< browsers.length; i++)
				   	 cmd.append( (i==0  ? "" : " || " ) + browsers[i] +" \"" + targetUrl + "\" ");
				   	    
				   	 rt.exec(new String[] { "sh", "-c", cmd.toString() });
		         }
		         catch (Exception ex) 
		         {
		        	 browser_error = 3;
		     		 showBrowserError(browser_error, lwb_index);
		         }
		     }
		     else
		     {
		     	// Names that match none of the three families are reported as code 3 without
		     	// attempting a launch.
		     	browser_error = 3;
		     	showBrowserError(browser_error, lwb_index);
		     }
	    }
	    catch (IOException e)
	    {
	    	browser_error = 2;
	    	showBrowserError(browser_error, lwb_index);
	    }
	}
	private void showBrowserError(int browser_error, String lwb_index)
	{
		// Show error dialog box to user based on check of OS and/or launch of Web browser errors
		

		String err_msg = "";

		// Each code chooses a fixed key; any other code leaves only the location and BROWSERS
		// lines appended below.
		if (browser_error == 1)
			err_msg = "BRINGUP";
		if (browser_error == 2)
			err_msg = "INVOKE";
		if (browser_error == 3)
			err_msg = "NOBROWSER";

		err_msg += "\n";
		
		err_msg += "Performance Wizard LOCATION " + lwb_index + File.separatorChar + "wizards" + File.separatorChar + "index.html\n";
		err_msg += "BROWSERS";
		
		// A null parent centres the dialog on the screen instead of on this panel.
		JOptionPane.showMessageDialog(null, err_msg, "Performance Wizard Launch Error", JOptionPane.ERROR_MESSAGE);
	}
	
	public static void main(String args[])
	{
		PanelInstallComplete complete = new PanelInstallComplete();
		complete.installStatus = "SUCCESS";
		complete.userInstallDir = "C:\\Program Files\\ExampleVendor\\ExampleProduct\\Cloud_OnPremise_Connector_30";
		complete.productName = "My Test product";
		complete.connectorLabel = "machine123";
		complete.setupUI(null);
		JFrame frame=new JFrame();
		frame.setSize(426, 310);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		frame.add(complete);

	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Entered and exited events from hovering are ignored, so the browser opens only on a
		// click.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			try
		    {
		      launchWizardBrowser(url);

		    }
		    catch (Exception ex)
		    {
		      // Launch failures already caught inside launchWizardBrowser show a dialog; anything
		      // else thrown is only printed here.
		      ex.printStackTrace();
		    }
		  }
		}
	
}
