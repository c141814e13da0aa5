/*
 * Applet that looks up a character by name on its host over a socket and shows the returned class,
 * rank, resource values, attributes and equipped items. init builds the form, and actionPerformed
 * sends a name request, then reads a fixed sequence of length-prefixed strings and ints through
 * readStr and readIntToString. The reads must follow the exact order the server writes them, since
 * nothing in the stream marks which field is which.
 */
package bim.rpg.web;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

public class CharacterApplet extends Applet implements ActionListener
{
	TextField txtCharName = new TextField();
	Button btnCharacter = new Button("View Character");

	Label lblCharName = new Label("");
	Label lblClassName = new Label("");
	Label lblClassLevel = new Label("");
	Label lblRankName = new Label("");
	Label lblHP = new Label("");
	Label lblMagic = new Label("");
	Label lblStamina = new Label("");
	Label lblFood = new Label("");
	Label lblHPMax = new Label("");
	Label lblMagicMax = new Label("");
	Label lblStaminaMax = new Label("");
	Label lblFoodMax = new Label("");
	Label lblStrength = new Label("");
	Label lblDexterity = new Label("");
	Label lblVitality = new Label("");
	Label lblResilience = new Label("");
	Label lblWisdom = new Label("");
	Label lblIntelligence = new Label("");
	Label lblLuck = new Label("");

	/**
	 * Shows seven rows at a time and is cleared before each new lookup so results never mix.
	 */
	List listEquipped = new List(7);
	
	/**
	 * Both applets contact this same port on the host the applet was loaded from.
	 */
	int webRequestPort = 33321;

    @Override
    public void init()
	{
		setLayout(new BorderLayout());

		Panel panelCharName = new Panel();
		panelCharName.setLayout(new BorderLayout());
		panelCharName.add("West",new Label("Character Name: "));
		panelCharName.add("Center",txtCharName);
		panelCharName.add("East",btnCharacter);
		btnCharacter.addActionListener(this);

		add("North",panelCharName);

		Panel panelStats = new Panel();
		// Fifteen rows: four name rows, four current/maximum resource rows and seven attribute
		// rows.
		panelStats.setLayout(new GridLayout(15,1));
		Panel panelCharName2 = new Panel();
		panelCharName2.setLayout(new GridLayout(1,2));
		panelCharName2.add(new Label("Character Name: "));
		panelCharName2.add(lblCharName);
		panelStats.add(panelCharName2);
		Panel panelClassName = new Panel();
		panelClassName.setLayout(new GridLayout(1,2));
		panelClassName.add(new Label("Class Name: "));
		panelClassName.add(lblClassName);
		panelStats.add(panelClassName);
		Panel panelClassLevel = new Panel();
		panelClassLevel.setLayout(new GridLayout(1,2));
		panelClassLevel.add(new Label("Class Level: "));
		panelClassLevel.add(lblClassLevel);
		panelStats.add(panelClassLevel);
		Panel panelRankName = new Panel();
		panelRankName.setLayout(new GridLayout(1,2));
		panelRankName.add(new Label("Rank Name: "));
		panelRankName.add(lblRankName);
		panelStats.add(panelRankName);

		Panel panelHP = new Panel();
		panelHP.setLayout(new GridLayout(1,4));
		panelHP.add(new Label("Health:"));
		panelHP.add(lblHP);
		panelHP.add(new Label("/"));
		panelHP.add(lblHPMax);
		panelStats.add(panelHP);
		Panel panelMagic = new Panel();
		panelMagic.setLayout(new GridLayout(1,4));
		panelMagic.add(new Label("Magic:"));
		panelMagic.add(lblMagic);
		panelMagic.add(new Label("/"));
		panelMagic.add(lblMagicMax);
		panelStats.add(panelMagic);
		Panel panelStamina = new Panel();
		panelStamina.setLayout(new GridLayout(1,4));
		panelStamina.add(new Label("Stamina:"));
		panelStamina.add(lblStamina);
		panelStamina.add(new Label("/"));
		panelStamina.add(lblStaminaMax);
		panelStats.add(panelStamina);
		Panel panelFood = new Panel();
		panelFood.setLayout(new GridLayout(1,4));
		panelFood.add(new Label("Food:"));
		panelFood.add(lblFood);
		panelFood.add(new Label("/"));
		panelFood.add(lblFoodMax);
		panelStats.add(panelFood);

		Panel panelStrength = new Panel();
		panelStrength.setLayout(new GridLayout(1,2));
		panelStrength.add(new Label("Strength:"));
		panelStrength.add(lblStrength);
		panelStats.add(panelStrength);

		Panel panelDexterity = new Panel();
		panelDexterity.setLayout(new GridLayout(1,2));
		panelDexterity.add(new Label("Dexterity:"));
		panelDexterity.add(lblDexterity);
		panelStats.add(panelDexterity);

		Panel panelVitality = new Panel();
		panelVitality.setLayout(new GridLayout(1,2));
		panelVitality.add(new Label("Vitality:"));
		panelVitality.add(lblVitality);
		panelStats.add(panelVitality);

		Panel panelResilience = new Panel();
		panelResilience.setLayout(new GridLayout(1,2));
		panelResilience.add(new Label("Resilience:"));
		panelResilience.add(lblResilience);
		panelStats.add(panelResilience);

		Panel panelWisdom = new Panel();
		panelWisdom.setLayout(new GridLayout(1,2));
		panelWisdom.add(new Label("Wisdom:"));
		panelWisdom.add(lblWisdom);
		panelStats.add(panelWisdom);

		Panel panelIntelligence = new Panel();
		panelIntelligence.setLayout(new GridLayout(1,2));
		panelIntelligence.add(new Label("Intelligence:"));
		panelIntelligence.add(lblIntelligence);
		panelStats.add(panelIntelligence);

		Panel panelLuck = new Panel();
		panelLuck.setLayout(new GridLayout(1,2));
		panelLuck.add(new Label("Luck:"));
		panelLuck.add(lblLuck);
		panelStats.add(panelLuck);

		add("West",panelStats);

		Panel panelEquipment = new Panel();
		panelEquipment.setLayout(new BorderLayout());
		panelEquipment.add("North",new Label("Equipment:"));
		panelEquipment.add("Center",listEquipped);
		add("Center",panelEquipment);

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
	
	public String readIntToString(DataInputStream streamIn)
		throws Exception
	{
		return String.valueOf(streamIn.readInt());
	}
	
	/**
	 * Strings arrive as an int byte count followed by that many bytes, decoded with the platform
	 * default charset; readFully blocks until every byte arrives or throws at end of stream.
	 */
	public String readStr(DataInputStream streamIn)
		throws Exception
	{
		int intRead = streamIn.readInt();
		byte bufRead[] = new byte[intRead];
		streamIn.readFully(bufRead);
		return new String(bufRead);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == btnCharacter)
		{
			Socket socketRequest = null;
			try
			{
				String strCharName = txtCharName.getText();
				// An empty name shows a prompt for three seconds, then clears the field without
				// contacting the server.
				if (strCharName.length() == 0)
				{
					txtCharName.setText("Type in name here.");
					try
					{
						Thread.sleep(3000);
					}
					catch (Exception e){}
					txtCharName.setText("");
					return;
				}
				lblCharName.setText(strCharName);

				// The host is taken from the applet's code base, so the request goes back to the
				// server that served the applet.
				String strRequestNet = getCodeBase().getHost();
				socketRequest = new Socket(strRequestNet,webRequestPort);
				DataInputStream streamIn = new DataInputStream(socketRequest.getInputStream());
				DataOutputStream streamOut = new DataOutputStream(socketRequest.getOutputStream());
				
				//send character request
				streamOut.writeInt(1);
				streamOut.writeInt(strCharName.length());
				streamOut.writeBytes(strCharName);
				streamOut.flush();
				
				// The server first answers whether the character exists; only when it does do the
				// field values follow.
				boolean boolFound = streamIn.readBoolean();
				if (boolFound)
				{
					lblClassName.setText(readStr(streamIn));
					lblClassLevel.setText(readIntToString(streamIn));
					lblRankName.setText(readStr(streamIn));
					lblHP.setText(readIntToString(streamIn));
					lblMagic.setText(readIntToString(streamIn));
					lblStamina.setText(readIntToString(streamIn));
					lblFood.setText(readIntToString(streamIn));
					lblHPMax.setText(readIntToString(streamIn));
					lblMagicMax.setText(readIntToString(streamIn));
					lblStaminaMax.setText(readIntToString(streamIn));
					lblFoodMax.setText(readIntToString(streamIn));
					lblStrength.setText(readIntToString(streamIn));
					lblDexterity.setText(readIntToString(streamIn));
					lblVitality.setText(readIntToString(streamIn));
					lblResilience.setText(readIntToString(streamIn));
					lblWisdom.setText(readIntToString(streamIn));
					lblIntelligence.setText(readIntToString(streamIn));
					lblLuck.setText(readIntToString(streamIn));
					
					// These two values are read off the stream but not displayed; consuming them
					// puts the stream at the equipped-item count.
					int intNumResources = streamIn.readInt();
					int intInventoryLoadAmount = streamIn.readInt();
					int intEquippedSize = streamIn.readInt();
					
					listEquipped.removeAll();
					for (int i = 0; i < intEquippedSize; i++)
					{
						String strEquipped = readStr(streamIn);
						
						listEquipped.add(strEquipped);
					}
					
					socketRequest.close();
				}
				else
				{
					socketRequest.close();
					txtCharName.setText("Character not found.");
					// The not-found message replaces the typed name for three seconds, after which
					// the name is restored and every shown field is blanked.
					try
					{
						Thread.sleep(3000);
					}
					catch (Exception e){}
					txtCharName.setText(strCharName);
					lblClassName.setText("");
					lblClassLevel.setText("");
					lblRankName.setText("");
					lblHP.setText("");
					lblMagic.setText("");
					lblStamina.setText("");
					lblFood.setText("");
					lblHPMax.setText("");
					lblMagicMax.setText("");
					lblStaminaMax.setText("");
					lblFoodMax.setText("");
					lblStrength.setText("");
					lblDexterity.setText("");
					lblVitality.setText("");
					lblResilience.setText("");
					lblWisdom.setText("");
					lblIntelligence.setText("");
					lblLuck.setText("");
					listEquipped.removeAll();
					return;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Closing in finally covers exceptions thrown mid-read; calling close on a socket
				// already closed in a branch has no further effect.
				if (socketRequest != null)
				{
					try
					{
						socketRequest.close();
					}
					catch (Exception e){}
				}
			}
		}
	}
}
