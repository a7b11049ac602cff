/*
 * Shows the licence window, whose lower buttons depend on whether a licence already exists. With a
 * licence, a read-only USER-ID and an invalidate button are shown, and invalidating deletes the
 * licence file and ends the program. Without one, the user can register a typed user id, ask for a
 * licence by mail, or get a demo id from the campaign web service. Registration and demo both end
 * in saveLicence, which writes the id pair to ConfigStore.licenceFile. The demo call runs on its
 * own thread while the glass-pane progress panel covers the frame.
 */
package com.caldador.licence;

import com.caldador.i18n.Messages;
import com.caldador.model.marshalling.CreateLicenceDemoResponse;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;
import com.caldador.update.ServerUrls;
import com.caldador.webservice.CampaignServiceClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.java.swingfx.waitwithstyle.CancelableProgressPanel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class LicenceFrame extends JFrame {

  /**
   * Svuid
   */
  private static final long serialVersionUID = 1L;
  
  private JPanel applicationIdPanel;

  private JPanel buttonPanel;

  private JButton mailButton;

  private JButton registerButton;

  private JButton demoButton;

  private JButton invalidateButton;

  private JTextField userIdField;
  
  /**
   * Set as the glass pane in initialize; it is started on the event thread when a demo is
   * requested and stopped from the demo thread through invokeLater.
   */
  private CancelableProgressPanel progressPanel = new CancelableProgressPanel();
  
  private static final Logger logger = Logger.getLogger(LicenceFrame.class);
  
  /**
   * Chooses the lower panel (invalidate or register buttons) and whether the USER-ID field is
   * filled from the licence file; it must be set before initialize runs.
   */
  private boolean licenced = false;
  
  /**
   * Read only by createButtonPanel, where true greys out the demo button.
   */
  private boolean demoDisabled = false;

  /**
   * Constructor.
   * 
   * @exception HeadlessException
   */
  public LicenceFrame(boolean licenced, boolean demoDisabled)  {
    this.licenced = licenced;
    this.demoDisabled = demoDisabled;
    initialize();
  }
  
  /**
   * Constructor.
   * 
   * @exception HeadlessException
   */
  public LicenceFrame() {
    // Both flags keep their false defaults, so this form always shows the register, mail and demo
    // buttons.
    initialize();
  }

  private void initialize() {
    this.setTitle("Licence");
    this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/caldador/images/frames-icon.png")));
    this.setLayout(new BorderLayout());

    this.add(this.createApplicationIdPanel(), BorderLayout.NORTH);
    this.add(this.createUserIdPanel(), BorderLayout.CENTER);
    
    // The lower panel is built here and not at field initialisation, so only one of
    // invalidateButton or registerButton is ever created for a frame.
    if (licenced) {
     
      this.add(this.createInvalidatePanel(), BorderLayout.SOUTH);
    }
    else {
      
      this.add(this.createButtonPanel(), BorderLayout.SOUTH );
    }

    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    this.setResizable(false);

    this.setGlassPane(progressPanel);

    // pack must follow every add so the non-resizable frame is sized to its panels; setVisible
    // comes last, so building the frame also displays it.
    this.pack();
    // A JFrame has no parent, so this centres the window on the screen.
    this.setLocationRelativeTo(this.getParent());
    // In licenced mode registerButton was never created and stays null, so no default button is
    // set and Enter does nothing.
    this.getRootPane().setDefaultButton(registerButton);
    this.setVisible(true);
  }

  private Component createInvalidatePanel() {

    buttonPanel = new JPanel(new FlowLayout());
    invalidateButton = new JButton(Messages.getString("class.licence.invalidate")); //$NON-NLS-1$
    
    invalidateButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        File idClientFile = new File(ConfigStore.licenceFile);
        // If the licence file is already gone, the click does nothing; otherwise the message is
        // shown before System.exit ends the whole JVM.
        if (idClientFile.exists()){
         idClientFile.delete(); 
         ApplicationUtils.showMessage(Messages.getString("licence.invalidate.message"), ApplicationUtils.informationType, LicenceFrame.this); 
         System.exit (0);
        }
      }
    });
    
    buttonPanel.add(invalidateButton );
    
    return buttonPanel;
    
  }

  private Component createUserIdPanel() {
    
    JPanel userIdPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    JLabel userIdLabel = new JLabel("USER-ID : ");
    userIdField = new JTextField();
    userIdField.setMinimumSize(new Dimension(250,25));
    userIdField.setPreferredSize(new Dimension(250,25));
    userIdPanel.add(userIdLabel);
    userIdPanel.add(userIdField);
    // Only in licenced mode is the field locked and filled from the idClient key that saveLicence
    // writes; on any read failure the field shows placeholder text instead of the id.
    if (licenced) {
      userIdField.setEditable(false);
      try {
        userIdField.setText(ConfigStore.getLicenceProperties().getProperty("idClient"));
      }catch(Exception e) {
        logger.error(e);
        userIdField.setText("Unable to get IDCLIENT");
      }
    }
    return userIdPanel;
  }

  public Component createButtonPanel() {

    buttonPanel = new JPanel(new FlowLayout());

    demoButton = new JButton(Messages.getString("class.licence.demo")); //$NON-NLS-1$
    if (demoDisabled) {
      demoButton.setEnabled(false);
    }
    mailButton = new JButton(Messages.getString("class.licence.sendMail")); //$NON-NLS-1$
    registerButton = new JButton(Messages.getString("class.licence.register")); //$NON-NLS-1$

    buttonPanel.add(demoButton);
    buttonPanel.add(mailButton);
    buttonPanel.add(registerButton);

    mailButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        String macId = null;
        try {
          // If the machine id lookup fails, macId stays null and the mail is still composed.
          macId = ApplicationUtils.getMacAddressId();
        }catch(Exception ex) {
          logger.error(ex);
          
        }
        // Subject and body are URL-encoded because they are placed in the query part of a mailto
        // URI handed to the desktop mail client.
        String subject = ApplicationUtils.urlEncode("Licence request - ID : "+macId);
        String body = ApplicationUtils.urlEncode(Messages.getString("licence.request.body"));
        String href = "mailto:"
            + "register@licensing.example"
            + "?SUBJECT=" +subject 
            + "&BODY=" + body;

        try {
          Desktop.getDesktop().mail(new URI(href));
        }
        catch (Exception e2) {
          logger.error(e2);
          ApplicationUtils.showMessage(Messages.getString("error.licence.mailClient"), ApplicationUtils.informationType, LicenceFrame.this);
        }
      }
    });


    registerButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        String userId = userIdField.getText();
        // An empty field only shows a warning and the frame stays open; otherwise the typed id is
        // stored together with the current machine id.
        if (!StringUtils.isEmpty(userId)) {
          try {
            saveLicence(userId, ApplicationUtils.getMacAddressId());
            // A null parent centres the message on the screen, because the frame is disposed right
            // after.
            ApplicationUtils.showMessage(Messages.getString("class.licence.saved"), ApplicationUtils.informationType, null); //$NON-NLS-1$
            LicenceFrame.this.dispose();
          }catch(Exception ex) {
            logger.error(ex);
            ApplicationUtils.showMessage(ex.getMessage(), ApplicationUtils.errorType, LicenceFrame.this);
          }
        }
        else {
          ApplicationUtils.showMessage(Messages.getString("class.licence.useridmand"), ApplicationUtils.warningType, LicenceFrame.this); //$NON-NLS-1$
        }

      }
    });

    demoButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        
        // Runs on the event thread and covers the frame until the finally block below stops it,
        // whether the request succeeds or fails.
        progressPanel.start();
        
        Runnable createDemo = new Runnable() {
          public void run() {
            try {
              CampaignServiceClient client = new CampaignServiceClient();
              // The request label is "demo-" followed by the version property, e.g. version 2.1
              // sends "demo-2.1", together with the machine id.
              CreateLicenceDemoResponse resp = client.createLicenceDemo("demo-"+ConfigStore.getSoftProperties().getProperty("version"), ApplicationUtils.getMacAddressId());
              // The returned client id is saved under the same keys a manual registration uses, so
              // both paths produce the same kind of licence file.
              saveLicence(resp.getLicenceInformation().getUserInformation().getIdclient(), ApplicationUtils.getMacAddressId());
              ApplicationUtils.showMessage(Messages.getString("common.demo.limitation"), ApplicationUtils.informationType, LicenceFrame.this); //$NON-NLS-1$
              LicenceFrame.this.dispose();
              
            } catch (Exception e) {
              ServerUrls.handleException(logger,e);
            }finally {
              // invokeLater moves the stop onto the event thread, since this block runs on the
              // worker thread.
              SwingUtilities.invokeLater(new Runnable(){
                  public void run() {
                    progressPanel.stop();
                  }});
            }
          }
        };
        
        new Thread(createDemo).start();
      }
    });
    
    return buttonPanel;

  }
  

  /**
   * Writes the user id and the application id to the licence file as XML properties.
   */
  private void saveLicence(String userId,String macId) throws Exception{
    
    // The keys idClient and applicationId must match what createUserIdPanel and any licence reader
    // expect. The file is replaced as a whole, so an earlier licence is overwritten.
    Properties licenceProperties = new Properties();
    licenceProperties.setProperty("idClient" , userId);
    licenceProperties.setProperty("applicationId" , macId);
    FileOutputStream fos = new FileOutputStream(new File(ConfigStore.licenceFile));
    licenceProperties.storeToXML(fos,null);
    fos.close();
  
  }
  
  public Component createApplicationIdPanel() {

    applicationIdPanel = new JPanel();
    applicationIdPanel.setLayout(new FlowLayout());

    JTextField applicationIdField = new JTextField();
    applicationIdField.setEditable(false);
    try {
      // The same machine id that saveLicence stores is shown read-only; if the lookup throws,
      // placeholder text is shown instead.
      applicationIdField.setText(ApplicationUtils.getMacAddressId());
    }catch(Exception e) {
      applicationIdField.setText("ID not found");
    }
    JLabel label = new JLabel();
    label.setText("APPLICATION-ID : ");
    label.setLabelFor(applicationIdField);
    applicationIdPanel.add(label);
    applicationIdPanel.add(applicationIdField);

    return applicationIdPanel;
  }
}
