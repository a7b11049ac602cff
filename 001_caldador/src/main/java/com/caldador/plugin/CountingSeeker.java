package com.caldador.plugin;

import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class CountingSeeker<T,S> extends AbstractSeeker<T, S> {

	public int totalCount = 0;
	
	public CountingSeeker(
			JPanel panel) throws Exception {
		super(panel);
	}

	public void execute() {
		runSearch();
	}
	
	protected abstract void runSearch();

	/**
	 * ajoute le compte de la page au total, le remet a zero et efface la table
	 */
	protected void flushCount() {
		// Moves this page's count into totalCount so that resultCount starts from zero on the next
		// page. The table clear is queued, not awaited.
		totalCount += this.resultCount;
		this.resultCount = 0;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// on efface la table
				((ResultTableModel<?>)Launcher.getMainFrame().getResultModel()).clear();
			}
		});
		
	}
	
	public void reportNoResults() {
		// on affiche un message si la recherche ne retourne rien !
		if(this.resultCount == 0){
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					ApplicationUtils.showMessage(Messages.getString("class.pagesBlanchesSeeker.NoResultTitleMessage"), ApplicationUtils.informationType, Launcher.getMainFrame());
				}
			});
		}
	}
	
	
	public abstract String getTitle();
	public abstract String getLabel();
	public abstract String getUrl();


	
	
}
