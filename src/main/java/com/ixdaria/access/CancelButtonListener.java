package com.ixdaria.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * This class manages the process if the cancelButton is pressed.
 */
class CancelButtonListener
    implements ActionListener {

	private UpdateFrame frame;

	CancelButtonListener(UpdateFrame frame) {
		this.frame = frame;
	}

  @Override
	public void actionPerformed(ActionEvent evt) 
	{
		frame.onCancelClicked(evt);
	}
}
