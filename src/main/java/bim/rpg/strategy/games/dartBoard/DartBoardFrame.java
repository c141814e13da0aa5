/*
 * Shows a client window for the dart board game: a wealth label on top, a canvas of concentric
 * filled rings in the middle and a Target button below. Button clicks and window closing go to the
 * remote handle with the game's id. The nested canvas is driven from outside: first
 * initializeCanvas, then the line-mode setters and setPosition, which record a vertical and a
 * horizontal offset and repaint. The line mode and the offsets are read and written under
 * TServeReceive.syncAll, the same lock the server-side player uses.
 */
package bim.rpg.strategy.games.dartBoard;

import bim.rpg.strategy.TCliRemote2;
import bim.rpg.strategy.TServeReceive;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

public class DartBoardFrame extends Frame implements ActionListener {
  /**
   * Line modes shared with the server's player thread, which sends them as the stages of one
   * throw: a moving vertical line, then a fixed vertical plus a moving horizontal line, then both
   * fixed with the hit marked.
   */
  static int LINE_MODE_NONE = 0;
  static int LINE_MODE_VERTICAL = 1;
  static int LINE_MODE_VERTICAL_HORIZONTAL = 2;
  static int LINE_MODE_ALL = 3;
  volatile DartBoardFrame refThis;
  volatile TCliRemote2 thRemote;
  volatile String serveID;
  volatile Label lblWealth = new Label("");
  public volatile DartBoardCanvas dartCanv = new DartBoardCanvas();
  volatile Button btnTarget = new Button("Target");

  public DartBoardFrame(final TCliRemote2 thRemotea, final String serveIDa) {
    super("Dart Board Game");
    refThis = this;
    thRemote = thRemotea;
    serveID = serveIDa;

    this.setIconImage(new java.awt.image.BufferedImage(1, 1,
                                                       java.awt.image.BufferedImage.
                                                       TYPE_INT_RGB));
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Tells the remote side this player left the game before hiding the window; the frame is
        // hidden, not disposed.
        thRemote.dartBoardExitMe(serveID);
        refThis.setVisible(false);
      }
    });

    Panel pan0 = new Panel();
    pan0.setLayout(new BorderLayout());
    pan0.add("West", new Label("Wealth:"));
    pan0.add("Center", lblWealth);
    this.add("North", pan0);
    this.add("Center", dartCanv);
    this.add("South", btnTarget);
    btnTarget.addActionListener(this);
  }

  public void setWealth(int wealth) {
    lblWealth.setText(String.valueOf(wealth));
  }

  // Event handler for panel action events.
  public void actionPerformed(ActionEvent evt) {
    // Respond to button clicks.
    if (evt.getSource() == btnTarget) {
      // Only sends the request; the server's player decides whether it fixes the vertical or the
      // horizontal line, and the canvas changes only when the server calls back.
      thRemote.dartBoardTarget(serveID);
    }
  }

  public class DartBoardCanvas extends Canvas {
    /**
     * Ring radii in pixels, expected largest first: paint draws them in array order, so each later
     * ring covers the middle of the earlier one, and index 0 also sets the square the lines span.
     */
    volatile int[] intTargets = new int[0];
    volatile Color[] colorTargets = new Color[0];
    volatile int intLineMode = LINE_MODE_NONE;
    /**
     * Offsets of the lines from the left and top edges of the outer ring's bounding square, -1
     * until first set.
     */
    volatile int intVertical = -1;
    volatile int intHorizontal = -1;

    DartBoardCanvas() {}

    /**
     * colorsa holds packed RGB ints, one for each entry of intTargetsa at the same index.
     */
    public void initializeCanvas(int[] intTargetsa, int[] colorsa) {
      intTargets = intTargetsa;
      colorTargets = new Color[colorsa.length];
      for (int i = 0; i < colorTargets.length; i++) {
        colorTargets[i] = new Color(colorsa[i]);
      }
      repaint();
    }

    public void setLineModeVertical(int intVerticala) {
      synchronized (TServeReceive.syncAll) {
        intLineMode = LINE_MODE_VERTICAL;
        intVertical = intVerticala;

      }
      repaint();
    }

    public void setLineModeHorizontal(int intHorizontala) {
      synchronized (TServeReceive.syncAll) {
        intLineMode = LINE_MODE_VERTICAL_HORIZONTAL;
        intHorizontal = intHorizontala;
      }
      repaint();
    }

    /**
     * The position goes to whichever line is currently moving; in LINE_MODE_ALL or LINE_MODE_NONE
     * it is dropped, so the server must send the final position before it switches modes.
     */
    public void setPosition(int intPositiona) {
      synchronized (TServeReceive.syncAll) {
        if (intLineMode == LINE_MODE_VERTICAL) {
          intVertical = intPositiona;
        } else if (intLineMode == LINE_MODE_VERTICAL_HORIZONTAL) {
          intHorizontal = intPositiona;
        }
      }
      repaint();
    }

    public void setLineModeAll() {
      synchronized (TServeReceive.syncAll) {
        intLineMode = LINE_MODE_ALL;
      }
      repaint();
    }

    public void paint(Graphics g) {
      Dimension dim = this.getSize();
      int intCenterVertical = dim.width / 2;
      int intCenterHorizontal = dim.height / 2;

      // Draw Targets (outside to in to get the center point)
      int intOriginV = intCenterVertical - intTargets[0];
      int intOriginH = intCenterHorizontal - intTargets[0];
      Color colorHold = g.getColor();
      for (int i = 0; i < intTargets.length; i++) {
        g.setColor(colorTargets[i]);
        g.fillOval(intCenterVertical - intTargets[i],
                   intCenterHorizontal - intTargets[i],
                   intTargets[i] * 2, intTargets[i] * 2);
      }
      // Draw lines
      synchronized (TServeReceive.syncAll) {
        if (intLineMode != LINE_MODE_NONE) {
          if (intLineMode == LINE_MODE_VERTICAL) {
            g.setColor(Color.red);
            g.drawLine(intOriginV + intVertical, intOriginH + 0,
                       intOriginV + intVertical,
                       intOriginH + intTargets[0] * 2);
          }
          else if (intLineMode == LINE_MODE_VERTICAL_HORIZONTAL) {
            g.setColor(Color.red);
            g.drawLine(intOriginV + intVertical, intOriginH + 0,
                       intOriginV + intVertical,
                       intOriginH + intTargets[0] * 2);
            g.drawLine(intOriginV + 0, intOriginH + intHorizontal,
                       intOriginV + intTargets[0] * 2,
                       intOriginH + intHorizontal);
          }
          else if (intLineMode == LINE_MODE_ALL) {
            g.setColor(Color.red);
            g.drawLine(intOriginV + intVertical, intOriginH + 0,
                       intOriginV + intVertical,
                       intOriginH + intTargets[0] * 2);
            g.drawLine(intOriginV + 0, intOriginH + intHorizontal,
                       intOriginV + intTargets[0] * 2,
                       intOriginH + intHorizontal);
            g.setColor(Color.green);
            // A 7 by 7 green dot centered on the crossing of the two fixed lines marks where the
            // dart landed.
            g.fillOval(intOriginV + intVertical - 3,
                       intOriginH + intHorizontal - 3, 7, 7);
          }

        }
      }

      g.setColor(colorHold);
    }
  }

}
