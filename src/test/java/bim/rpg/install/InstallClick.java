package bim.rpg.install;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

/**
 * Test helper, run in a child JVM whose working directory is the install folder: opens the real
 * installer window as RPGInstaller.main does, clicks Agree and then Install through their buttons,
 * prints the status line and exits.
 */
public class InstallClick {
	public static void main(String[] args) throws Exception {
		RPGInstaller installer = new RPGInstaller();
		EventQueue.invokeAndWait(() -> {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			installer.setSize(screenSize.width, screenSize.height - 40);
			installer.setVisible(true);
		});
		click(installer.agreeB);
		click(installer.installB);
		System.out.println("Status: " + installer.statusLabel.getText());
		System.exit(0);
	}

	static void click(Button b) throws Exception {
		EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
	}
}
