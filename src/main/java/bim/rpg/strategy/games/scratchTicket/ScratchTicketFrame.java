/*
 * A client-side AWT window for a scratch ticket game. The Purchase and Cash In buttons call the
 * remote object with this window's serveID, and the game's side calls back through the public
 * setters. rectangleNumbersAndPrizes lays out a grid of grey shielding rectangles over each ticket
 * rectangle, and the inner canvas paints the numbers and prizes underneath them. Dragging the
 * mouse removes the shielding pieces one at a time. The grid sizes come from letter metrics that
 * the canvas measures in its first paint, so layout depends on the canvas having been painted at
 * least once.
 */
package bim.rpg.strategy.games.scratchTicket;

import bim.rpg.strategy.TCliRemote2;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class ScratchTicketFrame extends Frame implements ActionListener {
	/**
	 * Holds the frame itself so the anonymous window listener can hide it.
	 */
	volatile ScratchTicketFrame refThis;

	volatile TCliRemote2 thRemote;
	volatile String serveID;

	volatile Label	lblWealth = new Label(""),
					lblTicketCost = new Label("0");

	public volatile ScratchTicketCanvas scratchCanv = new ScratchTicketCanvas();

	volatile Button	btnPurchaseTicket = new Button("Purchase Ticket"),
					btnCashInTicket = new Button("Cash In Ticket");

	public void setWealth(int intWealth) { this.lblWealth.setText(String.valueOf(intWealth)); }

	public void setTicketCost(int intTicketCost) { this.lblTicketCost.setText(String.valueOf(intTicketCost)); }

	/**
	 * The canvas draws nothing until a winning number is set, so this call is what makes a ticket
	 * appear.
	 */
	public void winningNumber(int intWinningNumber) {
		this.scratchCanv.setWinningNumber(intWinningNumber);
		this.scratchCanv.repaint();
	}

	/**
	 * Rebuilds the shielding from scratch. For example, with letter width 10, letter height 20, a
	 * canvas of 800×400, 5 rectangles and 10 pieces: the total width is 700, so x starts at
	 * 400−350+20=70, and y starts at 400−120=280. Each piece is 10×10, so each ticket gets a
	 * 100×100 block of 100 pieces.
	 */
	public void rectangleNumbersAndPrizes(int[] intNumbers, int[] intPrizes) {
		this.scratchCanv.vecShielding.removeAllElements();
		int intRectangles = intNumbers.length;
		Dimension dimVolatile = this.scratchCanv.getSize();
		int intWidth = dimVolatile.width, intHeight = dimVolatile.height;
		int intRectWidth = intRectangles * this.scratchCanv.intLetterWidth * 14;
		int intRectOffsetX = intWidth / 2 - intRectWidth / 2;
		// Integer division, so any remainder is dropped and the grid can be slightly narrower than
		// 10 letters.
		int intRectHalfWidth = this.scratchCanv.intLetterWidth * 10 / this.scratchCanv.intShieldingPieces;
		int intRectHalfHeight = this.scratchCanv.intLetterHeight * 5 / this.scratchCanv.intShieldingPieces;
		intRectOffsetX += this.scratchCanv.intLetterWidth * 2;
		int intRectOffsetY = intHeight - this.scratchCanv.intLetterHeight * 6, intRectX = intRectOffsetX, intRectY;
		// Cover each ticket rectangle with a grid of shielding pieces
		for (int intTn = 0; intTn < intRectangles; intTn++) {
			for (int intWt = 0; intWt < this.scratchCanv.intShieldingPieces; intWt++) {
				for (int intHt = 0; intHt < this.scratchCanv.intShieldingPieces; intHt++) {
					intRectX = intRectOffsetX + intWt * intRectHalfWidth;
					intRectY = intRectOffsetY + intHt * intRectHalfHeight;
					Rectangle voltRect = new Rectangle(intRectX, intRectY, intRectHalfWidth, intRectHalfHeight);
					this.scratchCanv.vecShielding.addElement(voltRect);
				}
			}
			// Steps 14 letter widths per ticket, the same spacing paint uses for the numbers, so
			// every grid stays over its own number.
			intRectOffsetX += this.scratchCanv.intLetterWidth * 14;
		}
		this.scratchCanv.setNumbers(intNumbers);
		this.scratchCanv.setPrizes(intPrizes);
		this.scratchCanv.repaint();
	}

	public ScratchTicketFrame(TCliRemote2 thRemote, String serveID) {
		super("Scratch Ticket Game");
		this.refThis = this;
		this.thRemote = thRemote;
		this.serveID = serveID;
		this.setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent w) {
				// Tells the remote side that this player left, then only hides the window rather
				// than disposing it.
				thRemote.scratchTicketExitMe(serveID);
				refThis.setVisible(false);
			}
		});

		Panel panelVolatile = new Panel();
		panelVolatile.setLayout(new GridLayout(2,1));
		Panel panelTwo = new Panel(); panelTwo.setLayout(new BorderLayout());
		panelTwo.add("West", new Label("Wealth:"));
		panelTwo.add("Center", this.lblWealth);
		panelVolatile.add(panelTwo);
		panelTwo = new Panel(); panelTwo.setLayout(new BorderLayout());
		panelTwo.add("West", new Label("Ticket Cost:"));
		panelTwo.add("Center", this.lblTicketCost);
		panelVolatile.add(panelTwo);

		this.add("North", panelVolatile);
		this.add("Center", this.scratchCanv);
		panelTwo = new Panel();
		panelTwo.add(this.btnPurchaseTicket); this.btnPurchaseTicket.addActionListener(this);
		panelTwo.add(this.btnCashInTicket); this.btnCashInTicket.addActionListener(this);
		this.add("South", panelTwo);
	}

	/**
	 * Both buttons only send a request; the wealth and ticket updates arrive later through the
	 * setters.
	 */
	public void actionPerformed(ActionEvent aEv) {
		Object oSource = aEv.getSource();
		if (oSource == this.btnPurchaseTicket) this.thRemote.scratchTicketInit(this.serveID);
		else if (oSource == this.btnCashInTicket) this.thRemote.scratchTicketCashIn(this.serveID);
	}

	/**
	 * Draws the ticket and keeps the list of shielding pieces that mouse drags remove.
	 */
	public class ScratchTicketCanvas extends Canvas implements MouseMotionListener {
		/**
		 * A value of -1 means not measured yet; paint replaces it with the metrics of the 20-point
		 * font.
		 */
		volatile int
			intLetterWidth	= -1,
			intLetterHeight	= -1;

		/**
		 * Holds Rectangle pieces that rectangleNumbersAndPrizes adds and mouseDragged removes.
		 */
		volatile Vector vecShielding = new Vector();
		/**
		 * Pieces per side of each ticket's grid, so each ticket is covered by this value squared,
		 * which is 100 pieces.
		 */
		volatile int intShieldingPieces = 10;
		volatile String strWinningNumber = "";
		volatile String[] strNumbers = new String[0];
		volatile String[] strPrizes = new String[0];

		ScratchTicketCanvas() {
			this.addMouseMotionListener(this);
		}

		public void setWinningNumber(int intWinningNumber) {
			this.strWinningNumber = String.valueOf(intWinningNumber);
		}

		public void setNumbers(int[] intNumbers) {
			this.strNumbers = new String[intNumbers.length];
			for(int i = 0; i < this.strNumbers.length; i++) {
				this.strNumbers[i] = String.valueOf(intNumbers[i]);
			}
		}

		public void setPrizes(int[] intPrizes) {
			this.strPrizes = new String[intPrizes.length];
			for(int i = 0; i < this.strPrizes.length; i++) {
				this.strPrizes[i] = String.valueOf(intPrizes[i]);
			}
		}

		public void mouseMoved(MouseEvent mEv) {}

		// Dragging over a shielding piece scratches it off, one piece per event
		public void mouseDragged(MouseEvent mEv) {
			Point ptMouse = mEv.getPoint();
			int		intCursorX = ptMouse.x,
					intCursorY = ptMouse.y;

			// Breaking right after the removal avoids reading shifted indices; the grid pieces do
			// not overlap, so at most one contains the point.
			for (int i = 0; i < this.vecShielding.size(); i++) {
				Rectangle voltRect = (Rectangle) this.vecShielding.elementAt(i);
				if (voltRect.contains(intCursorX, intCursorY)) {
					this.vecShielding.removeElementAt(i);
					this.repaint();
					break;
				}
			}
		}

		public void paint(Graphics gA) {
			gA.setFont(gA.getFont().deriveFont(20f));
			// Measures only once; later paints reuse the cached sizes.
			if (this.intLetterWidth == -1) {
				FontMetrics fmtVolatile = gA.getFontMetrics();
				this.intLetterWidth = fmtVolatile.stringWidth("a");
				this.intLetterHeight = fmtVolatile.getHeight();
			}

			// Before the first winning number arrives, only the font metrics are taken.
			if (this.strWinningNumber.length() == 0) return;

			Color clrShielding = gA.getColor();
			int intRectangles = this.strNumbers.length;
			Dimension dimVolatile = this.getSize();
			int intWidth = dimVolatile.width, intHeight = dimVolatile.height;

			gA.drawString("$$$", this.intLetterWidth * 2, this.intLetterHeight * 3);
			gA.drawString("Winning Number: ", this.intLetterWidth * 2, this.intLetterHeight * 7);
			int intStringWidth = gA.getFontMetrics().stringWidth("Winning Number: ");
			gA.drawString(this.strWinningNumber, this.intLetterWidth * 2 + intStringWidth, this.intLetterHeight * 7);
			int intRectWidth = intRectangles * this.intLetterWidth * 14;
			int intRectOffsetX = intWidth / 2 - intRectWidth / 2;
			// Uses 4 letter widths where the grid uses 2, so the text sits inside its block: in
			// the example the numbers start at x=90 within 70..170, with baselines at y=320 and
			// 360 within 280..380.
			intRectOffsetX += this.intLetterWidth * 4;
			int intRectOffsetY = intHeight - this.intLetterHeight * 4, intRectX = intRectOffsetX;

			for (int intTn = 0; intTn < intRectangles; intTn++) {
				gA.drawString(this.strNumbers[intTn], intRectX, intRectOffsetY);
				gA.drawString(this.strPrizes[intTn], intRectX, intRectOffsetY + this.intLetterHeight * 2);
				intRectX += this.intLetterWidth * 14;
			}

			gA.setColor(Color.gray);
			// Drawn after the text so the grey pieces hide whatever lies under them.
			for (int intTn = 0; intTn < this.vecShielding.size(); intTn++) {
				Rectangle voltRect = (Rectangle) this.vecShielding.elementAt(intTn);
				gA.fillRect(voltRect.x, voltRect.y, voltRect.width, voltRect.height);
			}

			// Restores the colour saved before the shielding was drawn.
			gA.setColor(clrShielding);
		}
	}
}
