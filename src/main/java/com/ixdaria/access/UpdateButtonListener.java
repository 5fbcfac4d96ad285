package com.ixdaria.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * This class manages the process if the updateButton is pressed.
 */
class UpdateButtonListener
    implements ActionListener {

	private UpdateFrame frame;

	UpdateButtonListener(UpdateFrame frame) {
		this.frame = frame;
	}

  @Override
	public void actionPerformed(ActionEvent evt)
	{
		frame.onUpdateClicked(evt);
	}
}
