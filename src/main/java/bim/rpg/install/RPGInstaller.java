/*
 * Runs an AWT install wizard: a license screen with Agree and Do Not Agree buttons, then an
 * install screen that unpacks InstallRPGJar.jar into a target directory and seeds the game's data
 * files. The single actionPerformed method handles every button and tells them apart by their
 * action command, which is the button label. Install checks the path first and reports any problem
 * in statusLabel. It then copies every jar entry, runs ImageInitializer and SkillSpellInitializer
 * with the install path, and writes several serialized starter files. Each step after unpacking
 * catches and prints its own exceptions, so a failure there does not stop the steps that follow
 * it.
 */
package bim.rpg.install;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JFileChooser;

/**
 * statusLabel starts as a long run of dots so that its first layout is wide enough for the status
 * messages set later.
 */
public class RPGInstaller extends Frame implements ActionListener
{
	TextField pathTF = new TextField(75);
	Button btnBrowse = new Button("Browse");
	Label statusLabel = new Label("......................................................................................");
	Button installB = new Button("Install");
	Panel licensePan = new Panel();
	Button agreeB = new Button("Agree");
	Button disagreeB = new Button("Do Not Agree");
	TextArea licenseTA = new TextArea();

	public static void main(String[] args)
	{
		RPGInstaller inpan = new RPGInstaller();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		inpan.setSize(screenSize.width, screenSize.height - 40);
		inpan.setVisible(true);
	}

	public RPGInstaller()
	{
		// A 1x1 ARGB image starts with zero alpha, so the frame shows a blank icon instead of the
		// platform default.
		setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{
				// Closing the window ends the whole JVM, at whatever point the install has
				// reached.
				System.runFinalization();
				System.exit(0);
			}
		});
		licensePan.setLayout(new BorderLayout());
		licensePan.add("North", new Label("License to Use:"));
		licensePan.add("Center", licenseTA);
		initializeLicenseTA();

		Panel dPan = new Panel();
		dPan.setLayout(new BorderLayout());
		dPan.add("North", new Label("Installation Details:"));
		TextArea detailsTA = new TextArea();
		dPan.add("Center", detailsTA);
		initializeRequTA(detailsTA);
		
		Panel tempPan = new Panel();
		tempPan.setLayout(new BorderLayout());
		Panel tempPanInner = new Panel();
		tempPanInner.setLayout(new GridLayout(2, 1));
		tempPanInner.add(new Label("By \"clicking\" \"Agree\" you acknowledge that you understand"));
		tempPanInner.add(new Label("and agree to the \"License to Use\" described above."));
		tempPan.add("Center", tempPanInner);

		Panel tp1 = new Panel();
		tp1.add(agreeB);
		agreeB.addActionListener(this);
		tp1.add(disagreeB);
		disagreeB.addActionListener(this);
		tempPan.add("South", tp1);
		dPan.add("South", tempPan);
		
		licensePan.add("South", dPan);
		add("Center", licensePan);
	}
	
	public void initializeLicenseTA()
	{
		licenseTA.append("Copyright (c) 2002, Jane Example\n");
		licenseTA.append("All rights reserved.\n");
		licenseTA.append("\n");
		licenseTA.append("Redistribution and use in source and binary forms, with or without modification,\n");
		licenseTA.append("are permitted provided that the following conditions are met:\n");
		licenseTA.append("\n");
		licenseTA.append("Redistributions of source code must retain the above copyright notice, this list\n");
		licenseTA.append("of conditions and the following disclaimer. Redistributions in binary form must\n");
		licenseTA.append("reproduce the above copyright notice, this list of conditions and the following\n");
		licenseTA.append("disclaimer in the documentation and/or other materials provided with the distribution. \n");
		licenseTA.append("Neither the name of the Example Software Group nor the names of its contributors may\n");
		licenseTA.append("be used to endorse or promote products derived from this software without specific\n");
		licenseTA.append("prior written permission. THIS SOFTWARE IS PROVIDED BY THE COPYRIGHT HOLDERS AND\n");
		licenseTA.append("CONTRIBUTORS \"AS IS\" AND ANY EXPRESS OR IMPLIED WARRANTIES, INCLUDING, BUT NOT\n");
		licenseTA.append("LIMITED TO, THE IMPLIED WARRANTIES OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR\n");
		licenseTA.append("PURPOSE ARE DISCLAIMED. IN NO EVENT SHALL THE REGENTS OR CONTRIBUTORS BE LIABLE\n");
		licenseTA.append("FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL, EXEMPLARY, OR CONSEQUENTIAL\n");
		licenseTA.append("DAMAGES (INCLUDING, BUT NOT LIMITED TO, PROCUREMENT OF SUBSTITUTE GOODS OR\n");
		licenseTA.append("SERVICES; LOSS OF USE, DATA, OR PROFITS; OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND\n");
		licenseTA.append("ON ANY THEORY OF LIABILITY, WHETHER IN CONTRACT, STRICT LIABILITY, OR\n");
		licenseTA.append("TORT (INCLUDING NEGLIGENCE OR OTHERWISE) ARISING IN ANY WAY OUT OF THE USE OF THIS\n");
		licenseTA.append("SOFTWARE, EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.\n");
		licenseTA.setEditable(false);
	}

	public void initializeRequTA(TextArea detailsTA)
	{
		detailsTA.append("Required Disk Space(depending on images packaged in the kit the size may vary): 25MB\n");
		detailsTA.setEditable(false);
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		String acom = ae.getActionCommand();
		// A Button's action command defaults to its label, so these comparisons must be kept in
		// step with the button texts.
		if (acom.equals("Agree"))
		{
			// Replaces the license screen with the install screen in the same frame; the
			// invalidate, validate and repaint calls at the end make the visible frame lay out the
			// new components.
			remove(licensePan);
			Panel tp1 = new Panel();
			tp1.add(new Label("Install Path:"));
			// The install path defaults to the working directory and is read-only here, so the
			// serialized files written at the end with relative paths land in it.
			pathTF.setText(System.getProperty("user.dir"));
			pathTF.setEditable(false);
			tp1.add(pathTF);
			add("Center", tp1);
			Panel tp2 = new Panel();
			tp2.setLayout(new GridLayout(2, 1));
			tp2.add(installB);
			installB.addActionListener(this);
			Panel sPan = new Panel();
			sPan.setLayout(new BorderLayout());
			sPan.add("West", new Label("Status:"));
			sPan.add("Center", statusLabel);
			tp2.add(sPan);
			add("South", tp2);
			invalidate();
			validate();
			repaint();
		}
		else if (acom.equals("Do Not Agree"))
			System.exit(0);
		else if (acom.equals("Browse"))
		{
			// Shows a chooser that allows only directories, starting at the working directory; the
			// path field changes only if the user approves a selection.
			JFileChooser jf = new JFileChooser();
			jf.setCurrentDirectory(new java.io.File("."));
			jf.setDialogTitle("Browse to Install Path");
			jf.setMultiSelectionEnabled(false);
			jf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int retVal = jf.showSaveDialog(this);
			if (retVal == JFileChooser.APPROVE_OPTION)
				pathTF.setText(jf.getSelectedFile().getAbsolutePath());
		}
		else if (acom.equals("Install"))
		{
			String installPath = pathTF.getText();
			// "." is turned into the absolute working directory so that the install path passed to
			// the initializers is absolute.
			if (installPath.equals("."))
				installPath = System.getProperty("user.dir");
			File installPathFile = new File(installPath);
			boolean createInstallPath = true;
			if (installPathFile.exists())
			{
				if (!installPathFile.isDirectory())
				{
					statusLabel.setText("Path is a file, not a directory. Please choose a different location.");
					return;
				}
				else
				{
					// An existing directory is accepted only if it is empty or holds just
					// InstallRPGJar.jar; for example, ["InstallRPGJar.jar"] passes, but
					// ["InstallRPGJar.jar", "x"] is rejected.
					String[] files = installPathFile.list();
					if (files.length == 1)
					{
						if (!files[0].equals("InstallRPGJar.jar"))
						{
							statusLabel.setText("Path already exists. Cannot overwrite files at path: " + installPath);
							return;
						}
					}
					else if (files.length > 1)
					{
						statusLabel.setText("Path already exists. Cannot overwrite files at path: " + installPath);
						return;
					}
					// The directory already exists, so the mkdirs step below is skipped.
					createInstallPath = false;
				}
			}
			if (createInstallPath)
			{
				try
				{
					installPathFile.mkdirs();
				}
				catch (Exception fssge)
				{
					statusLabel.setText("Unable to create path: " + installPath);
					return;
				}
			}
			// This also stops the install when mkdirs did not create the directory, because
			// canWrite is false for a path that does not exist.
			if (!installPathFile.canWrite())
			{
				statusLabel.setText("Permision to write files was not granted.");
				return;
			}
			JarFile jFile = null;
			try
			{
				// The jar is opened by a relative name, so it is looked up in the working
				// directory.
				jFile = new JarFile("InstallRPGJar.jar");
				Enumeration jEnum = jFile.entries();
				int nxtbyt = -1;
				byte[] bytes = new byte[10000];
				// The base URL is forced to end in "/" so that entry names are joined as children,
				// e.g. ".../rpg" becomes ".../rpg/" plus "data/x", and not ".../rpgdata/x";
				// getFile then turns the joined URL back into a file path.
				URL baseURL = installPathFile.toURL();
				if (!baseURL.toString().endsWith("/"))
					baseURL = new URL(baseURL.toString() + "/");
				while (jEnum.hasMoreElements())
				{
					JarEntry je = (JarEntry)jEnum.nextElement();
					URL entryURL = new URL(baseURL.toString() + je.getName());
					File entryFile = new File(entryURL.getFile());
					// A file entry is written only if its parent directory already exists, for
					// example because an earlier directory entry created it.
					if (je.isDirectory())
						entryFile.mkdirs();
					else
					{
						InputStream is = jFile.getInputStream(je);
						BufferedInputStream bis = new BufferedInputStream(is);
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(entryFile));
						while (true)
						{
							// When available() reports 0, a single read() either returns a byte to
							// copy or returns -1 at the end of the entry, which closes the
							// streams; otherwise the loop copies at most 10000 bytes at a time, so
							// 25000 available becomes a 10000-byte chunk.
							int bytesToRead = bis.available();
							if (bytesToRead <= 0)
							{
								nxtbyt = bis.read();
								if (nxtbyt == -1)
								{
									is.close();
									bis.close();
									bos.close();
									break;
								}
								bos.write(nxtbyt);
							}
							else
							{
								if (bytesToRead > bytes.length)
									bytesToRead = bytes.length;
								bis.read(bytes, 0, bytesToRead);
								bos.write(bytes, 0, bytesToRead);
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				// Any failure ends the install here, before the steps below, and shows why.
				e.printStackTrace();
				statusLabel.setText("Unable to unpack InstallRPGJar.jar: " + e);
				return;
			}
			// run() is called directly, so the image setup finishes on this thread before the
			// skills and spells are initialized.
			ImageInitializer ii = new ImageInitializer(statusLabel, installPath);
			try
			{
				ii.run();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				SkillSpellInitializer.initializeSkillsNSpells(installPath);
			}
			catch (Exception ie)
			{
				ie.printStackTrace();
			}
			try
			{
				// Relative name, resolved against the working directory; the file holds one
				// serialized Boolean true.
				File serverSettingsFile = new File("ServerSettings");
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(serverSettingsFile));
				oos.writeObject(new Boolean(true));
				oos.close();
			}
			catch (Exception ser)
			{
				ser.printStackTrace();
			}
			try
			{
				File newLogFile = new File("AdminCommandsLog.txt");
				// createNewFile leaves an existing log file unchanged and only creates the file
				// when it is missing.
				newLogFile.createNewFile();
			}
			catch (Exception le)
			{
				le.printStackTrace();
			}
			try
			{
				// Writes an empty Vector; this needs a "quests" directory in the working
				// directory, and if it is missing the exception is printed and the install goes
				// on.
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File("quests" + System.getProperty("file.separator") + "QuestItemsFile")));
				oos.writeObject(new Vector<>());
				oos.close();
			}
			catch (Exception er)
			{
				er.printStackTrace();
			}
			try
			{
				// Writes an empty Vector as the mailbox; data/mail must already exist under the
				// working directory.
				String path = "data" + System.getProperty("file.separator") +
					"mail" + System.getProperty("file.separator") +
					"mailbox";
				File newFile = new File(path);
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(newFile));
				oos.writeObject(new Vector<>());
				oos.close();
			}
			catch (Exception er)
			{
				er.printStackTrace();
			}
		}
	}
}
