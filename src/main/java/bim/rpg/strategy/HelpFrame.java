/*
 * Opens a Swing window that shows the HTML help pages from a "help" folder relative to the working
 * directory in a read-only editor pane. Clicked links load in the same pane, and the window title
 * is picked from a fixed table of page file names. main sizes the window to the whole screen.
 */
package bim.rpg.strategy;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HelpFrame extends JFrame{
	
	JEditorPane jEditor= new JEditorPane();
	public static void main(String[] args){
		HelpFrame helpFrame= new HelpFrame();
		Dimension screenSize= Toolkit.getDefaultToolkit().getScreenSize();
		helpFrame.setSize(screenSize.width,screenSize.height);
		helpFrame.setVisible(true);
	}
	HelpFrame(){
		super ("Help Files Table of Contents");
		// A 1x1 transparent image replaces the default frame icon.
		BufferedImage img= new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		setIconImage(img);
		jEditor.setEditable(false);
		jEditor.addHyperlinkListener(new HyperlinkListener(){
			public void hyperlinkUpdate(HyperlinkEvent evt){
				if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
					try{
						String strURL= evt.getURL().toString();
						//If trying to update it for the editor link to startup, ignore it
						if (strURL.indexOf("InstallRPGJar.jar")==-1){
							jEditor.setPage(evt.getURL());
							// A page that matches none of the names gets an empty title.
							String url= "";
							if(strURL.endsWith("about.html")){ url= "About MUSTRO"; }
							else if(strURL.endsWith("construction.html")){ url= "Using the Construction Kit"; }
							else if(strURL.endsWith("creatures.html")){ url= "The Creatures of MUSTRO"; }
							else if(strURL.endsWith("features.html")){ url= "MUSTRO Features"; }
							else if(strURL.endsWith("imagescan.html")){ url= "The StratImage Editor Package(bim.rpg.imagescan)"; }
							else if(strURL.endsWith("license.html")){ url= "Protecting MUSTRO"; }
							else if(strURL.endsWith("start_up.html")){ url= "Application Start Up"; }
							else if(strURL.endsWith("table_of_contents.html")){ url= "Help Files Table of Contents"; }
							else if(strURL.endsWith("user_interface.html")){ url= "The User Interface"; }
							else if(strURL.endsWith("world.html")){ url= "The MUSTRO World"; }
							setTitle(url);
						}
					}catch(Exception e){ e.printStackTrace();}
				}
			}
		});
		JScrollPane scrollPane= new JScrollPane(jEditor, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		getContentPane().add("Center", scrollPane);
		try{
			String strRel= "help"+System.getProperty("file.separator")+"table_of_contents.html";
			jEditor.setPage(new File(strRel).toURI().toURL());
			// setPage may load the page in the background; the one-second wait gives it time
			// before the title is read, and a missing title shows as "null".
			Thread.sleep(1000);
			setTitle(""+jEditor.getDocument().getProperty("title"));
		}catch(Exception e){ e.printStackTrace();}
	}
}
