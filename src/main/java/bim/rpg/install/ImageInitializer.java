/*
 * Converts the serialized install images into sized data images, then sets up the server's
 * starting files, on a thread of its own. run reads each StratImage under install/image, rewrites
 * its dataLoc for the local separator, calls initializeImage for one or more block sizes and
 * serializes a copy per size under data/image. After the images it initializes the map, installs
 * skills and spells, writes the master account files and creates empty skill and spell stores. The
 * block sizes come from dumbMethod, which opens a screen-sized SizerFrame before any file is read.
 * When a status Label is supplied, progress goes to it instead of ending the process.
 */
package bim.rpg.install;

import bim.rpg.classes.SNSAssembler;
import bim.rpg.construction.InitializeOriginBlock;
import bim.rpg.strategy.CharObstacle;
import bim.rpg.strategy.TServeReceive;
import bim.rpg.strategy.image.StratImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

public class ImageInitializer extends Thread
{
	/**
	 * Pause after each image and each directory. It is static and not final, so a change affects
	 * every instance.
	 */
	static long SLEEP_TIME_AFTER_INIT = 50; //milliseconds
	
	String installPath = "";
	/**
	 * Set at the end of run only when a label is present, because the label-less path exits the
	 * process on success and every error path exits too; volatile lets another thread poll it.
	 */
	public volatile boolean doneInstall = false;
	volatile boolean hasLabel = false;
	Label statusLabel = new Label("");

	/**
	 * Expects the install path as args[0]; without it the array access throws, and the trace is
	 * printed without starting the thread.
	 */
	public static void main(String args[])
	{
		try
		{
			ImageInitializer ii = new ImageInitializer(args[0]);
			ii.start();
		}catch(Exception e)
		{
			e.printStackTrace();

		} //end try catch
	} //end main

	public ImageInitializer()
	{

	} //end default Constructor


	/**
	 * Appends the platform separator when missing, so later concatenations such as
	 * installPath+"install" form valid paths.
	 */
	public ImageInitializer(String installPath)
	{
		this.installPath = installPath;
		String fs = System.getProperty("file.separator");
		if(!this.installPath.endsWith(fs)) this.installPath += fs;
	}

	/**
	 * Setting hasLabel makes run report progress through this label and return instead of calling
	 * System.exit after success.
	 */
	public ImageInitializer(Label statusLabel, String installPath)
	{
		hasLabel = true;
		this.statusLabel = statusLabel;
		this.installPath = installPath;

		String fs = System.getProperty("file.separator");
		if(!this.installPath.endsWith(fs)) this.installPath += fs;
	}

	public void run()
	{
		if(hasLabel) statusLabel.setText("Image Initialization Started..");

		String fs = System.getProperty("file.separator");
		// Each install directory lines up by index with the data directory of the same kind below;
		// index 1 is the character pair, which the code later addresses directly.
		String area1installdir = installPath+"install"+fs+"image"+fs+"area"+fs+"serialized"+fs;
		String char1installdir = installPath+"install"+fs+"image"+fs+"character"+fs+"serialized"+fs;
		String crea1installdir = installPath+"install"+fs+"image"+fs+"creature"+fs+"serialized"+fs;
		String othe1installdir = installPath+"install"+fs+"image"+fs+"other"+fs+"serialized"+fs;
		String [] installDirs = new String[] {area1installdir,char1installdir,crea1installdir,othe1installdir};

		String areadatadir = installPath+"data"+fs+"image"+fs+"area"+fs+"serialized"+fs;
		String chardatadir = installPath+"data"+fs+"image"+fs+"character"+fs+"serialized"+fs;
		String creadatadir = installPath+"data"+fs+"image"+fs+"creature"+fs+"serialized"+fs;
		String othedatadir = installPath+"data"+fs+"image"+fs+"other"+fs+"serialized"+fs;
		String [] dataDirs = new String[] {areadatadir,chardatadir,creadatadir,othedatadir};

		// The sizing frame is shown before any image is processed; entries 0 and 1 size body
		// images and entries 2 and 3 size heads, so the array needs at least four values.
		int [] sq = dumbMethod();

		String s = "";
		if(hasLabel) statusLabel.setText("Image Initialization Started...");
		try
		{
			freeMem();
			Thread.sleep(SLEEP_TIME_AFTER_INIT);

			monitorMem();

			//-----------------------F I L E S

			for(int i = 0; i < installDirs.length; i++)
			{
				// Character images are skipped here and handled in the dedicated loop after this
				// one.
				if(installDirs[i].equals(char1installdir))
				{
				}else if (installDirs[i].equals(crea1installdir))
				{
					File creaDir = new File(installDirs[i]);
					String [] creaDirFiles = creaDir.list();
					// File.list returns null for a missing directory, so this loop throws and the
					// outer catch reports the error and exits.
					for(int j = 0; j < creaDirFiles.length; j++)
					{
						String fAL = installDirs[i]+creaDirFiles[j];
						if(hasLabel) statusLabel.setText("Initializing "+creaDirFiles[j]+"...");
						ObjectInputStream ois = new ObjectInputStream(new FileInputStream( new File(fAL) ) );
						StratImage image = (StratImage)ois.readObject();

						parseDataLoc(image);

						ois.close();

						// The same image object is re-initialized for each size and written
						// immediately, so every file holds the state from the initializeImage call
						// just before it. Output names are the source name plus "W, H, 1", e.g.
						// file "wolf" at 3x5 becomes "wolf3, 5, 1".
						markImageID(image,1,1);
						image.initializeImage(1,1,sq[0],sq[1]);
						ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[i]+creaDirFiles[j]+"1, 1, 1")));
						oos.writeObject(image);
						oos.close();

						markImageID(image,3,3);
						image.initializeImage(3,3,sq[0],sq[1]);
						oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[i]+creaDirFiles[j]+"3, 3, 1")));
						oos.writeObject(image);
						oos.close();

						markImageID(image,3,5);
						image.initializeImage(3,5,sq[0],sq[1]);
						oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[i]+creaDirFiles[j]+"3, 5, 1")));
						oos.writeObject(image);
						oos.close();

						markImageID(image,5,5);
						image.initializeImage(5,5,sq[0],sq[1]);
						oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[i]+creaDirFiles[j]+"5, 5, 1")));
						oos.writeObject(image);
						oos.close();

						markImageID(image,5,9);
						image.initializeImage(5,9,sq[0],sq[1]);
						oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[i]+creaDirFiles[j]+"5, 9, 1")));
						oos.writeObject(image);
						oos.close();
						image = null;

						image = null;
						ois = null;
						oos = null;

						monitorMem();
						Thread.sleep(SLEEP_TIME_AFTER_INIT);

					}
				}else if ( !installDirs[i].equals(area1installdir) )
				{
					// Reached only for the "other" directory, since creature and character are
					// matched above and the area directory goes to the final else; each image gets
					// a single 1x1 file.
					File areaDir = new File(installDirs[i]);

					String areaDirFiles[] = areaDir.list();

					for(int j = 0; j < areaDirFiles.length; j++)
					{
						String fAL = installDirs[i]+areaDirFiles[j];
						if(hasLabel) statusLabel.setText("Initializing "+areaDirFiles[j]+"...");
						ObjectInputStream ois = new ObjectInputStream(new FileInputStream( new File(fAL) ) );
						StratImage image = (StratImage)ois.readObject();

						parseDataLoc(image);

						markImageID(image,1,1);
						ois.close();
						image.initializeImage(1,1,sq[0],sq[1]);
						ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[i]+areaDirFiles[j]+"1, 1, 1")));
						oos.writeObject(image);
						oos.close();
						image = null;
						ois = null;
						oos = null;
						monitorMem();
						Thread.sleep(SLEEP_TIME_AFTER_INIT);
					}

				}else
				{
					//sep dirs by setting up a Hashtable and writing it out as 1 file..
					Hashtable ht = new Hashtable();
					// Computed but not read in this method.
					String areaDataStr = new File(dataDirs[i]).toURL().toString();
					if(!areaDataStr.endsWith("/")) areaDataStr += "/";

					File areaDir = new File(installDirs[i]);
					String areaDirFiles[] = areaDir.list();

					for(int j = 0; j < areaDirFiles.length; j++)
					{
						String fAL = installDirs[i]+areaDirFiles[j];
						if(hasLabel) statusLabel.setText("Initializing "+areaDirFiles[j]+"...");
						ObjectInputStream ois = new ObjectInputStream(new FileInputStream( new File(fAL) ) );
						StratImage image = (StratImage)ois.readObject();

						parseDataLoc(image);

						markImageID(image,1,1);
						ois.close();
						image.initializeImage(1,1,sq[0],sq[1]);
						// Names starting with "movable" get their own file; every other area image
						// goes into the table under its output name and is written once, after the
						// loop, as All1X1.
						if(areaDirFiles[j].startsWith("movable"))
						{
							ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[i]+areaDirFiles[j]+"1, 1, 1")));

							oos.writeObject(image);
							oos.close();
							oos = null;
						}else
						{
							ht.put(areaDirFiles[j]+"1, 1, 1",image);
						}
						image = null;
						ois = null;
						Thread.sleep(SLEEP_TIME_AFTER_INIT);
						monitorMem();
					}
					ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream(new File(dataDirs[i]+"All1X1")));
					oos.writeObject(ht);
					oos.close();
					oos = null;
					ht = null;
					monitorMem();
				}
				// Runs after every directory, including the skipped character one.
				freeMem();
				Thread.sleep(SLEEP_TIME_AFTER_INIT);
			} //end for loop i...

			if(hasLabel) statusLabel.setText("Finished General Initialization...");

			File charDir = new File(char1installdir);
			String charDirFiles[] = charDir.list();

			for(int i = 0; i < charDirFiles.length; i++)
			{
				// Backtick names and bodywhole names follow the same steps: 1x1 and 3x5 copies,
				// then a pause and the memory hooks.
				if(charDirFiles[i].indexOf(96) != -1)
				{
					//names containing a backtick
					String fAL = char1installdir+charDirFiles[i];
					if(hasLabel) statusLabel.setText("Initializing "+charDirFiles[i]+"...");
					ObjectInputStream ois = new ObjectInputStream(new FileInputStream( new File(fAL) ) );
					StratImage image = (StratImage)ois.readObject();

					parseDataLoc(image);

					ois.close();
					markImageID(image,1,1);
					image.initializeImage(1,1,sq[0],sq[1]);
					ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[1]+charDirFiles[i]+"1, 1, 1")));
					oos.writeObject(image);
					oos.close();

					markImageID(image,3,5);
					image.initializeImage(3,5,sq[0],sq[1]);
					oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[1]+charDirFiles[i]+"3, 5, 1")));
					oos.writeObject(image);
					oos.close();

					image = null;
					ois = null;
					oos = null;
					Thread.sleep(SLEEP_TIME_AFTER_INIT);
					freeMem();
					monitorMem();
				}else if(charDirFiles[i].startsWith("bodywhole"))
				{
					//Whole body
					String fAL = char1installdir+charDirFiles[i];
					if(hasLabel) statusLabel.setText("Initializing "+charDirFiles[i]+"...");
					ObjectInputStream ois = new ObjectInputStream(new FileInputStream( new File(fAL) ) );
					StratImage image = (StratImage)ois.readObject();

					parseDataLoc(image);

					ois.close();
					markImageID(image,1,1);
					image.initializeImage(1,1,sq[0],sq[1]);
					ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[1]+charDirFiles[i]+"1, 1, 1")));
					oos.writeObject(image);
					oos.close();

					markImageID(image,3,5);
					image.initializeImage(3,5,sq[0],sq[1]);
					oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[1]+charDirFiles[i]+"3, 5, 1")));
					oos.writeObject(image);
					oos.close();

					image = null;
					ois = null;
					oos = null;
					Thread.sleep(SLEEP_TIME_AFTER_INIT);
					freeMem();
					monitorMem();
				}else if(charDirFiles[i].startsWith("bodyhead"))
				{
					//Separate head
					String fAL = char1installdir+charDirFiles[i];
					if(hasLabel) statusLabel.setText("Initializing "+charDirFiles[i]+"...");
					ObjectInputStream ois = new ObjectInputStream(new FileInputStream( new File(fAL) ) );
					StratImage image = (StratImage)ois.readObject();

					parseDataLoc(image);
					// Heads use -1,-1 as the mark but are initialized at 1x1 with the second pair
					// of block sizes and saved under the suffix "face".
					markImageID(image,-1,-1);

					ois.close();

					image.initializeImage(1,1,sq[2],sq[3]);
					ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[1]+charDirFiles[i]+"face")));
					oos.writeObject(image);
					oos.close();

					image = null;
					ois = null;
					oos = null;
					Thread.sleep(SLEEP_TIME_AFTER_INIT);
					monitorMem();
				}else
				{
					//standard
					String fAL = char1installdir+charDirFiles[i];
					if(hasLabel) statusLabel.setText("Initializing "+charDirFiles[i]+"...");
					ObjectInputStream ois = new ObjectInputStream(new FileInputStream( new File(fAL) ) );
					StratImage image = (StratImage)ois.readObject();

					parseDataLoc(image);

					ois.close();

					markImageID(image,1,1);
					image.initializeImage(1,1,sq[0],sq[1]);
					ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[1]+charDirFiles[i]+"1, 1, 1")));
					oos.writeObject(image);
					oos.close();

					markImageID(image,3,5);
					image.initializeImage(3,5,sq[0],sq[1]);
					oos = new ObjectOutputStream(new FileOutputStream(new File(dataDirs[1]+charDirFiles[i]+"3, 5, 1")));
					oos.writeObject(image);
					oos.close();

					// The standard branch does not pause or call the memory hooks between files,
					// unlike the other character branches.
					image = null;
					ois = null;
					oos = null;
				}
			} //end char Dir Files loop


//initializing server specific files
			freeMem();
			Thread.sleep(SLEEP_TIME_AFTER_INIT);

			System.out.println("Initializing Map.");
			// A map failure does not stop installation: with a label the exception text stays
			// visible for four seconds, otherwise its trace is printed, and the remaining steps
			// still run.
			try{ InitializeOriginBlock.initializeMap(new File(installPath).toURL().toString()); }catch(Exception init){ if(hasLabel) { statusLabel.setText(""+init);  try{Thread.sleep(4000);}catch(Exception ee){} }else{init.printStackTrace();} }

			System.out.println("Initializing skills/spells");
			SNSAssembler.installInit(installPath);
			System.out.println("Creating Master Account.");
			createMasterAccount(installPath);
			createSkillNSpellStore(installPath);


			// Without a label, success ends the process here, so doneInstall is never set on that
			// path.
			System.out.println("Installation complete!!");
			if(hasLabel) statusLabel.setText("Installation complete!!");
			else System.exit(0);

		}catch(Exception e)
		{
			// Any failure in the image steps shows the error for five seconds when a label exists,
			// then always exits the process.
			if(hasLabel) statusLabel.setText("Error Initializing Images..."+e);
			try{Thread.sleep(5000);}catch(Exception e2){}
			e.printStackTrace();
			System.out.println("Error Initializing Images...");
			System.exit(0);
		}
		doneInstall = true;
	}

	/**
	 * Rewrites image.dataLoc to a relative path using this platform's separator. The separator is
	 * taken as the text between the last "data" and the last "image", so dataLoc must contain both
	 * in that order or substring throws. Example on a "/" system: "C:\g\data\image\area\x" gives
	 * "\" as the separator, is rewritten to "C:/g/data/image/area/x", and is cut to
	 * "data/image/area/x".
	 */
	public void parseDataLoc(StratImage image) throws Exception
	{

		String str = image.dataLoc;
		String replaceString = "";

		String ff1 = str.substring(str.lastIndexOf("data")+4,str.lastIndexOf("image")); //separator stored between data and image
		String fs = System.getProperty("file.separator");

		String sff1 = String.valueOf(str);

				int i = 0;
				int locX = 0;

				int curIX = 0;

				// Walks the string, copying each piece between separator matches and appending the
				// local separator in place of each match.
				while( (locX = sff1.indexOf(ff1,curIX)) != -1 )
				{
					replaceString += sff1.substring(curIX, locX);
					curIX = locX + ff1.length();
					replaceString = replaceString.concat(fs);
				}
				replaceString += sff1.substring(curIX);

				// Keeps everything from the last "data" + separator + "image", dropping any
				// machine-specific prefix.
				image.dataLoc = replaceString.substring( replaceString.lastIndexOf(String.valueOf("data"+fs+"image")) );
	}

	public void markImageID(StratImage image,int iW, int iH)
	{
		//no-op
	}

	public void freeMem()
	{
		//no-op
	}

	public void monitorMem()
	{
		//no-op
	}

	/**
	 * Appends a separator when missing, since this method may be called with a path not built by
	 * the constructors.
	 */
	public void createMasterAccount(String installPath)
	{
		String fs = System.getProperty("file.separator");
		if ( !installPath.endsWith( fs ) ) installPath += fs;

		String adm = "Administrator";
		CharObstacle charObs = TServeReceive.generateCharacterMaster(adm,0,0,new int[]{70,70,70,70,70,70,70},new int[0],new int[0],1,Color.orange.getRGB(),Color.black.getRGB(),Color.green.getRGB(),Color.red.getRGB());

		try
		{
			// This path is relative to the process working directory, not to installPath.
			String s1 = String.valueOf("data"+fs+"character"+fs+adm);
			File f = new File(s1);
			// An existing character file returns at once, so AdminFile, PassFile and EMail are not
			// rewritten when the account already exists.
			if(f.exists()) return;
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
			oos.writeObject(charObs);
			oos.close();
			oos = null;
		}catch(Exception e) { e.printStackTrace(); }

		File f = null;

		// Each of the three account files is written in its own try, so one failure does not stop
		// the others; they overwrite any existing file.
		f = new File(String.valueOf(installPath+"AdminFile"));
		Vector v = new Vector();
		v.addElement(adm);
		try
		{
			ObjectOutputStream oos3 = new ObjectOutputStream(new FileOutputStream(f));
			oos3.writeObject(v);
			oos3.close();
			oos3 = null;
		}catch(Exception e){  e.printStackTrace(); }

		f = null;

		// Maps the administrator name to a fixed starting password.
		f = new File(String.valueOf(installPath+"PassFile"));
		TreeMap tmTS1 = new TreeMap();
		tmTS1.put(adm,"password");
		try
		{
			ObjectOutputStream oos4 = new ObjectOutputStream(new FileOutputStream(f));
			oos4.writeObject(tmTS1);
			oos4.close();
			oos4 = null;
		}catch(Exception e){  e.printStackTrace(); }

		f = null;

		// Starts as an empty map with no addresses.
		f = new File(String.valueOf(installPath+"EMail"));
		TreeMap tmTS2 = new TreeMap();
		try
		{
			ObjectOutputStream oos5 = new ObjectOutputStream(new FileOutputStream(f));
			oos5.writeObject(tmTS2);
			oos5.close();
			oos5 = null;
		}catch(Exception e){ e.printStackTrace(); }

		tmTS1 = tmTS2 = null;

	} //end createMasterAccount Method

	//Creates empty skill and spell stores if they do not exist yet.
	public void createSkillNSpellStore(String installPath) throws Exception
	{
		// Files sit directly in installPath, which relies on the path already ending with a
		// separator, as the constructors ensure.
		File skillstore = new File(String.valueOf(installPath+"skillstore"));
		if(!skillstore.exists())
		{	ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(skillstore));
			oos.writeObject(new TreeMap());
			oos.close();
			oos = null;
		}

		File spellstore = new File(String.valueOf(installPath+"spellstore"));
		if(!spellstore.exists())
		{
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(spellstore));
			oos.writeObject(new TreeMap());
			oos.close();
			oos = null;
		}

	}

	/**
	 * Shows a SizerFrame nearly as large as the screen and returns the block sizes it reports,
	 * then hides and disposes the frame and calls finishUp.
	 */
	public int[] dumbMethod()
	{
		SizerFrame sf = new SizerFrame();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// The height is reduced by 40 pixels before the frame is shown, so getBlockSizes is read
		// from the frame at that reduced size.
		sf.setSize(dim.width,dim.height-40);
		sf.setVisible(true);
		int [] finalSize = sf.getBlockSizes();
		sf.setVisible(false);
		sf.dispose();
		sf.finishUp();
		sf = null;
		return finalSize;
	}


} //end ImageInitializer Class
