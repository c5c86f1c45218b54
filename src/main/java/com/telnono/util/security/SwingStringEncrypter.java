package com.telnono.util.security;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// creating the dialog window for encrypting a string
public class SwingStringEncrypter extends JDialog implements ActionListener, KeyListener, WindowListener {

	private static final long serialVersionUID = 8212348979819415722L;

    private JTextField plainTextField = null;
	private JPanel panel = null;
    private JButton encryptButton = null;
    private JButton leaveButton = null;
    private JTextField encryptedTextField = null;
    private JPanel buttonPanel = null;
    
    private Securer securer = null;

    public SwingStringEncrypter(JFrame frame, boolean modal) {
        super(frame, modal);

        // add a windowListener to leave the dialog if it is going to be closed
        this.addWindowListener(this);

        // Obtain Securer to be used for encryption.
        securer = SecureFactory.getSecurer(new KeyHolder());

        // Create the text fields and the label
        plainTextField = new JTextField(10);       
        JLabel text = new JLabel("Please enter your plain text here: ");
        text.setLabelFor(plainTextField);
        encryptedTextField = new JTextField(15);
        encryptedTextField.setVisible(false);

        // Create a JPanel to hold all the components
        panel = new JPanel(new GridLayout(0,1));
        panel.add(text);
        panel.add(plainTextField);
        panel.add(encryptedTextField);

        // Add the panel to the Dialog
        getContentPane().add(panel);

        // Add an action listener to the text field
        plainTextField.setActionCommand("Encrypt");
        plainTextField.addActionListener(this);

        //create the buttons
        buttonPanel = new JPanel(new FlowLayout(5, 60, 5));

        encryptButton = new JButton("Encrypt");
        encryptButton.addActionListener(this);
        encryptButton.addKeyListener(this);
        buttonPanel.add(encryptButton);

        leaveButton = new JButton("Leave");
        leaveButton.addActionListener(this);
        leaveButton.addKeyListener(this);
        buttonPanel.add(leaveButton);

        panel.add(buttonPanel);

        setTitle("Example String Encryter");
        pack();
        setLocationRelativeTo(frame);
        setSize(350, 150);
        setResizable(false);
        setVisible(true);
    }

    // creating the dialog window
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        new SwingStringEncrypter(frame, true);
        // The modal dialog returns once Leave or the close box hid it: the program ends then.
        System.exit(0);
    }
    
    // function for listening to the buttons
    public void actionPerformed(ActionEvent event) {

        if(event.getActionCommand().equals("Encrypt")){
            encryptedTextField.setText(securer.encrypt(plainTextField.getText()));
            encryptedTextField.setVisible(true);

        }else{
            setVisible(false);
        }
   }

    // function for listening to the keyboard
    public void keyPressed(KeyEvent event) {
        if (event.getSource().equals(encryptButton)) {
            encryptButton.doClick();
        } else {
            leaveButton.doClick();
        }
    }

    public void keyReleased(KeyEvent event) {}

    public void keyTyped(KeyEvent event) {}

    public void windowActivated(WindowEvent event) {}

    public void windowClosed(WindowEvent event) { leaveButton.doClick(); }

    public void windowClosing(WindowEvent event) {}

    public void windowDeactivated(WindowEvent event) {}

    public void windowDeiconified(WindowEvent event) {}

    public void windowIconified(WindowEvent event) {}

    public void windowOpened(WindowEvent event) {}
}
