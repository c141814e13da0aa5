/*
 * Applet with a single button that asks the server on the applet's host who is present and shows
 * the text reply. Each click opens a new socket, sends request code 0, and reads one
 * length-prefixed string that replaces the text area's contents.
 */
package bim.rpg.web;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

public class WhoApplet extends Applet implements ActionListener
{
	Button btnWho = new Button("Who");
	TextArea txtArea = new TextArea();
	
	int webRequestPort = 33321;

    @Override
    public void init()
	{
		setLayout(new BorderLayout());

		add("North",btnWho);
		btnWho.addActionListener(this);

		add("Center",txtArea);

    }

    @Override
	public void start()
	{
    }

    @Override
	public void stop()
	{
    }

    @Override
	public void destroy()
	{
    }

    @Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == btnWho)
		{
			try
			{
				String strRequestNet = getCodeBase().getHost();
				// try-with-resources closes the socket even when a read throws.
				try (Socket socketRequest = new Socket(strRequestNet,webRequestPort))
				{
				DataInputStream streamWho = new DataInputStream(socketRequest.getInputStream());
				DataOutputStream streamOut = new DataOutputStream(socketRequest.getOutputStream());
				// Request code 0 selects the who listing, while code 1 on the same port is the
				// character lookup.
				streamOut.writeInt(0);
				// The reply is an int byte count then that many bytes, decoded with the platform
				// default charset.
				int intLen = streamWho.readInt();
				byte buf[] = new byte[intLen];
				streamWho.readFully(buf);
				String strResponse = new String(buf);
				
				txtArea.setText("");
				txtArea.append(strResponse);
				
				socketRequest.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
