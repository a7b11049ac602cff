/*
 * Shows the client's mail campaigns in a table that is filled from a remote campaign service and
 * lets the user create, delete, refresh and open them. The constructor builds the table, the
 * create/delete bar and the refresh/close bar, reads the licence ids, shows the window and calls
 * reload. reload fetches on a worker thread and swaps the rows into the shared tableModel on the
 * event thread. Create and delete call the service on the event thread and change the model
 * directly. A delete also removes the campaign's local files. The inherited progressPanel brackets
 * each remote call.
 */
package com.caldador.mail.ui;

import com.caldador.mail.table.MailCampaignTableModel;
import com.caldador.ui.AbstractMainWindow;
import com.caldador.i18n.Messages;
import com.caldador.model.marshalling.MailCampaign;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;
import com.caldador.update.ServerUrls;
import com.caldador.webservice.CampaignServiceClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.table.TableModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.pushingpixels.substance.api.skin.SubstanceGeminiLookAndFeel;

/**
 * Mailing frame
 */
public class MailingFrame extends AbstractMainWindow {
    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Mail campaign table model
     */
    private MailCampaignTableModel tableModel = new MailCampaignTableModel();
    
    /**
     * Striped table
     */
    private StripedTable table = null;

    /**
     * Logger
     */
    private static Logger logger = Logger.getLogger(MailingFrame.class);
    
    /**
     * License related fields
     */
	private String applicationId;
	/**
	 * Both ids are read once in the constructor and passed to the create, delete and list service
	 * calls. showCampaign takes its ids from ApplicationUtils instead.
	 */
	private String clientId;

	/**
	 * Constructor
	 * 
	 * @throws Exception
	 */
    public MailingFrame() throws Exception {
        setTitle(Messages.getString("mailing.frame.title"));
        // The inherited progressPanel becomes the glass pane, and this class starts and stops it
        // around each remote call.
        setGlassPane(progressPanel);
        // Closing the window is left to the listener below, which disposes the frame.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createTablePane(), BorderLayout.CENTER);
        getContentPane().add(createActionPanel(), BorderLayout.NORTH);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        
        // These must be set before reload at the end of the constructor, because its worker thread
        // sends them to the service.
        applicationId = ConfigStore.getLicenceProperties().getProperty("applicationId");
		clientId = ConfigStore.getLicenceProperties().getProperty("idClient");
        
		// The frame is made visible before reload, so the loading text and progress are shown
		// while campaigns are fetched.
		setVisible(true);
		
		reload();
    }

    private Component createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // The button is final so that the anonymous Runnables below can capture it and toggle it.
        final JButton refreshButton = new JButton(Messages.getString("class.mailSendFrame.buttonRefresh"));
        JButton closeButton = new JButton(Messages.getString("class.mailSendFrame.buttonClose"));
        closeButton.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/close-button.png")));
        refreshButton.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/refresh-button.png")));
        closeButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		dispose();
        	}
        });
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	reload();
            	// After starting a reload, a helper thread disables Refresh for 20 seconds. Each
            	// enable and disable is posted to the event thread, since Swing components are
            	// changed only there.
            	new Thread(new Runnable() {
					@Override
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								refreshButton.setEnabled(false);
							}
						});
						try {
							Thread.sleep(20000);
						} catch (InterruptedException e) {
							// If the sleep is interrupted, the error is logged and the button is
							// enabled again early.
							logger.error(e);
						}
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								refreshButton.setEnabled(true);
							}
						});
					}
				}).start();
            }
        });
        buttonPanel.add(refreshButton);
        buttonPanel.add(closeButton);
        return buttonPanel;
    }

    private Component createActionPanel() {
        JPanel actionPanel = new JPanel();
        JButton newMailingButton = new JButton();
        newMailingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// With an unpaid licence, a campaign can be created only while the table has no
            	// rows. Otherwise a demo message is shown instead.
            	if (!ApplicationUtils.isPaidLicence() && table.getModel().getRowCount() > 0) {
                    ApplicationUtils.showMessage(Messages.getString("demo.mail.message"), 
                        ApplicationUtils.informationType, MailingFrame.this);
                    return;
                } 
            	// ask for the campaign tag until one is given or the dialog is cancelled
            	String tag = null;
            	// Cancel returns null, which ends the loop and skips creation. An empty entry
            	// warns and asks again. A blank entry such as "  " is not empty for
            	// StringUtils.isEmpty, so it is accepted as a tag.
            	do {
            		tag = JOptionPane.showInputDialog(MailingFrame.this, 
            				Messages.getString("dialog.mailing.message"), 
            				Messages.getString("dialog.mailing.title"), JOptionPane.INFORMATION_MESSAGE);
            		if (tag != null && tag.equals("")) {
            			ApplicationUtils.showMessage(Messages.getString("dialog.mailing.mandatory"), 
            		            ApplicationUtils.warningType, MailingFrame.this);
            		} 
            	} while (StringUtils.isEmpty(tag) && tag != null);
    		
                if (tag != null) {
                	progressPanel.start();
                	
                	// The service call runs on the event thread between progressPanel start and
                	// stop. If it fails, handleException receives the error and the table is left
                	// unchanged.
                	try {
						MailCampaign mailCampaign = new CampaignServiceClient().createCampaign(clientId, applicationId, tag);
						tableModel.addCampaign(mailCampaign);
					} catch (Exception ex) {
						ServerUrls.handleException(logger, ex);
					}
                	progressPanel.stop();
                }
            }
        });
        newMailingButton.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/new-mail.png")));
        newMailingButton.setText(Messages.getString("create.campaign.text"));
        JButton deleteMailingButton = new JButton();
        deleteMailingButton.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/delete-mail.png")));
        deleteMailingButton.setText(Messages.getString("delete.campaign.text"));
        deleteMailingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Deletion is refused outright on an unpaid licence, whatever the number of rows.
                if (!ApplicationUtils.isPaidLicence()) {
                    ApplicationUtils.showMessage(Messages.getString("demo.mail.message"), 
                            ApplicationUtils.informationType, MailingFrame.this);
                    return;
                }
                // getSelectedRow returns -1 when no row is selected, so there is nothing to
                // delete.
                if (table.getSelectedRow() == -1) {
                    return;
                }
                // Only an explicit Yes deletes. No, or closing the dialog (CLOSED_OPTION), aborts.
                if (JOptionPane.showConfirmDialog(MailingFrame.this, 
                		Messages.getString("mail.confim.delete"), "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return;
                }
                
                progressPanel.start();
                
            	// The selected row is read again at removal. Both reads happen on the event thread
            	// within this handler.
            	MailCampaignTableModel data = (MailCampaignTableModel) table.getModel();
                MailCampaign campaign = data.getCampaign(table.getSelectedRow());
                boolean deleted = false;
                try {
                	deleted = new CampaignServiceClient().deleteCampaign(clientId, applicationId, 
                					String.valueOf(campaign.getId()));
                	// Only when the service reports true are the table row, the local files and
                	// the ApplicationUtils mailing entry removed. A false result leaves all three
                	// as they were.
                	if (deleted) {
                		data.removeCampaign(table.getSelectedRow());
                		
                		deleteCampaignFiles(campaign.getId().intValue());
                        ApplicationUtils.removeMailingById(campaign.getId().intValue());
                	}
                } catch (Exception ex) {
                	ServerUrls.handleException(logger, ex);
                }
                
                progressPanel.stop();
            }

        });
        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        separator.setPreferredSize(new Dimension(200, 0));
        actionPanel.add(separator);
        actionPanel.add(newMailingButton);
        JSeparator separator2 = new JSeparator(JSeparator.HORIZONTAL);
        separator2.setPreferredSize(new Dimension(20, 0));
        actionPanel.add(separator2);
        actionPanel.add(deleteMailingButton);
        return actionPanel;
    }

    /**
     * Removes the campaign's local files under ApplicationUtils.saveDir. For id 42 these are
     * 42.xml and 42.png. A file that does not exist is skipped.
     */
    protected void deleteCampaignFiles(int idCampaign) {
        File mailingFile = new File(ApplicationUtils.saveDir + System.getProperty("file.separator") + idCampaign + ".xml");
        File previewFile = new File(ApplicationUtils.saveDir + System.getProperty("file.separator") + idCampaign + ".png");
        if (mailingFile.exists()) {
            mailingFile.delete();
        }
        if (previewFile.exists()) {
            previewFile.delete();
        }
    }

    /**
     * Called from the constructor and from Refresh. The service request runs on a new thread, so
     * the event thread stays free while it waits.
     */
    public void reload() {
    	new Thread(new Runnable() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable() { 
					@Override
					public void run() {
						progressPanel.setText(Messages.getString("mailing.frame.loading"));
						progressPanel.start();
					}
				});
				
				List<MailCampaign> listCampaigns = null;
				try {
					// The table is cleared and filled at once on the event thread after the
					// request, so a failed request leaves it as it was.
					listCampaigns = new CampaignServiceClient().listCampaigns(clientId, applicationId);
					final List<MailCampaign> campaigns = listCampaigns;
					// invokeAndWait blocks until the model is refilled, so the stop posted
					// afterwards runs after the rows are in place.
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							tableModel.clear();
							for (MailCampaign mailCampaign : campaigns) {
								tableModel.addCampaign(mailCampaign);
							}
						}
					});
				} catch (Exception e) {
					ServerUrls.handleException(logger, e);
				}
				
				// This runs after success or after a caught failure, because the catch block does
				// not return. The progress panel is therefore always stopped.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						progressPanel.stop();
					}
				});
			}
		}).start();
    }

    private Component createTablePane() {
        JScrollPane tablePane = new JScrollPane();
        tablePane.setViewportView(getTable());
        return tablePane;

    }

    /**
     * Builds the table once and returns the same instance on later calls. getColumn needs the
     * model to expose at least six columns.
     */
    public JTable getTable() {
        if (table == null) {
            table = new StripedTable();
            table.setModel(tableModel);
            
            table.getColumnModel().getColumn(0).setCellRenderer(new CampaignStatusCellRenderer());
            
            // Columns 4 and 5 use SignedValueRenderer, which draws zero counts in red.
            table.getColumnModel().getColumn(4).setCellRenderer(new SignedValueRenderer());
            table.getColumnModel().getColumn(5).setCellRenderer(new SignedValueRenderer());
            
            table.getColumnModel().getColumn(2).setCellRenderer(new StatusCellRenderer());
            table.getColumnModel().getColumn(3).setCellRenderer(new StatusCellRenderer());
            
            // The no-argument AlignedCellRenderer right-aligns column 1.
            table.getColumnModel().getColumn(1).setCellRenderer(new AlignedCellRenderer());
                    
            table.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Only a left-button double click opens a campaign. Single clicks just select
                    // rows.
                    if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
                        return;
                    }
                    MailCampaign campaign = ((MailCampaignTableModel) table.getModel()).getCampaign(
                        table.getSelectedRow());
                    if (campaign != null) {
                    	// A non-empty sent date marks a campaign as already sent, so its
                    	// statistics are shown. Otherwise it opens in MailSendFrame with this
                    	// frame as the second argument.
                    	if (!StringUtils.isEmpty(campaign.getDateSent())) {
                    		showCampaign(campaign);
                    	} else {
                    		try {
                    			new MailSendFrame(campaign, MailingFrame.this, true);
                    		} catch (Exception ex) {
                    			logger.error(ex);
                    			ApplicationUtils.showMessage(ex.getMessage(), ApplicationUtils.errorType, null);
                    		}
                    	}
                    }
                }
            });
        }
        return table;
    }

    /**
     * Starts the progress panel on the calling thread, which is the event thread when called from
     * the mouse listener. The tracking list is then fetched on a worker thread, and the dialog is
     * created back on the event thread.
     */
    protected void showCampaign(final MailCampaign campaign) {
    	progressPanel.start();
		progressPanel.setText(Messages.getString("mailing.frame.loading"));
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final List mailTrackingList = new CampaignServiceClient().getCampaignTracking(ApplicationUtils.getIdClient(), 
		                    ApplicationUtils.getApplicationId(), campaign.getId().intValue());
					SwingUtilities.invokeLater(new Runnable() {						
						@Override
						public void run() {
						    @SuppressWarnings("unused")
	                        CampaignStatsDialog dialog = new CampaignStatsDialog(campaign, mailTrackingList);
						}
					});				
				} catch (final Exception e) {
					ServerUrls.handleException(logger, e);
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							progressPanel.stop();
							progressPanel.setText("");
						}
					});

				}
			}
		}).start();
    }

    public static void main(final String args[]) {
    	try {
			// The look and feel is set with invokeAndWait before the frame is queued, so the frame
			// is built with it: the system one on macOS and Substance Gemini elsewhere. If setting
			// it fails, the stack trace is printed and startup continues.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					try {
						if (ApplicationUtils.isMac()) {
        	                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        	            } else {
        	            	UIManager.setLookAndFeel(new SubstanceGeminiLookAndFeel());
        	            }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    	
        SwingUtilities.invokeLater(new Runnable() {
        	@Override
            public void run() {
                try {
                    @SuppressWarnings("unused")
                    MailingFrame frame = new MailingFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the model of the table that getTable built, which is tableModel. The constructor
     * builds the table first, so table is set by the time this is used.
     */
    @Override
    public TableModel getTableModel() {
        return table.getModel();
    }

}
