package install;

import Strategy.CharCanvas;
import Strategy.CharConsole;

import java.awt.Component;
import java.awt.Frame;

/*
     *
     * These are for invoking the char canvas size and char face size
     * steps in the installation process.
     *
     */
    class SizerFrame extends Frame {

        private final ImageInitializer imageInitializer;
        CharCanvas cCanv;
        CharConsole cConsole;

        /**
         * A Frame uses BorderLayout by default: the canvas fills the center and the console sits
         * below it.
         */
        SizerFrame(ImageInitializer imageInitializer) {
            this.imageInitializer = imageInitializer;
            this.cCanv = new CharCanvas();
            this.cConsole = new CharConsole();
            this.add("Center", cCanv);
            this.add("South", cConsole);
        }

        /**
         * returns an array of 4 integers: [0] - w, from cCanv for char cell
         * width [1] - h, form cCanv for char cell height [2] - w, from cConsole
         * (the charFace is retrieved in this occasion) [3] - h, from cConsole
         * (the charFace is retrieved in this occasion)
         *
         * @return returns the actual sizes of the char canvas and char face
         */
        public int[] getBlockSizes() {
            // Meaningful only after the frame has been laid out or shown.
            int[] returnInt = new int[4];
            // get the actual block sizes of the cCanv, cConsole
            returnInt[0] = this.cCanv.blockSizeW;
            returnInt[1] = this.cCanv.blockSizeH;
            // charFace is cast to Component to read its laid-out size. Before layout that size can
            // still be 0 by 0.
            returnInt[2] = ((Component) this.cConsole.charFace).getSize().width;
            returnInt[3] = ((Component) this.cConsole.charFace).getSize().height;
            return returnInt;
        }
    }
