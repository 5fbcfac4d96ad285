package com.ixdaria.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * This class manages the process if the optionButton is pressed.
 */
class OptionButtonListener
    implements ActionListener {

	private UpdateFrame frame;

	OptionButtonListener(UpdateFrame frame) {
		this.frame = frame;
	}

  @Override
	public void actionPerformed(ActionEvent evt) 
	{
		frame.openOptions(evt);
	}
}
