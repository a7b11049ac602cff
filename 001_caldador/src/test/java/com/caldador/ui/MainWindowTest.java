/*
 * Opens MainWindow under a full standard licence through MainWindowSupport and checks two things.
 * The site combo must list all ten engines, each bringing up a form when chosen. Tab pressed in a
 * field outside the form's focus order must move focus to the category field. Component work runs
 * through SwingSupport.edt, and focus changes are awaited with waitFor because they arrive
 * asynchronously.
 */
package com.caldador.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldador.MainWindowSupport;
import com.caldador.SwingSupport;
import com.caldador.form.SearchFormPanel;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainWindowTest {

	@AfterEach
	void tearDown() throws Exception {
		SwingSupport.disposeAll();
	}

	@Test
	void aFullLicenceListsEveryEngine() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");

		List<String> sites = SwingSupport.edt(() -> {
			JComboBox combo = window.getSiteComboBox();
			List<String> list = new ArrayList<>();
			for (int i = 0; i < combo.getItemCount(); i++) {
				String key = (String) combo.getItemAt(i);
				// getCurrentPanel is read straight after selecting, in the same event-thread task,
				// so the selection must install the panel before returning.
				combo.setSelectedIndex(i);
				// each engine's form and table come up when it is chosen
				list.add(key + (window.getCurrentPanel() != null ? "" : " (no form)"));
			}
			return list;
		});
		// Keys are a country prefix, '!', then the engine label, in combo order; any engine
		// without a form would carry " (no form)" and fail the match.
		assertEquals(List.of("be!Pages Blanches", "be!Pages d'or", "ca!Yellow Pages", "ch!Local.CH", "eu!InfoBel",
				"fr!Pages Blanches", "fr!Pages Jaunes", "usa!Super Pages", "usa!Yellow Book", "usa!Yellow Pages"), sites);
	}

	@Test
	void tabFromAFieldLeftOutOfTheFocusOrderGoesToTheFirstField() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		SearchFormPanel form = (SearchFormPanel) MainWindowSupport.site(window, "usa!Super Pages");
		// requestFocusInWindow only asks for focus; the wait below confirms the radius combo holds
		// it before the key is sent.
		SwingSupport.edt(() -> form.getRadiusCombo().requestFocusInWindow());
		SwingSupport.waitFor(() -> SwingSupport.edt(() -> form.getRadiusCombo().isFocusOwner()));
		// Robot posts a real Tab press and release, so the window's focus traversal handles it;
		// this needs a display.
		new Robot().keyPress(KeyEvent.VK_TAB);
		new Robot().keyRelease(KeyEvent.VK_TAB);
		// The radius combo sits outside the traversal order, so Tab from it must land on the
		// category field.
		SwingSupport.waitFor(() -> SwingSupport.edt(() -> form.getCategoryField().isFocusOwner()));
	}
}
