/*
 * A three-reel digit slot machine window that places bets through a remote peer and animates the
 * outcome that peer returns. doBet checks the stake, sends it through thRemote, loads each
 * SliderThread's stop digit and loop counts from the reply, and starts one DelaySlidingThread per
 * reel; after its delay, that thread sets the canvas's blnSliding flag. Each SliderThread steps
 * its SliderCanvas, slowing down near the target digit. A reel that finds all three stopped waits
 * for betDone, then restores the coin balance and the buttons. The blnGoingToSlide flags, written
 * under TServeReceive.syncAll, tell the Bet button, the auto-bet thread and the color changer
 * whether a round is pending. initSlotMachine must run after the frame is laid out.
 */
package bim.rpg.strategy.games.slotMachine;

import bim.rpg.strategy.TCliRemote2;
import bim.rpg.strategy.TServeReceive;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

public class SlotMachineFrame
	extends
		Frame
	implements
		ActionListener
{
	/**
	 * Lets the anonymous window listener dispose this frame; only the two-argument constructor
	 * sets it.
	 */
	volatile SlotMachineFrame								refThis;
	volatile Panel												sliderPan;
	public volatile SliderCanvas							sCanv;
	volatile SliderCanvas									sCanv2;
	volatile SliderCanvas									sCanv3;
	volatile Dimension										screenDim;
	volatile SliderThread									sThread;
	volatile SliderThread									sThread2;
	volatile SliderThread									sThread3;
	public volatile TextArea								txtStatus;
	volatile TextField										txtBetAmount;
	volatile Button											btnBet;
	volatile Button											btnAutobet;
	public volatile Label									lblPot;
	volatile Label											lblCoins;
	volatile Button											btnBetOnLast;
	volatile boolean										blnAutobetOn;
	volatile AutoBetThread									autoBetThread;
	/**
	 * Filled from elements 3 and 4 of the bet reply in doBet.
	 */
	volatile int											intAward;
	volatile int											intAwardInd;
	/**
	 * The last stake accepted by doBet; -1 until the first accepted bet.
	 */
	volatile int											intBet;
	/**
	 * Checked by doBet; it stays -1 until setMaxBet, so every bet from getBetAmount (always at
	 * least 1) is rejected before that.
	 */
	volatile int											intMaxBet;
	/**
	 * Local balance: doBet subtracts the stake at once, and the SliderThread that finishes a round
	 * overwrites it with intBetDoneCoins.
	 */
	volatile int											intCoins;
	/**
	 * Balance to show after a round; it is copied into intCoins once blnBetDone is seen true.
	 */
	volatile int											intBetDoneCoins;
	/**
	 * Palette indexed by each canvas's intCurrentColor; ColorChangerThread wraps that index at
	 * this array's length of 8.
	 */
	volatile Color											colors[];
	volatile ColorChangerThread								cThread;
	volatile boolean										blnHasHouseCoins;
	volatile boolean										blnTestYield;
	volatile Object											syncSliding;
	/**
	 * Set when a last-digit bet is sent and cleared when the round finishes, which allows one such
	 * bet per round.
	 */
	volatile boolean										blnBetOnLast;

	volatile TCliRemote2										thRemote;
	volatile String											serveID;

	/**
	 * Wall-clock milliseconds taken from element 17 of the bet reply; a stopped reel waits until
	 * System.currentTimeMillis passes it.
	 */
	volatile long											lngBetTimeStop;
	/**
	 * Set by betDone, polled by the SliderThread that finishes the round, and reset by that
	 * thread.
	 */
	volatile boolean										blnBetDone;

	// -) shared by all constructors
	{
		// Runs before either constructor body; with the no-argument constructor, these defaults
		// are all the frame gets, and thRemote and serveID stay null.
		refThis = null;
		sliderPan = new Panel();
		sCanv = new SliderCanvas( 0 );
		sCanv2 = new SliderCanvas( 1 );
		sCanv3 = new SliderCanvas( 2 );
		screenDim = null;
		sThread = new SliderThread();
		sThread2 = new SliderThread();
		sThread3 = new SliderThread();
		txtStatus = new TextArea();
		txtBetAmount = new TextField();
		btnBet = new Button( "Bet" );
		btnAutobet = new Button( "Auto Bet" );
		lblPot = new Label( "" );
		lblCoins = new Label( "" );
		btnBetOnLast = new Button( "Bet On Last Digit" );
		blnAutobetOn = false;
		autoBetThread = new AutoBetThread();
		intAward = -1;
		intAwardInd = -1;
		intBet = -1;
		intMaxBet = -1;
		intCoins = 0;
		intBetDoneCoins = -1;
		colors = new Color[8];
		colors[0] = Color.black;
		colors[1] = Color.blue;
		colors[2] = Color.cyan;
		colors[3] = Color.green;
		colors[4] = Color.magenta;
		colors[5] = Color.orange;
		colors[6] = Color.red;
		colors[7] = Color.yellow;
		cThread = new ColorChangerThread();
		blnHasHouseCoins = false;
		blnTestYield = false;
		syncSliding = new Object();
		blnBetOnLast = false;

		thRemote = null;
		serveID = null;

		lngBetTimeStop = 0;
		blnBetDone = false;
	}

	/**
	 * Builds no title, layout or listeners; only the initializer's defaults apply.
	 */
	public
	SlotMachineFrame()
	{
	}

	public
	SlotMachineFrame(
	TCliRemote2	thRemote,
	String		serveID
	)
	{
		super( "Slot Machine" );
		this.refThis = this;
		this.thRemote = thRemote;
		this.serveID = serveID;
		// Replaces the default window icon with a blank 1x1 transparent image.
		setIconImage( new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB ) );
		addWindowListener(
			new WindowAdapter()
			{
				public void
				windowClosing(
				WindowEvent		e
				)
				{
					// Notifies the remote side, then clears every worker's keepAlive; each loop
					// ends on its next check, so a thread in the middle of a sleep stops only
					// after that sleep.
					thRemote.slotMachineDispose( serveID );

					blnAutobetOn = false;

					sThread.keepAlive = false;
					sThread2.keepAlive = false;
					sThread3.keepAlive = false;

					autoBetThread.keepAlive = false;

					cThread.keepAlive = false;

					refThis.dispose();
				}
			}
		);

		// A null layout keeps the three canvases at the bounds that initSlotMachine gives them.
		sliderPan.setLayout( null );
		add( "Center", sliderPan );

		// Each SliderThread must have its canvas before it starts, because run dereferences
		// sliderCanv on every pass.
		sThread.setCanvas( sCanv );

		sThread2.setCanvas( sCanv2 );

		sThread3.setCanvas( sCanv3 );

		// The south area stacks a three-row grid (coins; bet amount with Bet and Auto Bet; jackpot
		// with the last-digit button) above the status text.
		Panel		pan2 = new Panel();
		pan2.setLayout( new BorderLayout() );

		Panel		pan3 = new Panel();
		pan3.setLayout( new GridLayout( 3, 1 ) );

		Panel		pan4 = new Panel();
		pan4.setLayout( new GridLayout( 1, 2 ) );
		pan4.add( new Label( "Coins:" ) );
		pan4.add( lblCoins );
		pan3.add( pan4 );

		Panel		pan5 = new Panel();
		pan5.setLayout( new GridLayout( 1, 4 ) );
		pan5.add( new Label( "Bet Amount: " ) );
		pan5.add( txtBetAmount );
		pan5.add( btnBet );
		btnBet.addActionListener( this );
		pan5.add( btnAutobet );
		btnAutobet.addActionListener( this );
		pan3.add( pan5 );

		Panel		pan6 = new Panel();
		pan6.setLayout( new GridLayout( 1, 3 ) );
		pan6.add( new Label( "Jackpot: " ) );
		pan6.add( lblPot );
		pan6.add( btnBetOnLast );
		btnBetOnLast.addActionListener( this );
		pan3.add( pan6 );

		pan2.add( "North", pan3 );

		pan2.add( "Center", txtStatus );

		add( "South", pan2 );
	}

	/**
	 * Splits sliderPan's current size into three columns; a 600x300 panel gives canvases at x 0,
	 * 200 and 400, each 200 wide and 300 high. Before the frame is laid out the size is zero.
	 * Starting the same threads a second time throws IllegalThreadStateException.
	 */
	public void
	initSlotMachine()
	{
		Dimension	size = sliderPan.getSize();

		sCanv.setBounds( 0, 0, size.width / 3, size.height );
		sliderPan.add( sCanv );

		sCanv2.setBounds( size.width / 3, 0, size.width / 3, size.height );
		sliderPan.add( sCanv2 );

		sCanv3.setBounds( ( size.width * 2 ) / 3, 0, size.width / 3, size.height );
		sliderPan.add( sCanv3 );

		sThread.start();
		sThread2.start();
		sThread3.start();

		autoBetThread.start();

		cThread.start();
	}

	public int
	getCoins()
	{
		return( intCoins );
	}

	public void
	setCoins(
	int		intCoins
	)
	{
		// Updates the field and the label together; setBetDoneCoins, by contrast, only stores its
		// value.
		this.intCoins = intCoins;

		lblCoins.setText( "" + intCoins );
	}

	public int
	getBetDoneCoins()
	{
		return( intBetDoneCoins );
	}

	public void
	setBetDoneCoins(
	int		intBetDoneCoins
	)
	{
		this.intBetDoneCoins = intBetDoneCoins;
	}

	public void
	setMaxBet(
	int		intMaxBet
	)
	{
		this.intMaxBet = intMaxBet;
	}

	public void
	actionPerformed(
	ActionEvent		ae
	)
	{
		Object		o = ae.getSource();
		if( o == btnBet )
		{
		// -) bet click
			if( blnAutobetOn )
			{
				// Auto bet places its own bets every two seconds, so a manual click is dropped.
				return;
			}

		// -) ignore if sliding
			synchronized( TServeReceive.syncAll )
			{
				int		intType = -1;
				// A canvas still flagged blnGoingToSlide means a round is under way (set in doBet,
				// cleared by the SliderThreads), so the click is ignored; the lock is the same one
				// those writers take.
				if( sCanv.blnGoingToSlide )
				{
				// -) slider 1 is going to slide
					return;
				}
				if( sCanv2.blnGoingToSlide )
				{
				// -) slider 2 is going to slide
					return;
				}
				if( sCanv3.blnGoingToSlide )
				{
				// -) slider 3 is going to slide
					return;
				}
			}

			int		intBet;
			try
			{
				// On bad input getBetAmount shows a message in the field for three seconds on the
				// calling thread, then throws, and the click is discarded.
				intBet = getBetAmount();
			}
			catch( Exception e )
			{
			// -) error getting bet from text field
				return;
			}

			if( doBet( intBet ) )
			{
				// Bet stays disabled until the SliderThread that finishes the round enables it
				// again, and only if auto bet is off then.
				btnBet.setEnabled( false );
			}
			// -) EOM btnBet
		}
		else if( o == btnAutobet )
		{
		// -) autobet click
			btnBet.setEnabled( blnAutobetOn );

			// The line above uses the old value: switching auto bet on disables Bet, and switching
			// it off enables Bet again.
			blnAutobetOn = !blnAutobetOn;
			// -) EOM btnAutobet
		}
		else if( o == btnBetOnLast )
		{
		// -) bet on last digit
			if( blnBetOnLast )
			{
				// Only one last-digit bet per round; the flag is cleared when the round finishes.
				return;
			}

			synchronized( TServeReceive.syncAll )
			{
			// -) if any of the sliders are going to slide
				if( sCanv.blnGoingToSlide
				|| sCanv2.blnGoingToSlide
				|| sCanv3.blnGoingToSlide
				)
				{
					// The bet is sent only while some reel is pending a round; outside a round the
					// click does nothing.
					thRemote.slotMachineBetOnLast( serveID );

					btnBetOnLast.setEnabled( false );

					blnBetOnLast = true;
				}
			}
			// -) EOM btnBetOnLast
		}
		// -) EOM actionPerformed
	}

	/**
	 * Over-limit stakes are rejected locally with a status message. With max 50 and coins 30, a
	 * bet of 40 passes the max check, fails the coins check, and reports "You need 10". Only then
	 * is the remote side asked.
	 */
	public boolean
	doBet(
	int		intBet
	)
	{
	// -) doing bet
		if( intBet > intMaxBet )
		{
		// -) bet exceeds max bet
			txtStatus.append( "Your bet exceeds the maximum bet of: " + intMaxBet + ".\n" );

			return( false );
		}

		if( intBet > intCoins )
		{
		// -) bet exceeds coins currently holding
			txtStatus.append( "You don't have enough coins to bet " + intBet + ". You need " + ( intBet - intCoins ) + ".\n" );

			return( false );
		}

		// Reply layout as read below: 0-2 starting colors, 3-4 award fields, 5-13 one triple per
		// reel (stop digit, current loop, stop loop), 14-16 per-reel start delays in milliseconds,
		// 17 bet stop time. A non-empty reply needs at least 18 elements.
		final long			lngA[] =
							thRemote.slotMachineDoQuickBet(
							serveID,
							new Integer( intBet ) );

		if( lngA.length == 0 )
		{
			// An empty reply makes doBet return false before any state changes and without a
			// status message.
			return( false );
		}

		lngBetTimeStop = lngA[ 17 ];

		// These become indexes into colors, so each must be 0 to 7.
		sCanv.intCurrentColor = (int) lngA[ 0 ];
		sCanv2.intCurrentColor = (int) lngA[ 1 ];
		sCanv3.intCurrentColor = (int) lngA[ 2 ];

		// Color cycling restarts for every reel until the player clicks that canvas again.
		sCanv.doColorChange = true;
		sCanv2.doColorChange = true;
		sCanv3.doColorChange = true;

		// The stake is deducted locally right away; the real result arrives later through
		// intBetDoneCoins.
		intCoins -= intBet;
		this.intBet = intBet;
		lblCoins.setText( "" + intCoins );

		intAward = (int) lngA[ 3 ];
		intAwardInd = (int) lngA[ 4 ];

		// SliderThread uses intLoopsCurrent to pick its speed, and a reel stops when its digit
		// equals intDigitStop while its loops equal intLoopsStop.
		sThread.intDigitStop = (int) lngA[ 5 ];
		sThread.intLoopsCurrent = (int) lngA[ 6 ];
		sThread.intLoopsStop = (int) lngA[ 7 ];

		sThread2.intDigitStop = (int) lngA[ 8 ];
		sThread2.intLoopsCurrent = (int) lngA[ 9 ];
		sThread2.intLoopsStop = (int) lngA[ 10 ];

		sThread3.intDigitStop = (int) lngA[ 11 ];
		sThread3.intLoopsCurrent = (int) lngA[ 12 ];
		sThread3.intLoopsStop = (int) lngA[ 13 ];

		// These flags go up before the delay threads start, so every bet guard sees the round at
		// once; the reels move only when each DelaySlidingThread sets blnSliding.
		sCanv.blnGoingToSlide = true;
		sCanv2.blnGoingToSlide = true;
		sCanv3.blnGoingToSlide = true;

		new DelaySlidingThread(
			sCanv,
			lngA[ 14 ] ).start();
		new DelaySlidingThread(
			sCanv2,
			lngA[ 15 ] ).start();
		new DelaySlidingThread(
			sCanv3,
			lngA[ 16 ] ).start();

		return( true );
		// -) EOM doBet
	}

	/**
	 * Returns only a positive int. For "-5" it parses, shows "Positive digits required.", restores
	 * "-5" and throws. "abc" or a value beyond int range fails parseInt and shows "Digits
	 * required.". Empty text shows "Bet amount required." and then clears the field.
	 */
	public int
	getBetAmount()
	throws
		Exception
	{
	// -) getting bet amount
	// -) checking for bad amount
		String		amt = txtBetAmount.getText();
		if( amt.length() == 0 )
		{
		// -) amount not given
			txtBetAmount.setText( "Bet amount required." );

			try
			{
				Thread.sleep( 3000 );
			}
			catch( Exception e )
			{
			}

			txtBetAmount.setText( "" );

		// -) stop bet
			throw( new Exception( "Exception" ) );
		}

		int		intBet = -1;
		try
		{
			intBet = Integer.parseInt( amt );
		}
		catch( Exception e )
		{
		// -) amount not parseable
			txtBetAmount.setText( "Digits required." );

			try
			{
				Thread.sleep( 3000 );
			}
			catch( Exception ee )
			{
			}

			txtBetAmount.setText( amt );

		// -) stop bet
			throw( new Exception( "Exception" ) );
		}

		if( intBet < 1 )
		{
			txtBetAmount.setText( "Positive digits required." );

			try
			{
				Thread.sleep( 3000 );
			}
			catch( Exception e )
			{
			}

			txtBetAmount.setText( amt );

		// -) stop bet
			throw( new Exception( "Exception" ) );
		}

		return( intBet );
		// -) EOM getBetAmount
	}

	public void
	betDone()
	{
		// Only sets the flag; the SliderThread that finishes the round polls it every 250 ms.
		blnBetDone = true;
	}

//--------------------------------------------------------------
// SliderCanvas
//==============================================================
	public class
	SliderCanvas
	extends
		Canvas
	implements
		MouseListener
	{
		/**
		 * intSliderIndex is the reel number 0 to 2; the fields below hold scroll state that the
		 * owning SliderThread changes and paint reads.
		 */
		volatile int											intSliderIndex=-1;
		/**
		 * Font and metrics are computed on the first paint, because they need a Graphics and the
		 * canvas height; the height at that moment fixes them.
		 */
		volatile boolean										blnNumberHeightInitd=false;
		volatile int											intNumberHeight=-1;
		volatile int											intNumberLeading=-1;

		/**
		 * intAbsolutePosition is the digit's vertical offset from centered, where 0 means
		 * centered; intDigitPosition is the digit drawn, 0 to 9.
		 */
		volatile int											intDigitPosition=0,
																intAbsolutePosition=0,

		/**
		 * Distance the digit moves on each slide step.
		 */
		intAbsolutePositionIncrement = 20,

		intNumberOfIncrementsPerScreen = -1,
		/**
		 * Index into the color array for the digit being drawn.
		 */
		intCurrentColor=0;
		/**
		 * blnSliding means the reel is moving; blnGoingToSlide spans from doBet until the round
		 * finishes; doColorChange allows color cycling.
		 */
		volatile boolean										blnSliding=false, blnGoingToSlide = false, doColorChange = true;
		volatile Font											fntSlider;

		SliderCanvas()
		{
			super();
		}

		SliderCanvas(
		int			intSliderIndex
		)
		{
			super();
			this.intSliderIndex = intSliderIndex;

			addMouseListener( this );
		}

		/**
		 * Moves the digit up one increment; once it is fully above the top, it reappears at the
		 * bottom as the next digit (9 wraps to 0) and the method returns true. With height 300 and
		 * number height 150: 0, -20 … -160, which is below -150, so it jumps to 300. Until the
		 * first paint intNumberHeight is -1, so every step wraps.
		 */
		public boolean
		doSlide()
		{
			intAbsolutePosition -= intAbsolutePositionIncrement;
			if( intAbsolutePosition < -intNumberHeight )
			{
				intAbsolutePosition = getSize().height;
				intDigitPosition++;
				if( intDigitPosition > 9 )
				{
					intDigitPosition = 0;
				}

				return( true );
			}

			return( false );
		}

		/**
		 * Overrides the paint method.
		 */
		public void paint(Graphics g)
		{
			if( blnNumberHeightInitd == false )
			{
				blnNumberHeightInitd = true;
				// The digit font is half the canvas height.
				fntSlider = g.getFont().deriveFont( ( (float) getSize().height ) * 0.5f );
				intNumberHeight = g.getFontMetrics( fntSlider ).getHeight();
				intNumberLeading = g.getFontMetrics( fntSlider ).getLeading();
			}
			g.setFont( fntSlider );

			g.getColor();
			g.setColor( colors[ this.intCurrentColor ] );

			// Centers the digit horizontally; the baseline sits at the vertical center plus half
			// the number height, less the leading, shifted by intAbsolutePosition.
			int wid = g.getFontMetrics().stringWidth( String.valueOf( intDigitPosition ) );
			g.drawString( String.valueOf( intDigitPosition ),
			getSize().width / 2 - wid / 2,
			intAbsolutePosition + getSize().height / 2 + intNumberHeight / 2 - intNumberLeading );

			return;
		}

		public void
		mousePressed(
		MouseEvent		e
		)
		{
		}

		public void
		mouseReleased(
		MouseEvent		e
		)
		{
		}

		/**
		 * Stops color cycling for this reel and sends its reel number and current color to the
		 * remote side; doBet turns cycling back on for the next round.
		 */
		public void
		mouseClicked(
		MouseEvent		e
		)
		{
		// -) color has been selected
			doColorChange = false;
			if( this == sCanv )
			{
				thRemote.slotMachineClickColor(
				serveID,
				new Integer( 0 ),
				new Integer( intCurrentColor ) );
			}
			else if( this == sCanv2 )
			{
				thRemote.slotMachineClickColor(
				serveID,
				new Integer( 1 ),
				new Integer( intCurrentColor ) );
			}
			else if( this == sCanv3 )
			{
				thRemote.slotMachineClickColor(
				serveID,
				new Integer( 2 ),
				new Integer( intCurrentColor ) );
			}
		}

		public void
		mouseEntered(
		MouseEvent		e
		)
		{
		}

		public void
		mouseExited(
		MouseEvent		e
		)
		{
		}
	}
//--------------------------------------------------------------
// SliderThread
//==============================================================
	public class
	SliderThread
	extends
		Thread
	{
		volatile boolean		keepAlive = true;
		volatile SliderCanvas	sliderCanv;
		/**
		 * intDigitCurrent advances together with the canvas's intDigitPosition on each wrap;
		 * intLoopsCurrent counts arrivals at intDigitStop.
		 */
		volatile int	intDigitCurrent = 0, intDigitStop = -1, intLoopsCurrent = -1, intLoopsStop = -1;
		/**
		 * Selects the branch in run that adds simulated milliseconds to lngTimeElapsed instead of
		 * sleeping.
		 */
		volatile boolean		blnTesting = false;
		volatile long	lngTimeElapsed = 0;

		SliderThread()
		{
		}

		public void
		setCanvas(
		SliderCanvas	sliderCanv
		)
		{
			this.sliderCanv = sliderCanv;
		}

		public void
		setTesting(
		boolean		blnTesting
		)
		{
			this.blnTesting = blnTesting;
		}

		public void
		run()
		{
			try
			{
				// This branch uses the same speed rules as the live branch below, but it only
				// steps while blnSliding is set, never repaints, skips the stop-time and bet-done
				// waits, and just clears both flags on stopping.
				if( blnTesting )
				{
				// -) testing: accumulate the delays instead of sleeping
					while( keepAlive )
					{
						if( sliderCanv.blnSliding )
						{
							// 10 ms counts as a slow step and 1 ms as a fast one, matching the
							// sleeps in the live branch.
							if( intLoopsCurrent == 0 )
							{
							// -) 0 loops
								lngTimeElapsed += 10;
							}
							else if( intLoopsCurrent == 1 )
							{
							// -) 1st loop
								if( intDigitCurrent > intDigitStop )
								{
								// -) intDigitCurrent is larger than intDigitStop
									if( intDigitCurrent < intDigitStop + 3 )
									{
									// -) it is less than combining intDigitStop and 3
										lngTimeElapsed += 10;
									}
									else
									{
									// -) it is not less than combining intDigitStop and 3
										lngTimeElapsed += 1;
									}
								}
								else if( intDigitStop == intDigitCurrent )
								{
								// -) within ranges to stop
									lngTimeElapsed += 10;
								}
								else
								{
								// -) it is less than intDigitStop
									if( intDigitStop == 9 )
									{
									// -) intDigitStop is 9
										if( intDigitCurrent < 2 )
										{
										// -) it is within range
											lngTimeElapsed += 10;
										}
										else
										// -) not within range, treat as fast
										{
											lngTimeElapsed += 1;
										}
									}
									else if( intDigitStop == 8 )
									// -) intDigitStop is 8
									{
										// -) if intDigitCurrent is 0
										if( intDigitCurrent < 1 )
										{
										// -) it is within range
											lngTimeElapsed += 10;
										}
										else
										// -) not within range, treat as fast
										{
											lngTimeElapsed += 1;
										}
									}
									else
									// -) intDigitStop is below 8
									{
									// -) treat fast
										lngTimeElapsed += 1;
									}
								}
							}
							else if( intLoopsCurrent == intLoopsStop )
							{
							// -) the loop it is to be stopped at is the current loop
								lngTimeElapsed += 10;
							}
							else if( intLoopsCurrent == intLoopsStop - 1 )
							{
							// -) if the number of loops is 1 less than where needing to be stopped
								if( intDigitStop > intDigitCurrent )
								{
								// -) slow only if intDigitStop is less than intDigitCurrent + 6
									if( intDigitStop < intDigitCurrent + 6 )
									{
										lngTimeElapsed += 10;
									}
									else
									{
										lngTimeElapsed += 1;
									}
								}
								else if( intDigitStop == intDigitCurrent )
								{
								// -) matches, so allow as slowly as possibly
									lngTimeElapsed += 10;
								}
								else
								// -) intDigitCurrent is larger than intDigitStop
								{
									// -) if intDigitCurrent is 9
									if( intDigitCurrent == 9 )
									{
										// -) if intDigitStop is less than 5
										if( intDigitStop < 5 )
										{
											lngTimeElapsed += 10;
										}
										else
										{
											lngTimeElapsed += 1;
										}
									}
									// -) if intDigitCurrent is 8
									else if( intDigitCurrent == 8 )
									{
										if( intDigitStop < 4 )
										{
											lngTimeElapsed += 10;
										}
										else
										{
											lngTimeElapsed += 1;
										}
									}
									// -) if intDigitCurrent is 7
									else if( intDigitCurrent == 7 )
									{
										if( intDigitStop < 3 )
										{
											lngTimeElapsed += 10;
										}
										else
										{
											lngTimeElapsed += 1;
										}
									}
									// -) if intDigitCurrent is 6
									else if( intDigitCurrent == 6 )
									{
										if( intDigitStop < 2 )
										{
											lngTimeElapsed += 10;
										}
										else
										{
											lngTimeElapsed += 1;
										}
									}
									// -) if intDigitCurrent is 5
									else if( intDigitCurrent == 5 )
									{
										if( intDigitStop < 1 )
										{
											lngTimeElapsed += 10;
										}
										else
										{
											lngTimeElapsed += 1;
										}
									}
									else
									// -) go as fast as possible until slower desired
									{
										lngTimeElapsed += 1;
									}
								}
							// -) EO within 1 loop
							}
							else
							{
								lngTimeElapsed += 1;
							}

							// Each wrap advances the tracked digit; arriving at the stop digit
							// counts a loop.
							if( sliderCanv.doSlide() )
							{
							// -) intDigitPosition changed
								intDigitCurrent++;
								if( intDigitCurrent == 10 )
								{
									intDigitCurrent = 0;
								}

								if( intDigitCurrent == intDigitStop )
								{
								// -) another full loop has been completed
									intLoopsCurrent++;
								}
							}

							if( intDigitCurrent == intDigitStop
							&& intLoopsCurrent == intLoopsStop
							&& sliderCanv.intAbsolutePosition > -sliderCanv.intAbsolutePositionIncrement
							&& sliderCanv.intAbsolutePosition < sliderCanv.intAbsolutePositionIncrement
							)
							{
							// -) should be at appropriate spot
								sliderCanv.intAbsolutePosition = 0;

								synchronized( TServeReceive.syncAll )
								{
									sliderCanv.blnSliding = false;

								// -) not going to slide anymore at this point
									sliderCanv.blnGoingToSlide = false;
								}

							}
						}
						else
						{
						// -) not sliding
							Thread.sleep( 1 );
						}
					}
				// -) EO keepAlive=true
				}
				else
				// -) not testing
				{
					while( keepAlive )
					{
						// In loop 1 the reel is slow on the stop digit and the two digits after
						// it, modulo 10: stop 3 gives slow at 3, 4 and 5; stop 9 gives slow at 9,
						// 0 and 1. Loop 1 is tested before the final-loop rule, so with
						// intLoopsStop 1 this rule applies.
						if( intLoopsCurrent == 0 )
						{
						// -) 0 loops
							Thread.sleep( 10 );
						}
						else if( intLoopsCurrent == 1 )
						{
						// -) 1st loop
							if( intDigitCurrent > intDigitStop )
							{
							// -) intDigitCurrent is larger than intDigitStop
								if( intDigitCurrent < intDigitStop + 3 )
								{
								// -) it is less than combining intDigitStop and 3
									Thread.sleep( 10 );
								}
								else
								{
								// -) it is not less than combining intDigitStop and 3
									Thread.sleep( 1 );
								}
							}
							else if( intDigitStop == intDigitCurrent )
							{
							// -) within ranges to stop
								Thread.sleep( 10 );
							}
							else
							{
							// -) it is less than intDigitStop
								if( intDigitStop == 9 )
								{
								// -) intDigitStop is 9, slow only within range
									if( intDigitCurrent < 2 )
									{
										Thread.sleep( 10 );
									}
									else
									{
										Thread.sleep( 1 );
									}
								}
								else if( intDigitStop == 8 )
								// -) intDigitStop is 8, slow only within range
								{
									if( intDigitCurrent < 1 )
									{
										Thread.sleep( 10 );
									}
									else
									{
										Thread.sleep( 1 );
									}
								}
								else
								// -) intDigitStop is below 8
								{
								// -) treat fast
									Thread.sleep( 1 );
								}
							}
						}
						else if( intLoopsCurrent == intLoopsStop )
						{
						// -) the loop it is to be stopped at is the current loop
							Thread.sleep( 10 );
						}
						else if( intLoopsCurrent == intLoopsStop - 1 )
						{
						// -) if the number of loops is 1 less than where needing to be stopped
							if( intDigitStop > intDigitCurrent )
							{
							// -) slow only if intDigitStop is less than intDigitCurrent + 6
								if( intDigitStop < intDigitCurrent + 6 )
								{
									Thread.sleep( 10 );
								}
								else
								{
									Thread.sleep( 1 );
								}
							}
							else if( intDigitStop == intDigitCurrent )
							{
							// -) matches, so allow as slowly as possibly
								Thread.sleep( 10 );
							}
							else
							// -) intDigitCurrent is larger than intDigitStop, slow only within range
							{
								if( intDigitCurrent == 9 )
								{
									if( intDigitStop < 5 )
									{
										Thread.sleep( 10 );
									}
									else
									{
										Thread.sleep( 1 );
									}
								}
								else if( intDigitCurrent == 8 )
								{
									if( intDigitStop < 4 )
									{
										Thread.sleep( 10 );
									}
									else
									{
										Thread.sleep( 1 );
									}
								}
								else if( intDigitCurrent == 7 )
								{
									if( intDigitStop < 3 )
									{
										Thread.sleep( 10 );
									}
									else
									{
										Thread.sleep( 1 );
									}
								}
								else if( intDigitCurrent == 6 )
								{
									if( intDigitStop < 2 )
									{
										Thread.sleep( 10 );
									}
									else
									{
										Thread.sleep( 1 );
									}
								}
								else if( intDigitCurrent == 5 )
								{
									if( intDigitStop < 1 )
									{
										Thread.sleep( 10 );
									}
									else
									{
										Thread.sleep( 1 );
									}
								}
								else
								// -) go as fast as possible until slower desired
								{
									Thread.sleep( 1 );
								}
							}
						// -) EO within 1 loop
						}
						else
						{
							Thread.sleep( 1 );
						}

						// When idle, the pass sleeps 300 ms on top of the speed sleep above.
						if( this.sliderCanv.blnSliding )
						{
							if( sliderCanv.doSlide() )
							{
							// -) intDigitPosition changed
								intDigitCurrent++;
								if( intDigitCurrent == 10 )
								{
									intDigitCurrent = 0;
								}

								// The loop counter ticks on reaching the stop digit, not on
								// passing 0.
								if( intDigitCurrent == intDigitStop )
								{
								// -) another full loop has been completed
									intLoopsCurrent++;
								}
							}

							// Position drops 20 per step from the canvas height after a wrap, so
							// it lands inside the open window (-20, 20) at least once: from 310 it
							// reaches 10 and snaps to 0.
							if( intDigitCurrent == intDigitStop
							&& intLoopsCurrent == intLoopsStop
							&& sliderCanv.intAbsolutePosition > -sliderCanv.intAbsolutePositionIncrement
							&& sliderCanv.intAbsolutePosition < sliderCanv.intAbsolutePositionIncrement
							)
							{
							// -) should be at appropriate spot
								sliderCanv.intAbsolutePosition = 0;

							// -) wait until the bet stop time has passed
								do
								{
									// The loop sleeps at least one 300 ms period even if the stop
									// time has already passed, and holds the reel at rest until
									// lngBetTimeStop.
									try
									{
										Thread.sleep( 300 );
									}
									catch( Exception e )
									{
									}
								}
								while( lngBetTimeStop > System.currentTimeMillis() );

								// Evaluated under the lock right after clearing this reel's
								// blnSliding; a reel that sees all three false keeps its
								// blnGoingToSlide set and finishes the round, while the others
								// release theirs now.
								boolean		blnAllStopped;
								synchronized( TServeReceive.syncAll )
								{
									sliderCanv.blnSliding = false;

								// -) if slider 1, slider 2 and slider 3 have all stopped
									blnAllStopped = !(sCanv.blnSliding || sCanv2.blnSliding || sCanv3.blnSliding );

								// -) not going to slide anymore at this point (the last one stays pending until bet done)
									if( !blnAllStopped )
									{
										sliderCanv.blnGoingToSlide = false;
									}
								}

								// The wait for bet done holds no lock: the receive thread that
								// delivers it needs syncAll for world updates too.
								if( blnAllStopped )
								{
								// -) waiting for bet done
									do
									{
										try
										{
											Thread.sleep( 250 );
										}
										catch( Exception e )
										{
										}
									}
									while( blnBetDone == false );

									synchronized( TServeReceive.syncAll )
									{
										// Clearing the last pending flag reopens manual betting,
										// auto bet and color cycling.
										sliderCanv.blnGoingToSlide = false;

										blnBetDone = false;

									// -) all done sliding
										intCoins = intBetDoneCoins;
										// This discards doBet's local deduction: with 100 coins
										// and a stake of 10, the label shows 90 during the round,
										// then 130 if intBetDoneCoins is 130.
										lblCoins.setText( intCoins + "" );

										// While auto bet is on, Bet stays disabled, as the
										// auto-bet toggle left it.
										if( blnAutobetOn == false )
										{
											btnBet.setEnabled( true );
										}

										blnBetOnLast = false;
										btnBetOnLast.setEnabled( true );
									}
								}

							}
							// Repaints on every step while sliding, including the final snap to 0.
							sliderCanv.repaint();
						}
						else
						{
							Thread.sleep( 300 );
						}
					}
				// -) EO keepAlive=true
				}
			}
			catch( Exception e )
			{
				// Any exception, including an interrupted sleep, prints and ends this thread.
				e.printStackTrace();
			}
		}
	}
//--------------------------------------------------------------
// AutoBetThread
//==============================================================
	public class
	AutoBetThread
	extends
		Thread
	{
		volatile boolean		keepAlive = true;

		AutoBetThread()
		{
		}

		public void
		run()
		{
			try
			{
				while( keepAlive )
				{
					// Tries one bet every two seconds while auto bet is on.
					Thread.sleep( 2000 );

					if( blnAutobetOn )
					{
					// -) only bet if slider 1, slider 2, slider 3 stopped
						synchronized( TServeReceive.syncAll )
						{
						// -) ignore if sliding
							int			intType = -1;
							// Leaving the synchronized block through continue releases the lock
							// and goes back to the two-second sleep.
							if( sCanv.blnGoingToSlide )
							{
							// -) slider 1 is going to slide
								continue;
							}
							if( sCanv2.blnGoingToSlide )
							{
							// -) slider 2 is going to slide
								continue;
							}
							if( sCanv3.blnGoingToSlide )
							{
							// -) slider 3 is going to slide
								continue;
							}
						}

						int		intBet;
						try
						{
							// A bad amount also blocks this thread for three seconds inside
							// getBetAmount; auto bet then switches itself off and Bet is enabled
							// again.
							intBet = getBetAmount();
						}
						catch( Exception e )
						{
						// -) error getting bet
							btnBet.setEnabled( true );
							blnAutobetOn = false;

							continue;
						}

					// -) do bet
						if( doBet( intBet ) == false )
						{
							btnBet.setEnabled( true );
							blnAutobetOn = false;
						}
					}
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}

		}
	// -) EOC AutoBetThread
	}
//--------------------------------------------------------------
// ColorChangerThread
//==============================================================
	public class
	ColorChangerThread
	extends
		Thread
	{
		volatile boolean		keepAlive = true;

		ColorChangerThread()
		{
		}

		public void
		run()
		{
			try
			{
				while( keepAlive )
				{
					// Every three seconds, each reel pending a round and not clicked moves to the
					// next color, wrapping 7 to 0.
					Thread.sleep( 3000 );

					synchronized( TServeReceive.syncAll )
					{
						if( sCanv.blnGoingToSlide
						&& sCanv.doColorChange )
						{
							sCanv.intCurrentColor++;
							if( sCanv.intCurrentColor
							== colors.length )
							{
								sCanv.intCurrentColor = 0;
							}
						}

						if( sCanv2.blnGoingToSlide
						&& sCanv2.doColorChange )
						{
							sCanv2.intCurrentColor++;
							if( sCanv2.intCurrentColor
							== colors.length )
							{
								sCanv2.intCurrentColor = 0;
							}
						}

						if( sCanv3.blnGoingToSlide
						&& sCanv3.doColorChange )
						{
							sCanv3.intCurrentColor++;
							if( sCanv3.intCurrentColor
							== colors.length )
							{
								sCanv3.intCurrentColor = 0;
							}
						}
					}

					// All three canvases repaint on each pass, whether or not their color changed.
					sCanv.repaint();
					sCanv2.repaint();
					sCanv3.repaint();
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}

		}
	// -) EOC ColorChangerThread
	}
//--------------------------------------------------------------
// DelaySlidingThread
//==============================================================
	public class
	DelaySlidingThread
	extends
		Thread
	{
		/**
		 * Sleeps for one reel's start delay (reply elements 14 to 16) and then starts that reel.
		 */
		volatile SliderCanvas		sCanvas;
		volatile long lngSleepAmount = 0;

		DelaySlidingThread()
		{
			sCanvas = null;
		}

		DelaySlidingThread(
		SliderCanvas		sCanvas,
		long				lngSleepAmount
		)
		{
			this.sCanvas = sCanvas;
			this.lngSleepAmount = lngSleepAmount;
		}

		public void
		run()
		{
			try
			{
				// An interrupted sleep is swallowed, so the reel starts anyway.
				sleep( lngSleepAmount );
			}
			catch( Exception e )
			{
			}

			synchronized( TServeReceive.syncAll )
			{
				// Set under the lock that the SliderThreads use when clearing it and checking
				// whether all reels have stopped.
				sCanvas.blnSliding = true;
			}
		}
	// -) EOC DelaySlidingThread
	}
}
