package bim.rpg.strategy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

/*
 * A panel that shows the character's details and handles keyboard input for movement,
 * attacks and music.
 */
public class CharConsole extends Panel implements ActionListener,
    ItemListener, KeyEventDispatcher {

  // MEMBER VARIABLES (JSDOC)
  // -----------------------------------------------------------------------
  /** The character canvas. */
  volatile CharCanvas2 refCC;


  /** Label showing the direction the character faces. */
  volatile Label directionLabel = new Label("North");

  /** The frame this console belongs to. */
  volatile StratFrame thContext;

  /** Panel for viewing current character stats. */
  volatile StatisticsPanel statPan = new StatisticsPanel();

  /** Character details container. */
  volatile TextAreaEcho detailsTA = new TextAreaEcho(1, 1);

  /** Reference to this console. */
  volatile CharConsole refThis;


  /** Handles key presses outside text components: 'a' attacks in the facing direction,
      's' stops attacking, 'm' toggles music, the arrow keys turn or move the character.
      @see KeyEventDispatcher
      @see KeyEvent
      @returns Always FALSE, so the next handler still gets the event. */
  @Override
  public boolean dispatchKeyEvent(KeyEvent ke) {
    // Keys typed into text fields and text areas are passed through untouched, so typing 'a', 's'
    // or 'm' there does not attack or toggle music.
    if (ke.getSource() instanceof TextField) {
      return false;
    } else if (ke.getSource() instanceof TextArea) {
      return false;
    } else {
      // Only KEY_PRESSED does anything. Holding a key repeats the action with each auto-repeat
      // press, and released and typed events are ignored.
      if (ke.getID() == KeyEvent.KEY_PRESSED) {
	char keyPressed = ke.getKeyChar();
	int kpCode = ke.getKeyCode();
	// The letter keys are compared case-sensitively, so with Shift or Caps Lock 'A', 'S' and 'M'
	// do nothing.
	if (keyPressed == 'a') {
	  // If the label text matches none of the eight names, -1 is sent as the direction.
	  int direction = -1;
	  // The facing direction is stored only as this label's text. Every branch compares exact
	  // strings such as "North-East", so a renamed label text silently matches nothing.
	  String dirStr = directionLabel.getText();
	  if (dirStr.equals("North"))
	    direction = AreaBlock.DIRECTION_NORTH;
	  else if (dirStr.equals("North-East"))
	    direction = AreaBlock.DIRECTION_NORTH_EAST;
	  else if (dirStr.equals("East"))
	    direction = AreaBlock.DIRECTION_EAST;
	  else if (dirStr.equals("South-East"))
	    direction = AreaBlock.DIRECTION_SOUTH_EAST;
	  else if (dirStr.equals("South"))
	    direction = AreaBlock.DIRECTION_SOUTH;
	  else if (dirStr.equals("South-West"))
	    direction = AreaBlock.DIRECTION_SOUTH_WEST;
	  else if (dirStr.equals("West"))
	    direction = AreaBlock.DIRECTION_WEST;
	  else if (dirStr.equals("North-West"))
	    direction = AreaBlock.DIRECTION_NORTH_WEST;
	  // A failed remote call is printed and dropped. The key is not retried and the method still
	  // returns false.
	  try {
	  thContext.thRemote.attackNow(thContext.serveID, new Integer(direction));
	  } catch (Exception e) { e.printStackTrace(); }
	} else if (keyPressed == 's') {
	  try {
	    thContext.thRemote.stopAttackNow(thContext.serveID);
	  } catch (Exception e) { e.printStackTrace(); }
	} else if (keyPressed == 'm') {
	  // Turn music thread on / off
	  if (thContext.musicOn == true) {
	    thContext.musicOn = false;
	    // The music thread may not exist yet, for example when the flag is cleared before any
	    // music has started.
	    if (thContext.musicThr != null)
	      thContext.musicThr.stopMusic();
	  } else if (thContext.musicOn == false) {
	    thContext.musicOn = true;
	  }
	} else if (keyPressed == '?') {
	  // When the key char is '?', the arrow key is recognised by its key text rather than its key
	  // code. The four actions here match the VK_ branches below, so any change to one set must be
	  // made in the other too.
	  String keyPressed2 = ke.getKeyText(kpCode);
	  if (keyPressed2.equalsIgnoreCase("UP")) {
	    try {
	      // The move target is one cell from the current position in the facing direction, and
	      // elevation is kept. North lowers Y and East raises X, so from (5, 5) facing North-East
	      // the request is for (6, 4).
	      Obstacle charObst = refCC.charObst;
	      int charX = charObst.getThX();
	      int charY = charObst.getThY();
	      int charZ = charObst.getElevation();
	      String dirStr = directionLabel.getText();
	      if (dirStr.equals("East"))
		charX++;
	      else if (dirStr.equals("South-East"))
		{ charX++; charY++; }
	      else if (dirStr.equals("North-East"))
		{ charX++; charY--; }
	      else if (dirStr.equals("West"))
		charX--;
	      else if (dirStr.equals("South-West"))
		{ charX--; charY++; }
	      else if (dirStr.equals("North-West"))
		{ charX--; charY--; }
	      else if (dirStr.equals("North"))
		charY--;
	      else if (dirStr.equals("South"))
		charY++;
	      // The server's reply is shown only when it is non-empty. A null reply throws on
	      // length(), and the catch below prints that trace, so nothing is appended.
	      String moveRV = thContext.thRemote.requestMove(thContext.serveID, new Integer(charX), 
							     new Integer(charY), new Integer(charZ));
	      if (moveRV.length() != 0)
		detailsTA.append("\n" + moveRV);
	    } catch (Exception e) { e.printStackTrace(); }
	  } else if (keyPressed2.equalsIgnoreCase("DOWN")) {
	    // DOWN turns the character 180 degrees without moving it.
	    String dirStr = directionLabel.getText();
	    if (dirStr.equals("East"))
	      directionLabel.setText("West");
	    else if (dirStr.equals("North-East"))
	      directionLabel.setText("South-West");
	    else if (dirStr.equals("North"))
	      directionLabel.setText("South");
	    else if (dirStr.equals("North-West"))
	      directionLabel.setText("South-East");
	    else if (dirStr.equals("West"))
	      directionLabel.setText("East");
	    else if (dirStr.equals("South-West"))
	      directionLabel.setText("North-East");
	    else if (dirStr.equals("South"))
	      directionLabel.setText("North");
	    else if (dirStr.equals("South-East"))
	      directionLabel.setText("North-West");
	  } else if (keyPressed2.equalsIgnoreCase("LEFT")) {
	    // LEFT turns one 45-degree step anticlockwise, for example East to North-East. Eight
	    // presses bring it back to the start.
	    String dirStr = directionLabel.getText();
	    if (dirStr.equals("East"))
	      directionLabel.setText("North-East");
	    else if (dirStr.equals("North-East"))
	      directionLabel.setText("North");
	    else if (dirStr.equals("North"))
	      directionLabel.setText("North-West");
	    else if (dirStr.equals("North-West"))
	      directionLabel.setText("West");
	    else if (dirStr.equals("West"))
	      directionLabel.setText("South-West");
	    else if (dirStr.equals("South-West"))
	      directionLabel.setText("South");
	    else if (dirStr.equals("South"))
	      directionLabel.setText("South-East");
	    else if (dirStr.equals("South-East"))
	      directionLabel.setText("East");
	  } else if (keyPressed2.equalsIgnoreCase("RIGHT")) {
	    // RIGHT turns one 45-degree step clockwise, for example East to South-East.
	    String dirStr = directionLabel.getText();
	    if (dirStr.equals("East"))
	      directionLabel.setText("South-East");
	    else if (dirStr.equals("South-East"))
	      directionLabel.setText("South");
	    else if (dirStr.equals("South"))
	      directionLabel.setText("South-West");
	    else if (dirStr.equals("South-West"))
	      directionLabel.setText("West");
	    else if (dirStr.equals("West"))
	      directionLabel.setText("North-West");
	    else if (dirStr.equals("North-West"))
	      directionLabel.setText("North");
	    else if (dirStr.equals("North"))
	      directionLabel.setText("North-East");
	    else if (dirStr.equals("North-East"))
	      directionLabel.setText("East");
	  }
	} else if (kpCode == KeyEvent.VK_LEFT) {
	  // Same anticlockwise turn as the key-text LEFT branch above.
	  String dirStr = directionLabel.getText();
	  if (dirStr.equals("East"))
	    directionLabel.setText("North-East");
	  else if (dirStr.equals("North-East"))
	    directionLabel.setText("North");
	  else if (dirStr.equals("North"))
	    directionLabel.setText("North-West");
	  else if (dirStr.equals("North-West"))
	    directionLabel.setText("West");
	  else if (dirStr.equals("West"))
	    directionLabel.setText("South-West");
	  else if (dirStr.equals("South-West"))
	    directionLabel.setText("South");
	  else if (dirStr.equals("South"))
	    directionLabel.setText("South-East");
	  else if (dirStr.equals("South-East"))
	    directionLabel.setText("East");
	} else if (kpCode == KeyEvent.VK_UP) {
	  // Same one-step move as the key-text UP branch above. Only a request is sent; the
	  // character's position here is not changed.
	  try {
	    Obstacle charObst = refCC.charObst;
	    int charX = charObst.getThX();
	    int charY = charObst.getThY();
	    int charZ = charObst.getElevation();
	    String dirStr = directionLabel.getText();
	    if (dirStr.equals("East"))
	      charX++;
	    else if (dirStr.equals("South-East"))
	      { charX++; charY++; }
	    else if (dirStr.equals("North-East"))
	      { charX++; charY--; }
	    else if (dirStr.equals("West"))
	      charX--;
	    else if (dirStr.equals("South-West"))
	      { charX--; charY++; }
	    else if (dirStr.equals("North-West"))
	      { charX--; charY--; }
	    else if (dirStr.equals("North"))
	      charY--;
	    else if (dirStr.equals("South"))
	      charY++;
	    String moveRV = thContext.thRemote.requestMove(thContext.serveID, new Integer(charX), 
							   new Integer(charY), new Integer(charZ));
	    if (moveRV.length() != 0)
	      detailsTA.append("\n" + moveRV);
	  } catch (Exception e) { e.printStackTrace(); }
	} else if (kpCode == KeyEvent.VK_RIGHT) {
	  // Same clockwise turn as the key-text RIGHT branch above.
	  String dirStr = directionLabel.getText();
	  if (dirStr.equals("East"))
	    directionLabel.setText("South-East");
	  else if (dirStr.equals("South-East"))
	    directionLabel.setText("South");
	  else if (dirStr.equals("South"))
	    directionLabel.setText("South-West");
	  else if (dirStr.equals("South-West"))
	    directionLabel.setText("West");
	  else if (dirStr.equals("West"))
	    directionLabel.setText("North-West");
	  else if (dirStr.equals("North-West"))
	    directionLabel.setText("North");
	  else if (dirStr.equals("North"))
	    directionLabel.setText("North-East");
	  else if (dirStr.equals("North-East"))
	    directionLabel.setText("East");
	} else if (kpCode == KeyEvent.VK_DOWN) {
	  // Same 180-degree turn as the key-text DOWN branch above.
	  String dirStr = directionLabel.getText();
	  if (dirStr.equals("East"))
	    directionLabel.setText("West");
	  else if (dirStr.equals("North-East"))
	    directionLabel.setText("South-West");
	  else if (dirStr.equals("North"))
	    directionLabel.setText("South");
	  else if (dirStr.equals("North-West"))
	    directionLabel.setText("South-East");
	  else if (dirStr.equals("West"))
	    directionLabel.setText("East");
	  else if (dirStr.equals("South-West"))
	    directionLabel.setText("North-East");
	  else if (dirStr.equals("South"))
	    directionLabel.setText("North");
	  else if (dirStr.equals("South-East"))
	    directionLabel.setText("North-West");
	}
      } else if (ke.getID() == KeyEvent.KEY_RELEASED) {

      } else if (ke.getID() == KeyEvent.KEY_TYPED) {

      }
    }
    // Always returning false lets the focus manager keep dispatching, so the focused component and
    // other dispatchers still receive every key, including the ones acted on here.
    return false;
  }


  // REVALIDATE & REPAINT FRAME
  public void revalidateC() {
    // Invalidating first makes validate lay the frame out again after children were added or
    // removed. The repaint then draws the new layout.
    thContext.invalidate();
    thContext.validate();
    thContext.repaint();
  }


  // Canvas that draws the character's face image.
  public class FaceCanvas extends Canvas {
    // MEMBER VARIABLES (JSDOC)
    // -----------------------------------------------------------------------
    /** The face image to draw. */
    volatile Image thFace;

    // MISC FUNCTIONALITY
    // -----------------------------------------------------------------------
    public void paint(Graphics g) {
      // Nothing is drawn until a face is set. The image is drawn unscaled at the top-left corner,
      // and passing this as the observer repaints the canvas as the image finishes loading.
      if (thFace != null)
        g.drawImage(thFace, 0, 0, this);
    }
    /**
     * Only stores the image; the canvas is redrawn on its next paint.
     */
    public void setThFace(Image theFace) { this.thFace = theFace; };
  }


  // Panel for viewing game environment
  class EnvironmentPanel extends Panel {
    // MEMBER VARIABLES (JSDOC)
    volatile Label currentX = new Label("");

    volatile Label currentY = new Label("");

    volatile Label currentD = new Label("");

    volatile TextArea weatherTA = new TextArea(1, 1);

    volatile TextArea specialTA = new TextArea(1, 1);

    volatile Label currentTime = new Label("");

    volatile Label currentDayOfYear = new Label("");


    // CONSTRUCTOR
    // -----------------------------------------------------------------------
    EnvironmentPanel() {
      // Five label/value rows sit at the top, and the weather and special areas share the rest
      // equally.
      setLayout(new BorderLayout());
      Panel topP = new Panel();
      topP.setLayout(new GridLayout(5, 2));
      topP.add(new Label("X:"));
      topP.add(currentX);
      topP.add(new Label("Y:"));
      topP.add(currentY);
      topP.add(new Label("Elevation:"));
      topP.add(currentD);
      topP.add(new Label("Time of Day:"));
      topP.add(currentTime);
      topP.add(new Label("Day of Year:"));
      topP.add(currentDayOfYear);
      add("North", topP);
      Panel botMP = new Panel();
      botMP.setLayout(new GridLayout(2, 1));
      Panel weatherP = new Panel();
      weatherP.setLayout(new BorderLayout());
      weatherP.add("North", new Label("Weather:"));
      weatherP.add("Center", weatherTA);
      // The weather and special areas are display-only, filled by code rather than by the user.
      weatherTA.setEditable(false);
      botMP.add(weatherP);
      Panel specialP = new Panel();
      specialP.setLayout(new BorderLayout());
      specialP.add("North", new Label("Special:"));
      specialP.add("Center", specialTA);
      specialTA.setEditable(false);
      botMP.add(specialP);
      add("Center", botMP);
    }
  }


  // Panel for viewing current character stats
  class StatisticsPanel extends Panel implements ActionListener {
    // MEMBER VARIABLES (JSDOC)
    volatile Label nameLab = new Label("");

    volatile Label raceLab = new Label("");

    volatile Label classLab = new Label("");

    volatile Label heightLab = new Label("");

    volatile Label weightLab = new Label("");

    volatile Label strengthLab = new Label("");

    volatile Label dexterityLab = new Label("");

    volatile Label vitalityLab = new Label("");

    volatile Label resilienceLab = new Label("");

    volatile Label wisdomLab = new Label("");

    volatile Label intelligenceLab = new Label("");

    volatile Label luckLab = new Label("");

    volatile Label armorPierceLab = new Label("");

    volatile Label armorSlashLab = new Label("");

    volatile Label armorBashLab = new Label("");

    volatile Label armorDodgeLab = new Label("");

    volatile Label weaponAttackLab = new Label("");

    volatile Label weaponDamageLab = new Label("");

    volatile Label weaponReachLab = new Label("");

    volatile Label weaponTypeLab = new Label("");

    volatile Label actSpeedLab = new Label("");

    volatile Label rankLab = new Label("");

    volatile Label questPointsLab = new Label("");

    volatile Label rankPointsLab = new Label("");

    volatile Label rankPointsTNLab = new Label("");

    volatile Label wealthLab = new Label("");

    volatile Label levelLab = new Label("");

    volatile Label experienceLab = new Label("");

    volatile Label experienceNextLab = new Label("");

    volatile TextArea specialAdTA = new TextArea(1, 1);

    volatile TextArea specialDisadTA = new TextArea(1, 1);

    volatile TextArea achievementTA = new TextArea(1, 1);

    volatile Button closePan = new Button("Close Statistics Panel");


    // CONSTRUCTOR
    // -----------------------------------------------------------------------
    StatisticsPanel() {
      setLayout(new BorderLayout());
      Panel mainP = new Panel();
      mainP.setLayout(new GridLayout(1, 2));
      Panel statP = new Panel();
      // The grid holds exactly 68 components, 17 rows of two label/value pairs, with the empty
      // pairs acting as spacers between groups. Because the row count is fixed, GridLayout works
      // out the column count from the component total. Adding one more pair gives 70 components,
      // which becomes 5 columns, and the labels no longer line up with their values.
      statP.setLayout(new GridLayout(17, 4));
      statP.add(new Label("Name:"));
      statP.add(nameLab);
      statP.add(new Label("Race:"));
      statP.add(raceLab);
      statP.add(new Label("Class:"));
      statP.add(classLab);
      statP.add(new Label("Height:"));
      statP.add(heightLab);
      statP.add(new Label("Weight:"));
      statP.add(weightLab);
      // An empty pair leaves a blank row cell between stat groups. It counts toward the
      // 68-component total.
      statP.add(new Label(""));
      statP.add(new Label(""));
      statP.add(new Label("Strength:"));
      statP.add(strengthLab);
      statP.add(new Label("Dexterity:"));
      statP.add(dexterityLab);
      statP.add(new Label("Vitality:"));
      statP.add(vitalityLab);
      statP.add(new Label("Resilience:"));
      statP.add(resilienceLab);
      statP.add(new Label("Wisdom:"));
      statP.add(wisdomLab);
      statP.add(new Label("Intelligence:"));
      statP.add(intelligenceLab);
      statP.add(new Label("Luck:"));
      statP.add(luckLab);
      statP.add(new Label(""));
      statP.add(new Label(""));
      statP.add(new Label("Armor Pierce:"));
      statP.add(armorPierceLab);
      statP.add(new Label("Armor Slash:"));
      statP.add(armorSlashLab);
      statP.add(new Label("Armor Bash:"));
      statP.add(armorBashLab);
      statP.add(new Label("Dodge Rating:"));
      statP.add(armorDodgeLab);
      statP.add(new Label(""));
      statP.add(new Label(""));
      statP.add(new Label("Attack Rating:"));
      statP.add(weaponAttackLab);
      statP.add(new Label("Damage Rating:"));
      statP.add(weaponDamageLab);
      statP.add(new Label("Weapon Type:"));
      statP.add(weaponTypeLab);
      statP.add(new Label("Weapon Reach:"));
      statP.add(weaponReachLab);
      statP.add(new Label(""));
      statP.add(new Label(""));
      statP.add(new Label("Rank:"));
      statP.add(rankLab);
      statP.add(new Label("Quest Points:"));
      statP.add(questPointsLab);
      statP.add(new Label("Rank Points:"));
      statP.add(rankPointsLab);
      statP.add(new Label("Rank Points to Next:"));
      statP.add(rankPointsTNLab);
      statP.add(new Label("Wealth:"));
      statP.add(wealthLab);
      statP.add(new Label("Level:"));
      statP.add(levelLab);
      statP.add(new Label("Experience:"));
      statP.add(experienceLab);
      statP.add(new Label("Experience To Next:"));
      statP.add(experienceNextLab);
      statP.add(new Label(""));
      statP.add(new Label(""));
      statP.add(new Label("Speed Rating:"));
      statP.add(actSpeedLab);
      mainP.add(statP);
      Panel splistsP = new Panel();
      splistsP.setLayout(new GridLayout(2, 1));
      Panel saP = new Panel();
      saP.setLayout(new BorderLayout());
      saP.add("North", new Label("Special Advantages:"));
      saP.add("Center", specialAdTA);
      specialAdTA.setEditable(false);
      splistsP.add(saP);
      Panel sdP = new Panel();
      sdP.setLayout(new BorderLayout());
      sdP.add("North", new Label("Special Disadvantages:"));
      sdP.add("Center", specialDisadTA);
      specialDisadTA.setEditable(false);
      splistsP.add(sdP);
      mainP.add(splistsP);
      add("Center", mainP);
      add("South", closePan);

      // Stats panel button (close it / go back)
      closePan.addActionListener(this);
    }

    // Pressing the close panel button
    @Override
    public void actionPerformed(ActionEvent ae) {
      // This matches the button's action command, which defaults to its label. Changing the button
      // text without changing this string stops the panel from closing.
      if (ae.getActionCommand().equals("Close Statistics Panel")) {
        // The statistics panel is swapped out and the canvas put back in the Center slot, which
        // holds one component at a time. refThis must be set before this runs, or the relayout
        // call fails.
        thContext.remove(statPan);
        thContext.add("Center", thContext.cCanv);
        refThis.revalidateC();
      }
    }
  }


  // Lists of unequipped and equipped items
  class InventoryPanel {
    // MEMBER VARIABLES (JSDOC)
    volatile List  unequipList = new List(2);

    volatile List  equipList = new List(2);

  }


  // This panel can have health points displayed as well as other information about character
  // condition
  class HealthPanel extends Panel {
    // MEMBER VARIABLES (JSDOC)
    // -----------------------------------------------------------------------
    /** Current health points */
    volatile String strHealthPoints = "";

    // -----------------------------------------------------------------------
    /** Current magic points */
    volatile String strMagicPoints = "";

    // -----------------------------------------------------------------------
    /** Current stamina points */
    volatile String strStaminaPoints = "";

    // -----------------------------------------------------------------------
    /** Current food points */
    volatile String strFoodPoints = "";

    // -----------------------------------------------------------------------
    /** Maximum health points */
    volatile String strHealthPointsMax = "";

    // -----------------------------------------------------------------------
    /** Maximum magic points */
    volatile String strMagicPointsMax = "";

    // -----------------------------------------------------------------------
    /** Maximum stamina points */
    volatile String strStaminaPointsMax = "";

    // -----------------------------------------------------------------------
    /** Maximum food points */
    volatile String strFoodPointsMax = "";

    volatile Label healthPoints = new Label("   ");

    volatile Label magicPoints = new Label("   ");

    volatile Label staminaPoints = new Label("   ");

    volatile Label foodPoints = new Label("   ");

    // CONSTRUCTOR ------------------------------------------------------------------------------
    HealthPanel() {
      setLayout(new BorderLayout());
      add("North", new Label("Current Health"));
      Panel healthP = new Panel();
      healthP.setLayout(new GridLayout(4, 2));
      healthP.add(new Label("Condition:"));
      healthP.add(healthPoints);
      healthP.add(new Label("Magic:"));
      healthP.add(magicPoints);
      healthP.add(new Label("Stamina:"));
      healthP.add(staminaPoints);
      healthP.add(new Label("Food:"));
      healthP.add(foodPoints);
      add("Center", healthP);
    }

    // ALL ACCESSOR METHODS JSDOC STYLE ---------------------------------------------------------

    // -----------------------------------------------------------------------
    /** @param theVal Health points string */
    public void setHealthPoints(String theVal) { strHealthPoints = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Magic points string */
    public void setMagicPoints(String theVal) { strMagicPoints = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Stamina points string */
    public void setStaminaPoints(String theVal) { strStaminaPoints = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Food points string */
    public void setFoodPoints(String theVal) { strFoodPoints = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Health points maximum string */
    public void setHealthPointsMax(String theVal) { strHealthPointsMax = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Magic points maximum string */
    public void setMagicPointsMax(String theVal) { strMagicPointsMax = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Stamina points maximum string */
    public void setStaminaPointsMax(String theVal) { strStaminaPointsMax = theVal; }

    // -----------------------------------------------------------------------
    /** @param theVal Food points maximum string */
    public void setFoodPointsMax(String theVal) { strFoodPointsMax = theVal; }

    // SETTING LABELS PUBLIC METHODS JSDOC  
    // -----------------------------------------------------------------------
    /** Sets all labels to current string values. */
    public void setText() {
      // The setters only store strings, so the labels change only when this is called. With 12 and
      // 20 stored, the label reads "12 / 20". Before any value is set it reads " / ".
      healthPoints.setText(strHealthPoints + " / " + strHealthPointsMax);
      magicPoints.setText(strMagicPoints + " / " + strMagicPointsMax);
      staminaPoints.setText(strStaminaPoints + " / " + strStaminaPointsMax);
      foodPoints.setText(strFoodPoints + " / " + strFoodPointsMax);
    }
  }

}
