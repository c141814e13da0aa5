package bim.rpg.strategy;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Test helper, run in a child JVM whose working directory is an installed world: opens HelpFrame as
 * the client's Help menu does, then follows each link of its table of contents as a click on it
 * does, printing the frame's title and the page's text each time.
 */
public class HelpClick {
	public static void main(String[] args) throws Exception {
		HelpFrame frame = new HelpFrame();
		frame.setVisible(true);
		HTMLDocument contents = (HTMLDocument)frame.jEditor.getDocument();
		System.out.println("Contents: " + frame.getTitle());
		List<URL> links = new ArrayList<>();
		for (HTMLDocument.Iterator it = contents.getIterator(HTML.Tag.A); it.isValid(); it.next())
			links.add(new URL(contents.getBase(), (String)it.getAttributes().getAttribute(HTML.Attribute.HREF)));
		for (URL link : links) {
			for (HyperlinkListener l : frame.jEditor.getHyperlinkListeners())
				l.hyperlinkUpdate(new HyperlinkEvent(frame.jEditor, HyperlinkEvent.EventType.ACTIVATED, link));
			Thread.sleep(500);
			Document page = frame.jEditor.getDocument();
			System.out.println("Page: " + frame.getTitle() + " | " + page.getText(0, page.getLength()).trim());
		}
		System.exit(0);
	}
}
