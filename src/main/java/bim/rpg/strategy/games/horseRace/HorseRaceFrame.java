/*
 * Runs the client window for the horse race betting game: it shows the player's wealth, a bet
 * field, the maximum bet, one row per horse, and a Start Race button. horseRaceInit must run
 * first, because it builds the rows and the parallel vectors of canvases and checkboxes that the
 * other methods index into. Start Race checks the typed bet and sends it, with the selected row
 * index, through thRemote.horseRaceInit. horseRaceRaceOrder then resets every canvas, gives each
 * horse a speed from its finishing place, and starts one animation thread per horse. setWealth
 * only updates the wealth label.
 */
package bim.rpg.strategy.games.horseRace;

import bim.rpg.strategy.TCliRemote2;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.Timer;

public class HorseRaceFrame extends Frame implements ActionListener {
    /**
     * Holds this frame so that the anonymous window listener can hide it.
     */
    volatile HorseRaceFrame refThis;
    /**
     * thRemote and serveID go into every outgoing call: horseRaceExitMe when the window closes,
     * and horseRaceInit when a race is requested.
     */
    volatile TCliRemote2 thRemote;
    volatile String serveID;
    volatile Label lblWealth = new Label("");
    volatile TextField txtBetAmount = new TextField();
    volatile Label lblMaxBet = new Label("");
    volatile Button btnStartRace = new Button("Start Race");
    volatile Panel pnlHorses = new Panel();
    /**
     * Holds one multiplier per horse row, and its length sets how many rows horseRaceInit builds.
     */
    volatile double[] dblBetMultipliers = new double[0];
    /**
     * Upper limit for a bet, checked in actionPerformed; it stays 0 until horseRaceInit sets it,
     * so every bet before that is rejected.
     */
    volatile int intMaxBet = 0;
    /**
     * Time in milliseconds that horseRaceRaceOrder divides up to give each horse its time to cross
     * the canvas.
     */
    volatile long lngResponseTime = 0;
    /**
     * vecHorses and vecHorseCheckbox are parallel, so element i of each belongs to row i and the
     * checkbox position found in actionPerformed is the horse index that gets sent.
     */
    volatile Vector vecHorses = new Vector();
    volatile Vector vecHorseCheckbox = new Vector();

    public HorseRaceFrame(TCliRemote2 thRemote, String serveID) {
        super("Horse Race Game");
        refThis = this;
        this.thRemote = thRemote;
        this.serveID = serveID;
        // icon.
        setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
        // window listener.
        addWindowListener(
            new WindowAdapter() {
                // The remote side is told first, and then the frame is only hidden, not disposed,
                // so it can be shown again.
                public void windowClosing(WindowEvent e) {
                    thRemote.horseRaceExitMe(serveID);
                    refThis.setVisible(false);
                }
            }
        );
        // contents.
        Panel p1 = new Panel(); p1.setLayout(new GridLayout(2, 1));
        Panel p11 = new Panel(); p11.setLayout(new BorderLayout());
        p11.add("West", new Label("Wealth:")); p11.add("Center", lblWealth);
        p1.add(p11);
        Panel p12 = new Panel(); p12.setLayout(new GridLayout(1, 4));
        p12.add(new Label("Bet Amount:")); p12.add(txtBetAmount);
        p12.add(new Label("Max Bet:")); p12.add(lblMaxBet);
        p1.add(p12);
        add("North", p1);
        add("Center", pnlHorses);
        Panel p2 = new Panel(); p2.add(btnStartRace);
        btnStartRace.addActionListener(this);
        add("South", p2);
    }

    public void setWealth(int intWealth) {
        lblWealth.setText(String.valueOf(intWealth));
    }

    /**
     * Can be called again, and each call replaces all rows, so the rows and vectors always match
     * the newest multiplier array.
     */
    public void horseRaceInit(
        double[] dblBetMultipliers, int intMaxBet, long lngResponseTime) {
        // first receive.
        this.dblBetMultipliers = dblBetMultipliers;
        this.intMaxBet = intMaxBet;
        this.lngResponseTime = lngResponseTime;
        // All three containers are cleared together, so no stale canvas or checkbox shifts the row
        // indexes.
        pnlHorses.removeAll();
        vecHorses.removeAllElements();
        vecHorseCheckbox.removeAllElements();
        pnlHorses.setLayout(new GridLayout(dblBetMultipliers.length, 1));
        CheckboxGroup cbgHorses = new CheckboxGroup();
        for (int i = 0; i < dblBetMultipliers.length; i++) {
            Panel p = new Panel(); p.setLayout(new BorderLayout());
            HorseRaceCanvas canvas = new HorseRaceCanvas();
            p.add("Center", canvas); vecHorses.addElement(canvas);
            Panel p1 = new Panel(); p1.setLayout(new GridLayout(1, 3));
            // Every checkbox shares one CheckboxGroup, so the checkboxes act as radio buttons and
            // at most one is checked.
            Checkbox cb = new Checkbox("Select Horse", cbgHorses, false);
            p1.add(cb);
            p1.add(new Label("Bet Multiplier: "));
            p1.add(new Label(String.valueOf(dblBetMultipliers[i])));
            p.add("South", p1);
            vecHorseCheckbox.addElement(cb);
            pnlHorses.add(p);
        }
        // first horse selected by default.
        ((Checkbox) vecHorseCheckbox.elementAt(0)).setState(true);
        // after initialization.
        pnlHorses.invalidate(); pnlHorses.validate(); pnlHorses.repaint();
        // sleep some time to allow canvas height to be determined.
        try {
            Thread.sleep(1000);
        }
        catch(Exception e) {}
        // retrieve original horse image.
        String userDir = System.getProperty("user.dir");
        String sep = System.getProperty("file.separator");
        if (userDir.endsWith(sep) == false) userDir = userDir + sep;
        // The image is loaded from a games folder under the working directory, and a separator is
        // added first when user.dir lacks a trailing one.
        String strImgURL = userDir + "games" + sep + "horse.png";
        Object objImg = null;
        BufferedImage imgHorse = null;
        try {
            imgHorse = ImageIO.read(new File(strImgURL));
        }
        catch(Exception e) {
            e.printStackTrace();
            // If the read fails, the method returns here, so the canvases get no image and the max
            // bet label is never updated.
            return;
        }
        double dblW = imgHorse.getWidth();
        double dblH = imgHorse.getHeight();
        for (int i = 0; i < vecHorses.size(); i++) {
            HorseRaceCanvas canvas = (HorseRaceCanvas) vecHorses.elementAt(i);
            double dblH1 = canvas.getSize().height;
            // The width is scaled to keep the aspect ratio, so a 200x100 image on a 50-pixel-high
            // canvas becomes 100x50, drawn with scale factors 0.5 and 0.5.
            double dblW1 = dblW / dblH * dblH1;
            BufferedImage imgNew =
                new BufferedImage(
                (int) Math.rint(dblW1), (int) Math.rint(dblH1),
                BufferedImage.TYPE_INT_RGB);
            // draw scaled image into new image.
            Graphics2D g2 = (Graphics2D) imgNew.getGraphics();
            g2.scale(dblW1 / dblW, dblH1 / dblH);
            g2.drawImage(imgHorse, 0, 0, null);
            canvas.setHorseImage(imgNew);
        }
        lblMaxBet.setText(String.valueOf(intMaxBet));
    }

    /**
     * intIndexes lists row indexes in finishing order, and the earlier a row appears, the faster
     * its horse runs.
     */
    public void horseRaceRaceOrder(int[] intIndexes) {
        for (int i = 0; i < vecHorses.size(); i++) {
            HorseRaceCanvas canvas = (HorseRaceCanvas) vecHorses.elementAt(i);
            // Every canvas is reset to the start, including rows missing from intIndexes, which
            // then stay at 0 because no thread is started for them.
            canvas.setHorsePosition(0);
        }
        // set horse increment.
        int intMod = 5;
        for (int i = 0; i < intIndexes.length; i++) {
            HorseRaceCanvas canvas =
                (HorseRaceCanvas) vecHorses.elementAt(intIndexes[i]);
            // The crossing time is lngResponseTime / intMod. With 10000 ms the first four places
            // get 2000, 2500, 3333 and 5000 ms, so on a 400-pixel canvas the winner moves 0.2 px
            // per ms.
            double dblT = ((double) 1) / ((double) intMod) * lngResponseTime;
            canvas.setHorseIncrement(((double) canvas.getSize().width) / dblT);
            // intMod never drops below 1, so fifth place and later all take the full response
            // time.
            intMod--; if (intMod < 1) intMod = 1;
        }
        // start threads.
        for (int i = 0; i < intIndexes.length; i++) {
            HorseRaceCanvas canvas =
                (HorseRaceCanvas) vecHorses.elementAt(intIndexes[i]);
            // Threads start only after every increment is set, so each horse begins with its final
            // speed.
            new Thread(canvas).start();
        }
    }

    /**
     * Shows the message inside the bet field, and locks the field and the button so the message
     * cannot be edited or resubmitted.
     */
    private void showBetError(String strMessage, final String strRestore, int intDelay) {
        txtBetAmount.setText(strMessage);
        txtBetAmount.setEditable(false);
        btnStartRace.setEnabled(false);
        // A one-shot Swing timer fires once after intDelay ms, puts back strRestore (empty, or the
        // player's entry), and unlocks the controls.
        Timer timer = new Timer(intDelay, new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                txtBetAmount.setText(strRestore);
                txtBetAmount.setEditable(true);
                btnStartRace.setEnabled(true);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    /**
     * Checks run in this order: empty, then not an integer, then below 1, then above intMaxBet.
     * With a max of 500, "abc", "0" and "600" each fail at a different step.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnStartRace) {
            String strBetAmount = txtBetAmount.getText();
            if (strBetAmount.length() == 0) {
                showBetError("Bet amount required.", "", 3000);
                return;
            }
            int intBet = -1;
            try {
                intBet = Integer.parseInt(strBetAmount);
            }
            catch(Exception ex) {
                showBetError("Error. Positive digits only.", strBetAmount, 3000);
                return;
            }
            if (intBet < 1) {
                showBetError("Error. Bet amount can't be less than 1.", strBetAmount, 3500);
                return;
            }
            else if (intBet > intMaxBet) {
                showBetError(
                    "Error. Bet amount can't exceed maximum bet.", strBetAmount, 3500);
                return;
            }
            // Stays -1 if no checkbox is checked, and that value is still sent.
            int intHorseIndex = -1;
            for (int i = 0; i < vecHorseCheckbox.size(); i++) {
                Checkbox cb = (Checkbox) vecHorseCheckbox.elementAt(i);
                if (cb.getState()) {
                    intHorseIndex = i;
                    break;
                }
            }
            // start game.
            thRemote.horseRaceInit(
                serveID, new Integer(intBet), new Integer(intHorseIndex));
            return;
        }
    }

    /**
     * Draws one horse image at a horizontal offset and, as a Runnable, moves that offset on its
     * own thread.
     */
    public class HorseRaceCanvas extends Canvas implements Runnable {
        volatile int intHorsePosition = 0;
        /**
         * Speed in pixels per millisecond, set by horseRaceRaceOrder before the thread starts.
         */
        volatile double dblHorseIncrement = 0.0;
        volatile BufferedImage imgImage = null;

        HorseRaceCanvas() {}

        public int getHorsePosition() { return intHorsePosition; }
        public void setHorsePosition(int intHorsePosition) {
            this.intHorsePosition = intHorsePosition;
        }
        public double getHorseIncrement() { return dblHorseIncrement; }
        public void setHorseIncrement(double dblHorseIncrement) {
            this.dblHorseIncrement = dblHorseIncrement;
        }
        public BufferedImage getHorseImage() { return imgImage; }
        public void setHorseImage(BufferedImage imgImage) {
            this.imgImage = imgImage;
            // Repaints so that the newly scaled image shows right away.
            repaint();
        }

        public void paint(Graphics g) {
            if (imgImage == null) return;
            int intX = intHorsePosition;
            // Keeps the image inside the right edge: on a 400-pixel canvas with a 100-pixel image,
            // x is capped at 300.
            if ( intX > (getSize().width - imgImage.getWidth()) ) {
                intX = getSize().width - imgImage.getWidth();
            }
            g.drawImage(imgImage, intX, 0, null);
        }

        /**
         * Starts from position 0, then steps every 100 ms until the horse passes the last position
         * where the whole image fits.
         */
        public void run() {
            try {
                long lngSleepTime = 100;
                setHorsePosition(0);
                repaint();
                // first sleep.
                Thread.sleep(lngSleepTime);
                // horse increment (in pixel) during sleep time.
                int intHorseIncrement =
                    (int) Math.rint(lngSleepTime * dblHorseIncrement);
                // horse run.
                do {
                    // Each step adds the increment rounded to whole pixels for 100 ms, so 0.2 px
                    // per ms gives 20 px per step.
                    setHorsePosition(getHorsePosition()+intHorseIncrement);
                    repaint();
                    Thread.sleep(lngSleepTime);
                }
                // The loop stops after the first step past width minus image width, and paint's
                // clamp leaves the image at the right edge; any exception, including an interrupt,
                // ends the animation silently.
                while (
                    getHorsePosition() <=
                    (getSize().width - imgImage.getWidth()));
            }
            catch(Exception ex) {}
        }
    }// HorseRaceCanvas ends.
}
