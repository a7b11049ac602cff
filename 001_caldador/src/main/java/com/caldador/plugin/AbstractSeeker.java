package com.caldador.plugin;

import com.caldador.export.UrlRequester;
import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.http.NameValuePair;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * T is the search criteria built by createCriteria; S is the row type added to the main frame's table model.
 */
public abstract class AbstractSeeker<T,S>{

	public transient Logger logger = Logger.getLogger(AbstractSeeker.class);

	public Boolean cancelled = Boolean.FALSE;
	public JPanel panel;
	public int resultCount = 0;
	
	public T criteria;

	
	/**
	 * The table clear is queued on the event thread. The cancel listener is then registered
	 * synchronously, and only after that do createCriteria and validateInput run. Because invokeAndWait
	 * is used, this constructor must not run on the event thread.
	 */
	public AbstractSeeker(JPanel panel) throws Exception {
		// on a result : on efface la table precedente. 1 seul à la fois
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				((ResultTableModel<?>)Launcher.getMainFrame().getResultModel()).clear();
				Launcher.getMainFrame().setDuplicatePanelVisible(false);
			}
		});
		this.panel  = panel;
		registerCancelListener();
		criteria = this.createCriteria();
		validateInput(this.panel);
	}

	/**
	 * Blocks until the event thread has shown the count. A cancelled search with no rows shows no
	 * message.
	 */
	protected void showResultStatus() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				
				@Override
				public void run() {
					Launcher.getMainFrame().showResultCount(resultCount);
					
					if(resultCount > 0){
						Launcher.getMainFrame().setDuplicatePanelVisible(true);
					}else{
						// no result !			
						if(!cancelled){
							ApplicationUtils.showMessage(Messages.getString("class.pagesBlanchesSeeker.NoResultTitleMessage"), ApplicationUtils.informationType, null);
						}
					}
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public abstract void execute();
	
	/**
	 * Must run off the event thread, because invokeAndWait blocks until the progress text shows
	 * the new count. Without a paid licence, the 1001st result sets cancelled and is not added.
	 */
	public void addResult(final S result) throws Exception {
		resultCount++;
		
		// limit on non paid application
		if (!ApplicationUtils.isPaidLicence()) {
			if (resultCount > 1000) {
				cancelled = Boolean.TRUE;
				ApplicationUtils.showMessage(Messages.getString("demo.version.message"), ApplicationUtils.informationType, Launcher.getMainFrame());
				return;
			}
		}
	
		SwingUtilities.invokeAndWait(new Runnable() {
			
			@Override
			public void run() {
				Launcher.getMainFrame().getProgressPanel().setText(Messages.getString("class.abstractRobotSeeker.searchInProgress") + " (" + resultCount + " " + Messages.getString("common.label.elements") + ")");
			}
		});
		((ResultTableModel<S>)Launcher.getMainFrame().getResultModel()).addRow(result);
	}

	
	public abstract T createCriteria();
	public abstract void validateInput(JPanel panel) throws Exception;
	
	/**
	 * Each new seeker adds another listener to the progress panel and resets the shown count to 0.
	 */
	private void registerCancelListener() throws InterruptedException, InvocationTargetException{
		SwingUtilities.invokeAndWait(new Runnable() {
			
			@Override
			public void run() {
				Launcher.getMainFrame().getProgressPanel().addCancelListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						cancelled = Boolean.TRUE;
					}
				});
				Launcher.getMainFrame().showResultCount(0);
				
			}
		});
	}
	
	public Document fetch(String url) throws Exception{
		return fetch(url,false);
	}

	/**
	 * Posts getParams() to the url.
	 */
	public Document fetch(String url,boolean onlyLastPage) throws Exception{
		return new UrlRequester(url, onlyLastPage).postDocument(getParams());
	}
	
	public Document fetchSimple(String url) throws Exception{
		return new UrlRequester(url).getDocument();
	}
	
	public abstract List<NameValuePair> getParams();
	
	
}
