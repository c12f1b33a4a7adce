package com.valbeza.ui.awt;

import com.valbeza.ui.UiUtilities;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// ----------------------------------------------------------------------
// ErrorDialog
// A modal dialog that shows one or more lines of an error message.
//
public class ErrorDialog extends Dialog {

   static final boolean debugging = false;

   static final String DefaultTitle = "Error";

   // component declarations
   Label errorLabel;
   TextArea textArea;
   Panel buttonPanel;
   Button okButton;

   // variables
   String title;
   String[] message;


	/**
	 * Both the Ok button and the window close box end the dialog the same way, through done.
	 */
	void okButton_Clicked(ActionEvent event) {
        done();
	}

	void ErrorDialog_WindowClosing(WindowEvent event) {
		done();
	}


   /**
    * The user has clicked on 'ok' or closed the form.
    */
   void done() {
      // Hiding the modal dialog is what lets the blocked show call return.
      hide();
      debug("done");
   }

   /**
    * This is modal. This call returns when the user has closed the form.
    */
   public synchronized void show() {
      debug("called show ()");
      super.show();
      debug("exited show ()");
   }


public void addNotify() {
	super.addNotify();

	int MinRows = 1;
	debug("message length is " + message.length);
	// One grid row per message line plus one for the button panel, so two lines give three rows. A
	// null message array fails here.
	int rowCount = MinRows + message.length;

	setLayout(new GridLayout(rowCount, 1, 5, 5));

	// reshape the interior of the dialog:
	// 430 x 270
	resize(insets().left + insets().right + 430, insets().top + insets().bottom + 270);

	setBackground(Color.lightGray);

   for ( int i = 0; i < message.length; i++ ) {
      Label label = new Label(message[i], Label.CENTER);
      label.setFont(new Font("Dialog", Font.BOLD, 12));
      add(label);
   }

  // button panel:
   buttonPanel = new Panel();
   // With no layout manager, the button keeps the fixed position and size given below.
   buttonPanel.setLayout(null);
   // 430 x 86
   buttonPanel.reshape(insets().left, insets().top, 430, 86);
   add(buttonPanel);

   // ok button:
   okButton = new Button("Ok");
   // 60 x 40
   okButton.reshape(203-6, 25, 60, 40);
   buttonPanel.add(okButton);

   setTitle(title);
   UiUtilities.centerOnScreen(this);
   // Window is the nested adapter class below, not java.awt.Window.
   Window lWindow = new Window(this);
   addWindowListener(lWindow);

   Action lAction = new Action();
   okButton.addActionListener(lAction);
}


    // msg is a single line of text
    public static void show(String title, String msg) {
        String[] message = new String[1];
        message[0] = msg;
        show(title, message);
    }

    // message is a string array of lines of text
    public static void show(String title, String[] message) {
        ErrorDialog errorDialog = new ErrorDialog(title, message);
        errorDialog.show();
        // Closed by the user: release the dialog and the frame made for it.
        errorDialog.getOwner().dispose();
    }

    public static void main(String[] args) {
        String[] message = {
            "test",
            "line 2" 
        };
        show("Error test", message);

    }

   static void debug(String message) {
      if ( debugging ) {
         System.out.println(message);
      }
   }


  // uses the default title
	public ErrorDialog(String message) {
		this(DefaultTitle, message);
	}

    public ErrorDialog(String title, String message) {
        // Each dialog gets its own new Frame as owner, so no application frame is needed.
        super(new Frame(), true);
        this.title = title;
        this.message = new String[1];
        this.message[0] = message;
    }

    public ErrorDialog(String title, String[] message) {
        super(new Frame(), true);
        this.title = title;
        this.message = message;
    }

	class Action implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == okButton)
				okButton_Clicked(event);
		}
	}

	static class Window extends WindowAdapter {
		final ErrorDialog errorDialog;

		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == errorDialog)
				errorDialog.ErrorDialog_WindowClosing(event);
		}
		Window(ErrorDialog dialog) {
			errorDialog = dialog;
		}
	}
   

}
