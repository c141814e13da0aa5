/*
 * Runs the game client window: it starts on a login panel, loads item and 1X1 map images from
 * serialized files under the working folder, and after a successful login swaps the panel for the
 * game canvas with a console below it. Logging in opens a socket to the server for outgoing
 * commands, then opens a local listening socket that the server connects back to. The accepted
 * connection goes to a receiving thread together with the shared receiver object. Character,
 * creature, movable and face images are read later by background loader threads into shared hash
 * tables, and a missing character image is first fetched from the server and written to disk.
 * Closing the window logs out and ends the JVM.
 */
package bim.rpg.strategy;

import bim.rpg.install.SingleImageInitializer;
import bim.rpg.strategy.games.basketball.BasketballFrame;
import bim.rpg.strategy.games.buriedTreasure.BuriedTreasureFrame;
import bim.rpg.strategy.games.dartBoard.DartBoardFrame;
import bim.rpg.strategy.games.fisher.FisherFrame;
import bim.rpg.strategy.games.horseRace.HorseRaceFrame;
import bim.rpg.strategy.games.insectCollector.InsectCollectorFrame;
import bim.rpg.strategy.games.memoryRectangles.MemoryRectanglesFrame;
import bim.rpg.strategy.games.moneyTree.MoneyTreeFrame;
import bim.rpg.strategy.games.phraseCombination.PhraseCombinationFrame;
import bim.rpg.strategy.games.phraseOfFortune.PhraseOfFortuneFrame;
import bim.rpg.strategy.games.phraseScrambler.PhraseScramblerFrame;
import bim.rpg.strategy.games.pictureScrambler.PictureScramblerFrame;
import bim.rpg.strategy.games.scratchTicket.ScratchTicketFrame;
import bim.rpg.strategy.games.slotMachine.SlotMachineFrame;
import bim.rpg.strategy.image.StratImage;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;

//==========================================================================================
//
//	Client Frame
public class StratFrame extends Frame implements ActionListener{
	volatile	boolean					isLocal			=				false;
	volatile	String					serverName		=				"";
	volatile	Button					logIn			=				new Button ( "Login" );
	volatile	TCliRemote2				thRemote;
	volatile	Panel					loginP			=				new Panel ();
	volatile	CharCanvas2				cCanv			=				new CharCanvas2 ();
	volatile	TCliReceive				thReceiver;
	volatile	Dimension				screenDim;

	volatile	StratFrame				refThis;

	volatile	URL						docBase;
	volatile	String					otherURL        =				"";
	volatile	String					mapURL          =				"";
	volatile	String					creatureURL     =				"";
	volatile	String					characterURL   	=				"";
	volatile	String					movableURL		=				"";

	volatile	CharConsole				thConsole;
	volatile	boolean					consoleInit		=				false;

	volatile	String					serveID;

	volatile	ClientShopDialog		cliSD;
	volatile	TalkDialog				cliTalk;

	/**
	 * Item images from data/image/other/serialized, keyed by file name and filled by
	 * initOtherComponents, with one entry per file that deserialized without error.
	 */
	volatile	Hashtable				imageHash				=				new Hashtable ();

		/**
		 * Replaced as a whole by the Hashtable stored in All1X1. creatureImageHash gets face,
		 * creature, movable and plain character images, while characterImageHash holds recolored
		 * bodyhead images keyed by obstacle name.
		 */
		volatile	Hashtable				mapImageHash		=				new Hashtable ();
		volatile	Hashtable				creatureImageHash	=				new Hashtable ();
		volatile	Hashtable				characterImageHash	=				new Hashtable ();

	volatile	TextField	nameTF			=			new TextField ( 30 );
	volatile	TextField	passTF			=			new TextField ( 30 );
	volatile	TextField	serverTF		=			new TextField ( 30 );
	volatile	List		nameList		=			new List ( 5 );

			volatile	MusicThread				musicThr;
					volatile	boolean					musicOn		=				true;

	/**
	 * Game server port from the command line, shown in portTF; the login button parses the field's
	 * text rather than using this value.
	 */
	volatile	int						intPortNumber	=				-1;
	volatile	TextField	portTF			=			new TextField ( 30 );
	volatile	TServeThread			serveThread;

	volatile	Label					statusLab			=			new Label ( "" );

	/**
	 * Port on serverName that missing character images are fetched from; it starts at -1 and this
	 * class never assigns it.
	 */
	volatile	int						intInstallCharacterImagePort	=			-1;

	volatile	InventoryTakeFrame					inventoryTakeFrame	=			new InventoryTakeFrame ( "Inventory Take Frame" );
	volatile	InventoryContainer					inventoryUnequippedContainer;
	volatile	InventoryInventoryFrame				inventoryInventoryFrame	=		new InventoryInventoryFrame ( "Inventory Frame" );
	volatile	InventoryContainer					inventoryEquippedContainer;
	volatile	SlotMachineFrame					slotMachineFrame;
	volatile	PhraseOfFortuneFrame				phraseOfFortuneFrame;
	volatile	DartBoardFrame						dartBoardFrame;
	volatile	BasketballFrame						basketballFrame;
	volatile	MemoryRectanglesFrame				memoryRectanglesFrame;
	volatile	BuriedTreasureFrame					buriedTreasureFrame;
	volatile	PictureScramblerFrame				pictureScramblerFrame;
	volatile	PhraseScramblerFrame				phraseScramblerFrame;
	volatile	PhraseCombinationFrame				phraseCombinationFrame;
	volatile	ScratchTicketFrame					scratchTicketFrame;
	volatile	FisherFrame							fisherFrame;
	volatile	MoneyTreeFrame						moneyTreeFrame;
	volatile	InsectCollectorFrame				insectCollectorFrame;
	volatile	HorseRaceFrame						horseRaceFrame;



	//==========================================================================================
	//
	//	Starts the client for the game server at the given name and port. Run it in the folder
	//	the game was installed into: the images are read from there.
	public static void main ( String args[] ) throws Exception{
		// Exactly two arguments are required; any other count prints usage and returns without
		// opening a window. A non-numeric port makes parseInt throw out of main.
		if ( args.length != 2 ){
			System.out.println ( "Usage:" );
			System.out.println ( "  java bim.rpg.strategy.StratFrame <server> <game port>" );
			return;
		}

		StratFrame frame	=			new StratFrame ( Toolkit.getDefaultToolkit ().getScreenSize (), args[ 0 ], Integer.parseInt ( args[ 1 ] ) );
		frame.setVisible ( true );
	}


	//==========================================================================================
	//
	//	Constructors
	public StratFrame(){;}


	//--------------------
	//
	public StratFrame( Dimension screenDim, String serverName, int intPortNumber ) throws Exception{
		super ( "BIM Mustro Client" );

		this.screenDim		=			screenDim;
		this.serverName		=			serverName;
		this.intPortNumber	=			intPortNumber;

		// An empty server name is rejected after the fields are stored but before any window
		// setup.
		if( serverName.length() == 0 ){
			throw new Exception ( "Error. Server name is required." );
		}


		// Uses the full screen width and 40 pixels less than its height, e.g. a 1920x1080 screen
		// gives a 1920x1040 window.
		setSize ( screenDim.width, screenDim.height - 40 );

		// A 1x1 transparent ARGB image serves as the window icon.
		setIconImage ( new BufferedImage ( 1, 1, BufferedImage.TYPE_INT_ARGB ) );

		// Closing the window goes through logoutNow, which tells the server and then exits the
		// JVM.
		addWindowListener ( new WindowAdapter (){
			public void windowClosing ( WindowEvent e ){
				logoutNow ();
			}
		});


		refThis		=			this;

		//	Set the Doc Base
		try{
			// Every image path below is built from this URL; if the working folder cannot be
			// turned into a URL the process exits before any panel is built.
			docBase				=			( new File ( System.getProperty ( "user.dir" ) ) ).toURL ();
		}
		catch ( Exception e ){
			e.printStackTrace ();

			System.exit ( 0 );
		}


		//	====================
		//
		//	Format the login panel
		loginP.setLayout ( new GridLayout ( 6, 2 ) );

		// The grid has 6 rows of 2 cells, and the twelve components below fill it row by row with
		// each label on the left and its field on the right.
		loginP.add ( new Label ( "Name:" ) );
		loginP.add ( nameTF );

		loginP.add ( new Label ( "Password:" ) );
		loginP.add ( passTF );

		loginP.add ( new Label ( "Server:" ) );
		loginP.add ( serverTF );

		loginP.add ( new Label ( "Port:" ) );
		loginP.add ( portTF );


		loginP.add ( logIn );

		logIn.addActionListener ( this );

		// Blank filler beside the Login button so Status and its label start on a new row.
		loginP.add ( new Label ( "" ) );

		loginP.add ( new Label ( "Status: " ) );
		loginP.add ( statusLab );


		// Prefilled from the constructor arguments; the login reads the fields back, so the user
		// may edit them first.
		serverTF.setText ( serverName );
		portTF.setText ( String.valueOf ( intPortNumber ) );

		//	Add login panel
		add ( "Center", loginP );

		// Item and map images must load for the client to start, so any failure here prints and
		// exits; creature setup only records folders.
		try{
			initOtherComponents ();
			initMapComponents ();
			initCreatureComponents ();
		}
		catch ( Exception e ){
			e.printStackTrace ();
			System.out.println ( "Unable to load image files..." );

			System.exit ( 0 );
		}
	}


	//
	//	Logout, ignoring any errors, then exit
	public void logoutNow (){
		// thRemote is null before a login, so the call throws and the error is ignored; each step
		// is wrapped so that a failure still reaches the exit below.
		try{
			thRemote.logoutNow ( serveID );
		}
		catch ( Exception e ){
		}
		// Drops the canvas, its land data and graphics and the server ID; if cCanv or thConsole is
		// null, remove throws and the rest of this block is skipped.
		try {
			thReceiver		=			null;
			remove ( cCanv );
			remove ( thConsole );
			cCanv.visLand  =  cCanv.visLandLandOnly  =  null;
			cCanv.cGraph  =  null;
			cCanv  =  null;
			serveID	=			null;
		}
		catch ( Exception e ){
		}

		System.exit ( 0 );
	}


	//==========================================================================================
	//
	//	Transmit commands to server
	public String initTransmit( String name, String password, String server, int port, String myID ) throws Exception{
		Socket			s;

		//	Initiate socket connection
		s		=		new Socket ( server, port );

		//	Transmitter from client to server
		thRemote	=		new TCliRemote2 ( s );

		//	Try to find local port to listen for server
		InetAddress localAdd 			=			InetAddress.getLocalHost ();
		// Listening ports are tried upward from 7000 on the local host address and the first that
		// binds is kept, e.g. if 7000 and 7001 are taken, 7002 is used.
		int			localPort 			=			7000;
		ServerSocket serveSock;

		while ( true ){
			try {
				serveSock 	=			new ServerSocket ( localPort, 0, localAdd );
				break;
			}
			catch ( Exception e ){
				// Once port 65535 has also failed, the command socket is closed and the last bind
				// error goes to the caller.
				if ( localPort >= 65535 ){
					s.close ();
					throw e;
				}
				localPort	++;
			}
		}

		//	Start listening for server
		ServerSocketThread thSS =				new ServerSocketThread ( serveSock );
		// startedAccepting turns true just before accept() is called, so this 500 ms poll ends as
		// soon as the listener thread is about to block on it.
		thSS.start ();
		do{
			try{
				Thread.sleep ( 500 );
			}
			catch ( Exception e ){}
		} while ( ! thSS.startedAccepting );
		// An extra second gives that thread time to enter accept() before the server is told to
		// connect back.
		try{
			Thread.sleep ( 1000 );
		}
		catch ( Exception e ){}

		//	Have server open a socket to listen to client
		String strLocalIP	=			localAdd.getHostAddress ();
		// The login request carries the name, password, receiver ID, and the local IP and port the
		// server should connect back to; the reply text is the result.
		String login		=			thRemote.initMe ( name, password, myID, strLocalIP, new Integer ( localPort ) );
		// Any reply other than the exact text "Logged in." closes both the listening and the
		// command socket, yet the reply is still returned so the caller can show it.
		if ( ! "Logged in.".equals ( login ) ){
			serveSock.close ();
			s.close ();
		}

		return login;
	}


	//==========================================================================================
	//
	//	Initialize the other (item) image files
	public void initOtherComponents() throws Exception{
		// The base URL gets a trailing slash so the relative folders below append directly; the
		// other two init methods repeat this step.
		String strBase            =				docBase.toString ();
		if ( ! strBase.endsWith ( "/" ) ){
			strBase            +=				"/";
		}

		// movableURL points at the same area folder that initMapComponents uses for mapURL.
		movableURL			=			strBase + "data/image/area/serialized/";
		otherURL            =			strBase + "data/image/other/serialized/";

		// The folder URL is turned back into a file path so its entries can be listed.
		File objFile		=			new File ( new URL ( otherURL ).getFile () );

		String[] files		=			objFile.list ();
        ObjectInputStream imageIS;

		String imageURL         =				"";
        
        // Each file holds one serialized object, stored under its file name.
        for( int i = 0; i < files.length; ++i ){
        	imageURL            =				otherURL + files[ i ];
        	try{
				FileInputStream imageFS	=		new FileInputStream ( new File( new URL ( imageURL ).getFile() ) );
				try{
					imageIS             =               new ObjectInputStream ( imageFS );
					imageHash.put ( files[ i ], imageIS.readObject () );
					imageIS.close ();
				}
				finally{
					imageFS.close ();
				}
			}
			catch ( Exception e ){
				// A file that fails to open or deserialize is printed and skipped, so the table
				// can hold fewer entries than the folder has files.
				e.printStackTrace ();
			}
        }
    }

	//==========================================================================================
	//
	//	Initialize the 1X1 map image file
	public void initMapComponents() throws Exception{
		String strBase            =				docBase.toString ();
		if ( ! strBase.endsWith ( "/" ) ){
			strBase            +=				"/";
		}

		mapURL				=			strBase + "data/image/area/serialized/";

		// All1X1 is one file holding the whole map tile table.
		File mapFile           		=               new File ( new URL ( mapURL + "All1X1" ).getFile() );

		ObjectInputStream mapIS;

		mapIS             =               new ObjectInputStream ( new FileInputStream ( mapFile ) );
		// The file's Hashtable replaces the existing table rather than being merged into it; a
		// missing file or bad content throws to the constructor, which exits.
		mapImageHash = (Hashtable)mapIS.readObject ();
		mapIS.close ();
    }


	//==========================================================================================
	//
	//	Don't load the creature images here, only record where to find the serialized files
	//
	public void initCreatureComponents() throws Exception{
		String strBase            =				docBase.toString ();
		if ( ! strBase.endsWith ( "/" ) ){
			strBase            +=				"/";
		}

		// Creature and character files are read later, one per request, by ImageLoader.
		creatureURL			=			strBase + "data/image/creature/serialized/";
		characterURL		=			strBase + "data/image/character/serialized/";
    }

	//==========================================================================================
	//
	//	ImageLoader: 	Loads face, character, creature and movable images in the background
	//
	class ImageLoader extends Thread{
		/**
		 * Obstacle whose image is wanted; the character, creature and movable loads read its
		 * stratName and draw it when done, while the face load uses imageName instead.
		 */
		volatile	Obstacle		imObst;
		volatile	String			loadType		=			"";
		volatile	String			imageName		=			"";

		ImageLoader (){;}

		ImageLoader ( String loadType, String imageName ){
			this.loadType	=		loadType;
			this.imageName	=		imageName;
		}

		ImageLoader ( String loadType, Obstacle imObst ){

			this.loadType	=		loadType;
			this.imObst		=		imObst;
		}

		public void run (){
			try{
				// The load type picks one branch; a type other than face, character, creature or
				// movable does nothing.
				if ( loadType.equals ( "face" ) ){
					//	Determine the size of the image
					Dimension dim =			new Dimension ( 1, 1 );
					// The face panel may not be laid out yet, so its size is polled once a second
					// until both sides are positive, and the buffer is built at that size.
					while(true){
						dim					=			thConsole.charFace.getSize ();
						if ( dim != null && ( dim.width > 0 & dim.height > 0 ) ){
							break;
						}
						Thread.sleep ( 1000 );
					}

					//	Make image buffer
					BufferedImage bi		=			new BufferedImage ( dim.width, dim.height, BufferedImage.TYPE_INT_RGB );

					//	Get graphics to paint to image
					Graphics2D g			=			( Graphics2D ) bi.getGraphics ();
					g.setBackground ( Color.white );

					// Face images are read from the character folder but cached in
					// creatureImageHash under the given image name.
					ObjectInputStream is				=			new ObjectInputStream ( new FileInputStream ( new File( new URL( characterURL + imageName ).getFile() ) ) );
					StratImage si =  ( StratImage ) is.readObject ();
					is.close ();

					//	Place image in cache
					creatureImageHash.put ( imageName, si );

					//	Paint
					si.overlayImage ( g );

					// The finished buffer goes to the face panel and the thread ends without
					// reaching the obstacle branches.
					thConsole.charFace.setThFace ( bi );
					return;
				}

				//	====================
				//
				//	Character
				//	====================
				//
				if ( this.loadType.equals ( "character" ) ){
					//	Get image name
					String iName		=			imObst.stratName.substring ( imObst.stratName.lastIndexOf ( '/' ) + 1 );

					//	Get the image file
					File iFile			=			new File ( new URL( characterURL + iName ).getFile() );



					// The file name is the part of stratName after its last '/', e.g.
					// "x/y/bodyhead1" gives "bodyhead1".
					StratImage si =  null;
					// A file already on disk is read and possibly recolored; otherwise it is
					// fetched from the server first.
					if ( iFile.exists () ){


					//	Read in the image
					ObjectInputStream is				=			new ObjectInputStream ( new FileInputStream ( iFile ) );
					si =  ( StratImage ) is.readObject ();
					is.close ();

					//	Check for bodyhead, then color image accordingly
					if ( iName.indexOf ( "bodyhead" ) != -1 ){
						// Each index is the first palette slot whose RGB equals that pure color;
						// the cyan slot takes the shirt color, magenta the pants, yellow the skin
						// and blue the hair.
						int			i,
									ic				=				-1,			//	cyan
									im				=				-1,			//	magenta
									iy				=				-1,			//	yellow
									ib				=				-1;			//	blue

						//	Look for cyan
						for ( i = 0; i < si.colorStore.length; i++ ){
							if ( si.colorStore[ i ].getRGB () == Color.cyan.getRGB () ){
								ic				=			i;
								break;
							}
						}

						//	Look for magenta
						for ( i = 0; i < si.colorStore.length; i++ ){
							if ( si.colorStore[ i ].getRGB () == Color.magenta.getRGB () ){
								im				=			i;
								break;
							}
						}

						//	Look for yellow
						for ( i = 0; i < si.colorStore.length; i++ ){
							if ( si.colorStore[ i ].getRGB () == Color.yellow.getRGB () ){
								iy				=			i;
								break;
							}
						}

						//	Look for blue
						for ( i = 0; i < si.colorStore.length; i++ ){
							if ( si.colorStore[ i ].getRGB () == Color.blue.getRGB () ){
								ib				=			i;
								break;
							}
						}

						//	Assign new colors
						si.colorStore[ ic ]  =			new Color ( imObst.shirtColor.intValue () );
						si.colorStore[ im ]  =			new Color ( imObst.pantsColor.intValue () );
						si.colorStore[ iy ]  =			new Color ( imObst.skinColor.intValue () );
						si.colorStore[ ib ]  =			new Color ( imObst.hairColor.intValue () );

						//	Place bodyhead image in cache
						characterImageHash.put ( imObst.obstName, si );
					}
					//	Otherwise, store the image with its own name
					else{
						// Images without "bodyhead" in the name are not recolored and are shared
						// under stratName.
						creatureImageHash.put ( imObst.stratName, si );
					}


					}	//	END check for the file
					else{

						//	====================
						//
						//				The character image files are downloaded if they don't exist on the client
						//
						//	Send command to retrieve the image file
						//	====================
						//
						Socket datSocket 	= 		new Socket ( serverName, intInstallCharacterImagePort );
						// Each string is sent as an int length followed by its bytes, first the
						// command "character" and then the file name; the server answers with two
						// length-prefixed byte blocks.
						try{

						DataInputStream	datDiS						=		new DataInputStream ( datSocket.getInputStream () );
						DataOutputStream datDOS						= 		new DataOutputStream ( datSocket.getOutputStream () );

						//	Command string
						datDOS.writeInt ( new String ( "character" ).length () );
						datDOS.writeBytes ( new String ( "character" ) );

						//	Name of the image file
						String imageFileName 	=			iName.substring ( 0, iName.length () - 7 );
						// The name sent is iName without its last seven characters, e.g. a
						// 12-character iName sends its first 5.
						datDOS.writeInt ( imageFileName.length () );
						datDOS.writeBytes ( imageFileName );


						//
						//	Write the data file
						//

						//	Read in the bytes array.
						int fileLength 			=			datDiS.readInt ();
						// The first block is written under install/image/character/serialized with
						// that shortened name.
						byte fileBytes[]		=			new byte[ fileLength ];
						datDiS.readFully ( fileBytes );

						//	Write bytes to file
						String pathSep			=			( String ) System.getProperty ( "file.separator" );
						// fileInside throws for a name that resolves outside the target folder,
						// such as "../x", so nothing is written in that case.
						File 	dataFile		=			fileInside ( new File ( "install" + pathSep + "image" + pathSep + "character" + pathSep + "serialized" ), imageFileName );
						BufferedOutputStream bos =			new BufferedOutputStream ( new FileOutputStream ( dataFile ), fileLength );
						try{
							bos.write ( fileBytes, 0, fileLength );
						}
						finally{
							bos.close ();
						}


						//	Read in the bytes array
						int imageLength 		=			datDiS.readInt ();
						byte imageBytes[]		=			new byte[ imageLength ];
						datDiS.readFully ( imageBytes );

						//	Write bytes to file
						File 	savedImageFile	=			fileInside ( new File ( "data" + pathSep + "image" + pathSep + "character" ), imageFileName );
						bos =						new BufferedOutputStream ( new FileOutputStream ( savedImageFile ), imageLength );
						try{
							bos.write ( imageBytes, 0, imageLength );
						}
						finally{
							bos.close ();
						}


						//
						//	Re-initialize this image
						//
						String ud =			System.getProperty ( "user.dir" );
						// The working folder gets a trailing separator before being passed as the
						// base path.
						if ( ! ud.endsWith ( pathSep ) ){
							ud 			+=			pathSep;
						}
						String ssas[]	=			new String[]{ ud, "install" + pathSep + "image" + pathSep + "character" + pathSep + "serialized" + pathSep + imageFileName };
						int				ssai[]	=			new int[]{ cCanv.blockSizeW, cCanv.blockSizeH };
						// The initializer gets the base folder, the relative path of the saved
						// serialized file, and the canvas block width and height.
						SingleImageInitializer.initializeImage ( ssas, ssai );
						// iFile is the same path that was missing above; if it still does not
						// exist, the stream throws and the loader prints the error without caching
						// or drawing. On success the image is cached under stratName without
						// recoloring.
						ObjectInputStream is 		=				new ObjectInputStream ( new FileInputStream ( iFile ) );
						si 		=				( StratImage ) is.readObject ();
						is.close ();


						}
						finally{
							//	Close the socket
							datSocket.close ();
						}



						//	Place image in cache
						creatureImageHash.put ( imObst.stratName, si );


					}

					//
					//	Trigger drawing of base
					//
					cCanv.drawObst ( imObst );
				}
				else if ( this.loadType.equals ( "creature" ) ){
					//	Get image name
					String iName		=			imObst.stratName.substring ( imObst.stratName.lastIndexOf ( '/' ) + 1 );

					//	Read in the image
					ObjectInputStream is				=			new ObjectInputStream ( new FileInputStream ( new File ( new URL ( creatureURL + iName ).getFile() ) ) );
					StratImage si =  ( StratImage ) is.readObject ();
					is.close ();

					//	Place image in cache
					creatureImageHash.put ( imObst.stratName, si );

					//
					//	Trigger drawing of base
					//
					cCanv.drawObst ( imObst );
				}
				else if ( this.loadType.equals ( "movable" ) ){
					//	Get image name
					String iName		=			imObst.stratName.substring ( imObst.stratName.lastIndexOf ( '/' ) + 1 );

					//	Read in the image
					ObjectInputStream is				=			new ObjectInputStream ( new FileInputStream ( new File ( new URL ( movableURL + iName ).getFile() ) ) );
					StratImage si =  ( StratImage ) is.readObject ();
					is.close ();

					//	Place image in cache
					creatureImageHash.put ( imObst.stratName, si );

					//
					//	Trigger drawing of base
					//
					cCanv.drawObst ( imObst );
				}
			}
			catch ( Exception e ){
				// Any failure in any branch, including a missing file or a failed download, is
				// printed and the thread ends without drawing the obstacle.
				e.printStackTrace ();
			}
		}
	}


	//	=================================================
	//
	//	MusicThread: 	Loops a song file
	//
	class MusicThread extends Thread{
		volatile	File					songFile;
		volatile	AudioClip				songClip;
		/**
		 * Guarded together with songClip by this thread object's lock.
		 */
		private volatile	boolean			musicStopped	=		false;


		MusicThread (){;}

		MusicThread ( File songFile ){
			this.songFile	=		songFile;
		}


		public void run (){
			try{
				// The clip is created before taking the lock; only storing it and starting the
				// loop happen under it. Any failure, such as an unreadable song file, leaves the
				// music silent.
				AudioClip clip		=			Applet.newAudioClip ( songFile.toURL () );
				synchronized ( this ){
					songClip			=			clip;
					if ( ! musicStopped )
						songClip.loop ();
				}
			}
			catch ( Exception e ){}
		}

		public void stopMusic (){
			// The clip is made on this thread; a song changed before that keeps it from starting.
			synchronized ( this ){
				musicStopped		=			true;
				if ( songClip != null )
					songClip.stop ();
			}
		}
	}


	//==========================================================================================
	//
	//
	class ServerSocketThread extends Thread{
		volatile			ServerSocket				serveSock;
		volatile			boolean						startedAccepting				=				false;

		ServerSocketThread (){;}

		ServerSocketThread ( ServerSocket serveSock ){
			this.serveSock	=			serveSock;
		}

		/**
		 * Accepts exactly one connection from the server and then ends, passing the socket and the
		 * frame's current thReceiver to a new TServeThread kept in serveThread.
		 */
		public void run (){
			try {
				//	Listen for connection from server
				startedAccepting	=			true;
				Socket socket 		=			serveSock.accept ();

				//	Start the server socket communication and message parser
				serveThread 		=			new TServeThread ( thReceiver, socket );
				serveThread.start ();
			}
			catch ( Exception e ){
				e.printStackTrace ();
			}
		}
	}


	//	=================================================
	//
	//	ActionListener Interface
	public	void actionPerformed ( ActionEvent evt ){
		//	Create the console on first use
		if ( ! consoleInit ){
			// The console is built on the first action event of any kind and registered as a key
			// event dispatcher once, so later login attempts reuse it.
			consoleInit				=			true;

			//
			//	Setup console commands
			//

			//	Create the parser
			thConsole				=			new CharConsole ( this );

			KeyboardFocusManager.getCurrentKeyboardFocusManager ().addKeyEventDispatcher ( thConsole );			
		}


		if ( evt.getActionCommand ().equals ( "Login" ) ){
			try{
				//	Read in name and password
				String name 	=			nameTF.getText ();
				String pass		=			passTF.getText ();
				String server	=			serverTF.getText ();

				// A port that parseInt rejects shows an error in the port field, and a helper
				// thread restores the typed text after 4 seconds unless the field was changed
				// meanwhile.
				String t		=			portTF.getText ();
				int nPort		=			-1;
				try{
					nPort		=			Integer.parseInt ( t );
				}
				catch ( Exception e ){
					portTF.setText ( "Error. Digits only." );
					final String portText	=		t;
					new Thread (){
						public void run (){
							try{
								Thread.sleep ( 4000 );
							}
							catch ( Exception e2 ){
							}
							if ( portTF.getText ().equals ( "Error. Digits only." ) )
								portTF.setText ( portText );
						}
					}.start ();
					return;
				}

				// A new receiver is created for each attempt, because its myID is sent with the
				// login.
				thReceiver =  new TCliReceive ( this );

				String rv =  initTransmit ( name, pass, server, nPort, thReceiver.myID );

				// On success the login panel is replaced by the canvas in the center and the
				// console at the bottom, and the layout is revalidated before the canvas loads its
				// obstacles and land.
				if ( rv.equals ( "Logged in." ) ){
					String frameName	=			getTitle ();
					setTitle ( frameName + " - " + name );

					//	Create canvas
					cCanv			=			new CharCanvas2 ( this, thRemote, name );



					remove ( loginP );
					add ( "Center", cCanv );

					//	Initialize the canvas
					cCanv.thContext			=		this;

					//	Put console in the canvas
					thConsole.refCC		=			cCanv;
					thReceiver.refCC	=			cCanv;

					//	Add console to the bottom of the window
					add ( "South", thConsole );

					invalidate ();
					validate ();
					repaint ();

					//	Add obstacles, land, etc.
					cCanv.initializeCharCanvas ();

					//	Wait for ID to be set
					while ( serveID == null ){
						// This loop ends only once serveID is assigned outside this method; it
						// polls every 500 ms on the event thread before asking the server for this
						// player's visible land.
						try {
							Thread.sleep ( 500 );
						}
						catch ( Exception e ){
						}
					}

					//	Initialize this player's visland
					thRemote.initMeVisLand ( serveID );
				}
				else{
					// A failed login shows the server's reply in the status label and leaves the
					// login panel in place.
					statusLab.setText ( rv );
				}
			}
			catch ( Exception e ){
				e.printStackTrace ();
			}
		}
	}



	//	Returns the resource's URL
	public URL getDocumentBase (){
		// URL of the working folder, set in the constructor.
		return docBase;
	}


	//	Returns the named file within the base folder
	private static File fileInside ( File base, String name ) throws IOException{
		// Both paths are canonicalized so ".." and links are resolved, and a separator is added to
		// the base so that a sibling such as "serializedX" fails the prefix test.
		File f				=			new File ( base, name );
		String basePath		=			base.getCanonicalPath ();
		if ( ! basePath.endsWith ( File.separator ) ){
			basePath		+=			File.separator;
		}
		if ( ! f.getCanonicalPath ().startsWith ( basePath ) ){
			throw new IOException ( "Invalid image file name: " + name );
		}
		return f;
	}

}
//
//	End Client Frame
//
//==========================================================================================
