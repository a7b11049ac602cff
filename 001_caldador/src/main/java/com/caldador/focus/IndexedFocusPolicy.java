/*
 * Keeps an explicit focus order as two HashMaps, one from index to component and one from
 * component to index, both filled only through addComponent. Forward and backward traversal look
 * up the current component's index and return the component at the next or previous index. The
 * default and first components are both the one at index 0, and the last is the one at size minus
 * one.
 */
package com.caldador.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.HashMap;

import javax.swing.JButton;

public abstract class IndexedFocusPolicy extends FocusTraversalPolicy {
	private HashMap<Integer, Component> componentsByIndex = new HashMap<Integer, Component>();
	private HashMap<Component, Integer> indexByComponent = new HashMap<Component, Integer>();

	/**
	 * Both maps are written together. Re-adding a component under a new index leaves its old index
	 * still mapped to it, and reusing an index leaves the earlier component's reverse entry in
	 * place.
	 */
	public void addComponent(Component component, int index) {
		componentsByIndex.put(index, component);
		indexByComponent.put(component, index);
	}

	@Override
	public Component getComponentAfter(Container container, Component component) {
		// Any button, or any component left out of the order, sends focus back to the component at
		// index 0, whichever direction is travelled.
		if (component instanceof JButton || !indexByComponent.containsKey(component)) {
			return componentsByIndex.get(0);
		}

		int index = indexByComponent.get(component);

		// After the highest registered index there is no entry, so HashMap.get returns null here.
		return componentsByIndex.get(index + 1);
	}

	@Override
	public Component getComponentBefore(Container container, Component component) {
		if (component instanceof JButton || !indexByComponent.containsKey(component)) {
			return componentsByIndex.get(0);
		}

		int index = indexByComponent.get(component);

		// From index 0 this looks up -1, which has no entry, so null is returned.
		return componentsByIndex.get(index - 1);
	}

	@Override
	public Component getDefaultComponent(Container container) {
		return componentsByIndex.get(0);
	}

	@Override
	public Component getFirstComponent(Container container) {
		return componentsByIndex.get(0);
	}

	@Override
	public Component getLastComponent(Container container) {
		// This assumes the indices run 0 to n-1 with no gaps. With indices 0, 1 and 5 the size is
		// 3, and get(2) returns null.
		return componentsByIndex.get(componentsByIndex.size() - 1);
	}

}
