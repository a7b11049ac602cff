/*
 * Swing table model over the schedule's mailings, with five columns: subject, date, status and two
 * untitled action columns that both return the mailing id. Status text and paused ids are kept
 * apart from the mailing list, keyed by id, so replacing the list through setSchedule leaves them
 * in place. ScheduleFrame and PlayPauseRenderer read and change the paused ids.
 */
package com.caldador.scheduler.gui;

import com.caldador.i18n.Messages;
import com.caldador.model.marshalling.Mailing;
import com.caldador.model.marshalling.Schedule;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class ScheduleTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Built once when the class loads; the two empty headers belong to the icon columns.
	 */
	private final static String[] columnNames = { Messages.getString("table.column.subject"),
			Messages.getString("table.column.date"), Messages.getString("table.column.status"), "", "" };

	/**
	 * Row index equals list index, which removeMailing relies on.
	 */
	List<Mailing> mailings;

	// Manage jobs Status on every mailingid
	Map<BigInteger, String> statuses = new HashMap<>();

	/**
	 * Lookups use BigInteger.equals, so any instance with the same value matches.
	 */
	List<BigInteger> pausedIds = new ArrayList<BigInteger>();

	public ScheduleTableModel(Schedule schedule) {

		if (schedule != null) {
			this.mailings = schedule.getMailing();
		} else {
			this.mailings = new ArrayList<Mailing>();
		}

		// Fill default status when Load Mailings
		for (Mailing mailing : mailings) {
			// Only mailings present at construction get the wait status; rows added later through
			// setSchedule show null until setStatus is called for their id.
			statuses.put(mailing.getId(), Messages.getString("scheduler.job.statusWait"));
		}
	}

	@Override
	public int getRowCount() {
		return mailings.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		Mailing mailing = mailings.get(rowIndex);

		if (columnIndex == 0) {
			return mailing.getMailsSubject();
		} else if (columnIndex == 1) {
			return mailing.getScheduleDateTime();
		} else if (columnIndex == 2) {
			return statuses.get(mailing.getId());
		} else {
			// Every index from 3 up returns the id used by the icon columns and click handling.
			return mailing.getId();
		}
	}

	public void removeMailing(int rowIndex) {
		this.mailings.remove(rowIndex);
		fireTableDataChanged();
	}

	public void setStatus(int mailingId, String status) {
		// The int id goes through its string form into a BigInteger, e.g. 42 becomes BigInteger
		// 42, equal to the ids used as keys in the constructor.
		this.statuses.put(new BigInteger(String.valueOf(mailingId)), status);
		fireTableDataChanged();
	}

	/**
	 * @param newSchedule the schedule whose mailings are shown
	 */
	public void setSchedule(Schedule newSchedule) {

		if (newSchedule != null) {
			// Only the row list is replaced; statuses and paused ids stay keyed by id.
			this.mailings = newSchedule.getMailing();
		} else {
			this.mailings = new ArrayList<Mailing>();
		}

		fireTableDataChanged();
	}

	public void setPaused(BigInteger mailingId, boolean pausedFlag) {

		if (pausedFlag) {
			pausedIds.add(mailingId);
		} else {
			pausedIds.remove(mailingId);
		}
	}

	public boolean isPaused(BigInteger id) {
		return pausedIds.contains(id);
	}
}
